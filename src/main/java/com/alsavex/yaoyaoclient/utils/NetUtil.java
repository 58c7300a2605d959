/*
 * Builds signed requests to the backend and parses its JSON replies with the shared Gson. Each
 * send method fills the same query keys in a fixed order (app, act, time in Unix seconds, open_id
 * from F.deviceId), then computes sign over all query values and sends the request asynchronously
 * to ServerIp; the methods differ only in the app value and the HTTP method. An optional loading
 * dialog uses static state tied to the Context given to the latest NetUtil(Context) constructor,
 * and it stays open until a caller runs dismissLoad.
 */
package com.alsavex.yaoyaoclient.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.wjwl.ald.datamanage.Md5;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

public class NetUtil<T> {
	/**
	 * The backend's address and the host of its web pages, both read from the system property
	 * yaoyao.server when it is set.
	 */
	public static final String ServerIp = System.getProperty("yaoyao.server", "http://203.0.113.10/index.php");
	public static final String WebHost = System.getProperty("yaoyao.server", "http://203.0.113.1/index.php");
	public static String UserInterface = "?app=mobile.member&act=";
	public static String UserFunctionInterface = "?app=mobile.user_task&act=";
	/**
	 * Static, so all instances and the static showLoading share the Context passed most recently
	 * to the one-argument constructor; the no-argument constructor leaves it unchanged.
	 */
	private static Context _context;

	public NetUtil(Context context) {
		_context = context;
	}

	public NetUtil() {
		super();
	}

	public T getData(String json) {

		Gson gson = GsonFactory.getInstance().getGsonInstance();
		Type type = new TypeToken<T>() {
		}.getType();
		return gson.fromJson(json, type);
	}

	/**
	 * Uses a caller-supplied Type, which keeps generic arguments, as UserUtil does with a
	 * TypeToken subclass.
	 */
	public T getData(String json, Type type) {

		Gson gson = GsonFactory.getInstance().getGsonInstance();
		return gson.fromJson(json, type);
	}

	/**
	 * Suited to plain classes only, since TypeToken.get(clazz) carries no generic arguments.
	 */
	public T getData(String json, Class<T> clazz) {

		Gson gson = GsonFactory.getInstance().getGsonInstance();
		return gson.fromJson(json, TypeToken.get(clazz).getType());
	}


	/**
	 * 返回关闭了缓存的HttpUtils
	 */
	public HttpUtils getHttpUtils() {

		HttpUtils httpUtils = new HttpUtils();
		// Expiry 0 plus the disabled cache for GET and POST makes every reply come from the
		// network; sHttpCache is static, so the switch also affects other HttpUtils instances.
		httpUtils.configCurrentHttpCacheExpiry(0);
		HttpUtils.sHttpCache.setEnabled(HttpMethod.GET, false);
		HttpUtils.sHttpCache.setEnabled(HttpMethod.POST, false);

		return httpUtils;
	}
	/**
	 * 用户类
	 * GET请求
	 * @param methodName
	 * @param params
	 * @param isShowLoading
	 * @param callBack
	 */
	public void userSendByGet(String methodName, RequestParams params,
			boolean isShowLoading, RequestCallBack<String> callBack) {
		if (isShowLoading) {
			showLoading();
		}
		// A null params is replaced, so callers with no arguments of their own can pass null.
		if(params==null){
			params = new RequestParams();
		}

		params.addQueryStringParameter("app", "mobile.member");

		params.addQueryStringParameter("act", methodName);
		// Whole seconds: milliseconds divided by 1000 with integer division.
		params.addQueryStringParameter("time", String.valueOf(new Date().getTime()/1000));
		params.addQueryStringParameter("open_id", F.deviceId);
		// sign has to be added last because addVerify reads only the query values present at this
		// point; app, act, time and open_id are covered, and anything added afterwards would not
		// be.
		params.addQueryStringParameter("sign", addVerify(params));
		// send returns at once and the callback runs when the reply arrives; the loading dialog is
		// not closed here.
		getHttpUtils().send(HttpMethod.GET, ServerIp,
				params, callBack);
	}
	/**
	 * 用户任务
	 * GET请求
	 * @param methodName
	 * @param params
	 * @param isShowLoading
	 * @param callBack
	 */
	public void userTaskSendByGet(String methodName, RequestParams params,
			boolean isShowLoading, RequestCallBack<String> callBack) {
		if (isShowLoading) {
			showLoading();
		}
		if(params==null){
			params = new RequestParams();
		}
		
		params.addQueryStringParameter("app", "mobile.paoke_task");
		
		params.addQueryStringParameter("act", methodName);
		params.addQueryStringParameter("time", String.valueOf(new Date().getTime()/1000));
		params.addQueryStringParameter("open_id", F.deviceId);
		params.addQueryStringParameter("sign", addVerify(params));
		getHttpUtils().send(HttpMethod.GET, ServerIp,
				params, callBack);
	}

	/**
	 * 用户订单
	 * GET请求
	 * @param methodName
	 * @param params
	 * @param isShowLoading
	 * @param callBack
	 */
	public void userFunctionSendByGet(String methodName, RequestParams params,
			boolean isShowLoading, RequestCallBack<String> callBack) {
		if (isShowLoading) {
			showLoading();
		}
		if(params==null){
			params = new RequestParams();
		}
		
		params.addQueryStringParameter("app", "mobile.user_task");
		
		params.addQueryStringParameter("act", methodName);
		params.addQueryStringParameter("time", String.valueOf(new Date().getTime()/1000));
		params.addQueryStringParameter("open_id", F.deviceId);
		params.addQueryStringParameter("sign", addVerify(params));
		getHttpUtils().send(HttpMethod.GET, ServerIp,
				params, callBack);
	}

	/**
	 * 商城类
	 * GET请求
	 * @param methodName
	 * @param params
	 * @param isShowLoading
	 * @param callBack
	 */
	public void salesGet(String methodName, RequestParams params,
			boolean isShowLoading, RequestCallBack<String> callBack) {
		if (isShowLoading) {

			showLoading();
		}

		if(params==null){
			params = new RequestParams();
		}
		params.addQueryStringParameter("app", "mobile.activity");
		params.addQueryStringParameter("act", methodName);
		params.addQueryStringParameter("time", String.valueOf(new Date().getTime()/1000));
		params.addQueryStringParameter("open_id", F.deviceId);
		params.addQueryStringParameter("sign", addVerify(params));
		getHttpUtils().send(HttpMethod.GET, ServerIp,
				params, callBack);
	}

	/**
	 * 用户订单
	 * POST请求
	 * @param methodName
	 * @param params
	 * @param isShowLoading
	 * @param callBack
	 */
	public void userFunctionSendByPost(String methodName, RequestParams params,
			boolean isShowLoading, RequestCallBack<String> callBack) {
		if (isShowLoading) {
			showLoading();
		}
		if(params==null){
			params = new RequestParams();
		}
		
		// Although the request is POST, every parameter including sign goes into the query string;
		// body parameters a caller puts in params are not read by addVerify and so are not signed.
		params.addQueryStringParameter("app", "mobile.user_task");
		
		params.addQueryStringParameter("act", methodName);
		params.addQueryStringParameter("time", String.valueOf(new Date().getTime()/1000));
		params.addQueryStringParameter("open_id", F.deviceId);
		params.addQueryStringParameter("sign", addVerify(params));
		getHttpUtils().send(HttpMethod.POST, ServerIp,
				params, callBack);
	}

	/**
	 * 商家类
	 * POST请求
	 * @param methodName
	 * @param params
	 * @param isShowLoading
	 * @param callBack
	 */
	public void shopSendByPost(String methodName, RequestParams params,
			boolean isShowLoading, RequestCallBack<String> callBack) {
		if (isShowLoading) {
			showLoading();
		}
		if(params==null){
			params = new RequestParams();
		}
		
		params.addQueryStringParameter("app", "mobile.store");
		
		params.addQueryStringParameter("act", methodName);
		params.addQueryStringParameter("time", String.valueOf(new Date().getTime()/1000));
		params.addQueryStringParameter("open_id", F.deviceId);
		params.addQueryStringParameter("sign", addVerify(params));
		getHttpUtils().send(HttpMethod.POST, ServerIp,
				params, callBack);
	}

	/**
	 * 商家类
	 * GET请求
	 * @param methodName
	 * @param params
	 * @param isShowLoading
	 * @param callBack
	 */
	public void shopSendByGet(String methodName, RequestParams params,
			boolean isShowLoading, RequestCallBack<String> callBack) {
		if (isShowLoading) {
			showLoading();
		}
		if(params==null){
			params = new RequestParams();
		}
		
		params.addQueryStringParameter("app", "mobile.store");
		
		params.addQueryStringParameter("act", methodName);
		params.addQueryStringParameter("time", String.valueOf(new Date().getTime()/1000));
		params.addQueryStringParameter("open_id", F.deviceId);
		params.addQueryStringParameter("sign", addVerify(params));
		getHttpUtils().send(HttpMethod.GET, ServerIp,
				params, callBack);
	}


	/**
	 * 用户类
	 * POST请求
	 * @param methodName
	 * @param params
	 * @param isShowLoading
	 * @param callBack
	 */
	public void userSendByPost(String methodName, RequestParams params,
			boolean isShowLoading, RequestCallBack<String> callBack) {
		if (isShowLoading) {
			showLoading();
		}
		if(params==null){
			params = new RequestParams();
		}
		params.addQueryStringParameter("app", "mobile.member");
		
		params.addQueryStringParameter("act", methodName);
		params.addQueryStringParameter("time", String.valueOf(new Date().getTime()/1000));
		params.addQueryStringParameter("open_id", F.deviceId);
		params.addQueryStringParameter("sign", addVerify(params));
		getHttpUtils().send(HttpMethod.POST, ServerIp,
				params, callBack);
	}

	/**
	 * One static dialog and view serve every instance, so dismissLoad can close only the most
	 * recently shown loading dialog.
	 */
	private static AlertDialog dialog;
	private static View view;

	public static void dismissLoad() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public static void showLoading() {
		// A dialog still on screen is closed first so repeated calls don't stack loading dialogs.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		view = LayoutInflater.from(_context).inflate(
				R.layout.application_loading, null);

		dialog = new AlertDialog.Builder(_context).create();
		dialog.setCancelable(true);
		// A freshly created dialog is not showing, so this block always runs; setting the content
		// after show replaces the layout the AlertDialog installs when it is first shown.
		if (!dialog.isShowing()) {
			dialog.show();
			dialog.getWindow().setContentView(view);
		}
	}



	/**
	 * 生成签名：参数值排序拼接后加盐取MD5
	 * 
	 * @return
	 */
	private String addVerify(RequestParams params) {
		// Only the values are signed, not the keys. They are sorted, joined with no separator,
		// given the fixed suffix and hashed with MD5. For the values "login", "abc" and "1" the
		// sorted join is "1abclogin", so the server must sort the same way.
		String verify = "";
		List<String> mList = new ArrayList<String>();
		for (NameValuePair np : params.getQueryStringParams()) {
			mList.add(np.getValue());
		}
		String[] params_ = mList.toArray(new String[0]);
		for (int i = 0; i < params_.length; i++) {
			verify += params_[i];
		}

		Log.e("sort_before", verify);
		// String order compares UTF-16 code units, so digits come before uppercase letters and
		// uppercase comes before lowercase.
		Arrays.sort(params_);
		verify = "";
		for (int i = 0; i < params_.length; i++) {
			verify += params_[i];
		}
		Log.e("srot_after", verify);
		try {
			verify = Md5.md5(verify + "SIGN_SALT_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verify;
	}

	/**
	 * 名称：getVerify 描述：返回签名字符串
	 * 
	 * @param params
	 * @param dateStr
	 * @return
	 */
	public String getVerify(RequestParams params, String dateStr) {
		// Changes the given params (or a new set when null) by adding time and open_id, then signs
		// them. No app or act value is added, so the signature covers only the caller's values and
		// these two.
		if (params == null) {

			params = new RequestParams();
		}
		params.addQueryStringParameter("time", dateStr);
		params.addQueryStringParameter("open_id", F.deviceId);
		return addVerify(params);
	}

	/**
	 * Removes every whitespace character and gives "" for null; for example " 138 0000\n" becomes
	 * "1380000".
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("[\\s\t\r\n]");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
}
