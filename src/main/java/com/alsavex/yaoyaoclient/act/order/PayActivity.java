/*
 * Shows an order's tip as the amount due and lets the user pick a coupon in CouponsAct. It then
 * shows the tip less the coupon's value, floored at zero, and passes the task id with the chosen
 * code, or an empty one, to receiveConfirm. coupon_code is the state shared between the coupon
 * result and the two pay buttons.
 */
package com.alsavex.yaoyaoclient.act.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.mcommons.ToastShow;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.mine.CouponsAct;
import com.alsavex.yaoyaoclient.utils.AlipayBaseActivity;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

import java.text.DecimalFormat;

/**
 * Pays the tip of a delivered order, with a coupon chosen in CouponsAct or without one, which
 * confirms its receipt.
 */
public class PayActivity extends AlipayBaseActivity {
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;
	@ViewInject(R.id.tip)
	private TextView tv_tip;
	@ViewInject(R.id.tv_coupons)
	private TextView tv_coupons;
	@ViewInject(R.id.tv_cash)
	private TextView tv_cash;
	private String task_id;
	private double tip;
	/**
	 * Empty means no coupon is chosen; the pay-with-coupon button refuses while it is empty, and a
	 * result without a value resets it to empty.
	 */
	private String coupon_code = "";

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay);
		ViewUtils.inject(this);
		ghw_head.showBackButtonAndTitle(getResources().getString(R.string.back), true, "支付", this);
		task_id = getIntent().getStringExtra("task_id");
		// The tip extra is required and must parse as a number, such as "5" or "2.5"; null or
		// other text throws here.
		tip = Double.parseDouble(getIntent().getStringExtra("tip"));
		tv_tip.setText(yuan(tip));
		tv_cash.setText(yuan(tip));
	}

	@OnClick({ R.id.li_coupons, R.id.btn_pay_with_coupons, R.id.btn_pay_without_coupons })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_coupons:
			// Request code 1 is not checked on return; onActivityResult tests result code 1
			// instead.
			IntentUtil.getInstance().build(this, CouponsAct.class).addStringParams("task_id", task_id)
					.addIntParams("MODE", CouponsAct.MODE_PAY_WITH_COUPON).startForResult(1);
			break;
		case R.id.btn_pay_with_coupons:
			if ("".equals(coupon_code)) {
				ToastShow.Toast(this, "请先选择红包");
			} else {
				receiveConfirm(task_id, coupon_code, true, true);
			}
			break;
		// Reached by btn_pay_without_coupons, the only other bound id; it pays with an empty code
		// even when a coupon was picked.
		default:
			receiveConfirm(task_id, "", true, true);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CouponsAct returns 1 with the chosen coupon, or an empty code when none was chosen.
		if (resultCode == 1) {
			coupon_code = data.getStringExtra("coupon_code");
			String value = data.getStringExtra("coupon_value");
			if ("".equals(coupon_code) || value == null) {
				coupon_code = "";
				tv_coupons.setText("选择红包");
				tv_cash.setText(yuan(tip));
			} else {
				tv_coupons.setText("-" + value + "元");
				// For example, a tip of 5 with coupon value "2" shows 3元, while value "8" gives
				// max(0, -3) = 0 and shows 0元.
				tv_cash.setText(yuan(Math.max(0, tip - Double.parseDouble(value))));
			}
		}
	}

	/** An amount as the order shows its tip: no trailing zeros, e.g. 5元 or 2.5元. */
	private static String yuan(double amount) {
		return new DecimalFormat("0.##").format(amount) + "元";
	}

	@Override
	public void callBack() {
	}
}
