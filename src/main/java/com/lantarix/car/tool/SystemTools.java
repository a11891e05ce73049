/*
 * Helpers for throttling refreshes, cutting a date string at its first space and checking whether
 * this app's task is in front. getRefreshtime compares a given timestamp with now and records the
 * current time in MainActivity.refreshTime under the given type key.
 */
package com.lantarix.car.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.lantarix.car.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SystemTools {
	/** 间隔时间 **/
	final static public int REFRESHTIME = 500;

	/**
	 * 判断是否可以刷新(超过间隔返回true并记录刷新时间到map；无记录时只记录时间)
	 * 
	 * 时间控制
	 * 
	 * */
	public static boolean getRefreshtime(String time, String type) {
		boolean resultb = false;
		// The same yyyyMMddHHmmss format, in the default time zone, both parses the given time and
		// formats the value stored.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String data = df.format(new Date());
		if (time != null && !time.equals("")) {
			try {
				// 间隔按经过的秒数算
				if ((new Date().getTime() - df.parse(time).getTime()) / 1000 > REFRESHTIME) {
					resultb = true;
					MainActivity.refreshTime.put(type, data);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			// With no previous time, the current time is stored but false is returned, so the
			// first call for a type never allows a refresh.
			MainActivity.refreshTime.put(type, data);
		}
		return resultb;
	}

	// 参数不为空时返回新闻日期(第一个空格前的部分)，否则返回空字符串
	public static String getTime(String newstime) {
		String time = "";
		if (newstime == null) {
			time = "";
		} else {
			// For example, "abc def" becomes "abc", and a value without a space is returned whole.
			time = newstime.indexOf(" ") != -1 ? newstime.substring(0,
					newstime.indexOf(" ")) : newstime;
		}
		return time;
	}

	public static boolean isApplicationBroughtToBackground(
			final Activity activity) {
		// Returns the result of isTopActivity for the activity's application context, unchanged.
		return isTopActivity(activity.getApplicationContext());
	}

	/**
	 * 判断程序是否在前台运行
	 * 
	 * @param context
	 * @return true=在前台运行
	 */
	public static boolean isTopActivity(Context context) {
		// Looks only at the single topmost running task. Returns true when that task's top
		// activity component string contains this package name.
		String packageName = "com.lantarix.car";
		ActivityManager manager = (ActivityManager) context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		String cmpNameTemp = null;
		if (null != runningTaskInfos) {
			cmpNameTemp = (runningTaskInfos.get(0).topActivity).toString();
		}
		if (null == cmpNameTemp) {
			return false;
		}
		return cmpNameTemp.indexOf(packageName) != -1;
	}
}
