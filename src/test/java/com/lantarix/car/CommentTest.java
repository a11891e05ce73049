/*
 * Robolectric tests of comments and feedback against the stub server. Helpers call app classes
 * directly to pick a news item and register a user; the tests then drive the screens by clicks and
 * wait on the main looper for counts and toasts. They cover that sending needs a login, that blank
 * text disables send, and that a failed send leaves the count unchanged. They also cover that
 * comments are paged twenty at a time with the footer removed at the end, and that the feedback
 * count reaches the about screen through the activity result.
 */
package com.lantarix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lantarix.car.httputil.HttpUtil;
import com.lantarix.car.json.CommentItem;
import com.lantarix.car.json.CommunicationItem;
import com.lantarix.car.json.NewsItem;
import com.lantarix.car.listview.XListView;
import com.lantarix.car.ui.AboutusActivity;
import com.lantarix.car.ui.AuthorActivity;
import com.lantarix.car.ui.CommentActivity;
import com.lantarix.car.ui.CommunicationActivity;
import com.lantarix.car.ui.LoginActivity;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.NewsServer;

public class CommentTest extends AppTest {
	private String newsOfColumn(String column) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", column);
		// The pk of the first news item the stub returns for the column, as a string.
		return NewsItem.getMoreList(params).get(0).pk + "";
	}

	private void register(String email, String name) {
		// Registers directly through HttpUtil, with a reply of "0" taken as success; the tests
		// rely on this also storing the login that later screens and getlogininfo read.
		assertEquals("0", HttpUtil.register(app, email, name, "", "0", "pw", 3));
	}

	@Test
	public void sendingNeedsLoginAndShowsTheCommentOnTop() throws Exception {
		String newsid = newsOfColumn("5");
		Intent intent = new Intent(app, CommentActivity.class).putExtra("newsid", newsid)
				.putExtra("author", "用车频道").putExtra("authorUrl", "http://car.example/author/3.html");
		CommentActivity guest = start(CommentActivity.class, intent);
		// A guest tapping the comment box makes the canvaslayout panel visible; its login button
		// then opens LoginActivity with this screen's name.
		guest.findViewById(R.id.edit_comment).performClick();
		assertEquals(View.VISIBLE, guest.findViewById(R.id.canvaslayout).getVisibility());
		guest.findViewById(R.id.login_but).performClick();
		Intent login = next();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("CommentActivity", login.getStringExtra("name"));
		// The author link opens AuthorActivity even for a guest.
		guest.findViewById(R.id.author).performClick();
		assertEquals(AuthorActivity.class.getName(), next().getComponent().getClassName());

		register("comment@car.example", "车友甲");
		// A fresh screen is started after registering, so it reads the new login when created.
		final CommentActivity screen = start(CommentActivity.class, intent);
		View send = screen.findViewById(R.id.send);
		((EditText) screen.findViewById(R.id.edit_comment)).setText("  \n ");
		// Whitespace-only text keeps send disabled.
		assertFalse(send.isEnabled());
		((EditText) screen.findViewById(R.id.edit_comment)).setText("好车");
		assertTrue(send.isEnabled());
		send.performClick();
		final TextView count = (TextView) screen.findViewById(R.id.commentcount);
		// The count label changes only after the server replies, so the test waits for it instead
		// of checking at once.
		waitFor(() -> count.getText().toString().equals("1" + screen.getString(R.string.comment_text)));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// a send that fails says so and counts nothing
		NewsServer.down = true;
		// try/finally brings the server back even if the wait times out, so later tests are not
		// affected.
		try {
			((EditText) screen.findViewById(R.id.edit_comment)).setText("再来一条");
			send.performClick();
			waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			NewsServer.down = false;
		}
		// The failed send left the count at 1.
		assertEquals("1" + screen.getString(R.string.comment_text), count.getText().toString());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", newsid);
		// Read back from the server: the only stored comment has the sent text and the registered
		// user's name.
		CommentItem stored = CommentItem.getCommentList(params).get(0);
		assertEquals("好车", stored.content);
		assertEquals("车友甲", stored.username);
	}

	@Test
	public void commentsArePagedByTwenty() throws Exception {
		register("pager@car.example", "车友乙");
		String newsid = newsOfColumn("6");
		// Posts 25 comments directly, five more than one page holds.
		for (int i = 0; i < 25; i++) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("newsId", newsid);
			params.put("userId", com.lantarix.car.tool.UserInfo.getlogininfo(app).getUid());
			params.put("content", "评论" + i);
			assertEquals(1, CommentItem.sendComment(params).size());
		}
		CommentActivity screen = start(CommentActivity.class,
				new Intent(app, CommentActivity.class).putExtra("newsid", newsid).putExtra("commentcount", 25L));
		final XListView list = (XListView) screen.findViewById(R.id.comment_list);
		// 22 adapter rows: the XListView header, the 20 comments of the first page and the more
		// footer.
		waitFor(() -> list.getAdapter().getCount() == 22);
		// The more view is looked up inside the list, because it sits in the footer.
		list.findViewById(R.id.more).performClick();
		// the last 5 rows, and the footer goes
		waitFor(() -> list.getAdapter().getCount() == 26);
		// With all 25 shown the footer is gone, which also stops XListView's load-more check,
		// since that check needs a footer.
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void feedbackIsSentAndListedBack() throws Exception {
		register("feedback@car.example", "车友丙");
		// Two messages exist before the screens open, so the counts start at 2.
		for (String earlier : new String[] { "第一条", "第二条" }) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", "1");
			params.put("content", earlier);
			CommunicationItem.sendMessage(params);
		}
		AboutusActivity about = start(AboutusActivity.class, null);
		final TextView total = (TextView) about.findViewById(R.id.count);
		// The about screen loads the total in the background.
		waitFor(() -> total.getText().toString().equals("2"));
		// This row starts CommunicationActivity for a result; Robolectric does not launch it, so
		// the test starts that intent itself.
		about.findViewById(R.id.linearLayout3).performClick();
		final CommunicationActivity screen = start(CommunicationActivity.class,
				shadowOf(about).getNextStartedActivityForResult().intent);
		final TextView count = (TextView) screen.findViewById(R.id.count);
		assertEquals("2" + screen.getString(R.string.communic_text), count.getText().toString());
		((EditText) screen.findViewById(R.id.edit_mssage)).setText("希望增加摩托车栏目");
		screen.findViewById(R.id.send).performClick();
		waitFor(() -> count.getText().toString().equals("3" + screen.getString(R.string.communic_text)));
		screen.findViewById(R.id.go_back).performClick();
		// Hands the feedback screen's result to the about screen by hand, which updates its total
		// to 3 from it.
		shadowOf(about).receiveResult(new Intent(app, CommunicationActivity.class),
				shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("3", total.getText().toString());

		// A new screen opened without the result path, to check what the list shows.
		CommunicationActivity again = start(CommunicationActivity.class, new Intent(app, CommunicationActivity.class));
		final XListView list = (XListView) again.findViewById(R.id.comment_list);
		waitFor(() -> list.getAdapter().getCount() > 1);
		// Position 0 is the XListView header, so position 1 is the first message, and it is the
		// newest one.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("希望增加摩托车栏目", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
		assertEquals("车友丙", ((TextView) row.findViewById(R.id.usename)).getText().toString());

		// the last page reached, a pull to refresh brings "load more" back with new pages
		assertEquals(0, list.getFooterViewsCount());
		// Twenty more messages make 23, more than one page of 20.
		for (int i = 0; i < 20; i++) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", "1");
			params.put("content", "留言" + i);
			CommunicationItem.sendMessage(params);
		}
		// A refresh reloads the first page; with another page left, the footer comes back, giving
		// header, 20 rows and footer.
		again.onRefresh();
		waitFor(() -> list.getAdapter().getCount() == 22);
		assertEquals(1, list.getFooterViewsCount());
	}
}
