// Stand-in for the xUtils 2 (com.lidroid.xutils) library: only what this app calls.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Callbacks of HttpUtils; all of them run on the main thread. */
public abstract class RequestCallBack<T> {
	private volatile String requestUrl;

	public RequestCallBack() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	/** The full URL, query string included; set before onStart. */
	public final String getRequestUrl() {
		return requestUrl;
	}

	/** Called by HttpUtils. */
	public final void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
}
