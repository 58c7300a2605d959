// Stand-in for the com.mdx.mobile framework's DownloadFile: only what this app calls.
package com.mdx.mobile.manage;

import android.content.Context;

import com.mdx.mobile.mcommons.NetFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a NetFile over HTTP on a background thread into the app's external files dir (or cache dir). */
public class DownloadFile {

	private final Context context;

	/** The flag and the number are not used (their meaning is not visible from the app). */
	public DownloadFile(Context context, boolean flag, int count) {
		this.context = context;
	}

	public void download(final NetFile f) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null)
			dir = context.getCacheDir();
		String base = f.pkgName != null && f.pkgName.length() > 0 ? f.pkgName : "download";
		f.setApk(new File(dir, base.replaceAll("[^A-Za-z0-9._-]", "_") + ".apk"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				get(f);
			}
		}, "DownloadFile").start();
	}

	private void get(NetFile f) {
		long done = 0, total = -1;
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(f.url).openConnection();
			if (c.getResponseCode() / 100 != 2)
				throw new java.io.IOException("HTTP " + c.getResponseCode());
			total = c.getContentLengthLong();
			f.progress(0, total, NetFile.DOWNLOADING);
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(f.getApk());
			try {
				byte[] buf = new byte[8192];
				int n, percent = -1;
				while (!f.isStopped() && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					int p = total > 0 ? (int) (done * 100 / total) : -1;
					if (p != percent) {
						percent = p;
						f.progress(done, total, NetFile.DOWNLOADING);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (f.isStopped())
				f.progress(done, total, NetFile.STOPPED);
			else
				f.progress(done, total > 0 ? total : done, NetFile.FINISHED);
		} catch (Exception e) {
			f.progress(done, total, NetFile.FAILED);
		} finally {
			if (c != null)
				c.disconnect();
		}
	}
}
