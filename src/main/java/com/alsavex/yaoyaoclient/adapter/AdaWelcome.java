package com.alsavex.yaoyaoclient.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages the welcome guide's views.
 */
public class AdaWelcome extends ViewPagerAdapter {

	public AdaWelcome(List<View> views) {
		super(views);
	}
}
