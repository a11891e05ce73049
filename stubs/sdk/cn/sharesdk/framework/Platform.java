/*
 * Stand-in for the share/sign-in SDK's Platform (the SDK is not served by any registry). It is a
 * sign-in service: it does not talk to any provider. Its user data (getDb) comes from this
 * stand-in's own settings file, named after the platform.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class Platform {
	/** Action code for "fetch user info". */
	public static final int ACTION_USER_INFOR = 8;

	private final Context context;
	private final String name;
	private final int sortId;

	Platform(Context context, String name, int sortId) {
		this.context = context;
		this.name = name;
		this.sortId = sortId;
	}

	public String getName() {
		return name;
	}

	public int getSortId() {
		return sortId;
	}

	public PlatformDb getDb() {
		return new PlatformDb(settings());
	}

	public void removeAccount() {
		settings().edit().clear().commit();
	}

	private SharedPreferences settings() {
		return context.getSharedPreferences("sharesdk_" + name, Context.MODE_PRIVATE);
	}

	/** Share parameters handed to ShareContentCustomizeCallback. */
	public static class ShareParams {
	}
}
