/*
 * Form that adds a friend by mobile number. It inflates the add_friends layout, binds its fields
 * through xUtils injection, and on a submit click validates the typed number before sending a
 * setFriend GET request. A reply that passes the state check makes the hosting ManageFriendsAct
 * refresh, so the view must be created with that activity as its context. The server's message is
 * shown as a toast either way.
 */
package com.alsavex.yaoyaoclient.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import com.alsavex.yaoyaoclient.act.mine.ManageFriendsAct;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.utils.ValidUtil;

@SuppressLint("NewApi")
public class ItemAddFriends extends LinearLayout {
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	private NetUtil<BaseBean> netUtil;
	private String phone;
	public ItemAddFriends(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ItemAddFriends(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ItemAddFriends(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.add_friends, this);
		ViewUtils.inject(this);
	}
	@OnClick(R.id.btn_submit)
	public void _onClick(View v){
		switch (v.getId()) {
		case R.id.btn_submit:
			if(check()){
				addFriend();
			} else {
				// Shown when the text fails ValidUtil.isMobileNO; no request is sent.
				ToastShow.Toast(getContext(), "请填写有效的手机号");
			}
		break;
		}
	}
	private boolean check(){
		// Stores the text so addFriend sends exactly the number that passed validation; check must
		// run first.
		phone = et_phone.getText().toString();
		return ValidUtil.isMobileNO(phone);
	}
	
	private void addFriend() {
		netUtil = new NetUtil<BaseBean>(getContext());
		RequestParams params = new RequestParams();
		// type is sent as the fixed value 1, along with the user id held in F.USERID.
		params.addQueryStringParameter("user_id", F.USERID);
		params.addQueryStringParameter("phone_mob", phone);
		params.addQueryStringParameter("type", "1");
		netUtil.userSendByGet("setFriend", params, true,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						ToastShow.Toast(getContext(), e.getMessage());
						// Both callbacks end with NetUtil.dismissLoad, so it runs on failure and
						// success alike.
						NetUtil.dismissLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseBean bean = netUtil.getData(responseInfo.result,
								new TypeToken<BaseBean>() {
								}.getType());
						if (ReturnDataStateCheck.check(getContext(), bean)){
							((ManageFriendsAct)getContext()).refresh();
						}
						ToastShow.Toast(getContext(), bean.getResult().getMessage());
						NetUtil.dismissLoad();
					}
				});
	}

}
