/*
 * Lets the user rate a task and write a comment on it. create reads task_id from the launching
 * intent; the submit button strips double quotes from the text and sends it with the rating bar
 * value through a GET call. On an accepted response the screen finishes, and the server's message
 * is shown either way. When the screen is destroyed, however it ended, message 1 goes to the first
 * handler registered under "MyOrderAct".
 */
package com.alsavex.yaoyaoclient.act.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.Frame;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.manage.MHandler;
import com.mdx.mobile.mcommons.ToastShow;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

public class EvaluaterAct extends MActivity{
	// 网络请求数据工具类
	private NetUtil<BaseBean> netUtil;
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;
	// 任务ID
	private String task_id;
	@ViewInject(R.id.et_content)
	private EditText et_content;
	
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	@ViewInject(R.id.ratingBar)
	private RatingBar ratingBar;
	/**
	 * Set in onClick and read by userAddComment, so the request always uses the text captured at
	 * the last submit.
	 */
	private String content;
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_evaluate);
		ViewUtils.inject(this);
		ghw_head.showAllWithRightFunctionText(
				getResources().getString(R.string.back), true,
				getResources().getString(R.string.evaluate),
				getResources().getString(R.string.cancle), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				}, this);
		// The launching intent must carry extras; task_id is null if the "task_id" key is missing.
		task_id = this.getIntent().getExtras().getString("task_id");
	}

	@OnClick(R.id.btn_submit)
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_submit:
			content=et_content.getText().toString();
			// Empty text shows a prompt and sends nothing; text of only spaces counts as
			// non-empty.
			if (content.length()!=0) {
				// Double quotes are removed, for example say "hi" becomes say hi.
				content=content.replace("\"", "");
				userAddComment();
			}else{
				ToastShow.Toast(EvaluaterAct.this, "请输入评价内容~");
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 添加评论
	 */
	private void userAddComment() {
		netUtil = new NetUtil<BaseBean>(this);
		RequestParams params = new RequestParams();
		// The user id comes from F.USERID, not from a login check made on this screen.
		params.addQueryStringParameter("user_id", F.USERID);
		params.addQueryStringParameter("task_id", task_id);
		// The float rating is sent as text, for example 3.5 becomes "3.5".
		params.addQueryStringParameter("task_score", ratingBar.getRating()+"");
		params.addQueryStringParameter("task_comment", content);
		
		netUtil.userFunctionSendByGet("userAddComment", 
			params, 
			false,
			new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception,
						String reason) {
					ToastShow.Toast(EvaluaterAct.this, exception.getMessage());
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseBean baseBean = netUtil.getData(responseInfo.result, new TypeToken<BaseBean>(){}.getType());
					if (ReturnDataStateCheck.check(
							EvaluaterAct.this, baseBean)) {
						// The screen closes only when the check passes; the toast below shows the
						// server message in both cases.
						finish();
					}
					ToastShow.Toast(EvaluaterAct.this, baseBean.getResult().getMessage());
				}
			});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 通知订单列表页刷新
		if (Frame.HANDLES.get("MyOrderAct")!=null&&
				Frame.HANDLES.get("MyOrderAct").size()>0) {
			((MHandler) Frame.HANDLES.
			get("MyOrderAct").get(0))
			.sent(1, "");	
		}
	}
}
