/*
 * Lists Coupon entries as CouponItem rows. In choose mode each row is told whether its position
 * equals the static choosed_index; otherwise rows get the coupon alone.
 */
package com.alsavex.yaoyaoclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.mobile.adapter.MAdapter;
import com.alsavex.yaoyaoclient.bean.Coupon;
import com.alsavex.yaoyaoclient.item.CouponItem;

import java.util.List;

public class UserCouponsListAdapater extends MAdapter<Coupon> {
	/**
	 * Being static, the choice is shared by every instance. -1 matches no position, so no row is
	 * chosen. For example, 2 marks only the third row.
	 */
	public static int choosed_index = -1;
	private Coupon coupon;
	private CouponItem couponItem;
	private boolean mode_choose;

	public UserCouponsListAdapater(Context context,
			List<Coupon> list, boolean mode_choose) {
		super(context, list);
		this.mode_choose = mode_choose;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		coupon = this.get(position);

		couponItem = new CouponItem(getContext());
		if (mode_choose) {
			couponItem.setData(coupon, choosed_index == position);
		} else {
			couponItem.setData(coupon);
		}
		return couponItem;
	}
}
