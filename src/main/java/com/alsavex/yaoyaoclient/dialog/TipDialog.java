/*
 * Presents the tip_dialog layout as a PopupWindow sized to its content and centered over a parent
 * view. Only the constructors that take an Activity or a Context inflate the layout and wire the
 * buttons. The protected constructors pass straight to PopupWindow and leave the buttons unset.
 * show places the popup and stores the submit listener, which then decides what submit does.
 */
package com.alsavex.yaoyaoclient.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alsavex.yaoyaoclient.R;

/**
 * 提示框
 */
public class TipDialog extends PopupWindow implements View.OnClickListener {

	private View contentView;

	private Button btn_submit;
	private Button btn_cancle;

	/**
	 * The Context constructor fills this by casting its argument, so that context has to be an
	 * Activity, or the cast throws ClassCastException.
	 */
	protected Activity activity;

	private View.OnClickListener submitListener;

	public TipDialog(Activity activity) {
		this.activity = activity;
		contentView = LayoutInflater.from(activity).inflate(
				R.layout.tip_dialog, null);
		btn_submit = (Button) contentView.findViewById(R.id.btn_submit);
		btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);
		btn_submit.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * These constructors inflate no content and wire no buttons; onClick only sees clicks if a
	 * subclass sets that up.
	 */
	protected TipDialog() {
		super();
	}

	protected TipDialog(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	protected TipDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected TipDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TipDialog(Context context) {
		super(context);
		activity = (Activity) context;
		contentView = LayoutInflater.from(activity).inflate(
				R.layout.tip_dialog, null);
		btn_submit = (Button) contentView.findViewById(R.id.btn_submit);
		btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);
		btn_submit.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	protected TipDialog(int width, int height) {
		super(width, height);
	}

	protected TipDialog(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

	protected TipDialog(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	protected TipDialog(View contentView) {
		super(contentView);
	}

	/**
	 * The listener is stored right after showAtLocation. Clicks can only arrive once the popup is
	 * visible, so it is already in place by then. Returns this for chaining.
	 */
	public TipDialog show(View.OnClickListener listener, View parent) {
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		submitListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// When a listener is set, submit leaves the popup open and the listener has to call
		// dismiss itself. Without a listener, submit just closes the popup.
		case R.id.btn_submit:
			if(submitListener!=null){
			submitListener.onClick(v);
			}else{
			dismiss();
				}
			break;
		case R.id.btn_cancle:
			dismiss();
			break;
		}
	}

}
