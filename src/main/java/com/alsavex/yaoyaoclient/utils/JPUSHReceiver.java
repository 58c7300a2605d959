/*
 * Handles broadcasts from the JPush SDK and acts only when the user opens a notification. The
 * extras JSON of that notification is parsed into a Notify and handed to redirect, which picks the
 * screens to open from its type. Every other push action is either read and dropped or ignored,
 * with no further effect. Routing depends on the shared F.user, so a notification opened while no
 * user is set always leads to the login screen.
 */
package com.alsavex.yaoyaoclient.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.act.AgFrame;
import com.alsavex.yaoyaoclient.act.order.OrderDetailAct;
import com.alsavex.yaoyaoclient.act.order.WaitToAct;
import com.alsavex.yaoyaoclient.act.user.LoginAct;
import com.alsavex.yaoyaoclient.bean.Notify;

import java.lang.reflect.Type;

public class JPUSHReceiver extends BroadcastReceiver {
	private static final String TAG = "JPUSHReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

			String extrasStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
			
			// Reports the open back to JPush by message id before any parsing, so the open is
			// counted even when the extras cannot be turned into a Notify.
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
			
			Gson gson = GsonFactory.getInstance().getGsonInstance();
			Type type = new TypeToken<Notify>() {}.getType();
			// Gson returns null for a null or empty extras string, so a notification without
			// extras skips redirect instead of failing on a null Notify.
			Notify pushReturn = gson.fromJson(extrasStr, type);
			if (pushReturn != null) {
				redirect(context, pushReturn);
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
		}
	}

	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	public void redirect(Context context, Notify pushReturn) {
		if(F.DEBUG){
			Toast.makeText(context, "type: "+pushReturn.getType()+" task_id: "+pushReturn.getTask_id()+" msg: "+pushReturn.getMsg(), Toast.LENGTH_LONG).show();
		}
		// With no logged-in user every notification goes to LoginAct and its own target is
		// dropped, so the task it points at is not opened after login.
		if (F.user == null) {
			IntentUtil.getInstance().build(context, LoginAct.class).start();
			return;
		}
		// Types 21 and 23 open AgFrame then WaitToAct, 24 to 26 open AgFrame then OrderDetailAct,
		// 22 opens AgFrame with ispush set, and 27 opens AgFrame alone.
		switch (pushReturn.getType()) {
		case 21:
			// AgFrame is started before the task screen so the task screen lands on top and going
			// back returns to the main frame.
			IntentUtil.getInstance().build(context, AgFrame.class)
			.start();
			IntentUtil.getInstance().build(context, WaitToAct.class)
			.addStringParams("task_id", pushReturn.getTask_id() + "")
			.start();
			break;
		case 22:
			IntentUtil.getInstance().build(context, AgFrame.class)
			.addBooleanParams("ispush", true)
			.start();
			break;
		case 23:
			IntentUtil.getInstance().build(context, AgFrame.class)
			.start();
			IntentUtil.getInstance().build(context, WaitToAct.class)
			.addStringParams("task_id", pushReturn.getTask_id() + "")
			.start();
			break;
		case 24:
			IntentUtil.getInstance().build(context, AgFrame.class)
			.start();
			IntentUtil.getInstance().build(context, OrderDetailAct.class)
			.addStringParams("task_id", pushReturn.getTask_id() + "")
			.start();
			break;
		case 25:
			IntentUtil.getInstance().build(context, AgFrame.class)
			.start();
			IntentUtil.getInstance().build(context, OrderDetailAct.class)
			.addStringParams("task_id", pushReturn.getTask_id() + "")
			.start();
			break;
		case 26:
			IntentUtil.getInstance().build(context, AgFrame.class)
			.start();
			IntentUtil.getInstance().build(context, OrderDetailAct.class)
			.addStringParams("task_id", pushReturn.getTask_id() + "")
			.start();
			break;
		case 27:
			IntentUtil.getInstance().build(context, AgFrame.class)
			.start();
			break;

		// Any other type, including one the server adds later, opens nothing.
		default:
			break;
		}
	}
}
