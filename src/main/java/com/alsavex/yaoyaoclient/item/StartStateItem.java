/*
 * The delivered-state action bar on an order's detail page. It inflates start_state_item_layout
 * and binds its two buttons through xUtils. Every path casts getContext() to OrderDetailAct to
 * read task_id or the loaded task, so the view only works inside that activity. The receive button
 * either asks the activity's handler to confirm receipt or opens PayActivity with the task id and
 * the tip from setTip. The urge button calls pressHe. The request methods send GETs through
 * NetUtil, parse the reply with Gson into BaseBean or GetUserCouponReturn, and show the server's
 * message.
 */
package com.alsavex.yaoyaoclient.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.Frame;
import com.mdx.mobile.manage.MHandler;
import com.mdx.mobile.mcommons.ToastShow;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.order.EvaluaterAct;
import com.alsavex.yaoyaoclient.act.order.OrderDetailAct;
import com.alsavex.yaoyaoclient.act.order.PayActivity;
import com.alsavex.yaoyaoclient.adapter.UserCouponsListAdapater;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.bean.GetUserCouponReturn;
import com.alsavex.yaoyaoclient.dialog.RTipDialog;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;

/**
 * *********************
 * 
 * @desc 送达状态条目
 **********************
 */
@SuppressLint("NewApi")
public class StartStateItem extends LinearLayout {
	private LayoutInflater inflater;
	@ViewInject(R.id.btn_receive)
	private Button btn_receive;
	@ViewInject(R.id.tv_has_cost_time)
	private TextView tv_has_cost_time;
	@ViewInject(R.id.btn_urge)
	private Button btn_urge; // 催单
	
	/**
	 * Recreated by each receiveConfirm or pressHe call; their callbacks read this field to parse
	 * the reply.
	 */
	private NetUtil<BaseBean> _netUtil;
	private NetUtil<GetUserCouponReturn> netUtil;


	/**
	 * Forwarded as the "tip" extra to PayActivity; it stays "0" unless setTip is called before the
	 * tap.
	 */
	private String _tip = "0";

	public StartStateItem(Context context) {
		super(context);
		init();
	}

	public StartStateItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StartStateItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.start_state_item_layout, this);
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.btn_receive, R.id.btn_urge })
	public void onClick(View btn) {
		switch (btn.getId()) {
		case R.id.btn_receive:
			// A pay_type of "2" on the loaded task means confirm receipt here; any other value
			// opens the payment screen instead.
			if("2".equals(((OrderDetailAct) getContext()).getTaskReturn.getTask().getPay_type())){
				RTipDialog tipDialog = new RTipDialog(getContext(), getResources().getString(R.string.sure_received_),
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							((MHandler) Frame.HANDLES.get(OrderDetailAct.class.getSimpleName()).get(0)).sent(1, ((OrderDetailAct) getContext()).task_id);
						}
					});
				tipDialog.show();
			}else{ // 打开支付窗口
				IntentUtil.getInstance().build(getContext(), PayActivity.class).addStringParams("task_id", ((OrderDetailAct)getContext()).task_id).addStringParams("tip",_tip).start();
			}
			break;
		case R.id.btn_urge:
			pressHe();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取用户优惠券
	 */
	protected void getUserCoupon() {
			netUtil = new NetUtil<GetUserCouponReturn>(getContext());
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("user_id", F.USERID);
			// The true flag here is paired with NetUtil.dismissLoad in both callbacks.
			netUtil.userSendByGet("getUserCoupon", params, true, new RequestCallBack<String>() {

				private UserCouponsListAdapater adapter;


				@Override
				public void onFailure(HttpException exception, String msg) {
					ToastShow.Toast(getContext(), exception.getMessage());
					NetUtil.dismissLoad();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					GetUserCouponReturn getUserCouponReturn = netUtil.getData(responseInfo.result, new TypeToken<GetUserCouponReturn>() {
					}.getType());

					// The check result is not used, and the parsed coupons are not kept.
					ReturnDataStateCheck.check(getContext(), getUserCouponReturn);

					NetUtil.dismissLoad();
				}
			});
		
	}

	/**
	 * 确认收货
	 */
	private void receiveConfirm() {
		_netUtil = new NetUtil<BaseBean>(getContext());
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("task_id", ((OrderDetailAct)getContext()).task_id);
		params.addQueryStringParameter("user_id", F.USERID);
		// This call passes false and neither callback calls dismissLoad.
		_netUtil.userFunctionSendByGet("receiveConfirm", params, false, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastShow.Toast(getContext(), exception.getMessage());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseBean baseBean = _netUtil.getData(responseInfo.result, new TypeToken<BaseBean>() {
				}.getType());

				// EvaluaterAct opens only when the check passes.
				if (ReturnDataStateCheck.check(getContext(), baseBean)) { // 数据返回成功
					// 打开评价窗口
					IntentUtil.getInstance().build(getContext(), EvaluaterAct.class).addStringParams("task_id",((OrderDetailAct)getContext()).task_id).start();
				}

				// The server message is toasted whether or not the check passed.
				ToastShow.Toast(getContext(),baseBean.getResult().getMessage()); // 反馈结果信息
			}
		});
	}

	/**
	 * 催单
	 */
	private void pressHe() {
		_netUtil = new NetUtil<BaseBean>(getContext());
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("task_id", ((OrderDetailAct)getContext()).task_id);
		// Only task_id is sent, with no user_id. The reply's message is toasted and the loading
		// state is dismissed on either outcome.
		_netUtil.userFunctionSendByGet("pressHe", params, true, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastShow.Toast(getContext(), exception.getMessage());
				NetUtil.dismissLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseBean baseBean  = _netUtil.getData(responseInfo.result, new TypeToken<BaseBean>() {
				}.getType());

				ToastShow.Toast(getContext(),baseBean.getResult().getMessage()); // 反馈结果信息
				NetUtil.dismissLoad();
			}
		});
	}

	/**
	 * Must be called before the receive button is tapped for the value to reach PayActivity.
	 */
	public void setTip(String tip) {
		_tip = tip;
	}
}
