package com.alsavex.yaoyaoclient.bean;

/**
 * The extras of a push notification: its type (21 to 27), the task and a message.
 */
public class Notify {
	private int type;
	private String task_id;
	private String msg;

	public int getType() {
		return type;
	}

	public String getTask_id() {
		return task_id;
	}

	public String getMsg() {
		return msg;
	}
}
