/*
 * Tests the start path: the launcher activity, what the launch stores and the four-tab host it
 * opens. launch is expected to return the next intent, which is then used to build
 * TabhostActivity; tab activities come from the PhoneShadows manager, and the host's static
 * executor is checked across a rebuild.
 */
package com.lantarix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lantarix.car.tool.UserInfo;
import com.lantarix.car.ui.TabhostActivity;
import com.lantarix.car.ui.UserinfoActivity;

import java.util.concurrent.ExecutorService;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void launcherStoresStartImageAndColumnsThenOpensFourTabs() throws Exception {
		assertEquals(Welcome.class.getName(), app.getPackageManager()
				.getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
		// The launch stores the start image and the columns, then asks to open the tab host.
		Intent next = launch();
		assertEquals(TabhostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("/images/start.jpg", UserInfo.getStartImage(app).get(0).picurl);
		// 7 columns exist in all, and the user gets 6 of them by default.
		assertEquals(7, UserInfo.getAllColumnItem(app).size());
		assertEquals("头条", UserInfo.getUserColumnItem(app).get(0).title);
		assertEquals(6, UserInfo.getUserColumnItem(app).size());

		TabhostActivity tabs = start(TabhostActivity.class, next);
		assertEquals(4, TabhostActivity.tabHost.getTabWidget().getTabCount());
		// Tab 0 holds MainActivity; switching to tab 3 creates UserinfoActivity there.
		assertTrue(tabs.getLocalActivityManager().getActivity("0") instanceof MainActivity);
		TabhostActivity.tabHost.setCurrentTab(3);
		assertTrue(tabs.getLocalActivityManager().getActivity("3") instanceof UserinfoActivity);
		TextView label = (TextView) TabhostActivity.tabHost.getTabWidget().getChildAt(3)
				.findViewById(R.id.textview);
		// The selected tab's label turns red_title_color.
		assertEquals(tabs.getResources().getColor(R.color.red_title_color), label.getCurrentTextColor());

		// the tab host made again shuts the pool of the one before
		ExecutorService before = TabhostActivity.getExecutor();
		start(TabhostActivity.class, next);
		// A second tab host replaces the static executor, so the previous pool must be shut down.
		assertTrue(before.isShutdown());
	}

	@Test
	public void storedUserColumnsAreKeptOnTheNextStart() throws Exception {
		// A stored one-column user list survives the launch, while the full column list is still
		// refreshed to 7.
		UserInfo.saveUserColumnInfo(app, "{\"res\":0,\"count\":1,\"column_rows\":[{\"id\":3,\"title\":\"评测\",\"pk\":3}]}");
		launch();
		assertEquals(1, UserInfo.getUserColumnItem(app).size());
		assertEquals(7, UserInfo.getAllColumnItem(app).size());
	}
}
