package com.alsavex.yaoyaoclient.bean;

import java.io.Serializable;

/**
 * A task as the order lists show it, with the chosen runner's data flattened in (paoke_id 0 means
 * no runner yet).
 */
public class UserTask extends Task implements Serializable {

	private static final long serialVersionUID = 1L;
	private int paoke_com_status;
	private String grab_num;
	private int paoke_id;
	private int rank_id;
	private int gender;
	private String nick_name;
	private String head;
	private String p_score;
	private String pm_score;

	public int getPaoke_com_status() {
		return paoke_com_status;
	}

	public String getGrab_num() {
		return grab_num;
	}

	public int getPaoke_id() {
		return paoke_id;
	}

	public int getRank_id() {
		return rank_id;
	}

	public int getGender() {
		return gender;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHead() {
		return head;
	}

	public String getP_score() {
		return p_score;
	}

	public String getPm_score() {
		return pm_score;
	}
}
