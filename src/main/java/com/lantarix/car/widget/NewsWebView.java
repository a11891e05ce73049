/*
 * WebView subclass that adds nothing beyond the constructor used for XML inflation, so it can be
 * named in layouts.
 */
package com.lantarix.car.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 新闻详情的正文 WebView
 */
public class NewsWebView extends WebView {
	public NewsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
