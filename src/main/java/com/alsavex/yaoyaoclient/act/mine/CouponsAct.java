/*
 * Shows the user's coupons in one list, either for viewing or for picking one to pay with,
 * depending on the MODE extra. create sets up the header for the mode and then starts the list.
 * The list's page callback calls getUserCoupon, which fetches all coupons and hands them to a
 * UserCouponsListAdapater. In pick mode, item taps toggle the static
 * UserCouponsListAdapater.choosed_index together with coupon_code and coupon_value, and the
 * header's confirm text returns these three to the caller. The receive button opens a confirmation
 * dialog, then sends task_id and the chosen coupon_code through receiveConfirm, and closes the
 * screen when the server accepts.
 */
package com.alsavex.yaoyaoclient.act.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.alsavex.yaoyaoclient.adapter.UserCouponsListAdapater;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.bean.GetUserCouponReturn;
import com.alsavex.yaoyaoclient.dialog.RTipDialog;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

import java.util.Arrays;

@SuppressLint("NewApi")
public class CouponsAct extends MActivity
{
	/**
	 * Values of the MODE intent extra; create treats any value other than MODE_SHOW_COUPONS as pay
	 * mode.
	 */
	static final public int MODE_PAY_WITH_COUPON = 0; //支付的时候选择红包
	static final public int MODE_SHOW_COUPONS = 1; //显示当前的红包数量
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;

	@ViewInject(R.id.pullReloadView_)
	private PullReloadView pullReloadView;

	@ViewInject(R.id.plv_content)
	private PageListView plv_content;

	@ViewInject(R.id.btn_receive)
	private Button btn_receive;

	@ViewInject(R.id.tv_coupons)
	private TextView tv_coupons;

	@ViewInject(R.id.tv_cash)
	private TextView tv_cash;

	@ViewInject(R.id.li_pay_by_coupon)
	private LinearLayout li_pay_by_coupon;

	@ResInject(id = R.string.back, type = ResType.String)
	private String back;

	@ResInject(id = R.string.use_coupons, type = ResType.String)
	private String title;

	private int mPage = 0;
	private NetUtil<GetUserCouponReturn> netUtil;
	private NetUtil<BaseBean> _netUtil;
	private LayoutInflater inflater;
	private View noMoreView;
	private String task_id;//接单id
	/**
	 * Code of the selected coupon; empty means none is chosen, and it is sent unchanged by
	 * receiveConfirm.
	 */
	private String coupon_code = ""; 
	private int mode; //是付款时选择红包，还是显示我的红包
	/**
	 * Money of the selected coupon as returned by getMoney; it is null after a fresh load and "0"
	 * after a tap clears the choice.
	 */
	private String coupon_value; //当前红包的值

	@Override
	protected void create(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_coupons);
		setId("CouponsAct");
		ViewUtils.inject(this);
		// getExtras() has to be non-null, so the caller must put at least one extra; the default
		// applies only when MODE itself is missing.
		mode = getIntent().getExtras().getInt("MODE", MODE_SHOW_COUPONS);
		if (MODE_SHOW_COUPONS == mode)
		{
			title = "我的红包";
			ghw_head.showBackButtonAndTitle(back, true, title,
					CouponsAct.this);
		} else
		{
			title = "选择红包";
			// Pay mode adds a right-side confirm text whose listener returns the current selection
			// with result code 1 as coupon_code, coupon_value and index, where index is -1 when
			// nothing is chosen.
			ghw_head.showAllWithRightFunctionText(back, true, title, "确定",
					new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent();
							intent.putExtra("coupon_code", coupon_code);
							intent.putExtra("coupon_value", coupon_value);
							intent.putExtra("index", UserCouponsListAdapater.choosed_index);
							setResult(1, intent);
							finish();
						}
					}, this);

		}


		// task_id is used only by receiveConfirm; an empty string is sent when the caller supplied
		// none.
		task_id = getIntent().getExtras().getString("task_id", "");
		inflater = LayoutInflater.from(this);
		noMoreView = inflater.inflate(R.layout.no_more, null);
		pullReloadView
				.setOnRefreshListener(new PullReloadView.OnRefreshListener()
				{

					@Override
					public void onRefresh()
					{

						// Pull-to-refresh is handed to the list's own reload; refreshComplete is
						// called from getUserCoupon's callbacks to stop the indicator.
						plv_content.reload();
					}
				});

		plv_content.setLoadData(new PageListView.PageRun()
		{

			@Override
			public void run(int page)
			{
				// The page number is ignored: each call fetches the full coupon set, and
				// getUserCoupon ends paging after the first successful load.
				getUserCoupon();

			}
		});

		plv_content.start(1);

	}

	protected void getUserCoupon()
	{
		// onSuccess parses through this field, so it refers to the instance created for the latest
		// request.
		netUtil = new NetUtil<GetUserCouponReturn>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", F.user.getUser_id());
		params.addQueryStringParameter("source", "1");
		netUtil.userSendByGet("getUserCoupon", params, true,
				new RequestCallBack<String>()
				{
					UserCouponsListAdapater adapter;

					@Override
					public void onFailure(HttpException error, String msg)
					{
						// Failure still dismisses the loading indicator and ends the pull refresh,
						// so the list can be pulled again.
						ToastShow.Toast(CouponsAct.this, error.getMessage());
						NetUtil.dismissLoad();
						pullReloadView.refreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						GetUserCouponReturn getUserCouponReturn = netUtil
								.getData(responseInfo.result,
										new TypeToken<GetUserCouponReturn>()
										{
										}.getType());
						if (ReturnDataStateCheck.check(CouponsAct.this,
								getUserCouponReturn))
						{
							// choosed_index is static, so it is reset with the chosen code and value
							// before each load to keep an earlier selection from carrying over.
							UserCouponsListAdapater.choosed_index = -1;
							coupon_code = "";
							coupon_value = null;
							// The third argument tells the adapter whether rows are selectable,
							// true only in pay mode.
							adapter = new UserCouponsListAdapater(
									CouponsAct.this, Arrays.asList(getUserCouponReturn.getCoupon()), mode == MODE_PAY_WITH_COUPON);
							plv_content.addData(adapter);
							// endPage right after the first addData makes the list a single page,
							// which matches a request that carries no page parameter.
							plv_content.endPage();
						}
						// Dismissing and refreshComplete run whether or not the check passed, so a
						// rejected response still clears both indicators.
						NetUtil.dismissLoad();
						//结束刷新
						pullReloadView.refreshComplete();
					}
				});
	}

	/**
	 * The request is sent only after the user confirms in the RTipDialog, not on the button press
	 * itself.
	 */
	@OnClick(R.id.btn_receive)
	public void OnClick(View view)
	{
		RTipDialog tipDialog = new RTipDialog(CouponsAct.this,
				getResources().getString(R.string.sure_received_),
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// view is the receive button captured from OnClick, not the dialog's
						// button v, so the switch routes by the original source.
						switch (view.getId())
						{
							case R.id.btn_receive:
								receiveConfirm();
								break;

							default:
								break;
						}
					}
				});
		tipDialog.show();
	}

	private void receiveConfirm()
	{

		_netUtil = new NetUtil<BaseBean>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("task_id", task_id);
		params.addQueryStringParameter("user_id", F.user.getUser_id());
		params.addQueryStringParameter("coupon_code", coupon_code); //优惠券id
		_netUtil.userFunctionSendByGet("receiveConfirm", params, true,
				new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException error, String msg)
					{
						ToastShow.Toast(CouponsAct.this, error.getMessage());
						NetUtil.dismissLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						BaseBean baseBean = _netUtil.getData(
								responseInfo.result,
								new TypeToken<BaseBean>()
								{
								}.getType());
						if (ReturnDataStateCheck.check(CouponsAct.this,
								baseBean))
						{
							// An accepted response closes the screen; the server message is
							// toasted in either case.
							finish();
						}
						ToastShow.Toast(CouponsAct.this, baseBean.getResult()
								.getMessage());
						NetUtil.dismissLoad();
					}
				});
	}

	@OnItemClick(R.id.plv_content)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Selection only applies in pay mode; in show mode taps do nothing.
		if (mode == MODE_SHOW_COUPONS)
			return;
		// Tapping the selected row again clears the choice: taps on rows 2 then 2 leave index -1
		// and an empty code, while taps on 2 then 4 move the selection to row 4.
		if(UserCouponsListAdapater.choosed_index == position)
		{
			UserCouponsListAdapater.choosed_index = -1;
			coupon_code = "";
			coupon_value = "0";
		}
		else
		{
			UserCouponsListAdapater.choosed_index = position;
			// Code and money are read from the adapter's list at the tapped position, so they
			// match the highlighted row.
			coupon_code = ((UserCouponsListAdapater)plv_content.getListAdapter()).getList().get(position).getCommoncode();
			coupon_value = ((UserCouponsListAdapater)plv_content.getListAdapter()).getList().get(position).getMoney();
		}
		((UserCouponsListAdapater)plv_content.getListAdapter()).notifyDataSetChanged();
	}

}
