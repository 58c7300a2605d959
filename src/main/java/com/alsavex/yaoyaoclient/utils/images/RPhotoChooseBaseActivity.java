/*
 * Routes both of GetPhotoBaseAct's ways of delivering a bitmap to the abstract getPicCallBack: the
 * inherited callBack, and a bitmap returned in an activity result.
 */
package com.alsavex.yaoyaoclient.utils.images;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * GetPhotoBaseAct for screens that take the picked photo through getPicCallBack, cropped or not.
 */
public abstract class RPhotoChooseBaseActivity extends GetPhotoBaseAct {

	public abstract void getPicCallBack(Bitmap bitmap);

	@Override
	public void callBack(Bitmap bitmap) {
		getPicCallBack(bitmap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Super runs first. Only a RESULT_REQUEST_CODE reply with RESULT_OK and data reaches
		// getPicCallBack, which reads the bitmap from the "data" extra.
		if (requestCode == RESULT_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
			getPicCallBack((Bitmap) data.getExtras().getParcelable("data"));
		}
	}
}
