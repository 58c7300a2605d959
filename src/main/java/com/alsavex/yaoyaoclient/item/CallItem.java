/*
 * Shows a phone number and dials it directly when the li_call area is tapped. setPhoneNum sets the
 * displayed text, and the click reads that same text back to build a tel: URI, so the number on
 * screen is the number that gets called.
 */
package com.alsavex.yaoyaoclient.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavex.yaoyaoclient.R;

/**
 * 电话号码
 */
@TargetApi(11)
public class CallItem extends LinearLayout {

	private LayoutInflater inflater;

	@ViewInject(R.id.tv_call_num)
	private TextView tv_call_num;

	public CallItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CallItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CallItem(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.call, this);
		ViewUtils.inject(this);
	}
	@OnClick({R.id.li_call})
	public void onCLick(View v){
        // ACTION_CALL places the call without a dialer step and needs the CALL_PHONE permission.
        // An empty number produces the URI "tel:".
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tv_call_num.getText().toString()));
        // NEW_TASK allows the activity to start even when the view's context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
	}
	public void setPhoneNum(String phoneNum){
		tv_call_num.setText(phoneNum);
	}
	


}
