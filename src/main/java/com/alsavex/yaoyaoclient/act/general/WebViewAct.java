/*
 * Shows one web page in an embedded WebView, taking its address from the intent extra "url" and
 * its header title from the extra "from". create() injects the views, then setData() configures
 * the WebView and starts the load; HelloWebViewClient keeps every link the page follows inside
 * this same view. The back key walks the page history before leaving the activity. Pause, resume
 * and stop are passed on to the WebView, and onDestroy detaches and destroys it.
 */
package com.alsavex.yaoyaoclient.act.general;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.server.Son;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

/**
 * 
 * 其它 -> WebView
 * 
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
@SuppressWarnings("unused")
public class WebViewAct extends MActivity {

	/** 标题 */
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;
	/** WebView */
	@ViewInject(R.id.wv_content)
	private WebView wv_content;
	// Parent layout of wv_content; onDestroy removes the WebView from it before destroying the
	// view.
	@ViewInject(R.id.li_content)
	private LinearLayout li_content;

	// Header title text, read from the "from" extra and set to "" when that extra is absent.
	private String from;

	/**
	 * 创建
	 * 
	 * @param savedInstanceState
	 */
	@SuppressWarnings("deprecation")
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web_view);
		setId("WebViewAct");
		ViewUtils.inject(this);
		// Must come after ViewUtils.inject, because setData uses the injected wv_content; the
		// intent must carry extras, or getExtras() yields null here.
		setData(getIntent().getExtras().getString("url"));

		from = getIntent().getExtras().getString("from", "");

		// The header shows the back text plus the "from" title, and this activity is passed to the
		// widget.
		ghw_head.showBackButtonAndTitle(getResources().getString(R.string.back), true, from, this);
	}

	/**
	 * 配置WebView并加载网页
	 * 
	 * @param url
	 *            网页地址
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({"SetJavaScriptEnabled"})
	public void setData(String url) {
		wv_content.getSettings().setPluginState(WebSettings.PluginState.ON);
		wv_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_content.getSettings().setAllowFileAccess(true);
		wv_content.getSettings().setDefaultTextEncodingName("UTF-8");
		wv_content.getSettings().setBlockNetworkImage(false);
		wv_content.getSettings().setBlockNetworkLoads(false);
		wv_content.getSettings().setDomStorageEnabled(true);
		wv_content.getSettings().setSupportMultipleWindows(true);

		wv_content.getSettings().setJavaScriptEnabled(true);
		// With this client set, navigations go back into wv_content instead of being handed to
		// another app.
		wv_content.setWebViewClient(new HelloWebViewClient());
		wv_content.setWebChromeClient(new MyChormWebViewClient());
		wv_content.loadUrl(url);
	}

	// Only calls the superclass, so windows the page asks for get the default handling.
	private class MyChormWebViewClient extends WebChromeClient {
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
	}

	/**
	 * 
	 * Web引擎
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the new address in the same view and returns true to mark the navigation as
			// handled here.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * 处理消息
	 * 
	 * @param son
	 *            消息
	 */
	public void disposeMessage(Son son) throws Exception {
		super.disposeMessage(son);
	}

	/**
	 * 处理消息
	 * 
	 * @param cmd
	 *            指令
	 * @param data
	 *            数据
	 */
	public void disposeMsg(int cmd, Object data) {
		super.disposeMsg(cmd, data);
		// With no cases, every command gets only the base class handling above.
		switch (cmd) {
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = false;
		// The back key consumes page history first: after following two links, two presses go back
		// one page each, and the third press goes to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) {
			wv_content.goBack();
			value = true;
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}

	protected void onPause() {
		super.onPause();
		wv_content.onPause();
	}

	protected void onResume() {
		super.onResume();
		wv_content.onResume();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any load still in progress is halted once the activity is no longer visible.
		wv_content.stopLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is detached from its parent and its children removed before destroy(), since
		// the view cannot be used afterwards.
		li_content.removeView(wv_content);
		wv_content.removeAllViews();
		wv_content.destroy();
	}
}
