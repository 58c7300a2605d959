/*
 * Shows a first-run pager of three full-screen images and reveals a jump button only when the
 * pager reports its last page. Tapping it restores saved login data into F. With no saved mobile
 * number it goes straight to AgFrame; otherwise it logs in with that number. A successful login
 * stores the returned user in F's static fields, saves it, turns on push, closes this screen and
 * opens AgFrame.
 */
package com.alsavex.yaoyaoclient.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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
import com.alsavex.yaoyaoclient.bean.UserReturn;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.widget.RChangeView;

import java.util.ArrayList;
import java.util.List;

public class WelcomeAct extends Activity {
	@ViewInject(R.id.rchange_view)
	private RChangeView rchange_view ;
	@ViewInject(R.id._jump_)
	private ImageView _jump_ ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_act_layout);
		ViewUtils.inject(this);
		// Pages appear in list order: ad_01, ad_02, ad_03.
		List<View> lists = new ArrayList<View>() ;
		ImageView ad_01 = new ImageView(this) ;
		ad_01.setScaleType(ImageView.ScaleType.CENTER);
		ad_01.setBackgroundResource(R.drawable.ad_01);
		lists.add(ad_01) ;
		ImageView ad_02 = new ImageView(this) ;
		ad_02.setScaleType(ImageView.ScaleType.CENTER);
		ad_02.setBackgroundResource(R.drawable.ad_02);
		lists.add(ad_02) ;
		ImageView ad_03 = new ImageView(this) ;
		ad_03.setScaleType(ImageView.ScaleType.CENTER);
		ad_03.setBackgroundResource(R.drawable.ad_03);
		lists.add(ad_03) ;
		// Listener created as an inner instance of rchange_view; its boolean switches the jump
		// button between visible and gone.
		RChangeView.LastPageListener lastPageListener = rchange_view.new LastPageListener() {
			@Override
			public void onPost(boolean isLast) {
				_jump_.setVisibility( isLast ? View.VISIBLE : View.GONE);
			}
		};
		rchange_view.setData(lists,lastPageListener);
	}
	@OnClick(R.id._jump_)
	public void onClick(View view) {
		F.getLoginData(WelcomeAct.this);
		// Same branching as LoadingAct.next: with no saved number, finish runs before navigating.
		if (F.MOBILE == null || "".equals(F.MOBILE)) {
			finish();
			IntentUtil.go(this, AgFrame.class);
		} else {
			autoLogin(this, F.MOBILE);
		}
	}
	/**
	 * Assigned for each login request and read in that request's callback to parse the reply.
	 */
	private NetUtil<UserReturn> netUtil ;
	/**
	 * 功能描述 自动登录
	 *
	 * @param context
	 */
	public void autoLogin(final Context context, String mobile) {
		if (mobile == null || "".equals(mobile)) {
			return;
		}
		netUtil = new NetUtil<UserReturn>(context);
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("mobile", mobile);
		rp.addQueryStringParameter("source", F.UserType);
		netUtil.userSendByGet("login", rp, false,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.Toast(context,
						context.getResources().getString(R.string.login_faild));
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserReturn res = netUtil.getData(responseInfo.result,
						new TypeToken<UserReturn>() {
				}.getType());
				// Both a failed check and a network failure show the login-failed toast. Only the
				// failed-check path still opens AgFrame; a network failure leaves the user on this
				// page.
				if (ReturnDataStateCheck.check(context, res)) {
					F.USERID = res.getUser().getUser_id() + "";
					F.MOBILE = res.getUser().getPhone_mob();
					F.user = res.getUser() ;
					F.setLoginData(context) ;
					F.turnOnPush(context) ;
					// This screen calls finish only after a successful login.
					finish();
					IntentUtil.go(WelcomeAct.this, AgFrame.class);
				} else {
					ToastShow.Toast(context, context.getResources().getString(
							R.string.login_faild));
					IntentUtil.go(WelcomeAct.this, AgFrame.class);
				}
			}
		});
	}


}
