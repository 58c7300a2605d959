/*
 * Seek bar whose progress runs from 0 to 95 and is shifted up by MIN. Progress 0 reads as "5" and
 * progress 95 reads as "100".
 */
package com.alsavex.yaoyaoclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Picks a tip between 5 and 100 yuan.
 */
public class ProgressSeekBar extends SeekBar {
	private static final int MIN = 5;

	public ProgressSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMax(100 - MIN);
	}

	public String getValue() {
		return String.valueOf(getProgress() + MIN);
	}
}
