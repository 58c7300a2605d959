// Stand-in for the xUtils 2 (com.lidroid.xutils) library: only what this app calls.
package com.lidroid.xutils.http.client;

/** Holds only the HTTP method enum. */
public final class HttpRequest {
	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
