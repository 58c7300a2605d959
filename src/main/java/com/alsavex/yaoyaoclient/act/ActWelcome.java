/*
 * Welcome screen activity: create inflates act_welcome and looks up the pager and its indicator
 * layout, and dataLoad called with null asks the framework's loadData for MPCarouselImgs.
 * disposeMessage does nothing with the reply, and MoveToNext leaves this screen for AgFrame.
 */
package com.alsavex.yaoyaoclient.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.manage.Updateone;
import com.mdx.mobile.server.Son;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.adapter.AdaWelcome;

import java.util.ArrayList;
import java.util.List;

public class ActWelcome extends MActivity {
	private ImageView imgViewpitch;
	private ViewPager viewpager;
	private int num = 0;
	private LinearLayout llayout;
	private AdaWelcome adawel;
	private List<ImageView> mImgViews = new ArrayList<ImageView>();

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.act_welcome);
		ViewUtils.inject(this);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		llayout = (LinearLayout) findViewById(R.id.llayout);
	}

	@Override
	public void dataLoad(final int[] topInfos) {
		// A null argument is the initial load request: it sends MPCarouselImgs with no parameters
		// and returns before the switch, so topInfos[0] is read only when an array is passed.
		if (topInfos == null) {
			loadData(new Updateone("MPCarouselImgs", new String[][] {}));
			return;
		}
		switch (topInfos[0]) {
		case 0:

			break;
		case 1:

			break;
		}
	}

	@Override
	public void disposeMessage(Son son) throws Exception {

	}

	/**
	 * finish() after startActivity removes this screen, so Back on AgFrame does not return here.
	 */
	private void MoveToNext() {
		Intent intent = new Intent(ActWelcome.this,AgFrame.class);
		startActivity(intent);
		finish();
	}

}
