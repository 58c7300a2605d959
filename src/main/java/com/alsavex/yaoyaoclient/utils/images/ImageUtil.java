package com.alsavex.yaoyaoclient.utils.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	private static final int MAX_SIDE = 800;

	/**
	 * Decodes the image at srcPath scaled down to at most 800 pixels a side, saves it as a JPEG at
	 * destPath (creating dirPath first) and returns it.
	 */
	public static Bitmap getimage(String srcPath, String destPath, String dirPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		new File(dirPath).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(destPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
