/*
 * Response holding an array of UserTask entries with plain accessors.
 */
package com.alsavex.yaoyaoclient.bean;

public class UserTaskReturn extends BaseBean {
	private UserTask[] task;

	public UserTask[] getTask() {
		return task;
	}

	public void setTask(UserTask[] task) {
		this.task = task;
	}
}
