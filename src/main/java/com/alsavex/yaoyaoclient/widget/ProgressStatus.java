/*
 * Draws a step tracker inside the inflated re_container: one dot for each status of a Path, joined
 * by line views. Dots up to the count of time entries use the active drawable and later ones use
 * the plain one. setData reads the two array sizes from the Path and adds a first dot; getDrawView
 * then interleaves dots and lines, while getDot, getLine and getTime each build a single view. The
 * counters are fields, so the look of each new view depends on how many were made before.
 */
package com.alsavex.yaoyaoclient.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.bean.Path;

@SuppressLint("NewApi")
public class ProgressStatus extends LinearLayout {
	@ViewInject(R.id.re_container)
	private RelativeLayout re_container;
	private LayoutInflater inflater;
	/**
	 * Counts every dot made by getDot and is never reset, so it decides which dots come out
	 * active.
	 */
	private int timecounter = 0;
	private int statuscounter = 0;
	private int linecounter = 0;
	/**
	 * Next insertion index in re_container; it rises by one for each dot and each line.
	 */
	private int childcounter = 0;
	private int time_size;
	private int status_size;
	public ProgressStatus(Context context) {
		super(context);
		init();
	}

	public ProgressStatus(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressStatus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.progress_status, this);
		ViewUtils.inject(this);
	}

	private void setData(Path path) {
		if(path != null && path.getStatus()!=null){
			// A missing time array counts as zero times, so every dot uses the plain drawable; a
			// null Path or status array leaves the view untouched.
			if(path.getTime() == null){
				time_size = 0;
			}else {
				time_size = path.getTime().length;
			}
		status_size = path.getStatus().length;
		re_container.addView(getDot());
		}
	}

	private void getDrawView() {
		 
		// Lines go only between dots, so 3 statuses give dot, line, dot, line, dot: five children.
		for(int i = 0;i<status_size;i++){
			re_container.addView(getDot(), childcounter);
			childcounter++;
			if(i < status_size- 1){
			TextView line = getLine();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
			params.addRule(RelativeLayout.RIGHT_OF,
					re_container.getChildAt(childcounter).getId());
			line.setLayoutParams(params);// 将设置好的params设置给line
			re_container.addView(line,childcounter);
			childcounter++;
			}
		}
	}

	/**
	 * 点状态
	 * 
	 * @return
	 */
	private TextView getDot() {
		
		
		TextView tv = new TextView(getContext());
		
		
		if (timecounter < time_size) {
             tv.setBackgroundResource(R.drawable.icon_active_dot);	
		} else {
			tv.setBackgroundResource(R.drawable.icon_dot);
		}
		timecounter++;
		
		return tv;
	}
	
	/**
	 * 线条样式
	 * @return
	 */
	private TextView getLine(){
		TextView tv = new TextView(getContext());
		
		
		// Active lines need at least two time entries; with time_size 3 the check is linecounter <
		// 2.
		if (time_size >=2 && linecounter < time_size - 1) {
             tv.setBackgroundResource(R.drawable.bg_line_active);	
		} else {
			tv.setBackgroundResource(R.drawable.bg_line);
		}
		
		
		return tv;
	}
	private TextView getTime(String time){
		TextView tv = new TextView(getContext());
		
		
		tv.setText(time);
		
		return tv;
	}
	
	private void addDescribe(){
		//状态返回的文字
		int i = 0;		
		while(status_size>0){
			TextView tv_descri = new TextView(getContext());
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_descri
					.getLayoutParams();
			params.addRule(RelativeLayout.BELOW,
					re_container.getChildAt(i).getId());// 新文本框放在已有视图的下方
			tv_descri.setLayoutParams(params);// 新文本框采用设置的params
			re_container.addView(tv_descri);
			i = i*2;
		}
	
		//生成时间
		 i = 0;
		while(time_size>0){
			TextView tv_descri = new TextView(getContext());
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_descri
					.getLayoutParams();
			params.addRule(RelativeLayout.BELOW,
					re_container.getChildAt(i).getId());// 新文本框放在已有视图的下方
			tv_descri.setLayoutParams(params);// 新文本框采用设置的params
			re_container.addView(tv_descri);
			i = i*2;
		}
	}
}
