// Stand-in for the xUtils 2 (com.lidroid.xutils) library: only what this app calls.
package com.lidroid.xutils.http;

/** Result of a request: the body as a String for send, the File for download. */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
