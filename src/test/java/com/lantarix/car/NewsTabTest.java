/*
 * Tests the column tabs inside MainActivity: a strip of column buttons over a ViewPager of
 * NewsFragment lists. Row taps and pull-to-refresh go through XListView's own onTouchEvent, so the
 * tests feed it synthetic touch events rather than performItemClick. Fragments are found by the
 * FragmentPagerAdapter tag "android:switcher:<pager id>:<position>", and a settle helper draws
 * frames so that the pager's scroll can finish between tab changes.
 */
package com.lantarix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarix.car.fragment.NewsFragment;
import com.lantarix.car.json.NewsItem;
import com.lantarix.car.listview.XListView;
import com.lantarix.car.tool.UserInfo;
import com.lantarix.car.ui.AuthorActivity;
import com.lantarix.car.ui.NewsDetailsActivity;
import com.lantarix.car.ui.NewsListActivity;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;

public class NewsTabTest extends AppTest {
	private static void touch(XListView list, int action, float y) {
		// Each event uses the same down and event time at x 10, so one touch call is one complete
		// event at the given y.
		list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	/** Runs the pager's scroll to its end, as the frames drawn on a phone do. */
	private static void settle(MainActivity main) {
		// The canvas is phone-sized, and each of three frames idles the looper for a second before
		// drawing the window, giving the pager's scroll time and frames to advance.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 3; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			main.getWindow().getDecorView().draw(canvas);
		}
	}

	@Test
	public void columnPageLoadsRefreshesPagesAndOpensDetail() throws Exception {
		launch();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", "1");
		// The first news of column 1 is collected before the screen opens; with the static cache
		// cleared, the marked row below shows that the screen rebuilds it from storage.
		UserInfo.saveCollect(app, NewsItem.getMoreList(params).get(0), "");
		NewsListActivity.collectId = null; // as in a new process
		MainActivity main = start(MainActivity.class, null);
		LinearLayout strip = (LinearLayout) main.findViewById(R.id.mRadioGroup_content);
		// Six user columns come from the launch, with the first column's title checked.
		assertEquals(6, strip.getChildCount());
		assertEquals("头条", ((TextView) strip.getChildAt(0)).getText().toString());
		final XListView list = (XListView) main.findViewById(R.id.nesw_list);
		// header, gallery row, 15 news of page 1, footer
		waitFor(() -> list.getAdapter().getCount() == 18);
		// Position 2 is the first news row after the header and the gallery row, and it is the
		// collected item, so its collect mark is visible.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.collectlayout).getVisibility());
		assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.createtime)).getText().toString());
		// a recycled row without a summary shows the next row's summary again
		View plain = list.getAdapter().getView(9, null, list);
		assertEquals(View.GONE, plain.findViewById(R.id.item_describe).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(8, plain, list).findViewById(R.id.item_describe).getVisibility());
		// a tap on the gallery row beside the gallery opens nothing (checked after the pull)
		list.performItemClick(null, 1, 1);

		// a pull begun on a news row refreshes and opens nothing
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The pull starts 5 pixels into the third visible child, a news row, and moves 300 pixels
		// down before release.
		float y = list.getChildAt(2).getTop() + 5;
		touch(list, MotionEvent.ACTION_DOWN, y);
		touch(list, MotionEvent.ACTION_MOVE, y + 300);
		touch(list, MotionEvent.ACTION_UP, y + 300);
		final TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
		// Right after release the header shows the loading hint, and it returns to the normal hint
		// once the refresh finishes.
		assertEquals(main.getString(R.string.xlistview_header_hint_loading), hint.getText().toString());
		waitFor(() -> hint.getText().toString().equals(main.getString(R.string.xlistview_header_hint_normal)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(app).getNextStartedActivity());
		// A refresh replaces page 1 rather than adding to it, so the count stays 18.
		assertEquals(18, list.getAdapter().getCount());

		// the column page keeps "load more" after the pager went to 作者 and back
		strip.getChildAt(3).performClick();
		// Each strip click is followed by settle so the pager finishes its scroll before the next
		// step.
		settle(main);
		strip.getChildAt(0).performClick();
		settle(main);
		// The list is read again from the fragment at position 0 instead of reusing the earlier
		// reference.
		final XListView shown = ((NewsFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0")).sListView;
		final TextView more = (TextView) shown.findViewById(R.id.more);
		assertEquals(main.getString(R.string.xlistview_footer_hint_normal), more.getText().toString());
		more.performClick();
		// 21 is the earlier 18 plus the 3 news of page 2.
		waitFor(() -> shown.getAdapter().getCount() == 21);
		more.performClick();
		// Page 3 is empty, so the footer switches to the no-data hint and the count stays 21.
		waitFor(() -> more.getText().toString().equals(main.getString(R.string.xlistview_footer_hint_notdata)));
		assertEquals(21, shown.getAdapter().getCount());

		y = shown.getChildAt(2).getTop() + 5;
		// A down and an up at the same point on a news row is a tap that opens the detail screen
		// once the looper runs.
		touch(shown, MotionEvent.ACTION_DOWN, y);
		touch(shown, MotionEvent.ACTION_UP, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent detail = next();
		assertEquals(NewsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		long pk = detail.getLongExtra("pk", 0);
		assertEquals("新款紧凑型SUV正式上市", NewsDetailsActivity.getNewsitem().title);
		// Clicked ids are stored wrapped as -pk- so that a lookup matches whole ids only.
		assertTrue(UserInfo.getClickItem(app).contains("-" + pk + "-"));
	}

	@Test
	public void authorColumnRowOpensTheAuthorPage() throws Exception {
		launch();
		MainActivity main = start(MainActivity.class, null);
		((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildAt(3).performClick();
		// The fragment at position 3 exists only after the pager has reached that page.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":3") != null);
		final XListView list = ((NewsFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":3")).sListView;
		// The author column's list has 4 entries, and position 1 opens the author page with that
		// author's URL.
		waitFor(() -> list.getAdapter().getCount() == 4);
		list.performItemClick(null, 1, 1);
		Intent author = next();
		assertEquals(AuthorActivity.class.getName(), author.getComponent().getClassName());
		assertEquals("http://car.example/author/1.html", author.getStringExtra("url"));
	}
}
