/*
 * A WebView whose measured height grows to fit all of its content, so it can sit inside a
 * scrolling parent.
 */
package com.alsavex.yaoyaoclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class RWebView extends android.webkit.WebView {

	public RWebView(Context context) {
		super(context);
	}

	public RWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	public RWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size that fits the spec's size bits (the top 2 bits hold the
		// mode) lets the page report its full height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		invalidate();
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
