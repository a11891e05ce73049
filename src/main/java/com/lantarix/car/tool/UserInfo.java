/*
 * Static helpers that keep app state in private SharedPreferences files: the time of the last
 * update check, the push flag (also reported to the server), login details, the start-image and
 * column JSON, collected news, clicked news ids and phone/token config. Lists are stored as one
 * JSON string of the form {res, count, rows array} and rebuilt into Vectors on read, where a
 * "count" of "0" skips parsing. Each collect write rewrites the whole list and then re-reads it
 * through getcollectId to refresh NewsListActivity.collectId, so the commit must come first.
 * Clicked ids are kept as a comma-joined string of "-id-" tokens, newest first.
 */
package com.lantarix.car.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.Toast;

import com.lantarix.car.column.ColumnInfo;
import com.lantarix.car.httputil.HttpUtil;
import com.lantarix.car.json.NewsItem;
import com.lantarix.car.json.StartImageItem;
import com.lantarix.car.ui.NewsListActivity;
import com.lantarix.car.ui.TabhostActivity;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述	本地数据存储类
 */
public class UserInfo  {
	SharedPreferences sharedPre;


	/**
	 * 功能描述：记录更新的时间
	 *
	 *@param context   获取设置数据的上下文对象
	 */
	public static void setUpdateApkTime(Context context){
		// Pairs with checkUpdateApk, which compares the current time against this stored
		// timestamp.
		SharedPreferences sharedPre = context.getSharedPreferences("update_time",
				Context.MODE_PRIVATE);
		Editor editor = sharedPre.edit();
		editor.putLong("time", System.currentTimeMillis());
		editor.commit();
	}
	/**
	 * 功能描述：检测保存的更新时间 时间差
	 *
	 *@param context   获取设置数据的上下文对象
	 *@return  true 相差超过一天 false 相差不到24小时
	 */
	public static boolean  checkUpdateApk(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences("update_time",
				Context.MODE_PRIVATE);
		long time = sharedPre.getLong("time", 0L);
		long now =System.currentTimeMillis();
		// 24*60*60*1000 is 86400000 ms and fits in an int. If no time was ever saved the stored
		// value defaults to 0, so the difference is huge and this returns true.
		if(now-time>24*60*60*1000){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 功能描述	保存push推送状态
	 * 
	 * @param context
	 *            获取设置数据的上下文对象
	 * @param isPush
	 *  true 打开  false 关闭
	 */
	public static void setPush(Context context ,final boolean isPush) {
		SharedPreferences sharedPre = context.getSharedPreferences("push",
				Context.MODE_PRIVATE);
		Editor editor = sharedPre.edit();
		editor.putBoolean("ispush", isPush);
		editor.commit();

		// The preference is committed before the server call, so the local flag changes even if
		// the request fails. The Thread is only used as a Runnable: the executor calls run on one
		// of its own workers, sending the IMEI and pushModel as "1" or "0".
		TabhostActivity.getExecutor().submit(new Thread(){

			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("imei", Tools.getImei(context));
				int push =0;
				if(isPush){
					push=1;
				}
				params.put("pushModel", push+"");
				HttpUtil.doGet("http://api.example/hunwater/infos/updatePushModel", params);
			}
		});
	}

	/**
	 * 功能描述	保存的获取push推送状态
	 * 
	 * @param context
	 *            获取设置数据的上下文对象
	 */
	public static boolean getPush(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences("push",
				Context.MODE_PRIVATE);
		// Push reads as off until setPush has been called once.
		return sharedPre.getBoolean("ispush", false);
	}
	

	/**
	 * 功能描述	保存登录信息
	 * 
	 * @param context
	 *            获取设置数据的上下文对象
	 */
	public static void savelogininfo(Context context,String uid,String id,String uname,String uicon) {



		// An id of "-1" or "" saved here reads back as logged out, because getlogininfo returns
		// null for both.
		SharedPreferences sharedPre = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		Editor editor = sharedPre.edit();
		editor.putString("uid", uid);
		editor.putString("id", id);
		editor.putString("uname", uname);
		editor.putString("uicon", uicon);
		editor.commit();
	}
	
	/**
	 * 功能描述	清空数据
	 * 
	 * @param context
	 *            获取设置数据的上下文对象
	 *         
	 */
	public static void clearlogininfo(Context context) {



		SharedPreferences sharedPre = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		Editor editor = sharedPre.edit();
		// Only id and uicon are overwritten; uid and uname stay stored. The "-1" id is the marker
		// getlogininfo treats as logged out.
		editor.putString("id", "-1");
		editor.putString("uicon", "");
		editor.commit();
	}
	/**
	 * 功能描述	提取最近一次的登录信息
	 * 
	 * @param context
	 *            获取设置数据的上下文对象
	 *         
	 */
	public static UserItem getlogininfo(Context context) {
		UserItem item = new UserItem();
		SharedPreferences sharedPre = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		// Returns null for a missing or "-1" id, so callers must null-check the result.
		if(sharedPre.getString("id", "").equals("-1")||sharedPre.getString("id", "").equals("")){
			return  null;
		}
		item.setId(sharedPre.getString("id", ""));
		item.setUid(sharedPre.getString("uid", ""));
		item.setUname(sharedPre.getString("uname", ""));
		item.setUicon(sharedPre.getString("uicon", ""));
		return item;
	}

	/**
	 * 功能描述	保存启动图片信息
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 * @param info
	 *            启动图片信息
	 */
	public static void saveStartImage(Context context, String info) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				"start_image", Context.MODE_PRIVATE);
		Editor editor = sharedPre.edit();
		// The raw string is expected in the shape getStartImage parses: a "count" field and a
		// "sysimage_rows" array.
		editor.putString("image", info);
		editor.commit();
	}

	/**
	 * 功能描述	获取启动图片信息
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 */
	public static Vector<StartImageItem> getStartImage(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				"start_image", Context.MODE_PRIVATE);
		String strResult = sharedPre.getString("image", "");
		Vector<StartImageItem> list = null;
		// Returns null when nothing is stored, and an empty Vector when count is "0". If parsing
		// fails partway through, the items added so far are returned.
		if (strResult != null && !strResult.equals("")) {
			list = new Vector<StartImageItem>();
			try {
				JSONObject json = new JSONObject(strResult);
				if (!json.getString("count").equals("0")) {
					JSONArray jsonarr = json.getJSONArray("sysimage_rows");
					for (int i = 0; i < jsonarr.length(); i++) {
						list.add(new StartImageItem(jsonarr.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 功能描述	保存用户栏目信息
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 * @param info
	 *            栏目信息 列表
	 */
	public static void saveUserColumnInfo(Context context, String info) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				"user_column", Context.MODE_PRIVATE);
		Editor editor = sharedPre.edit();
		editor.putString("column", info);
		editor.commit();
	}

	/**
	 * 功能描述	获取用户栏目信息
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 */
	public static Vector<ColumnInfo> getUserColumnItem(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				"user_column", Context.MODE_PRIVATE);
		String strResult = sharedPre.getString("column", "");
		Vector<ColumnInfo> list = null;
		// Same contract as getStartImage, reading the "column_rows" array from the "user_column"
		// file.
		if (strResult != null && !strResult.equals("")) {
			list = new Vector<ColumnInfo>();
			try {
				JSONObject json = new JSONObject(strResult);
				if (!json.getString("count").equals("0")) {
					JSONArray jsonarr = json.getJSONArray("column_rows");
					for (int i = 0; i < jsonarr.length(); i++) {
						list.add(new ColumnInfo(jsonarr.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}



	/**
	 * 功能描述	保存游览栏目信息
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 * @param info
	 *            栏目信息 列表
	 */
	public static void saveAllColumnInfo(Context context, String info) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				"all_column", Context.MODE_PRIVATE);
		Editor editor = sharedPre.edit();
		editor.putString("column", info);
		editor.commit();
	}

	/**
	 * 功能描述	获取游览栏目信息
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 */
	public static Vector<ColumnInfo> getAllColumnItem(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				"all_column", Context.MODE_PRIVATE);
		String strResult = sharedPre.getString("column", "");
		Vector<ColumnInfo> list = null;
		// Same parsing as getUserColumnItem, but from the separate "all_column" file.
		if (strResult != null && !strResult.equals("")) {
			list = new Vector<ColumnInfo>();
			try {
				JSONObject json = new JSONObject(strResult);
				if (!json.getString("count").equals("0")) {
					JSONArray jsonarr = json.getJSONArray("column_rows");
					for (int i = 0; i < jsonarr.length(); i++) {
						list.add(new ColumnInfo(jsonarr.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}





	/**
	 * 功能描述	保存收藏信息
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 *            链接
	 */
	public static boolean saveCollect(Context context,NewsItem newsItem, String newsUrl) {
		// getCollectJson merges the new item into the stored list. If it hits a JSONException it
		// returns "" and that empty string is stored, which getCollect then reads as no collects.
		// Any other exception makes this return false.
		try{
			String json = getCollectJson(context,newsItem,newsUrl);

			SharedPreferences sharedPre = context.getSharedPreferences(
					"all_collect", Context.MODE_PRIVATE);
			Editor editor = sharedPre.edit();
			editor.putString("collect", json);
			// commit writes synchronously, so the getcollectId call that follows reads the list
			// that was just written.
			editor.commit();
			//刷新收藏id
			NewsListActivity.collectId = getcollectId(context);
			return true;
		}catch(Exception e){
			return false;
		}

	}
	/**
	 * clear passes null here; in SharedPreferences, putString with null removes the key, so
	 * getCollect then returns an empty list.
	 */
	public static void saveCollectinfo(Context context,String json){
		SharedPreferences sharedPre = context.getSharedPreferences(
				"all_collect", Context.MODE_PRIVATE);
		Editor editor = sharedPre.edit();
		editor.putString("collect", json);
		editor.commit();
	}

	/**
	 * 功能描述	保存收藏信息
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 *            saveinfo 保存实体类
	 */
	public static void saveCollect(Context context,Vector<NewsItem>  saveinfo) {
		// A null vector changes nothing. Items are written in order, with count equal to the
		// vector's size, under the "column_rows" key that getCollect reads.
		if (saveinfo != null){

			JSONObject json = new JSONObject();
			JSONArray jsonMembers = new JSONArray();
			try {

				for (NewsItem item : saveinfo) {
					JSONObject channelitem = new JSONObject();
					channelitem.put("id", item.id);
					channelitem.put("title", item.title);
					channelitem.put("summary", item.summary);
					channelitem.put("newsUrl", item.newsUrl);
					channelitem.put("url", item.url);
					channelitem.put("author", item.author);
					channelitem.put("createDate", item.createDate);
					channelitem.put("pk", item.pk);
					jsonMembers.put(channelitem);
				}
				json.put("res", 0);
				json.put("count", saveinfo.size());
				json.put("column_rows", jsonMembers);

			SharedPreferences sharedPre = context.getSharedPreferences(
					"all_collect", Context.MODE_PRIVATE);
			Editor editor = sharedPre.edit();
			editor.putString("collect", json.toString());
			// collectId is refreshed only after this commit. On a JSONException neither the write
			// nor the refresh happens.
			editor.commit();
			//刷新收藏id
			NewsListActivity.collectId = getcollectId(context);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "json \ufffd\ufffd\ufffd\ufffd",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 功能描述	获取收藏信息
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 */
	public static Vector<NewsItem> getCollect(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				"all_collect", Context.MODE_PRIVATE);
		String strResult = sharedPre.getString("collect", "");
		// Unlike the other getters, this never returns null; on no data or a parse failure it
		// returns an empty Vector.
		Vector<NewsItem> list = new Vector<>();
		if (strResult != null && !strResult.equals("")) {
			try {
				JSONObject json = new JSONObject(strResult);
				if (!json.getString("count").equals("0")) {
					JSONArray jsonarr = json.getJSONArray("column_rows");
					for (int i = 0; i < jsonarr.length(); i++) {
						list.add(new NewsItem(jsonarr.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Only the first item whose pk matches is removed. The method returns right after the Vector
	 * is modified and resaved, which avoids continuing the for-each over a changed Vector. Returns
	 * false if no pk matches.
	 */
	public static boolean delcollect(Context context, long pk) {
		 Vector<NewsItem> collect =getCollect(context);
		for(NewsItem item:collect){
			if(item.pk==pk)
		 {
			 collect.remove(item);
			 saveCollect(context, collect);
			 return true;
		 }
		}
		return false;

	}

	/**
	 * 功能描述	获取收藏Id
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 */
	public static HashMap<Integer,Long> getcollectId(Context context) {
		// Keys are list positions and values are pks; stored collects with pk 7 then 3 give {0=7,
		// 1=3}.
		HashMap<Integer,Long>  hm = new HashMap<>();
		Vector<NewsItem> collect =getCollect(context);
		if(collect!=null){
			for(int i =0;i<collect.size();i++){
				hm.put(i,collect.get(i).pk);
			}
		return  hm;
		}
		return  hm;

	}

	/**
	 * 功能描述	获取保存的电话
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 * return  获取存取的电话 ，默认为空字符串
	 */
	public static String getPhone(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				"config", Context.MODE_PRIVATE);
		// Returns "" when setLongInfo has never stored a phone.
		String phone =sharedPre.getString("phone", "");
	return phone;


	}

	/**
	 * 功能描述	设置通讯信息
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 *            phone 电话  token 令牌
	 */
	public static void setLongInfo(Context context,String phone,String token) {
		// Writes only token and phone; getUserId reads an int "id" from the same "config" file.
		SharedPreferences sharedPre = context.getSharedPreferences(
				"config", Context.MODE_PRIVATE);
		Editor editor = sharedPre.edit();
		editor.putString("token",token);
		editor.putString("phone",phone);
		editor.commit();


	}

	/**
	 * 功能描述	获取通讯信息
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 * return  获取存取的userid,默认为0
	 */
	public  static int getUserId(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				"config", Context.MODE_PRIVATE);
		// Defaults to 0 when no id is stored.
		int id = sharedPre.getInt("id",0);
		return id;


	}




	/**
	 * 功能描述	生成收藏信息的json，新收藏排在最前，最多保留约100条
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 * @param news
	 *            要收藏的新闻实体
	 */
	public static String getCollectJson(Context context,NewsItem news, String newsUrl) {
		// Builds the new list: the new item first, then the stored items in their existing order.
		// Example: 5 stored plus 1 new distinct item gives an array of 6 with count 5, and
		// getCollect still reads all 6 because it only compares count with "0" and walks the whole
		// array.
		Vector<NewsItem> list = new Vector<>();
		int count=0;
		JSONObject json = new JSONObject();
		JSONArray jsonMembers = new JSONArray();
		try {
			if(news!=null){

				JSONObject newsitem = new JSONObject();
				newsitem.put("id", news.id);
				newsitem.put("title", news.title);
				newsitem.put("summary", news.summary);
				newsitem.put("newsUrl", news.newsUrl);
				newsitem.put("url", news.url);
				newsitem.put("author", news.author);
				newsitem.put("createDate", news.createDate);
				newsitem.put("pk", news.pk);
				jsonMembers.put(newsitem);
				count=1;
			}
		Vector<NewsItem> saveinfo = getCollect(context);
		if (saveinfo != null)
			for (NewsItem item : saveinfo) {
				// A stored item is skipped only when news is non-null and both its title and id
				// match, so re-collecting the same story moves it to the front instead of
				// duplicating it.
				if( news==null||!news.title.equals(item.title)||news.id!=item.id){
					// The length check comes before each put, so the array stops growing once it
					// holds 101 entries.
					if(jsonMembers.length()>100){
						break;
					}

					JSONObject newsitem = new JSONObject();
					newsitem.put("id", item.id);
					newsitem.put("title", item.title);
					newsitem.put("summary", item.summary);
					newsitem.put("newsUrl", item.newsUrl);
					newsitem.put("url", item.url);
					newsitem.put("author", item.author);
					newsitem.put("createDate", item.createDate);
					newsitem.put("pk", item.pk);
					jsonMembers.put(newsitem);
				}

			}
			json.put("res", 0);
			// count is the size of the old stored list, or 1 or 0 from the new item when nothing
			// was stored.
			json.put("count", saveinfo.size()==0?(count):(saveinfo.size()));
			json.put("column_rows", jsonMembers);


			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, "json \ufffd\ufffd\ufffd\ufffd",
					Toast.LENGTH_SHORT).show();
		}
		return "";

	}

	/**
	 * 功能描述	保存点击信息
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 * @param newsid
	 *            被点击的新闻id
	 */
	public static void saveClickItem(Context context, String newsid) {
		// Wrapping each id as "-id-" keeps the duplicate check exact: id 12 is not found inside
		// "-112-". Null or empty ids and already-recorded ids cause an early return with no write.
		String clickinfo=getClickItem(context);
		if(newsid==null||newsid.equals("")||clickinfo.indexOf("-"+newsid+"-")!=-1)
			return;
		String str = "-" + newsid+"-";
		if(clickinfo==null||clickinfo.equals("null")||clickinfo.equals("")){
			clickinfo=str;
		}else{
			clickinfo=str+","+clickinfo;
		}
			// Once the string reaches 10000 characters it is roughly halved, and because the
			// newest ids come first the newest half is kept.
			if(clickinfo.length()>=10000){
				clickinfo=checkString(clickinfo);
			}
			SharedPreferences sharedPre = context.getSharedPreferences(
						"user_click", Context.MODE_PRIVATE);
				Editor editor = sharedPre.edit();
				editor.putString("click", clickinfo);
				editor.commit();

	}

	/**
	 * 从中间向前找到逗号处截断，保留较新的前半部分点击记录
	 */
	public static String checkString(String str) {
		// Starts at the midpoint and walks left until the character before i is a comma, stopping
		// at length/4, then returns everything before that comma. Example: "-5-,-4-,-3-" (length
		// 11) starts at i=5, moves to i=4 where index 3 is ',', and returns "-5-".
		int i =str.length()/2;
		while (!str.substring(i-1, i).equals(",")&&i>0&&i>=str.length()/4){
			i--;
		}
		return str.substring(0,i-1);
	}

	/**
	 * 功能描述 清空点击item
	 * * @param context
	 *            获取设置数据的上下文对象
			*/
	public static void clearClickItem(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				"user_click", Context.MODE_PRIVATE);
		Editor editor = sharedPre.edit();
		// Putting null removes the key, so getClickItem falls back to "".
		editor.putString("click", null);
		editor.commit();

	}

	public static String getClickItem(Context context) {
		SharedPreferences sharedPre = context.getSharedPreferences(
				"user_click", Context.MODE_PRIVATE);
		String click = sharedPre.getString("click", "");
		return click;
	}

	/**
	 * 功能描述	生成栏目信息的json
	 *
	 * @param context
	 *            获取设置数据的上下文对象
	 * @param list
	 *            栏目信息列表
	 */
	public static String getJson(Context context,Vector<ColumnInfo> list) {
		// A null list gives "". Each column keeps only id, title and pk, the same shape
		// getUserColumnItem and getAllColumnItem parse back.
		if(list==null){
			return "";
		}
		JSONObject json = new JSONObject();
		JSONArray jsonMembers = new JSONArray();
		try {

			for (ColumnInfo item : list) {
					JSONObject channelitem = new JSONObject();
					channelitem.put("id", item.id);
					channelitem.put("title", item.title);
					channelitem.put("pk", item.pk);
					jsonMembers.put(channelitem);
				}
				json.put("res", 0);
				json.put("count", list.size());
				json.put("column_rows", jsonMembers);


		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, "json ",
					Toast.LENGTH_SHORT).show();
			return "";
		}

		return json.toString();

	}
	/**
	 * 清空数据信息
	 * @param context
	 */
	public static void clear(Context context) {
		// Only collects and clicks are removed; login, push, column and config data are kept, and
		// NewsListActivity.collectId is not refreshed here.
		saveCollectinfo(context,null);
		clearClickItem(context);
	}
}
