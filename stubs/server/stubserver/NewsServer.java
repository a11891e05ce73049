/*
 * Small working replacement for the car-news app's server, which is not part of this project.
 * It serves, on 127.0.0.1:80, every path that the app calls (under /hunwater or /app, on any of
 * the host names that stubs/hosts points here): columns and news from stubs/data.json with
 * paging, news content, comments, feedback, users (register, then login with a password check),
 * push setting, start images, client update info and its download, and placeholder images and
 * pages. What a client sends is kept in memory for as long as the JVM runs. While down is set
 * (a test sets it to see the app's failure paths) every request gets 503.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsServer {
	private static HttpServer server;
	public static volatile boolean down;

	private final JSONObject data;
	private final List<JSONObject> columns = new ArrayList<JSONObject>();
	/** news of each column id, newest first */
	private final Map<String, List<JSONObject>> news = new HashMap<String, List<JSONObject>>();
	/** all news by pk, newest first */
	private final Map<Long, JSONObject> newsByPk = new LinkedHashMap<Long, JSONObject>();
	/** comments of each news pk, newest first */
	private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	/** users by login id (email, or the platform-prefixed id) */
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private final Map<String, String> pushModel = new HashMap<String, String>();
	private long nextId = 1;

	/**
	 * Starts the server once per JVM; a second call (or a second Robolectric sandbox, whose
	 * bind fails) leaves the running one serving.
	 */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		final NewsServer handler = new NewsServer(new String(
				Files.readAllBytes(Paths.get("stubs/data.json")), "UTF-8"));
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			return;
		}
		s.createContext("/", exchange -> handler.handle(exchange));
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		server = s;
	}

	NewsServer(String json) throws JSONException {
		data = new JSONObject(json);
		JSONArray cols = data.getJSONArray("columns");
		long pk = 100;
		for (int i = 0; i < cols.length(); i++) {
			pk += cols.getJSONObject(i).getJSONArray("news").length();
		}
		for (int i = 0; i < cols.length(); i++) {
			JSONObject col = cols.getJSONObject(i);
			columns.add(new JSONObject().put("id", col.getLong("id"))
					.put("title", col.getString("title")).put("pk", col.getLong("id")));
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray items = col.getJSONArray("news");
			for (int j = 0; j < items.length(); j++, pk--) {
				JSONObject n = items.getJSONObject(j);
				String url = "/news/" + pk + ".html";
				n.put("id", pk).put("pk", pk).put("newsPk", pk).put("url", url)
						.put("newsUrl", url).put("shareUrl", url).put("picbaseurl", url)
						.put("type", n.optString("type", "1"))
						.put("authorUrl", n.optString("authorUrl", ""))
						.put("createDate", "2026-12-01 08:00:00")
						.put("readTime", pk * 37 % 20000)
						.put("imageurl", n.optString("type").equals("10") || j % 3 == 1
								? "/images/news" + pk + ".jpg" : "")
						.put("picurl", n.optBoolean("top") ? "/images/top" + pk + ".jpg" : "");
				list.add(n);
				newsByPk.put(pk, n);
			}
			news.put(col.getString("id"), list);
		}
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			if (down) {
				ex.sendResponseHeaders(503, -1);
				return;
			}
			Map<String, String> p = params(ex);
			String path = ex.getRequestURI().getPath();
			if (path.matches(".*\\.(png|jpg|jpeg|gif)")) {
				// Every picture path, whatever its extension, gets a generated PNG sent as
				// image/png rather than a stored picture of that type.
				send(ex, "image/png", image(path));
				return;
			}
			if (path.startsWith("/index/d/")) {
				// The package is 64 KiB of zero bytes, not a real APK; only its length is checked
				// by the update test.
				send(ex, "application/vnd.android.package-archive", new byte[64 * 1024]);
				return;
			}
			String route = path.replaceFirst("^/(hunwater|app)/", "/");
			Object reply = reply(route, p);
			if (reply != null) {
				send(ex, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
			} else if (path.endsWith(".html")) {
				send(ex, "text/html; charset=UTF-8", ("<html><body><h1>" + path
						+ "</h1></body></html>").getBytes("UTF-8"));
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private synchronized Object reply(String route, Map<String, String> p) throws JSONException {
		int page = Integer.parseInt(p.getOrDefault("page", "1"));
		int rows = Integer.parseInt(p.getOrDefault("rows", "15"));
		if (route.equals("/infos/leftcolumn")) {
			return rows("column_rows", columns, page, rows);
		} else if (route.equals("/infos/leftcolumnitemlist")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			List<JSONObject> top = new ArrayList<JSONObject>();
			long firstId = Long.parseLong(p.getOrDefault("firstId", "" + Long.MAX_VALUE));
			for (JSONObject n : news.getOrDefault(p.get("id"), new ArrayList<JSONObject>())) {
				if (n.getLong("id") <= firstId) {
					list.add(withCount(n));
				}
				if (n.optBoolean("top")) {
					top.add(withCount(n));
				}
			}
			JSONObject reply = rows("news_rows", list, page, rows);
			return reply.put("topcount", page == 1 ? top.size() : 0)
					.put("top_rows", new JSONArray(page == 1 ? top : new ArrayList<JSONObject>()));
		} else if (route.equals("/infos/newest")) {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject n : newsByPk.values()) {
				all.add(withCount(n));
			}
			return rows("news_rows", all, page, rows);
		} else if (route.startsWith("/api/news/")) {
			JSONObject n = newsByPk.get(Long.parseLong(route.substring(10)));
			return n == null ? "null" : withCount(n);
		} else if (route.equals("/infos/singlenews")) {
			JSONObject n = newsByPk.get(Long.parseLong(p.get("pk")));
			return n == null ? "null" : new JSONObject().put("content", "<h3>" + n.getString("title")
					+ "</h3><p>" + n.getString("summary") + "</p><p>" + n.getString("author") + "</p>");
		} else if (route.equals("/comments/submtitemlist")) {
			return rows("comment_rows", commentsOf(p.get("id")), page, rows);
		} else if (route.equals("/comments/submit")) {
			JSONObject c = post(p).put("imei", "");
			commentsOf(p.get("newsId")).add(0, c);
			return new JSONObject().put("res", 0).put("rows", new JSONArray().put(c));
		} else if (route.equals("/system/queryFeedback")) {
			return rows("rows", feedback, page, rows);
		} else if (route.equals("/system/feedback")) {
			JSONObject f = post(p);
			feedback.add(0, f);
			return new JSONObject().put("res", 0).put("rows", new JSONArray().put(f));
		} else if (route.equals("/infos/updatePushModel")) {
			pushModel.put(p.get("imei"), p.get("pushModel"));
			return new JSONObject().put("res", 0);
		} else if (route.equals("/infos/register")) {
			return register(p);
		} else if (route.equals("/user/login")) {
			JSONObject u = users.get(p.get("userId"));
			if (u == null || !u.getString("password").equals(p.get("password"))) {
				return new JSONObject().put("res", 1).put("msg", u == null ? "用户不存在" : "密码错误");
			}
			return new JSONObject().put("res", 0).put("id", u.getString("uid"))
					.put("username", u.getString("username")).put("headImg", u.getString("headImg"));
		} else if (route.equals("/infos/sysimage")) {
			JSONArray images = new JSONArray();
			for (int i = 0; i < data.getJSONArray("startimages").length(); i++) {
				images.put(new JSONObject().put("picurl", data.getJSONArray("startimages").getString(i)));
			}
			return new JSONObject().put("count", images.length()).put("sysimage_rows", images);
		} else if (route.equals("/system/client_update")) {
			return data.getJSONObject("update");
		}
		return null;
	}

	/** Registers a user; an email (type 3) needs a password and can register once. */
	private JSONObject register(Map<String, String> p) throws JSONException {
		String id = p.get("id");
		JSONObject u = users.get(id);
		if (u != null) {
			return "3".equals(p.get("type"))
					? new JSONObject().put("res", 1).put("msg", "该邮箱已注册")
					: new JSONObject().put("res", 0).put("id", u.getString("uid"));
		}
		if ("3".equals(p.get("type")) && p.getOrDefault("password", "").isEmpty()) {
			return new JSONObject().put("res", 1).put("msg", "请输入密码");
		}
		u = new JSONObject().put("uid", "" + nextId++).put("username", p.getOrDefault("username", ""))
				.put("headImg", p.getOrDefault("headImg", "")).put("password", p.getOrDefault("password", ""));
		users.put(id, u);
		return new JSONObject().put("res", 0).put("id", u.getString("uid"));
	}

	/** A comment or feedback row from a post by userId with content. */
	private JSONObject post(Map<String, String> p) throws JSONException {
		JSONObject author = null;
		for (JSONObject u : users.values()) {
			if (u.getString("uid").equals(p.get("userId"))) {
				author = u;
			}
		}
		return new JSONObject().put("id", nextId++).put("content", p.get("content"))
				.put("username", author == null ? "" : author.getString("username"))
				.put("headImg", author == null ? "" : author.getString("headImg"))
				.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	private List<JSONObject> commentsOf(String newsId) {
		if (!comments.containsKey(newsId)) {
			comments.put(newsId, new ArrayList<JSONObject>());
		}
		return comments.get(newsId);
	}

	private JSONObject withCount(JSONObject n) throws JSONException {
		return new JSONObject(n.toString()).put("commentCount", commentsOf(n.getString("pk")).size());
	}

	/** count is the total; key holds the rows of the 1-based page. */
	private static JSONObject rows(String key, List<JSONObject> all, int page, int rows)
			throws JSONException {
		int from = Math.min(all.size(), (page - 1) * rows);
		return new JSONObject().put("res", 0).put("count", all.size())
				.put(key, new JSONArray(all.subList(from, Math.min(all.size(), from + rows))));
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		String query = ex.getRequestURI().getRawQuery();
		for (String s : new String[] { query, body.toString("UTF-8") }) {
			if (s == null || s.isEmpty()) {
				continue;
			}
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return p;
	}

	/** A solid placeholder picture, its colour taken from the path. */
	private static byte[] image(String path) throws IOException {
		boolean icon = path.contains("icon");
		BufferedImage img = new BufferedImage(icon ? 96 : 640, icon ? 96 : 360,
				BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
