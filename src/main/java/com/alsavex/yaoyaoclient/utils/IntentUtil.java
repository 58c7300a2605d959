package com.alsavex.yaoyaoclient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Builds and starts an Intent fluently. The instance is shared, so each build starts a new Intent.
 * A context that is not an Activity (a receiver's, say) starts the activity in a new task.
 */
public class IntentUtil {
	private static final IntentUtil instance = new IntentUtil();
	private Context context;
	private Intent intent;

	public static IntentUtil getInstance() {
		return instance;
	}

	public static void go(Context context, Class<?> cls) {
		getInstance().build(context, cls).start();
	}

	public IntentUtil build(Context context, Class<?> cls) {
		this.context = context;
		intent = new Intent(context, cls);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return this;
	}

	public IntentUtil addStringParams(String key, String value) {
		intent.putExtra(key, value);
		return this;
	}

	public IntentUtil addIntParams(String key, int value) {
		intent.putExtra(key, value);
		return this;
	}

	public IntentUtil addBooleanParams(String key, boolean value) {
		intent.putExtra(key, value);
		return this;
	}

	public IntentUtil addSerializable(String key, Serializable value) {
		intent.putExtra(key, value);
		return this;
	}

	public void start() {
		context.startActivity(intent);
	}

	public void startForResult(int requestCode) {
		((Activity) context).startActivityForResult(intent, requestCode);
	}
}
