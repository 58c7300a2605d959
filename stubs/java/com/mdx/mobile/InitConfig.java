// Stand-in for the com.mdx.mobile framework's InitConfig: only what this app calls.
package com.mdx.mobile;

public class InitConfig {

	/** Base URL of the update server (nothing in the app sets it). */
	public String uUrl = "";

	public static class ErrMsg {
		public String msg;
		public int errorCode;
	}
}
