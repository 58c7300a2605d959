/*
 * Shows an array of ImagePath entries as grid cells inflated from simple_addimage_item, with each
 * cell's delete button hidden. Images load through Universal Image Loader's shared instance.
 * Tapping a thumbnail opens ImageBrowseActivity with a one-element list holding that image's URL.
 * Cells are recycled through a ViewHolder kept as the cell's tag.
 */
package com.alsavex.yaoyaoclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.general.ImageBrowseActivity;
import com.alsavex.yaoyaoclient.bean.ImagePath;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {

	private Context _context;
	private ImagePath[] _paths;
	private LayoutInflater inflater;

	public GridViewAdapter(Context context, ImagePath[] paths) {
		super();
		_context = context;
		_paths = paths;

		inflater = LayoutInflater.from(_context);
	}

	@Override
	public int getCount() {
		// The count is the array length, so the array passed to the constructor must not be null.
		return _paths.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String url = _paths[position].getImg_url();
		ViewHolder holder;
		// Only a fresh cell is inflated and searched with findViewById. A recycled cell reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.simple_addimage_item, null);
			holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
			holder.iv_imageCache = (ImageView) convertView.findViewById(R.id.iv_imageCache);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 去掉删除按钮
		holder.btn_delete.setVisibility(View.GONE);

		// 加载图片
		ImageLoader.getInstance().displayImage(url, holder.iv_imageCache);

		// 点击图片，查看大图
		holder.iv_imageCache.setTag(url);
		holder.iv_imageCache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, ImageBrowseActivity.class);
				ArrayList<String> images = new ArrayList<String>();
				images.add((String) v.getTag());
				intent.putExtra("extra_images", images);
				// The list holds a single image, so index 0 always points at the tapped one.
				intent.putExtra("extra_index", 0);
				_context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the two child views of one cell.
	 */
	class ViewHolder {
		public ImageView iv_imageCache;
		public Button btn_delete;
	}
}
