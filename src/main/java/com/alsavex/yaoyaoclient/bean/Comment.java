/*
 * Holds one comment entry: the author's nickname and mobile number, the comment text, a score and
 * a time, all as strings with plain accessors.
 */
package com.alsavex.yaoyaoclient.bean;

public class Comment {
	private String nick_name;
	private String phone_mob;
	private String pm_comment;
	/**
	 * Kept as text, so no numeric range is enforced here.
	 */
	private String pm_score;
	private String pm_time;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getPhone_mob() {
		return phone_mob;
	}

	public void setPhone_mob(String phone_mob) {
		this.phone_mob = phone_mob;
	}

	public String getPm_comment() {
		return pm_comment;
	}

	public void setPm_comment(String pm_comment) {
		this.pm_comment = pm_comment;
	}

	public String getPm_score() {
		return pm_score;
	}

	public void setPm_score(String pm_score) {
		this.pm_score = pm_score;
	}

	public String getPm_time() {
		return pm_time;
	}

	public void setPm_time(String pm_time) {
		this.pm_time = pm_time;
	}

}
