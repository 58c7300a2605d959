/*
 * Provides the form for posting a task, and F.TASK_TYPE decides its title, its hints and which
 * rows it shows. Addresses, location, friends, tip and visible time are picked in child activities
 * or dialogs, and the address, location and friend results come back through onActivityResult. The
 * call button validates the form first. If no images are attached, addStoreTask runs at once.
 * Otherwise images are uploaded one at a time: GetFileTask builds the request for the image at
 * index, uploadTaskImg posts it and appends the returned URL to imgPaths, and the last step calls
 * addStoreTask. index and imgPaths are shared by this chain and reset by clearStatus.
 */
package com.alsavex.yaoyaoclient.act.post;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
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
import com.alsavex.yaoyaoclient.act.map.LocationAddressActivity;
import com.alsavex.yaoyaoclient.act.mine.AddressAct;
import com.alsavex.yaoyaoclient.act.mine.ManageFriendsAct;
import com.alsavex.yaoyaoclient.act.order.OrderDetailAct;
import com.alsavex.yaoyaoclient.bean.AddTaskRetun;
import com.alsavex.yaoyaoclient.bean.Address;
import com.alsavex.yaoyaoclient.bean.UploadUserHeadReturn;
import com.alsavex.yaoyaoclient.data.ConstData;
import com.alsavex.yaoyaoclient.dialog.RTipDialog;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.utils.images.GetPhotoBaseAct;
import com.alsavex.yaoyaoclient.utils.images.PhotoSelectDialog;
import com.alsavex.yaoyaoclient.widget.AddImageWidget;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;
import com.alsavex.yaoyaoclient.widget.coverflow.FancyCoverUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.InputStreamEntity;

/**
 * 
 * 发帮我买 发帮我送 发帮我代办,活动
 *
 */
public class HelpToBuy extends GetPhotoBaseAct {
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;
	//上报文件相关
	@ViewInject(R.id.aiw_upload_view) private AddImageWidget aiw_upload_view;
	/**
	 * Created anew by each uploadTaskImg call and kept as a field so the upload callback can parse
	 * its reply with getData.
	 */
	private NetUtil<UploadUserHeadReturn> _netUtil;
	/**
	 * Position in the widget's image path list of the next image to handle. It is advanced after
	 * each upload or skipped URL and set back to 0 by clearStatus.
	 */
	private int index = 0;
	/**
	 * Remote image URLs in upload order, which addStoreTask joins into the "img" parameter.
	 */
	private List<String> imgPaths = new ArrayList<String>();
	
	
	@ViewInject(R.id.re_demand) private RelativeLayout re_demand;
	@ViewInject(R.id.re_sales) private RelativeLayout re_sales;
	@ViewInject(R.id.et_demand)
	private EditText et_demand;
	@ViewInject(R.id.tv_demand_sales) private TextView tv_demand_sales;
	@ViewInject(R.id.tv_post_info)
	private TextView tv_post_info;
	@ViewInject(R.id.tv_get_info)
	private TextView tv_get_info;
	@ViewInject(R.id.tv_post_address)
	private TextView tv_post_address;
	@ViewInject(R.id.btn_call_runner)
	private Button btn_call_runner;
	@ViewInject(R.id.tv_pay_tip) private TextView tv_pay_tip;
	@ViewInject(R.id.tv_friends)
	private TextView tv_friends;
	@ViewInject(R.id.tv_time) private TextView tv_time;
	@ViewInject(R.id.scrollView1) private ScrollView scrollView1;
	@ViewInject(R.id.re_tip_container) private RelativeLayout re_tip_container;
	@ViewInject(R.id.re_get_info) private RelativeLayout re_get_info;
	@ViewInject(R.id.iv_camera) private ImageView iv_camera;
	@ViewInject(R.id.li_warning) private LinearLayout li_warning;
	
	/**
	 * Replaced on every addStoreTask call; the callback reads it to parse the reply.
	 */
	private NetUtil<AddTaskRetun> netUtil;
	
	/**
	 * Set when a reply arrives with result code 1. Its phone and address become "mobile" and
	 * "address".
	 */
	private Address post_address;
	/**
	 * Set when a reply arrives with result code 3, and only sent for task type 4.
	 */
	private Address get_address;
	// 定位页面选出的位置
	private PoiItem poiItem;
	private String post_info;
	private String demand;
	/**
	 * Sent as "paoke_id" and stays empty until the friends page replies with result code 5.
	 */
	private String choosen_friends_ids = "";
	private String activity_id;
	/**
	 * When true, demand comes from the launching intent's "name" instead of et_demand, and
	 * activity_id is sent with the task.
	 */
	private boolean isSales = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_to_buy);
		ViewUtils.inject(this);
		
		// In sales mode the editable demand row is swapped for a read-only label showing the
		// passed name.
		if(getIntent().getExtras()!= null){
			isSales = getIntent().getExtras().getBoolean("isSales");
			demand = getIntent().getExtras().getString("name");
			activity_id = getIntent().getExtras().getString("activity_id");
			if(isSales){
				re_demand.setVisibility(View.GONE);
				re_sales.setVisibility(View.VISIBLE);
				tv_demand_sales.setText(demand);
			}
		}
		li_warning.setVisibility(F.onLinePayTipIsDone);
		init();
	}
	/**
	 * Sends the task. Expects post_address to be picked (result code 1) and, for task type 4,
	 * get_address as well.
	 */
	public void addStoreTask() {
		netUtil = new NetUtil<AddTaskRetun>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", F.USERID);
		params.addQueryStringParameter("source", "2");
		params.addQueryStringParameter("task_type",
				F.TASK_TYPE + "");
		// 物品名
		params.addQueryStringParameter("task_name", demand);
		params.addQueryStringParameter("mobile",
				post_address.getPhone_mob());
		params.addQueryStringParameter("address", post_address.getAddress());
		// Location is optional; with none picked, all four map fields are sent as empty strings.
		// map_name takes the snippet and map_address the title.
		if (poiItem != null) {
			params.addQueryStringParameter("map_name", poiItem.getSnippet());
			params.addQueryStringParameter("map_address", poiItem.getTitle());
			params.addQueryStringParameter("map_lng", poiItem.getLatLonPoint()
					.getLongitude() + "");
			params.addQueryStringParameter("map_lat", poiItem.getLatLonPoint()
					.getLatitude() + "");
		} else {
			params.addQueryStringParameter("map_name", "");
			params.addQueryStringParameter("map_address", "");
			params.addQueryStringParameter("map_lng", "");
			params.addQueryStringParameter("map_lat", "");
		}
		// Only type 4 has a separate fetch point, and every other type sends both fetch fields
		// empty.
		if (4 == F.TASK_TYPE) {
			params.addQueryStringParameter("mobile_fetch",
					get_address.getPhone_mob());
			params.addQueryStringParameter("address_fetch",
					get_address.getAddress());
		} else {
			params.addQueryStringParameter("mobile_fetch", "");
			params.addQueryStringParameter("address_fetch", "");
		}
		// The tip is whatever text tv_pay_tip shows when the task is sent.
		params.addQueryStringParameter("tip",
				tv_pay_tip.getText().toString());
		if (isSales) {
			params.addQueryStringParameter("activity_id",
					activity_id);
		}
		// 图片url列表
		String img = "";
		// Joins the URLs with "||". For example, ["a", "b", "c"] gives "a||b||c", and an empty
		// list gives "".
		for (int i = 0; i < imgPaths.size(); i++) {
			if (i == 0) {
				img += imgPaths.get(i);
			} else {
				img += "||" + imgPaths.get(i);
			}
		}
		params.addQueryStringParameter("img", img);
		params.addQueryStringParameter("paoke_id", choosen_friends_ids);
		params.addQueryStringParameter("valid_time", "");
		netUtil.userFunctionSendByGet("addTask", params, true,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						Log.e("AddTask", getRequestUrl());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastShow.Toast(HelpToBuy.this, getResources().getString(R.string.add_task_faild));
						// Resetting index and imgPaths means a retry uploads all images again from
						// the first.
						clearStatus();
						NetUtil.dismissLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						AddTaskRetun addTaskReturn = netUtil
								.getData(response.result,
										new TypeToken<AddTaskRetun>() {
										}.getType());
						// Only a reply that passes the check opens the order detail with the
						// returned task id and closes this page. The reply message is shown as a
						// toast in both cases.
						if (ReturnDataStateCheck.check(HelpToBuy.this,
								addTaskReturn)) {
							IntentUtil.getInstance().build(HelpToBuy.this, OrderDetailAct.class)
							.addStringParams("task_id", addTaskReturn.getTask()).start();
							finish();
						}
						ToastShow.Toast(HelpToBuy.this, addTaskReturn.getResult().getMessage());
						clearStatus();
						NetUtil.dismissLoad();
					};
				});
	}
	
	/**
	 * Reads and checks the form, then returns false and shows a tip dialog if something is
	 * missing. A later check overwrites an earlier message, so the one shown ranks an empty post
	 * info first, an empty demand second and a missing fetch address (type 4) last. For example,
	 * with both post info and the fetch address empty, the post info tip is shown.
	 */
	private boolean checkStoreparam() {
		boolean flag = true;
		String tip_message = "";
		post_info = tv_post_info.getText().toString();
		if(!isSales){
			demand = et_demand.getText().toString();
		}

		// A non-blank demand has its double quotes removed and is passed through
		// NetUtil.replaceBlank before it is sent as task_name.
		if (demand.trim().length() != 0) {
			demand = demand.replace("\"", "");
			demand = NetUtil.replaceBlank(demand);
		}
		if (4 == F.TASK_TYPE
				&& (get_address == null || get_address.getAddress().length()<= 0)) {
			tip_message = "请输入取货地址";
			flag = false;
		}
		if (post_info.trim().length() == 0) {
			tip_message = getResources().getString(R.string.post_info_tip);
			flag = false;
		} else if (demand.trim().length() == 0) {
			tip_message = getResources().getString(R.string.input_demand_tip);
			flag = false;
		}
		
		if (!flag) {// 输入内容不合法时 提示
			new RTipDialog(this, tip_message, null).showAsTip();
		}
		return flag;
	}
	
	/**
	 * Ids that have no case below, such as the cb_ and tv_rank_ ones, fall to default and do
	 * nothing.
	 */
	@OnClick({ R.id.cb_demand, R.id.cb_first, R.id.cb_second, R.id.cb_third, R.id.btn_call_runner, R.id.tv_post_info, R.id.tv_get_info, R.id.tv_post_address,
		R.id.iv_camera, R.id.tv_rank_01, R.id.tv_rank_02, R.id.tv_rank_03, R.id.tv_rank_04, R.id.re_tip_container, R.id.re_add_friends, R.id.re_time_container })
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.iv_camera:
			Intent photointent = new Intent(this,PhotoSelectDialog.class);
			startActivityForResult(photointent, REQUEST_CODE);
			break;
		case R.id.re_tip_container:
			new FancyCoverUtil().showDialog(this, scrollView1, ConstData.getTIPS(),tv_pay_tip);
			break;
		case R.id.tv_get_info:
			// Both address pickers use request code 1, so onActivityResult tells them apart by
			// result code: 1 for the post address and 3 for the fetch address.
			IntentUtil.getInstance().build(HelpToBuy.this, AddressAct.class).addIntParams("from", AddressAct.CHOOSEADDRESS).addIntParams("which", 3)
			.startForResult(1);
			break;
		case R.id.tv_post_info:
			IntentUtil.getInstance().build(HelpToBuy.this, AddressAct.class).addIntParams("from", AddressAct.CHOOSEADDRESS).addIntParams("which", 1)
			.startForResult(1);
			break;		
		case R.id.re_time_container://跑客可见时间
			new FancyCoverUtil().showDialog(this, scrollView1, ConstData.getTimes(),tv_time);
			break;
		case R.id.re_add_friends:
			// The friends page is expected to reply with result code 5, carrying "choosen_ids" and
			// "count".
			IntentUtil.getInstance().build(HelpToBuy.this, ManageFriendsAct.class).addIntParams("from", 0)
					.startForResult(2);
			break;

		case R.id.tv_post_address:// 定位要求
			// The location page is expected to reply with result code 4 and a PoiItem extra.
			IntentUtil.getInstance().build(HelpToBuy.this, LocationAddressActivity.class)
					.startForResult(1);
			break;
		case R.id.btn_call_runner:// 呼叫跑客
			if (checkStoreparam()) {
				// With no attached images, the task is sent at once. Otherwise GetFileTask starts
				// the upload chain at the current index.
				if(aiw_upload_view.getImageContainer() == null || aiw_upload_view.getImageContainer().getImagePaths() == null
						|| aiw_upload_view.getImageContainer().getImagePaths().size() == 0){
					addStoreTask();
				}else{
					new GetFileTask().execute();
				}
				
			}
			break;
			
		default:
			break;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode rather than requestCode, so every child page must reply with its
		// own distinct result code.
		switch (resultCode) {
		case 1:
			if(data.getExtras().getSerializable("address") != null){
				post_address = (Address) data.getExtras().getSerializable("address");
				tv_post_info.setText(post_address.getAddress());
			}
			break;
		case 3:
			if(data.getExtras().getSerializable("address") != null){
				get_address = (Address) data.getExtras().getSerializable("address");
				tv_get_info.setText(get_address.getAddress());
			}
			break;
		case 4://定位
			poiItem = data.getParcelableExtra("com.alsavex.yaoyaoclient.position");
			if (poiItem != null) {
				tv_post_address.setText(poiItem.getTitle());
			}else{
				tv_post_address.setText("当前位置");
			}
			break;
		case 5:
			choosen_friends_ids = data.getStringExtra("choosen_ids");
			// A count of 0 shows all runners. For example, a count of 2 shows the "2 selected"
			// text.
			tv_friends.setText(data.getIntExtra("count", 0) == 0 ? "所有跑客"
					: "已选择" + data.getIntExtra("count", 0) + "位跑客");
			break;
		default:
			break;
		}
		
		 // RESULT_REQUEST_CODE and sheariamgepath come from the photo base class. The widget only
		 // gets the path while external storage is mounted.
		 if (requestCode == RESULT_REQUEST_CODE) {
		 if (data != null) {
		 if
		 (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		 {
			 aiw_upload_view.setData(sheariamgepath);
		 }

		 }
		 }
	}

	/**
	 * Writes the returned "data" bitmap as PNG to sheariamgepath, or to F.sheariamgepath when that
	 * is empty, then starts a GetFileTask.
	 */
	public void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			BitmapDrawable drawable = new BitmapDrawable(photo);
			if ("".equals(sheariamgepath)) {
				sheariamgepath = F.sheariamgepath;
			}
			try {
				FileOutputStream out = new FileOutputStream(sheariamgepath);
				photo.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.close();
				new GetFileTask().execute(sheariamgepath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Sets the title, hint and fetch-address row from F.TASK_TYPE. Type 5 also hides the demand
	 * row. Any other value leaves the title empty and the layout as inflated.
	 */
	private void init() {
		String title = "";
		switch (F.TASK_TYPE) {
		case 1:
			re_get_info.setVisibility(View.GONE);
			title = getResources().getString(R.string.to_buy);
			et_demand.setHint(getResources().getString(R.string.input_demand_01));
			break;
		case 3:
			title = getResources().getString(R.string.help_me);
			re_get_info.setVisibility(View.GONE);
			et_demand.setHint(getResources().getString(R.string.input_demand_03));
			break;
		case 4:
			re_get_info.setVisibility(View.VISIBLE);
			title = getResources().getString(R.string.to_post);
			et_demand.setHint(getResources().getString(R.string.input_demand_02));
			break;
		case 5:
			re_get_info.setVisibility(View.GONE);
			re_demand.setVisibility(View.GONE);
			title = "活动";
			break;
		}
		ghw_head.showBackButtonAndTitle(
				getResources().getString(R.string.back), true, title, this);
	}
	
	
	
	/**
	 * Each run handles a single image: a local file is turned into upload params, and an image
	 * that is already a URL is recorded directly. Every run reads the widget's image list through
	 * the shared index.
	 */
	private class GetFileTask extends AsyncTask<String, Void, RequestParams> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			NetUtil.showLoading();
		}

		@Override
		protected RequestParams doInBackground(String... params) {
			// Once index passes the end of the list, null is returned and onPostExecute only
			// dismisses the loading view.
			if(aiw_upload_view.getImageContainer() != null 
					&& aiw_upload_view.getImageContainer().getImagePaths() != null
					&& aiw_upload_view.getImageContainer().getImagePaths().size() > 0
					&& index < aiw_upload_view.getImageContainer().getImagePaths().size()){
				String path = aiw_upload_view.getImageContainer().getImagePaths().get(index);
				// A local file is sent as a raw stream body of the file's length with an image/jpg
				// Content-Type.
				if(!path.startsWith("http://")){
					File imageFile = new File(aiw_upload_view.getImageContainer().getImagePaths().get(index));
					RequestParams param = new RequestParams();
					param.addHeader("Content-Type", "image/jpg");
					try {
						FileInputStream inputStream = new FileInputStream(imageFile);
						param.setBodyEntity(new InputStreamEntity(inputStream, imageFile
								.length()));
					} catch (FileNotFoundException e) {
						clearStatus();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastShow.Toast(HelpToBuy.this, "图片读取失败,请重新选择~");
								NetUtil.dismissLoad();
							}
						});
						e.printStackTrace();
						return null;
					}
					return param;
				}else{
					// 已是网络地址的图片无需上传
					imgPaths.add(path);
					index++;
					// Same continuation as after an upload, on the main thread: go to the next image,
					// or send the task after the last one.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (index < aiw_upload_view.getImageContainer().getImagePaths().size()) {
								new GetFileTask().execute();
							} else {
								addStoreTask();
							}
						}
					});
				}
			}
			// null is also returned after a URL image is recorded. The posted runnable then
			// continues the chain, while onPostExecute dismisses the current loading view.
			return null;
		}

		@Override
		protected void onPostExecute(RequestParams result) {
			super.onPostExecute(result);
			// Non-null params mean a local file is ready, and uploading it continues the chain.
			if (result != null) {
				uploadTaskImg(result);
			}else
			NetUtil.dismissLoad();
		}

	}
	
	/**
	 * Posts one image. On success it stores the returned URL, advances index and starts the next
	 * GetFileTask, or calls addStoreTask after the last one. For example, three local images give
	 * three uploads, then addTask with three joined URLs. On any failure it resets the state.
	 */
	private void uploadTaskImg(RequestParams requestParams) {
		_netUtil = new NetUtil<UploadUserHeadReturn>(this);
		_netUtil.userFunctionSendByPost("uploadTaskImg", requestParams, false,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastShow.Toast(HelpToBuy.this, error.getMessage());
						clearStatus();
						NetUtil.dismissLoad();
					}


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UploadUserHeadReturn baseBean = _netUtil
								.getData(responseInfo.result,
										new TypeToken<UploadUserHeadReturn>() {
										}.getType());
						if(ReturnDataStateCheck.check(HelpToBuy.this, baseBean)){
							imgPaths.add(baseBean.getUrl());
							index++;
							if (index < aiw_upload_view.getImageContainer().getImagePaths().size()) {
								new GetFileTask().execute();
							} else {
								addStoreTask();
							}
						}else{
							ToastShow.Toast(HelpToBuy.this, baseBean.getResult().getMessage());
							clearStatus();
							NetUtil.dismissLoad();
						}
					}
				});
	}
	
	/**
	 * Called after every addTask reply and on any failure in the upload chain, so each send starts
	 * with an empty URL list.
	 */
	private void clearStatus() {
		index = 0;
		imgPaths.clear();
	}
	@Override
	public void callBack(Bitmap target) {
		
	}

	
}
