package com.altatro.ting;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.altatro.ting.data.AuthClient;
import com.altatro.ting.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app runs under Robolectric (TestEudicApplication gives it a
 * phone's device state) against the replacement of its web API, fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	@Before
	public void startServer() {
		ApiServer.start();
		ApiServer.reset();
	}

	/**
	 * Lets the background work end, with its main-thread part, then closes the screens the test
	 * left open (not those a tab host runs: it closes them), so that their timers and players stop
	 * as they would on a phone: neither reaches into the next test.
	 */
	@After
	public void closeActivities() throws Exception {
		finishBackgroundWork();
		for (int i = TestEudicApplication.activities.size() - 1; i >= 0; i--) {
			Activity activity = TestEudicApplication.activities.get(i);
			if (activity.getParent() == null && !activity.isDestroyed()) {
				close(activity);
			}
		}
		TestEudicApplication.awaitBackgroundWork();
	}

	/** Ends the screen as the system does: paused, stopped and destroyed. */
	public static void close(Activity activity) {
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(activity);
		system.callActivityOnStop(activity);
		system.callActivityOnDestroy(activity);
	}

	/** Lets the app's background work run to its end, with its main-thread part. */
	public static void finishBackgroundWork() throws Exception {
		idleUntil("the app's background work", new Callable<Boolean>() {
			public Boolean call() {
				return !TestEudicApplication.backgroundWorkRunning();
			}
		});
	}

	/**
	 * Runs the main looper, its clock moving with real time, and the app's background work until
	 * the condition holds.
	 */
	public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Runs the main looper, its clock moving with real time, and the app's background work. */
	public static void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** How many requests the server replacement got that contain the given text. */
	public static int requests(String part) {
		int count = 0;
		for (String request : ApiServer.requests()) {
			if (request.contains(part)) {
				count++;
			}
		}
		return count;
	}

	/** Runs the app until the screen finishes itself. */
	public static void waitFinishing(final Activity activity) throws Exception {
		idleUntil(activity.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** A user of the server replacement, logged in through the app's own AuthClient. */
	public static ApiServer.User loginAs(String username) {
		ApiServer.addUser(username, "secret1");
		assertTrue(new AuthClient(RuntimeEnvironment.getApplication()).login(username, "secret1"));
		return ApiServer.user(username);
	}

	/** Starts the activity the given one started last, as the system would. */
	public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + expected.getSimpleName() + ", got " + next,
				next != null && expected.getName().equals(next.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, next).setup().get();
	}
}
