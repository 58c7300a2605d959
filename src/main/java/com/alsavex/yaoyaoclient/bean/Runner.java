/*
 * Extends User with a rank name, service count, grab time and score, all stored as strings, and
 * keeps User's Serializable contract with its own serialVersionUID.
 */
package com.alsavex.yaoyaoclient.bean;

import java.io.Serializable;

public class Runner extends User implements Serializable {

	private static final long serialVersionUID = 1L;
	private String rank_name; // 等级名称
	private String service_num; // 服务单数
	private String grab_time; // 跑客抢单时间
	private String pm_score;// 跑客分数

	public String getService_num() {
		return service_num;
	}

	public void setService_num(String service_num) {
		this.service_num = service_num;
	}

	public String getRank_name() {
		return rank_name;
	}

	public void setRank_name(String rank_name) {
		this.rank_name = rank_name;
	}

	public String getGrab_time() {
		return grab_time;
	}

	public void setGrab_time(String grab_time) {
		this.grab_time = grab_time;
	}

	/**
	 * Returns this class's serialVersionUID constant, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getPm_score() {
		return pm_score;
	}

	public void setPm_score(String pm_score) {
		this.pm_score = pm_score;
	}
}
