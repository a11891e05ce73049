/*
 * Stand-in for the share/sign-in SDK's entry point (the SDK is not served by any registry):
 * initSDK keeps the application context, getPlatform hands out a Platform stand-in by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Context context;

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	public static Platform getPlatform(String name) {
		return new Platform(context, name, 0);
	}
}
