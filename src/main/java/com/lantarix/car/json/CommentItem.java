/*
 * Fetches and posts article comments over HTTP and turns each JSON row into a CommentItem. Both
 * methods send the parameter map through HttpUtil and treat a null reply or the literal text null
 * as no data. Otherwise they parse a top-level object, and InstanceableJson copies each array row
 * key by key into the public fields. A parse error is printed, and whatever was already collected
 * is returned, so callers always get a non-null, possibly partial, Vector.
 */
package com.lantarix.car.json;

import com.lantarix.car.httputil.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem extends InstanceableJson {
	public String imei;
	public long id;
	public String username;
	public String headImg;
	public String createDate;
	public String content;

	public CommentItem(JSONObject job) {
		super(job);
	}

	/**
	 * Reads rows from the comment_rows array of a GET reply. A reply without that array throws
	 * JSONException, which leaves the list empty.
	 */
	public static Vector<CommentItem> getCommentList(HashMap<String, String> params) {
		Vector<CommentItem> list = new Vector<CommentItem>();
		String strResult = HttpUtil.doGet("http://carnews.example/app/comments/submtitemlist", params);
		if (strResult != null && !strResult.equals("null")) {
			try {
				JSONObject json = new JSONObject(strResult);
				JSONArray jsonarr = json.getJSONArray("comment_rows");
				for (int i = 0; i < jsonarr.length(); i++) {
					CommentItem commentItem = new CommentItem(jsonarr.getJSONObject(i));
					list.add(commentItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Posts the new comment and returns the rows array of the reply as items. If the POST throws,
	 * strResult keeps its empty initial value, new JSONObject then fails on the empty text, and an
	 * empty Vector comes back.
	 */
	public static Vector<CommentItem> sendComment(HashMap<String, String> params) {
		String strResult = "";
		try {
			strResult = HttpUtil.doPost("http://carnews.example/app/comments/submit", params);
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Vector<CommentItem> list = new Vector<CommentItem>();
		if (strResult != null && !strResult.equals("null")) {
			try {
				JSONObject json = new JSONObject(strResult);
				JSONArray jsonarr = json.getJSONArray("rows");
				for (int i = 0; i < jsonarr.length(); i++) {
					CommentItem commentItem = new CommentItem(jsonarr.getJSONObject(i));
					list.add(commentItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

}
