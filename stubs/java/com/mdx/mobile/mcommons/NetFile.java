// Stand-in for the com.mdx.mobile framework's NetFile (a file to download): only what this app calls.
package com.mdx.mobile.mcommons;

import com.mdx.mobile.server.FileDwonRead;

import java.io.File;

/** One downloadable APK; DownloadFile fills in the progress fields. */
public class NetFile {

	public static final int WAITING = 0, DOWNLOADING = 1, STOPPED = 2, FAILED = 3, FINISHED = 4;

	public final String name, url, appId, pkgName, version, iconUrl;
	public final FileDwonRead.ProgressListener listener;

	private volatile long nlength;
	private volatile long length = -1;
	private volatile int downstate = WAITING;
	private volatile boolean stopped;
	private File apk;

	public NetFile(String name, String url, String appId, String pkgName, String version, String iconUrl,
			FileDwonRead.ProgressListener listener) {
		this.name = name;
		this.url = url;
		this.appId = appId;
		this.pkgName = pkgName;
		this.version = version;
		this.iconUrl = iconUrl;
		this.listener = listener;
	}

	/** The progress holder: this object itself. */
	public NetFile getFile() {
		return this;
	}

	public long getNlength() {
		return nlength;
	}

	public long getLength() {
		return length;
	}

	public int getDownstate() {
		return downstate;
	}

	/** The local file, set once the download has been started. */
	public File getApk() {
		return apk;
	}

	public void stop() {
		stopped = true;
	}

	/** Used by DownloadFile. */
	public void setApk(File apk) {
		this.apk = apk;
	}

	public boolean isStopped() {
		return stopped;
	}

	/** Used by DownloadFile: records progress and tells the listener. */
	public void progress(long done, long total, int state) {
		nlength = done;
		length = total;
		downstate = state;
		if (listener != null)
			listener.onProgress(done, total, state);
	}
}
