/*
 * Lets the signed-in user change either their nickname or their gender, depending on whether the
 * "from" extra equals the injected nick_name or sex string. onCreate shows the matching panel,
 * prefills it from the intent extras, and wires the header's right-hand submit text to
 * updateUserNick or updateUserGender. Each update sends a GET request carrying user_id and the new
 * value. Only when ReturnDataStateCheck.check accepts the response does it write the value into
 * the shared F.user and finish the activity. The gender sent is whatever the radio checked-change
 * handler last stored in the gender field.
 */
package com.alsavex.yaoyaoclient.act.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.mdx.mobile.mcommons.ToastShow;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

public class ModifyAct extends Activity {

	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;

	@ResInject(id = R.string.back, type = ResType.String)
	private String back;
	
	private String from;
	@ResInject(id = R.string.nick_name, type = ResType.String)
	private String nick_name;
	
	@ResInject(id = R.string.sex, type = ResType.String)
	private String sex;
	
	@ViewInject(R.id.et_new)
	private EditText et_new;
	@ViewInject(R.id.li_nick_name)
	private LinearLayout li_nick_name;
	@ViewInject(R.id.li_sex)
	private LinearLayout li_sex;
	@ViewInject(R.id.rg_sex)
	private RadioGroup rg_sex;
	private int gender;
	
	@ResInject(id = R.string.submit, type = ResType.String)
	private String submit;
	
	private NetUtil<BaseBean> netUtil;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);
		ViewUtils.inject(this);
		from = getIntent().getExtras().getString("from");
		if (from.equals(nick_name)) {
			li_nick_name.setVisibility(View.VISIBLE);
			li_sex.setVisibility(View.GONE);
			et_new.setText(getIntent().getExtras().getString("nick_name"));	
		}else if(from.equals(sex)){
			li_nick_name.setVisibility(View.GONE);
			li_sex.setVisibility(View.VISIBLE);
			// A gender extra of 0 checks female and any other value checks male. Injection has
			// already run, so this check can reach onCheckedChanged and set the gender field to
			// match.
			if (getIntent().getExtras().getInt("gender") == 0) {
				rg_sex.check(R.id.female);
			}else{
			rg_sex.check(R.id.male);
			}
		}
		
		// The submit click checks "from" again instead of keeping a flag, so any value matching
		// neither string makes submit do nothing.
		ghw_head.showAllWithRightFunctionText(back, true, from, submit, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (from.equals(nick_name)) {
					updateUserNick();
				}else if (from.equals(sex)) {
					updateUserGender();
				}
				
			}
		}, this);
		
	}

	private void updateUserNick() {
		String typed = et_new.getText().toString();
		// Whitespace-only input is rejected with the nick_name_input toast and no request is sent.
		// Any other input is sent with its double quotes removed and then passed through
		// NetUtil.replaceBlank; for example, a"b becomes ab before that call.
		if (typed.trim().length() > 0) {
			final String nickName = NetUtil.replaceBlank(typed.replace("\"", ""));
			// netUtil is stored in a field so the anonymous callback can use it to parse the
			// response.
			netUtil = new NetUtil<BaseBean>(this);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("user_id", F.user.getUser_id()+"");
			params.addQueryStringParameter("nick_name", nickName);
			
			netUtil.userSendByGet("updateUserNick", params, true,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastShow.Toast(ModifyAct.this, ModifyAct.this.getResources().getString(R.string.modify_faild));
							NetUtil.dismissLoad();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BaseBean basebean = netUtil.getData(responseInfo.result,
									new TypeToken<BaseBean>() {
									}.getType());
							if (ReturnDataStateCheck.check(ModifyAct.this, basebean)) {
								F.user.setNick_name(nickName);
								ModifyAct.this.finish();
							}
							ToastShow.Toast(ModifyAct.this, basebean
									.getResult().getMessage());
							NetUtil.dismissLoad();
						}

						@Override
						public void onLoading(long total,
								long current, boolean isUploading) {
							super.onLoading(total, current, isUploading);

						}

					});
		} else {
			ToastShow.Toast(ModifyAct.this, ModifyAct.this.getResources().getString(R.string.nick_name_input));
		}
	}
	private void updateUserGender() {
		netUtil = new NetUtil<BaseBean>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", F.user.getUser_id()+"");
		// The gender field is sent as "0" or "1", as set by onCheckedChanged.
		params.addQueryStringParameter("gender", gender+"");
		
		netUtil.userSendByGet("updateUserGender", params, true,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastShow.Toast(ModifyAct.this, ModifyAct.this.getResources().getString(R.string.modify_faild));
						NetUtil.dismissLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseBean basebean = netUtil.getData(responseInfo.result,
								new TypeToken<BaseBean>() {
								}.getType());
						if (ReturnDataStateCheck.check(ModifyAct.this, basebean)) {
							// gender is read when the response arrives, not when the request is
							// sent.
							F.user.setGender(gender);
							ModifyAct.this.finish();
						}
						ToastShow.Toast(ModifyAct.this, basebean
								.getResult().getMessage());
						NetUtil.dismissLoad();
					}

					@Override
					public void onLoading(long total,
							long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);

					}

				});
	}
	/**
	 * Only the button that becomes checked writes gender, so the uncheck event of the other button
	 * in the group leaves the value alone.
	 */
	@OnCompoundButtonCheckedChange({R.id.female,R.id.male})
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.female:
			if (isChecked) {
				gender = 0;
			}
			break;
		case R.id.male:
			if (isChecked) {
				gender = 1;
			}
			break;
		}

	}
}
