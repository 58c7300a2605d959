/*
 * Binds a UserTask to an order row and turns taps on its parts into navigation or handler
 * messages. setData hides every action button and fills the text through F helpers. It then brings
 * back buttons by status and shows the runner panel with avatar, score and rank icon when a runner
 * id is set. onClick_ opens the runner's comment list, the order detail, the repost form, the
 * evaluation screen or the payment screen. For offline payment or adding a tip it instead messages
 * the first handler registered under "MyOrderAct".
 */
package com.alsavex.yaoyaoclient.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mdx.mobile.Frame;
import com.mdx.mobile.manage.MHandler;
import com.mdx.mobile.mcommons.ToastShow;
import com.mdx.mobile.widget.MImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.order.EvaluaterAct;
import com.alsavex.yaoyaoclient.act.order.OrderDetailAct;
import com.alsavex.yaoyaoclient.act.order.PayActivity;
import com.alsavex.yaoyaoclient.act.order.WaitToAct;
import com.alsavex.yaoyaoclient.act.post.HelpToBuy;
import com.alsavex.yaoyaoclient.act.user.UserCommentListAct;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.bean.Runner;
import com.alsavex.yaoyaoclient.bean.UserTask;
import com.alsavex.yaoyaoclient.dialog.RTipDialog;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;

@SuppressLint("NewApi")
public class OrderListItem extends LinearLayout {

	// 重新发布
	@ViewInject(R.id.btn_repost)
	private Button btn_repost;
	// 再来一单
	@ViewInject(R.id.btn_once_more)
	private Button btn_once_more;
	// 货单操作
	@ViewInject(R.id.btn_state_)
	private Button btn_state_;

	@ViewInject(R.id.btn_state_evaluate)
	private Button btn_state_evaluate;

	// 被抢单数
	@ViewInject(R.id.tv_grab_num)
	private TextView tv_grab_num;
	@ViewInject(R.id.li_runner_info)
	private LinearLayout li_runner_info;
	@ViewInject(R.id.miv_head)
	private MImageView miv_head;
	@ViewInject(R.id.iv_gender)
	private ImageView iv_gender;

	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.iv_grade)
	private ImageView iv_grade;
	@ViewInject(R.id.tv_star)
	private TextView tv_star;

	// 追加赏金
	@ViewInject(R.id.btn_plus_tip)
	private Button btn_plus_tip;
	@ViewInject(R.id.container)
	private LinearLayout container;
	private LayoutInflater inflater;
	/**
	 * Created anew by each addTaskRepeat call and read back inside its success callback to parse
	 * the reply.
	 */
	private NetUtil<BaseBean> netUtil;

	// 订单状态
	@ViewInject(R.id.order_state)
	private TextView order_state;
	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	// 货单内容
	@ViewInject(R.id.tv_demand)
	private TextView tv_demand;
	// 赏金
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	// 服务时间
	@ViewInject(R.id.tv_server_time)
	private TextView tv_server_time;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	// 地址
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_fetch_address)
	private TextView tv_fetch_address;
	/**
	 * Wraps the state area; setData makes it visible each time, and a pending cancel hides it
	 * again.
	 */
	@ViewInject(R.id.re_state)
	private RelativeLayout re_state;
	/**
	 * Set by setData and read by every click branch, so onClick_ requires setData to have run
	 * first.
	 */
	private UserTask _userTask;

	public OrderListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public OrderListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrderListItem(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.order_list_item_layout, this);
		ViewUtils.inject(this);

	}

	/**
	 * All five action buttons start INVISIBLE, keeping their space, and only later branches show
	 * some again. Branches that set GONE collapse a button's space instead of revealing it.
	 */
	public void setData(final UserTask userTask) {
		this._userTask = userTask;

		btn_state_.setVisibility(View.INVISIBLE);
		btn_state_evaluate.setVisibility(View.INVISIBLE);
		btn_repost.setVisibility(View.INVISIBLE);
		btn_once_more.setVisibility(View.INVISIBLE);
		btn_plus_tip.setVisibility(View.INVISIBLE);
		re_state.setVisibility(View.VISIBLE);

		tv_time.setVisibility(View.VISIBLE);
		tv_time.setText(userTask.getAdd_time());
		order_state.setText(F.getOrderState(getContext(),
				_userTask.getStatus(), _userTask.getUser_com_status()));
		// A null or non-numeric task type string makes Integer.valueOf throw NumberFormatException
		// here.
		F.initTaskName(Integer.valueOf(_userTask.getTask_type()), tv_type);
		tv_demand.setText(_userTask.getTask_name());
		tv_money.setText(_userTask.getTip());
		tv_server_time.setText(_userTask.getEnd_time());

		// 如果是代取总店
		if ("2".equals(_userTask.getTask_type())
				|| "4".equals(_userTask.getTask_type())) {
			// Only task types "2" and "4" show this view.
			tv_fetch_address.setVisibility(View.VISIBLE);
			tv_fetch_address.setText(_userTask.getAddress_fetch());
		} else {
			tv_fetch_address.setVisibility(View.GONE);
		}
		tv_address.setText(_userTask.getAddress());
		// Status 0 keeps the runner panel hidden whatever the runner id; every other status checks
		// getPaoke_id() below.
		if (_userTask.getStatus() == 0) {
			tv_grab_num.setVisibility(View.GONE);
			tv_grab_num.setText(_userTask.getGrab_num());
			li_runner_info.setVisibility(View.GONE);
		} else {
			tv_grab_num.setVisibility(View.GONE);
			// Among the status branches only status 5 shows btn_state_ again. Statuses 7, 2 and 1
			// switch chosen buttons from INVISIBLE to GONE, and status 3 or other values leave
			// them invisible.
			if (_userTask.getStatus() == 5) {
				// 未支付
				btn_state_.setVisibility(View.VISIBLE);
			} else if (_userTask.getStatus() == 3) {
				// buttons keep their default state
			} else if (7 == _userTask.getStatus()) {
				// Example: status 7 with user_com_status 1 collapses the state, evaluate and
				// once-more buttons. With any other user_com_status, the evaluate button stays
				// INVISIBLE rather than GONE.
				if (1 == _userTask.getUser_com_status()) {
					btn_state_.setVisibility(View.GONE);
					btn_state_evaluate.setVisibility(View.GONE);
					btn_once_more.setVisibility(View.GONE);
				} else {
					btn_state_.setVisibility(View.GONE);
					btn_once_more.setVisibility(View.GONE);
				}
			} else if (2 == _userTask.getStatus()) {
				btn_repost.setVisibility(View.GONE);
			} else if (1 == _userTask.getStatus()) {
				btn_once_more.setVisibility(View.GONE);
			}
			// The panel depends on getPaoke_id() > 0, not on status; e.g. status 5 with id 0 shows
			// the pay button but no runner panel.
			if (_userTask.getPaoke_id() > 0) {
				li_runner_info.setVisibility(View.VISIBLE);

				tv_name.setText(_userTask.getNick_name());
				// Rank ids map through getGrade, so an unknown rank still gets the level0 icon.
				iv_grade.setBackgroundResource(getGrade(_userTask.getRank_id()));
				tv_star.setText(_userTask.getP_score());

				// Rounds the avatar with a 60 px corner radius and shows the avatar drawable while
				// loading and on failure, on top of F.getDisplayOption().
				ImageLoader.getInstance().displayImage(
						_userTask.getHead(),
						miv_head,
						F.getDisplayOption()
								.displayer(new RoundedBitmapDisplayer(60))
								.showImageOnFail(R.drawable.avater)
								.showImageOnLoading(R.drawable.avater).build());

				// A pending cancel on a status above 3 replaces the state text set earlier and
				// hides re_state until the row is bound again.
				if ((3 < _userTask.getStatus())
						&& (1 == _userTask.getCancelApply())) {
					// Needs status above 3 and getCancelApply() equal to 1; the cancelling string
					// then replaces the state text set earlier.
					order_state.setText(this.getResources().getString(
							R.string.cancle_ing));
					re_state.setVisibility(View.GONE);
				}
			} else {
				li_runner_info.setVisibility(View.GONE);
			}
		}
		// 追加赏金按钮显示
		if (_userTask.getStatus() == 0
				|| 3 == _userTask.getStatus()) {
			btn_plus_tip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rank ids 1, 2 and 3 map to the level0, level1 and level2 drawables; any other id, including
	 * 0, keeps the level0 default.
	 */
	private int getGrade(int rank_id) {
		int res = R.drawable.icon_rm_level0;
		switch (rank_id) {
		case 1:
			res = R.drawable.icon_rm_level0;
			break;
		case 2:
			res = R.drawable.icon_rm_level1;
			break;
		case 3:
			res = R.drawable.icon_rm_level2;
			break;
		}
		return res;
	}

	@OnClick({ R.id.miv_head, R.id.container, R.id.btn_repost,
			R.id.btn_once_more, R.id.btn_plus_tip, R.id.btn_state_,
			R.id.btn_state_evaluate })
	public void onClick_(View view) {
		// One ViewUtils-bound handler serves seven views, chosen by view id. The add-tip branch
		// sends message 4 with the task id to the handler registered under "MyOrderAct", which
		// must exist before the tap.
		switch (view.getId()) {
		// 跑客评价列表
		case R.id.miv_head: {
			// Rebuilds a Runner from the task's runner fields, turning the numeric runner and rank
			// ids into strings, and sends it serialized with from set to getPaokeComment.
			Runner runner = new Runner();
			runner.setUser_id(String.valueOf(_userTask.getPaoke_id()));
			runner.setHead(_userTask.getHead());
			runner.setGender(_userTask.getGender());
			runner.setNick_name(_userTask.getNick_name());
			runner.setP_score(_userTask.getP_score());
			runner.setRank_id(String.valueOf(_userTask.getRank_id()));
			IntentUtil.getInstance()
					.build(getContext(), UserCommentListAct.class)
					.addStringParams("from", "getPaokeComment")
					.addSerializable("user", runner).start();
			break;
		}
		case R.id.container:
			// Opens OrderDetailAct with the task id whatever the status.
			if (3 <= _userTask.getStatus()) {
				IntentUtil
						.getInstance()
						.build(getContext(), OrderDetailAct.class)
						.addStringParams("task_id", _userTask.getTask_id())
						.start();
			} else {
				IntentUtil
						.getInstance()
						.build(getContext(), OrderDetailAct.class)
						.addStringParams("task_id", _userTask.getTask_id())
						.start();
			}

			break;
		case R.id.btn_repost:
		// Repost and once-more share one path: the whole UserTask goes to HelpToBuy under the
		// "reposttask" key.
		case R.id.btn_once_more:
			IntentUtil.getInstance().build(getContext(), HelpToBuy.class)
					.addSerializable("reposttask", _userTask).start();
			break;
		case R.id.btn_state_evaluate:
			IntentUtil.getInstance().build(getContext(), EvaluaterAct.class)
					.addStringParams("task_id", _userTask.getTask_id()).start();
			break;
		// 支付
		case R.id.btn_state_:
			// 线下支付
			if ("2".equals(_userTask.getPay_type())) {
				// Pay type "2" first asks for confirmation; on confirm, message 2 with the task id
				// goes to the MyOrderAct handler. Any other pay type opens PayActivity with the
				// task id and tip.
				RTipDialog tipdialog = new RTipDialog(getContext(),
						getResources().getString(R.string.sure_received_),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								((MHandler) Frame.HANDLES.get("MyOrderAct")
										.get(0)).sent(2, _userTask.getTask_id());
								
							}
						});
				tipdialog.show();
			} else {
				IntentUtil
						.getInstance()
						.build(getContext(), PayActivity.class)
						.addStringParams("task_id", _userTask.getTask_id())
						.addStringParams("tip", _userTask.getTip()).start();
			}
			break;
		// 追加赏金
		case R.id.btn_plus_tip:
			((MHandler) Frame.HANDLES.get("MyOrderAct").get(0)).sent(4,
					_userTask.getTask_id());
			break;
		}
	}

	/**
	 * Sends task_id as a query parameter of the addTaskRepeat GET through a fresh NetUtil; both
	 * callbacks end with NetUtil.dismissLoad().
	 */
	private void addTaskRepeat() {
		netUtil = new NetUtil<BaseBean>(this.getContext());
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("task_id", _userTask.getTask_id());
		netUtil.userFunctionSendByGet("addTaskRepeat", params, true,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the exception's message is toasted before the loading display
						// is dismissed.
						ToastShow.Toast(getContext(), error.getMessage());
						NetUtil.dismissLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseBean baseBean = netUtil.getData(
								responseInfo.result,
								new TypeToken<BaseBean>() {
								}.getType());
						// WaitToAct opens only when ReturnDataStateCheck accepts the parsed bean;
						// the server message below is toasted in both cases.
						if (ReturnDataStateCheck.check(getContext(), baseBean)) {
							IntentUtil
									.getInstance()
									.build(getContext(), WaitToAct.class)
									.addStringParams("task_id",
											_userTask.getTask_id()).start();
						}

						ToastShow.Toast(getContext(), baseBean.getResult()
								.getMessage());
						NetUtil.dismissLoad();
					}
				});
	}
}
