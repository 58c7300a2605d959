// Stand-in for the com.mdx.mobile framework's AMLayout: only what this app calls (a plain FrameLayout
// in which MActivityGroup shows the current child's window).
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMLayout extends FrameLayout {

	public AMLayout(Context context) {
		super(context);
	}

	public AMLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
