package com.alsavex.yaoyaoclient.bean;

/**
 * An activity: its banner image, title and remaining stock ("0" when full).
 */
public class Sales {
	public String material;
	public String title;
	private String stock;
	private String id;

	public String getStock() {
		return stock;
	}

	public String getId() {
		return id;
	}
}
