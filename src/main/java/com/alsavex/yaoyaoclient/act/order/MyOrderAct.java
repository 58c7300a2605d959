/*
 * Shows a paged task list in one of two modes, with a banner of activities above it. The method
 * string picks the mode: taskNear uses the square adapter, and any other value uses
 * MyOrderListAdapter. Each page that PageListView asks for goes through the PageRun callback into
 * userTaskNear or userTaskNow. Those send a GET with the page number and size, then append the
 * returned rows and choose which footer (loading, no more, nothing) and which empty screen to
 * show. The method, mPage and isShowload fields are shared between the request builders and their
 * response callbacks, while radio buttons, pull to refresh and handler messages switch the mode or
 * trigger a reload.
 */
package com.alsavex.yaoyaoclient.act.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.mdx.mobile.adapter.MAdapter;
import com.mdx.mobile.mcommons.ToastShow;
import com.mdx.mobile.server.Son;
import com.mdx.mobile.widget.PageListView;
import com.mdx.mobile.widget.PullReloadView;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.mine.MineAct;
import com.alsavex.yaoyaoclient.act.user.LoginAct;
import com.alsavex.yaoyaoclient.adapter.MyOrderListAdapter;
import com.alsavex.yaoyaoclient.adapter.MyOrderListSquareAdapter;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.bean.GetGrabUserReturn;
import com.alsavex.yaoyaoclient.bean.SalesReturn;
import com.alsavex.yaoyaoclient.bean.UserTaskReturn;
import com.alsavex.yaoyaoclient.data.ConstData;
import com.alsavex.yaoyaoclient.item.SalesHeader;
import com.alsavex.yaoyaoclient.utils.AlipayBaseActivity;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.widget.FootLoadingShow;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;
import com.alsavex.yaoyaoclient.widget.coverflow.FancyCoverUtil;
import com.alsavex.yaoyaoclient.widget.coverflow.TimeChooseWidget;

import java.util.Arrays;

/**
 * 我的订单
 */
public class MyOrderAct extends AlipayBaseActivity {
	/**
	 * Parent view that the tip dialog opened by message 4 is drawn into.
	 */
	@ViewInject(R.id.re_container)
	private RelativeLayout re_container;
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;//头
	/**
	 * Filled by getActivity, advanced by message 3 and finished in destroy.
	 */
	@ViewInject(R.id.sh_header)
	private SalesHeader salesHeader;//活动广告
	@ViewInject(R.id.pullReloadView_)
	private PullReloadView pullReloadView;
	/**
	 * Shown when a response yields no rows or fails its check, and hidden again as soon as rows
	 * arrive.
	 */
	@ViewInject(R.id.fl_default)
	private RelativeLayout fl_default;// 订单列表页中没数据显示的界面
	@ViewInject(R.id.rb_other)
	private RadioButton rb_other;//其它界面选择
	@ViewInject(R.id.plv_content)
	private PageListView plv_content;// 数据显示
	@ViewInject(R.id.rg_type)
	private RadioGroup rg_type;// 类型选择
	@ViewInject(R.id.tv_post)
	private TextView tv_post;// 订单列表页中没数据显示的界面中页面跳转
	private FootLoadingShow loadingView;
	private MyOrderListAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * Set only by userTaskNear, and getActivity fills the banner only once it is non-null, so
	 * banner data appears only after a square list response.
	 */
	protected MAdapter<?> adapterSquare;
	/**
	 * Replaced on every list request; the response callbacks parse with whatever instance the
	 * field holds when the response arrives.
	 */
	private NetUtil<UserTaskReturn> netUtil;
	/**
	 * 没有数据显示尾部
	 */
	private View noMoreView;
	private View nothingView;

	/**
	 * Page number last handed over by PageListView; the callbacks read it when the response
	 * arrives, not when the request was sent.
	 */
	private int mPage = 0;
	/**
	 * 服务方法名
	 */
	private String method = "";
	/**
	 * Sent as the page size and compared with the returned count, so a page with fewer than 10
	 * rows ends paging.
	 */
	protected int pagecount = 10;
	public static final String TASKNEAR = "taskNear";
	public static final String USERTASKNOW = "userTaskNow";
	/**
	 * Passed to each request as its show-dialog flag; refresh and message 1 set it to false around
	 * their reloads.
	 */
	private boolean isShowload = true;//显示对话框
	

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_order);
		setId("MyOrderAct");
		ViewUtils.inject(this);
		// The "type" extra names the service; null or empty falls back to TASKNEAR, and any other
		// string is sent by userTaskNow as the method name.
		if (getIntent().getExtras() != null) {
			method = getIntent().getExtras().getString("type");
		}
		if (method == null || "".equals(method)) {
			method = TASKNEAR;
		}
		inflater = LayoutInflater.from(this);
		noMoreView = inflater.inflate(R.layout.no_more, null);
		loadingView = new FootLoadingShow(MyOrderAct.this);
		nothingView = inflater.inflate(R.layout.nothing, null);
		pullReloadView.setOnRefreshListener(new PullReloadView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The flag is false only while these calls run and is restored afterwards, so only
				// requests issued during them skip the dialog.
				isShowload = false;
				getActivity();
				plv_content.setAdapter(null);
				plv_content.reload();
				isShowload = true;
			}
		});
		// Each page request stores its page in mPage, then dispatches on method: TASKNEAR goes to
		// the square list, and every other value goes to userTaskNow.
		plv_content.setLoadData(new PageListView.PageRun() {
			@Override
			public void run(int page) {
				mPage = page;
				if (TASKNEAR.equals(method)) {
					userTaskNear(method);
				} else {
					userTaskNow(method);
				}
			}
		});

		// Starts with only the loading footer attached before the first page is requested.
		plv_content.removeFooterView(noMoreView);
		plv_content.setLoadView(loadingView);
		plv_content.start(1);
		
		// The banner is fetched one second after setup, through the handler of the base class.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getActivity();
			}
		}, 1000);
	}

	/**
	 * 我的订单
	 * 
	 * @param methodName
	 */
	private void userTaskNow(String methodName) {
		plv_content.removeFooterView(noMoreView);
		plv_content.setLoadView(loadingView);
		netUtil = new NetUtil<UserTaskReturn>(this);
		RequestParams params = new RequestParams();
		/* user_id : 用户的ID curPage : 当前的页码 page : 每页条数 */
		params.addQueryStringParameter("user_id", F.USERID);
		params.addQueryStringParameter("curPage", mPage + "");
		params.addQueryStringParameter("page", pagecount + "");
		netUtil.userFunctionSendByGet(methodName, params, isShowload, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				ToastShow.Toast(MyOrderAct.this, exception.getMessage());
				NetUtil.dismissLoad();
				pullReloadView.refreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserTaskReturn userTaskReturn = netUtil.getData(responseInfo.result, new TypeToken<UserTaskReturn>() {
				}
						.getType());
				if (ReturnDataStateCheck.check(MyOrderAct.this, userTaskReturn)) {
					if (userTaskReturn.getTask() != null) {
						adapter = new MyOrderListAdapter(MyOrderAct.this, Arrays.asList(userTaskReturn.getTask()));
						// PageListView starts at page 1 (see start(1)), so page 1 means a fresh
						// list. The old rows are dropped and the empty footer is attached until
						// endPage, endPageFirst or a full page removes it.
						if (1 == mPage) {
							plv_content.setAdapter(null);
							plv_content.addFooterView(nothingView, null, false);
						}
						plv_content.addData(adapter);
						fl_default.setVisibility(View.GONE);
						// method is read when the response arrives, and a radio change can switch
						// it while a request is pending, so both modes are handled. Example:
						// USERTASKNOW, page 2 with 7 rows gives 7 < 10, so endPage shows
						// noMoreView. Page 1 with 0 rows runs endPageFirst, which clears the
						// footers, after which nothingView is added again and fl_default shown.
						if (method.equals(TASKNEAR)) {
							if (mPage == 1 && userTaskReturn.getTask().length == 0) {
								endPageFirst();
								plv_content.addFooterView(nothingView, null, false);
								/** 列表中没有数据显示 */
								fl_default.setVisibility(View.VISIBLE);
							} else if (userTaskReturn.getTask().length < pagecount) {
								endPage();
							}
						}
						if (method.equals(USERTASKNOW)) {
							if (mPage == 1 && userTaskReturn.getTask().length == 0) {
								endPageFirst();
								plv_content.addFooterView(nothingView, null, false);
								/** 列表中没有数据显示 */
								fl_default.setVisibility(View.VISIBLE);
							} else if (userTaskReturn.getTask().length < pagecount) {
								endPage();
							} else {
								// A full page may have more after it, so the empty footer goes.
								plv_content.removeFooterView(nothingView);
							}
						}
					} else {
						// A null task array is treated like an empty first page: paging ends and
						// the empty views show.
						endPageFirst();
						plv_content.addFooterView(nothingView, null, false);
						/** 列表中没有数据显示 */
						fl_default.setVisibility(View.VISIBLE);
					}
				} else {
					// A failed check leaves paging running but shows the empty views and the
					// server message.
					plv_content.addFooterView(nothingView, null, false);
					/** 列表中没有数据显示 */
					fl_default.setVisibility(View.VISIBLE);
					ToastShow.Toast(MyOrderAct.this, userTaskReturn.getResult().getMessage());
				}
				// Every success path ends here, as does onFailure, so the load dialog and pull
				// spinner stop whatever the result.
				NetUtil.dismissLoad();
				pullReloadView.refreshComplete();
			}
		});
	}

	/**
	 * 广场
	 * 
	 * @param methodName
	 */
	private void userTaskNear(String methodName) {
		plv_content.removeFooterView(noMoreView);
		plv_content.setLoadView(loadingView);
		netUtil = new NetUtil<UserTaskReturn>(this);
		RequestParams params = new RequestParams();
		/*
		 * user_id :用户的ID, curPage : 当前的页码 page : 每页条数
		 * task_type(任务类型), source
		 */
		params.addQueryStringParameter("user_id", F.USERID);
		params.addQueryStringParameter("curPage", mPage + "");
		params.addQueryStringParameter("page", pagecount + "");

		// Fixed task_type and source values, sent only by this request.
		params.addQueryStringParameter("task_type", "1,4,3,5");
		params.addQueryStringParameter("source", "1");
		// Goes through userTaskSendByGet, whereas userTaskNow uses userFunctionSendByGet.
		netUtil.userTaskSendByGet(methodName, params, isShowload, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				ToastShow.Toast(MyOrderAct.this, exception.getMessage());
				NetUtil.dismissLoad();
				pullReloadView.refreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserTaskReturn userTaskReturn = netUtil.getData(responseInfo.result, new TypeToken<UserTaskReturn>() {
				}
						.getType());
				if (ReturnDataStateCheck.check(MyOrderAct.this, userTaskReturn)) {
					if (userTaskReturn.getTask() != null) {
						adapterSquare = new MyOrderListSquareAdapter(MyOrderAct.this, Arrays.asList(userTaskReturn.getTask()));
						// Unlike userTaskNow, page 1 clears the rows without attaching
						// nothingView, and a full page under USERTASKNOW leaves the footers
						// untouched.
						if (1 == mPage) {
							plv_content.setAdapter(null);
						}
						plv_content.addData(adapterSquare);
						fl_default.setVisibility(View.GONE);
						if (method.equals(TASKNEAR)) {
							if (mPage == 1 && userTaskReturn.getTask().length == 0) {
								endPageFirst();
								plv_content.addFooterView(nothingView, null, false);
								/** 列表中没有数据显示 */
								fl_default.setVisibility(View.VISIBLE);
							} else if (userTaskReturn.getTask().length < pagecount) {
								endPage();
							}
						}
						if (method.equals(USERTASKNOW)) {
							if (mPage == 1 && userTaskReturn.getTask().length == 0) {
								endPageFirst();
								plv_content.addFooterView(nothingView, null, false);
								/** 列表中没有数据显示 */
								fl_default.setVisibility(View.VISIBLE);
							} else if (userTaskReturn.getTask().length < pagecount) {
								endPage();
							}
						}
					} else {
						endPageFirst();
						plv_content.addFooterView(nothingView, null, false);
						/** 列表中没有数据显示 */
						fl_default.setVisibility(View.VISIBLE);
					}
				} else {
					plv_content.addFooterView(nothingView, null, false);
					/** 列表中没有数据显示 */
					fl_default.setVisibility(View.VISIBLE);
					ToastShow.Toast(MyOrderAct.this, userTaskReturn.getResult().getMessage());
				}
				NetUtil.dismissLoad();
				pullReloadView.refreshComplete();
			}
		});
	}

	/**
	 * 获取广告
	 */
	private void getActivity() {
		// A local NetUtil shadows the field, so the banner fetch never replaces the instance the
		// list callbacks parse with.
		NetUtil<SalesReturn> netUtil = new NetUtil<SalesReturn>();
		// The banner request carries no parameters.
		netUtil.salesGet("getActivity", null, isShowload, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				ToastShow.Toast(MyOrderAct.this, exception.getMessage());
				NetUtil.dismissLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SalesReturn salesReturn = netUtil.getData(responseInfo.result, new TypeToken<SalesReturn>() {
				}
						.getType());
				if (ReturnDataStateCheck.check(MyOrderAct.this, salesReturn)) {
					// A total of zero or less hides the banner. A positive total shows it, but
					// data is set only when the square adapter exists, and the running banner is
					// finished before it gets new data.
					if(salesReturn.getTotal() > 0){
						salesHeader.setVisibility(View.VISIBLE);
						if (adapterSquare != null) {
							if (salesHeader != null) {
								salesHeader.finish();
							}
							salesHeader.setData(salesReturn.getList());
						}
					}else{
						salesHeader.setVisibility(View.GONE);
					}
				}
				NetUtil.dismissLoad();
			}

		});
	}

	@Override
	public void disposeMsg(int what, Object obj) {
		// Message codes: 1 reloads silently, 2 confirms the order id in obj, 3 advances the
		// banner, and 4 opens the tip picker for the task id in obj.
		switch (what) {
		case 1:
			isShowload = false;
			plv_content.reload();
			isShowload = true;
			break;
		case 2:
			// receiveConfirm is inherited; obj must be a String here, or the cast throws.
			receiveConfirm((String) obj, "", true,false);
			break;
		case 3:
			if (salesHeader != null) {
				salesHeader.next();
			}
			break;
		case 4:
			// Final so the dialog callback can pass it to addTaskTip.
			final String task_id = obj.toString();

			// The chosen tip goes straight to addTaskTip, which reloads the list on success.
			new FancyCoverUtil().showDialog(this, re_container, ConstData.getTIPS(), null, new TimeChooseWidget.TipCallBack() {

				@Override
				public void callBack(String tip) {
					addTaskTip(tip, task_id);
				}
			});

			break;
		default:
			break;
		}
	}

	@Override
	public void disposeMessage(Son d) throws Exception {
		// Only stops the pull spinner.
		pullReloadView.refreshComplete();
	}

	@Override
	public void dataLoad(int[] whats) {
		// No codes are handled, so every value falls to the empty default.
		if (whats != null) {
			switch (whats[0]) {

			default:
				break;
			}
		}

	}

	@OnClick({ R.id.tv_post })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_post:
			// A logged-in user goes to MineAct with SINGLE_TOP; without a user the login screen
			// opens.
			if (F.user != null) {
				Intent intent = new Intent(MyOrderAct.this, MineAct.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else {
				IntentUtil.go(this, LoginAct.class);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 订单类型选择
	 * 
	 * @param group
	 */
	@OnRadioGroupCheckedChange(R.id.rg_type)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switches on the group's current checked id rather than the checkedId argument.
		switch (rg_type.getCheckedRadioButtonId()) {
		case R.id.rb_ing:
			if (F.user != null) {
				method = USERTASKNOW;
				plv_content.reload();
			} else {
				// Moves the selection off rb_ing before opening login, so the list stays in
				// taskNear mode.
				rb_other.setChecked(true);
				IntentUtil.go(this, LoginAct.class);
			}
			break;
		case R.id.rb_other:
			method = TASKNEAR;
			plv_content.reload();
			break;
		default:
			method = TASKNEAR;
			plv_content.reload();
			break;
		}
	}

	/**
	 * All three footers are removed before noMoreView is added, so no footer is ever shown twice.
	 * Removing a footer that is not attached has no effect.
	 */
	private void endPage() {
		plv_content.endPage();
		plv_content.removeFooterView(nothingView);
		plv_content.removeFooterView(loadingView);
		plv_content.removeFooterView(noMoreView);
		plv_content.addFooterView(noMoreView, null, false);
		plv_content.setFooterDividersEnabled(false);
	}

	/**
	 * Same as endPage but attaches no footer; its callers add nothingView themselves afterwards.
	 */
	private void endPageFirst() {
		plv_content.endPage();
		plv_content.removeFooterView(nothingView);
		plv_content.removeFooterView(loadingView);
		plv_content.removeFooterView(noMoreView);
		plv_content.setFooterDividersEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The banner turns on a timer that messages this screen, so it stops with the screen.
	 */
	@Override
	public void destroy() {
		super.destroy();
		salesHeader.finish();
	}

	/**
	 * Reloads the list from the start.
	 */
	@Override
	public void callBack() {
		plv_content.reload();
	}
	/**
	 * Kept as a field because the addTaskTip callback parses its response with it.
	 */
	private NetUtil<GetGrabUserReturn> _netUtil;
	public void addTaskTip(String tip, final String task_id) {
		_netUtil = new NetUtil<GetGrabUserReturn>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("task_id", task_id);
		params.addQueryStringParameter("tip", tip);
		_netUtil.userFunctionSendByGet("addTaskTip", params, true,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastShow.Toast(MyOrderAct.this, error.getMessage());
						NetUtil.dismissLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseBean baseBean = _netUtil.getData(
								responseInfo.result,
								new TypeToken<BaseBean>() {
								}.getType());
						// The list reloads only when the check passes, but the server message is
						// shown either way.
						if (ReturnDataStateCheck.check(MyOrderAct.this,
								baseBean)) {
							plv_content.reload();
						}
						ToastShow.Toast(MyOrderAct.this, baseBean.getResult()
								.getMessage());
						NetUtil.dismissLoad();
					}
				});
	}
}
