/*
 * Robolectric tests of login and the Mine tab against a backend reseeded for each test. They cover
 * logging in from the frame or from a tab switch, number checks, the Mine rows and the screens or
 * pages they open, logout, settings with the version check, and profile edits. Each test starts
 * the app from its launcher with a stored mobile, or none for the logged-out frame. Results are
 * checked in three places: the app's screens, the "LoginCookie" preferences, and the backend's
 * user records, which are read under the state lock. The push alias is read from
 * JPushInterface.alias, which setUp clears.
 */
package com.alsavex.yaoyaoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.alsavex.yaoyaoclient.act.AgFrame;
import com.alsavex.yaoyaoclient.act.general.WebViewAct;
import com.alsavex.yaoyaoclient.act.mine.MineAct;
import com.alsavex.yaoyaoclient.act.mine.SettingAct;
import com.alsavex.yaoyaoclient.act.user.BaseInfoAct;
import com.alsavex.yaoyaoclient.act.user.LoginAct;
import com.alsavex.yaoyaoclient.act.user.ModifyAct;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.State;
import cn.jpush.android.api.JPushInterface;

/**
 * Login, the Mine tab, logout, settings and the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAndMineTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		// a fresh seed: the tests here change users and count the new ones
		Host.restartServer();
		// The alias is a static value that outlives a test, so it is cleared before the checks on
		// what login and logout set it to.
		JPushInterface.alias = null;
	}

	@After
	public void tearDown() {
		// Only the version test sets this property; clearing it leaves the backend's default
		// version for the tests that follow.
		System.clearProperty("backend.pversion");
	}

	private static State.User user(String userId) {
		synchronized (Host.backend.state) {
			return Host.backend.state.users.get(userId);
		}
	}

	private static int isPush(String userId) {
		// Polled by waitFor, because is_push only changes once the app's request reaches the
		// backend.
		synchronized (Host.backend.state) {
			return user(userId).is_push;
		}
	}

	private static String stored(String key) {
		// Gives null for a key that was never stored, and "" after logout, which the logout test
		// checks.
		return RuntimeEnvironment.getApplication().getSharedPreferences("LoginCookie", Context.MODE_PRIVATE).getString(key, null);
	}

	private static void logIn(LoginAct login, String mobile) {
		((EditText) login.findViewById(R.id.ed_phone)).setText(mobile);
		Host.click(login, R.id.btn_login);
	}

	@Test
	public void loginFromTheFrameGoesOnToTheLoggedInFrame() throws Exception {
		// An empty stored mobile starts the app logged out.
		AgFrame frame = Host.loggedIn("");
		Host.click(frame, R.id.btn_refresh);
		LoginAct login = Host.next(LoginAct.class);
		logIn(login, "13612340004");
		AgFrame after = Host.next(AgFrame.class);
		assertTrue(login.isFinishing());
		// 13612340004 logs in as user 4, and both the mobile and the id are stored in the
		// preferences.
		assertEquals("4", F.USERID);
		assertEquals("13612340004", F.MOBILE);
		assertEquals("13612340004", stored("mobile"));
		assertEquals("4", stored("userid"));
		// is_push becomes 1 only after the login, so it is polled rather than asserted.
		Host.waitFor("push on", () -> isPush("4") == 1);
		assertEquals("4", JPushInterface.alias);
		assertEquals(View.VISIBLE, after.findViewById(R.id.re_identify).getVisibility());
	}

	@Test
	public void aTabSwitchWhileLoggedOutLogsInAndReturnsToTheFrame() throws Exception {
		AgFrame frame = Host.loggedIn("");
		((RadioGroup) frame.findViewById(R.id.rg_menu)).check(R.id.rb_mine);
		Host.idle();
		LoginAct login = Host.next(LoginAct.class);
		// A login opened by the tab switch carries from=1. This login closes itself without asking
		// for a new frame, as the null next-started check confirms.
		assertEquals(1, login.getIntent().getIntExtra("from", 0));
		logIn(login, "13712340005");
		Host.waitFor("login to close", login::isFinishing);
		assertEquals("5", F.user.getUser_id());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Pausing and resuming the frame stands for coming back from the closed login.
		Host.back(frame);
		assertEquals(View.VISIBLE, frame.findViewById(R.id.re_identify).getVisibility());
	}

	@Test
	public void aBadNumberGetsTheTipAndSendsNothing() throws Exception {
		AgFrame frame = Host.loggedIn("");
		Host.click(frame, R.id.btn_refresh);
		LoginAct login = Host.next(LoginAct.class);
		logIn(login, "12612340004");
		Host.waitForToast("请填写有效的手机号");
		assertNull(F.user);
		// a new number (19x is valid too) is the first to be added: the bad one was never sent
		logIn(login, "19912340077");
		Host.next(AgFrame.class);
		// The valid number got id 7 and no id 8 exists, so only one user was created and the bad
		// number never reached the backend.
		assertEquals("7", F.USERID);
		assertNull(user("8"));
	}

	/** The class of the next activity the app asks for, without starting it. */
	private static String started() throws Exception {
		// Takes the next requested intent without starting its activity, so each row can be
		// clicked in turn while Mine stays in front. The short class name is relative to the
		// package, for example ".act.mine.CouponsAct".
		final Intent[] i = new Intent[1];
		Host.waitFor("an activity to be asked for", () -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return i[0].getComponent().getShortClassName();
	}

	@Test
	public void theMineTabShowsTheUserAndItsRowsOpenWhatTheyNameOrDialTheHelpPhone() throws Exception {
		MineAct mine = Host.mine(Host.loggedIn("13612340004"));
		assertEquals("小陈", Host.text(mine, R.id.tv_user_name));
		assertEquals("13612340004", Host.text(mine, R.id.tv_phone));
		ImageView head = (ImageView) mine.findViewById(R.id.iv_head);
		// the rounded displayer wraps only a loaded bitmap; the default avatar is set as it is
		Host.waitFor("the head image", () -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		// rows and opens pair up by index, so both re_address and tv_address are expected to open
		// AddressAct.
		int[] rows = { R.id.tv_my_order, R.id.tv_my_coupons, R.id.re_address, R.id.tv_address, R.id.re_friends, R.id.re_share, R.id.re_shop,
				R.id.re_shop_identify, R.id.re_shop_base, R.id.btn_right_function };
		String[] opens = { ".act.mine.MineOrderAct", ".act.mine.CouponsAct", ".act.mine.AddressAct", ".act.mine.AddressAct", ".act.mine.ManageFriendsAct",
				".act.mine.ShareActivity", ".act.shop.AddressSettingAct", ".act.shop.ShopIdentifyActivity", ".act.user.BaseInfoAct", ".act.mine.SettingAct" };
		for (int i = 0; i < rows.length; i++) {
			Host.click(mine, rows[i]);
			assertEquals(opens[i], started());
		}
		Host.click(mine, R.id.tv_contact_us);
		Host.tap(Host.dialog("是否拨打客服电话?"), "确定");
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Once 确定 is tapped, the app asks to dial straight away with ACTION_CALL.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
	}

	/** Opens the page the row names in WebViewAct and returns what the backend serves at the url it loads. */
	private static String page(Activity from, int row) throws Exception {
		Host.click(from, row);
		WebViewAct web = Host.next(WebViewAct.class);
		// The web page's title must match the label of the row that opened it.
		assertEquals(Host.text(from, row), Host.text(web, R.id.tv_title_center));
		String url = shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl();
		// The url must sit on NetUtil.WebHost with app=touch.paokeApply, and the page is then
		// fetched directly so its contents can be checked.
		assertTrue(url, url.startsWith(NetUtil.WebHost + "?app=touch.paokeApply"));
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void theMineTabOpensTheWebPagesFromTheBackend() throws Exception {
		MineAct mine = Host.mine(Host.loggedIn("13612340004"));
		// The page served for this row carries the logged-in user's nick, 小陈.
		assertTrue(page(mine, R.id.tv_live_msg).contains("小陈,您好!"));
		assertTrue(page(mine, R.id.tv_sys_setting).contains("<h1>关于我们</h1>"));
		assertTrue(page(mine, R.id.tv_paoke_apply).contains("<h1>跑客申请</h1>"));
	}

	@Test
	public void logoutClearsTheLoginAndPushThenTheLoginScreenLogsInAgain() throws Exception {
		MineAct mine = Host.mine(Host.loggedIn("13612340004"));
		Host.waitFor("push on", () -> isPush("4") == 1);
		Host.click(mine, R.id.btn_logout);
		Host.tap(Host.dialog("确定退出登录?"), "确定");
		LoginAct login = Host.next(LoginAct.class);
		// Mine is finishing by the time LoginAct is asked for.
		assertTrue(mine.isFinishing());
		assertNull(F.user);
		// Logout stores an empty mobile rather than removing the key.
		assertEquals("", stored("mobile"));
		Host.waitFor("push off", () -> isPush("4") == 0);
		// Logout sets the alias to "" rather than null.
		assertEquals("", JPushInterface.alias);
		logIn(login, "13612340004");
		AgFrame frame = Host.next(AgFrame.class);
		assertEquals(View.VISIBLE, frame.findViewById(R.id.re_identify).getVisibility());
		assertEquals("13612340004", stored("mobile"));
	}

	@Test
	public void settingsOpenTheirPagesAndCheckTheVersionAgainstTheServers() throws Exception {
		MineAct mine = Host.mine(Host.loggedIn("13612340004"));
		Host.click(mine, R.id.btn_right_function);
		SettingAct setting = Host.next(SettingAct.class);
		assertTrue(page(setting, R.id.tv_about_us).contains("<h1>关于我们</h1>"));
		assertTrue(page(setting, R.id.tv_live_msg).contains("小陈,您好!"));
		Host.click(setting, R.id.tv_check_version);
		Host.waitForToast("已经是最新版本");
		// With this property set, the same click finds an update and offers it in a dialog.
		System.setProperty("backend.pversion", "2.0");
		Host.click(setting, R.id.tv_check_version);
		Host.tap(Host.dialog("客户端有更新,是否更新?"), "确定");
		// Accepting the update ends at this toast, because no SD card is detected in the test
		// environment.
		assertEquals("未检测到SD卡,无法下载~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theProfileChangesTheNickAndTheGender() throws Exception {
		AgFrame frame = Host.loggedIn("13612340004");
		MineAct mine = Host.mine(frame);
		Host.click(mine, R.id.miv_head);
		BaseInfoAct info = Host.next(BaseInfoAct.class);
		assertEquals("小陈", Host.text(info, R.id.tv_name));
		assertEquals("男", Host.text(info, R.id.tv_gender));
		assertEquals("13612340004", Host.text(info, R.id.tv_mobile));

		Host.click(info, R.id.re_name_con);
		ModifyAct modify = Host.next(ModifyAct.class);
		EditText nick = (EditText) modify.findViewById(R.id.et_new);
		assertEquals("小陈", nick.getText().toString());
		// A nick made only of a space is refused with a prompt.
		nick.setText(" ");
		Host.click(modify, R.id.btn_right_text_function);
		Host.waitForToast("请输入昵称");
		// The space inside "老 陈" does not survive: the backend stores 老陈.
		nick.setText("老 陈");
		Host.click(modify, R.id.btn_right_text_function);
		Host.waitForToast("昵称修改成功");
		assertTrue(modify.isFinishing());
		assertEquals("老陈", user("4").nick_name);
		Host.back(info);
		assertEquals("老陈", Host.text(info, R.id.tv_name));

		Host.click(info, R.id.re_sex_con);
		modify = Host.next(ModifyAct.class);
		Host.click(modify, R.id.female);
		Host.click(modify, R.id.btn_right_text_function);
		Host.waitForToast("性别修改成功");
		// Choosing female stores gender 0, and the profile shows 女 once it resumes.
		assertEquals(0, user("4").gender);
		Host.back(info);
		assertEquals("女", Host.text(info, R.id.tv_gender));

		// Returning to the frame resumes it, and the Mine tab then shows the new nick.
		Host.back(frame);
		assertEquals("老陈", Host.text(mine, R.id.tv_user_name));
	}
}
