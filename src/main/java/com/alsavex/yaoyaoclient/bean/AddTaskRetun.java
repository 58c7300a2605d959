package com.alsavex.yaoyaoclient.bean;

/**
 * The id of the task just added.
 */
public class AddTaskRetun extends BaseBean {
	private String task;

	public String getTask() {
		return task;
	}
}
