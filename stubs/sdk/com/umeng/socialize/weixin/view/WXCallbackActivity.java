/* Stand-in for the social SDK's WeChat callback screen (not served by any registry): a plain Activity. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
