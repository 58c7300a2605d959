/*
 * Reads the display metrics of the context's resources. getSize returns the width and height in a
 * map under the keys "width" and "height".
 */
package com.alsavex.yaoyaoclient.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen size in pixels.
 */
public class WindowSizeUtil {

	/**
	 * Builds a new map on each call from the metrics as they are at that moment.
	 */
	public static Map<String, Integer> getSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Map<String, Integer> size = new HashMap<String, Integer>();
		size.put("width", dm.widthPixels);
		size.put("height", dm.heightPixels);
		return size;
	}

	/**
	 * Gives the same value as getSize's "width" entry, without building a map.
	 */
	public static int getWindowsWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
