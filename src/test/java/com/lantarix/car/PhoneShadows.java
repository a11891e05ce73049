/*
 * Robolectric shadows, listed in the test configuration, that let TabhostActivity run on the JVM.
 * The two empty shadows only mark TabHost and TabSpec so their real code runs. The
 * LocalActivityManager shadow is per manager instance: startActivity builds or reuses the tab's
 * activity, switches which one is resumed and hands back its window, and getActivity answers
 * lookups from the same map.
 */
package com.lantarix.car;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The phone's parts that Robolectric lacks for a TabActivity, named in robolectric.properties:
 * its own TabHost and TabSpec shadows only record tabs and show no content, so the real ones
 * run; and the real LocalActivityManager needs a system ActivityThread, so a tab's activity is
 * created here from the app's own intent.
 */
public class PhoneShadows {
	/** TabHost runs its real code. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** TabSpec runs its real code. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Each id's activity is created once; showing another tab pauses the shown one and resumes
	 * the new one, as the real manager does.
	 */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		/**
		 * One controller per tab id for the life of the manager; entries are never removed.
		 */
		private final Map<String, ActivityController<? extends Activity>> activities = new HashMap<String, ActivityController<? extends Activity>>();
		/**
		 * The tab activity now resumed, or null before the first startActivity.
		 */
		private ActivityController<? extends Activity> resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// A repeated id reuses the existing activity, and the new intent is ignored.
			ActivityController<? extends Activity> c = activities.get(id);
			if (c == null) {
				// The class comes from the intent's component, so an intent without one throws a
				// NullPointerException; the activity is created and started here, and resuming is
				// left to the step below.
				c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).create().start().postCreate(null);
				activities.put(id, c);
			}
			// Starting the tab that is already resumed neither pauses nor resumes it.
			if (resumed != c) {
				if (resumed != null) {
					resumed.pause();
				}
				c.resume();
				resumed = c;
			}
			return c.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Ids that were never started return null.
			return activities.containsKey(id) ? activities.get(id).get() : null;
		}
	}
}
