/*
 * Tests the rules below the screens: NewsItem parsing against the stub server, UserInfo's stored
 * collections, columns, login and click lists, the refresh interval in SystemTools, and HttpUtil's
 * URL and error handling. The helpers page and news build the request parameters and minimal items
 * that these calls take. Static caches such as collectId and refreshTime are shared across tests,
 * so the tests that depend on them reset or check them.
 */
package com.lantarix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lantarix.car.column.ColumnInfo;
import com.lantarix.car.httputil.Config;
import com.lantarix.car.httputil.HttpUtil;
import com.lantarix.car.json.NewsItem;
import com.lantarix.car.tool.SystemTools;
import com.lantarix.car.tool.UserInfo;
import com.lantarix.car.ui.NewsListActivity;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;

/** The rules that the jobs rest on: parsers, stored lists, refresh time, HTTP error paths. */
public class RulesTest extends AppTest {
	/**
	 * Builds the parameters the news endpoints read: column id, page number and 15 rows per page.
	 */
	private static HashMap<String, String> page(String column, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", column);
		params.put("page", page + "");
		params.put("rows", "15");
		return params;
	}

	private static NewsItem news(long id, String title) throws Exception {
		// A minimal item whose id and pk are the same value.
		return new NewsItem(new JSONObject().put("id", id).put("pk", id).put("title", title));
	}

	@Test
	public void parsersReadPagesTopRowsContentAndNulls() throws Exception {
		HashMap<String, Vector<NewsItem>> first = NewsItem.getAllNewsList(page("1", 1));
		// Page 1 carries 3 top rows and 15 news; page 2 has only 3 news and no top_rows key; page
		// 3 yields an empty list, not null.
		assertEquals(3, first.get("top_rows").size());
		assertEquals(15, first.get("news_rows").size());
		HashMap<String, Vector<NewsItem>> second = NewsItem.getAllNewsList(page("1", 2));
		assertFalse(second.containsKey("top_rows"));
		assertEquals(3, second.get("news_rows").size());
		assertEquals(0, NewsItem.getMoreList(page("1", 3)).size());
		HashMap<String, String> since = page("1", 1);
		since.put("firstId", "" + first.get("news_rows").get(2).id);
		// With firstId set, the result starts at that news, so the item at index 2 of page 1 comes
		// back first.
		assertEquals(first.get("news_rows").get(2).id, NewsItem.getMoreList(since).get(0).id);

		NewsItem item = first.get("news_rows").get(0);
		String html = NewsItem.getContent(item.pk + "");
		// Content comes back as a whole page wrapped in html and body tags.
		assertTrue(html.startsWith("<html>") && html.endsWith("</body></html>"));
		assertTrue(html.contains(item.summary));
		assertNull(NewsItem.getContent("999999"));
		assertNull(NewsItem.getNewsItem("999999"));

		// A title holding the text null becomes empty, and fields the parser does not know are
		// still kept, as has shows.
		NewsItem parsed = new NewsItem(new JSONObject("{\"title\":\"null\",\"pk\":7,\"extra\":1}"));
		assertEquals("", parsed.title);
		assertEquals(7, parsed.pk);
		assertTrue(parsed.has("extra"));
	}

	@Test
	public void collectionsKeepNewestFirstWithoutDuplicatesAndDeleteByPk() throws Exception {
		UserInfo.saveCollect(app, news(1, "a"), "");
		UserInfo.saveCollect(app, news(2, "b"), "");
		// Saving pk 1 again moves it to the front instead of adding it twice, so 1, 2, 1 stores 1
		// then 2; each save also updates the static collectId map.
		UserInfo.saveCollect(app, news(1, "a"), "");
		Vector<NewsItem> stored = UserInfo.getCollect(app);
		assertEquals(2, stored.size());
		assertEquals(1, stored.get(0).pk);
		assertEquals(2, stored.get(1).pk);
		assertTrue(NewsListActivity.collectId.containsValue(2L));

		// Deleting a pk that is not stored returns false, and a successful delete also removes it
		// from collectId.
		assertFalse(UserInfo.delcollect(app, 3));
		assertTrue(UserInfo.delcollect(app, 2));
		assertEquals(1, UserInfo.getCollect(app).size());
		assertFalse(NewsListActivity.collectId.containsValue(2L));
		UserInfo.clear(app);
		assertEquals(0, UserInfo.getCollect(app).size());
	}

	@Test
	public void columnsAndLoginRoundTrip() throws Exception {
		Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
		columns.add(new ColumnInfo(new JSONObject().put("id", 200).put("title", "作者").put("pk", 9)));
		// getJson turns columns into the stored string, and Constants.getData reads the same
		// store, giving each column's id as its type.
		UserInfo.saveUserColumnInfo(app, UserInfo.getJson(app, columns));
		ColumnInfo back = UserInfo.getUserColumnItem(app).get(0);
		assertEquals(200, back.id);
		assertEquals("作者", back.title);
		assertEquals("200", com.lantarix.car.topnewgrid.Constants.getData(app).get(0).getType());
		// A null column list stores a value that reads back as null.
		UserInfo.saveUserColumnInfo(app, UserInfo.getJson(app, null));
		assertNull(UserInfo.getUserColumnItem(app));

		assertNull(UserInfo.getlogininfo(app));
		UserInfo.savelogininfo(app, "u1", "me@car.example", "me", "");
		assertEquals("u1", UserInfo.getlogininfo(app).getUid());
		UserInfo.clearlogininfo(app);
		assertNull(UserInfo.getlogininfo(app));
	}

	@Test
	public void clicksMatchWholeIdsAndUpdateCheckWaitsADay() {
		UserInfo.saveClickItem(app, "112");
		UserInfo.saveClickItem(app, "12");
		UserInfo.saveClickItem(app, "112");
		// Re-saving an id moves it to the end, so 112, 12, 112 gives -12- then -112-; 12 is not
		// taken as present inside -112- because ids are delimited.
		assertEquals("-12-,-112-", UserInfo.getClickItem(app));
		// For this four-entry string, checkString keeps only the first entry.
		assertEquals("-3-", UserInfo.checkString("-3-,-2-,-1-,-0-"));

		// With no stored time the update check is due; right after storing one it is not.
		assertTrue(UserInfo.checkUpdateApk(app));
		UserInfo.setUpdateApkTime(app);
		assertFalse(UserInfo.checkUpdateApk(app));
	}

	@Test
	public void refreshIsAllowedOnlyAfterTheInterval() {
		// refreshTime is static and shared, so it is cleared first.
		MainActivity.refreshTime.clear();
		// An empty last time does not allow a refresh, but it records the current time for column
		// 1.
		assertFalse(SystemTools.getRefreshtime("", "1"));
		assertTrue(MainActivity.refreshTime.containsKey("1"));
		String now = MainActivity.refreshTime.get("1");
		// The time just recorded is inside the interval, so no refresh.
		assertFalse(SystemTools.getRefreshtime(now, "1"));
		assertTrue(SystemTools.getRefreshtime("20000101000000", "2"));
		// An old stamp allows the refresh and stores a fresh one for column 2, whose first eight
		// characters match the stamp made a moment ago.
		assertEquals(now.substring(0, 8), MainActivity.refreshTime.get("2").substring(0, 8));

		assertEquals("", SystemTools.getTime(null));
	}

	@Test
	public void httpFailuresGiveEmptyResultsAndServerMessages() throws Exception {
		// Relative paths get Config.HTTPHOST in front; absolute URLs are left as they are.
		assertEquals(Config.HTTPHOST + "/a", HttpUtil.getUrl("/a"));
		assertEquals("http://x.example/a", HttpUtil.getUrl("http://x.example/a"));
		// An unreachable host gives an empty string from doGet and null from login; a missing
		// resource gives null bytes.
		assertEquals("", HttpUtil.doGet("http://unknown.invalid/x", null));
		assertNull(HttpUtil.doGetBytes("http://car.example/missing", null));
		assertNull(HttpUtil.login("http://unknown.invalid/x", null));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", "nobody@car.example");
		params.put("password", "x");
		// A server rejection comes back as the server's message string.
		assertEquals("用户不存在", HttpUtil.login(app, params));
		assertEquals("0", HttpUtil.register(app, "twice@car.example", "t", "", "0", "p", 3));
		// Success returns 0; registering the same email again returns the server's message
		// instead.
		assertEquals("该邮箱已注册", HttpUtil.register(app, "twice@car.example", "t", "", "0", "p", 3));
		// Type 2 with a numeric id registers and stores login info under the given name.
		assertEquals("0", HttpUtil.register(app, "42", "w", "", "0", "", 2));
		assertEquals("w", UserInfo.getlogininfo(app).getUname());
	}
}
