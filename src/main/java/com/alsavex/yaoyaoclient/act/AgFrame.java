/*
 * Main screen group that hosts the orders and mine child activities inside al_content and switches
 * between them from the bottom radio group, letting them show only after F.checkLogin passes. It
 * starts AMap location updates in create, writes each fix into F.lat and F.lon, and releases the
 * manager in destroy. Whether F.user is set decides which of two panels is visible, both in create
 * and on every resume, while getIdentifyInfo can refine them from the store application status.
 * Back moves to the orders tab first, then needs two presses within 2000 ms, tracked by the static
 * ExitHelp flag, before F.onBackground runs.
 */
package com.alsavex.yaoyaoclient.act;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.mdx.mobile.activity.MActivityGroup;
import com.mdx.mobile.mcommons.ToastShow;
import com.mdx.mobile.widget.AMLayout;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.mine.MineAct;
import com.alsavex.yaoyaoclient.act.order.MyOrderAct;
import com.alsavex.yaoyaoclient.act.post.PostTypeSelector;
import com.alsavex.yaoyaoclient.act.user.LoginAct;
import com.alsavex.yaoyaoclient.bean.StoreApplyInfoReturn;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.utils.WindowSizeUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <b>主页</b>
 * */
public class AgFrame extends MActivityGroup implements AMapLocationListener {
	/**
	 * Passed to setContentLayout in create before any child is added.
	 */
	@ViewInject(R.id.al_content)//主要内容部分
	private AMLayout al_content;

	@ViewInject(R.id.rg_menu)
	private RadioGroup rg_menu;// 底部菜单

	/**
	 * Set from the getStoreApply response in getIdentifyInfo; null until that request succeeds.
	 */
	protected StoreApplyInfoReturn storeApplyInfo;
	private NetUtil<StoreApplyInfoReturn> storeApplyInfoNetUtil;

	/**
	 * Created in initLocation and released in destroy.
	 */
	private LocationManagerProxy aMapLocManager;
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;
	@ViewInject(R.id.btn_refresh)
	private Button btn_refresh;
	@ViewInject(R.id.re_unidentify)
	private RelativeLayout re_unidentify;
	@ViewInject(R.id.re_identify)//识别
	private RelativeLayout re_identify;

	@Override
	protected void create(Bundle savedInstanceState) {

		setContentView(R.layout.ag_frame);
		setId("AgFrame");
		// Injection must come before every use below, since al_content, rg_menu and the panels
		// stay null until it runs.
		ViewUtils.inject(this);

		setContentLayout(al_content);//内容部分

		Intent c_order = new Intent(this, MyOrderAct.class)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Each child is registered under a radio button id, which is the key later passed to
		// setCurrent.
		addChild(R.id.rb_check_order, "check_order", c_order);//订单
		Intent mine = new Intent(this, MineAct.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		addChild(R.id.rb_mine, "mine", mine);//我的

		//推送,当前界面切换到订单界面
		if (getIntent().getExtras() != null) {
			// A launch with extra ispush true shows the orders child; a missing key reads as
			// false.
			if (getIntent().getExtras().getBoolean("ispush"))
			    setCurrent(R.id.rb_check_order);
		}


		// This runs after the push case, so whenever a button is already checked (-1 means none)
		// its child is what ends up shown.
		int nowCheckedRadioId = rg_menu.getCheckedRadioButtonId();
		if (nowCheckedRadioId != -1) {
			setCurrent(nowCheckedRadioId);
		}

		initLocation();

		re_unidentify.setVisibility(F.user != null ? View.GONE : View.VISIBLE);
		re_identify.setVisibility(F.user != null ? View.VISIBLE : View.GONE);


		F.width=WindowSizeUtil.getWindowsWidth(this);

	}


	/**
	 * 初始化定位服务
	 * */
	private void initLocation() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks the lbs provider for updates no more often than every 5000 ms or 50 m of movement,
		// delivered to onLocationChanged(AMapLocation).
		aMapLocManager.requestLocationUpdates("lbs", 5000, 50, this);
	}

	@Override
	public void destroy() {
		// Updates are removed before the proxy is released.
		aMapLocManager.removeUpdates(this);
		aMapLocManager.destory();
	}


	@Override
	public void disposeMsg(int what, Object obj) {
		switch (what) {

		default:
			break;
		}
	}

	@OnRadioGroupCheckedChange(R.id.rg_menu)
	public void onRadioGroupCheckedChangeListener(RadioGroup group,
			int checkedId) {
		// Orders and mine need F.checkLogin to return true; when it returns false setCurrent is
		// skipped and the shown child stays as it was. Other ids switch at once.
		switch (rg_menu.getCheckedRadioButtonId()) {
		case R.id.rb_check_order:// 订单
			if (F.checkLogin(this))
			    setCurrent(checkedId);
			break;

		case R.id.rb_mine:// 我
			if (F.checkLogin(this))
			    setCurrent(checkedId);
			break;
		default:
			setCurrent(checkedId);
			break;
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Checking the orders button fires the checked-change listener above, which does the
			// switch; true tells the caller the key was handled.
			if (rg_menu.getCheckedRadioButtonId() != R.id.rb_check_order) {
				rg_menu.check(R.id.rb_check_order);
			} else {
				close();
			}
			return true;
		}
		return false;
	}


	@OnClick(value = { R.id.btn_submit,R.id.btn_refresh })
	public void _onClick(View v) {

		switch (v.getId()) {


			case R.id.btn_submit://我要发单

				IntentUtil.go(this, PostTypeSelector.class);

				break;

			// Opens LoginAct whatever text getIdentifyInfo set on this button.
			case R.id.btn_refresh:
				IntentUtil.go(this, LoginAct.class);
				break;

			default:

		}
	}

	@Override
	protected void onResume() {
		// initView runs before super.onResume so the panels follow F.user each time this screen
		// returns.
		initView();
		super.onResume();
	}

	public void close() {

		// First press sets the flag, shows a toast and schedules a reset after 2000 ms; a press
		// before the reset calls F.onBackground. Example: presses at 0 s and 1.5 s send the app to
		// the background, while at 0 s and 2.5 s the second press starts a new window.
		if (!ExitHelp.getExit()) {
			ExitHelp.setExit(true); // 准备退出
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					ExitHelp.setExit(false); // 取消退出
				}
			};
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			new Timer().schedule(task, 2000);
		} else {
			F.onBackground(this);
		}

	}


	/**
	 * The flag is static, so it outlives this activity and is shared by all instances; the Timer
	 * thread writes it while the UI thread reads it.
	 */
	public static class ExitHelp {

		/** 退出状态 */
		public static Boolean isExit = false;

		public static void setExit(boolean exit) {
			isExit = exit;
		}

		public static boolean getExit() {
			return isExit;
		}
	}


	/**
	 * Of the location callbacks, only the AMapLocation overload below does any work.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Coordinates are kept as decimal strings; every fix whose city is not 常州市 shows the long
		// toast again.
		if (location != null) {
			F.lat = location.getLatitude() + "";// 获取纬度
			F.lon = location.getLongitude() + "";// 获取经度

			if (!"常州市".equals(location.getCity())) {
				Toast.makeText(this, "目前仅在常州地区运营，其他城市即将陆续开通。", Toast.LENGTH_LONG).show();
			}

		}
	}



	/**
	 * 获取是否已认证
	 * **/
	private void getIdentifyInfo() {
		// The NetUtil is kept in a field so the success callback can parse the reply with it.
		storeApplyInfoNetUtil = new NetUtil<StoreApplyInfoReturn>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", F.USERID);
		storeApplyInfoNetUtil.shopSendByPost("getStoreApply", params, false,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Shows the failure message and hides the loading indicator opened for the
						// request.
						ToastShow.Toast(AgFrame.this, msg);
						NetUtil.dismissLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						storeApplyInfo = storeApplyInfoNetUtil.getData(
								responseInfo.result,
								new TypeToken<StoreApplyInfoReturn>() {
								}.getType());

						// Panels change only when ReturnDataStateCheck accepts the reply, and
						// F.TASK_TYPE becomes 2 then. A null store, status 0 or status 2 shows the
						// unidentified panel with its own tip and button text, status 1 shows the
						// identified panel, and any other status leaves both as they were.
						if (ReturnDataStateCheck.check(AgFrame.this,
								storeApplyInfo)) {

							F.TASK_TYPE = 2;
							if (storeApplyInfo == null || storeApplyInfo.getStore() == null) {
								re_unidentify.setVisibility(View.VISIBLE);
								re_identify.setVisibility(View.GONE);
								tv_tip.setText("认证后才能发单,请认证.");
								btn_refresh.setText("去认证");
							} else if(storeApplyInfo.getStore().getStatus() == 0){
								re_unidentify.setVisibility(View.VISIBLE);
								re_identify.setVisibility(View.GONE);
								tv_tip.setText("认证正在审核中,请等待.");
								btn_refresh.setText("刷新");

							}else if(1 == storeApplyInfo.getStore().getStatus()){
								re_unidentify.setVisibility(View.GONE);
								re_identify.setVisibility(View.VISIBLE);
							}else if (2 == storeApplyInfo.getStore().getStatus()) {
								re_unidentify.setVisibility(View.VISIBLE);
								re_identify.setVisibility(View.GONE);
								tv_tip.setText("认证失败,请重新认证.");
								btn_refresh.setText("去认证");
							}
						} else {
							Toast.makeText(AgFrame.this, "获取商家信息失败,请重新登录", Toast.LENGTH_LONG).show();
						}
						// Reached on both the accepted and rejected paths, so the indicator is
						// always hidden after a reply.
						NetUtil.dismissLoad();
					}
				});
	}

	/**
	 * 布局初始化
	 * */
	private void initView() {

		re_unidentify.setVisibility(F.user != null ? View.GONE : View.VISIBLE);
		re_identify.setVisibility(F.user != null ? View.VISIBLE : View.GONE);

	}

}
