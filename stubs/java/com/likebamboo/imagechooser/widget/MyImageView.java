// Stand-in for the likebamboo image chooser MyImageView: only what this app calls (a plain ImageView).
package com.likebamboo.imagechooser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
