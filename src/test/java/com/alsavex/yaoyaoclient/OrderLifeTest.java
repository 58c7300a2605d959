/*
 * Drives the customer app through an order's life under Robolectric against a backend whose state
 * the tests read and edit directly. Each test logs a customer in and posts a task through order,
 * which moves it on the server to the wanted status. It then reaches screens through the orders
 * tab (listRow, detail) or opens them directly (open), and checks both the views and the server's
 * copy of the task. Screens opened with open are kept in opened and paused and stopped in
 * tearDown. Backend behaviour is tuned with backend.* system properties, which tearDown clears,
 * and every read or write of Host.backend.state holds that object's lock.
 */
package com.alsavex.yaoyaoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.alsavex.yaoyaoclient.act.AgFrame;
import com.alsavex.yaoyaoclient.act.mine.CouponsAct;
import com.alsavex.yaoyaoclient.act.order.EvaluaterAct;
import com.alsavex.yaoyaoclient.act.order.MyOrderAct;
import com.alsavex.yaoyaoclient.act.order.OrderDetailAct;
import com.alsavex.yaoyaoclient.act.order.PayActivity;
import com.alsavex.yaoyaoclient.act.order.WaitToAct;
import com.alsavex.yaoyaoclient.act.user.UserCommentListAct;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.google.gson.JsonObject;
import com.mdx.mobile.widget.PageListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.State;

/**
 * An order's life after posting: waiting for runners and choosing one, tips, cancelling,
 * repeating, urging, confirming and paying, evaluating, the runner's comments, calling, sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderLifeTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	@After
	public void tearDown() {
		NetUtil.dismissLoad();
		// Only screens opened through open are in opened; screens reached through Host.next are
		// not stopped here.
		for (ActivityController<?> c : opened) {
			c.pause().stop();
		}
		// Clearing each property a test may set keeps a countdown, tip-prompt delay or pay type
		// from carrying into the next test in the same JVM.
		System.clearProperty("backend.countdown");
		System.clearProperty("backend.tipAfter");
		System.clearProperty("backend.paytype");
	}

	/**
	 * Both fields are set by order and read by listRow, so listRow and detail can only run after
	 * order.
	 */
	private AgFrame frame;
	private String name;

	/** Logs customer 4 in, posts a task as the app's addTask would, and moves it on to status. */
	private String order(int status) throws Exception {
		frame = Host.loggedIn("13612340004");
		// The nanoTime suffix makes the task name unique, so listRow finds this test's row even
		// among seeded tasks or tasks left by earlier tests.
		name = "帮我买咖啡" + System.nanoTime();
		// The reply's task field holds the new task's id.
		String id = Host.call("mobile.user_task", "addTask", "user_id", F.USERID, "task_type", "1", "task_name", name,
				"address", "常州市钟楼区南大街1号", "mobile", F.MOBILE, "tip", "5").get("task").getAsString();
		// Each threshold adds one step: order(3) only posts, order(4) also has runner 1 grab and
		// be chosen, order(5) adds startTask, and order(6) or higher adds receiveConfirm, so
		// order(7) yields a finished task.
		if (status > 3) {
			Host.call("mobile.paoke_task", "grabTask", "task_id", id, "paoke_id", "1");
			Host.call("mobile.user_task", "chooseHe", "task_id", id, "user_id", F.USERID, "paoke_id", "1");
		}
		if (status > 4) {
			Host.call("mobile.paoke_task", "startTask", "task_id", id, "paoke_id", "1");
		}
		if (status > 5) {
			Host.call("mobile.user_task", "receiveConfirm", "task_id", id, "user_id", F.USERID);
		}
		return id;
	}

	/** The order's row in the orders tab's 我的订单 list, shown by choosing that list or, once shown, by pulling it down. */
	private View listRow() throws Exception {
		// AgFrame hosts the orders tab's MyOrderAct under the local id check_order.
		MyOrderAct orders = (MyOrderAct) frame.getLocalActivityManager().getActivity("check_order");
		RadioButton mine = (RadioButton) orders.findViewById(R.id.rb_ing);
		// The first call checks rb_ing, which loads the list; once it is checked, setChecked(true)
		// would change nothing, so later calls reload with a pull instead.
		if (!mine.isChecked()) {
			mine.setChecked(true);
		} else {
			View pull = orders.findViewById(R.id.pullReloadView_);
			long t = SystemClock.uptimeMillis();
			// Each pair is an action and a y: down at 10, moves to 40 and 200, up at 200, all at x
			// 100 with one event time, a 190-pixel drag downward.
			for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } }) {
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
			}
		}
		final ListView list = (ListView) orders.findViewById(R.id.plv_content);
		// A one-element array lets the lambda hand back the row it finds.
		final View[] row = new View[1];
		Host.waitFor("the order's row", () -> {
			// Only rows currently laid out as children are scanned; if several match, the last one
			// wins.
			for (int i = 0; i < list.getChildCount(); i++) {
				if (Host.texts(list.getChildAt(i)).contains(name)) {
					row[0] = list.getChildAt(i);
				}
			}
			// True only once a matching row is on screen.
			return row[0] != null;
		});
		return row[0];
	}

	/** The order's detail, opened from its row, once getTask has answered. */
	private OrderDetailAct detail() throws Exception {
		// The row's container view takes the click that opens the detail.
		listRow().findViewById(R.id.container).performClick();
		final OrderDetailAct detail = Host.next(OrderDetailAct.class);
		// Waiting on this view's visibility, not just on the activity, keeps assertions from
		// reading an unfilled detail.
		Host.waitFor("the detail", () -> detail.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE);
		return detail;
	}

	private static State.Task task(String id) {
		// Locked as every access to the state in these tests is, so this read does not interleave
		// with another holder of the same lock.
		synchronized (Host.backend.state) {
			return Host.backend.state.refresh(Host.backend.state.tasks.get(id));
		}
	}

	/**
	 * Controllers from open, in opening order; aRunnersHeadOpensTheirComments takes the last one
	 * to drive its lifecycle by hand.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Opens a screen on a task as the app's pushes and lists do; stopped after the test, which ends WaitToAct's timers. */
	private <T extends Activity> T open(Class<T> cls, String taskId) {
		// setup() takes the activity through create, start and resume, so it is on screen when
		// returned.
		ActivityController<T> controller = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("task_id", taskId)).setup();
		opened.add(controller);
		return controller.get();
	}

	/**
	 * isShown is false when the view or any ancestor is not VISIBLE, so a view inside a hidden
	 * container counts as not shown.
	 */
	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).isShown();
	}

	private static View row(final ListView list) throws Exception {
		// Waits for a first row to be laid out; only child 0 is returned.
		Host.waitFor("a row", () -> list.getChildCount() > 0);
		return list.getChildAt(0);
	}

	/**
	 * With order(3) no runner has grabbed yet, so the count starts at 0 until runner 1 grabs.
	 * Choosing that runner must close the wait screen, move the task to status 4 and open a detail
	 * with the runner's phone, call row and header button, but no tip button or start-state row.
	 */
	@Test
	public void waitListsTheGrabbersAndChoosingOneShowsTheTakenOrder() throws Exception {
		String id = order(3);
		final WaitToAct wait = open(WaitToAct.class, id);
		Host.waitFor("the countdown", () -> Host.text(wait, R.id.tv_last_time).length() > 0);
		assertTrue(Integer.parseInt(Host.text(wait, R.id.tv_last_time)) > 1700);
		assertEquals("0", Host.text(wait, R.id.tv_paoke_count));
		Host.call("mobile.paoke_task", "grabTask", "task_id", id, "paoke_id", "1");
		final ListView list = (ListView) wait.findViewById(R.id.lv_runner);
		Host.waitFor("the runner listed", () -> list.getChildCount() == 1 && "1".equals(Host.text(wait, R.id.tv_paoke_count)));
		assertTrue(Host.texts(list).contains("王师傅"));
		list.getChildAt(0).findViewById(R.id.btn_choose).performClick();
		Host.tap(Host.dialog("确认选择?"), "确定");
		OrderDetailAct detail = Host.next(OrderDetailAct.class);
		Host.waitFor("the taken order", () -> Host.texts(detail.getWindow().getDecorView()).contains("13912340001"));
		assertEquals(4, task(id).status);
		assertTrue(wait.isFinishing());
		assertTrue(Host.texts(detail.findViewById(R.id.runnerItem)).contains("王师傅"));
		assertTrue(shown(detail, R.id.callItem));
		assertTrue(shown(detail, R.id.btn_right_text_function));
		assertTrue(!shown(detail, R.id.btn_plus_tip) && !shown(detail, R.id.startStateItem));
	}

	@Test
	public void theDetailsTipChooserChangesTheTip() throws Exception {
		String id = order(3);
		OrderDetailAct detail = detail();
		assertEquals("5", Host.text(detail, R.id.tv_money));
		Host.click(detail, R.id.btn_plus_tip);
		// The tip dialog is found by its text 9, and its item at position 4 is clicked; toast,
		// detail money and server tip must all go from 5 to 9.
		ListView tips = (ListView) Host.dialog("9").findViewById(R.id.cf_time_choose);
		tips.performItemClick(null, 4, 0);
		Host.waitForToast("小费已改为9元");
		Host.waitFor("the new tip", () -> "9".equals(Host.text(detail, R.id.tv_money)));
		assertEquals("9", task(id).tip);
	}

	@Test
	public void theWaitScreensTipPromptLeadsToPlusTips() throws Exception {
		// With tipAfter at 0 the tip prompt is expected as soon as the wait screen opens, which is
		// why Host.dialog looks for it right after open.
		System.setProperty("backend.tipAfter", "0");
		String id = order(3);
		final WaitToAct wait = open(WaitToAct.class, id);
		Host.tap(Host.dialog("加点小费试试吧?"), "确定");
		assertTrue(shown(wait, R.id.plus_tip));
		((SeekBar) wait.findViewById(R.id.progress_seek_bar)).setProgress(10);
		// With progress 10 on the seek bar over the posted tip of 5, the tip must become 15 in the
		// toast and on the server.
		Host.click(wait, R.id.btn_plus_tips);
		Host.waitForToast("小费已改为15元");
		assertEquals("15", task(id).tip);
		assertTrue(!shown(wait, R.id.plus_tip));
		// detail() goes back through the orders tab, so this also checks that the detail reads the
		// new tip.
		assertEquals("15", Host.text(detail(), R.id.tv_money));
	}

	/** The reason popup's submit, after the header's 取消. */
	private static void cancel(Activity screen) throws Exception {
		Host.click(screen, R.id.btn_right_text_function);
		// Robolectric records the application's latest popup; it must be showing before its submit
		// is clicked.
		PopupWindow pup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pup.isShowing());
		// No reason is picked, so the popup's default reason is sent, which
		// cancellingBeforeAChoiceCancelsTheOrder expects to be 不需要了.
		pup.getContentView().findViewById(R.id.btn_submit).performClick();
		Host.waitFor("the screen to close", () -> screen.isFinishing());
	}

	/**
	 * Before a runner is chosen the cancel is immediate: status 1 with the default reason, and a
	 * second cancelTask is refused without overwriting that reason.
	 */
	@Test
	public void cancellingBeforeAChoiceCancelsTheOrder() throws Exception {
		String id = order(3);
		cancel(detail());
		Host.waitForToast("订单已取消");
		assertEquals(1, task(id).status);
		assertEquals("不需要了", task(id).cancel_msg);
		JsonObject refused = Host.call("mobile.user_task", "cancelTask", "task_id", id, "msg", "再取消一次");
		assertEquals("当前订单状态不能取消", refused.getAsJsonObject("result").get("message").getAsString());
		assertEquals("不需要了", task(id).cancel_msg);
	}

	/**
	 * Once a runner is chosen, cancelling only files a request: cancelApply becomes 1, the row
	 * shows the cancelling state, and a fresh detail hides the call row and header button.
	 */
	@Test
	public void cancellingAfterTheChoiceAsksTheRunnerAndHidesTheActions() throws Exception {
		String id = order(4);
		OrderDetailAct detail = detail();
		assertTrue(shown(detail, R.id.callItem));
		cancel(detail);
		Host.waitForToast("取消申请已提交,等待跑客确认");
		assertEquals(1, task(id).cancelApply);
		// rb_ing is already checked from the first detail(), so listRow reloads by pulling.
		assertTrue(Host.texts(listRow()).contains("取消中"));
		detail = detail();
		assertTrue(!shown(detail, R.id.callItem) && !shown(detail, R.id.btn_right_text_function));
	}

	@Test
	public void aLapsedCountdownOffersTheRepeatWhichRestartsTheCountdownAndTheOnePoller() throws Exception {
		// With countdown 0 the posted task has already lapsed, which is why it reads status 2
		// rather than 3.
		System.setProperty("backend.countdown", "0");
		System.setProperty("backend.tipAfter", "0");
		String id = order(3);
		assertEquals(2, task(id).status);
		final WaitToAct wait = open(WaitToAct.class, id);
		// The time-out offer appears on opening, with the countdown at 0 behind it.
		Dialog offer = Host.dialog(wait.getString(R.string.order_time_out_tip));
		assertEquals("0", Host.text(wait, R.id.tv_last_time));
		// Set before tapping so the repeated order gets a fresh countdown rather than lapsing
		// again.
		System.setProperty("backend.countdown", "30");
		Host.tap(offer, "确定");
		Host.waitForToast("订单已重新发布");
		// Back to 3, the status a freshly posted task has.
		assertEquals(3, task(id).status);
		// The repeated order's tip prompt stops polling: no second prompt while the countdown runs on.
		Host.dialog("加点小费试试吧?");
		// The countdown must restart high and then run six more steps before prompts are counted,
		// giving a second poller time to raise another prompt if one had started.
		final int left = Integer.parseInt(Host.text(wait, R.id.tv_last_time));
		assertTrue(left > 1700);
		Host.waitFor("six seconds of countdown", () -> Integer.parseInt(Host.text(wait, R.id.tv_last_time)) <= left - 6);
		int prompts = 0;
		// getShownDialogs also returns dialogs since dismissed, so only those still showing the
		// prompt text are counted, and exactly one must be.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			prompts += d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains("加点小费试试吧?") ? 1 : 0;
		}
		assertEquals(1, prompts);
	}

	/**
	 * order(5) has the runner started, so the detail shows the start-state row and its urge
	 * button; one urge must show the server's message and count once on the task.
	 */
	@Test
	public void urgingShowsTheServersMessage() throws Exception {
		String id = order(5);
		OrderDetailAct detail = detail();
		assertTrue(shown(detail, R.id.startStateItem));
		Host.click(detail, R.id.btn_urge);
		Host.waitForToast("已提醒跑客尽快送达");
		assertEquals(1, task(id).urges);
	}

	@Test
	public void confirmingAnOfflinePaidOrderOpensTheEvaluation() throws Exception {
		String id = order(5);
		OrderDetailAct detail = detail();
		Host.click(detail, R.id.btn_receive);
		Host.tap(Host.dialog(detail.getString(R.string.sure_received_)), "确定");
		EvaluaterAct evaluate = Host.next(EvaluaterAct.class);
		assertEquals(id, evaluate.getIntent().getStringExtra("task_id"));
		// Checked before the toast wait, so the server must have the confirmation by the time
		// EvaluaterAct starts.
		assertEquals(7, task(id).status);
		Host.waitForToast("确认收货成功");
		// The detail left behind must reload into the finished layout: share row shown,
		// start-state row gone.
		Host.waitFor("the detail reloaded", () -> shown(detail, R.id.re_share) && !shown(detail, R.id.startStateItem));
	}

	@Test
	public void payingWithACouponConfirmsAndUsesIt() throws Exception {
		System.setProperty("backend.paytype", "1");
		String id = order(5);
		OrderDetailAct detail = detail();
		Host.click(detail, R.id.btn_receive);
		PayActivity pay = Host.next(PayActivity.class);
		// The pay screen shows the tip of 5 posted by order.
		assertEquals("5元", Host.text(pay, R.id.tip));
		Host.click(pay, R.id.li_coupons);
		CouponsAct coupons = Host.next(CouponsAct.class);
		ListView list = (ListView) coupons.findViewById(R.id.plv_content);
		View row = row(list);
		// The first coupon is picked, confirmed with the header button and returned to PayActivity
		// through Host.result.
		list.performItemClick(row, 0, 0);
		Host.click(coupons, R.id.btn_right_text_function);
		Host.result(coupons, pay);
		// A coupon worth 5 against a tip of 5 leaves 0 to pay in cash, so the coupon-only pay
		// button can finish the order.
		assertEquals("-5元", Host.text(pay, R.id.tv_coupons));
		assertEquals("0元", Host.text(pay, R.id.tv_cash));
		Host.click(pay, R.id.btn_pay_with_coupons);
		EvaluaterAct evaluate = Host.next(EvaluaterAct.class);
		assertEquals(id, evaluate.getIntent().getStringExtra("task_id"));
		assertTrue(pay.isFinishing());
		assertEquals(7, task(id).status);
		synchronized (Host.backend.state) {
			// The coupon is found by the code the task recorded, and get() fails the test if none
			// matches; it must be marked checked and owned by user 4.
			State.Coupon c = Host.backend.state.coupons.values().stream().filter(o -> o.commoncode.equals(task(id).coupon_code)).findFirst().get();
			assertEquals(1, c.ischecked);
			assertEquals("4", c.user_id);
		}
	}

	@Test
	public void evaluatingAddsTheCommentToTheRunners() throws Exception {
		// order(7) gives a finished task whose chosen runner is user 1, so the comment must go to
		// to_id 1.
		String id = order(7);
		EvaluaterAct evaluate = open(EvaluaterAct.class, id);
		Host.click(evaluate, R.id.btn_submit);
		// An empty submit is refused with a toast.
		assertEquals("请输入评价内容~", ShadowToast.getTextOfLatestToast());
		((android.widget.RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(3.5f);
		((android.widget.EditText) evaluate.findViewById(R.id.et_content)).setText("送得很快");
		Host.click(evaluate, R.id.btn_submit);
		Host.waitForToast("评价成功");
		assertTrue(evaluate.isFinishing());
		synchronized (Host.backend.state) {
			State.Comment c = Host.backend.state.comments.get(Host.backend.state.comments.size() - 1);
			assertEquals("1", c.to_id);
			assertEquals("送得很快", c.pm_comment);
			// The 3.5 rating is stored as the string 3.5.
			assertEquals("3.5", c.pm_score);
		}
	}

	@Test
	public void aRunnersHeadOpensTheirComments() throws Exception {
		String id = order(3);
		// Runner 2 grabs, so the wait list's first row is that runner, whose head opens their
		// comments.
		Host.call("mobile.paoke_task", "grabTask", "task_id", id, "paoke_id", "2");
		final WaitToAct wait = open(WaitToAct.class, id);
		// The controller just added by open, used below to pause, stop and restart the wait screen
		// by hand.
		ActivityController<?> waiting = opened.get(opened.size() - 1);
		final List<String> life = new ArrayList<String>();
		// Records only stop and destroy of the wait screen; the other callbacks do nothing.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityStopped(Activity a) {
				if (a == wait) {
					life.add("stopped");
				}
			}

			public void onActivityDestroyed(Activity a) {
				if (a == wait) {
					life.add("destroyed");
				}
			}

			public void onActivityCreated(Activity a, Bundle state) {
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle state) {
			}
		});
		row((ListView) wait.findViewById(R.id.lv_runner)).findViewById(R.id.miv_head).performClick();
		// The wait screen is paused and stopped by hand, as leaving it would; it must be stopped
		// only, never destroyed.
		waiting.pause().stop();
		assertEquals(Collections.singletonList("stopped"), life);
		UserCommentListAct comments = Host.next(UserCommentListAct.class);
		final PageListView list = (PageListView) comments.findViewById(R.id.plv_content);
		Host.waitFor("the comments", () -> list.getChildCount() >= 3);
		assertEquals("李小跑", Host.text(comments, R.id.tv_name));
		String texts = Host.texts(list);
		// The list must show the commenting customer's phone masked in the middle and the seeded
		// comment text.
		assertTrue(texts, texts.contains("13****40004") && texts.contains("很快就送到了,态度很好"));
		// back on the waiting screen, its countdown goes on
		final String left = Host.text(wait, R.id.tv_last_time);
		// Restarting and resuming the same instance must let its countdown tick on.
		waiting.restart().resume();
		Host.waitFor("the countdown going on", () -> !left.equals(Host.text(wait, R.id.tv_last_time)));
	}

	@Test
	public void aFailedPollKeepsTheWaitScreenPolling() throws Exception {
		// Removing the task makes a poll fail with the not-found toast; after the same object is
		// put back and runner 1 grabs, the count must reach 1, showing polling went on after the
		// failure.
		String id = order(3);
		final WaitToAct wait = open(WaitToAct.class, id);
		Host.waitFor("the first poll", () -> Host.text(wait, R.id.tv_last_time).length() > 0);
		State.Task task;
		synchronized (Host.backend.state) {
			// remove returns the task object, so the identical object can be put back.
			task = Host.backend.state.tasks.remove(id);
		}
		Host.waitForToast("订单不存在");
		synchronized (Host.backend.state) {
			Host.backend.state.tasks.put(id, task);
		}
		Host.call("mobile.paoke_task", "grabTask", "task_id", id, "paoke_id", "1");
		Host.waitFor("the next poll", () -> "1".equals(Host.text(wait, R.id.tv_paoke_count)));
	}

	/**
	 * The runner is chosen on the server behind the open detail; after Host.back the detail must
	 * show the runner row and image.
	 */
	@Test
	public void theDetailShowsTheRunnerOnceChosen() throws Exception {
		String id = order(3);
		OrderDetailAct detail = detail();
		assertTrue(!shown(detail, R.id.runnerItem));
		Host.call("mobile.paoke_task", "grabTask", "task_id", id, "paoke_id", "1");
		Host.call("mobile.user_task", "chooseHe", "task_id", id, "user_id", F.USERID, "paoke_id", "1");
		Host.back(detail);
		Host.waitFor("the runner", () -> shown(detail, R.id.runnerItem) && shown(detail, R.id.re_image));
		assertTrue(Host.texts(detail.findViewById(R.id.runnerItem)).contains("王师傅"));
	}

	/**
	 * order(4) has runner 1 chosen; tapping the call row must start an ACTION_CALL intent with a
	 * tel: URI to that runner's number.
	 */
	@Test
	public void theCallRowDialsTheRunner() throws Exception {
		order(4);
		OrderDetailAct detail = detail();
		Host.click(detail, R.id.li_call);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912340001", call.getDataString());
	}

	@Test
	public void aFinishedOrderSharesToWeChat() throws Exception {
		// Cleared first so requests sent by earlier tests do not count toward the two expected
		// here.
		WXAPIFactory.SENT.clear();
		order(7);
		OrderDetailAct detail = detail();
		Host.click(detail, R.id.btn_share_to_friend);
		Host.click(detail, R.id.btn_share_to_timeline);
		// The friend button sends first, to the chat scene with a webpage object; the timeline
		// button sends second, to the timeline scene.
		assertEquals(2, WXAPIFactory.SENT.size());
		SendMessageToWX.Req friend = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
		assertTrue(friend.message.mediaObject instanceof WXWebpageObject);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.SENT.get(1)).scene);
	}
}
