/*
 * Tests the app's start path in Robolectric, from the splash LoadingAct to either the WelcomeAct
 * guide or the AgFrame main frame. Each test drives the app through Host and the backend's
 * advertised version, read from the system property backend.pversion. That property and Host's
 * state are shared across tests, so setUp resets Host, tearDown clears the property, and tests
 * that stop the backend restart it in a finally block.
 */
package com.alsavex.yaoyaoclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavex.yaoyaoclient.act.AgFrame;
import com.alsavex.yaoyaoclient.act.LoadingAct;
import com.alsavex.yaoyaoclient.act.WelcomeAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


/**
 * The start: version check, the welcome guide on the first run, the automatic login later.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Runs before every test, so earlier launches, stored mobiles or dialogs cannot leak into the
	 * next test.
	 */
	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	@After
	public void tearDown() {
		// Clears the version that launchWithNewerServer and anEmptyServerVersionGoesOn set, so a
		// later test does not see an update offer it did not ask for.
		System.clearProperty("backend.pversion");
	}

	/**
	 * The two panels are expected to be exact opposites: logged in shows re_identify and hides
	 * re_unidentify, and logged out the reverse.
	 */
	private void assertLoggedInPanel(AgFrame frame, boolean loggedIn) {
		assertEquals(loggedIn ? View.GONE : View.VISIBLE, frame.findViewById(R.id.re_unidentify).getVisibility());
		assertEquals(loggedIn ? View.VISIBLE : View.GONE, frame.findViewById(R.id.re_identify).getVisibility());
	}

	@Test
	public void firstStartShowsTheGuideThenTheLoggedOutFrame() throws Exception {
		assertTrue(Host.launch() instanceof LoadingAct);
		WelcomeAct welcome = Host.next(WelcomeAct.class);
		// The jump button stays hidden until the last guide page is reached.
		assertEquals(View.GONE, welcome.findViewById(R.id._jump_).getVisibility());
		ViewGroup dots = (ViewGroup) welcome.findViewById(R.id.pagedots);
		assertEquals(3, dots.getChildCount());
		// Clicking the third of the three dots moves to the last page.
		dots.getChildAt(2).performClick();
		Host.idle();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id._jump_).getVisibility());
		Host.click(welcome, R.id._jump_);
		AgFrame frame = Host.next(AgFrame.class);
		assertLoggedInPanel(frame, false);
		assertEquals("登录", Host.text(frame, R.id.btn_refresh));
	}

	@Test
	public void laterStartLogsTheStoredMobileIn() throws Exception {
		// A stored mobile makes the start log that number in, so the frame opens in its logged-in
		// state.
		AgFrame frame = Host.loggedIn("13612340004");
		assertEquals("13612340004", F.user.getPhone_mob());
		assertLoggedInPanel(frame, true);
		assertEquals("我要发单", Host.text(frame, R.id.btn_submit));
	}

	@Test
	public void laterStartWithoutStoredMobileGoesStraightToTheFrame() throws Exception {
		// An empty stored mobile is not logged in, so the frame opens logged out.
		assertLoggedInPanel(Host.loggedIn(""), false);
		assertNull(F.user);
	}

	/** Starts the app after an earlier run that stored this mobile, with a newer version on the server. */
	private static Activity launchWithNewerServer(String mobile) throws Exception {
		// The server advertises 2.0, which this test treats as newer, so the update dialog appears
		// before the frame.
		System.setProperty("backend.pversion", "2.0");
		Host.ranBefore(mobile);
		return Host.launch();
	}

	/**
	 * Message text of the update dialog, used to find that dialog among the open ones.
	 */
	private static final String UPDATE = "修复了一些已知问题,是否更新?";

	@Test
	public void aNewerServerVersionOffersTheUpdateAndCancelGoesOn() throws Exception {
		launchWithNewerServer("");
		Host.tap(Host.dialog(UPDATE), "取消");
		Host.next(AgFrame.class);
	}

	@Test
	public void anEmptyServerVersionGoesOn() throws Exception {
		// An empty server version brings no update dialog, so the start goes straight on to the
		// frame.
		System.setProperty("backend.pversion", "");
		Host.ranBefore("");
		Host.launch();
		Host.next(AgFrame.class);
	}

	@Test
	public void withoutStorageTheUpdateSaysSoAndTheDialogStays() throws Exception {
		Activity splash = launchWithNewerServer("");
		Dialog update = Host.dialog(UPDATE);
		// Storage is never set to mounted here, unlike the download test, so confirming only shows
		// a toast and leaves both the dialog and the splash open.
		Host.tap(update, "确定");
		assertEquals("未检测到SD卡,无法下载~", ShadowToast.getTextOfLatestToast());
		assertTrue(update.isShowing());
		assertTrue(!splash.isFinishing());
	}

	@Test
	public void aFailedAutomaticLoginStillOpensTheFrame() throws Exception {
		launchWithNewerServer("13612340004");
		Dialog update = Host.dialog(UPDATE);
		// The backend is stopped only after the version check has shown the dialog, so it is the
		// login with the stored mobile that fails.
		Host.backend.stop();
		try {
			Host.tap(update, "取消");
			Host.next(AgFrame.class);
			assertNull(F.user);
		} finally {
			// Restarted even when an assertion fails, so later tests still have a server.
			Host.restartServer();
		}
	}

	@Test
	public void theUpdateDownloadsThePackageAndAsksToInstallIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's part
		Activity splash = launchWithNewerServer("");
		Dialog update = Host.dialog(UPDATE);
		Host.tap(update, "确定");
		// A one-element array, because the lambda cannot assign a local variable.
		final Intent[] install = new Intent[1];
		// Polls until the app has started an activity, which is the installer intent once the
		// download finishes.
		Host.waitFor("the installer", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The downloaded package at the intent's path must hold exactly 65536 bytes.
		assertEquals(65536, new File(install[0].getData().getPath()).length());
		assertEquals("65 / 65KB", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutTheServerTheSplashStays() throws Exception {
		// Stopping the backend before launch makes the version check itself fail.
		Host.backend.stop();
		try {
			Activity splash = Host.launch();
			Host.waitForToast("连接失败请检查网络");
			// No next activity was started, so the start does not go past the splash.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			assertTrue(!splash.isFinishing());
		} finally {
			Host.restartServer();
		}
	}
}
