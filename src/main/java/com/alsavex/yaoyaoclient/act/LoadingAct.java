/*
 * Runs the startup screen. After a background task finishes, it asks the server for config, and
 * the reply decides whether to offer an update or move on. A differing version string shows a
 * dialog whose buttons either continue through next() or download the new package to external
 * storage and hand it to the system installer. next() sends a first launch to WelcomeAct after
 * setting a saved flag. Otherwise it restores saved login data and either opens AgFrame directly
 * or logs in by mobile number first. The network helpers and versionInfoReturn are fields that
 * each request reassigns and its callbacks read back.
 */
package com.alsavex.yaoyaoclient.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.mcommons.ToastShow;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.bean.ConfigReturn;
import com.alsavex.yaoyaoclient.bean.UserReturn;
import com.alsavex.yaoyaoclient.dialog.RTipDialog;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.utils.SharedPreferencesHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoadingAct extends MActivity {
	
	
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_loading);
		ViewUtils.inject(this);
		// The task only delays the config request: checkVersion runs from onPostExecute, on the UI
		// thread, after the background loop ends.
		new LoadingAsyncTask().execute(new Void[]{ null }) ;
	}
	/**
	 * 异步加载
	 */
	private class LoadingAsyncTask extends AsyncTask<Void,Integer,Void> {
		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			int index = 0 ;
			// Publishes the values 0 to 2999; onProgressUpdate does nothing with them, so the loop
			// only spends time before onPostExecute fires.
			while( index < 3000 ) {
				publishProgress(index++) ;				
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			checkVersion() ;
		}
	}
	/**
	 * Recreated by getVersion, checkVersion and downLoadNewVersion; their callbacks call getData
	 * through this field, so they use whichever instance was assigned last.
	 */
	private NetUtil<ConfigReturn> netUtil ;
	/**
	 * Assigned in autoLogin, whose success callback parses the login reply through it.
	 */
	private NetUtil<UserReturn> _netUtil ;
	/**
	 * Full path of the package being downloaded; both install branches build the file URI from
	 * this field, not from the callback's File.
	 */
	private String versionApk;
	/**
	 * Latest parsed config or version reply; the dialog click handlers read it later to get the
	 * download address.
	 */
	protected ConfigReturn versionInfoReturn;
	
	/**
	 * Optional-update dialog built in checkVersion; its download button passes it to
	 * downLoadNewVersion so the progress text is shown inside it.
	 */
	protected RTipDialog canUpdate;
	/**
	 * 获取客户端版本信息
	 */
	private void getVersion() {
		// Sends getVersion with type 1 and source 1, then compares the part before the first dot,
		// which must match, and the rest, which only prompts.
		netUtil = new NetUtil<ConfigReturn>(this);
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("type", "1");
		rp.addQueryStringParameter("source", "1");
		netUtil.userSendByGet("getVersion", rp, false,
				new RequestCallBack<String>() {
			private RTipDialog canUpdate;
			private RTipDialog mustUpdate;
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.Toast(LoadingAct.this,
						LoadingAct.this.getResources().getString(R.string.login_faild));
			}
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				versionInfoReturn = netUtil.getData(
						responseInfo.result,
						new TypeToken<ConfigReturn>() {
						}.getType());
				if (ReturnDataStateCheck.check(LoadingAct.this,
						versionInfoReturn)) {
					// 获取 当前版本 和 远程版本 的主版本号
					if (F.version != null && F.version.length() > 0) {
						// Example: local "2.3" gives index 1, major "2" and rest ".3". Server
						// "3.0" has major "3", so the forced dialog shows; server "2.4" differs
						// only in ".4", so the optional dialog shows.
						int index_local = F.version.indexOf(".");
						F.version.indexOf(".");
						int index_server = versionInfoReturn.getVersions()
								.getPversion().indexOf(".");
						versionInfoReturn.getVersions().getPversion()
								.indexOf(".");
						// If either version has no dot, no dialog appears and this callback never
						// reaches next().
						if (-1 != index_local && -1 != index_server) {
							String must_update_local = F.version
									.substring(0, index_local);
							String can_update_local = F.version
									.substring(index_local, F.version.length());
							String must_update_server = versionInfoReturn
									.getVersions().getPversion()
									.substring(0, index_server);
							String can_update_server = versionInfoReturn
									.getVersions()
									.getPversion()
									.substring(
											index_server,
											versionInfoReturn
											.getVersions()
											.getPversion()
											.length());

							if (!must_update_local
									.equals(must_update_server)) {
								// The forced dialog has only a download action, so no path from it
								// leads to next().
								mustUpdate = new RTipDialog(LoadingAct.this, "客户端有更新,请更新后使用~",
										new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										downLoadNewVersion(
												mustUpdate,
												versionInfoReturn
												.getVersions()
												.getApp_address());
									}
								},false);
								mustUpdate.show();
							} else if (!can_update_local
									.equals(can_update_server)) {
								// First listener continues startup, second starts the download
								// into this dialog.
								canUpdate = new RTipDialog(LoadingAct.this,
										"客户端有更新,是否更新?",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												next();
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												downLoadNewVersion(
														canUpdate,
														versionInfoReturn
														.getVersions()
														.getApp_address());
											}
										},false);
								canUpdate.show();
							}
						}
					}
				} else {
					ToastShow.Toast(LoadingAct.this, "版本检测失败~");
				}
			}

		});
	}
	/**
	 * 功能描述 检测版本
	 */
	private void checkVersion() {
		// Sends getConfig with type 1 and source 3; on failure only a toast appears, so the
		// loading screen stays open.
		netUtil = new NetUtil<ConfigReturn>(this);
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("type", "1");
		rp.addQueryStringParameter("source", "3");
		netUtil.userSendByGet("getConfig", rp, false,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.Toast(LoadingAct.this,
						"连接失败请检查网络");
			}
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				versionInfoReturn = netUtil.getData(responseInfo.result,
						new TypeToken<ConfigReturn>() {
						}.getType());
				if (ReturnDataStateCheck.check(LoadingAct.this,
						versionInfoReturn)) {
					// With no version data, the comparison is skipped and help_phone is not copied
					// into F.serverPhone.
					if( versionInfoReturn.getVersions()==null ) {
						next();
					}else {
						String serverVersion = versionInfoReturn.getVersions().getPversion() ; 
						F.serverPhone = versionInfoReturn.getHelp_phone(); 
						// A missing or empty local or server version counts as up to date and
						// startup continues.
						if (F.version!=null&&F.version.length()>0&&serverVersion!=null&&serverVersion.length()>0) {
							// Exact string comparison, so "2.3" against "2.3.1" prompts, and so
							// does any server value that is merely different.
							if (!F.version.equals(serverVersion)) {
								canUpdate = new RTipDialog(LoadingAct.this, versionInfoReturn.getVersions().getReason()+",是否更新?",
										new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										next();
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										downLoadNewVersion(
												canUpdate,
												versionInfoReturn
												.getVersions()
												.getApp_address());
									}
								},false);
								canUpdate.show();
							} else {
								next();
							}
						} else {
							next();
						}
					}
				} else {
					// Shows the server's own result message and does not continue startup.
					ToastShow.Toast(LoadingAct.this,
							versionInfoReturn.getResult().getMessage());
				}
			}
		});
	}
	/**
	 * 功能描述 下载新版本
	 *
	 * @param dialog
	 * @param updatePath
	 */
	private void downLoadNewVersion(final RTipDialog dialog,
			String updatePath) {
		// The mount check comes first because getSDPath only resolves a directory when storage is
		// mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(LoadingAct.this, "未检测到SD卡,无法下载~", Toast.LENGTH_LONG).show();
			return;
		}
		// File name is RunningCallers_ plus the pattern yy_MM_dd_hh_mm_ss, so each attempt within
		// a different second gets a new file; hh is the 12-hour hour.
		versionApk = getSDPath()
				+ "RunningCallers_"
				+ new SimpleDateFormat("yy_MM_dd_hh_mm_ss").format(new Date())
				+ ".apk";
		netUtil = new NetUtil<ConfigReturn>(this);
		netUtil.getHttpUtils().download(updatePath, versionApk,true, true,
				new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseinfo) {
				dialog.dismiss();
				// Opens the system package installer on the saved file, then closes this screen.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(
						Uri.fromFile(new File(versionApk)),
						"application/vnd.android.package-archive");
				startActivity(i);
				finish();
			}
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Integer division gives whole units of 1000 bytes, e.g. 2,500,000 of 5,000,000
				// bytes reads "2500 / 5000KB".
				dialog.setContent(current / 1000 + " / " + total / 1000
						+ "KB");
			}
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error,
					String msg) {
				// HTTP 416 means the requested range cannot be served; here it is treated as the
				// file already being complete, so it installs just as on success.
				if (error.getExceptionCode() == 416) {
					// 文件已存在，执行安装操作，安装后退出程序
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(
							Uri.fromFile(new File(versionApk)),
							"application/vnd.android.package-archive");
					startActivity(i);
					finish();
				} else {
					Toast.makeText(LoadingAct.this, "下载失败,请重试~", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// 判断sd卡是否存在
		if (sdCardExist) {
			// 获取根目录
			sdDir = Environment.getExternalStorageDirectory();
		}
		// Appends "/YAOYAO/" with a trailing slash, so callers add a file name directly.
		return sdDir.toString() + "/YAOYAO/";
	}
	
	private void next() {
		// Reads a boolean stored under the name isLoaded; the cast expects the helper to return a
		// Boolean.
		boolean isLoaded = (Boolean) SharedPreferencesHelper.getData("isLoaded","isLoaded", SharedPreferencesHelper.BOOLEAN, LoadingAct.this) ;
		// First launch writes the flag as true before WelcomeAct opens, so later launches skip the
		// welcome pages; this activity is not finished on this path.
		if( !isLoaded ) {
			Intent intent = new Intent(getApplicationContext(),
					WelcomeAct.class);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("isLoaded", true);
			SharedPreferencesHelper.putData("isLoaded", map, LoadingAct.this);
			startActivity(intent);
		}else {
			// Loads saved login into F's static fields; an empty F.MOBILE means no stored user.
			F.getLoginData(LoadingAct.this);
			if (F.MOBILE == null || "".equals(F.MOBILE)) {
				finish();
				IntentUtil.go(LoadingAct.this, AgFrame.class);
			} else {
				autoLogin(LoadingAct.this, F.MOBILE);
			}
		}
	}
	
	/**
	 * 功能描述 自动登录
	 *
	 * @param context
	 */
	public void autoLogin(final Context context, String mobile) {
		// An empty number returns without navigating anywhere.
		if (mobile == null || "".equals(mobile)) {
			return;
		}
		_netUtil = new NetUtil<UserReturn>(context);
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("mobile", mobile);
		rp.addQueryStringParameter("source", F.UserType);
		// Every outcome opens AgFrame. Only a reply that passes the check first stores the user in
		// F, saves login data and turns on push.
		netUtil.userSendByGet("login", rp, false,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.Toast(context,
						context.getResources().getString(R.string.login_faild));
				IntentUtil.go(LoadingAct.this, AgFrame.class);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserReturn res = _netUtil.getData(responseInfo.result,
						new TypeToken<UserReturn>() {
				}.getType());
				if (ReturnDataStateCheck.check(context, res)) {
					F.USERID = res.getUser().getUser_id() + "";
					F.MOBILE = res.getUser().getPhone_mob();
					F.user = res.getUser();
					F.setLoginData(context);
					F.turnOnPush(context);
					LoadingAct.this.finish();
					IntentUtil.go(LoadingAct.this, AgFrame.class);
					ToastShow.Toast(context,
							context.getResources().getString(
									R.string.login_successful));
				} else {
					IntentUtil.go(LoadingAct.this, AgFrame.class);
				}
			}
		});
	}
	
}
