package com.alsavex.yaoyaoclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mdx.mobile.Frame;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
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

	/** Starts a fresh backend on the port the app is pointed at. */
	public static void restartServer() {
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
