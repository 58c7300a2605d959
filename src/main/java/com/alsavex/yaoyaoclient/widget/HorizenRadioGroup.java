/*
 * Turns a list of titles into a row of radio buttons inside an inflated RadioGroup and reports
 * which one is checked. Callers pass titles to fillContent and then call show, which adds one
 * button per title, gives each an id equal to its position and checks the first. The
 * checked-change listener maps that id back into the title list. It stores the title and index for
 * the getters, then notifies the change observer and then the click observer.
 */
package com.alsavex.yaoyaoclient.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alsavex.yaoyaoclient.R;

import java.util.List;

@SuppressLint("NewApi")
public class HorizenRadioGroup extends LinearLayout {

	private List<String> dataSource;
	private View contentView;
	private RadioGroup mRadioGroup;
	private LayoutInflater inflater;
	private RadioButton radioButton;
	private String choosenTitle;
	private int choosenIndex;

	/**
	 * Notified before onClickObserver on each check; set it before show to hear the initial check
	 * of index 0.
	 */
	private OnCheckedChangedObserver observer;

	public HorizenRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mFinder();
		mBinder();
		mIniter();
	}

	public HorizenRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFinder();
		mBinder();
		mIniter();
	}

	public HorizenRadioGroup(Context context) {
		super(context);
		mFinder();
		mBinder();
		mIniter();
	}

	private void mFinder() {
		inflater = LayoutInflater.from(getContext());
		// Inflating with this as the root attaches the layout to this view, so contentView is this
		// view and the lookup below searches the inflated children.
		contentView = inflater.inflate(R.layout.widget_horizen_radio_group,
				this);
		mRadioGroup = (RadioGroup) contentView
				.findViewById(R.id.rg_my_radio_group);
	}

	private void mBinder() {
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId is the checked button's id, which addChildView sets to its list
						// position, so it doubles as the index into dataSource.
						if(dataSource != null && dataSource.size() > checkedId){
						injectParam(dataSource.get(checkedId),checkedId);
						if (observer != null&&dataSource.size() > checkedId)
							observer.onChange(dataSource.get(checkedId), checkedId);
						   if(onClickObserver != null){
							   onClickObserver.onClick(choosenTitle,checkedId);
						   }
						}
					}

				});
	}

	private void mIniter() {

	}

	/**
	 * Keeps the given list itself and returns this so show can be chained; buttons are created
	 * only by show.
	 */
	public HorizenRadioGroup fillContent(List<String> titles) {
		this.dataSource = titles;
		return this;
	}

	public void show() {
		
		if(this.dataSource != null){
			int index = 0;
		  for(String title : dataSource){
			  addChildView(title, index++);
		  }
		  if(dataSource.size() > 0){
		  // Checking id 0 fires the listener, so the stored title and index and both observers
		  // reflect the first title right away.
		  mRadioGroup.check(0);
		  }
		}
	}

	/**
	 * add radioButton
	 * @param title
	 * @param index
	 */
	private void addChildView(String title,int index){
		radioButton = (RadioButton) inflater.inflate(R.layout.widget_radiobutton,null);
		radioButton.setText(title);
		// The id equals the list position, and the listener relies on this to index dataSource;
		// for example, the third title gets id 2.
		radioButton.setId(index);
		mRadioGroup.addView(radioButton,index);
	}
	
	/**
	 * set OnCheckedChangeListener
	 * @param listener
	 */
	public void setOnCheckedChangedObserver(OnCheckedChangedObserver listener){
		this.observer = listener;
	}
	
	/**
	 * Returns the button id, which matches the index, or -1 while nothing is checked.
	 */
	public int getCheckedId(){
		return mRadioGroup.getCheckedRadioButtonId();
	}
	
	public String getCheckedContent(){
		return choosenTitle;
	}
	
	public int getCheckedIndex(){
		return choosenIndex;
	}
	
	private void injectParam(String title,int index){
		this.choosenTitle = title;
		this.choosenIndex = index;
	}
	
	public static abstract class OnCheckedChangedObserver {
		public abstract void onChange(String title, int index);
	}
	
	private OnClickObserver onClickObserver;
	
	public void setOnClickObserver(OnClickObserver onClickObserver){
		this.onClickObserver = onClickObserver;
	}
	public static abstract class OnClickObserver {
		public abstract void onClick(String title,int index);
	}
}
