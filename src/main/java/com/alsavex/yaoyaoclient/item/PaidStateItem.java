/*
 * A block on the order detail screen that inflates the same layout as ReceivedStateItem and binds
 * its views by injection. Its evaluate button opens the evaluation screen with the task id read
 * from the hosting OrderDetailAct, and that screen stays open.
 */
package com.alsavex.yaoyaoclient.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.order.EvaluaterAct;
import com.alsavex.yaoyaoclient.act.order.OrderDetailAct;
import com.alsavex.yaoyaoclient.utils.IntentUtil;

@SuppressLint("NewApi")
public class PaidStateItem extends LinearLayout{

	private LayoutInflater inflater;
	
	@ViewInject(R.id.tv_has_cost_coupon)
	private TextView tv_has_cost_coupon;
	
	public PaidStateItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PaidStateItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PaidStateItem(Context context) {
		super(context);
		init();
	}

	private void init(){
		inflater=LayoutInflater.from(getContext());
		inflater.inflate(R.layout.received_state_item_layout, this);
		ViewUtils.inject(this);
	}
	
	@OnClick({R.id.btn_evaluate})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.btn_evaluate:
			// The cast requires this view to sit inside an OrderDetailAct; any other host makes it
			// throw ClassCastException.
			IntentUtil.getInstance().build(getContext(),EvaluaterAct.class)
			.addStringParams("task_id", ((OrderDetailAct)getContext()).task_id).start();
			break;
		default:
			break;
		}
	}
	
}
