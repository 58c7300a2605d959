/*
 * Coupon data: code, id, amount, name, expiry and a checked flag, with the amount and expiry kept
 * as strings.
 */
package com.alsavex.yaoyaoclient.bean;

public class Coupon {
	private String commoncode;
	private String coupon_id;
	private String money;
	private String endtime; // 到期时间
	private String coupon_name;
	/**
	 * Stored as an int, and nothing here limits it to particular values.
	 */
	private int ischecked; // 是否选中

	/*
	 * * 有效期
	 */
	public String getUsedtime() {
		return endtime;
	}

	public void setUsedtime(String endtime) {
		this.endtime = endtime;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	/*
	 * * 金额
	 */
	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCommoncode() {
		return commoncode;
	}

	public void setCommoncode(String commoncode) {
		this.commoncode = commoncode;
	}

	/*
	 * * 优惠券名称
	 */
	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public int getIschecked() {
		return ischecked;
	}

	public void setIschecked(int ischecked) {
		this.ischecked = ischecked;
	}

}
