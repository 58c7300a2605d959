// Stand-in for the Umeng social SDK com.umeng.socialize.utils.Log: only what this app calls.
package com.umeng.socialize.utils;

public class Log {
	public static boolean LOG = false;
}
