/*
 * Renders one coupon row from a Coupon bean. The constructors inflate item_coupons into this
 * LinearLayout and inject the annotated child views. After that, a setData overload copies the
 * amount and date text and restyles the row according to getIschecked(). State 0 uses bg_pocket
 * and hides btn_status, state 1 uses bg_pocket_used and shows btn_status, and other values change
 * only the text. The two overloads differ only in that the two-argument form also toggles the
 * iv_choose mark for state 0.
 */
package com.alsavex.yaoyaoclient.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.bean.Coupon;

public class CouponItem extends LinearLayout {

	@ViewInject(com.alsavex.yaoyaoclient.R.id.tv_money_tip)
	private TextView tv_money_tip;

	@ViewInject(com.alsavex.yaoyaoclient.R.id.btn_status)
	private Button btn_status;

	@ViewInject(com.alsavex.yaoyaoclient.R.id.iv_choose)
	private ImageView iv_choose;

	@ViewInject(com.alsavex.yaoyaoclient.R.id.li_con)
	private LinearLayout li_con;

	@ViewInject(com.alsavex.yaoyaoclient.R.id.tv_coupon_type)
	private TextView tv_coupon_type;

	@ViewInject(com.alsavex.yaoyaoclient.R.id.tv_end_date)
	private TextView tv_end_date;

	@ViewInject(com.alsavex.yaoyaoclient.R.id.tv_money)
	private TextView tv_money;

	/**
	 * Holds the bean from the latest setData call; a null bean is stored but leaves every child
	 * view as it was.
	 */
	private Coupon coupon;

	public CouponItem(Context context) {
		super(context);
		init();
	}

	public CouponItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(
				com.alsavex.yaoyaoclient.R.layout.item_coupons, this);
		ViewUtils.inject(this);
	}

	/**
	 * isChoosed only has an effect when getIschecked() is 0; for state 1 or any other value
	 * iv_choose keeps its current visibility.
	 */
	public void setData(Coupon _coupon, boolean isChoosed) {
		this.coupon = _coupon;
		// A null coupon skips all updates, so the row keeps whatever it showed before.
		if (coupon != null) {
			tv_money.setText(coupon.getMoney());// 优惠券面额
			tv_end_date.setText(coupon.getUsedtime());
			// 优惠券是否使用 1以使用 0 未使用
			switch (coupon.getIschecked()) {
			// Example: getIschecked() 0 with isChoosed true gives bg_pocket, the tip colour on
			// money tip, money and date, the runner colour on the type label, btn_status gone and
			// iv_choose visible.
			case 0:
				li_con.setBackgroundResource(R.drawable.bg_pocket);
				tv_money_tip.setTextColor(getResources().getColor(
						R.color._to_buy_tip_color_));
				tv_money.setTextColor(getResources().getColor(
						R.color._to_buy_tip_color_));
				tv_coupon_type.setTextColor(getResources().getColor(
						R.color._runner_distance_time_color_));
				tv_end_date.setTextColor(getResources().getColor(
						R.color._to_buy_tip_color_));
				btn_status.setVisibility(View.GONE);
				iv_choose.setVisibility(isChoosed ? View.VISIBLE : View.GONE);
				break;
			case 1:
				li_con.setBackgroundResource(R.drawable.bg_pocket_used);
				tv_money_tip.setTextColor(getResources().getColor(
						R.color._runner_distance_time_color_));
				tv_money.setTextColor(getResources().getColor(
						R.color._runner_distance_time_color_));
				tv_coupon_type.setTextColor(getResources().getColor(
						R.color._runner_distance_time_color_));
				tv_end_date.setTextColor(getResources().getColor(
						R.color._runner_distance_time_color_));
				btn_status.setVisibility(View.VISIBLE);
				break;
			// Any other state value updates only the amount and date text and keeps the previous
			// background and colours.
			default:
				break;
			}
		}
	}

	/**
	 * Applies the same styling as the two-argument form but never touches iv_choose.
	 */
	public void setData(Coupon _coupon) {
		this.coupon = _coupon;
		if (coupon != null) {
			tv_money.setText(coupon.getMoney());
			tv_end_date.setText(coupon.getUsedtime());
			switch (coupon.getIschecked()) {
			case 0:
				li_con.setBackgroundResource(R.drawable.bg_pocket);
				tv_money_tip.setTextColor(getResources().getColor(
						R.color._to_buy_tip_color_));
				tv_money.setTextColor(getResources().getColor(
						R.color._to_buy_tip_color_));
				tv_coupon_type.setTextColor(getResources().getColor(
						R.color._runner_distance_time_color_));
				tv_end_date.setTextColor(getResources().getColor(
						R.color._to_buy_tip_color_));
				btn_status.setVisibility(View.GONE);
				break;
			case 1:
				li_con.setBackgroundResource(R.drawable.bg_pocket_used);
				tv_money_tip.setTextColor(getResources().getColor(
						R.color._runner_distance_time_color_));
				tv_money.setTextColor(getResources().getColor(
						R.color._runner_distance_time_color_));
				tv_coupon_type.setTextColor(getResources().getColor(
						R.color._runner_distance_time_color_));
				tv_end_date.setTextColor(getResources().getColor(
						R.color._runner_distance_time_color_));
				btn_status.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
}
