/*
 * Validates the typed mobile number and sends it, with F.UserType as source, to the login user
 * endpoint through NetUtil. On an accepted reply it stores the user in F's static fields, saves
 * the login with setLoginData and turns on push before finishing.
 */
package com.alsavex.yaoyaoclient.act.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.mcommons.ToastShow;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.AgFrame;
import com.alsavex.yaoyaoclient.bean.UserReturn;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.utils.ValidUtil;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

/**
 * Logs in by mobile number. Opened with from=1 it returns to the screen that opened it,
 * otherwise it goes on to AgFrame.
 */
public class LoginAct extends Activity {
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;
	@ViewInject(R.id.ed_phone)
	private EditText ed_phone;
	private NetUtil<UserReturn> netUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		ghw_head.showBackButtonAndTitle(getResources().getString(R.string.back), true, "登录", this);
	}

	@OnClick(R.id.btn_login)
	public void onClick(View v) {
		// Surrounding spaces are trimmed before the number is validated and sent.
		final String mobile = ed_phone.getText().toString().trim();
		// An invalid number stops here with a toast, and no request is made.
		if (!ValidUtil.isMobileNO(mobile)) {
			ToastShow.Toast(this, getResources().getString(R.string.mobile_tip));
			return;
		}
		// A new NetUtil is made per tap; onSuccess parses the reply through this field.
		netUtil = new NetUtil<UserReturn>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", mobile);
		params.addQueryStringParameter("source", F.UserType);
		// Both callbacks end the loading state with NetUtil.dismissLoad, on failure and on success
		// alike.
		netUtil.userSendByGet("login", params, true, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.Toast(LoginAct.this, msg);
				NetUtil.dismissLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				NetUtil.dismissLoad();
				UserReturn userReturn = netUtil.getData(responseInfo.result, new TypeToken<UserReturn>() {
				}.getType());
				// When the check fails, the server's message is toasted and the user stays on this
				// screen with nothing stored.
				if (!ReturnDataStateCheck.check(LoginAct.this, userReturn)) {
					ToastShow.Toast(LoginAct.this, userReturn.getResult().getMessage());
					return;
				}
				// The static fields are filled first, so setLoginData and turnOnPush run with the
				// new user already in place.
				F.USERID = userReturn.getUser().getUser_id();
				F.MOBILE = userReturn.getUser().getPhone_mob();
				F.user = userReturn.getUser();
				F.setLoginData(LoginAct.this);
				F.turnOnPush(LoginAct.this);
				// The value is 0 when the extra is absent, so any caller that does not pass from=1
				// ends up in AgFrame.
				if (getIntent().getIntExtra("from", 0) != 1) {
					IntentUtil.go(LoginAct.this, AgFrame.class);
				}
				finish();
			}
		});
	}
}
