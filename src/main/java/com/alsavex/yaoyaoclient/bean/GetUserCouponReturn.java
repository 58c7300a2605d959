/*
 * Response holding an array of Coupon objects with plain accessors.
 */
package com.alsavex.yaoyaoclient.bean;

public class GetUserCouponReturn extends BaseBean {
	private Coupon[] coupon;

	public Coupon[] getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon[] coupon) {
		this.coupon = coupon;
	}
}
