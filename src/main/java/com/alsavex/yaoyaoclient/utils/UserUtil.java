/*
 * Logs a user in by phone number through the member login call. On a reply with code 1000 it
 * copies the user into the shared F fields, saves the login data and turns on push. autoLogin
 * always ends on AgFrame once a reply arrives, while getUserInfo refreshes the same state without
 * changing screens. Both return at once for a null or empty phone and run without the loading
 * dialog.
 */
package com.alsavex.yaoyaoclient.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mdx.mobile.mcommons.ToastShow;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.AgFrame;
import com.alsavex.yaoyaoclient.bean.UserReturn;

public class UserUtil {
	/**
	 * Static and replaced on every call; the callbacks read it when the reply arrives, and any
	 * instance works there because getData uses no instance fields.
	 */
	static NetUtil<UserReturn> netUtil;

	public static void autoLogin(final Context context, String phone) {
		if(phone == null || "".equals(phone))
			return;
		// Constructing with context also sets the Context that NetUtil uses for its loading
		// dialog.
		netUtil = new NetUtil<UserReturn>(context);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phone);
		params.addQueryStringParameter("source", F.UserType);
		netUtil.userSendByGet("login",
				params, false, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only shows the library's message, and the user stays
						// on the current screen.
						ToastShow.Toast(context, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The anonymous TypeToken subclass keeps UserReturn as the target type for
						// Gson.
						UserReturn userReturn = netUtil.getData(
								responseInfo.result,
								new TypeToken<UserReturn>() {
								}.getType());
						// check is false both for a null reply and for a non-1000 code, so an
						// empty body takes the failure branch.
						if (ReturnDataStateCheck.check(context, userReturn)) {
							F.USERID = userReturn.getUser().getUser_id();
							F.MOBILE = userReturn.getUser().getPhone_mob();
							F.user = userReturn.getUser();
							F.setLoginData(context);
							F.turnOnPush(context);
							IntentUtil.go(context, AgFrame.class);

						} else {
							// A failed login still moves to AgFrame, with a toast, so the app
							// carries on without a user.
							IntentUtil.go(context, AgFrame.class);
							ToastShow.Toast(context, context.getResources()
									.getString(R.string.login_faild));

						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

				});
	}
	public static void getUserInfo(final Context context, String phone) {
		if(phone == null || "".equals(phone))
			return;
		netUtil = new NetUtil<UserReturn>(context);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phone);
		params.addQueryStringParameter("source", F.UserType);
		netUtil.userSendByGet("login",
				params, false, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Unlike autoLogin, a failure here shows the fixed login-failed text
						// rather than the library message.
						ToastShow.Toast(context, context.getResources()
								.getString(R.string.login_faild));

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UserReturn userReturn = netUtil.getData(
								responseInfo.result,
								new TypeToken<UserReturn>() {
								}.getType());
						// A failed check leaves F untouched and shows nothing.
						if (ReturnDataStateCheck.check(context, userReturn)) {
							F.USERID = userReturn.getUser().getUser_id();
							F.MOBILE = userReturn.getUser().getPhone_mob();
							F.user = userReturn.getUser();
							F.setLoginData(context);
							F.turnOnPush(context);

						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

				});
	}

}
