/*
 * Robolectric tests that drive the Mine tab's address book, coupon list and friend list through
 * their real screens against the loopback backend. They check both what the lists show and what
 * the backend state holds afterwards. Each test logs in a fresh user whose mobile no stored user
 * has, so that user's addresses and friends start empty. Data is seeded either over HTTP through
 * Host.call or by editing Host.backend.state directly under its lock. Screens are reached by
 * clicking rows and letting Host.next start the activity the app asks for. Checks on rows and
 * dialogs go through Host.waitFor, which pumps the main looper until the condition holds or 15
 * seconds pass.
 */
package com.alsavex.yaoyaoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alsavex.yaoyaoclient.act.mine.AddressAct;
import com.alsavex.yaoyaoclient.act.mine.AddressModifyAct;
import com.alsavex.yaoyaoclient.act.mine.CouponsAct;
import com.alsavex.yaoyaoclient.act.mine.ManageFriendsAct;
import com.alsavex.yaoyaoclient.act.mine.MineAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.State;

/**
 * The Mine tab's addresses, coupons and friends.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressCouponFriendTest {

	@Before
	public void setUp() throws Exception {
		// Clears the login left in static fields, the activity controllers and the frame's handle
		// map, so that a previous test's user and activities don't carry over.
		Host.reset();
	}

	/** Logs a new user in, opens the Mine tab and returns it. */
	private MineAct mine() throws Exception {
		return Host.mine(Host.loggedIn(newMobile()));
	}

	/** A mobile no user has yet, so each test's user starts with no addresses or friends. */
	private static String newMobile() {
		// Suffixes are tried from 1000 upward and the first mobile no user holds is returned. For
		// example, if 15512341000 and 15512341001 are taken, the result is 15512341002.
		synchronized (Host.backend.state) {
			for (int n = 1000;; n++) {
				boolean used = false;
				for (State.User u : Host.backend.state.users.values()) {
					// Uses |= so every user is compared. The outer loop ends only when no user
					// matches the candidate.
					used |= u.phone_mob.equals("1551234" + n);
				}
				if (!used) {
					return "1551234" + n;
				}
			}
		}
	}

	private static void addAddress(String name, String address, String mobile) throws Exception {
		// Code 1000 in the reply is taken as success. The address goes to F.USERID, so this helper
		// must run after mine() has logged the new user in.
		assertEquals(1000, Host.call("mobile.member", "addAddress", "user_id", F.USERID, "consignee", name, "address", address,
				"phone_mob", mobile).getAsJsonObject("result").get("code").getAsInt());
	}

	private AddressAct addresses() throws Exception {
		Host.click(mine(), R.id.re_address);
		return Host.next(AddressAct.class);
	}

	/** A new user's address list, open, with 王先生 and then 李女士 stored. */
	private AddressAct twoAddresses() throws Exception {
		// Both addresses are stored before the list opens, so its first load already holds them.
		// Waiting for 李女士, the second one added, confirms that the load has finished.
		MineAct mine = mine();
		addAddress("王先生", "人民路1号", "13800000001");
		addAddress("李女士", "解放路2号", "13800000002");
		Host.click(mine, R.id.re_address);
		AddressAct act = Host.next(AddressAct.class);
		waitRow(act, "李女士", true);
		return act;
	}

	/** The list's row whose texts contain text, or null. */
	private static View row(Activity act, String text) {
		ListView list = (ListView) act.findViewById(R.id.plv_content);
		// Only the list's child views are searched, which are the rows currently laid out, so a
		// row that has scrolled off the screen reads as absent.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static void waitRow(Activity act, String text, boolean shown) throws Exception {
		// Passes once the row's presence matches shown, so the same helper can wait for a row
		// either to appear or to disappear.
		Host.waitFor((shown ? "row " : "no row ") + text, () -> (row(act, text) != null) == shown);
	}

	private static String list(Activity act) {
		return Host.texts(act.findViewById(R.id.plv_content));
	}

	private static int count(String texts, String line) {
		int n = 0;
		// Whole lines are compared, so 默认 is not counted when it sits inside a longer text. For
		// example, "a\n默认\nb\n默认\n" gives 2.
		for (String s : texts.split("\n")) {
			n += s.equals(line) ? 1 : 0;
		}
		return n;
	}

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	/** The logged-in user's addresses on the server. */
	private List<State.Address> stored() {
		// Filters every stored address by owner, so a test can compare the count before and after
		// a submit.
		List<State.Address> out = new ArrayList<State.Address>();
		synchronized (Host.backend.state) {
			for (State.Address a : Host.backend.state.addresses.values()) {
				if (a.user_id.equals(F.USERID)) {
					out.add(a);
				}
			}
		}
		return out;
	}

	@Test
	public void addressesListWithTheDefaultMarkedAndPullReloads() throws Exception {
		MineAct mine = mine();
		addAddress("王先生", "人民路1号", "13800000001");
		Host.click(mine, R.id.re_address);
		AddressAct act = Host.next(AddressAct.class);
		waitRow(act, "王先生", true);
		// The row's visible texts in view order: consignee, mobile, the 默认 tag of the only
		// address, the address, then the edit and delete labels.
		assertEquals("王先生\n13800000001\n默认\n人民路1号\n编辑\n删除\n", Host.texts(row(act, "王先生")));
		// This address is added after the list has loaded, so it can only show up through the pull
		// reload below.
		addAddress("李女士", "解放路2号", "13800000002");
		View pull = act.findViewById(R.id.pullReloadView_);
		long t = SystemClock.uptimeMillis();
		// Sends a synthetic drag: down at y 50, moves in 20 px steps from 70 to 250, then up at
		// 250, a pull of 200 px that the wait for 李女士 shows to reload the list.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 70; y <= 250; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 250, 0));
		waitRow(act, "李女士", true);
		assertFalse(Host.texts(row(act, "李女士")).contains("默认"));
		// After the reload, exactly one 默认 line stays in the list, and it is not on the row added
		// second.
		assertEquals(1, count(list(act), "默认"));
	}

	@Test
	public void addingAnAddressSendsTheFormAndListsIt() throws Exception {
		AddressAct act = addresses();
		Host.click(act, R.id.btn_right_text_function);
		AddressModifyAct form = Host.next(AddressModifyAct.class);
		type(form, R.id.et_address_name, "赵先生");
		type(form, R.id.et_address, "中山路8号");
		type(form, R.id.et_mobile, "13900001111");
		Host.click(form, R.id.btn_submit);
		// The form finishes itself after saving. Host.result then hands its result code and intent
		// back to the list as the system would, and the new row is expected to appear after that.
		Host.waitFor("the form to close", form::isFinishing);
		Host.result(form, act);
		waitRow(act, "赵先生", true);
		assertTrue(Host.texts(row(act, "赵先生")).contains("中山路8号\n"));
		// The new user's first address shows up marked 默认.
		assertTrue(Host.texts(row(act, "赵先生")).contains("13900001111\n默认\n"));
	}

	@Test
	public void theAddressFormPromptsForEachMissingOrBadFieldAndSendsNothing() throws Exception {
		AddressAct act = addresses();
		Host.click(act, R.id.btn_right_text_function);
		AddressModifyAct form = Host.next(AddressModifyAct.class);
		// Each case gives the name, address and mobile, then the prompt expected: an empty name,
		// an address of only a space, a 10-digit mobile, and an 11-digit mobile starting with 12.
		// Each prompt is dismissed with 确定 before the next case runs.
		String[][] cases = { { "", "中山路8号", "13900001111", "请填写联系人" }, { "赵先生", " ", "13900001111", "请填写地址" },
				{ "赵先生", "中山路8号", "1390000111", "请填写有效的手机号" }, { "赵先生", "中山路8号", "12900001111", "请填写有效的手机号" } };
		int before = stored().size();
		for (String[] c : cases) {
			type(form, R.id.et_address_name, c[0]);
			type(form, R.id.et_address, c[1]);
			type(form, R.id.et_mobile, c[2]);
			Host.click(form, R.id.btn_submit);
			Host.tap(Host.dialog(c[3]), "确定");
		}
		// The form stays open and the server holds no more addresses than before, so none of the
		// four submits reached the backend.
		assertFalse(form.isFinishing());
		assertEquals(before, stored().size());
	}

	@Test
	public void editingAnAddressFillsTheFormAndUpdatesTheRow() throws Exception {
		AddressAct act = twoAddresses();
		row(act, "李女士").findViewById(R.id.btn_edit).performClick();
		AddressModifyAct form = Host.next(AddressModifyAct.class);
		// The edit form opens filled with the row's stored name, address and mobile.
		assertEquals("李女士", Host.text(form, R.id.et_address_name));
		assertEquals("解放路2号", Host.text(form, R.id.et_address));
		assertEquals("13800000002", Host.text(form, R.id.et_mobile));
		type(form, R.id.et_address, "解放路20号");
		Host.click(form, R.id.btn_submit);
		Host.waitFor("the form to close", form::isFinishing);
		Host.result(form, act);
		waitRow(act, "解放路20号", true);
		assertTrue(Host.texts(row(act, "解放路20号")).contains("李女士"));
		assertTrue(Host.texts(row(act, "王先生")).contains("人民路1号"));
		// Index 1 is taken to be 李女士's entry, and the edit changed its address in place.
		assertEquals("解放路20号", stored().get(1).address);
	}

	@Test
	public void deletingAnAddressRemovesItsRow() throws Exception {
		AddressAct act = twoAddresses();
		row(act, "李女士").findViewById(R.id.btn_delete).performClick();
		waitRow(act, "李女士", false);
		assertTrue(row(act, "王先生") != null);
		for (State.Address a : stored()) {
			// Matches on both consignee and mobile, so any stored entry with that pair fails the
			// test even if the list no longer shows it.
			assertFalse(a.consignee.equals("李女士") && a.phone_mob.equals("13800000002"));
		}
	}

	@Test
	public void tappingARowMakesItTheOnlyDefault() throws Exception {
		AddressAct act = twoAddresses();
		ListView list = (ListView) act.findViewById(R.id.plv_content);
		View li = row(act, "李女士");
		// performItemClick fires the list's item listener as a tap would. The position is taken
		// from the row view, so it counts any header rows.
		list.performItemClick(li, list.getPositionForView(li), 0);
		// The row is looked up again on every poll because the list can rebuild its row views.
		Host.waitFor("李女士 default", () -> row(act, "李女士") != null && Host.texts(row(act, "李女士")).contains("默认"));
		assertEquals(1, count(list(act), "默认"));
	}

	@Test
	public void myCouponsListMoneyAndEndDateAndAUsedOneLooksUsed() throws Exception {
		MineAct mine = mine();
		String end = "";
		synchronized (Host.backend.state) {
			for (State.Coupon c : Host.backend.state.coupons.values()) {
				if (c.user_id.equals(F.USERID)) {
					// Marks the 10-yuan coupon used and the others unused before the list is
					// fetched. end keeps the last coupon's end time, and the expected text uses
					// that one date for all three coupons.
					c.ischecked = c.money.equals("10") ? 1 : 0;
					end = c.endtime;
				}
			}
		}
		Host.click(mine, R.id.tv_my_coupons);
		CouponsAct act = Host.next(CouponsAct.class);
		Host.waitFor("the coupons", () -> list(act).contains("已使用"));
		// Three coupons in the order 5, 10, 3, each shown as ¥, the amount and the end date; 已使用
		// appears only after the 10.
		assertEquals("¥\n5\n" + end + "\n¥\n10\n" + end + "\n已使用\n¥\n3\n" + end + "\n", list(act));
	}

	/** Makes the users with these phones the logged-in user's friends on the server. */
	private static void friends(String... phones) {
		// Replaces the user's whole friend list with the matching user ids, in the order the
		// phones are given. A phone that no user has adds nothing.
		List<String> ids = new ArrayList<String>();
		synchronized (Host.backend.state) {
			for (String phone : phones) {
				for (State.User u : Host.backend.state.users.values()) {
					if (u.phone_mob.equals(phone)) {
						ids.add(u.user_id);
					}
				}
			}
			Host.backend.state.friends.put(F.USERID, ids);
		}
	}

	private ManageFriendsAct manageFriends(MineAct mine) throws Exception {
		Host.click(mine, R.id.re_friends);
		return Host.next(ManageFriendsAct.class);
	}

	private static int rows(Activity act) {
		ListView list = (ListView) act.findViewById(R.id.plv_content);
		// Adapter items minus footer views, so the loading footer is not counted as a friend.
		// Returns 0 before any adapter is set.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void friendsListTenAPage() throws Exception {
		MineAct mine = mine();
		String[] phones = new String[12];
		synchronized (Host.backend.state) {
			for (int i = 0; i < 12; i++) {
				// The phone suffix comes from the current user count. For example, with nine users
				// the phone is 18812341009.
				State.User u = Host.backend.state.addUser("1881234" + (1000 + Host.backend.state.users.size()));
				u.nick_name = "跑客" + (i + 1);
				u.is_paoke = "1";
				phones[i] = u.phone_mob;
			}
		}
		friends(phones);
		ManageFriendsAct act = manageFriends(mine);
		// The first page holds ten rows. Selecting row 9, the last row, scrolls to the end of the
		// list, and the wait then expects the next page to bring the total to 12.
		Host.waitFor("the first page", () -> rows(act) == 10);
		ListView list = (ListView) act.findViewById(R.id.plv_content);
		list.setSelection(9);
		Host.waitFor("the second page", () -> rows(act) == 12);
		// Scrolls to the last row so that it gets laid out, because row() only sees rows that are
		// on screen.
		list.setSelection(11);
		waitRow(act, "跑客12", true);
	}

	@Test
	public void addingARunnersPhoneListsThemAndABadPhoneIsRefused() throws Exception {
		ManageFriendsAct act = manageFriends(mine());
		// A fresh user has no friends, so the empty-list view re_default is what shows.
		Host.waitFor("the empty list", () -> act.findViewById(R.id.re_default).isShown());
		type(act, R.id.et_phone, "1391234000");
		Host.click(act, R.id.btn_submit);
		// The toast is read right after the click with no wait, so the 10-digit number is refused
		// straight away.
		assertEquals("请填写有效的手机号", ShadowToast.getTextOfLatestToast());
		type(act, R.id.et_phone, "13912340001");
		Host.click(act, R.id.btn_submit);
		Host.waitForToast("添加好友成功");
		waitRow(act, "王师傅", true);
		synchronized (Host.backend.state) {
			// The friend stored for the accepted phone is user id "1", the one listed as 王师傅.
			assertEquals(Arrays.asList("1"), Host.backend.state.friends.get(F.USERID));
		}
	}

	@Test
	public void aLongPressAndConfirmRemovesAFriend() throws Exception {
		MineAct mine = mine();
		friends("13912340001", "15812340002");
		ManageFriendsAct act = manageFriends(mine);
		waitRow(act, "李小跑", true);
		// A long press on the row's container asks for removal, which goes ahead only after 确定 in
		// the 确认删除? dialog.
		row(act, "王师傅").findViewById(R.id.li_container).performLongClick();
		Host.tap(Host.dialog("确认删除?"), "确定");
		waitRow(act, "王师傅", false);
		assertTrue(row(act, "李小跑") != null);
		synchronized (Host.backend.state) {
			// The server also keeps just one friend.
			assertEquals(1, Host.backend.state.friends.get(F.USERID).size());
		}
	}
}
