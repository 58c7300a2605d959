/*
 * Builds the footer view for paged lists: a centred layout with 16 px of padding above and below,
 * which inflates its own content layout into itself.
 */
package com.alsavex.yaoyaoclient.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alsavex.yaoyaoclient.R;

/**
 * The "loading more" footer of the paged lists.
 */
public class FootLoadingShow extends LinearLayout {

	public FootLoadingShow(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(0, 16, 0, 16);
		LayoutInflater.from(context).inflate(R.layout.item_footloadingshow, this);
	}
}
