/*
 * Shows the signed-in user's saved addresses in a list, and either hands one back to the caller or
 * manages them. The "from" extra picks the mode. A value of 1 makes the screen a picker that
 * answers with the tapped or typed address, using the caller's "which" extra as the result code.
 * Any other value gives management mode, where tapping a row sets it as the default. Loading,
 * deleting and setting the default each send a GET request whose callback updates the list. Edits
 * return through onActivityResult result codes or disposeMsg message types.
 */
package com.alsavex.yaoyaoclient.act.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.mcommons.ToastShow;
import com.mdx.mobile.widget.PageListView;
import com.mdx.mobile.widget.PullReloadView;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.adapter.UserAddressListAdapter;
import com.alsavex.yaoyaoclient.bean.Address;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.bean.GetUserAddress;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.utils.ValidUtil;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

import java.util.Arrays;
import java.util.Map;

/**
 * 用户地址列表
 */

public class AddressAct extends MActivity {

	/**
	 * Values of the "from" extra read in create. Only CHOOSEADDRESS is tested there; every other
	 * value, GENERALADDRESS included, falls into management mode.
	 */
	public static final int CHOOSEADDRESS = 1;
	public static final int GENERALADDRESS = 2;
	private UserAddressListAdapter adapter;
	private NetUtil<GetUserAddress> netUtil;

	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;
	@ViewInject(R.id.pullReloadView_)
	private PullReloadView pullReloadView;
	private LayoutInflater inflater;
	private View noMoreView;
	@ViewInject(R.id.plv_content)
	private PageListView plv_content;

	@ViewInject(R.id.et_address)
	private EditText et_address;
	@ViewInject(R.id.et_mobile)
	private EditText et_mobile;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	@ResInject(id = R.string.back, type = ResType.String)
	private String back;
	@ResInject(id = R.string.add_address, type = ResType.String)
	private String add;

	@ViewInject(R.id.li_non)
	private LinearLayout li_non;

	private boolean isPicker;
	private String title;
	private Address addedAddress;

	/**
	 * Result code passed to setResult in picker mode, copied from the caller's "which" extra so
	 * the caller gets its own code back.
	 */
	private int which;
	/**
	 * Adapter position of the address being deleted. disposeMsg sets it before calling
	 * deleteAddress, and it is read only when the delete reply arrives, so it must still point at
	 * the same row then.
	 */
	private int index;

	private NetUtil<BaseBean> _netUtil;
	private Address delete_address;
	private String addr_id;
	private int mPage = 0;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address);
		setId("AddressAct");
		ViewUtils.inject(this);
		int from = getIntent().getExtras().getInt("from");
		switch (from) {

		case CHOOSEADDRESS:
			title = "送货地址";
			which = getIntent().getExtras().getInt("which");
			// Picker mode leaves the li_non panel visible, so the user can type an address and
			// return it with btn_submit instead of choosing a row.
			isPicker = true;
			// 跳转到编辑地址
			ghw_head.showAllWithRightFunctionText(back, true, title, add,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentUtil.getInstance()
									.build(AddressAct.this,
											AddressModifyAct.class)
									.addStringParams("from", "addAddress")
									.startForResult(0);
						}
					}, AddressAct.this);
			break;
		default:
			title = ("地址管理");
			isPicker = false;
			// Management mode hides the typed-address panel, leaving only the list.
			li_non.setVisibility(View.GONE);
			// 跳转到编辑地址
			ghw_head.showAllWithRightFunctionText(back, true, title, add,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentUtil.getInstance()
									.build(AddressAct.this,
											AddressModifyAct.class)
									.addStringParams("from", "addAddress")
									.startForResult(0);
						}
					}, AddressAct.this);
			break;
		}
		// 跳转到编辑地址
		ghw_head.showAllWithRightFunctionText(back, true, title, add,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtil.getInstance()
								.build(AddressAct.this, AddressModifyAct.class)
								.addStringParams("from", "addAddress")
								.startForResult(0);
					}
				}, AddressAct.this);
		// In picker mode the right-hand header text is then hidden.
		if (isPicker) {
			// 只有添加地址功能，隐藏编辑
			ghw_head.hideRightTextFunction();
		}

		inflater = LayoutInflater.from(this);
		noMoreView = inflater.inflate(R.layout.no_more, null);

		// 下拉刷新
		pullReloadView
				.setOnRefreshListener(new PullReloadView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						plv_content.reload();
					}
				});

		// 加载数据
		plv_content.setLoadData(new PageListView.PageRun() {
			@Override
			public void run(int page) {

				userAddress();
			}
		});
		plv_content.start(1);
	}

	@ViewInject(R.id.re_default)
	private RelativeLayout re_default;

	/*
	 * 获取地址列表
	 */
	private void userAddress() {
		// A fresh NetUtil is made per request and kept in the field because the success callback
		// parses the reply with it.
		netUtil = new NetUtil<GetUserAddress>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", F.USERID);
		netUtil.userSendByGet("getUserAddress", params, true,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String errMsg) {
						ToastShow.Toast(AddressAct.this, exception.getMessage());
						NetUtil.dismissLoad();
						pullReloadView.refreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 请求返回结果
						GetUserAddress addressReturn = netUtil
								.getData(responseInfo.result,
										new TypeToken<GetUserAddress>() {
										}.getType());
						// ReturnDataStateCheck.check decides whether the server accepted the
						// request; a rejected reply only shows the empty-state image.
						if (ReturnDataStateCheck.check(AddressAct.this,
								addressReturn)) {

							// A null array ends paging without showing re_default.
							if (addressReturn.getAddress() == null) {
								plv_content.endPage();
							} else if (addressReturn.getAddress().length == 0) {
								// 显示默认图片
								re_default.setVisibility(View.VISIBLE);
								plv_content.endPage();
							} else {
								// 不使用分页方式
								adapter = new UserAddressListAdapter(
										AddressAct.this,
										Arrays.asList(addressReturn
												.getAddress()));
								plv_content.addData(adapter);
								plv_content.endPage();
								re_default.setVisibility(View.GONE);
							}
						} else {
							re_default.setVisibility(View.VISIBLE);

						}
						// dismissLoad and refreshComplete run after every success branch, so the
						// spinner and pull header stop whether or not rows came back.
						NetUtil.dismissLoad();
						pullReloadView.refreshComplete();
					}

				});
	}

	/*
	 * 删除地址
	 */
	private void deleteAddress(String addr_id) {
		_netUtil = new NetUtil<BaseBean>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("addr_id", addr_id);
		_netUtil.userSendByGet("delAddress", params, true,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String errMsg) {
						ToastShow.Toast(AddressAct.this, exception.getMessage());
						NetUtil.dismissLoad();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 请求返回结果
						BaseBean baseBean = _netUtil.getData(responseInfo.result,
								new TypeToken<BaseBean>() {
								}.getType());
						// Removing the row by the stored index keeps the list in step without
						// refetching; the list is changed only when the server accepts the delete.
						if (ReturnDataStateCheck
								.check(AddressAct.this, baseBean)) {
							((UserAddressListAdapter) plv_content
									.getListAdapter()).getList().remove(index);
							((UserAddressListAdapter) plv_content
									.getListAdapter()).notifyDataSetChanged();
						}
						// The server's message is shown whether the delete was accepted or
						// rejected.
						ToastShow.Toast(AddressAct.this, baseBean.getResult()
								.getMessage());
						NetUtil.dismissLoad();

					}

				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Branches on resultCode, not requestCode. AddressModifyAct answers 3 after an update,
		// carrying the row index, and 4 after an add; 1 reloads as well.
		switch (resultCode) {
		case 1:
			plv_content.reload();
			break;
		case 3:
			// The edited row is patched in place instead of refetched. For example, index 2 with a
			// new name, mobile and address overwrites list item 2 and redraws it; -1, a missing
			// extra, leaves the list untouched.
			int list_index = data.getIntExtra("index", -1);
			String name = data.getStringExtra("address_name");
			String mobile = data.getStringExtra("mobile");
			String address = data.getStringExtra("address");
			if (-1 != list_index) {
				Address modify_address = ((UserAddressListAdapter) plv_content
						.getListAdapter()).getList().get(list_index);
				modify_address.setAddress(address);
				modify_address.setConsignee(name);
				modify_address.setPhone_mob(mobile);
				((UserAddressListAdapter) plv_content.getListAdapter())
						.notifyDataSetChanged();
			}
			break;
		case 4:
			plv_content.reload();
			break;
		default:
			break;
		}
	}

	@Override
	public void disposeMsg(int type, Object obj) {
		super.disposeMsg(type, obj);
		// Type 1 carries a map with string "index" and "addr_id", type 2 carries the Address
		// itself, and type 3 carries an edit map keyed like AddressModifyAct's update result.
		switch (type) {
		case 1:// 删除,获取被删除item地址
			Map<String, String> contentMap = (Map<String, String>) obj;
			index = Integer.valueOf(contentMap.get("index"));// 位置
			addr_id = contentMap.get("addr_id");
			deleteAddress(addr_id);
			break;

		case 2:// 删除传入的地址
			delete_address = ((Address) obj);
			// The position is found with indexOf, so it depends on Address equality. It is stored
			// for the delete callback to remove.
			index = ((UserAddressListAdapter) plv_content.getListAdapter()).getList().indexOf(delete_address);
			deleteAddress(delete_address.getAddr_id());
			break;
		case 3:
			// 编辑地址
			Map<String, String> contentMap1 = (Map<String, String>) obj;
			// The index arrives as a string and is parsed; the row is then patched the same way as
			// result code 3 in onActivityResult.
			int list_index = Integer.valueOf(contentMap1.get("index"));
			String name = contentMap1.get("address_name");
			String mobile = contentMap1.get("mobile");
			String address = contentMap1.get("address");
			Address modify_address = ((UserAddressListAdapter) plv_content
					.getListAdapter()).getList().get(list_index);
			modify_address.setAddress(address);
			modify_address.setConsignee(name);
			modify_address.setPhone_mob(mobile);
			((UserAddressListAdapter) plv_content.getListAdapter())
					.notifyDataSetChanged();

		default:
			break;
		}
	}

	@OnItemClick({ R.id.plv_content })
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Picker mode returns the tapped Address under "address" with result code which, then
		// closes.
		if (isPicker) {
			Intent intent = new Intent();
			intent.putExtra("address", ((UserAddressListAdapter) plv_content.getListAdapter())
			.getList().get(position));

			setResult(which, intent);
			finish();
		} else {
			// 设为默认地址请求接口
			setDefaultAddress(position);
		}
	}

	/**
	 * 设为默认地址的接口
	 * 
	 * @param position
	 */
	private void setDefaultAddress(int position) {
		// The addr_id is taken from the adapter row at the tapped position. An accepted reply
		// reloads the whole list so the new default shows.
		_netUtil = new NetUtil<BaseBean>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", F.USERID);
		params.addQueryStringParameter(
				"addr_id",
				((UserAddressListAdapter) plv_content
						.getListAdapter()).getList().get(position)
						.getAddr_id());
		_netUtil.userSendByGet("setDefaultAddress", params, true,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String errMsg) {
						ToastShow.Toast(AddressAct.this, exception.getMessage());
						NetUtil.dismissLoad();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 请求返回结果
						BaseBean baseBean = _netUtil.getData(responseInfo.result,
								new TypeToken<BaseBean>() {
								}.getType());
						if (ReturnDataStateCheck
								.check(AddressAct.this, baseBean)) {
							plv_content.reload();
						}
						ToastShow.Toast(AddressAct.this, baseBean.getResult()
								.getMessage());
						NetUtil.dismissLoad();

					}

				});
	}

	@OnClick({ R.id.btn_submit })
	public void _onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			// getValue builds a fresh Address from the two input fields right before check, so
			// check always sees the current text.
			getValue();
			if (check()) {
				Intent intent = new Intent();
				intent.putExtra("address", addedAddress);
				setResult(which, intent);
				finish();
			}
			break;
		}
	}

	private boolean check() {
		boolean flag = true;
		String tipMsg = "";

		// Only an exactly empty address string is rejected, so text made of spaces passes.
		// Otherwise the mobile number must pass ValidUtil.isMobileNO. The null branch applies only
		// when getValue has not run.
		if (addedAddress != null) {
			if ("".equals(addedAddress.getAddress())) {
				tipMsg = "请填写地址";
				flag = false;
			} else if (!ValidUtil.isMobileNO(addedAddress.getPhone_mob())) {
				tipMsg = "请填写有效手机号";
				flag = false;
			}
		} else {
			tipMsg = "请填写地址";
			flag = false;
		}

		if (!flag) {
			Toast.makeText(this, tipMsg, Toast.LENGTH_SHORT).show();
		}

		return flag;
	}

	private void getValue() {
		addedAddress = new Address();
		addedAddress.setAddress(et_address.getText().toString());
		addedAddress.setPhone_mob(et_mobile.getText().toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
