/*
 * Shop address settings screen. Tapping the locate button passes the typed address as "keyWord" to
 * ShopLocationAddressActivity, started with request code 1. When a result with code 1 comes back,
 * its LatLng extra is shown in a long toast as latitude---longitude.
 */
package com.alsavex.yaoyaoclient.act.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.activity.MActivity;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

/**
 * 商家地址设置
 *
 */
public class AddressSettingAct extends MActivity {
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;
	@ViewInject(R.id.et_shop_name)
	private EditText et_shop_name;
	@ViewInject(R.id.et_get_address)
	private EditText et_get_address;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address_setting);
		// Injection must follow setContentView so the annotated fields resolve against this
		// layout; ghw_head is used on the next line.
		ViewUtils.inject(this);
		ghw_head.showBackButtonAndTitle(getResources().getString(R.string.back), true, "商家地址", this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on the result code and the request code is ignored, so any activity
		// returning code 1 with this extra is handled here.
		switch (resultCode) {
		case 1:
			LatLng ll = data.getParcelableExtra("com.alsavex.runningcaller.latlng");
			Toast.makeText(AddressSettingAct.this, ll.latitude+"---"+ll.longitude, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@OnClick({R.id.btn_location})
	public void _onClick(View mView){
		switch (mView.getId()) {
		case R.id.btn_location://跳转地图获取位置
			// toString never returns null, so this reduces to a non-empty check; text of only
			// spaces still passes.
			if(et_get_address.getText().toString()!=null && et_get_address.getText().toString().length()>0){//当前地址不为空
				IntentUtil.getInstance().build(this, ShopLocationAddressActivity.class)
				.addStringParams("keyWord", et_get_address.getText().toString()).startForResult(1);
			}else{
				Toast.makeText(AddressSettingAct.this, "请填写地址后再进行标记", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
}
