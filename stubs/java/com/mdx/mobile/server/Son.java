// Stand-in for the com.mdx.mobile framework's Son (reply of loadData): only what this app calls.
// The maker's protobuf server is not rebuilt: every loadData is answered with NO_SERVER and build null.
package com.mdx.mobile.server;

public class Son {

	/** Error code of every answer: there is no server behind loadData. */
	public static final int NO_SERVER = -1;

	public Object build;
	public String mgetmethod;
	public int error;

	public Son(String method, int error) {
		this.mgetmethod = method;
		this.error = error;
	}

	public String getMetod() {
		return mgetmethod;
	}

	public int getError() {
		return error;
	}
}
