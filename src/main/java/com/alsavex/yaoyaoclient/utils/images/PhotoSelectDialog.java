/*
 * An activity shown as a chooser with camera, album and cancel views. Any tap sets a result code
 * and finishes, so the caller reads the choice from resultCode alone; no data Intent is sent.
 */
package com.alsavex.yaoyaoclient.utils.images;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alsavex.yaoyaoclient.R;

/**
 * Asks where a photo comes from and returns the choice as the result code.
 */
public class PhotoSelectDialog extends Activity implements View.OnClickListener {
	public static final int CAMERA_CODE = 101;
	public static final int ALBUM_CODE = 102;
	public static final int CANCEL_CODE = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_select_dialog);
		findViewById(R.id.camera).setOnClickListener(this);
		findViewById(R.id.album).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any other id, which here can only be cancel, maps to CANCEL_CODE. Leaving with the back
		// key sets none of these codes, so the caller gets RESULT_CANCELED.
		setResult(id == R.id.camera ? CAMERA_CODE : id == R.id.album ? ALBUM_CODE : CANCEL_CODE);
		finish();
	}
}
