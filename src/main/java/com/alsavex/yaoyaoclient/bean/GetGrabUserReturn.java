/*
 * Response pairing one Task with an array of Runner users. RunnerListAdapter reads that array and
 * treats null as empty.
 */
package com.alsavex.yaoyaoclient.bean;

public class GetGrabUserReturn extends BaseBean {
	private Task task;
	private Runner[] user;

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public Runner[] getUser() {
		return user;
	}

	public void setUser(Runner[] user) {
		this.user = user;
	}
}
