package com.alsavex.yaoyaoclient.bean;

/**
 * The URL of one task image.
 */
public class ImagePath {
	private String img_url;

	public String getImg_url() {
		return img_url;
	}
}
