/*
 * Configuration response carrying a help phone number, version details, a notice and an array of
 * advertisements, each with a plain getter and setter.
 */
package com.alsavex.yaoyaoclient.bean;

public class ConfigReturn extends BaseBean {
	private String help_phone;
	/**
	 * Named in the plural but holds a single Version.
	 */
	private Version versions;
	private Notice notice;
	private Advertisement[] adv;
	public String getHelp_phone() {
		return help_phone;
	}

	public void setHelp_phone(String help_phone) {
		this.help_phone = help_phone;
	}

	public Version getVersions() {
		return versions;
	}

	public void setVersions(Version versions) {
		this.versions = versions;
	}

	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	public Advertisement[] getAdv() {
		return adv;
	}

	public void setAdv(Advertisement[] adv) {
		this.adv = adv;
	}
}
