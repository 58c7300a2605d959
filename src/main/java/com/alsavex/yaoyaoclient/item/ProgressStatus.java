/*
 * Shows one step of a progress timeline: a dot, a connecting line, a description and a time.
 * setData styles the step as reached when a time is given and as pending otherwise, and it hides
 * the line for the first step.
 */
package com.alsavex.yaoyaoclient.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavex.yaoyaoclient.R;

public class ProgressStatus extends LinearLayout{

	@ViewInject(R.id.tv_describe)
	private TextView tv_describe;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.iv_dot)
	private ImageView iv_dot;
	@ViewInject(R.id.iv_line)
	private ImageView iv_line;
	LayoutInflater inflater;
	
	@SuppressLint("NewApi")
	public ProgressStatus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ProgressStatus(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressStatus(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		inflater=LayoutInflater.from(getContext());
		inflater.inflate(R.layout.progress_status, this);
		ViewUtils.inject(this);
	}
	
	/**
	 * 设置状态的布局
	 * @param describe 该状态相关描述
	 * @param time 该状态出现的时间
	 * @param index 控件的索引值
	 */
	public void setData(String describe,String time,int index,boolean isFirst){
		// An empty description leaves the step exactly as inflated, with no change to the text,
		// dot or line.
		if(!"".equals(describe)){
			tv_describe.setText(describe);
			// A non-empty time marks the step as reached: the dot becomes active and both texts
			// take the title colour.
			if(!"".equals(time)){
				tv_time.setText(time);
				iv_dot.setImageResource(R.drawable.icon_active_dot);
				tv_describe.setTextColor(getResources().getColor(R.color._color_title_bg_));
				tv_time.setTextColor(getResources().getColor(R.color._color_title_bg_));
				// The line turns active only for index 1 and above, so index 0 keeps the plain
				// line.
				if(index>=1)
					iv_line.setImageResource(R.drawable.bg_line_active);
			}else{
				iv_dot.setImageResource(R.drawable.icon_dot);
			}
			// The first step shows no line at all, whatever its index or time.
			if(isFirst){
				iv_line.setVisibility(View.GONE);
			}
		}
	}
	
	
	public void endStatus(){
	}
	
}
