/*
 * Waits for runners to respond to an order: after a 2-second delay it polls the server every 5
 * seconds for the users who grabbed the task, lists them, and runs a one-second countdown of the
 * order's remaining time. The timers run on background threads and reach the screen by posting
 * messages to the handler registered under "WaitToAct", which disposeMsg handles: message 2 shows
 * the tip dialog and message 3 ticks the countdown. The latest reply, lastTime and the askForTip
 * and startCountdown flags are shared between the timers, the network callbacks and the dialogs.
 * Choosing a runner stops polling and calls chooseHe, which on success opens the order detail
 * screen and finishes this one.
 */
package com.alsavex.yaoyaoclient.act.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.Frame;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.manage.MHandler;
import com.mdx.mobile.mcommons.ToastShow;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.adapter.RunnerListAdapter;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.bean.ChooseHeReturn;
import com.alsavex.yaoyaoclient.bean.GetGrabUserReturn;
import com.alsavex.yaoyaoclient.bean.Task;
import com.alsavex.yaoyaoclient.dialog.RTipDialog;
import com.alsavex.yaoyaoclient.item.PlusTips;
import com.alsavex.yaoyaoclient.item.ReasonPup;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class WaitToAct extends MActivity {


	@ViewInject(R.id._ghw_head)
	private GeneralHeadWidget ghw_head;


	@ViewInject(R.id.lv_runner)
	private ListView lv_runner;

	@ViewInject(R.id.tv_paoke_count)
	private TextView tv_paoke_count;


	@ViewInject(R.id.tv_last_time)
	private TextView tv_last_time;





	/**
	 * Taken from the "task_id" intent extra; every request below sends it.
	 */
	private String task_id;
	/**
	 * The chosen runner, set by message 1 or choose and read by chooseHe.
	 */
	private String paoke_id;


	/**
	 * Hidden at first; shown when the user accepts the tip prompt and hidden again once addTaskTip
	 * succeeds.
	 */
	@ViewInject(R.id.plus_tip)
	private PlusTips plus_tip;
	@ViewInject(R.id.li_container)
	private RelativeLayout li_container;



	@Override
	protected void create(Bundle savedInstanceState) {
		// The timers look up Frame.HANDLES under this same string, so the two must stay equal.
		this.setId("WaitToAct");
		this.setContentView(R.layout.activity_wait_to);
		ViewUtils.inject(this);

		ghw_head.showAllWithRightFunctionText(getResources().getString(R.string.back),true, getResources().getString(R.string.wait_to_response) ,getResources().getString(R.string.cancle), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// task_id is read when the button is clicked, after create has set it from the
				// intent, and the popup gets a Task carrying only that id.
				if(!"".equals(task_id)){
					Task task = new Task();
					task.setTask_id(task_id);
					new ReasonPup(WaitToAct.this, task).showAtBottom(li_container);
				}
			}
		}, this);

		// getExtras assumes the intent carries extras; polling starts here only for a non-empty
		// id.
		task_id = getIntent().getExtras().getString("task_id");
		if(task_id != null && !"".equals(task_id)){
			refreshTask();
		}

	}

	/**
	 * The polling timer, null while polling is stopped.
	 */
	private Timer timer;

	private void refreshTask(){
		// This overwrites the field, so any earlier timer must be cancelled first, as refresh
		// does, or it keeps polling unseen.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The server asks about a tip with tip_status 1. While askForTip is true, each tick
				// posts message 2 to show the tip dialog instead of fetching again. Once askForTip is
				// false, each tick just reloads the runner list.
				if(getGrabUserReturn != null && 1 == getGrabUserReturn.getTask().getTip_status() && askForTip){
					// With no registered handler the tick does nothing, and the prompt is tried
					// again on the next tick.
					if(Frame.HANDLES.get("WaitToAct") != null && Frame.HANDLES.get("WaitToAct").size() > 0){
						((MHandler) Frame.HANDLES.get("WaitToAct").get(0)).sent(2, null);
					}
				}else{
					getGrabeRunner();
				}
			}
		}, 2000, 5000);
	}

	/**
	 * The countdown timer, cancelled at timeout, in onStop and in onDestroy.
	 */
	private Timer last_time_timer;

	private void timeCounter(){
		// Posts message 3 at once and then every second, and each message takes one second off
		// lastTime.
		last_time_timer = new Timer();
		last_time_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(Frame.HANDLES.get("WaitToAct") != null && Frame.HANDLES.get("WaitToAct").size() > 0){
					((MHandler) Frame.HANDLES.get("WaitToAct").get(0)).sent(3, "");
				}
			}
		}, 0, 1000);
	}

	/**
	 * True until the user declines the prompt or adds a tip; a repeated order sets it back to
	 * true.
	 */
	private boolean askForTip = true;

	private boolean startCountdown = true;

	/**
	 * 获取下单距离结束剩余时长（秒）
	 * @param addTimeStr
	 * @param timeOut
	 * @return
	 */
	private long getLastTime(String addTimeStr, int timeOut ){
		Date addTime ;
		try {
			// Parsed in the device's default time zone.
			addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(addTimeStr);
			if(timeOut > 0){
				// Example: a 30-minute timeout is 1,800,000 ms; if the order was added 600,000 ms
				// ago, 1,200,000 ms remain and 1200 seconds are returned. A past deadline, a
				// timeout of zero or less, or an unparsable time gives 0.
				int times = timeOut * 60 * 1000;
				Date currentDate = new Date();
				long lastTime = times -(currentDate.getTime() - addTime.getTime());
				return lastTime > 0 ? lastTime/1000 : 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Seconds left, set once per countdown round by getGrabeRunner and decremented only by message
	 * 3.
	 */
	private long lastTime;

	@Override
	public void disposeMsg(int what, Object obj) {
		super.disposeMsg(what, obj);
		switch (what) {
		case 0:
			getGrabeRunner();
			break;
		case 1:  //选择跑客调用
			paoke_id = (String) obj;
			// Polling stops before the choice is sent, so no tick reloads the list while chooseHe
			// is pending.
			if(timer != null){
				timer.cancel();
				timer = null;
			}
			chooseHe();
			break;
		case 2:
			// Without this cancel the dialog would open again every 5 seconds; polling resumes
			// only through refresh.
			if(timer != null){
				timer.cancel();
				timer = null;
			}
			RTipDialog rTipDialog = new RTipDialog(this,getGrabUserReturn.getTask().getTip_msg(), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Declining the tip clears askForTip so polling stops asking. refresh restarts
					// polling in runner-list mode.
					askForTip = false;
					refresh();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Polling stays stopped until addTaskTip succeeds and calls refresh.
					plus_tip.setVisibility(View.VISIBLE);
				}
			});
			rTipDialog.show();
			break;
		case 3:
			if(lastTime > 0){
				// Post-decrement shows the value, then lowers it: from 3 the text reads 3, 2, 1,
				// and the next tick takes the zero branch.
				tv_last_time.setText(""+ lastTime--);
			}else{
				tv_last_time.setText("0");
				// getGrabUserReturn is non-null here because timeCounter starts only after a reply
				// is stored. For any other status the timer keeps ticking and keeps writing "0".
				if(getGrabUserReturn.getTask().getStatus() == 2){
					if(last_time_timer != null){
						last_time_timer.cancel();
						last_time_timer = null;
					}

					RTipDialog rTipDialogTimeOut = new RTipDialog(this,
							getResources().getString(R.string.order_time_out_tip),
							new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							WaitToAct.this.finish();

						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							//继续发起接单请求
							addTaskRepeat();
						}
					});
					rTipDialogTimeOut.show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The last reply that passed the check, read by the polling timer and by messages 2 and 3.
	 */
	protected GetGrabUserReturn getGrabUserReturn;
	private NetUtil<GetGrabUserReturn> netUtil;
	private void getGrabeRunner(){
		// The new NetUtil goes into the shared field that the callback reads to parse the result.
		netUtil = new NetUtil<GetGrabUserReturn>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("task_id", task_id);
		// It passes false, and unlike the other requests its callbacks never call
		// NetUtil.dismissLoad.
		netUtil.userFunctionSendByGet("getGrabUser", params, false, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastShow.Toast(WaitToAct.this, exception.getMessage());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetGrabUserReturn reply = netUtil.getData(responseInfo.result, new TypeToken<GetGrabUserReturn>() {}.getType());
				if(ReturnDataStateCheck.check(WaitToAct.this, reply)){
					// Only a reply with its task is kept; the timers read the task from it.
					getGrabUserReturn = reply;
					// A new adapter is built from the whole reply on every successful poll.
					lv_runner.setAdapter(new RunnerListAdapter(WaitToAct.this,getGrabUserReturn));
					// With no user array the count keeps its previous text.
					if(getGrabUserReturn.getUser() != null){
						tv_paoke_count.setText(getGrabUserReturn.getUser().length+"");
					}
					// startCountdown makes the countdown start once per order round. Later polls keep
					// the running counter instead of starting another timer. addTaskRepeat and onStop
					// set it back to true.
					if(startCountdown){
						lastTime = getLastTime(getGrabUserReturn.getTask().getAdd_time(),getGrabUserReturn.getTask().getCountdown());
						timeCounter();
						startCountdown = false;
					}
				}else{
					ToastShow.Toast(WaitToAct.this, reply.getResult().getMessage());
				}

			}
		});
	}

	/**
	 * 为订单追加小费
	 * @param tip
	 */
	public void addTaskTip(String tip ) {
		// The tip string is sent as given, and the server's message is toasted whether the check
		// passes or fails.
		netUtil = new NetUtil<GetGrabUserReturn>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("task_id", task_id);
		params.addQueryStringParameter("tip", tip);
		netUtil.userFunctionSendByGet("addTaskTip", params , true, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastShow.Toast(WaitToAct.this, exception.getMessage());
				NetUtil.dismissLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseBean baseBean = netUtil.getData(responseInfo.result, new TypeToken<BaseBean>() {}.getType());
				if(ReturnDataStateCheck.check(WaitToAct.this, baseBean)){
					refresh();
					// After a tip is added, clear askForTip so the tip prompt is not raised again.
					askForTip = false;
					plus_tip.setVisibility(View.GONE);
				}

				ToastShow.Toast(WaitToAct.this, baseBean.getResult().getMessage());
				NetUtil.dismissLoad();
			}
		});
	}

	private NetUtil<ChooseHeReturn> netUtil_;
	/**
	 * Callers cancel polling first; if the check fails, polling stays stopped until onResume or
	 * another refresh restarts it.
	 */
	private void chooseHe(){
		netUtil_ = new NetUtil<ChooseHeReturn>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("task_id", task_id);
		params.addQueryStringParameter("user_id", F.USERID);
		params.addQueryStringParameter("paoke_id", paoke_id);
		netUtil_.userFunctionSendByGet("chooseHe", params, true, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastShow.Toast(WaitToAct.this, exception.getMessage());
				NetUtil.dismissLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ChooseHeReturn chooseHeReturn = netUtil_.getData(responseInfo.result, new TypeToken<ChooseHeReturn>() {}.getType());
				if(ReturnDataStateCheck.check(WaitToAct.this, chooseHeReturn)){

					// On success the detail screen opens for the same task and this screen
					// finishes, which ends the wait.
					IntentUtil.getInstance().build(WaitToAct.this, OrderDetailAct.class).addStringParams("task_id", task_id).start();
					WaitToAct.this.finish();
				}
				ToastShow.Toast(WaitToAct.this, chooseHeReturn.getResult().getMessage());
				NetUtil.dismissLoad();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each Timer has its own thread, so both are cancelled to stop ticks after the screen is
		// gone.
		if(timer != null){
			timer.cancel();
			timer = null;
		}

		if(last_time_timer != null){
			last_time_timer.cancel();
			last_time_timer = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(last_time_timer != null){
			last_time_timer.cancel();
			last_time_timer = null;
			// Resetting the flag makes the next successful poll recompute lastTime from the
			// server's add time, since time passed while stopped.
			startCountdown = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polling restarts every time the screen returns, and the first tick comes 2 seconds
		// later.
		refresh();
	}

	public void refresh(){
		// Cancelling before creating keeps at most one polling timer running.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		refreshTask();
	}

	private NetUtil<BaseBean> netUtil_base;
	private void addTaskRepeat(){
		// Reached from the timeout dialog, after the countdown timer has already been cancelled.
		netUtil_base = new NetUtil<BaseBean>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("task_id", task_id);
		netUtil_base.userFunctionSendByGet("addTaskRepeat", params, true, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastShow.Toast(WaitToAct.this, exception.getMessage());
				NetUtil.dismissLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseBean baseBean = netUtil_base.getData(responseInfo.result, new TypeToken<BaseBean>() {}.getType());
				if(ReturnDataStateCheck.check(WaitToAct.this, baseBean)){
					// A repeated order reopens both the tip prompt and a fresh countdown, then
					// polling restarts.
					askForTip = true;
					startCountdown = true;
					refresh();
				}
				ToastShow.Toast(WaitToAct.this, baseBean.getResult().getMessage());
				NetUtil.dismissLoad();
			}
		});
	}
	/**
	 * Does directly what message 1 does: stores the runner, stops polling and sends the choice.
	 */
	public void choose(String _paoke_id) {
		this.paoke_id = _paoke_id;
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		chooseHe();
	}

}
