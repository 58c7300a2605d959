/*
 * Process-wide static state and helpers for the client. Login identity lives in the static fields
 * MOBILE, USERID, HEADIMG and user. setLoginData and getLoginData copy the first three to and from
 * the private "LoginCookie" preferences. checkLogin reloads them when user is null, then either
 * starts auto-login or opens the login screen; logOut blanks them, saves the blanks and clears the
 * push alias. Both push alias calls retry from their own callbacks and report the result to the
 * server through setMemberNotice. The other helpers map order states, task types, ranks and
 * genders to strings and drawables, or cache the window size.
 */
package com.alsavex.yaoyaoclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mdx.mobile.Frame;
import com.mdx.mobile.mcommons.ToastShow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alsavex.yaoyaoclient.act.user.LoginAct;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.bean.ConfigReturn;
import com.alsavex.yaoyaoclient.bean.Runner;
import com.alsavex.yaoyaoclient.bean.User;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.utils.UserUtil;
import com.alsavex.yaoyaoclient.utils.WindowSizeUtil;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class F {
	public static boolean DEBUG = false;
	/**
	 * An empty string means no stored login, because checkLogin tests for "" rather than null, so
	 * resets must use "".
	 */
	public static String USERID = "";
	/**
	 * Filled in MyApplication.onCreate; it is a different field from deviceId, which init fills
	 * through getDeviceId.
	 */
	public static String DEVICEID;
	public static String MOBILE = "";
	public static String HEADIMG = "";
	public static Context CONTEXT;
	public static String CodeVersionName = "";
	public static String APKID = "";
	public static String businessmobile = "";
	public static String UserInterface = "?app=mobile.member&act=";
	public static String UserFunctionInterface = "?app=mobile.user_task&act=";
	public static String UserType = "0";
	/**
	 * Filled by whichever window-size getter runs first and reused afterwards; it is read with the
	 * keys "width" and "height".
	 */
	public static Map<String, Integer> windowSizeMap;

	public static String photographpath = "";
	public static String sheariamgepath = "";

	public static String serverPhone = "";
	public static String lat = "";
	public static String lon = "";
	public static String version;
	public static int TASK_TYPE;

	/**
	 * A null value is what checkLogin treats as logged out; logOut reads the user id from it
	 * before clearing it.
	 */
	public static User user;
	/**
	 * Holds a View visibility constant and starts as GONE.
	 */
	public static int onLinePayTipIsDone = View.GONE;
	public static BDLocation location;

	private static boolean isLogin;

    /**
     * 图片默认宽度
     */
    public static int width = 480;

    /**
     * Reads the app version from Frame, then apkId and CodeVersionName from the bruts.properties
     * asset. Any exception inside the try is swallowed, which leaves the remaining fields at their
     * earlier values; if load throws, the stream is not closed.
     */
    public static void init(Context context) {
		// This runs outside the try, so an exception from getDeviceId reaches the caller.
		deviceId = getDeviceId(context);
		try {
			version = Frame.getApp(context, context.getPackageName()).getVersionName();
			Properties pro = new Properties();
			InputStream is = context.getAssets().open("bruts.properties");
			pro.load(is);
			// Properties.get returns null for an absent key, so APKID can become null rather than
			// "".
			APKID = (String) pro.get("apkId");
			CodeVersionName = (String) pro.get("CodeVersionName");
			is.close();
		} catch (Exception e) {
		}
		
	}

	/**
	 * Closes every handle Frame keeps and empties Frame's image cache.
	 */
	public static void close() {
		Frame.HANDLES.closeAll();
		Frame.ImageCache.clean();
	}

	/**
	 * Moves the app to the background by launching the home screen; the activity is not finished.
	 */
	public static void onBackground(Activity context) {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(i);
	}

	
	/**
	 * Writes whatever the static fields hold at the moment of the call; after logOut they are
	 * empty strings, which getLoginData then reads back as logged out. commit writes
	 * synchronously.
	 */
	public static void setLoginData(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"LoginCookie", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("mobile", MOBILE);
		editor.putString("userid", USERID);
		editor.putString("headImg", HEADIMG);
		editor.commit();
	}

	/**
	 * Missing keys default to "", the same value checkLogin treats as no login.
	 */
	public static void getLoginData(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"LoginCookie", Context.MODE_PRIVATE);
		MOBILE = preferences.getString("mobile", "");
		USERID = preferences.getString("userid", "");
		HEADIMG = preferences.getString("headImg", "");
	}

    /**
     * 检查是否登录状态
     */
	public static boolean checkLogin(Context context) {
		// Only a non-null user returns true. Otherwise the result is always false, even when
		// auto-login starts, so callers must stop and wait. Example: stored USERID "12" with a
		// non-empty MOBILE calls autoLogin and returns false.
		if (F.user == null) {
			F.getLoginData(context);
			// Both values must be non-empty; if either is empty, the login screen opens with
			// from=1.
			if (!"".equals(F.USERID) && !"".equals(F.MOBILE)) {
				UserUtil.autoLogin(context, MOBILE);
			} else {
                //跳转到登录界面
                IntentUtil.getInstance().build(context, LoginAct.class).addIntParams("from", 1).start();
			}
			return false;
		}
		return true;
	}

	/**
	 * A null or empty name returns false without asking the PackageManager. The
	 * GET_UNINSTALLED_PACKAGES flag also matches packages that were uninstalled but whose data was
	 * kept.
	 */
	public static boolean checkAPP(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}


	/**
	 * user must be non-null here. Its id is saved first because user is cleared next, and
	 * clearPushAlias later needs that id to send is_push=0.
	 */
	public static void logOut(Context context) {
		String user_id = user.getUser_id();
		MOBILE = "";
		USERID = "";
		HEADIMG = "";
		user = null;
		setLoginData(context);
		clearPushAlias(context, user_id);
	}


	/**
	 * Saves the choice as isStarted in the "DemoPushService" preferences and resumes or stops
	 * JPush to match.
	 */
	public static void setPushSwitch(Context context, boolean push_switch) {
		SharedPreferences sharepref = context.getSharedPreferences("DemoPushService", Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata = sharepref.edit();
		if (push_switch) {
			sharedata.putBoolean("isStarted", true);
			JPushInterface.resumePush(context);
		} else {
			JPushInterface.stopPush(context);
			sharedata.putBoolean("isStarted", false);
		}
		sharedata.commit();
	}

	/**
	 * Sets the push alias to the user id and calls itself again on any non-zero code. The callback
	 * reads F.user again, so user must stay set until a success sends is_push=1.
	 */
	public static void turnOnPush(final Context ctxt) {
		JPushInterface.setAlias(ctxt, user.getUser_id(), new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				if (code != 0) {
					F.turnOnPush(ctxt);
				} else {
					setMemberNotice(ctxt, 1, user.getUser_id());
				}
			}
		});
	}
	/**
	 * Clears the push alias with an empty string and retries the same way until the code is 0.
	 * Only then is is_push=0 sent for the user who logged out.
	 */
	public static void clearPushAlias(final Context ctxt, final String user_id) {
		JPushInterface.setAlias(ctxt, "", new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				if (code != 0) {
					clearPushAlias(ctxt, user_id);
				} else {
					setMemberNotice(ctxt, 0, user_id);
				}
			}
		});
	}

	/**
	 * The stored Integer is unboxed, so the map must contain a "width" entry.
	 */
	public static int getCurrnetWindowWidth(Context context) {
		if (windowSizeMap == null) {
			windowSizeMap = WindowSizeUtil.getSize(context);
		}
		return windowSizeMap.get("width");
	}

	/**
	 * Shares the same cached map as the width getter; the map must contain a "height" entry.
	 */
	public static int getCurrnetWindowHeight(Context context) {
		if (windowSizeMap == null) {
			windowSizeMap = WindowSizeUtil.getSize(context);
		}
		return windowSizeMap.get("height");
	}

	/**
	 * Stops at the first null or empty item and shows one short toast. Calling it with no
	 * arguments returns true.
	 */
	public static boolean checkData(Context context, String... data) {
		boolean flag = true;
		for (String item : data) {
			if (item == null || "".equals(item)) {
				flag = false;
				break;
			}
		}
		if (!flag) {
			ToastShow.Toast(context, "数据出错,请刷新数据.", Toast.LENGTH_SHORT);
		}
		return flag;
	}

	/**
	 * Starts at level 0 and changes only when is_paoke is "1": rank "2" gives level 1, rank "3"
	 * gives level 2, and anything else stays at level 0. Example: is_paoke "0" with rank "3" still
	 * returns level 0.
	 */
	public static int getGrade(Runner runner) {
		int grade = R.drawable.icon_rm_level0;
		if (runner.getIs_paoke() != null && "1".equals(runner.getIs_paoke())) {
			if ("1".equals(runner.getRank_id())) {
				grade = R.drawable.icon_rm_level0;
			} else if ("2".equals(runner.getRank_id())) {
				grade = R.drawable.icon_rm_level1;
			} else if ("3".equals(runner.getRank_id())) {
				grade = R.drawable.icon_rm_level2;
			}
		}
		return grade;
	}
	
	/**
	 * Only 1 gives the male icon; any other value, such as 0 or 2, gives the female icon.
	 */
	public static int getGender(int gender){
		return 1==gender?R.drawable.icon_gender_male:R.drawable.icon_gender_female;
	}

	/**
	 * Overwritten on every getDeviceId call.
	 */
	public static String deviceId;

	/**
	 * Falls back from the IMEI to the subscriber id, then to "MAC-" plus the Wi-Fi MAC. A null MAC
	 * still yields the non-null string "MAC-null".
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		if (deviceId == null) {
			deviceId = tm.getSubscriberId();
		}
		if (deviceId == null) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			deviceId = "MAC-" + info.getMacAddress();
		}
		return deviceId;
	}

	/**
	 * Returns the builder without building it, so callers can add options before calling build.
	 */
	public static DisplayImageOptions.Builder getDisplayOption() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true);
	}
	/**
	 * Replaced on each setMemberNotice call; the success callback parses through this field rather
	 * than through a local variable.
	 */
	static NetUtil<BaseBean> netUtil;
	/**
	 * Sends a GET to setMemberNotice with user_id and is_push, which is 1 from turnOnPush and 0
	 * from clearPushAlias. A success response is parsed as ConfigReturn and passed to
	 * ReturnDataStateCheck; a failure shows a network toast.
	 */
	private static void setMemberNotice(final Context context, int isPush, String user_id) {
		netUtil = new NetUtil<BaseBean>(context);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("is_push", isPush+"");
		netUtil.userSendByGet("setMemberNotice", params, false, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.Toast(context, "连接失败请检查网络");
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseBean baseBean = netUtil.getData(responseInfo.result, new TypeToken<ConfigReturn>() {
                }.getType());
				ReturnDataStateCheck.check(context,baseBean);
			}
		});
	}

    /**
     * 获取订单状态字符串
     */
	public static String getOrderState(Context context, int state) {
		// States 0 to 6 map to order_state_0 to order_state_6; any other value returns "".
		String stateStr = "";
		switch (state) {
			case 0:
				stateStr = context.getResources().getString(R.string.order_state_0);
				break;
			case 1:
				stateStr = context.getResources().getString(R.string.order_state_1);
				break;
			case 2:
				stateStr = context.getResources().getString(R.string.order_state_2);
				break;
			case 3:
				stateStr = context.getResources().getString(R.string.order_state_3);
				break;
			case 4:
				stateStr = context.getResources().getString(R.string.order_state_4);
				break;
			case 5:
				stateStr = context.getResources().getString(R.string.order_state_5);
				break;
			case 6:
				stateStr = context.getResources().getString(R.string.order_state_6);
				break;
			default:
				break;

		}
		return stateStr;

	}

	public static String getOrderState(Context context, int state, int comment_status) {
		// Same mapping as the two-argument version, plus state 7, which gives order_state_9 for
		// any comment_status.
		String stateStr = "";
		switch (state) {
			case 0:
				stateStr = context.getResources().getString(R.string.order_state_0);
				break;
			case 1:
				stateStr = context.getResources().getString(R.string.order_state_1);
				break;
			case 2:
				stateStr = context.getResources().getString(R.string.order_state_2);
				break;
			case 3:
				stateStr = context.getResources().getString(R.string.order_state_3);
				break;
			case 4:
				stateStr = context.getResources().getString(R.string.order_state_4);
				break;
			case 5:
				stateStr = context.getResources().getString(R.string.order_state_5);
				break;
			case 6:
				stateStr = context.getResources().getString(R.string.order_state_6);
				break;
			case 7:
				if (comment_status == 0) {
					stateStr = context.getResources().getString(R.string.order_state_9);
				} else {
					stateStr = context.getResources().getString(R.string.order_state_9);
				}
				break;
			default:
				break;

		}
		return stateStr;

	}

	public static String initTaskName(int task_type, TextView taskTypeView) {
		// Sets the label and background on the view and returns the label. Types 2 and 4 share the
		// same label and background. An unknown type sets "" with bg_task_type_1.
		String taskName = "";
		int typeBGResId = R.drawable.bg_task_type_1;
		switch (task_type) {
			case 1:
				taskName = "代买";
				typeBGResId = R.drawable.bg_task_type_1;
				break;
			case 2:
				taskName = "代送";
				typeBGResId = R.drawable.bg_task_type_2;
				break;
			case 3:
				taskName = "代办事";
				typeBGResId = R.drawable.bg_task_type_3;
				break;
			case 4:
				taskName = "代送";
				typeBGResId = R.drawable.bg_task_type_2;
				break;
			case 5:
				taskName = "活动";
				typeBGResId = R.drawable.bg_task_type_5;
				break;
			default:
				break;
		}
		taskTypeView.setText(taskName);
		taskTypeView.setBackgroundResource(typeBGResId);
		return taskName;
	}
}
