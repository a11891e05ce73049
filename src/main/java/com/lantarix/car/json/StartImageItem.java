/*
 * Fetches the startup image list, saves the raw reply through UserInfo and returns one
 * StartImageItem per row of sysimage_rows, each with picurl filled by InstanceableJson.
 */
package com.lantarix.car.json;

import android.content.Context;

import com.lantarix.car.httputil.HttpUtil;
import com.lantarix.car.tool.UserInfo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartImageItem extends InstanceableJson {
	public String picurl;

	public StartImageItem(JSONObject job) {
		super(job);
	}

	public static Vector<StartImageItem> getstartimage(Context context) {
		Vector<StartImageItem> list = new Vector<StartImageItem>();
		String strResult = HttpUtil.doGet("http://carnews.example/app/infos/sysimage", null);
		// Unlike the other loaders, this one rejects an empty reply rather than the text null.
		if (strResult != null && !strResult.equals("")) {
			try {
				// The raw text is saved before parsing, so it is stored even when it then fails to
				// parse or reports count "0".
				UserInfo.saveStartImage(context, strResult);
				JSONObject json = new JSONObject(strResult);
				if (!json.getString("count").equals("0")) {
					JSONArray jsonarr = json.getJSONArray("sysimage_rows");
					for (int i = 0; i < jsonarr.length(); i++) {
						StartImageItem startImageItem = new StartImageItem(jsonarr.getJSONObject(i));
						list.add(startImageItem);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
