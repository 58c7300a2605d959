/*
 * Shows the user's profile screen and is the entry point to the other "mine" screens. On create it
 * injects the views, sets up the header with a settings button, hides the grade icon and service
 * block when F.UserType is "0", and fills avatar, nickname and phone from the cached F.user;
 * onResume fills them again. One onClick switch handles all listed click ids: some destinations
 * first require F.checkLogin to pass, and three build a signed WebViewAct URL from a seconds
 * timestamp, F.deviceId and NetUtil.getVerify. userInfo fetches the user record and hands it to
 * fillData, which fills a second set of views.
 */
package com.alsavex.yaoyaoclient.act.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.mcommons.ToastShow;
import com.mdx.mobile.widget.MImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.general.WebViewAct;
import com.alsavex.yaoyaoclient.act.shop.AddressSettingAct;
import com.alsavex.yaoyaoclient.act.shop.ShopIdentifyActivity;
import com.alsavex.yaoyaoclient.act.user.BaseInfoAct;
import com.alsavex.yaoyaoclient.act.user.LoginAct;
import com.alsavex.yaoyaoclient.bean.User;
import com.alsavex.yaoyaoclient.bean.UserReturn;
import com.alsavex.yaoyaoclient.dialog.RTipDialog;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

import java.util.Date;

/**
 * @ClassName: MineAct
 * @Description:我的页面的界面
 */
public class MineAct extends MActivity {

	/**
	 * Holds the parsed reply of the latest userInfo request, set in its onSuccess callback.
	 */
	protected UserReturn userReturn;

	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;
	@ViewInject(R.id.miv_head)
	private MImageView miv_head;
	@ViewInject(R.id.iv_gender)
	private ImageView iv_gender;
	@ViewInject(R.id.iv_grade)
	private ImageView iv_grade;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_star)
	private TextView tv_star;
	@ViewInject(R.id.tv_my_coupons)
	private TextView tv_my_coupons;
	/**
	 * Replaced with a new instance for each request or signed link, always bound to this activity.
	 */
	private NetUtil<UserReturn> netUtil;
	@ViewInject(R.id.li_service)
	private LinearLayout li_service;
	@ViewInject(R.id.re_share)
	private RelativeLayout re_share;
	// 用户头像
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	// 用户名
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	// 用户手机号
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine);
		// Must follow setContentView, because the injected fields are looked up among the content
		// view's ids; initView needs them already set.
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * @Title: initView
	 * @Description:初始化界面
	 */
	private void initView() {
		// The right icon opens SettingAct; the back text and flag configure the left side of the
		// header.
		ghw_head.showAllWithRightFunctionDrable(getResources().getString(R.string.back), true, "", R.drawable.icon_set,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						IntentUtil.go(MineAct.this, SettingAct.class);
					}
				}, this);
		// Comparing from the literal side means a null F.UserType simply keeps both views visible
		// instead of throwing.
		if ("0".equals(F.UserType)) {
			iv_grade.setVisibility(View.GONE);
			li_service.setVisibility(View.GONE);
		}
		// 填充店铺信息
		fillShopData(F.user);

	}

	/**
	 * 
	 * @Title: fillShopData
	 * @Description:填充信息
	 */
	private void fillShopData(User u) {

		// Draws the avatar with corners of radius 60 through RoundedBitmapDisplayer, showing the
		// default avatar while loading and on failure; u is read without a null check, so it must
		// not be null.
		ImageLoader.getInstance().displayImage(
				u.getHead(),
				iv_head,
				F.getDisplayOption().displayer(new RoundedBitmapDisplayer(60)).showImageOnFail(R.drawable.avater)
						.showImageOnLoading(R.drawable.avater).build());

		tv_user_name.setText(u.getNick_name());
		tv_phone.setText(u.getPhone_mob());
	}

	/**
	 * @Title: userInfo
	 * @Description:请求我的界面的信息
	 */
	private void userInfo() {
		netUtil = new NetUtil<UserReturn>(MineAct.this);
		RequestParams params = new RequestParams();
		// The user id is sent as a query parameter on a GET to the userInfo endpoint.
		params.addQueryStringParameter("user_id", F.USERID);
		netUtil.userSendByGet("userInfo", params, true, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On network failure a toast is shown and the loading indicator is dismissed.
				ToastShow.Toast(MineAct.this, getResources().getString(R.string.add_task_faild));
				NetUtil.dismissLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Gson parses the raw result into UserReturn through the TypeToken; views are
				// filled only when ReturnDataStateCheck accepts it, and the loading indicator is
				// dismissed in both cases.
				userReturn = netUtil.getData(responseInfo.result, new TypeToken<UserReturn>() {
				}.getType());
				if (ReturnDataStateCheck.check(MineAct.this, userReturn)) {
					fillData(userReturn.getUser());
				}
				NetUtil.dismissLoad();
			}
		});
	}

	/**
	 * @Title: fillData
	 * @Description:填充数据
	 */
	private void fillData(User u) {
		// A null user leaves avatar, gender and score untouched and puts the login hint in the
		// name field.
		if (null != u) {
			ImageLoader.getInstance().displayImage(u.getHead(), miv_head);
			// Gender 1 picks the male icon; every other value, 0 included, picks the female icon.
			iv_gender.setBackgroundResource(1 == u.getGender() ? R.drawable.icon_gender_male
					: R.drawable.icon_gender_female);
			// Only an exactly empty nickname gets the placeholder text.
			if ("".equals(u.getNick_name())) {
				tv_name.setText(getResources().getString(R.string.nick_name_tip));
			} else {
				tv_name.setText(u.getNick_name());
			}
			tv_star.setText(u.getP_score());
		} else {
			tv_name.setText(getResources().getString(R.string.login_tip));
		}
	}

	/*
	 * 点击事件
	 */
	@OnClick({ R.id.tv_my_coupons, R.id.miv_head, R.id.tv_my_order, R.id.re_shop, R.id.re_shop_base,
			R.id.re_shop_identify, R.id.re_address, R.id.re_share, R.id.re_friends, R.id.tv_address,
			R.id.tv_live_msg, R.id.tv_sys_setting, R.id.tv_paoke_apply, R.id.tv_contact_us, R.id.btn_logout })
	public void onClick(View v) {
		// Coupons, avatar, base info, orders, address picking and live messages check login first;
		// the remaining ids open their targets directly.
		switch (v.getId()) {
		case R.id.tv_my_coupons:
			if (F.checkLogin(this)) {
				// Opens the coupon screen in show mode with an empty task id.
				IntentUtil.getInstance().build(this, CouponsAct.class).addStringParams("task_id", "").addIntParams("MODE", CouponsAct.MODE_SHOW_COUPONS).start();
			}
			break;
		// Falls through, so tapping the avatar and tapping the base-info row both open
		// BaseInfoAct.
		case R.id.miv_head:// 点击用户头像修改用户资料
		case R.id.re_shop_base:
			if (F.checkLogin(this)) {
				IntentUtil.getInstance().build(this, BaseInfoAct.class).start();
			}
			break;
		// 我的订单
		case R.id.tv_my_order:
			if (F.checkLogin(this)) {
				IntentUtil.getInstance().build(this, MineOrderAct.class).start();
			}
			break;
		// 进入管理地址
		case R.id.re_address:
			// Opens the address screen with isManage set to true, without a login check.
			IntentUtil.getInstance()
					.build(MineAct.this, AddressAct.class).addBooleanParams("isManage", true)
					.start();
			break;
		// 进入选择地址
		case R.id.tv_address:
			if (F.checkLogin(this)) {
				// "from" = GENERALADDRESS opens the address screen in management mode rather than
				// as a picker.
				IntentUtil.getInstance().build(MineAct.this, AddressAct.class).addIntParams("from", AddressAct.GENERALADDRESS)
						.start();
			}
			break;
			
		// 把瑶瑶分享给好友
		case R.id.re_share:
			IntentUtil.getInstance().build(MineAct.this, ShareActivity.class).start();
			break;
			
		// 进入好友管理
		case R.id.re_friends:
			IntentUtil.go(MineAct.this, ManageFriendsAct.class);
			break;
			
		case R.id.re_shop:
			IntentUtil.go(MineAct.this, AddressSettingAct.class);
			break;
			
		// 进入实名认识
		case R.id.re_shop_identify:
			IntentUtil.go(MineAct.this, ShopIdentifyActivity.class);
			break;
			
		// Builds a signed web link: the sign is computed over the same app, act and user_id
		// parameters and time that the URL carries.
		case R.id.tv_live_msg:
			if (F.checkLogin(this)) {
				RequestParams params = new RequestParams();
				netUtil = new NetUtil<UserReturn>(MineAct.this);
				// 请求的接口名字
				params.addQueryStringParameter("app", "touch.paokeApply");
				params.addQueryStringParameter("act", "liveMsg");
				params.addQueryStringParameter("user_id", String.valueOf(F.user.getUser_id()));
				// The timestamp is in seconds; for example 12,345 ms gives "12".
				String time = String.valueOf(new Date().getTime() / 1000);
				IntentUtil
						.getInstance()
						.build(MineAct.this, WebViewAct.class)
						.addStringParams(
								"url",
								NetUtil.WebHost + "?app=touch.paokeApply&act=liveMsg" + "&time=" + time + "&open_id="
										+ F.deviceId + "&sign=" + netUtil.getVerify(params, time) + "&user_id="
										+ F.user.getUser_id())
						.addStringParams("from", ((TextView) v).getText().toString()).start();
			}
			break;
		// 点击系统设置
		case R.id.tv_sys_setting:
			// Variables declared in this case stay in scope for the cases below, which is why the
			// next case reassigns params and time.
			RequestParams params = new RequestParams();
			netUtil = new NetUtil<UserReturn>(this);
			// 请求的接口名字
			params.addQueryStringParameter("app", "touch.paokeApply");
			params.addQueryStringParameter("act", "useraboutus");
			String time = String.valueOf(new Date().getTime() / 1000);
			IntentUtil
					.getInstance()
					.build(this, WebViewAct.class)
					.addStringParams(
							"url",
							NetUtil.WebHost + "?app=touch.paokeApply&act=useraboutus" + "&time=" + time + "&open_id="
									+ F.deviceId + "&sign=" + netUtil.getVerify(params, time))
					.addStringParams("from", ((TextView) v).getText().toString()).start();
			break;
		// 点击跑客申请
		case R.id.tv_paoke_apply:
			// Reuses the variables declared in the previous case; here the sign covers only the
			// app parameter.
			params = new RequestParams();
			netUtil = new NetUtil<UserReturn>(this);
			// 请求的接口名字
			params.addQueryStringParameter("app", "touch.paokeApply");
			time = String.valueOf(new Date().getTime() / 1000);
			IntentUtil
					.getInstance()
					.build(this, WebViewAct.class)
					.addStringParams(
							"url",
							NetUtil.WebHost + "?app=touch.paokeApply" + "&time=" + time + "&open_id=" + F.deviceId + "&sign="
									+ netUtil.getVerify(params, time))
					.addStringParams("from", ((TextView) v).getText().toString()).start();
			break;

		case R.id.tv_contact_us:
			RTipDialog tipDialog = new RTipDialog(this, "是否拨打客服电话?", new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// ACTION_CALL dials F.serverPhone at once after the user confirms the dialog,
					// rather than opening the dialer.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + F.serverPhone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			tipDialog.show();
			break;
		case R.id.btn_logout:
			RTipDialog dialog = new RTipDialog(this, getResources().getString(R.string.sure_log_out),
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// Clears the login through F.logOut, finishes this screen, then opens
							// the login screen.
							F.logOut(MineAct.this);
							MineAct.this.finish();
							IntentUtil.go(MineAct.this, LoginAct.class);
						}
					});
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refills avatar, nickname and phone each time the screen returns to the front, so changes
		// made in other screens show up; on first launch this repeats the fill done in create.
		fillShopData(F.user);
	}

}
