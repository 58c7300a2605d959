package com.alsavex.yaoyaoclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alsavex.yaoyaoclient.act.AgFrame;
import com.alsavex.yaoyaoclient.act.mine.MineAct;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mdx.mobile.Frame;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * The host's part in the tests: the backend replacement on loopback with the app's setting
 * pointed at it, the system starting the activities the app asks for, and the waits for replies.
 */
public class Host {
	public static Backend backend = Backend.start(0);
	static {
		System.setProperty("yaoyao.server", "http://127.0.0.1:" + backend.port() + "/index.php");
	}

	/** Replaces the backend with a fresh one, its seeds only, on the port the app is pointed at. */
	public static void restartServer() {
		backend.stop();
		backend = Backend.start(backend.port());
	}
	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();

	/** Forgets the state a previous test left in the app's static fields. */
	public static void reset() throws Exception {
		F.user = null;
		F.USERID = "";
		F.MOBILE = "";
		F.TASK_TYPE = 0;
		controllers.clear();
		Field handles = Frame.Handles.class.getDeclaredField("map");
		handles.setAccessible(true);
		((Map<?, ?>) handles.get(Frame.HANDLES)).clear();
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/**
	 * Starts the app from its launcher after an earlier run that stored this mobile (none when
	 * empty), so the app logs it in by itself, and returns the frame it goes on to.
	 */
	public static AgFrame loggedIn(String mobile) throws Exception {
		ranBefore(mobile);
		launch();
		return next(AgFrame.class);
	}

	/** Opens the frame's Mine tab and returns it. */
	public static MineAct mine(AgFrame frame) {
		((RadioGroup) frame.findViewById(R.id.rg_menu)).check(R.id.rb_mine);
		idle();
		return (MineAct) frame.getLocalActivityManager().getActivity("mine");
	}

	/** What an earlier run leaves: the guide seen, and this mobile stored (none when empty). */
	public static void ranBefore(String mobile) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("isLoaded", Context.MODE_PRIVATE).edit().putBoolean("isLoaded", true).commit();
		app.getSharedPreferences("LoginCookie", Context.MODE_PRIVATE).edit().putString("mobile", mobile).commit();
	}

	/** Sends an act to the backend as another app would (the runner's, say), signed, and returns the reply. */
	public static JsonObject call(String app, String act, String... keysAndValues) throws Exception {
		List<String> values = new ArrayList<String>();
		StringBuilder query = new StringBuilder("app=" + app + "&act=" + act + "&time=1&open_id=runner");
		Collections.addAll(values, app, act, "1", "runner");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			query.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
			values.add(keysAndValues[i + 1]);
		}
		URL url = new URL("http://127.0.0.1:" + backend.port() + "/index.php?" + query + "&sign=" + Backend.sign(values));
		try (InputStream in = url.openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** Starts the app from its launcher, as the home screen would. */
	public static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Waits for the app to ask for an activity of this class, and starts it as the system would. */
	public static <T extends Activity> T next(Class<T> expected) throws Exception {
		final List<Intent> asked = new ArrayList<Intent>();
		waitFor(expected.getSimpleName() + " to start", () -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				asked.add(i);
			}
			for (Intent i : asked) {
				if (expected.getName().equals(i.getComponent().getClassName())) {
					return true;
				}
			}
			return false;
		});
		for (Intent i : asked) {
			if (expected.getName().equals(i.getComponent().getClassName())) {
				return start(expected, i);
			}
		}
		return null;
	}

	/** Returns to an activity: what it started has closed, and it resumes. */
	public static void back(Activity activity) {
		controllers.get(activity).pause().resume();
		idle();
	}

	/** Closes an activity for good: it pauses, stops and is destroyed. */
	public static void close(Activity activity) {
		controllers.get(activity).pause().stop().destroy();
		idle();
	}

	/** Hands a finished activity's result back to the one that started it for a result. */
	public static void result(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Runs the main looper, its clock following real time, until the condition holds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			idle();
			Thread.sleep(10);
		}
	}

	public static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The newest showing dialog whose texts contain text. */
	public static Dialog dialog(final String text) throws Exception {
		final Dialog[] found = new Dialog[1];
		waitFor("dialog " + text, () -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
				if (shown.get(i).isShowing() && texts(shown.get(i).getWindow().getDecorView()).contains(text)) {
					found[0] = shown.get(i);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Taps the view in the dialog whose text is text. */
	public static void tap(Dialog dialog, String text) {
		for (View v : views(dialog.getWindow().getDecorView())) {
			if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
				v.performClick();
				idle();
				return;
			}
		}
		fail("no " + text + " in the dialog");
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The visible texts under root, one per line. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		for (View v : views(root)) {
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
				sb.append(((TextView) v).getText()).append('\n');
			}
		}
		return sb.toString();
	}

	public static List<View> views(View root) {
		List<View> all = new ArrayList<View>();
		all.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				all.addAll(views(((ViewGroup) root).getChildAt(i)));
			}
		}
		return all;
	}
}
