/*
 * Lists, sends and counts feedback messages over HTTP, mapping each row of a JSON rows array to a
 * CommunicationItem whose public fields InstanceableJson fills. Each method checks the reply for
 * null or the text null before parsing. Each also catches and prints JSONException. As a result,
 * the list methods return an empty or partial Vector and the count falls back to 0 instead of
 * throwing.
 */
package com.lantarix.car.json;

import com.lantarix.car.httputil.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationItem extends InstanceableJson {
	public long id;
	public String headImg;
	public String username;
	public String createDate;
	public String content;

	public CommunicationItem(JSONObject job) {
		super(job);
	}

	/**
	 * Parses the reply the same way as sendMessage, but through a GET that throws no checked
	 * IOException, so only JSONException is caught.
	 */
	public static Vector<CommunicationItem> getList(HashMap<String, String> params) {
		Vector<CommunicationItem> list = new Vector<CommunicationItem>();
		String strResult = HttpUtil.doGet("http://carnews.example/app/system/queryFeedback", params);
		if (strResult != null && !strResult.equals("null")) {
			try {
				JSONObject json = new JSONObject(strResult);
				JSONArray jsonarr = json.getJSONArray("rows");
				for (int i = 0; i < jsonarr.length(); i++) {
					CommunicationItem communicationItem = new CommunicationItem(jsonarr.getJSONObject(i));
					list.add(communicationItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * A failed POST leaves strResult empty, so parsing fails and an empty Vector is returned.
	 * Otherwise every element of the reply's rows array becomes one item.
	 */
	public static Vector<CommunicationItem> sendMessage(HashMap<String, String> params) {
		String strResult = "";
		try {
			strResult = HttpUtil.doPost("http://carnews.example/app/system/feedback", params);
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Vector<CommunicationItem> list = new Vector<CommunicationItem>();
		if (strResult != null && !strResult.equals("null")) {
			try {
				JSONObject json = new JSONObject(strResult);
				JSONArray jsonarr = json.getJSONArray("rows");
				for (int i = 0; i < jsonarr.length(); i++) {
					CommunicationItem communicationItem = new CommunicationItem(jsonarr.getJSONObject(i));
					list.add(communicationItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Reads only the count field of the reply and ignores any rows. count stays 0 unless the key
	 * exists and converts to a long. For example, {"count":"12"} gives 12, while a reply without
	 * count, an empty reply or a failed POST gives 0.
	 */
	public static long getcount(HashMap<String, String> params) {
		String strResult = "";
		long count = 0;
		try {
			strResult = HttpUtil.doPost("http://carnews.example/app/system/queryFeedback", params);
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (strResult != null && !strResult.equals("null")) {
			try {
				JSONObject json = new JSONObject(strResult);
				if (json.has("count")) {
					count = json.getLong("count");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return count;
	}
}
