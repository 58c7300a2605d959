package com.alsavex.yaoyaoclient.bean;

import java.io.Serializable;

/**
 * A task as the detail and waiting screens read it. status runs 0 to 7; cancelApply 1 means a
 * cancel is pending; tip_status 1 means the server proposes a higher tip with tip_msg; countdown
 * is in minutes from add_time; pay_type "2" is offline payment.
 */
public class Task implements Serializable {

	private static final long serialVersionUID = 1L;
	private String task_id;
	private int status;
	private String tip;
	private int user_com_status;
	private int cancelApply;
	private int tip_status;
	private String tip_msg;
	private String add_time;
	private int countdown;
	private String pay_type;
	private String task_type;
	private String address;
	private String address_fetch;
	private String end_time;
	private String task_name;

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public int getStatus() {
		return status;
	}

	public String getTip() {
		return tip;
	}

	public int getUser_com_status() {
		return user_com_status;
	}

	public int getCancelApply() {
		return cancelApply;
	}

	public int getTip_status() {
		return tip_status;
	}

	public String getTip_msg() {
		return tip_msg;
	}

	public String getAdd_time() {
		return add_time;
	}

	public int getCountdown() {
		return countdown;
	}

	public String getPay_type() {
		return pay_type;
	}

	public String getTask_type() {
		return task_type;
	}

	public String getAddress() {
		return address;
	}

	public String getAddress_fetch() {
		return address_fetch;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getTask_name() {
		return task_name;
	}
}
