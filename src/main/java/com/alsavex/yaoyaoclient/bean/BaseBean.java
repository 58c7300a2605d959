package com.alsavex.yaoyaoclient.bean;

import java.io.Serializable;

/**
 * The envelope of every reply: result.code 1000 means success, result.message is shown to the user.
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result implements Serializable {

		private static final long serialVersionUID = 1L;
		private int code;
		private String message;

		public int getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}
	}
}
