/*
 * Shared base for the Robolectric tests. waitFor lets background threads finish by repeatedly
 * idling the main looper and polling a condition, so UI updates posted from those threads take
 * effect. start builds a fully set-up activity, next returns the next activity start, and launch
 * runs Welcome with the launcher intent.
 */
package com.lantarix.car;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lantarix.car.tool.ImageLoader;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.NewsServer;

/** Base of the tests: the stub server serving, the app's image loader set as Welcome sets it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;

	@Before
	public void startServer() throws Exception {
		NewsServer.start();
		app = RuntimeEnvironment.getApplication();
		// Most tests bypass Welcome, so the static field it would assign is filled here before
		// each test.
		Welcome.imageloader = new ImageLoader(app);
	}

	/** Runs the main looper while the app's threads work, until done holds (fails after 10 s). */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// The condition is tested before the deadline check, so a result that turns true on the
		// last poll still passes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything posted to the main thread, including results handed back by
			// background threads, before the condition is tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// A short sleep gives the background threads time between polls.
			Thread.sleep(20);
		}
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup drives the activity through create, start, resume and visible, so its views are
		// ready for clicks.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity that the app started, waiting for it. */
	protected Intent next() throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call yields a different
		// start.
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Runs the launcher until it opens the tab host, as the app starts. */
	protected Intent launch() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Welcome's background work ends by starting TabhostActivity, which next waits for.
		Robolectric.buildActivity(Welcome.class, launch).setup();
		return next();
	}
}
