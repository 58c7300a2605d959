/*
 * Wraps a plain Dialog that holds the tip_dialog layout and routes its three buttons to listeners
 * supplied by the caller. The four constructors differ only in which of the submit listener, the
 * cancel listener and the isAuto flag they set. Each one inflates the layout, blocks cancel on
 * outside touch and wires every button to this class's onClick. Callers then choose show for the
 * submit/cancel pair or showAsTip for the single button. setContent can replace the text at any
 * time.
 */
package com.alsavex.yaoyaoclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavex.yaoyaoclient.R;

public class RTipDialog implements View.OnClickListener {

	private View contentView;

	private Button btn_submit;
	private Button btn_cancle;

	private Dialog tipDialog;

	/**
	 * Called by both the submit button and the single button. When it is null, those buttons only
	 * close the dialog, and submit does so only if isAuto is true.
	 */
	private View.OnClickListener submitListener;
	/**
	 * Set only by the two constructors that take a cancel argument. Otherwise it stays null and
	 * cancel just closes the dialog.
	 */
	private View.OnClickListener cancelListener;


	private TextView tv_content;

	private Button btn_one;

	/**
	 * Affects only the submit button; cancel and the single button close the dialog regardless.
	 */
	private boolean isAuto=true;//是否自动消失.




	/**
	 * Holds the submit/cancel pair. show and showAsTip swap between this row and btn_one.
	 */
	private RelativeLayout re_two;




	/**
	 * Submit-only form: the cancel listener stays null and isAuto keeps its default of true.
	 */
	public RTipDialog(Context context,String tip,
					  View.OnClickListener onClickListener) {
		submitListener=onClickListener;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.tip_dialog, null);
		// Outside touches are ignored, so the buttons are the normal way to close this dialog.
		tipDialog = new Dialog(context, R.style.dialog);
		tipDialog.setCanceledOnTouchOutside(false);
		tipDialog.setContentView(contentView);
		btn_submit = (Button) contentView.findViewById(R.id.btn_submit);
		btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);
		tv_content=(TextView) contentView.findViewById(R.id.tv_content);
		btn_one=(Button) contentView.findViewById(R.id.btn_one);
		re_two=(RelativeLayout) contentView.findViewById(R.id.re_two);
		tv_content.setText(tip);

		btn_submit.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_one.setOnClickListener(this);
	}


	/**
	 * Adds a cancel listener, which runs before the dialog closes when cancel is clicked.
	 */
	public RTipDialog(Context context,String tip,
					  View.OnClickListener cancelOnClickListener,
					  View.OnClickListener onClickListener) {
		submitListener=onClickListener;
		cancelListener=cancelOnClickListener;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.tip_dialog, null);
		tipDialog = new Dialog(context, R.style.dialog);
		tipDialog.setCanceledOnTouchOutside(false);
		tipDialog.setContentView(contentView);
		btn_submit = (Button) contentView.findViewById(R.id.btn_submit);
		btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);
		tv_content=(TextView) contentView.findViewById(R.id.tv_content);
		btn_one=(Button) contentView.findViewById(R.id.btn_one);
		re_two=(RelativeLayout) contentView.findViewById(R.id.re_two);
		tv_content.setText(tip);

		btn_submit.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_one.setOnClickListener(this);
	}


	/**
	 * Full form. Passing false for isAuto keeps the dialog open after submit, so the submit
	 * listener can call dismiss itself.
	 */
	public RTipDialog(Context context,String tip,
					  View.OnClickListener cancelOnClickListener,
					  View.OnClickListener onClickListener,boolean isAuto) {
		submitListener=onClickListener;
		cancelListener=cancelOnClickListener;
		this.isAuto=isAuto;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.tip_dialog, null);
		tipDialog = new Dialog(context, R.style.dialog);
		tipDialog.setCanceledOnTouchOutside(false);
		tipDialog.setContentView(contentView);
		btn_submit = (Button) contentView.findViewById(R.id.btn_submit);
		btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);
		tv_content=(TextView) contentView.findViewById(R.id.tv_content);
		btn_one=(Button) contentView.findViewById(R.id.btn_one);
		re_two=(RelativeLayout) contentView.findViewById(R.id.re_two);
		tv_content.setText(tip);

		btn_submit.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_one.setOnClickListener(this);
	}




	/**
	 * Submit listener plus the isAuto flag, with no cancel listener.
	 */
	public RTipDialog(Context context,String tip,
					  View.OnClickListener onClickListener,boolean isAuto) {
		submitListener=onClickListener;
		this.isAuto=isAuto;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.tip_dialog, null);
		tipDialog = new Dialog(context, R.style.dialog);
		tipDialog.setCanceledOnTouchOutside(false);
		tipDialog.setContentView(contentView);
		btn_submit = (Button) contentView.findViewById(R.id.btn_submit);
		btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);
		tv_content=(TextView) contentView.findViewById(R.id.tv_content);
		btn_one=(Button) contentView.findViewById(R.id.btn_one);
		re_two=(RelativeLayout) contentView.findViewById(R.id.re_two);
		tv_content.setText(tip);
		btn_submit.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_one.setOnClickListener(this);
	}



	public void show() {
		btn_one.setVisibility(View.GONE);
		re_two.setVisibility(View.VISIBLE);

		tipDialog.show();
	}



	/**
	 * Single-button mode: the click goes to submitListener and then the dialog always closes.
	 */
	public void showAsTip(){
		re_two.setVisibility(View.GONE);
		btn_one.setVisibility(View.VISIBLE);
		tipDialog.show();

	}

	public void setContent(String content) {
		tv_content.setText(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The listener runs first. The dialog then closes only when isAuto is true.
		case R.id.btn_submit:
			if(submitListener!=null){
			submitListener.onClick(v);
			}
			if(isAuto){
				tipDialog.dismiss();
			}
			break;
		case R.id.btn_cancle:
			//取消.
			if(cancelListener!=null){
				cancelListener.onClick(v);
			}
			// Cancel closes the dialog whatever isAuto is.
			tipDialog.dismiss();
			break;
		case R.id.btn_one:
			if(submitListener!=null){
				submitListener.onClick(v);
			}
			tipDialog.dismiss();
			break;
		}
	}

	public void dismiss() {
		tipDialog.dismiss();

	}


}
