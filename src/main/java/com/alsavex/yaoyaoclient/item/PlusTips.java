/*
 * A small panel with a seek bar and a button; tapping the button hands the seek bar's current
 * value to the hosting WaitToAct as an added tip.
 */
package com.alsavex.yaoyaoclient.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.order.WaitToAct;
import com.alsavex.yaoyaoclient.widget.ProgressSeekBar;

@SuppressLint("NewApi")
public class PlusTips extends LinearLayout{

	@ViewInject(R.id.progress_seek_bar)
	private ProgressSeekBar progress_seek_bar;

	public PlusTips(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PlusTips(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PlusTips(Context context) {
		super(context);
		init();
	}

	/**
	 * Inflates into this view and then injects, which also binds the button's click to onClick.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.plus_tips, this);
		ViewUtils.inject(this);
	}
	
	/**
	 * The host must be a WaitToAct, since the context is cast to it; the amount sent is whatever
	 * the seek bar holds at the moment of the tap.
	 */
	@OnClick({R.id.btn_plus_tips})
	public void onClick(View view){
		((WaitToAct)getContext()).addTaskTip(progress_seek_bar.getValue());
	}
	
}
