/*
 * Response wrapping one Version object in its versions field.
 */
package com.alsavex.yaoyaoclient.bean;

public class VersionInfoReturn extends BaseBean {

	private Version versions;

	public Version getVersions() {
		return versions;
	}

	public void setVersions(Version versions) {
		this.versions = versions;
	}

}
