/*
 * One screen handles three verification kinds, chosen by the int extra "from": 0 is the ID card, 1
 * the business licence, 2 the food service permit. initView shows the matching section, sets the
 * title and prefills the number and image from the caller's extras. Tapping an image opens
 * PhotoSelectDialog. The returned bitmap is JPEG-compressed in a background task and posted to
 * "uploadTaskImg", and the returned URL is stored and displayed. The header's confirm button runs
 * check and then _submit, which hands the number and image back to the caller through setResult
 * and finishes; the permit kind has no checks and returns nothing.
 */
package com.alsavex.yaoyaoclient.act.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.alsavex.yaoyaoclient.bean.StoreApplyInfoReturn;
import com.alsavex.yaoyaoclient.bean.UploadUserHeadReturn;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.utils.images.GetPhotoBaseAct;
import com.alsavex.yaoyaoclient.utils.images.PhotoSelectDialog;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.entity.InputStreamEntity;

/**
 * 商家 各种验证类
 * 1、身份证验证
 * 2、营业执照验证
 * 3、餐饮服务许可证验证
 */
public class IdentifyAct extends GetPhotoBaseAct {

	/**
	 * Values of the "from" extra; a missing extra reads as -1 and falls to the default branches,
	 * which do nothing.
	 */
	public final static int IDCARD = 0;
	public final static int SHOPINDETIFY = 1;
	public final static int FOODPERMISSION = 2;
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;
	@ViewInject(R.id.li_id_card)
	private LinearLayout li_id_card;
	
	@ViewInject(R.id.li_shop_identify)
	private LinearLayout li_shop_identify;
	
	@ViewInject(R.id.li_shop_identify_02)
	private LinearLayout li_shop_identify_02;
	
	@ViewInject(R.id.et_num)
	private EditText et_num;
	
	@ViewInject(R.id.iv_id_card_01)
	private ImageView iv_id_card_01;//身份证照片
	@ViewInject(R.id.li_food_permission)
	private LinearLayout li_food_permission;
	@ViewInject(R.id.iv_shop_identify)
	private ImageView iv_shop_identify;
	
	/**
	 * Empty means no licence image yet. initView replaces it with the caller's extra, and a
	 * successful upload replaces it with the returned URL.
	 */
	private String shopNumImgPath="";
	
	private NetUtil<UploadUserHeadReturn> _netUtil;
	
	private String title;
	
	/**
	 * ID card image URLs. initView may replace this list with the caller's "idCardPaths" extra,
	 * which can be absent, and an upload leaves it holding exactly one URL.
	 */
	private ArrayList<String> imgs;
	
	protected StoreApplyInfoReturn storeApplyInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identify);
		ViewUtils.inject(this);
		imgs=new ArrayList<String>();
		// Must run before the header is built, because it sets the title shown on the next line.
		initView();
		ghw_head.showAllWithRightFunctionText("返回", true, title, "确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(check()){
					_submit();
				}
			}
		}, this);
		init();
	}
	
	/**
	 * Returns false after toasting the first problem found. For the ID card, the number must be
	 * exactly 18 characters, so 17 fails, and a non-null image list must hold exactly one entry.
	 * For the licence, both the number and the image path must be non-empty. The permit and
	 * unknown kinds always pass.
	 */
	protected boolean check() {
		boolean result=true;
		switch (getIntent().getIntExtra("from", -1)) {
		case IDCARD:
			if(et_num.getText().toString()==null ||et_num.getText().toString().length()!=18){
				result=false;
				Toast.makeText(IdentifyAct.this, "请填写18位身份证号", Toast.LENGTH_LONG).show();
			}else{
				if(imgs!= null){
					if(imgs.size()!=1){
						result=false;
						Toast.makeText(IdentifyAct.this, "请上传身份证照片", Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case SHOPINDETIFY:
			if(et_num.getText().toString()==null ||et_num.getText().toString().length()==0){
				result=false;
				Toast.makeText(IdentifyAct.this, "请填写营业执照号", Toast.LENGTH_LONG).show();
			}else{
				if("".equals(shopNumImgPath)){
					result=false;
					Toast.makeText(IdentifyAct.this, "请上传营业执照照片", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case FOODPERMISSION:
			break;

		default:
			break;
		}
		
		return result;
	}

	private void init() {
	}

	/**
	 * Only the section for the current kind is made visible. Prefill keys match the ones _submit
	 * writes back, so a caller can reopen the screen with earlier answers.
	 */
	private void initView() {
		switch (getIntent().getIntExtra("from", -1)) {
		case IDCARD:
			li_id_card.setVisibility(View.VISIBLE);
			li_shop_identify.setVisibility(View.GONE);
			li_food_permission.setVisibility(View.GONE);
			et_num.setHint("请填写身份证号");
			title="身份验证";
			
			//给用户所保存的信息赋值
			imgs=getIntent().getStringArrayListExtra("idCardPaths");
			if(getIntent().getStringExtra("id_card_num")!=null)et_num.setText(getIntent().getStringExtra("id_card_num"));
			
			// The first stored URL is shown, since check allows only one ID card image.
			if(imgs!=null && imgs.size()>0)ImageLoader.getInstance().displayImage(imgs.get(0), iv_id_card_01, F.getDisplayOption().build());
			break;
		case SHOPINDETIFY:
			li_id_card.setVisibility(View.GONE);
			li_shop_identify.setVisibility(View.VISIBLE);
			li_food_permission.setVisibility(View.GONE);
			et_num.setHint("请填写营业执照号");
			title="营业执照";
			
			shopNumImgPath=getIntent().getStringExtra("shopNumImgPath");
			if(getIntent().getStringExtra("shop_num")!=null)et_num.setText(getIntent().getStringExtra("shop_num"));
			
			if(shopNumImgPath!=null && shopNumImgPath.length()>0)ImageLoader.getInstance().displayImage(shopNumImgPath, iv_shop_identify, F.getDisplayOption().build());
			break;
		case FOODPERMISSION:
			li_id_card.setVisibility(View.GONE);
			li_shop_identify.setVisibility(View.GONE);
			li_food_permission.setVisibility(View.VISIBLE);
			et_num.setHint("请填写餐饮许可证号");
			title="餐饮服务许可证";
			break;

		default:
			break;
		}
	}
	/***
	 * 提交数据
	 * 返回数据
	 */
	private void _submit(){
		// Result code 2 marks ID card data and 3 marks licence data, so the caller can tell which
		// kind returned. For the permit kind nothing is set and the screen stays open.
		Intent intent=new Intent();
		switch (getIntent().getIntExtra("from", -1)) {
		case IDCARD:
			intent.putExtra("id_card_num", et_num.getText().toString());
			// The ID images go back twice: joined into one string here and as the raw list under
			// "paths".
			intent.putExtra("idCardPaths", getImgPath(imgs));
			intent.putStringArrayListExtra("paths", imgs);
			setResult(2, intent);
			this.finish();
			break;
		case SHOPINDETIFY:
			intent.putExtra("shop_num", et_num.getText().toString());
			intent.putExtra("shopNumImgPath", shopNumImgPath);
			setResult(3, intent);
			this.finish();
			break;
		case FOODPERMISSION:
			break;
			
		default:
			break;
		}
	}
	
	/***
	 * 获取图片地址拼接字符串
	 * @param paths
	 * @return
	 */
	private String getImgPath(ArrayList<String> paths){
		StringBuilder sb=new StringBuilder();
		String imgespath="";
		if(paths!=null&& paths.size()>0){
			for(String path:paths){
				sb.append(path+"||");
			}
			imgespath=sb.toString();
			imgespath=imgespath.substring(0, imgespath.length()-2);
			return imgespath;
		}
		return imgespath;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the crop result is handled here; its bitmap is read from the "data" extra and
		// uploaded. Every result is still passed on to the base class.
		switch (requestCode) {
		case GetPhotoBaseAct.RESULT_REQUEST_CODE:
			if (data != null) {
				Bundle extras = data.getExtras();
				String status = Environment.getExternalStorageState();
				Bitmap photo = extras.getParcelable("data");
				uploadImgFile(photo);
				
				status.equals(Environment.MEDIA_MOUNTED);// 判断是否有SD卡
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 上传图片
	 * @param mBmp
	 */
	private void uploadImgFile(Bitmap mBmp){
		new GetFileTask().execute(mBmp);
	}
	
	/**
	 * Compresses off the main thread, then starts the network upload from onPostExecute on the UI
	 * thread; the null branch only dismisses the loading indicator.
	 */
	private class GetFileTask extends AsyncTask<Bitmap, Void, RequestParams>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected RequestParams doInBackground(Bitmap... bitmaps) {
			RequestParams _rs = new RequestParams();
			_rs.addHeader("Content-Type", "image/jpg");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			//把要进行压缩的bitmap图片依照JPEG压缩压缩到80%，将压缩过的图片输出到输出流ByteArrayOutputStream上
			bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 80, baos);  
			InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			// The body's length is taken from the compressed byte array, so the entity has a known
			// content length.
			_rs.setBodyEntity(new InputStreamEntity(isBm, (baos.toByteArray()).length));
			return _rs;
		}
		
		@Override
		protected void onPostExecute(RequestParams result) {
			super.onPostExecute(result);
			if(result!=null){
				uploadTaskImg(result);
			}else{
				NetUtil.dismissLoad();
			}
		}
	}
	
	/**
	 * 上传图片
	 * @param rp
	 */
	private void uploadTaskImg(RequestParams rp){
		// A new NetUtil is made per upload, and both callbacks dismiss the loading indicator.
		_netUtil=new NetUtil<UploadUserHeadReturn>(this);
		_netUtil.userFunctionSendByPost("uploadTaskImg", rp, true, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.Toast(IdentifyAct.this, error.getMessage());
				NetUtil.dismissLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UploadUserHeadReturn baseBean = _netUtil.getData(responseInfo.result, new TypeToken<UploadUserHeadReturn>(){}.getType());
				// Only when the response passes the state check is the URL stored; the server's
				// message is toasted either way.
				if(ReturnDataStateCheck.check(IdentifyAct.this, baseBean)){
					ToastShow.Toast(IdentifyAct.this, baseBean.getResult().getMessage());
					switch (getIntent().getIntExtra("from", -1)) {
					case IDCARD:
						if(imgs==null){
							imgs=new ArrayList<String>();
						}else{
							// The list is cleared before adding, so it holds exactly one URL,
							// which matches the single-image rule in check.
							imgs.clear();
						}
						imgs.add(baseBean.getUrl());
						ImageLoader.getInstance().displayImage(imgs.get(0), iv_id_card_01, F.getDisplayOption().build());
						break;
					case SHOPINDETIFY:
						shopNumImgPath=baseBean.getUrl();
						ImageLoader.getInstance().displayImage(shopNumImgPath, iv_shop_identify, F.getDisplayOption().build());
						break;
					case FOODPERMISSION:
						break;
					default:
						break;
					}
				}else{
					ToastShow.Toast(IdentifyAct.this, baseBean.getResult().getMessage());
				}
				NetUtil.dismissLoad();
			}
		
		});
	}
	/**
	 * Both images start the same picker with the same request code; which field receives the
	 * uploaded URL depends on "from", not on which image was tapped.
	 */
	@OnClick({R.id.iv_id_card_01,R.id.iv_shop_identify})
	public void _onClick(View mView){
		switch (mView.getId()) {
		case R.id.iv_id_card_01:
			Intent photointent = new Intent(this, PhotoSelectDialog.class);
			// Zoom and a 3:2 aspect are set on the base class before the picker is launched.
			setZoom(true);
			setAspect(3, 2);
			startActivityForResult(photointent, GetPhotoBaseAct.REQUEST_CODE);
			break;
		case R.id.iv_shop_identify:
			Intent photointent1 = new Intent(this, PhotoSelectDialog.class);
			setZoom(true);
			setAspect(3, 2);
			startActivityForResult(photointent1, GetPhotoBaseAct.REQUEST_CODE);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void callBack(Bitmap bm) {
		if (bm !=null) {
			Environment.getExternalStorageState();
			uploadImgFile(bm);
		}
	}
	
}
