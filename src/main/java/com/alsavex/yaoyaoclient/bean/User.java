/*
 * Serializable user profile covering identity, contact details, head, rank and role flags. Most
 * values are returned as stored. Two getters turn raw values into booleans: getIs_identify is true
 * only for the string "1", and getIs_store only for the int 1.
 */
package com.alsavex.yaoyaoclient.bean;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	private int gender;
	private String p_score; // 付款积分
	private String phone_mob;
	private String nick_name;
	private String user_id;
	private String head;
	private String rank_id; // 等级

	private String is_paoke; // 是否跑客
	private String is_identify; // 是否实名;
	private int is_store; // 是否商家
	private String store_id; // 商家编号

	public String getP_score() {
		return p_score;
	}

	public void setP_score(String p_score) {
		this.p_score = p_score;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Unlike is_identify, is_paoke is returned as the raw string.
	 */
	public String getIs_paoke() {
		return is_paoke;
	}

	public void setIs_paoke(String is_paoke) {
		this.is_paoke = is_paoke;
	}

	public boolean getIs_identify() {
		// Calling equals on the literal means a null is_identify gives false instead of throwing,
		// and any other text such as "0" also gives false.
		if ("1".equals(is_identify)) {
			return true;
		}
		return false;
	}

	public void setIs_identify(String is_identify) {
		this.is_identify = is_identify;
	}

	public String getPhone_mob() {
		return phone_mob;
	}

	public void setPhone_mob(String phone_mob) {
		this.phone_mob = phone_mob;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getRank_id() {
		return rank_id;
	}

	public void setRank_id(String rank_id) {
		this.rank_id = rank_id;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public boolean getIs_store() {
		// Any value but 1, including the default 0, reports false, while setIs_store still accepts
		// any int.
		if (1 == is_store) {
			return true;
		} else {
			return false;
		}
	}

	public void setIs_store(int is_store) {
		this.is_store = is_store;
	}
}
