// Stand-in for the likebamboo image chooser FileUtil: only what this app calls.
package com.likebamboo.imagechooser.utils;

public class FileUtil {
	/** Local path to a "file://" URI; empty gives "", "file://" and "http" URIs are kept. */
	public static String getFormatFilePath(String path) {
		if (path == null || path.length() == 0)
			return "";
		if (path.startsWith("file://") || path.startsWith("http"))
			return path;
		return "file://" + path;
	}
}
