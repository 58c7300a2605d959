/*
 * Task detail response bundling the task, two Runner values (paoke and user), a Path and an array
 * of task images.
 */
package com.alsavex.yaoyaoclient.bean;

public class GetTaskReturn extends BaseBean {
	private Task task; // 任务详情
	private Runner paoke; // 抢单后的跑客
	private Path path;
	private Runner user;
	private ImagePath[] task_img;

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public Runner getPaoke() {
		return paoke;
	}

	public void setPaoke(Runner paoke) {
		this.paoke = paoke;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public Runner getUser() {
		return user;
	}

	public void setUser(Runner user) {
		this.user = user;
	}

	/**
	 * Exposes the task_img array under the name getImagePaths, and setImagePaths writes that same
	 * field.
	 */
	public ImagePath[] getImagePaths() {
		return task_img;
	}

	public void setImagePaths(ImagePath[] task_img) {
		this.task_img = task_img;
	}
}
