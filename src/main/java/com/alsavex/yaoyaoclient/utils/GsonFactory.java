package com.alsavex.yaoyaoclient.utils;

import com.google.gson.Gson;

/**
 * The one Gson the app parses replies with.
 */
public class GsonFactory {
	private static final GsonFactory instance = new GsonFactory();
	private final Gson gson = new Gson();

	public static GsonFactory getInstance() {
		return instance;
	}

	public Gson getGsonInstance() {
		return gson;
	}
}
