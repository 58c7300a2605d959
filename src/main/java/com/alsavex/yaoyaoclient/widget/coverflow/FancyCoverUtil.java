package com.alsavex.yaoyaoclient.widget.coverflow;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavex.yaoyaoclient.R;

import java.util.List;

/**
 * Shows a chooser at the bottom of the screen; the pick goes into the target text view, or to
 * the callback when one is given.
 */
public class FancyCoverUtil {

	public void showDialog(Activity activity, View anchor, List<String> items, TextView target) {
		showDialog(activity, anchor, items, target, null);
	}

	public void showDialog(Activity activity, View anchor, List<String> items, final TextView target,
			final TimeChooseWidget.TipCallBack callBack) {
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(new TimeChooseWidget(activity, items, new TimeChooseWidget.TipCallBack() {
			@Override
			public void callBack(String tip) {
				dialog.dismiss();
				if (callBack != null) {
					callBack.callBack(tip);
				} else {
					target.setText(tip);
				}
			}
		}));
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDisplayMetrics().heightPixels / 2);
		dialog.show();
	}
}
