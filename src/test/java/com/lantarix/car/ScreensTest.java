/*
 * Tests the secondary screens: the collections list with open and delete, the about screen's copy
 * button, the author web page, the app's default uncaught-exception handler and the WeChat entry
 * screen's start. Each builds its screen with the AppTest start helper and checks the stored data,
 * the clipboard or the next started intent.
 */
package com.lantarix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarix.car.json.NewsItem;
import com.lantarix.car.tool.UserInfo;
import com.lantarix.car.ui.AboutusActivity;
import com.lantarix.car.ui.AuthorActivity;
import com.lantarix.car.ui.CollectActivity;
import com.lantarix.car.ui.NewsDetailsActivity;
import com.lantarix.car.widget.UEHandler;
import com.lantarix.car.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

public class ScreensTest extends AppTest {
	@Test
	public void collectionsListOpenAndDelete() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", "1");
		Vector<NewsItem> news = NewsItem.getMoreList(params);
		// News 5 is saved last, so it is listed first, and a tap at position 0 opens it.
		UserInfo.saveCollect(app, news.get(4), "");
		UserInfo.saveCollect(app, news.get(5), "");
		CollectActivity collect = start(CollectActivity.class, null);
		ListView list = (ListView) collect.findViewById(R.id.columu_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2026-12-01", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.createtime)).getText().toString());
		list.performItemClick(null, 0, 0);
		Intent detail = next();
		assertEquals(NewsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(news.get(5).pk, detail.getLongExtra("pk", 0));

		collect.findViewById(R.id.edit).performClick();
		// Edit mode shows the delete buttons; idling lets the list rebuild its rows.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.del_but).getVisibility());
		row.findViewById(R.id.del_but).performClick();
		// The delete finishes off the main thread, so the wait polls storage; news 4 remains with
		// its author intact, and the adapter shrinks to one.
		waitFor(() -> UserInfo.getCollect(app).size() == 1);
		assertEquals(news.get(4).pk, UserInfo.getCollect(app).get(0).pk);
		assertEquals(news.get(4).author, UserInfo.getCollect(app).get(0).author);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aboutCopiesContacts() throws Exception {
		AboutusActivity about = start(AboutusActivity.class, null);
		about.findViewById(R.id.copy_email).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button puts the contact address on the system clipboard.
		assertEquals("contact@mail.example", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// opened on its own, back closes it
		about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(about.isFinishing());
	}

	@Test
	public void authorPageLoadsItsUrl() throws Exception {
		AuthorActivity author = start(AuthorActivity.class,
				new Intent(app, AuthorActivity.class).putExtra("url", "http://car.example/author/2.html"));
		WebView web = (WebView) author.findViewById(R.id.news_webview);
		assertEquals("http://car.example/author/2.html", shadowOf(web).getLastLoadedUrl());
		// The back button finishes the author screen.
		author.findViewById(R.id.back).performClick();
		assertTrue(author.isFinishing());
	}

	@Test
	public void uncaughtExceptionOffTheMainThreadReopensTheNews() throws Exception {
		// The app installs UEHandler as the default handler; calling it for a thread other than
		// the main one starts MainActivity marked with by=uehandler.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UEHandler);
		Thread worker = new Thread();
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(worker, new RuntimeException());
		Intent news = next();
		assertEquals(MainActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("uehandler", news.getStringExtra("by"));
		// The WeChat entry screen must start with no intent without throwing.
		start(WXEntryActivity.class, null);
	}
}
