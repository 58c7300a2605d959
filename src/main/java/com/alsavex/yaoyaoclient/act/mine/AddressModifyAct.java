/*
 * Adds or updates one address, with the mode chosen by the "from" extra, and reports the saved
 * values back through the activity result. In update mode the caller passes the row index and the
 * Address used to prefill the fields. On submit, check reads, cleans and validates the three
 * fields, then addressTask sends them in a GET request named after the mode. An accepted reply
 * finishes the screen with result code 3 for an update, carrying the index, or 4 for an add;
 * AddressAct's onActivityResult handles both.
 */
package com.alsavex.yaoyaoclient.act.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.alsavex.yaoyaoclient.bean.Address;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.dialog.RTipDialog;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

/**
 * 地址编辑
 * 
 */
public class AddressModifyAct extends MActivity {

	private NetUtil<BaseBean> netUtil;
	@ResInject(id = R.string.back, type = ResType.String)
	private String back;
	@ResInject(id = R.string.add_address, type = ResType.String)
	private String addButtonStr;
	@ResInject(id = R.string.add_address_title, type = ResType.String)
	private String title_add;
	@ResInject(id = R.string.modify_address, type = ResType.String)
	private String title_modify;
	@ResInject(id = R.string.modify, type = ResType.String)
	private String modifyButtonStr;

	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;

	@ViewInject(R.id.btn_submit)
	private Button btn_submit;

	@ViewInject(R.id.et_address_name)
	private EditText et_address_name;
	@ViewInject(R.id.et_address)
	private EditText et_address;
	@ViewInject(R.id.et_mobile)
	private EditText et_mobile;

	private String address_name;
	private String addressStr;
	private String mobile;

	private String from;
	/**
	 * -1 means no list row was passed in; addressTask uses this to pick result 3 over 4.
	 */
	private int index = -1;

	private Address address;

	/**
	 * Each constant serves both as a "from" value and as the server method name sent by
	 * addressTask.
	 */
	public static final String ADD_ADDRESS = "addAddress";
	public static final String UPDATE_ADDRESS = "updateAddress";

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address_modify);
		ViewUtils.inject(this);

		from = getIntent().getExtras().getString("from");
		if (ADD_ADDRESS.equals(from)) {
			// from添加地址
			ghw_head.showBackButtonAndTitle(back, true, title_add,
					AddressModifyAct.this);
			btn_submit.setText(addButtonStr);
		} else if (UPDATE_ADDRESS.equals(from)) {
			// from修改页面
			ghw_head.showBackButtonAndTitle(back, true, title_modify,
					AddressModifyAct.this);
			btn_submit.setText(modifyButtonStr);
			// Update mode also reads the row index and the Address to prefill. If "from" matches
			// neither constant, the title and button text stay unset and submit sends nothing.
			index = getIntent().getIntExtra("index", -1);
			address = (Address) AddressModifyAct.this.getIntent()
					.getSerializableExtra("address");
		}

		init();
	}

	private void init() {

		// These reads run before initData fills the fields, so they hold the layout's initial
		// text; check re-reads all three before any request is sent.
		address_name = et_address_name.getText().toString();
		addressStr = et_address.getText().toString();
		mobile = et_mobile.getText().toString();
		initData(address);
	}

	/*
	 * 添加地址,修改地址
	 */
	private void addressTask(String methodName) {

		netUtil = new NetUtil<BaseBean>(this);
		RequestParams params = new RequestParams();
		// An update names the row by the passed Address's addr_id, while an add sends the
		// signed-in user's id instead.
		if (UPDATE_ADDRESS.equals(from)) {
			params.addQueryStringParameter("addr_id", address.getAddr_id());
		} else {
			params.addQueryStringParameter("user_id", F.user.getUser_id());
		}
		params.addQueryStringParameter("consignee", address_name);
		params.addQueryStringParameter("address", addressStr);
		params.addQueryStringParameter("phone_mob", mobile);
		netUtil.userSendByGet(methodName, params, true,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String errMsg) {
						ToastShow.Toast(AddressModifyAct.this,exception.getMessage());
						NetUtil.dismissLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 请求返回结果
						BaseBean addReturn = netUtil.getData(responseInfo.result,
								new TypeToken<BaseBean>() {
								}.getType());
						if (ReturnDataStateCheck.check(AddressModifyAct.this,addReturn)) {
							// The index is not -1 only in update mode. The result carries the
							// cleaned strings, so the list shows exactly what was sent.
							if (-1 != index) {
								Intent intent = new Intent();
								intent.putExtra("index", index);
								intent.putExtra("address_name", address_name);
								intent.putExtra("address", addressStr);
								intent.putExtra("mobile", mobile);
								AddressModifyAct.this.setResult(3, intent);
							} else if (ADD_ADDRESS.equals(from)) {
								Intent intent = new Intent();
								intent.putExtra("address_name", address_name);
								intent.putExtra("address", addressStr);
								intent.putExtra("mobile", mobile);
								AddressModifyAct.this.setResult(4, intent);
							}
							// The screen closes only on an accepted reply; otherwise it stays open
							// for correction, and the server message is shown either way.
							AddressModifyAct.this.finish();
						}
						ToastShow.Toast(AddressModifyAct.this, addReturn.getResult()
								.getMessage());
						NetUtil.dismissLoad();
					}
				});

	}

	private boolean check() {
		String tip_message = "";
		boolean flag = false;
		address_name = et_address_name.getText().toString();
		addressStr = et_address.getText().toString();
		mobile = et_mobile.getText().toString();

		// Name and address lose their double quotes and go through NetUtil.replaceBlank, but only
		// when they are not blank; the mobile number is not cleaned.
		if (address_name.trim().length() != 0) {
			address_name = address_name.replace("\"", "");
			address_name = NetUtil.replaceBlank(address_name);
		}
		if (addressStr.trim().length() != 0) {
			addressStr = addressStr.replace("\"", "");
			addressStr = NetUtil.replaceBlank(addressStr);
		}

		// flag set to true means failure, and the first failing field decides the message. The
		// mobile must be 11 digits: a 1, then 3, 5, 7 or 8, then nine more digits. For example,
		// 13912345678 passes, 14912345678 fails at the second digit, and the ten-digit 1391234567
		// fails on length.
		if (address_name.trim().length() == 0) {

			tip_message = getResources().getString(R.string.address_name_tip);
			flag = true;

		} else if (addressStr.trim().length() == 0) {
			tip_message = getResources().getString(R.string.address_tip);
			flag = true;

		} else if (mobile.trim().length() == 0
				|| !mobile.matches("[1][3578]\\d{9}")) {
			tip_message = getResources().getString(R.string.mobile_tip);
			flag = true;

		}

		if (flag) {
			new RTipDialog(AddressModifyAct.this, tip_message, null)
					.showAsTip();
		}
		return !flag;

	}

	private void initData(Address address) {
		if (address != null) {
			et_address_name.setText(address.getConsignee());
			et_address.setText(address.getAddress());
			et_mobile.setText(address.getPhone_mob());
		}
	}

	@OnClick({ R.id.btn_submit })
	public void onClick(View view) {
		// Submit is ignored when "from" is missing or empty; otherwise the request's method name
		// is the "from" value itself.
		if (from != null && !"".equals(from)) {
			if (check()) {// 检查通过,发起网络请求
				if (ADD_ADDRESS.equals(from)) {// 增加
					addressTask("addAddress");
				} else if (UPDATE_ADDRESS.equals(from)) {// 更新
					addressTask("updateAddress");
				}
			}
		}
	}

}
