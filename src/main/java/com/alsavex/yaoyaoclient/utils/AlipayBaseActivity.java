package com.alsavex.yaoyaoclient.utils;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.mcommons.ToastShow;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.act.order.EvaluaterAct;
import com.alsavex.yaoyaoclient.bean.BaseBean;

/**
 * Base of the screens that confirm receipt of an order, paying it with an optional coupon.
 */
public abstract class AlipayBaseActivity extends MActivity {
	private NetUtil<BaseBean> confirmNetUtil;

	/**
	 * Reloads the screen after a confirmation went through.
	 */
	public abstract void callBack();

	/**
	 * Confirms receipt of the task, paid with the coupon (or "" for none). On success the screen
	 * reloads, the evaluation opens, and with isFinish this screen closes.
	 */
	protected void receiveConfirm(final String task_id, String coupon_code, boolean isShowLoading, final boolean isFinish) {
		confirmNetUtil = new NetUtil<BaseBean>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("task_id", task_id);
		params.addQueryStringParameter("user_id", F.USERID);
		params.addQueryStringParameter("coupon_code", coupon_code);
		confirmNetUtil.userFunctionSendByGet("receiveConfirm", params, isShowLoading, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.Toast(AlipayBaseActivity.this, error.getMessage());
				NetUtil.dismissLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseBean baseBean = confirmNetUtil.getData(responseInfo.result, new TypeToken<BaseBean>() {
				}.getType());
				if (ReturnDataStateCheck.check(AlipayBaseActivity.this, baseBean)) {
					callBack();
					IntentUtil.getInstance().build(AlipayBaseActivity.this, EvaluaterAct.class).addStringParams("task_id", task_id).start();
					if (isFinish) {
						finish();
					}
				}
				ToastShow.Toast(AlipayBaseActivity.this, baseBean.getResult().getMessage());
				NetUtil.dismissLoad();
			}
		});
	}
}
