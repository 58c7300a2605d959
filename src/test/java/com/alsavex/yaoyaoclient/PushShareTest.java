/*
 * Covers opened push notifications, the push alias and switch, the share screen, AgFrame's
 * location updates and a few plain screens. The push, share and location classes used here keep
 * static state (JPushInterface.alias and stopped, WXAPIFactory.SENT), and the location reads the
 * amap.location system property. setUp resets that state and F.lat and F.lon, and tearDown clears
 * the property. pushOpened plays the push service by broadcasting an opened notification, and
 * started drains the queued activity intents into start order. A test drains once before acting,
 * so the next read sees only what its action caused.
 */
package com.alsavex.yaoyaoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.alsavex.yaoyaoclient.act.ActWelcome;
import com.alsavex.yaoyaoclient.act.AgFrame;
import com.alsavex.yaoyaoclient.act.CodingAct;
import com.alsavex.yaoyaoclient.act.HomePageAct;
import com.alsavex.yaoyaoclient.act.general.WebViewAct;
import com.alsavex.yaoyaoclient.act.mine.MineAct;
import com.alsavex.yaoyaoclient.act.mine.ShareActivity;
import com.alsavex.yaoyaoclient.act.post.HelpToBuy;
import com.alsavex.yaoyaoclient.act.user.LoginAct;
import com.amap.api.location.LocationManagerProxy;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Push opened, the push alias and switch, sharing the app, the location, and the remaining screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushShareTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		WXAPIFactory.SENT.clear();
		JPushInterface.alias = null;
		JPushInterface.stopped = false;
		F.lat = "";
		F.lon = "";
	}

	/**
	 * Clears the property so a location set by one test does not leak into later tests in the same
	 * JVM.
	 */
	@After
	public void tearDown() {
		System.clearProperty("amap.location");
	}

	/** The push service's part: the notification with this Notify JSON was opened. */
	private static void pushOpened(int type, String taskId) {
		// The extra is the JSON the app reads: type picks the screen and task_id the order. The
		// category addresses the broadcast to the app's own package.
		Intent i = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		i.addCategory(RuntimeEnvironment.getApplication().getPackageName());
		i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":" + type + ",\"task_id\":\"" + taskId + "\",\"msg\":\"新消息\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		Host.idle();
	}

	/** The activities the app asked for since the last call, in order (the shadow hands the newest first). */
	private static List<Intent> started() {
		List<Intent> all = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			all.add(0, i);
		}
		return all;
	}

	private static String names(List<Intent> intents) {
		StringBuilder sb = new StringBuilder();
		for (Intent i : intents) {
			// Keeps only the simple class name; for example, a component ending in .act.AgFrame
			// becomes AgFrame.
			sb.append(i.getComponent().getShortClassName().replaceAll(".*\\.", "")).append(' ');
		}
		return sb.toString().trim();
	}

	private static boolean isPush(String userId, int value) {
		// Reads under the state's monitor, since the backend may update it from another thread
		// while the test polls.
		synchronized (Host.backend.state) {
			return Host.backend.state.users.get(userId).is_push == value;
		}
	}

	@Test
	public void anOpenedPushOpensTheFrameAndTheScreenOfItsType() throws Exception {
		Host.loggedIn("13612340004");
		// Drains the intents from logging in, so only the push's intents are compared.
		started();

		// Type 21 opens AgFrame and then WaitToAct with the task id.
		pushOpened(21, "1");
		List<Intent> asked = started();
		assertEquals("AgFrame WaitToAct", names(asked));
		assertEquals("1", asked.get(1).getStringExtra("task_id"));

		// Type 22 opens only AgFrame. Starting the frame with that intent shows the order tab
		// selected and its check_order child activity created.
		pushOpened(22, "1");
		asked = started();
		assertEquals("AgFrame", names(asked));
		AgFrame frame = Host.start(AgFrame.class, asked.get(0));
		assertEquals(R.id.rb_check_order, ((RadioGroup) frame.findViewById(R.id.rg_menu)).getCheckedRadioButtonId());
		assertNotNull(frame.getLocalActivityManager().getActivity("check_order"));

		// Type 25 opens AgFrame and then OrderDetailAct with the task id.
		pushOpened(25, "4");
		asked = started();
		assertEquals("AgFrame OrderDetailAct", names(asked));
		assertEquals("4", asked.get(1).getStringExtra("task_id"));

		// Type 27 with an empty task id opens just the frame.
		pushOpened(27, "");
		assertEquals("AgFrame", names(started()));
	}

	@Test
	public void anOpenedPushWithoutUserOpensTheLoginFirst() throws Exception {
		// An empty mobile leaves no user logged in, so the opened push leads to LoginAct instead.
		Host.loggedIn("");
		started();
		pushOpened(24, "4");
		assertEquals("LoginAct", names(started()));
		// a notification without extras opens nothing
		Intent i = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		i.addCategory(RuntimeEnvironment.getApplication().getPackageName());
		i.putExtra(JPushInterface.EXTRA_MSG_ID, "1");
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		Host.idle();
		assertEquals("", names(started()));
	}

	@Test
	public void loginSetsThePushAliasAndLogoutClearsIt() throws Exception {
		AgFrame frame = Host.loggedIn("13612340004");
		// Login sets the push alias to the user's id, 4 for this account, and the backend's
		// is_push for that user becomes 1.
		assertEquals("4", JPushInterface.alias);
		Host.waitFor("is_push 1", () -> isPush("4", 1));

		MineAct mine = Host.mine(frame);
		Host.click(mine, R.id.btn_logout);
		Host.tap(Host.dialog("确定退出登录?"), "确定");
		Host.next(LoginAct.class);
		// Logout empties the alias, and is_push goes back to 0.
		assertEquals("", JPushInterface.alias);
		Host.waitFor("is_push 0", () -> isPush("4", 0));

		Context app = RuntimeEnvironment.getApplication();
		// Turning push off stops the push service and saves isStarted as false in the
		// DemoPushService preferences. Turning it on again clears stopped.
		F.setPushSwitch(app, false);
		assertTrue(JPushInterface.stopped);
		assertFalse(app.getSharedPreferences("DemoPushService", Context.MODE_PRIVATE).getBoolean("isStarted", true));
		F.setPushSwitch(app, true);
		assertFalse(JPushInterface.stopped);
	}

	@Test
	public void mineShareSendsTheAppPageToFriendsAndTimeline() throws Exception {
		AgFrame frame = Host.loggedIn("13612340004");
		Host.click(Host.mine(frame), R.id.re_share);
		ShareActivity share = Host.next(ShareActivity.class);

		Host.click(share, R.id.btn_share_to_friend);
		Host.click(share, R.id.btn_share_to_timeline);
		// Each button sends one request, recorded in SENT in call order. The friend button's
		// request goes to the session scene and the timeline button's to the timeline scene.
		assertEquals(2, WXAPIFactory.SENT.size());
		for (int i = 0; i < 2; i++) {
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(i);
			assertEquals(i == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
			// Both requests carry the same web page and title, and a thumbnail that must decode as
			// a bitmap.
			assertTrue(req.transaction.startsWith("webpage"));
			assertEquals("www.sharedemo.example/shareapp/download.htm", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
			assertEquals("要办事，找人人跑腿呀。新用户有10元红包哦：）", req.message.title);
			assertNotNull(BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length));
		}
	}

	@Test
	public void theFrameFollowsTheLocationAndWarnsOutsideChangzhou() throws Exception {
		// The property gives the location stub a fix as comma-separated fields, starting with
		// latitude and longitude. This fix lies outside the served area, so a warning toast is
		// shown.
		System.setProperty("amap.location", "32.0603,118.7969,南京市,025,江苏省南京市玄武区北京东路");
		AgFrame frame = Host.loggedIn("");
		Host.waitFor("the first fix", () -> "32.0603".equals(F.lat));
		assertEquals("118.7969", F.lon);
		assertEquals("目前仅在常州地区运营，其他城市即将陆续开通。", ShadowToast.getTextOfLatestToast());

		// After switching to the default location, 5 s of idling lets the frame take the new fix.
		// No new toast is shown for it.
		System.setProperty("amap.location", LocationManagerProxy.DEFAULT_LOCATION);
		int toasts = ShadowToast.shownToastCount();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("31.779", F.lat);
		assertEquals("119.956", F.lon);
		assertEquals(toasts, ShadowToast.shownToastCount());

		// Once the frame is closed it no longer follows the location: a new fix and 10 s of idling
		// leave F.lat unchanged.
		Host.close(frame);
		System.setProperty("amap.location", "32.0603,118.7969,南京市,025,江苏省南京市玄武区北京东路");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("31.779", F.lat);
	}

	@Test
	public void homePageButtonsSetTheTaskTypeAndOpenHelpToBuyOrTheLogin() throws Exception {
		Host.loggedIn("");
		HomePageAct home = Host.start(HomePageAct.class);
		Host.click(home, R.id.ib_toBuy);
		// Without a user, ib_toBuy opens LoginAct with from=1 and leaves F.TASK_TYPE at 0.
		assertEquals(1, Host.next(LoginAct.class).getIntent().getIntExtra("from", 0));
		assertEquals(0, F.TASK_TYPE);

		// Resets between the two halves, so the second login starts from a clean state.
		Host.reset();
		Host.loggedIn("13612340004");
		home = Host.start(HomePageAct.class);
		Host.click(home, R.id.ib_toBuy);
		Host.next(HelpToBuy.class);
		assertEquals(1, F.TASK_TYPE);
		// On the home page, ib_toBuy sets type 1 and ib_toPost sets type 2.
		Host.click(home, R.id.ib_toPost);
		Host.next(HelpToBuy.class);
		assertEquals(2, F.TASK_TYPE);
	}

	@Test
	public void webViewOpensItsPageKeepsLinksInsideAndBackWalksTheHistory() throws Exception {
		AgFrame frame = Host.loggedIn("13612340004");
		Host.click(Host.mine(frame), R.id.tv_sys_setting);
		WebViewAct web = Host.next(WebViewAct.class);
		WebView view = (WebView) web.findViewById(R.id.wv_content);
		String page = shadowOf(view).getLastLoadedUrl();
		assertEquals(page, web.getIntent().getStringExtra("url"));
		String html;
		// Fetches the same page over HTTP from the test backend, to find the link to follow.
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(html, html.contains("<h1>关于我们</h1>"));
		// The shadow keeps no history of its own, so each loaded page is pushed by hand for the
		// back key to walk.
		shadowOf(view).pushEntryToHistory(page);

		// Builds the absolute link: the page's base up to index.php, plus the href of the 我想成为跑客
		// anchor with &amp; unescaped.
		String link = page.substring(0, page.indexOf("index.php")) + html.replaceAll("(?s).*<a href=\"([^\"]*)\">我想成为跑客.*", "$1").replace("&amp;", "&");
		// The client returns true and loads the link in the same view.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
		assertEquals(link, shadowOf(view).getLastLoadedUrl());
		shadowOf(view).pushEntryToHistory(link);
		try (InputStream in = new URL(link).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>跑客申请</h1>"));
		}

		// The first back returns to the previous page and keeps the activity. The second, with no
		// history left, finishes it.
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(page, view.getUrl());
		assertFalse(web.isFinishing());
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
		// Closing the activity destroys its WebView.
		Host.close(web);
		assertTrue(shadowOf(view).wasDestroyCalled());
	}

	@Test
	public void welcomeAndCodingScreensOpen() throws Exception {
		// ActWelcome shows its view pager, and CodingAct shows the text passed in its "from"
		// extra.
		Activity welcome = Host.start(ActWelcome.class);
		assertNotNull(welcome.findViewById(R.id.viewpager));
		Intent coding = new Intent(RuntimeEnvironment.getApplication(), CodingAct.class).putExtra("from", "敬请期待").putExtra("isShowBack", true);
		assertTrue(Host.texts(Host.start(CodingAct.class, coding).getWindow().getDecorView()).contains("敬请期待"));
	}
}
