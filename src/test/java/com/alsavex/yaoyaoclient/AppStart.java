package com.alsavex.yaoyaoclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device would, against the backend replacement on loopback (see Host):
 * the manifest's launcher activity first, then, once the splash hands over, the screen it asks
 * for. Prints that screen with its visible texts. Not part of the plain test run: start it with
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.launch();
		final Intent[] next = new Intent[1];
		Host.waitFor("the splash to hand over", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Activity showing = Host.start(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
		Host.idle();
		System.out.println("Showing: " + showing.getClass().getName());
		System.out.println(Host.texts(showing.getWindow().getDecorView()));
	}
}
