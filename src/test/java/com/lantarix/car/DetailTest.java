/*
 * Robolectric tests of the news list and detail screens, run against the stub news data through
 * the AppTest helpers start, next, waitFor and app. The list test builds NewsListActivity
 * directly, waits for its adapter to fill, checks row rendering and the clicked-title colour, then
 * destroys the screen to prove its timer was cancelled. Detail screens get their news two ways, a
 * static holder set through setNewsitem and intent extras, so each test sets or clears that holder
 * itself because it outlives any one screen. The push detail screen instead fetches the news by
 * id, and its back button opens Welcome.
 */
package com.lantarix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantarix.car.json.NewsItem;
import com.lantarix.car.listview.XListView;
import com.lantarix.car.tool.UserInfo;
import com.lantarix.car.ui.CommentActivity;
import com.lantarix.car.ui.NewsDetailsActivity;
import com.lantarix.car.ui.NewsListActivity;
import com.lantarix.car.ui.PushNewsDetailsActivity;
import com.lantarix.car.widget.NewsWebView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTest {
	@Test
	public void newsListScreenLoadsAndOpensDetail() throws Exception {
		ActivityController<NewsListActivity> controller = Robolectric.buildActivity(NewsListActivity.class).setup();
		NewsListActivity screen = controller.get();
		final XListView list = (XListView) screen.findViewById(R.id.nesw_list);
		// 18 entries are the header, the gallery row, 15 news of page 1 and the footer; waitFor
		// runs the main looper until the background load has filled the adapter.
		waitFor(() -> list.getAdapter().getCount() == 18);
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.createtime)).getText().toString());
		View plain = list.getAdapter().getView(9, null, list);
		// Row 9 has no summary, so its describe view is GONE; reusing that same view for row 8
		// must turn it VISIBLE again, which proves getView resets visibility on recycled rows.
		assertEquals(View.GONE, plain.findViewById(R.id.item_describe).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(8, plain, list).findViewById(R.id.item_describe).getVisibility());
		// Position 1 is the gallery row, so a tap there starts no activity.
		list.performItemClick(null, 1, 1);
		assertNull(shadowOf(app).getNextStartedActivity());
		// Before any tap, row 3's title uses news_title; after the tap a freshly built row 3 uses
		// click_news, so getView reads the clicked state each time it builds a row.
		assertEquals(screen.getColor(R.color.news_title), ((TextView) row.findViewById(R.id.item_title)).getCurrentTextColor());
		list.performItemClick(null, 3, 3);
		Intent detail = next();
		assertEquals("年度十佳发动机揭晓", detail.getStringExtra("title"));
		// The list screen puts the tapped item into the detail screen's static holder before
		// starting it, and the pk extra must match that item.
		assertEquals(NewsDetailsActivity.getNewsitem().pk, detail.getLongExtra("pk", 0));
		row = list.getAdapter().getView(3, null, list);
		assertEquals(screen.getColor(R.color.click_news), ((TextView) row.findViewById(R.id.item_title)).getCurrentTextColor());

		// the gallery's auto-play timer ends with the screen
		list.getAdapter().getView(1, null, list);
		// The timer field is private and is read by reflection. A cancelled java.util.Timer throws
		// IllegalStateException on schedule, so the throw proves that destroy cancelled it.
		Field timer = NewsListActivity.class.getDeclaredField("timer");
		timer.setAccessible(true);
		controller.destroy();
		assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(screen)).schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void detailShowsContentCollectsSharesAndOpensComments() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", "2");
		params.put("page", "1");
		params.put("rows", "15");
		// Index 1 of the first page of column 2 supplies the news under test.
		NewsItem item = NewsItem.getMoreList(params).get(1);
		// The holder is set before start because the detail screen reads the news from it as well
		// as from the extras.
		NewsDetailsActivity.setNewsitem(item);
		NewsDetailsActivity detail = start(NewsDetailsActivity.class, new Intent(app, NewsDetailsActivity.class)
				.putExtra("type", "main").putExtra("pk", item.pk).putExtra("url", item.url)
				.putExtra("title", item.title).putExtra("summary", item.summary));
		final NewsWebView web = (NewsWebView) detail.findViewById(R.id.news_webview);
		// The content arrives off the main thread; the wait ends once loadDataWithBaseURL has been
		// called.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(item.summary));
		assertEquals(item.title, ((TextView) detail.findViewById(R.id.news_title)).getText().toString());
		// The count label is the number followed by the comment_text string, and a news item with
		// no comments shows 0.
		assertEquals("0" + detail.getString(R.string.comment_text),
				((TextView) detail.findViewById(R.id.commentcount)).getText().toString());

		detail.findViewById(R.id.collect).performClick();
		assertEquals(detail.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
		assertEquals(item.pk, UserInfo.getCollect(app).get(0).pk);
		// Collect toggles: the first click stores the item and shows a toast, the second removes
		// it, leaving the stored list empty.
		detail.findViewById(R.id.collect).performClick();
		assertEquals(0, UserInfo.getCollect(app).size());

		detail.findViewById(R.id.share).performClick();
		// Share starts a chooser, and the real send intent sits inside it under EXTRA_INTENT.
		Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the summary, a space, the host joined to shareUrl, and a trailing
		// question mark with no parameters.
		assertEquals(item.summary + " http://news.example" + item.shareUrl + "?",
				share.getStringExtra(Intent.EXTRA_TEXT));

		detail.findViewById(R.id.commentlayout).performClick();
		Intent comments = next();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		// The news id goes to the comment screen as a string, not as a long.
		assertEquals(item.pk + "", comments.getStringExtra("newsid"));
	}

	/** Runs the main looper for a second, while the app's threads answer. */
	private static void settle() throws Exception {
		// The wait is bounded by time rather than by a condition, so the looper keeps running for
		// the whole second.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void detailScreensCloseOrKeepTheirNewsWhenNoneIsThere() throws Exception {
		// The item fetched here supplies only the pk and url extras.
		NewsItem shown = NewsItem.getNewsItem("101");
		for (Class<? extends Activity> cls : Arrays.asList(NewsDetailsActivity.class, PushNewsDetailsActivity.class)) {
			// a list path with no news in hand closes the screen
			NewsDetailsActivity.setNewsitem(null);
			// Both holders are cleared because each screen class keeps its own.
			PushNewsDetailsActivity.setNewsitem(null);
			Activity screen = start(cls, new Intent(app, cls).putExtra("type", "main").putExtra("pk", shown.pk)
					.putExtra("url", shown.url));
			settle();
			// With type main and no news in either holder, each screen finishes itself.
			assertTrue(screen.isFinishing());
		}
		// a failed refetch on the list path keeps the news shown
		PushNewsDetailsActivity.setNewsitem(shown);
		// Only the url is passed, with no pk; after a second of looping the holder must still hold
		// the same item.
		start(PushNewsDetailsActivity.class, new Intent(app, PushNewsDetailsActivity.class)
				.putExtra("type", "main").putExtra("url", shown.url));
		settle();
		assertEquals(shown, PushNewsDetailsActivity.getNewsitem());
	}

	@Test
	public void pushDetailFetchesTheNewsByIdAndBackOpensTheApp() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", "3");
		NewsItem item = NewsItem.getMoreList(params).get(0);
		// The jpush type carries only a newsid string, so the screen has to fetch the news itself
		// instead of reading a holder.
		PushNewsDetailsActivity push = start(PushNewsDetailsActivity.class,
				new Intent(app, PushNewsDetailsActivity.class).putExtra("type", "jpush")
						.putExtra("newsid", item.pk + ""));
		// The null check keeps the wait going while the web view cannot yet be found.
		waitFor(() -> push.findViewById(R.id.news_webview) != null
				&& shadowOf((android.webkit.WebView) push.findViewById(R.id.news_webview)).getLastLoadedUrl() != null);
		// This path loads the page URL with fromApp=1 appended, instead of inline HTML as on the
		// list path.
		assertEquals("http://news.example" + item.url + "?fromApp=1",
				shadowOf((android.webkit.WebView) push.findViewById(R.id.news_webview)).getLastLoadedUrl());
		assertEquals(item.title, PushNewsDetailsActivity.getNewsitem().title);
		push.findViewById(R.id.backbut).performClick();
		// Back from a push detail starts Welcome and finishes the push screen.
		assertEquals(Welcome.class.getName(), next().getComponent().getClassName());
		assertTrue(push.isFinishing());
	}
}
