/*
 * Queries the media store for the file path of every external image, shows the paths as plain text
 * cells in a grid, and hands the tapped path back with RESULT_OK before closing.
 */
package com.alsavex.yaoyaoclient.act.general;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.alsavex.yaoyaoclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the images on the device; the one tapped comes back as the "path" extra.
 */
public class ImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_list);
		// Final so the click listener can read it; it is filled in cursor order, which is also the
		// grid's order, so a grid position indexes it directly.
		final List<String> paths = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor leaves the list empty, which gives an empty grid rather than a crash.
		while (cursor != null && cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		GridView grid = (GridView) findViewById(R.id.images_gv);
		grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("path", paths.get(position)));
				finish();
			}
		});
	}
}
