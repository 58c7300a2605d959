package com.alsavex.yaoyaoclient.bean;

/**
 * The steps a task went through, with their times.
 */
public class Path {
	private String[] status;
	private String[] time;

	public String[] getStatus() {
		return status;
	}

	public String[] getTime() {
		return time;
	}
}
