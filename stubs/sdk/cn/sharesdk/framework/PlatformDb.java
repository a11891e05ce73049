/*
 * Stand-in for the share/sign-in SDK's stored account of one platform: reads the stand-in's own
 * settings (keys userId, userName, userIcon); empty when nobody signed in.
 */
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {
	private final SharedPreferences settings;

	PlatformDb(SharedPreferences settings) {
		this.settings = settings;
	}

	public String getUserId() {
		return settings.getString("userId", "");
	}

	public String getUserName() {
		return settings.getString("userName", "");
	}

	public String getUserIcon() {
		return settings.getString("userIcon", "");
	}
}
