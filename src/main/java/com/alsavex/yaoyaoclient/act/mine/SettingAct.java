/*
 * Settings screen that offers three actions: a version check, an about page and a message page.
 * The about and message actions build a signed URL from query values, a seconds timestamp and
 * F.deviceId, and open it in WebViewAct. The version check fetches the server config and compares
 * its version string with F.version. On a mismatch it shows a dialog whose confirm button
 * downloads the APK to external storage, checks the file's package name and signatures against the
 * installed app, and then starts the installer and closes the screen. netUtil is recreated for
 * each action, and versionApk carries the download path from the start of the download to its
 * callbacks.
 */
package com.alsavex.yaoyaoclient.act.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.mcommons.ToastShow;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.general.WebViewAct;
import com.alsavex.yaoyaoclient.bean.ConfigReturn;
import com.alsavex.yaoyaoclient.dialog.RTipDialog;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

/**
 * 系统设置页面
 */
public class SettingAct extends MActivity{
	
	/**
	 * Filled by ViewUtils.inject in create and used as the header's back label and title.
	 */
	@ResInject(id = R.string.back, type = ResType.String)
	private String back;
	
	@ResInject(id = R.string.setting, type = ResType.String)
	private String setting;
	
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;
	
	/**
	 * 网络工具类
	 */
	private NetUtil<ConfigReturn> netUtil;
	
	/**返回数据*/
	protected ConfigReturn versionInfoReturn;
	/**安装包保存的路径*/
	private String versionApk;
	
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.setting_act_layout);
		// Injection must run after setContentView so the annotated views exist in the inflated
		// layout, and before the header call below, which would otherwise use a null ghw_head.
		ViewUtils.inject(this);
		ghw_head.showBackButtonAndTitle(back, true, setting, this);
	}
	
	/**
	 * One handler serves all three entries; the two web entries pass the tapped view's text as
	 * "from", so those views must be TextViews.
	 */
	@OnClick({ R.id.tv_check_version, R.id.tv_about_us, R.id.tv_live_msg})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.tv_check_version:
			checkVersion();
			break;
		case R.id.tv_about_us:
			RequestParams params_ = new RequestParams();
			netUtil = new NetUtil<ConfigReturn>(this);
			
			// These values repeat the app and act written into the URL below, and the sign is
			// computed from these params, so the two must be changed together.
			params_.addQueryStringParameter("app", "touch.paokeApply");
			params_.addQueryStringParameter("act", "useraboutus");
			
			// Unix time in seconds as a string, for example 1234567 ms gives "1234"; the same
			// string goes into the URL and into getVerify so the sign matches the time sent.
			String dateStr_ = String.valueOf(new Date().getTime() / 1000);
			
			IntentUtil
			.getInstance()
			.build(this, WebViewAct.class)
			.addStringParams(
					"url",
					NetUtil.WebHost + "?app=touch.paokeApply&act=useraboutus&time="+ dateStr_
							+ "&open_id=" + F.deviceId + "&sign="
							+ netUtil.getVerify(params_, dateStr_)
					).addStringParams("from", ((TextView)v).getText().toString()).start();
			break;
		case R.id.tv_live_msg:
			// If F.checkLogin returns false, this branch opens nothing.
			if (F.checkLogin(this)) {
				RequestParams params = new RequestParams();
				netUtil = new NetUtil<ConfigReturn>(this);
				
				params.addQueryStringParameter("app", "touch.paokeApply");
				params.addQueryStringParameter("act", "liveMsg");
				// user_id is part of the signed params and is also appended to the URL after the
				// sign.
				params.addQueryStringParameter("user_id",String.valueOf(F.user.getUser_id()));
				
				String dateStr = String.valueOf(new Date().getTime() / 1000);
				
				IntentUtil
				.getInstance()
				.build(this, WebViewAct.class)
				.addStringParams(
						"url",
						NetUtil.WebHost + "?app=touch.paokeApply&act=liveMsg&time="+ dateStr
								+ "&open_id=" + F.deviceId + "&sign="
								+ netUtil.getVerify(params, dateStr)+"&user_id="+F.user.getUser_id()
						).addStringParams("from", ((TextView)v).getText().toString()).start();
				
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检查版本更新
	 */
	private void checkVersion() {
		netUtil = new NetUtil<ConfigReturn>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "1");
		params.addQueryStringParameter("source", "3");
		
		// Requests "getConfig" with type "1" and source "3"; the response carries the server
		// version and the APK address.
		netUtil.userSendByGet("getConfig", params, false, new RequestCallBack<String>() {
			// Kept on the callback so the confirm listener can pass this same dialog to
			// downLoadNewVersion, which writes progress into it and dismisses it.
			private RTipDialog canUpdate;
			@Override
			public void onFailure(HttpException exception, String reason) {
				ToastShow.Toast(
						SettingAct.this,
						getResources()
						.getString(R.string.login_faild));
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Stored in the activity field so the confirm listener can still read the APK
				// address when it is tapped later.
				versionInfoReturn = netUtil.getData(responseInfo.result, new TypeToken<ConfigReturn>(){}.getType());
				if (ReturnDataStateCheck.check(SettingAct.this,versionInfoReturn)) {
					
					// 服务器安卓最新线上版本
					String serverVersion = versionInfoReturn.getVersions().getPversion();
					// If either version string is null or empty, no dialog and no toast appear.
					if(F.version != null && F.version.length() > 0 && serverVersion != null && serverVersion.length() > 0){
						// Plain string inequality rather than ordering, so any difference offers
						// the update, including a server version lower than the local one.
						if (!F.version.equals(serverVersion)) {
							// 检测到客户端有更新提示用户更新客户端
							canUpdate = new RTipDialog(SettingAct.this,
									"客户端有更新,是否更新?", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											downLoadNewVersion(canUpdate,versionInfoReturn.getVersions().getApp_address());
										}
									}, false);
							canUpdate.show();
						}else{
							ToastShow.Toast(SettingAct.this, "已经是最新版本");
						}
					}
				} else {
					// Reached when ReturnDataStateCheck rejects the parsed response.
					ToastShow.Toast(SettingAct.this, "版本检测失败~");
				}
			}
		});
	}
	
	/**
	 * 下载apk包
	 * @param dialog
	 * @param updatePath
	 */
	private void downLoadNewVersion(final RTipDialog dialog,String updatePath) {
		// The APK is written under getSDPath, so the download is refused when external storage is
		// not mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(SettingAct.this, "未检测到SD卡,无法下载~", Toast.LENGTH_LONG).show();
			return;
		}
		// Timestamped file name under the YAOYAO directory; kept in versionApk so the callbacks
		// below check and install the same path.
		versionApk = getSDPath() + "RunningCallers_" + new SimpleDateFormat("yy_MM_dd_hh_mm_ss").format(new Date())+".apk";
		netUtil = new NetUtil<ConfigReturn>(this);
		netUtil.getHttpUtils().download(
				updatePath,
				versionApk,
				true,
				// true:断点续传
				true, // true:如果从请求返回信息中获取到文件名，下载完成后自动重命名。
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The dialog closes before the check, so it goes away whether or not
						// installation follows.
						dialog.dismiss();
						// Installation goes ahead only when the file's package name and signature
						// set match the running app.
						if (!isSignedAsThisApp(versionApk)) {
							Toast.makeText(SettingAct.this,
									"下载失败,请重试~", Toast.LENGTH_LONG)
									.show();
							return;
						}
						// ACTION_VIEW with the APK MIME type hands the file to the system
						// installer; the screen then finishes.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(versionApk)),
								"application/vnd.android.package-archive");
						startActivity(intent); // 安装新版本
						finish(); // 关闭当前页面
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Sizes are shown in thousands of bytes using integer division, for
						// example current 2500000 and total 5000000 show "2500 / 5000KB".
						dialog.setContent(current/1000 + " / " + total/1000 + "KB");
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// 416：断点文件已存在，直接安装
						if (arg0.getExceptionCode() == 416 && isSignedAsThisApp(versionApk)) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(new File(versionApk)),
									"application/vnd.android.package-archive");
							startActivity(intent); // 安装新版本
							finish(); // 关闭当前页面
						} else {
							Toast.makeText(SettingAct.this,
									"下载失败,请重试~", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
	}
	
	/**
	 * 判断安装包与当前应用的包名和签名是否一致
	 */
	private boolean isSignedAsThisApp(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			// getPackageArchiveInfo returns null for a file it cannot parse, which leads to false
			// below.
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Both signature arrays must be present and non-empty, and the package names must
			// match.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || installed.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Compared as sets, so order and repeated entries do not matter; any exception above
			// also yields false.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 获取SD卡下的 YAOYAO 目录路径，目录后带 "/"
	 */
	public String getSDPath() {
		File sdDir = null;
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// 获取SDCard 外部存储器目录
			sdDir = Environment.getExternalStorageDirectory();
		}
		// The path ends in a slash so callers can append a file name directly.
		return sdDir.toString() + "/YAOYAO/";
	}
}
