/*
 * Version details held as three strings (app address, pversion and reason), each with a plain
 * getter and setter.
 */
package com.alsavex.yaoyaoclient.bean;

public class Version {

	private String app_address;
	private String pversion;
	private String reason;


	public String getApp_address() {
		return app_address;
	}

	public void setApp_address(String app_address) {
		this.app_address = app_address;
	}

	public String getPversion() {
		return pversion;
	}

	public void setPversion(String pversion) {
		this.pversion = pversion;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
