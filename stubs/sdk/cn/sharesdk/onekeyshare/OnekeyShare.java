/*
 * Stand-in for the SDK's one-key share panel (the SDK is not served by any registry): show()
 * hands the title, text and url that the app set to Android's own share chooser.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private String title;
	private String text;
	private String url;

	public void setTitleUrl(String titleUrl) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * This stub drops the callback, so no share result ever reaches it, unlike the SDK, which
	 * reports the outcome through it.
	 */
	public void setCallback(PlatformActionListener callback) {
	}

	public void setOnShareButtonClickListener(PlatformListFakeActivity.OnShareButtonClickListener listener) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
		context.startActivity(Intent.createChooser(send, title));
	}
}
