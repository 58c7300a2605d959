/*
 * Holds one delivery address: its id, consignee, address text, mobile and default flag. The id and
 * defaults have no setters, so no code here ever changes them; they hold whatever they were built
 * with.
 */
package com.alsavex.yaoyaoclient.bean;

import java.io.Serializable;

/**
 * A delivery address; defaults 1 marks the user's default one.
 */
public class Address implements Serializable {

	private static final long serialVersionUID = 1L;
	private String addr_id;
	private String consignee;
	private String address;
	private String phone_mob;
	private int defaults;

	public String getAddr_id() {
		return addr_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone_mob() {
		return phone_mob;
	}

	public void setPhone_mob(String phone_mob) {
		this.phone_mob = phone_mob;
	}

	public int getDefaults() {
		return defaults;
	}
}
