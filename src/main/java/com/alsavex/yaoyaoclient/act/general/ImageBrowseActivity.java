/*
 * Builds one ImageView per path in extra_images and pages them with ViewPagerAdapter. Each view is
 * filled asynchronously by the shared ImageLoader from the path as FileUtil formats it.
 */
package com.alsavex.yaoyaoclient.act.general;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.likebamboo.imagechooser.utils.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images of extra_images full screen, starting at extra_index; a tap closes it.
 */
public class ImageBrowseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browse);
		List<View> pages = new ArrayList<View>();
		for (String image : getIntent().getStringArrayListExtra("extra_images")) {
			ImageView page = new ImageView(this);
			ImageLoader.getInstance().displayImage(FileUtil.getFormatFilePath(image), page);
			// Every page closes the browser on tap, so any page works as the way out.
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			pages.add(page);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.image_vp);
		pager.setAdapter(new ViewPagerAdapter(pages));
		// Defaults to page 0 when extra_index is absent. It is set after the adapter so that the
		// pager already has pages to move to.
		pager.setCurrentItem(getIntent().getIntExtra("extra_index", 0));
	}
}
