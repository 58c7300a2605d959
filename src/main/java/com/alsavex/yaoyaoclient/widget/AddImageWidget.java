/*
 * A LinearLayout showing a grid of image thumbnails held as path strings in an ImageContainer,
 * capped by limitCount (3). An empty-string entry is drawn as the "add" tile; any other path is
 * loaded through ImageLoader and gets a delete button. Clicks are routed by view id: delete
 * removes the entry at its index, the add tile opens ImageActivity for result from the hosting
 * HelpToBuy, and a thumbnail opens ImageBrowseActivity with that single path. addComplete swaps
 * the trailing placeholder for a real path and re-appends the placeholder. The widget hides itself
 * when the list is empty.
 */
package com.alsavex.yaoyaoclient.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.likebamboo.imagechooser.utils.FileUtil;
import com.likebamboo.imagechooser.widget.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.general.ImageActivity;
import com.alsavex.yaoyaoclient.act.general.ImageBrowseActivity;
import com.alsavex.yaoyaoclient.act.post.HelpToBuy;
import com.alsavex.yaoyaoclient.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AddImageWidget extends LinearLayout {

	private View contentView;
	private LayoutInflater inflater;
	public AddImgGridViewAdapter madapter;
	public RGridView gv_img_add;
	private Point point;// 保存显示的宽度和高度
	public ImageContainer imageContainer;
	
	
	/**
	 * Set to 3 in mIniter; both setData and getCount enforce it.
	 */
	private int limitCount;//最大数量


	/**
	 * Each constructor runs mFinder, then mBinder, then mIniter; mIniter needs gv_img_add, which
	 * mFinder looks up.
	 */
	public AddImageWidget(Context context) {
		super(context);
		mFinder();
		mBinder();
		mIniter();
	}

	public AddImageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFinder();
		mBinder();
		mIniter();
	}

	public AddImageWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mFinder();
		mBinder();
		mIniter();
	}

	private void mFinder() {
		inflater = LayoutInflater.from(getContext());
		contentView = inflater.inflate(R.layout.add_img_widget, this);
		// contentView subViews find
		gv_img_add = (RGridView) contentView.findViewById(R.id.gv_img_add);
	}

	public void setFrom(String from) {

	}

	private void mBinder() {

	}

	private void mIniter() {
		point = new Point();
		point.x = 60;
		point.y = 60;
	
		imageContainer=new ImageContainer();
		madapter=new AddImgGridViewAdapter(getContext(), imageContainer);
		gv_img_add.setAdapter(madapter);
		limitCount=3;
		
	}

	public void addComplete(String path) {
		// Expects the last entry to be the "" placeholder, e.g. ["a",""] becomes ["a","b",""]; on
		// an empty list, index -1 throws IndexOutOfBoundsException.
		imageContainer.getImagePaths().remove(imageContainer.getImagePaths().size()-1);
		imageContainer.addImage(path);
		imageContainer.getImagePaths().add("");
		madapter.notifyDataSetChanged();

	}
	public void setData(String path) {
		// Null or empty paths are ignored; otherwise a path is added only while fewer than
		// limitCount entries exist, so a fourth path is silently dropped.
		if (path == null || "".equals(path)) {
			return;
		}

		if(imageContainer.getImagePaths().size()<limitCount)
		imageContainer.addImage(path);
		
		madapter.notifyDataSetChanged();
	}
	public ImageContainer getImageContainer() {
		return imageContainer;
	}

	/**
	 * 装载图片的地址
	 */
	public class ImageContainer {
		
		public List<String> imagePaths;

		
		/**
		 * 获取所有{@link #imagePaths}
		 * 
		 * @return 返回所有{@link #imagePaths}
		 */
		public List<String> getImagePaths() {
			if (imagePaths == null) {
				imagePaths = new ArrayList<String>();
			}
			return imagePaths;
		}

		
		/**
		 * 设置{@link #imagePaths}
		 * 
		 */
		public void setImagePaths(List<String> imagePaths) {
			// Replaces the list; passing null is allowed, because getImagePaths recreates an empty
			// one.
			this.imagePaths = imagePaths;
		}

		public void addImage(String path) {
			if(imagePaths==null){
				imagePaths=new ArrayList<String>();
			}
			this.imagePaths.add(path);
		}
	}

	public class AddImgGridViewAdapter extends BaseAdapter {
		public ImageContainer imageContainer;

		public AddImgGridViewAdapter(Context context,
				ImageContainer imageContainer) {
			this.imageContainer = imageContainer;
		}

		public class OnClick implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				
				case R.id.btn_delete:
					// The Integer tag is the position set in getView; the notifyDataSetChanged
					// below rebinds every row, so the remaining tags are renumbered.
					int index=(Integer) v.getTag();
					imageContainer.getImagePaths().remove(index);
					madapter.notifyDataSetChanged();
					break;
				case R.id.iv_imageCache:
					if("".equals(v.getTag())){
						
						// The context is cast to HelpToBuy, so this only works when the widget
						// sits in that activity; anywhere else the cast throws ClassCastException.
						IntentUtil.getInstance()
						.build((HelpToBuy)getContext(), ImageActivity.class)
						.startForResult(0);
					}else{
						Intent i = new Intent(getContext(),
								ImageBrowseActivity.class);
						ArrayList<String> mList=new ArrayList<String>();
						mList.add((String)v.getTag());
						// ImageBrowseActivity gets a one-element list and starts at index 0.
						i.putExtra("extra_index",0 );
						i.putExtra("extra_images",
								mList);
						getContext().startActivity(i);
					}
					break;
				}

			}

		}

		@Override
		public int getCount() {
			// Over the limit, the count is clamped (4 entries show 3) and visibility is left
			// alone; otherwise visibility follows emptiness, GONE at 0.
			if (imageContainer == null) {
				imageContainer = new ImageContainer();
			}
			int count=0;
			if(imageContainer.getImagePaths().size()!=0
					&& imageContainer.getImagePaths().size()>limitCount){
				count=limitCount;
			}else {
				setVisibility(imageContainer.getImagePaths().size()==0?View.GONE:View.VISIBLE);
				count=imageContainer.getImagePaths().size();
			}
			return count;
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
		public View getView(int index, View convertView, ViewGroup parent) {
			String path=imageContainer.getImagePaths().get(index);
			// convertView is always replaced by a fresh inflation, so the holder is only used
			// within this call.
			convertView = inflater.inflate(
					R.layout.simple_addimage_item, null);
			ViewHolder holder = new ViewHolder();
			
			holder.imageView = (MyImageView) convertView
					.findViewById(R.id.iv_imageCache);
			holder.btn_delete = (Button) convertView
					.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
			holder = (ViewHolder) convertView.getTag();
			// The "" placeholder shows the add-button background and hides delete; its "" tag
			// makes OnClick open ImageActivity.
			if("".equals(path)){
				holder.btn_delete.setVisibility(GONE);
				holder.imageView.setBackgroundResource(R.drawable.selector_btn_add_image);
			}else{
				holder.btn_delete.setVisibility(VISIBLE);
				holder.imageView.setTag(path);
				ImageLoader.getInstance().displayImage(
						FileUtil.getFormatFilePath(path), holder.imageView);
			}
			holder.btn_delete.setTag(index);
			holder.imageView.setTag(path);
			holder.btn_delete.setOnClickListener(new OnClick());
			holder.imageView.setOnClickListener(new OnClick());
			return convertView;
		}

		class ViewHolder {
			MyImageView imageView;
			Button btn_delete;
		}

	}
}
