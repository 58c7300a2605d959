/*
 * Checks the orders tab's lists against seeded server data: the public square, the activity
 * banner, the customer's current orders and the finished orders under Mine. Each test restarts the
 * server, logs in or not, waits for a PageListView to load and compares rows, read as their
 * visible texts one per line through row, with expected strings. Footer texts show the paging
 * state. Server data is changed through Host.call or the locked backend state, reloads are forced
 * with a synthetic pull, and selecting a page's last row loads the next page.
 */
package com.alsavex.yaoyaoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alsavex.yaoyaoclient.act.AgFrame;
import com.alsavex.yaoyaoclient.act.mine.MineOrderAct;
import com.alsavex.yaoyaoclient.act.order.EvaluaterAct;
import com.alsavex.yaoyaoclient.act.order.MyOrderAct;
import com.alsavex.yaoyaoclient.act.order.OrderDetailAct;
import com.alsavex.yaoyaoclient.act.post.HelpToBuy;
import com.alsavex.yaoyaoclient.act.user.LoginAct;
import com.alsavex.yaoyaoclient.bean.Address;
import com.mdx.mobile.widget.PageListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/**
 * The orders tab: the square, the activity banner, my current orders, confirming receipt, and
 * the finished orders under Mine.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTabTest {

	/** Each test starts from the seeded server state. */
	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.restartServer();
	}

	/**
	 * AgFrame keeps the orders tab's MyOrderAct under the local id check_order.
	 */
	private static MyOrderAct orders(AgFrame frame) {
		return (MyOrderAct) frame.getLocalActivityManager().getActivity("check_order");
	}

	private static PageListView list(Activity activity) {
		return (PageListView) activity.findViewById(R.id.plv_content);
	}

	private static int rows(PageListView list) {
		// Before the first load the list has no adapter, which counts as zero rows.
		return list.getListAdapter() == null ? 0 : list.getListAdapter().getCount();
	}

	/** The texts a row shows for position i, one per line. */
	private static String row(PageListView list, int i) {
		// A fresh view is built for row i with a null convertView, so the text is what getView
		// sets, whether or not the row is on screen.
		StringBuilder sb = new StringBuilder();
		shown(list.getListAdapter().getView(i, null, list), sb);
		return sb.toString();
	}

	private static void shown(View v, StringBuilder sb) {
		// Hidden views and everything below them are skipped, empty TextViews add nothing, and
		// children are visited in order, so texts come depth-first in layout order.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				shown(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The footer views' texts. */
	private static String footers(PageListView list) {
		StringBuilder sb = new StringBuilder();
		// getAdapter() wraps the data adapter with the footer views, so positions from rows(list)
		// up are footers while the list has no header views; with 10 rows, position 10 is the
		// first footer.
		for (int i = rows(list); i < list.getAdapter().getCount(); i++) {
			shown(list.getAdapter().getView(i, null, list), sb);
		}
		return sb.toString();
	}

	/** A pull down on the list as a finger would make it. */
	private static void pull(View pullView) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, seven moves from 30 to 150 in steps of 20, and up at 150: a 140-pixel drag
		// down at x 100.
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 150; y += 20) {
			pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 150, 0));
		Host.idle();
	}

	/** Posts a task of user 4 on the server, as the app would; returns its id. */
	private static String post(String name, String tip) throws Exception {
		// Always posts as user 4 with task type 1 and a fixed address; the reply carries the new
		// id in task.
		return Host.call("mobile.user_task", "addTask", "user_id", "4", "task_type", "1", "task_name", name, "address",
				"常州市天宁区青山路100号", "tip", tip).get("task").getAsString();
	}

	private static int status(String taskId) {
		// Read under the state's lock, as every access to it in these tests is.
		synchronized (Host.backend.state) {
			return Host.backend.state.tasks.get(taskId).status;
		}
	}

	/** The row at position i as the list shows it, scrolled into view. */
	private static View shownRow(PageListView list, int i) {
		// setSelection scrolls the row into view and Host.idle lets the list lay it out.
		list.setSelection(i);
		Host.idle();
		// Children cover only visible rows, so position i is child i minus the first visible
		// position; for example, position 1 with first visible 1 is child 0.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** A task's end and add times, as its row shows them. */
	private static String times(String taskId) {
		synchronized (Host.backend.state) {
			State.Task t = Host.backend.state.tasks.get(taskId);
			// End time, then add time, each on its own line, in the order a row lists them after
			// the delivery label.
			return t.end_time + "\n" + t.add_time + "\n";
		}
	}

	private static PageListView myOrders(MyOrderAct orders) throws Exception {
		final PageListView list = list(orders);
		// The square loads first with a full page of 10; my orders count as loaded once rows drop
		// below 10 and stay above 0, so this fits only customers with 1 to 9 open orders.
		Host.waitFor("the square", () -> rows(list) == 10);
		orders.findViewById(R.id.rb_ing).performClick();
		Host.waitFor("my orders", () -> rows(list) < 10 && rows(list) > 0);
		return list;
	}

	@Test
	public void theSquareListsPublicTasksPageByPageAndPullReloads() throws Exception {
		MyOrderAct orders = orders(Host.loggedIn(""));
		final PageListView list = list(orders);
		Host.waitFor("the first page", () -> rows(list) == 10);
		// Row 0 shows its addresses masked after the district, and the runner's name and score.
		assertEquals("代送\n帮我送蛋糕\n已完成\n小费:\n20\n送达:\n" + times("12") + "常州市钟楼区****\n常州市武进区****\n张快腿\n100\n",
				row(list, 0));
		// A full first page ends in the loading footer; selecting row 9 loads the second page, 2
		// more rows for 12, and the footer turns to no more.
		assertEquals("正在加载...\n", footers(list));
		list.setSelection(9);
		Host.waitFor("the second page", () -> rows(list) == 12);
		assertTrue(row(list, 11).startsWith("代买\n帮我买两杯奶茶,少冰\n已超时\n"));
		assertTrue(row(list, 11).contains("常州市钟楼区****\n"));
		assertEquals("没有更多了\n", footers(list));

		post("帮我买一份报纸", "6");
		// The pull is made with the list scrolled to its top; it must reset to one page of 10
		// headed by the newly posted task.
		list.setSelection(0);
		Host.idle();
		pull(orders.findViewById(R.id.pullReloadView_));
		Host.waitFor("the reload", () -> rows(list) == 10 && row(list, 0).contains("帮我买一份报纸"));
		assertEquals("正在加载...\n", footers(list));
	}

	@Test
	public void theBannerTurnsAndOpensAnActivityTaskUntilItsStockIsGone() throws Exception {
		AgFrame frame = Host.loggedIn("13612340004");
		MyOrderAct orders = orders(frame);
		final View header = orders.findViewById(R.id.sh_header);
		final ViewPager pager = (ViewPager) header.findViewById(R.id.viewPagerView);
		Host.waitFor("the banner", () -> header.getVisibility() == View.VISIBLE && pager.getAdapter() != null);
		// The banner has two pages and turns on its own, to page 1 and back to 0.
		assertEquals(2, pager.getAdapter().getCount());
		Host.waitFor("the banner to turn", () -> pager.getCurrentItem() == 1);
		Host.waitFor("the banner to turn back", () -> pager.getCurrentItem() == 0);
		// Page 0 opens HelpToBuy for activity 1 with the activity's title and label.
		pager.getChildAt(0).performClick();
		HelpToBuy post = Host.next(HelpToBuy.class);
		assertEquals(5, F.TASK_TYPE);
		assertEquals("1", post.getIntent().getStringExtra("activity_id"));
		assertEquals("新人专享:免费代买早餐", Host.text(post, R.id.tv_demand_sales));
		assertTrue(Host.texts(post.getWindow().getDecorView()).contains("活动\n"));

		Address address = new Address();
		address.setConsignee("小陈");
		address.setAddress("常州市天宁区青山路100号");
		address.setPhone_mob("13612340004");
		Host.click(post, R.id.tv_post_info);
		// receiveResult answers the picker the post screen started, with result code 1 and the
		// address, before the task is posted.
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, 1,
				new Intent().putExtra("address", address));
		Host.click(post, R.id.btn_call_runner);
		Host.next(OrderDetailAct.class);
		synchronized (Host.backend.state) {
			// Posting the activity's task uses up its stock, leaving 0.
			assertEquals("0", Host.backend.state.activities.get("1").stock);
		}

		// The adapter before the pull; a different one marks the banner's reload.
		final Object before = pager.getAdapter();
		pull(orders.findViewById(R.id.pullReloadView_));
		Host.waitFor("the banner's reload", () -> pager.getAdapter() != before);
		Host.waitFor("the banner to turn back", () -> pager.getCurrentItem() == 0);
		pager.getChildAt(0).performClick();
		// With the stock at 0, the same page now only shows the stock-gone toast.
		Host.waitForToast("今天的活动名额已满,感谢参与~");
	}

	@Test
	public void myOrdersListTheOpenOrdersAndARowOpensItsDetail() throws Exception {
		// User 4's seeded open orders are four rows: taken, delivering with the receipt button,
		// finished and timed out; row 0 opens the detail of task 10.
		PageListView list = myOrders(orders(Host.loggedIn("13612340004")));
		assertEquals(4, rows(list));
		assertEquals("代买\n帮我买一束花\n已接单\n小费:\n10\n送达:\n" + times("10") + "常州市新北区万达广场\n王师傅\n100\n", row(list, 0));
		assertTrue(row(list, 1).startsWith("代买\n帮我买早餐:豆浆油条\n配送中\n"));
		assertTrue(row(list, 1).endsWith("王师傅\n100\n确认收货\n"));
		assertTrue(row(list, 2).startsWith("代买\n帮我买一盒感冒药\n已完成\n"));
		assertTrue(row(list, 3).startsWith("代买\n帮我买两杯奶茶,少冰\n已超时\n"));
		assertEquals("没有更多了\n", footers(list));
		shownRow(list, 0).findViewById(R.id.container).performClick();
		assertEquals("10", Host.next(OrderDetailAct.class).getIntent().getStringExtra("task_id"));
	}

	@Test
	public void myOrdersArePagedAndARecycledRowShowsOnlyItsOwnTask() throws Exception {
		// Task 10 is cancelled after being taken, so it shows as cancelling; one type 4 task with
		// a fetch address and ten more posts bring user 4 to 15 open orders, 4 + 1 + 10: a first
		// page of 10 and a second of 5.
		Host.call("mobile.user_task", "cancelTask", "task_id", "10", "msg", "不要了");
		Host.call("mobile.user_task", "addTask", "user_id", "4", "task_type", "4", "task_name", "帮我送一份文件", "address",
				"常州市天宁区青山路100号", "address_fetch", "常州市钟楼区西瀛里1号", "tip", "5");
		for (int i = 0; i < 10; i++) {
			post("帮我买第" + i + "样东西", "5");
		}
		MyOrderAct orders = orders(Host.loggedIn("13612340004"));
		final PageListView list = list(orders);
		Host.waitFor("the square", () -> rows(list) == 10);
		orders.findViewById(R.id.rb_ing).performClick();
		Host.waitFor("my first page", () -> rows(list) == 10 && row(list, 0).contains("帮我买第9样东西\n") && row(list, 0).contains("青山路100号"));
		assertEquals("正在加载...\n", footers(list));
		list.setSelection(9);
		Host.waitFor("the second page", () -> rows(list) == 15);
		assertEquals("没有更多了\n", footers(list));

		// rows that the list recycles: one that showed a fetch address, one that hid its state for a pending cancel
		int fetching = -1, cancelling = -1, delivering = -1;
		// Each index keeps the last row whose texts contain its marker.
		for (int i = 0; i < rows(list); i++) {
			String r = row(list, i);
			fetching = r.contains("常州市钟楼区西瀛里1号") ? i : fetching;
			cancelling = r.contains("取消中") ? i : cancelling;
			delivering = r.contains("配送中") ? i : delivering;
		}
		// A row built for the fetch-address task is passed back as convertView for the delivering
		// task, which must hide the fetch address again.
		View recycled = list.getListAdapter().getView(fetching, null, list);
		list.getListAdapter().getView(delivering, recycled, list);
		assertEquals(View.GONE, recycled.findViewById(R.id.tv_fetch_address).getVisibility());
		// Likewise, a row whose state area was hidden for the pending cancel must show it again
		// when reused for the delivering task.
		recycled = list.getListAdapter().getView(cancelling, null, list);
		assertEquals(View.GONE, recycled.findViewById(R.id.re_state).getVisibility());
		list.getListAdapter().getView(delivering, recycled, list);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.re_state).getVisibility());
	}

	@Test
	public void myFinishedOrdersHideTheEmptyViewOnceThereAreSomeAndAFailedPullEnds() throws Exception {
		AgFrame frame = Host.loggedIn("13012345678");
		Host.click(Host.mine(frame), R.id.tv_my_order);
		MineOrderAct finished = Host.next(MineOrderAct.class);
		final PageListView list = list(finished);
		final View empty = finished.findViewById(R.id.fl_default);
		// This customer starts with no orders, so the finished list shows its empty view.
		Host.waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
		String id = Host.call("mobile.user_task", "addTask", "user_id", F.USERID, "task_type", "1", "task_name", "帮我买一份报纸",
				"address", "常州市天宁区青山路100号", "tip", "5").get("task").getAsString();
		// A cancelled task belongs in the finished list, so the reload must show one row and hide
		// the empty view.
		Host.call("mobile.user_task", "cancelTask", "task_id", id, "msg", "不要了");
		pull(finished.findViewById(R.id.pullReloadView_));
		Host.waitFor("the reload", () -> rows(list) == 1 && empty.getVisibility() == View.GONE);

		// With the server stopped, the pull must fail with a new toast and the list slide back to
		// translationY 0; the finally restarts the server even if the wait fails.
		Host.backend.stop();
		try {
			int toasts = ShadowToast.shownToastCount();
			pull(finished.findViewById(R.id.pullReloadView_));
			Host.waitFor("the failed pull to end", () -> ShadowToast.shownToastCount() > toasts && list.getTranslationY() == 0);
		} finally {
			Host.restartServer();
		}
	}

	@Test
	public void myOrdersNeedALogin() throws Exception {
		// Without a login, choosing my orders must open LoginAct and put the tab selection back on
		// rb_other.
		MyOrderAct orders = orders(Host.loggedIn(""));
		final PageListView list = list(orders);
		Host.waitFor("the square", () -> rows(list) == 10);
		orders.findViewById(R.id.rb_ing).performClick();
		Host.next(LoginAct.class);
		assertEquals(R.id.rb_other, ((RadioGroup) orders.findViewById(R.id.rg_type)).getCheckedRadioButtonId());
	}

	@Test
	public void myOrdersShowTheEmptyViewWhenThereAreNone() throws Exception {
		final MyOrderAct orders = orders(Host.loggedIn("13012345678"));
		final PageListView list = list(orders);
		Host.waitFor("the square", () -> rows(list) == 10);
		orders.findViewById(R.id.rb_ing).performClick();
		// With no open orders, the empty view shows, there are no rows, and the footer shows the
		// no-data text.
		Host.waitFor("the empty view", () -> orders.findViewById(R.id.fl_default).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list));
		assertEquals("暂无数据\n", footers(list));
	}

	@Test
	public void theAddTipButtonSendsTheChosenTip() throws Exception {
		String id = post("帮我买一份报纸", "6");
		final PageListView list = myOrders(orders(Host.loggedIn("13612340004")));
		assertTrue(row(list, 0).startsWith("代买\n帮我买一份报纸\n待接单\n小费:\n6\n"));
		assertTrue(row(list, 0).endsWith("加小费\n"));
		shownRow(list, 0).findViewById(R.id.btn_plus_tip).performClick();
		Host.idle();
		ListView tips = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cf_time_choose);
		// Item 15 of the tip chooser reads 20; choosing it must change the tip from 6 to 20 in the
		// toast, the row and on the server.
		assertEquals("20", tips.getItemAtPosition(15));
		tips.performItemClick(null, 15, 15);
		Host.waitForToast("小费已改为20元");
		Host.waitFor("the new tip", () -> row(list, 0).contains("小费:\n20\n"));
		synchronized (Host.backend.state) {
			assertEquals("20", Host.backend.state.tasks.get(id).tip);
		}
	}

	@Test
	public void confirmingReceiptFromTheListFinishesTheOrder() throws Exception {
		final PageListView list = myOrders(orders(Host.loggedIn("13612340004")));
		// Row 1 is the delivering order with the receipt button; confirming opens evaluation for
		// task 7 and sets status 7.
		shownRow(list, 1).findViewById(R.id.btn_state_).performClick();
		Host.tap(Host.dialog("确认已收到货物?"), "确定");
		assertEquals("7", Host.next(EvaluaterAct.class).getIntent().getStringExtra("task_id"));
		assertEquals(7, status("7"));
		// The reload keeps 4 rows, with row 1 now finished.
		Host.waitFor("the reload", () -> rows(list) == 4 && row(list, 1).contains("\n已完成\n"));
	}

	@Test
	public void myFinishedOrdersArePagedAndPullReloads() throws Exception {
		for (int i = 0; i < 10; i++) {
			// Ten cancelled tasks plus the one seeded finished order make 11 rows: a first page of
			// 10 headed by the last one cancelled, then a second page of 1.
			Host.call("mobile.user_task", "cancelTask", "task_id", post("帮我买第" + i + "样东西", "5"), "msg", "不要了");
		}
		AgFrame frame = Host.loggedIn("13612340004");
		Host.click(Host.mine(frame), R.id.tv_my_order);
		MineOrderAct finished = Host.next(MineOrderAct.class);
		final PageListView list = list(finished);
		Host.waitFor("the first page", () -> rows(list) == 10);
		assertEquals("代买\n帮我买第9样东西\n已取消\n小费:\n5\n送达:\n" + times("22") + "常州市天宁区青山路100号\n", row(list, 0));
		assertEquals("正在加载...\n", footers(list));
		list.setSelection(9);
		Host.waitFor("the second page", () -> rows(list) == 11);
		assertTrue(row(list, 10).startsWith("代买\n帮我买一盒感冒药\n已完成\n"));
		// The seeded finished row ends with its runner's name and score, which cancelled rows
		// lack.
		assertTrue(row(list, 10).endsWith("王师傅\n4.5\n"));
		assertEquals("没有更多了\n", footers(list));

		// status 6: finished, pending the platform, listed with the finished orders
		String id = post("帮我买一份报纸", "6");
		synchronized (Host.backend.state) {
			Host.backend.state.tasks.get(id).status = 6;
		}
		list.setSelection(0);
		Host.idle();
		pull(finished.findViewById(R.id.pullReloadView_));
		// The pull from the top reloads to one page of 10 headed by the status 6 task, labelled
		// finished pending the platform.
		Host.waitFor("the reload", () -> rows(list) == 10 && row(list, 0).contains("帮我买一份报纸\n已完成待平台确认\n"));
		assertEquals("正在加载...\n", footers(list));
	}
}
