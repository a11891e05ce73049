/*
 * Static helpers whose only shared state is a precompiled email pattern: a device id lookup, a
 * clipboard copy, a connectivity check and email validation.
 */
package com.lantarix.car.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.regex.Pattern;

public class Tools {
	/**
	 * Anchored at both ends; it needs word characters, dots, plus or minus before the @, then at
	 * least two dot-separated labels, so a domain with no dot is rejected.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 设备标识：IMEI，无权限读取时用 ANDROID_ID
	 */
	public static String getImei(Context context) {
		String imei = null;
		// Without the phone-state permission this throws SecurityException, which is swallowed so
		// the ANDROID_ID fallback runs.
		try {
			imei = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
		}
		if (imei == null) {
			imei = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		// Never returns null: when neither value is available the result is an empty string.
		return imei == null ? "" : imei;
	}

	/**
	 * 复制文字到剪贴板
	 */
	public static void copy(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip gets a null label and carries only the text.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * 判断是否有可用网络
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 检查邮箱格式
	 */
	public static boolean isCheckEmail(String email) {
		// matches() requires the whole string to fit the pattern; a null email throws
		// NullPointerException.
		return EMAIL.matcher(email).matches();
	}
}
