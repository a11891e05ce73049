/*
 * Empty subclass of the Umeng WeChat callback activity, so all of its behavior is inherited.
 */
package com.lantarix.car.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
