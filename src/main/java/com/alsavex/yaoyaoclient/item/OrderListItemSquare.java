/*
 * A list row that inflates its layout, binds its view fields through xUtils injection, and then
 * shows one UserTask through setData. It fills in the order state text, task name, tip, times and
 * masked addresses, plus a status-dependent set of action buttons and runner details. setData
 * stores the task in _userTask, which the click handler and the repeat request later read, so
 * setData must run before either. onClick_ routes taps on the avatar, the row container and the
 * action buttons to other screens, with the task id or the whole task attached. addTaskRepeat
 * sends a GET request and, when the reply is accepted, opens the waiting screen.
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
import com.mdx.mobile.mcommons.ToastShow;
import com.mdx.mobile.widget.MImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.mine.CouponsAct;
import com.alsavex.yaoyaoclient.act.order.EvaluaterAct;
import com.alsavex.yaoyaoclient.act.order.OrderDetailAct;
import com.alsavex.yaoyaoclient.act.order.WaitToAct;
import com.alsavex.yaoyaoclient.act.post.HelpToBuy;
import com.alsavex.yaoyaoclient.act.user.UserCommentListAct;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.bean.Runner;
import com.alsavex.yaoyaoclient.bean.UserTask;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;

@SuppressLint("NewApi")
public class OrderListItemSquare extends LinearLayout{

	private LayoutInflater inflater;
	/**
	 * The task last passed to setData, and null until then; every click branch and addTaskRepeat
	 * read from it.
	 */
	private UserTask _userTask;
	@ViewInject(R.id.tv_demand)
	private TextView tv_demand;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	@ViewInject(R.id.tv_server_time)
	private TextView tv_server_time;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_grab_num)
	private TextView tv_grab_num;
	@ViewInject(R.id.order_state)
	private TextView order_state;
	@ViewInject(R.id.miv_head)
	private MImageView miv_head;
	@ViewInject(R.id.li_runner_info)
	private LinearLayout li_runner_info ;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.iv_gender)
	private ImageView iv_gender ;
	@ViewInject(R.id.iv_grade)
	private ImageView iv_grade;
	@ViewInject(R.id.tv_star)
	private TextView tv_star ;
	@ViewInject(R.id.btn_state_)
	private Button btn_state_;
	@ViewInject(R.id.btn_state_evaluate)
	private Button btn_state_evaluate ;
	@ViewInject(R.id.btn_once_more)
	private Button btn_once_more;
	@ViewInject(R.id.btn_repost)
	private Button btn_repost;
	@ViewInject(R.id.tv_fetch_address)
	private TextView tv_fetch_address;
	@ViewInject(R.id.container)
	private LinearLayout container;
	@ViewInject(R.id.re_state)
	private RelativeLayout re_state ;
	/**
	 * Created in addTaskRepeat; the success callback uses this same instance to parse the reply.
	 */
	private NetUtil<BaseBean> netUtil;
	
	public OrderListItemSquare(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public OrderListItemSquare(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrderListItemSquare(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		inflater=LayoutInflater.from(getContext());
		inflater.inflate(R.layout.order_list_item_square_layout, this);
		ViewUtils.inject(this);
	}

	public void setData(UserTask userTask){
		_userTask = userTask;
		// The status text depends on both the task status and the user comment status; further
		// down it may be replaced when a cancel is pending.
		order_state.setText(F.getOrderState(getContext(), _userTask.getStatus(),_userTask.getUser_com_status()));
		tv_demand.setText(_userTask.getTask_name());
		tv_money.setText(_userTask.getTip());
		tv_time.setVisibility(View.VISIBLE);
		tv_time.setText(userTask.getAdd_time());
		// The task type is a numeric string here; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		F.initTaskName(Integer.valueOf(_userTask.getTask_type()) , tv_type);
		tv_server_time.setText(_userTask.getEnd_time());
		// Only types "2" and "4" show a fetch address; for other types tv_fetch_address keeps
		// whatever visibility it already has.
		if("2".equals(_userTask.getTask_type())||"4".equals(_userTask.getTask_type())){
			tv_fetch_address.setVisibility(View.VISIBLE);
			tv_fetch_address.setText(dealAddress(_userTask.getAddress_fetch()));
		}
		tv_address.setText(dealAddress(_userTask.getAddress()));
		// Status 0 hides both the grab count and the runner block; every other status goes through
		// the button rules and the runner check below.
		if(_userTask.getStatus()==0){
			tv_grab_num.setVisibility(View.GONE);
			tv_grab_num.setText(_userTask.getGrab_num());
			li_runner_info.setVisibility(View.GONE);
		}else{
			tv_grab_num.setVisibility(View.GONE);
			// Status 5 shows the pay button, while status 3 leaves every button as it already is.
			if(_userTask.getStatus()==5){
				btn_state_.setVisibility(View.VISIBLE);
			}else if(_userTask.getStatus()==3){
				;//什么都不处理
			}else{
				// Status 7 hides the pay and once-more buttons, and also hides evaluate when
				// user_com_status is 1; status 2 hides repost; status 1 hides once-more.
				if(7 == _userTask.getStatus()){
					if(1 == _userTask.getUser_com_status()){
						btn_state_.setVisibility(View.GONE);
						btn_state_evaluate.setVisibility(View.GONE);
						btn_once_more.setVisibility(View.GONE);
					}else{
						btn_state_.setVisibility(View.GONE);
						btn_once_more.setVisibility(View.GONE);
					}
				}else if(2 == _userTask.getStatus()){
					btn_repost.setVisibility(View.GONE);
				}else if(1 == _userTask.getStatus()){
					btn_once_more.setVisibility(View.GONE);
				}
			}
			// A positive runner id means a runner is attached, so the name, grade icon, score and
			// avatar are filled in; otherwise the runner block is hidden.
			if(_userTask.getPaoke_id()>0){
				li_runner_info.setVisibility(View.VISIBLE);
				tv_name.setText(_userTask.getNick_name());
				iv_grade.setBackgroundResource(getGrade(_userTask.getRank_id()));
				tv_star.setText(_userTask.getP_score());
				// The avatar loads with rounded corners of radius 60 and shows the default avatar
				// both while loading and on failure.
				ImageLoader.getInstance().displayImage(_userTask.getHead(), miv_head , F.getDisplayOption()
						.displayer(new RoundedBitmapDisplayer(60))
						.showImageOnFail(R.drawable.avater)
						.showImageOnLoading(R.drawable.avater).build());
				// When a runner is attached, the status is above 3 and the cancel flag is 1, the
				// cancelling string replaces the status text set at the top and the re_state block
				// is hidden.
				if(_userTask.getStatus() > 3 && 1 == _userTask.getCancelApply()){
					order_state.setText(getResources().getString(R.string.cancle_ing));
					re_state.setVisibility(View.GONE);
				}
			}else{
				li_runner_info.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Rank 2 maps to the level1 icon and rank 3 to level2; rank 1 and any other value, such as 0
	 * or 4, fall back to the level0 icon.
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
		default:
			break;
		}
		return res;
	}
	
	
	/**
	 * Dispatches on the tapped view's id; every branch reads _userTask.
	 */
	public void onClick_(View view){
		switch (view.getId()) {
		case R.id.miv_head:
			// Builds a Runner from the task's runner fields and turns the numeric id and rank into
			// strings, so a paoke id of 12 becomes "12".
			Runner runner = new Runner();
			runner.setUser_id(_userTask.getPaoke_id()+"");
			runner.setHead(_userTask.getHead());
			runner.setGender(_userTask.getGender());
			runner.setNick_name(_userTask.getNick_name());
			runner.setP_score(_userTask.getP_score());
			runner.setRank_id(_userTask.getRank_id()+"");
			IntentUtil.getInstance().build(getContext(), UserCommentListAct.class)
			.addStringParams("from", "getPaokeComment")
			.addSerializable("user", runner).start();
			break;
		case R.id.container:
			// For any status this opens the order detail screen keyed by task_id.
			if(3<=_userTask.getStatus()){
				IntentUtil.getInstance().build(getContext(), OrderDetailAct.class)
				.addStringParams("task_id", _userTask.getTask_id()).start();
			}else{
				IntentUtil.getInstance().build(getContext(), OrderDetailAct.class)
				.addStringParams("task_id", _userTask.getTask_id()).start();
			}
			break;
		case R.id.btn_state_:
			// Opens the coupon screen in pay-with-coupon mode, passing the task id and the tip.
			IntentUtil.getInstance().build(getContext(),CouponsAct.class)
			.addStringParams("task_id", _userTask.getTask_id())
			.addStringParams("tip", _userTask.getTip())
			.addIntParams("MODE", CouponsAct.MODE_PAY_WITH_COUPON).start();
			break;
		case R.id.btn_state_evaluate://评论
			IntentUtil.getInstance().build(getContext(), EvaluaterAct.class)
			.addStringParams("task_id", _userTask.getTask_id()).start();
			break;
		// Repost and once-more share one branch: both open the post form with the whole task under
		// "reposttask".
		case R.id.btn_repost:
		case R.id.btn_once_more:
			IntentUtil.getInstance().build(getContext(), HelpToBuy.class)
			.addSerializable("reposttask", _userTask).start();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks the server to repeat this task with a GET "addTaskRepeat" call carrying task_id.
	 */
	private void addTaskRepeat(){
		netUtil= new NetUtil<BaseBean>(getContext());
		RequestParams params= new RequestParams();
		params.addQueryStringParameter("task_id", _userTask.getTask_id());
		netUtil.userFunctionSendByGet("addTaskRepeat",params,true,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				// On failure the exception message is shown as a toast and the loading indicator
				// is dismissed.
				ToastShow.Toast(getContext(),exception.getMessage());
				NetUtil.dismissLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseBean baseBean=netUtil.getData(responseInfo.result,new TypeToken<BaseBean>(){}.getType());
				// Only a reply that passes the state check opens the waiting screen for the same
				// task; in either case the server message is toasted and loading is dismissed.
				if(ReturnDataStateCheck.check(getContext(), baseBean)){
					IntentUtil.getInstance().build(getContext(), WaitToAct.class)
					.addStringParams("task_id", _userTask.getTask_id()).start();
				}
				ToastShow.Toast(getContext(),baseBean.getResult().getMessage());
				NetUtil.dismissLoad(); 
			}
		});
	}
	
	/**
	 * Masks an address for the list. An address longer than 6 characters keeps its first 6 plus
	 * "****", so a 10-character address becomes its first 6 characters and four asterisks; null,
	 * or 6 characters or fewer, is returned unchanged.
	 */
	private String dealAddress(String address){
		if(null!=address&&address.length()>6){
			return address.substring(0, 6)+"****";
		}else{
			return address;
		}
	}
}
