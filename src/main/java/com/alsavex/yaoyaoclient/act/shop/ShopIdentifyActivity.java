/*
 * Collects a merchant's store details, a map-marked address and two photos (ID card and business
 * licence), checks them and posts a store application. Picking a photo sets index to choose a
 * slot; getPicCallBack passes the bitmap to GetFileTask, which JPEG-encodes it off the main
 * thread, and then uploadTaskImg posts it and saves the returned URL into the slot that index
 * names at that moment. The address marker arrives through onActivityResult as latLng. On submit,
 * getValue copies the text fields, check validates them and updateApplyInfo sends the application.
 */
package com.alsavex.yaoyaoclient.act.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.mcommons.ToastShow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.bean.UploadUserHeadReturn;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.utils.ValidUtil;
import com.alsavex.yaoyaoclient.utils.images.PhotoSelectDialog;
import com.alsavex.yaoyaoclient.utils.images.RPhotoChooseBaseActivity;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.entity.InputStreamEntity;

/**
 * 商家认证界面
 * 
 */
public class ShopIdentifyActivity extends RPhotoChooseBaseActivity {

	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;
	@ViewInject(R.id.et_shop_name)
	private EditText et_shop_name;//商户名称
	@ViewInject(R.id.et_get_address)
	private EditText et_get_address;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.ed_real_name)
	private EditText ed_real_name;
	@ViewInject(R.id.et_id_card_num)
	private EditText et_id_card_num;

	@ViewInject(R.id.et_shop_identify_num)
	private EditText et_shop_identify_num;//营业执照
	@ViewInject(R.id.tv_shop_identify)
	private TextView tv_shop_identify;
	@ViewInject(R.id.tv_id_card)
	private TextView tv_id_card;
	
	@ViewInject(R.id.tv_food_permisson)
	private TextView tv_food_permisson;
	@ViewInject(R.id.iv_id_card_01)
	private ImageView iv_id_card_01;
	@ViewInject(R.id.iv_shop_identify)
	private ImageView iv_shop_identify;

	private NetUtil<BaseBean> netUtil;
	private String id_card_num = "";//身份证号
	/**
	 * Like shopNumImgPath, this holds the URL the upload response returns, not a local file path;
	 * it stays empty until an upload succeeds, and check rejects an empty value.
	 */
	private String idCardPaths = "";// 身份证照片
	private String shop_num = "";// 营业执照号
	private String shopNumImgPath = "";// 营业执照照片
	private String store_name = "";
	private String store_address = "";
	private String phone = "";
	/**
	 * Null until a location result arrives; check blocks submission while it is null, which
	 * updateApplyInfo relies on when it reads longitude and latitude.
	 */
	private LatLng latLng = null;
	private String real_name="";

	/**
	 * Photo slot the next upload response fills: 0 for the ID card, 1 for the business licence. It
	 * is set when a picker opens and read only when the upload response arrives.
	 */
	private int index = 0;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identify_layout);
		ViewUtils.inject(this);
		ghw_head.showBackButtonAndTitle("返回", true, "商家认证", this);
	}

	/**
	 * 事件监听
	 * 
	 * @param v
	 */
	@OnClick({ R.id.btn_submit, R.id.btn_location, R.id.iv_id_card_01,
			R.id.iv_shop_identify })
	public void _onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:// 提交
			// 得到值
			getValue();
			if (check()) {
				updateApplyInfo();
			}
			break;
		case R.id.btn_location:// 标注
			// A blank address shows a toast instead of opening the map search; otherwise the typed
			// address goes to the location screen as its keyWord.
			if (et_get_address.getText().toString()==null||et_get_address.getText().toString().length()<=0) {
				Toast.makeText(ShopIdentifyActivity.this, "请填写地址后再进行标记", Toast.LENGTH_LONG).show();
			}else {
				IntentUtil.getInstance().build(this, ShopLocationAddressActivity.class)
				.addStringParams("keyWord", et_get_address.getText().toString())
				.startForResult(1);
			}
			break;
		case R.id.iv_id_card_01:// 拍摄身份证图片01
			Intent intent01 = new Intent(this, PhotoSelectDialog.class);
			// The request codes here (2 and 1) do not decide the handling, because
			// onActivityResult switches only on resultCode.
			startActivityForResult(intent01, 2);
			// Setting index after the launch still works, because startActivityForResult never
			// delivers a result before this method returns.
			index = 0;
			break;
		case R.id.iv_shop_identify:// 拍摄营业图片
			Intent intent02 = new Intent(this, PhotoSelectDialog.class);
			startActivityForResult(intent02, 1);
			index = 1;
			break;

		}
	}

	private void getValue() {
		// 商户名称
		store_name = et_shop_name.getText().toString();
		// 发货地址
		store_address = et_get_address.getText().toString();
		// 电话
		phone = et_phone.getText().toString();
 
        //真实姓名
		real_name=ed_real_name.getText().toString();
		
		// 身份证号
		id_card_num = et_id_card_num.getText().toString();
		// 营业执照号
		shop_num = et_shop_identify_num.getText().toString();
	}
 
	/**
	 * Rules run in order and only the first failure is reported. For example, an empty store name
	 * with latLng still null shows only "填写商户名". tipMsg is non-empty exactly when flag is false,
	 * so a toast appears only on failure.
	 */
	private boolean check() {
		boolean flag = true;
		String tipMsg = "";
		if ("".equals(F.USERID)) {
			flag = false;
			tipMsg = "请登录后发单";
		} else if ("".equals(store_name)) {
			flag = false;
			tipMsg = "填写商户名";
		} else if ("".equals(store_address)) {
			flag = false;
			tipMsg = "请填写发货地址";
		} else if (latLng == null) {
			flag = false;
			tipMsg = "请标记发货地址";
		} else if ("".equals(phone) || !ValidUtil.isMobileNO(phone)) {
			flag = false;
			tipMsg = "请填写正确手机号";
		} else if ("".equals(real_name)) {
			flag = false;
			tipMsg = "请填写真实姓名";
		} else if ("".equals(id_card_num)) {
			flag = false;
			tipMsg = "请填写身份证号";
		} else if ("".equals(idCardPaths)) {
			flag = false;
			tipMsg = "请上传身份证照片";
		} else if ("".equals(shop_num)) {
			flag = false;
			tipMsg = "请填写营业执照号";
		} else if ("".equals(shopNumImgPath)) {
			flag = false;
			tipMsg = "请上营业执照图片";
		} 
		if (!"".equals(tipMsg)) {
			Toast.makeText(this, tipMsg, Toast.LENGTH_LONG).show();
		}
		return flag;

	}

	/**
	 *商家申请接口
	 */
	public void updateApplyInfo() {
		// Kept in a field so the anonymous callback can use the same instance to parse the
		// response.
		netUtil = new NetUtil<BaseBean>(this);
		RequestParams r = new RequestParams();
		//用户id
		r.addQueryStringParameter("user_id", F.USERID);
		//店铺名称
		r.addQueryStringParameter("store_name",store_name);
		//联系人
		r.addQueryStringParameter("consignee",real_name);
		//手机号码
		r.addQueryStringParameter("mobile",phone);
		//店铺地址
		r.addQueryStringParameter("address", store_address);
		
		//身份证号
		r.addQueryStringParameter("identity_card_id", id_card_num);
		//身份证照片
		r.addQueryStringParameter("identity_card",idCardPaths);
		
		//营业执照号
		r.addQueryStringParameter("business_licence_id",shop_num);
		//营业执照照片
		r.addQueryStringParameter("business_licence",shopNumImgPath);

		//餐饮或经营许可证号
		r.addQueryStringParameter("catering_license_id","");
		//餐饮或经营许可证照片
		r.addQueryStringParameter("catering_license","");
		//卫生许可证号
		r.addQueryStringParameter("hygienic_license_id","");
		//卫生许可证照片
		r.addQueryStringParameter("hygienic_license","");
		
		// String concatenation turns the double coordinates into decimal text for the query
		// parameters.
		r.addQueryStringParameter("map_lng",latLng.longitude+"");
		r.addQueryStringParameter("map_lat",latLng.latitude+"");
		// dismissLoad is called on both the failure and success paths. On success the screen
		// closes only when ReturnDataStateCheck accepts the response, but the server's message is
		// toasted either way.
		netUtil.shopSendByPost("storeApply", r, true,
			new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					ToastShow.Toast(ShopIdentifyActivity.this, "连接失败");
					NetUtil.dismissLoad();
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseBean baseBean = netUtil.getData(responseInfo.result,
							new TypeToken<BaseBean>() {
							}.getType());
					// 判断值
					if (ReturnDataStateCheck.check(
							ShopIdentifyActivity.this, baseBean)) {
						ShopIdentifyActivity.this.finish();
					}
					ToastShow.Toast(ShopIdentifyActivity.this, baseBean
							.getResult().getMessage());
					NetUtil.dismissLoad();
				}
			});
	}

	/**
	 * 获得图片路径
	 * 
	 * @param bitmap
	 */
	private void uploadImgFile(Bitmap bitmap) {
		// A null bitmap is ignored, so nothing is uploaded and no slot changes.
		if (bitmap != null) {
			new GetFileTask().execute(new Bitmap[] { bitmap });
		}
	}
	
	/**
	 * Builds the upload request off the main thread so JPEG encoding does not block the UI, then
	 * hands it back on the main thread for sending.
	 */
	private class GetFileTask extends AsyncTask<Bitmap, Void, RequestParams> {
 

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected RequestParams doInBackground(Bitmap... params) {
			// 上传图片，获得路径
			RequestParams r = new RequestParams();
			r.addHeader("Content-Type", "image/jpg");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 80 on the 0 to 100 scale. The entity length is the byte count of this
			// compressed output, so it matches the stream wrapped below.
			params[0].compress(Bitmap.CompressFormat.JPEG, 80, baos);
			InputStream is = new ByteArrayInputStream(baos.toByteArray());
			r.setBodyEntity(new InputStreamEntity(is, baos.toByteArray().length));
			return r;
		}

		@Override
		protected void onPostExecute(RequestParams result) {
			super.onPostExecute(result);
			// 获得参数，进行图片上传
			if (result != null) {
				uploadTaskImg(result);
			} else {
				NetUtil.dismissLoad();
			}
		}
	}
	
	private NetUtil<UploadUserHeadReturn> _netUtil;

	private void uploadTaskImg(RequestParams r) {
		// Stored in a field for the same reason as netUtil: the success callback parses through
		// it.
		_netUtil = new NetUtil<UploadUserHeadReturn>(this);
		_netUtil.userFunctionSendByPost("uploadTaskImg", r, true,
			new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					ToastShow.Toast(ShopIdentifyActivity.this,
							error.getMessage());
					NetUtil.dismissLoad();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					UploadUserHeadReturn baseBean = _netUtil.getData(
							responseInfo.result, new TypeToken<UploadUserHeadReturn>() {
							}.getType());
					if (ReturnDataStateCheck.check(
							ShopIdentifyActivity.this, baseBean)) {
						// Defaults to the ID card view, so an index other than 0 or 1 would
						// display the image there without saving any URL.
						ImageView imageView =iv_id_card_01;
						switch (index) {
						case 0://身份证
							idCardPaths = baseBean.getUrl();
							imageView =iv_id_card_01;
							break;
						case 1://营业执照
							shopNumImgPath = baseBean.getUrl();
							imageView = iv_shop_identify;
							break;
						}
						// The saved image is shown from the returned URL rather than from the
						// local bitmap, so the preview reflects what the server stored.
						ImageLoader.getInstance().displayImage(
								baseBean.getUrl(), imageView,
								F.getDisplayOption().build());
					}
					ToastShow.Toast(ShopIdentifyActivity.this, baseBean
							.getResult().getMessage());
					NetUtil.dismissLoad();
				}
			});
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is the one case handled, and the coordinates are read from the returned
        // intent's extra. Any other result code, such as a cancelled picker, leaves latLng
        // unchanged.
        switch (resultCode) {
		case 1:
			latLng = data
					.getParcelableExtra("com.alsavex.runningcaller.latlng");
			break;

		}
	}
	
	@Override
	public void getPicCallBack(Bitmap bitmap) {
		// Each picked photo starts an upload straight away, so the URL fields already hold server
		// paths before the user submits.
		uploadImgFile(bitmap);
	}
}
