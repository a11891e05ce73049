/*
 * Wraps Apache DefaultHttpClient to send form, JSON or query-string requests and return the body
 * only on status 200. Every call creates a new client and attaches the remembered session cookie
 * if there is one. After executing, it calls saveSession, so the static sessionId and sessionName
 * track the latest response. register and login build on doPost and read a JSON reply whose res
 * field is "0" on success, then store the user through UserInfo.
 */
package com.lantarix.car.httputil;

import android.content.Context;

import com.lantarix.car.tool.Tools;
import com.lantarix.car.tool.UserInfo;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * Static and process-wide. It stays null until some response carries a cookie whose name
	 * contains sessionid, and from then on it is replayed on every request.
	 */
	static String sessionId = null;
	static String sessionName = null;

	/**
	 * 保存session
	 */

	private static void saveSession(DefaultHttpClient client) {

		try {
			CookieStore mCookieStore = client.getCookieStore();

			List<Cookie> cookies = mCookieStore.getCookies();

			// Keeps the first cookie whose lowercased name contains sessionid, such as JSESSIONID,
			// and stops. If none matches, the earlier session is kept rather than cleared, and any
			// error is swallowed.
			for (int i = 0; i < cookies.size(); i++) {
				if (cookies.get(i).getName().toLowerCase().contains("sessionid")) {
					sessionId = cookies.get(i).getValue();
					sessionName = cookies.get(i).getName();
					return;
				}
			}
		} catch (Throwable e) {
		}

	}

	public static String getUrl(String u) {
		String url = u;
		if (u == null || !u.startsWith("http://")) {
			url = Config.HTTPHOST + u;
		}
		return url;
	}

	public static String doPost(String url, Map<String, String> params) throws IllegalStateException, IOException {
		if (url.indexOf("http://") < 0) {
			url = getUrl(url);
		}
		String strResult = "";

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		if (null != sessionId) {
			// The cookie is set by hand because each call's new client starts with an empty cookie
			// store.
			post.setHeader("Cookie", sessionName + "=" + sessionId);
		}
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				postData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postData, "UTF-8");
		post.setEntity(entity);
		HttpResponse response = httpClient.execute(post);
		// saveSession runs before the status check, so a non-200 response can still replace the
		// stored session.
		saveSession(httpClient);

		// A status other than 200 yields an empty string, while network errors still propagate as
		// IOException.
		if (response.getStatusLine().getStatusCode() == 200) {
			strResult = EntityUtils.toString(response.getEntity());
		}
		return strResult;

	}

	/**
	 * Works like doPost but sends jobj as a UTF-8 JSON body, and uses url as given without getUrl.
	 */
	public static String postJSONObject(String url, JSONObject jobj) throws Exception {
		String strResult = "";

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		if (null != sessionId) {
			post.setHeader("Cookie", sessionName + "=" + sessionId);
		}
		StringEntity entity = new StringEntity(jobj.toString(), "UTF-8");
		entity.setContentType("application/json; charset=UTF-8");
		post.setEntity(entity);
		HttpResponse response = httpClient.execute(post);
		saveSession(httpClient);
		if (response.getStatusLine().getStatusCode() == 200) {
			strResult = EntityUtils.toString(response.getEntity());
		}
		return strResult;

	}

	/**
	 * Routes through doPost, so it sends a form POST. Illegal-state and I/O errors are printed and
	 * become an empty string.
	 */
	public static String doGet(String url, Map<String, String> params) {
		try {
			return doPost(url, params);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * Builds a GET query in which the first pair starts with ?, or with & if url already has a
	 * query, and later pairs start with &. For example, /a?x=1 with {p=2} gives /a?x=1&p=2. Only
	 * values are encoded, with the platform default encoding. The result is null on a non-200
	 * status or an I/O error.
	 */
	public static String login(String url, Map<String, String> params) {
		if (url.indexOf("http://") < 0) {
			url = getUrl(url);
		}
		String strResult = null;
		StringBuffer strb = new StringBuffer();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (strb.length() == 0) {
					if (url.indexOf("?") >= 0) {
						strb.append('&');
					} else {
						strb.append('?');
					}
				} else {
					strb.append('&');
				}
				strb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()));
			}
		}
		String uriAPI = url + strb.toString();
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(uriAPI);
		if (null != sessionId) {
			httpGet.setHeader("Cookie", sessionName + "=" + sessionId);
		}
		try {
			HttpResponse httpResponse = client.execute(httpGet);
			saveSession(client);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult;
	}

	/**
	 * Uses the same GET flow as login(String, Map), returning null on a non-200 status or a failed
	 * request.
	 */
	public static String updateapp(String url, Map<String, String> params) {
		if (url.indexOf("http://") < 0) {
			url = getUrl(url);
		}
		String strResult = null;
		StringBuffer strb = new StringBuffer();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (strb.length() == 0) {
					if (url.indexOf("?") >= 0) {
						strb.append('&');
					} else {
						strb.append('?');
					}
				} else {
					strb.append('&');
				}
				strb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()));
			}
		}
		String uriAPI = url + strb.toString();
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(uriAPI);
		if (null != sessionId) {
			httpGet.setHeader("Cookie", sessionName + "=" + sessionId);
		}
		try {
			HttpResponse httpResponse = client.execute(httpGet);
			saveSession(client);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult;
	}

	/**
	 * Uses the same query building but returns the raw body bytes, and url is used without host
	 * prefixing.
	 */
	public static byte[] doGetBytes(String url, Map<String, String> params) {
		byte[] strResult = null;
		StringBuffer strb = new StringBuffer();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (strb.length() == 0) {
					if (url.indexOf("?") >= 0) {
						strb.append('&');
					} else {
						strb.append('?');
					}
				} else {
					strb.append('&');
				}
				strb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()));
			}
		}
		String uriAPI = url + strb.toString();
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(uriAPI);
		if (null != sessionId) {
			httpGet.setHeader("Cookie", sessionName + "=" + sessionId);
		}
		try {
			HttpResponse httpResponse = client.execute(httpGet);
			saveSession(client);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toByteArray(httpResponse.getEntity());

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult;
	}

	public static String register(Context context, String id, String username, String headImg, String pushMode,
			String pwd, int logintype) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// Third-party ids are namespaced: WEIBO_LOGIN with id 123 sends weibo123, and that
			// prefixed id is also what gets saved locally.
			if (logintype == Config.WEIBO_LOGIN) {
				id = "weibo" + id;
			} else if (logintype == Config.WEIXIN_LOGIN) {
				id = "weixin" + id;
			}
			params.put("id", id);
			params.put("username", username);
			params.put("headImg", headImg);
			params.put("pushMode", pushMode);
			if (logintype == 3) {
				params.put("password", pwd);
			}
			params.put("imei", Tools.getImei(context));
			params.put("type", logintype + "");
			// On a non-200 status doPost returns "", which makes the JSONObject constructor throw
			// JSONException. That exception is caught below, so the method returns "".
			String str = doPost(Config.REGISTER, params);
			JSONObject json = new JSONObject(str);
			String msg = json.getString("res");
			// When res is "0", the server's id and the submitted profile are saved and "0" is
			// returned. Otherwise the server's msg text is returned.
			if (msg.equals("0")) {
				String uid = json.getString("id");
				UserInfo.savelogininfo(context, uid, id, username, headImg);
			} else {
				msg = json.getString("msg");
			}
			return msg;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * An empty reply returns "", any caught failure returns "1", and success returns "0". On
	 * success the response id fills both id arguments of savelogininfo.
	 */
	public static String login(Context context, Map<String, String> params) {
		String msg = "";
		try {
			String str = doPost(Config.LOGIN, params);
			if (str != null && !str.equals("")) {
				JSONObject json = new JSONObject(str);
				String res = json.getString("res");
				if (res.equals("0")) {
					// 登录成功，保存用户信息
					UserInfo.savelogininfo(context, json.getString("id"), json.getString("id"),
							json.getString("username"), json.getString("headImg"));
					msg = res;
				} else {
					msg = json.getString("msg");
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			msg = "1";
		} catch (IOException e) {
			e.printStackTrace();
			msg = "1";
		} catch (JSONException e) {
			e.printStackTrace();
			msg = "1";
		}
		return msg;
	}

}
