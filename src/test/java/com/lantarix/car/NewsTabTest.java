package com.lantarix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

import java.util.HashMap;

import org.junit.Test;

public class NewsTabTest extends AppTest {
	private static void touch(XListView list, int action, float y) {
		list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	@Test
	public void columnPageLoadsRefreshesPagesAndOpensDetail() throws Exception {
		launch();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", "1");
		UserInfo.saveCollect(app, NewsItem.getMoreList(params).get(0), "");
		NewsListActivity.collectId = null; // as in a new process
		MainActivity main = start(MainActivity.class, null);
		LinearLayout strip = (LinearLayout) main.findViewById(R.id.mRadioGroup_content);
		assertEquals(6, strip.getChildCount());
		assertEquals("头条", ((TextView) strip.getChildAt(0)).getText().toString());
		final XListView list = (XListView) main.findViewById(R.id.nesw_list);
		// header, gallery row, 15 news of page 1, footer
		waitFor(() -> list.getAdapter().getCount() == 18);
		View collected = list.getAdapter().getView(2, null, list).findViewById(R.id.collectlayout);
		assertEquals(View.VISIBLE, collected.getVisibility());

		touch(list, MotionEvent.ACTION_DOWN, 0);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		touch(list, MotionEvent.ACTION_UP, 300);
		final TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
		assertEquals(main.getString(R.string.xlistview_header_hint_loading), hint.getText().toString());
		waitFor(() -> hint.getText().toString().equals(main.getString(R.string.xlistview_header_hint_normal)));
		assertEquals(18, list.getAdapter().getCount());

		final TextView more = (TextView) list.findViewById(R.id.more);
		more.performClick();
		waitFor(() -> list.getAdapter().getCount() == 21);
		more.performClick();
		waitFor(() -> more.getText().toString().equals(main.getString(R.string.xlistview_footer_hint_notdata)));
		assertEquals(21, list.getAdapter().getCount());

		list.performItemClick(null, 2, 2);
		Intent detail = next();
		assertEquals(NewsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		long pk = detail.getLongExtra("pk", 0);
		assertEquals("新款紧凑型SUV正式上市", NewsDetailsActivity.getNewsitem().title);
		assertTrue(UserInfo.getClickItem(app).contains("-" + pk + "-"));
	}

	@Test
	public void authorColumnRowOpensTheAuthorPage() throws Exception {
		launch();
		MainActivity main = start(MainActivity.class, null);
		((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildAt(3).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":3") != null);
		final XListView list = ((NewsFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":3")).sListView;
		waitFor(() -> list.getAdapter().getCount() == 4);
		list.performItemClick(null, 1, 1);
		Intent author = next();
		assertEquals(AuthorActivity.class.getName(), author.getComponent().getClassName());
		assertEquals("http://car.example/author/1.html", author.getStringExtra("url"));
	}
}
