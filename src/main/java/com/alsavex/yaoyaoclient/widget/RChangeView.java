/*
 * Banner that pages through caller-supplied views in a ViewPager, with a strip of dots beneath,
 * one per page; the dot of the current page is disabled to mark it. setData must come first: it
 * stores the views and listener, sets the adapter, registers this view as the page listener and
 * builds the dots. Page changes from swiping, dot clicks or next all pass through onPageSelected.
 * That method moves the marked dot and tells the LastPageListener whether the last page is
 * showing. start and finish run a caller's TimerTask on a Timer, for example to call next at
 * intervals.
 */
package com.alsavex.yaoyaoclient.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * HorizentalScroll
 * 
 */
public class RChangeView extends LinearLayout implements
		ViewPager.OnPageChangeListener {


	private LayoutInflater inflater;

	private Timer timer;

	@SuppressLint("NewApi")
	public RChangeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public RChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RChangeView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.change_view, this);
		viewPager = (ViewPager) findViewById(R.id.viewPagerView);
		pagedots = (LinearLayout) findViewById(R.id.pagedots);
	}

	private ViewPager viewPager;
	private List<View> mViews;
	private List<View> dataSource;
	private LinearLayout pagedots;
	private ImageView[] dots;
	private int currentIndex = 0;

	public void start(TimerTask timeTask) {
		if(timer != null){
			// A cancelled Timer cannot be scheduled again, so start discards any old one and makes
			// a new Timer.
			timer.cancel();
			timer = null;
		}
	timer = new Timer();
	// First run after 1000 ms, then every 3000 ms.
	timer.schedule(timeTask, 1000, 3000);
	}
	
	public void finish(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	public RChangeView setData(List<View> dataSource, LastPageListener listener) {
		this.lastPageListener = listener;
		this.dataSource = dataSource;
		addView();
		viewPager.setAdapter(new ViewPagerAdapter(dataSource));

		viewPager.setOnPageChangeListener(this);
		initDots();
		return this;
	}

	private void addView() {
		mViews = new ArrayList<View>();
	}

	private void initDots() {
		pagedots.removeAllViews();
		// The list must hold at least one view, since dots[0] is disabled at the end.
		dots = new ImageView[dataSource.size()];
		for (int position = 0; position < dataSource.size(); position++) {
			LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mParams.gravity = Gravity.CENTER_VERTICAL;
			ImageView iv = new ImageView(getContext());
			iv.setLayoutParams(mParams);
			iv.setImageDrawable(getResources().getDrawable(R.drawable.dot));
			iv.setPadding(15, 15, 15, 15);
			iv.setClickable(true);

			pagedots.addView(iv, position);
			dots[position] = (ImageView) pagedots.getChildAt(position);
			dots[position].setEnabled(true);

			dots[position].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is set below to the loop position, so each dot knows its page;
					// setCurView ignores out-of-range values.
					int position = (Integer) v.getTag();
					setCurView(position);
					// Changing the page also runs onPageSelected, which calls setCurDot with the
					// same position, so both calls leave the same state.
					setCurDot(position);

				}
			});
			dots[position].setTag(position);
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(false);
	}

	

	private void setCurView(int position) {
		if (position < 0 || position >= dataSource.size()) {
			return;
		}
		viewPager.setCurrentItem(position);
	}

	private void setCurDot(int position) {
		// position must be a valid index into dots.
		dots[currentIndex].setEnabled(true);
		dots[position].setEnabled(false);
		currentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		Log.v("---------------", "onPageSelected" + position);
		setCurDot(position);
		// Reports true only for the final index, e.g. position 4 of five pages.
		lastPageListener.onPost((position == dataSource.size() - 1));
	}

	public void next() {
		if (currentIndex >= 0 && currentIndex < dataSource.size()) {
			// Shows the page after the current one, wrapping from the last to 0; onPageSelected
			// then moves the dot and currentIndex.
			viewPager.setCurrentItem(currentIndex == (dataSource.size() - 1) ? 0
					: currentIndex + 1);
		}
	}

	private LastPageListener lastPageListener;

	/**
	 * Being a non-static inner class, an instance must be created through an RChangeView, as
	 * view.new LastPageListener() with a body.
	 */
	public abstract class LastPageListener {
		public abstract void onPost(boolean status);
	}
}
