/*
 * An abstract Activity that gets a picture from the gallery or the camera, optionally passes it to
 * the system crop screen, and hands a Bitmap to the subclass through callBack. getPhotoFromAlum
 * and getPhotoByCamere start the picker or camera with private request codes. onActivityResult
 * then has ImageUtil.getimage write a new timestamped file under avatorpath. Depending on isZoom,
 * it either starts startPhotoZoom or calls callBack. Both paths are mirrored into F, so the camera
 * path can be restored when this instance's field is empty. setAspect or getWindowAsp must run
 * before startPhotoZoom to change the crop ratio.
 */
package com.alsavex.yaoyaoclient.utils.images;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.mdx.mobile.mcommons.ToastShow;
import com.alsavex.yaoyaoclient.F;

import java.io.File;
import java.util.Date;

public abstract class GetPhotoBaseAct extends Activity {
	/**
	 * These request codes let onActivityResult tell a gallery result (6), a camera result (7) and
	 * a crop result (8) apart.
	 */
	private final static int CAMERA_REQUEST_CODE = 7;
	private final static int IMAGE_REQUEST_CODE = 6;
	public static final int RESULT_REQUEST_CODE = 8;
	public static final int REQUEST_CODE=99;
	/**
	 * Camera output and every processed copy go into this directory, named "rakey" plus the
	 * current milliseconds plus ".jpg".
	 */
	private final String avatorpath = Environment
			.getExternalStorageDirectory() + "/honaf/avator/";// 存放目录
	public String sheariamgepath="";//剪切的图片的路径
	public String photographpath="";//相机拍的照片的路径
	private int aspectX=1;//裁剪图片窗口的宽度
	private int aspectY=1;//高度
	/**
	 * When true, each picked or shot image goes to startPhotoZoom; when false, the processed
	 * Bitmap goes straight to callBack.
	 */
	private boolean isZoom=true;//是否进行裁剪，默认裁剪，如果为false，则告知结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 图库中获取图片
	 */
	public void getPhotoFromAlum() {
		Intent intent_take_photo = new Intent();
		intent_take_photo.setType("image/*");// 设定文件类型
		intent_take_photo.setAction(Intent.ACTION_GET_CONTENT);// 设定Intent动作为获取内容
		startActivityForResult(intent_take_photo, IMAGE_REQUEST_CODE);
	}
	/**
	 * 调用照相机programe
	 */
	public void getPhotoByCamere() {
		Intent intent_camara = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);// 调用android的照相机
		// 检查内存卡是否可用
		String photo_state = Environment.getExternalStorageState();
		// The output path is only set when storage is mounted; otherwise the camera starts without
		// EXTRA_OUTPUT and photographpath keeps its previous value.
		if (photo_state.equals(Environment.MEDIA_MOUNTED)) {
			File avator = new File(avatorpath);
			if (!avator.exists()) {
				avator.mkdirs();// 存储中没有头像目录则创建
			}

			photographpath=avatorpath + "rakey"
				    +new Date().getTime()+ ".jpg";
			// This copy is what the CAMERA_REQUEST_CODE branch reads back when photographpath has
			// been reset to "".
			F.photographpath=photographpath;
			intent_camara.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(photographpath)));// 指定存储照片路径
		}
		startActivityForResult(intent_camara, CAMERA_REQUEST_CODE);// 调用照相机programe
	}
	/**
	 * 设置裁剪框的高宽
	 */
	public void setAspect(int x,int y){
		this.aspectX=x;
		this.aspectY=y;
	}
	/**
	 * 调用裁剪框programe
	 * 
	 * @param uri
	 *            获取file
	 */
	public void startPhotoZoom(Uri uri) {
		// The crop intent receives aspectX and aspectY as the frame ratio, a fixed output width of
		// 400, and return-data=true.
		Intent intent_zoom = new Intent("com.android.camera.action.CROP");
		intent_zoom.setDataAndType(uri, "image/*");

		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent_zoom.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent_zoom.putExtra("aspectX", aspectX);
		intent_zoom.putExtra("aspectY", aspectY);


		// outputX outputY 是裁剪图片宽高
		intent_zoom.putExtra("outputX", 400);
		// Integer division: 1:1 gives 400; after getWindowAsp on a 1080x1920 screen it gives
		// 400*1920/1080 = 711. aspectX must not be 0.
		intent_zoom.putExtra("outputY", 400*aspectY/aspectX);
		intent_zoom.putExtra("return-data", true);
		startActivityForResult(intent_zoom, RESULT_REQUEST_CODE);// 调用裁剪框program,并返回结果
	}

	/**
	 * 调用相机，裁剪框返回结果处理
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result except RESULT_CANCELED enters the switch, but only this class's own request
		// codes match a case.
		if (resultCode != Activity.RESULT_CANCELED) {
			ContentResolver resolver = getContentResolver();

			String photo_state = Environment.getExternalStorageState();
			Bitmap bitmap;
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				try {
					// A null result intent or URI throws here; the catch shows the read-failure
					// toast.
					Uri originalUri = intent.getData();// 获得图片的uri
					bitmap = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);// 将原始图像转化为位图
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					cursor.getString(column_index);// 图片在的SD卡中的文件的路径

					// The URI is resolved to a file path; ImageUtil.getimage gets that source, a
					// fresh target path and the directory, and returns the Bitmap used by
					// callBack.
					String path_and_name=GetPathUtil.getPath(this, originalUri);
					sheariamgepath=avatorpath + "rakey"+new Date().getTime()+ ".jpg";
					F.sheariamgepath=sheariamgepath;
					bitmap = ImageUtil.getimage(
							path_and_name, sheariamgepath, avatorpath);
					if(isZoom){
						// Cropping works on the original gallery URI, not on the processed copy at
						// sheariamgepath.
						startPhotoZoom(originalUri);
					}else {
						callBack(bitmap);
					}
				} catch (Exception e) {

					e.printStackTrace();
					ToastShow.Toast(this, "图片读取失败,请重新选择~");
				}
				break;
			case CAMERA_REQUEST_CODE:// 调用相机拍照
				if (photo_state.equals(Environment.MEDIA_MOUNTED)) {
					File avator = new File(avatorpath);// 存储的路径
					if (!avator.exists()) {
						avator.mkdirs();// 存储中没有头像目录
					}

					// An empty field means the path written to F by getPhotoByCamere is the only
					// record of where the photo was saved.
					if("".equals(photographpath)){
						photographpath=F.photographpath;// 从F中恢复照片路径
					}
					File photo_camera = new File(photographpath);
					sheariamgepath=avatorpath + "rakey"+new Date().getTime()+ ".jpg";
					F.sheariamgepath=sheariamgepath;
					bitmap = ImageUtil.getimage(
							photographpath, sheariamgepath, avatorpath);

					if(isZoom){
						startPhotoZoom(Uri.fromFile(photo_camera));
					}else {
						callBack(bitmap);
					}
				} else {
					ToastShow.Toast(this, "\u672a\u627e\u5230\u5b58\u50a8\u5361\uff0c\u65e0\u6cd5\u5b58\u50a8\u7167\u7247\uff01");
				}
				break;
			case RESULT_REQUEST_CODE:// 裁剪框返回
				break;

			}
		}
		// This dispatch is on resultCode alone and runs even after RESULT_CANCELED: a
		// PhotoSelectDialog result code starts the camera or the gallery.
		if (resultCode== PhotoSelectDialog.CAMERA_CODE) {//相机操作
			getPhotoByCamere();
		} else if (resultCode==PhotoSelectDialog.ALBUM_CODE) {//图库操作
			getPhotoFromAlum();
		}else if (resultCode==PhotoSelectDialog.CANCEL_CODE) {//取消操作
			
		}
	}
	/**
	 * Receives the Bitmap from ImageUtil.getimage, and only when isZoom is false.
	 */
	public abstract void callBack(Bitmap bitmap);
	/**
	 * 
	 * @param zoom 是否进行裁剪，默认裁剪，如果为false，则告知结果
	 */
	public void setZoom(boolean zoom) {
		this.isZoom=zoom;
	}
	@SuppressWarnings("deprecation")
	public void getWindowAsp(){
		WindowManager windowManager = (WindowManager) getSystemService(
		           Context.WINDOW_SERVICE);
		int width=windowManager.getDefaultDisplay().getWidth();
		int height=windowManager.getDefaultDisplay().getHeight();
		setAspect(width, height);
	}
}
