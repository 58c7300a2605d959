/*
 * A dialog that offers an app update and downloads and installs it. Built from an update message,
 * it prompts at once; built with state 1, it sends request L100022 through loadData, and
 * disposeMessage either reports the app is current or sets up the download. Submit starts the
 * DownloadFile when external storage is mounted. Progress callbacks post setProcess to the UI
 * handler, which moves the bar and installs the package once the download finishes. Cancel stops
 * any download and, in type 0, also closes the app through F.close.
 */
package com.alsavex.yaoyaoclient.widget;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mdx.mobile.Frame;
import com.mdx.mobile.dialogs.MDialog;
import com.mdx.mobile.manage.DownloadFile;
import com.mdx.mobile.manage.Updateone;
import com.mdx.mobile.mcommons.NetFile;
import com.mdx.mobile.server.FileDwonRead;
import com.mdx.mobile.server.Son;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.ActWelcome;
import com.wjwl.ald.data.SoftUpdate;

public class SelfUpdate extends MDialog {

	private Button cancel, submit;

	private View mProgressBar;

	/**
	 * Created on the constructing thread; progress callbacks post to it so that bar updates run
	 * there.
	 */
	private Handler handle = new Handler();
	private setProcess setp = new setProcess();

	private TextView text;

	private View mPress;

	private ProgressBar mProgress;

	private View mshowText;

	private DownloadFile down;

	private String url = "";

	private NetFile net;

	/**
	 * 0 when built from an update message, otherwise the state passed in; 1 starts a version
	 * check.
	 */
	private int type = 0;

	private ActWelcome startact;

	public SelfUpdate(Activity context, SoftUpdate.Msg_SoftUpdate.Msg_update one) {
		super(context, R.style.Dialog);
		init(context, one, 0);
		if (context instanceof ActWelcome)
			startact = (ActWelcome) context;
	}

	public SelfUpdate(Activity context, int state) {
		super(context, R.style.Dialog);
		init(context, null, state);
		if (context instanceof ActWelcome)
			startact = (ActWelcome) context;
	}

	private void init(Activity context, SoftUpdate.Msg_SoftUpdate.Msg_update one, int state) {
		setNetFile(one);
		type = state;
		mcreate();
	}

	private void setNetFile(SoftUpdate.Msg_SoftUpdate.Msg_update one) {
		// A new DownloadFile is created on every call. net is set only when an update message is
		// present, so in check mode it stays null until disposeMessage supplies one.
		down = new DownloadFile(getContext(), false, 1);
		if (one != null) {
			// The download URL is the configured base uUrl plus the message's download path.
			url = Frame.INITCONFIG.uUrl + one.getDownloadadd();
			net = new NetFile(one.getAppname(), url, one.getAppid(),
					one.getPkgname(), one.getAppversion(), one.getIocadd(),
					new FileDwonRead.ProgressListener() {

						private static final long serialVersionUID = 1L;

						@Override
						public void onProgress(long arg0, long arg1, int arg2) {
							// The callback's arguments are ignored; setProcess reads progress from
							// net itself.
							handle.post(setp);

						}

					});
		}
	}

	public class setProcess implements Runnable {

		@Override
		public void run() {
			mProgress.setMax(100);
			// Multiplying by 1.0 avoids integer division, e.g. 3,000,000 of 12,000,000 bytes gives
			// 0.25 * 100 = 25.
			mProgress.setProgress((int) (net.getFile().getNlength() * 1.0
					/ net.getFile().getLength() * 100));

			// 下载完成后安装
			if (net.getFile().getDownstate() == 4) {
				// After launching the installer, the dialog closes and, if hosted by ActWelcome,
				// calls its dataLoad with {1}.
				Frame.install(getContext(), net.getApk().getPath());
				cancel();
				dismiss();
				if (getContext() instanceof ActWelcome) {
					((ActWelcome) getContext()).dataLoad(new int[] { 1 });
				}
			}
		}

	}

	@Override
	public void showLoad() {
		// While the check runs, a spinner shows and submit is hidden.
		mProgressBar.setVisibility(View.VISIBLE);
		text.setText("正在检测版本,请稍候!");
		submit.setVisibility(View.INVISIBLE);

	}

	@Override
	public void closeLoad() {
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Left empty; the layout is built by mcreate, which init calls from the constructors.
	 */
	@Override
	public void create() {

	}

	public void mcreate() {
		setContentView(R.layout.update);
		submit = (Button) findViewById(R.update.bt_submit);
		text = (TextView) findViewById(R.update.text);
		cancel = (Button) findViewById(R.update.bt_cancel);
		mProgressBar = findViewById(R.update.progressBar);
		mPress = findViewById(R.update.updatepress);
		mProgress = (ProgressBar) findViewById(R.update.progress);
		mshowText = findViewById(R.update.showText);
		submit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download starts only if external storage is mounted; otherwise a toast
				// reports the SD card is unavailable.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					mshowText.setVisibility(View.GONE);
					mPress.setVisibility(View.VISIBLE);
					submit.setVisibility(View.INVISIBLE);
					down.download(net);
				} else {
					Toast.makeText(getContext(), "当前SD卡不可用", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				dismiss();
				if (net != null)
					net.stop();
				// Declining an offered update (type 0) closes the app.
				if (type == 0)
					F.close();
			}
		});
		if (type == 1) {
			DataLoad(null);
		} else
			text.setText("有新版本,是否更新!");
	}

	public void DataLoad(int[] page) {
		// Sends the package name as a quoted literal and F.version as the app version; the
		// response is parsed into a Msg_update builder.
		Updateone one = new Updateone(
				"L100022", new String[][] {
						{ "pkgname", "'com.xcds.appk.changgou'" },
						{ "appversion", "" + F.version } }, 0,
				SoftUpdate.Msg_SoftUpdate.Msg_update.newBuilder());
		loadData(new Updateone[] { one });

	}

	@Override
	public void disposeMessage(Son son) {
		if (son.mgetmethod.equals("L100022")) {
			SoftUpdate.Msg_SoftUpdate.Builder ub = (SoftUpdate.Msg_SoftUpdate.Builder) son.build;
			// Error code 0 means no newer version. Cancel is then replaced by a handler that only
			// dismisses, without stopping a download or closing the app.
			if (ub.getErrorcode() == 0) {
				text.setText("已经是最新版本!");
				cancel.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancel();
						dismiss();
					}
				});
			} else {
				text.setText("有新版本,是否更新!");
				submit.setVisibility(View.VISIBLE);
				// Otherwise the first update entry becomes the NetFile, and submit is shown so the
				// user can start the download.
				setNetFile(ub.getUpdate(0));
			}
		}
	}

}
