package com.alsavex.yaoyaoclient.bean;

/**
 * The URL of an uploaded image.
 */
public class UploadUserHeadReturn extends BaseBean {
	private String url;

	public String getUrl() {
		return url;
	}
}
