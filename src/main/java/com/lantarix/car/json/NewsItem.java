/*
 * Loads news lists, single articles and article bodies over HTTP and maps each JSON row onto a
 * NewsItem whose public fields InstanceableJson fills. The list methods first read a count string
 * and only parse the matching rows array when it is not "0". A zero count therefore yields no
 * items even if rows are present. Parse errors are printed, and the partly built result is
 * returned rather than thrown.
 */
package com.lantarix.car.json;

import com.lantarix.car.httputil.HttpUtil;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem extends InstanceableJson {
	public long id;
	public String type;
	public String createDate;
	public String newsUrl;
	public String author;
	public String authorUrl;
	public String url;
	public String shareUrl;
	public String title;
	public String summary;
	public long newsPk;
	public String picurl;
	public String imageurl;
	public String picbaseurl;
	public long commentCount;
	public long pk;
	public long readTime;

	public NewsItem(JSONObject job) {
		super(job);
	}

	/**
	 * Fetches the newest items. A reply without count, or with count "0", leaves the list empty.
	 */
	public static Vector<NewsItem> getNewsList(HashMap<String, String> params) {
		Vector<NewsItem> list = new Vector<NewsItem>();
		String strResult = HttpUtil.doGet("http://carnews.example/app/infos/newest", params);
		if (strResult != null && !strResult.equals("null")) {
			try {
				JSONObject json = new JSONObject(strResult);
				if (!json.getString("count").equals("0")) {
					JSONArray jsonarr = json.getJSONArray("news_rows");
					for (int i = 0; i < jsonarr.length(); i++) {
						NewsItem newsItem = new NewsItem(jsonarr.getJSONObject(i));
						list.add(newsItem);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Uses the same parsing as getNewsList against the column list request, ignoring any top_rows
	 * in the reply.
	 */
	public static Vector<NewsItem> getMoreList(HashMap<String, String> params) {
		Vector<NewsItem> list = new Vector<NewsItem>();
		String strResult = HttpUtil.doGet("http://carnews.example/app/infos/leftcolumnitemlist", params);
		if (strResult != null && !strResult.equals("null")) {
			try {
				JSONObject json = new JSONObject(strResult);
				if (!json.getString("count").equals("0")) {
					JSONArray jsonarr = json.getJSONArray("news_rows");
					for (int i = 0; i < jsonarr.length(); i++) {
						NewsItem newsItem = new NewsItem(jsonarr.getJSONObject(i));
						list.add(newsItem);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Fetches one article by id and wraps the whole reply object. Returns null when the reply is
	 * null, the text null, or not a JSON object.
	 */
	public static NewsItem getNewsItem(String newsid) {
		NewsItem newsItem = null;
		String strResult = HttpUtil.doGet("http://carnews.example/app/api/news/" + newsid, null);
		if (strResult != null && !strResult.equals("null")) {
			try {
				JSONObject json = new JSONObject(strResult);
				newsItem = new NewsItem(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return newsItem;
	}

	/**
	 * Builds a complete HTML page from the article body. Returns null only when the reply is null
	 * or the text null. If the reply cannot be parsed or lacks a content key, the empty string
	 * held in con is returned instead.
	 */
	public static String getContent(String newsid) {
		String result = null;
		String con = "";
		String strResult = HttpUtil.doGet("http://carnews.example/app/infos/singlenews?pk=" + newsid, null);
		if (strResult != null && !strResult.equals("null")) {
			try {
				JSONObject json = new JSONObject(strResult);
				con = json.getString("content");
				// The wrapper links a stylesheet and sets body font, colour and spacing. It
				// contains no img or <br/> tag, so the replacements below only change the article
				// body.
				con = "<html><head><link href=\"http://static.example/app/static/styles/news-style-top.css\" type=\"text/css\" rel=\"stylesheet\"><style type=\"text/css\">body {background: #ffffff; padding-right: 0px; padding-left: 0px;font-size:18px;text-align:1.2px; line-height: 1.7em; color: #3e3e3e;}</style></head><body>"
						+ con + "</body></html>";
				String imageTargetString = "<img style=\"width: auto ! important; visibility: visible ! important; height: auto ! important;max-width: 100%;\"";
				// Each img tag gets an inline style with auto height and a 100% maximum width, so
				// images fit the page. For example, <img src="a.jpg"> becomes <img
				// style="...max-width: 100%;" src="a.jpg">. Literal <br/> tags are then removed,
				// while other spellings such as <br> stay.
				con = con.replace("<img", imageTargetString);
				con = con.replace("<br/>", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result = con;
		}
		return result;
	}

	/**
	 * Parses both parts of one column reply into a map. top_rows holds the top items when topcount
	 * is not "0", and news_rows holds the regular items when count is not "0". A key missing from
	 * the map means its count was "0" or parsing stopped first. For example, a reply without
	 * topcount throws before news_rows is read, so the map comes back empty.
	 */
	public static HashMap<String, Vector<NewsItem>> getAllNewsList(HashMap<String, String> params) {
		HashMap<String, Vector<NewsItem>> hm = new HashMap<String, Vector<NewsItem>>();
		Vector<NewsItem> list = new Vector<NewsItem>();
		String strResult = HttpUtil.doGet("http://carnews.example/app/infos/leftcolumnitemlist", params);
		if (strResult != null && !strResult.equals("null")) {
			try {
				JSONObject json = new JSONObject(strResult);
				if (!json.getString("topcount").equals("0")) {
					JSONArray jsonarr = json.getJSONArray("top_rows");
					for (int i = 0; i < jsonarr.length(); i++) {
						NewsItem newsItem = new NewsItem(jsonarr.getJSONObject(i));
						list.add(newsItem);
					}
					hm.put("top_rows", list);
				}
				if (!json.getString("count").equals("0")) {
					// A new Vector is needed because the first one is already stored under
					// top_rows.
					list = new Vector<NewsItem>();
					JSONArray jsonarr = json.getJSONArray("news_rows");
					for (int i = 0; i < jsonarr.length(); i++) {
						NewsItem newsItem = new NewsItem(jsonarr.getJSONObject(i));
						list.add(newsItem);
					}
					hm.put("news_rows", list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return hm;
	}
}
