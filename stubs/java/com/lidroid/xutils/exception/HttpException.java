// Stand-in for the xUtils 2 (com.lidroid.xutils) library: only what this app calls.
package com.lidroid.xutils.exception;

/** Failure of a request: the HTTP status for non-2xx replies, 0 for I/O errors. */
public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
