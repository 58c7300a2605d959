/*
 * Shows one order's details and keeps them in step with the server. create sets up the header and
 * pull-to-refresh, hides the scroll view, and reads task_id from the launching intent. onResume,
 * pull-to-refresh, callBack and a successful tip change all call getTask. Its success handler
 * stores getTaskReturn, runs initview to set visibility by task status, then fills the order and
 * runner views. disposeMsg either opens a tip chooser or confirms receipt. Finished orders also
 * offer a WeChat share to a friend or to the timeline.
 */
package com.alsavex.yaoyaoclient.act.order;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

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
import com.mdx.mobile.widget.PullReloadView;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.bean.GetGrabUserReturn;
import com.alsavex.yaoyaoclient.bean.GetTaskReturn;
import com.alsavex.yaoyaoclient.data.ConstData;
import com.alsavex.yaoyaoclient.item.CallItem;
import com.alsavex.yaoyaoclient.item.OrderDetailItem;
import com.alsavex.yaoyaoclient.item.ReasonPup;
import com.alsavex.yaoyaoclient.item.ReceivedStateItem;
import com.alsavex.yaoyaoclient.item.RunnerItem;
import com.alsavex.yaoyaoclient.item.StartStateItem;
import com.alsavex.yaoyaoclient.utils.AlipayBaseActivity;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.utils.Util;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;
import com.alsavex.yaoyaoclient.widget.coverflow.FancyCoverUtil;
import com.alsavex.yaoyaoclient.widget.coverflow.TimeChooseWidget;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Overrides the create, disposeMsg, destroy and callBack hooks of AlipayBaseActivity; the
 * annotated fields below are filled by ViewUtils.inject from activity_order_detail.
 */
public class OrderDetailAct extends AlipayBaseActivity {
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;
	@ViewInject(R.id.re_container)
	private RelativeLayout re_container;
	@ViewInject(R.id.orderDetailItem)
	private OrderDetailItem orderDetailItem;
	@ViewInject(R.id.startStateItem)
	private StartStateItem startStateItem;
	@ViewInject(R.id.scrollView1)
	private ScrollView scrollView1;
	@ViewInject(R.id.receivedStateItem)
	private ReceivedStateItem receivedStateItem;
	@ViewInject(R.id.callItem)
	private CallItem callItem;
	@ViewInject(R.id.runnerItem)
	private RunnerItem runnerItem;

	@ViewInject(R.id.pullReloadView_)
	private PullReloadView pullReloadView_;

	@ViewInject(R.id.lv_runner)
	private ListView lv_runner;
	@ViewInject(R.id.gv_img)
	private GridView gv_img;

	/**
	 * Recreated by each getTask call and used by that call's onSuccess to parse the JSON reply.
	 */
	private NetUtil<GetTaskReturn> netUtil;
	/**
	 * Set from the intent extra "task_id" in create; onResume fetches only when it is non-null and
	 * non-empty.
	 */
	public String task_id;

	/**
	 * Null until the first getTask reply arrives; the header click and initview both read it.
	 */
	public GetTaskReturn getTaskReturn;

	/**
	 * Set by startTimer and cleared by stopTimer; while it is set, getTask runs on the timer's own
	 * thread.
	 */
	private Timer timer;
	/**
	 * A new popup is built on each header click; onKeyDown closes it when back is pressed.
	 */
	protected ReasonPup rp;
	private IWXAPI api; // 微信分享
	@ViewInject(R.id.btn_plus_tip)
	private Button btn_plus_tip;
	@ViewInject(R.id.re_share)
	private RelativeLayout re_share;
	@ViewInject(R.id._runner_top_line_)
	private View _runner_top_line_;
	@ViewInject(R.id._runner_bottom_line_)
	private View _runner_bottom_line_;
	@ViewInject(R.id._status_bottom_line_)
	private View _status_bottom_line_;
	@ViewInject(R.id.re_image)
	protected View re_image;
	@ViewInject(R.id.li_warning)
	private LinearLayout li_warning;
	@ViewInject(R.id.li_status)
	private LinearLayout li_status;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_detail);
		setId("OrderDetailAct");
		// Injection must follow setContentView so the annotated views exist; every later line in
		// create uses them.
		ViewUtils.inject(this);

		// The API object is registered once here and reused by weChatShare for both share scenes.
		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// F.onLinePayTipIsDone is passed straight through as a View visibility constant.
		li_warning.setVisibility(F.onLinePayTipIsDone);

		// The right-side text gets its listener here but is hidden just below; initview decides
		// when it reappears.
		ghw_head.showAllWithRightFunctionText(getResources().getString(R.string.back), true, getResources().getString(R.string.my_mission), getResources().getString(R.string.cancle), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getTaskReturn != null && getTaskReturn.getTask() != null) {
					// 只有从服务器拿到 Task信息之后，这个按钮才会有效
					rp = new ReasonPup(OrderDetailAct.this, getTaskReturn.getTask());
					rp.showAtBottom(re_container);
				}
			}
		}, this);
		ghw_head.hideRightTextFunction();
		runnerItem.hideState();// 隐藏跑客的状态
		// Stays invisible until a successful getTask fills the views, so unfilled views are not
		// shown first.
		scrollView1.setVisibility(View.INVISIBLE);

		pullReloadView_.setOnRefreshListener(new PullReloadView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getTask();
			}
		});
		// The first fetch happens in onResume, which runs after create, so task_id is already set
		// by then.
		task_id = getIntent().getExtras().getString("task_id");
	}

	@Override
	public void disposeMsg(int what, Object msg) {
		super.disposeMsg(what, msg);
		switch (what) {
		case 1:
			// msg must be a String here or the cast throws.
			receiveConfirm((String) msg, "", true, false);
			break;
		case 2:
			// 小费
			new FancyCoverUtil().showDialog(OrderDetailAct.this, re_container, ConstData.getTIPS(), null, new TimeChooseWidget.TipCallBack() {
				@Override
				public void callBack(String tip) {
					// The chosen tip goes to addTaskTip with this activity's task_id; on success
					// that call fetches the task again.
					addTaskTip(tip, task_id);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 获取任务的详情
	 * 
	 */
	private void getTask() {
		netUtil = new NetUtil<GetTaskReturn>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("task_id", task_id);

		// Both callbacks end by dismissing NetUtil's loading state and completing the pull
		// refresh, so the refresh spinner stops on success and on failure alike.
		netUtil.userFunctionSendByGet("getTask", params, true,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastShow.Toast(OrderDetailAct.this, exception.getMessage());
						NetUtil.dismissLoad();
						pullReloadView_.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						// Type 中的类型将是程序运行时候的参数化的类型
						getTaskReturn = netUtil.getData(res.result, new TypeToken<GetTaskReturn>() {}.getType());
						// initview runs before the result check, so it also sees error replies; it
						// does nothing when getTask() is null.
						initview();
						// If the check fails, the scroll view keeps its previous visibility and
						// the server's message is shown as a toast.
						if (ReturnDataStateCheck.check(OrderDetailAct.this, getTaskReturn)) {
							// 填充订单详情
							orderDetailItem.fillData(getTaskReturn);
							if (getTaskReturn.getPaoke() != null) {
								// A null or empty phone hides the call row even for status 4,
								// overriding what initview just set; the number is still passed to
								// callItem.
								if (getTaskReturn.getPaoke().getPhone_mob() == null || "".equals(getTaskReturn.getPaoke().getPhone_mob())) {
									callItem.setVisibility(View.GONE);
								}
								callItem.setPhoneNum(getTaskReturn.getPaoke().getPhone_mob());
								runnerItem.setData(getTaskReturn.getPaoke());
								re_image.setVisibility(View.VISIBLE);
								runnerItem.setVisibility(View.VISIBLE);

								// The status list is hidden in both branches.
								li_status.setVisibility(View.GONE);
							} else {
								re_image.setVisibility(View.GONE);
								callItem.setVisibility(View.GONE);
								runnerItem.setVisibility(View.GONE);
								li_status.setVisibility(View.GONE);
							}
							scrollView1.setVisibility(View.VISIBLE);
						} else {
							ToastShow.Toast(OrderDetailAct.this, getTaskReturn.getResult().getMessage());
						}
						NetUtil.dismissLoad();
						pullReloadView_.onRefreshComplete();
					}
				});
	}

	/**
	 * Runs on every getTask reply. The resets at the top matter because a refreshed task may have
	 * moved to a status that no longer offers sharing or cancelling.
	 */
	private void initview() {
		// Hidden by default. Only status 6 or 7 shows the share row again, and only 0, 3 and 4
		// the cancel text.
		re_share.setVisibility(View.GONE);
		ghw_head.hideRightTextFunction();
		if (getTaskReturn.getTask() != null) {
			// Example: status 4 with getCancelApply() == 1 first shows the call row and header
			// text in case 4. The check after the switch then hides both again.
			switch (getTaskReturn.getTask().getStatus()) {
			case 0:
				// 待支付，能取消
				ghw_head.showRightTextFunction();
				_runner_bottom_line_.setVisibility(View.GONE);
				_runner_top_line_.setVisibility(View.GONE);
				_status_bottom_line_.setVisibility(View.GONE);

				callItem.setVisibility(View.GONE);

				startStateItem.setVisibility(View.GONE);
				receivedStateItem.setVisibility(View.GONE);
				break;
			// Same as status 0, except the header text stays hidden, so no cancel is offered.
			case 1:
				_runner_bottom_line_.setVisibility(View.GONE);
				_runner_top_line_.setVisibility(View.GONE);
				_status_bottom_line_.setVisibility(View.GONE);

				callItem.setVisibility(View.GONE);

				startStateItem.setVisibility(View.GONE);
				receivedStateItem.setVisibility(View.GONE);
				break;
			// Status 2 leaves the divider lines as they were.
			case 2:
				callItem.setVisibility(View.GONE);

				startStateItem.setVisibility(View.GONE);
				receivedStateItem.setVisibility(View.GONE);
				break;
			case 3:
				// 待接单
				ghw_head.showRightTextFunction();
				callItem.setVisibility(View.GONE);

				startStateItem.setVisibility(View.GONE);
				receivedStateItem.setVisibility(View.GONE);
				callItem.setVisibility(View.GONE);

				startStateItem.setVisibility(View.GONE);
				receivedStateItem.setVisibility(View.GONE);
				break;
			case 4:
				// 已接单
				ghw_head.showRightTextFunction();
				// 可拨打电话
				callItem.setVisibility(View.VISIBLE);
				startStateItem.setVisibility(View.GONE);
				receivedStateItem.setVisibility(View.GONE);
				break;
			case 5:
				// 开始祛赶物品
				callItem.setVisibility(View.GONE);

				startStateItem.setVisibility(View.VISIBLE);
				// The task's tip is shown on the start-state row only in this status.
				startStateItem.setTip(getTaskReturn.getTask().getTip());
				receivedStateItem.setVisibility(View.GONE);
				break;
			case 6:
			case 7:
				// 已完成待平台确认完成、已完成、完结
				re_share.setVisibility(View.VISIBLE);
				callItem.setVisibility(View.GONE);

				startStateItem.setVisibility(View.GONE);
				if (getTaskReturn.getTask().getUser_com_status() == 0) {
					// 待确定
					receivedStateItem.setVisibility(View.GONE);
				} else {
					// 已确定
					receivedStateItem.setVisibility(View.GONE);
				}
				break;
			// Other status values keep the resets above and leave the remaining views untouched.
			default:
				break;
			}
			// Only statuses above 3 are checked, so a cancel request on an order in status 0 to 3
			// changes nothing here.
			if (getTaskReturn.getTask().getStatus() > 3) {
				if (1 == getTaskReturn.getTask().getCancelApply()) {
					// 在接单之后，点击取消申请会导致所有的UI item 消失
					callItem.setVisibility(View.GONE);
					receivedStateItem.setVisibility(View.GONE);
					startStateItem.setVisibility(View.GONE);
					ghw_head.hideRightTextFunction();
				}
			}
		}
	}

	/**
	 * 初始化开始item 电话按钮等
	 * 
	 * @param getTaskReturn
	 */
	private void initStartStatusItem(GetTaskReturn getTaskReturn) {
		// Hides the call row when there is no runner or the runner has no phone, then hands the
		// phone to callItem.
		if (getTaskReturn.getPaoke() != null) {
			// 根据phone_mob 填充电话,并且有可能要关掉
			if (getTaskReturn.getPaoke().getPhone_mob() == null || "".equals(getTaskReturn.getPaoke().getPhone_mob())) {
				callItem.setVisibility(View.GONE);
			}
		} else {
			// 可能是空指针
			callItem.setVisibility(View.GONE);
		}
		callItem.setPhoneNum(getTaskReturn.getPaoke().getPhone_mob());
	}

	/**
	 * These getters expose the injected child views to other classes.
	 */
	public StartStateItem getStartStateItem() {
		return startStateItem;
	}

	public ReceivedStateItem getReceivedStateItem() {
		return receivedStateItem;
	}

	public CallItem getCallItem() {
		return callItem;
	}

	public RunnerItem getRunnerItem() {
		return runnerItem;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open reason popup and consumes the key; otherwise the default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (rp != null && rp.isShowing()) {
				rp.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume fetches the task again, so returning to this screen refreshes it.
		if (task_id != null && !"".equals(task_id)) {
			getTask();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void startTimer() {
		// Cancelling any earlier timer first keeps at most one polling timer; the first poll comes
		// after 2 s, then every 5 s.
		stopTimer();
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				getTask();
			}
		}, 2000, 5000);
	}

	private void stopTimer() {
		if (timer != null) {
			// A cancelled Timer cannot be scheduled again, so it is dropped and startTimer builds
			// a new one.
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		if (Frame.HANDLES.get("OrderDetailAct") != null
				&& Frame.HANDLES.get("OrderDetailAct").size() > 0) {
			((MHandler) Frame.HANDLES.get("OrderDetailAct").get(0)).sent(1, "");
		}
	}

	@Override
	public void callBack() {
		getTask();
	}

	/**
	 * Kept apart from netUtil, so a tip request and a task fetch each parse with their own
	 * instance.
	 */
	private NetUtil<GetGrabUserReturn> _netUtil;

	/**
	 * 添加或修改小费
	 */
	public void addTaskTip(String tip, String task_id) {
		_netUtil = new NetUtil<GetGrabUserReturn>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("task_id", task_id);
		params.addQueryStringParameter("tip", tip);

		_netUtil.userFunctionSendByGet("addTaskTip", params, true,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastShow.Toast(OrderDetailAct.this, exception.getMessage());
						NetUtil.dismissLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						BaseBean baseBean = _netUtil.getData(res.result, new TypeToken<BaseBean>() {}.getType());
						// A successful change fetches the task again; the server's message is
						// shown as a toast whether or not the check passed.
						if (ReturnDataStateCheck.check(OrderDetailAct.this, baseBean)) {
							getTask();
						}
						ToastShow.Toast(OrderDetailAct.this, baseBean.getResult().getMessage());
						NetUtil.dismissLoad();
					}
				});
	}

	// =============== 分享 ===============

	@OnClick(value = { R.id.btn_share_to_friend, R.id.btn_share_to_timeline })
	public void _onClick(View view) {
		// Both buttons share the same link, title and app_code thumbnail; only the share scene
		// differs.
		switch (view.getId()) {
		case R.id.btn_share_to_friend:
			weChatShare(url, title, "", R.drawable.app_code, false);
			break;
		case R.id.btn_share_to_timeline:
			weChatShare(url, title, "", R.drawable.app_code, true);
			break;

		default:
			break;
		}
	}

	private static final String title = "要办事，找小蜜蜂呀。新用户有10元红包哦：）";
	private static final String url = "www.share.example/shareapp/download.htm";

	private void weChatShare(String url, String title, String description,
			int resId, boolean isTimeLine) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// The decoded drawable is turned into the message's thumbnail bytes.
		Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), resId);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is "webpage" followed by the current millisecond count.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// true selects the timeline scene; false selects a one-to-one chat.
		req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);

	}

	private String buildTransaction(final String type) {
		// A null type yields only the millisecond count as a string.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
