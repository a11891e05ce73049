/*
 * Shows a page from the launching intent's "url" extra in an embedded WebView with zoom and
 * JavaScript, along with a progress bar and a loading overlay. Without a network connection only
 * the error text is made visible, and nothing else is wired, not even the back button.
 * WebViewClientEmb shows the loading views when a link is followed inside the WebView and hides
 * them when progress reaches 100 or the page finishes. The back button steps back through WebView
 * history before it closes the screen.
 */
package com.lantarix.car.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantarix.car.R;
import com.lantarix.car.tool.Tools;

public class AuthorActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
	WebSettings webSettings;// WebSettings设置类
	WebView webview; // 内置浏览器
	public LinearLayout webviewload;
	public ProgressBar webview_progressbar;
	private TextView neterror;
	String authorUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.author);
		Intent intent = getIntent();
		authorUrl = intent.getStringExtra("url");
		initView();
	}

	public void initView() {
		neterror = (TextView) findViewById(R.id.neterror);
		// 判断是否有网
		if (!Tools.isNetworkConnected(AuthorActivity.this)) {
			neterror.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.back).setOnClickListener(this);
			webview_progressbar = (ProgressBar) findViewById(R.id.loadProgressBar);
			webviewload = (LinearLayout) findViewById(R.id.webviewload);
			webview = (WebView) findViewById(R.id.news_webview);
			webSettings = webview.getSettings();
			// 设置可以支持缩放
			webSettings.setSupportZoom(true);
			webSettings.setJavaScriptEnabled(true);
			// 1024 * 102 gives a cache limit of 104448 bytes.
			webSettings.setAppCacheMaxSize(1024 * 102);
			final WebViewClientEmb client = new WebViewClientEmb();
			webview.setWebViewClient(client);
			// the load progress reaches only a WebChromeClient
			webview.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					client.onProgressChanged(view, progress);
				}
			});
			webview.getSettings().setBuiltInZoomControls(true);
			webview.setOnTouchListener(this);
			// Without a url extra the WebView stays empty.
			if (authorUrl != null) {
				webview.loadUrl(authorUrl);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the WebView, so its own scrolling and zoom keep
		// working.
		return false;
	}

	public class WebViewClientEmb extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (webview_progressbar != null) {
				webview_progressbar.setVisibility(View.VISIBLE);
			}
			webviewload.setVisibility(View.VISIBLE);
			// The link is loaded in this same WebView, and returning true keeps it from being
			// handed to another app.
			view.loadUrl(url);
			return true;
		}

		public void onProgressChanged(WebView view, int progress) {
			webview_progressbar.setProgress(progress * 100);
			// At 100 the load is complete, so both loading views are hidden; onPageFinished hides
			// them as well.
			if (progress == 100) {
				webview_progressbar.setVisibility(View.GONE);
				webviewload.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webview_progressbar.setVisibility(View.GONE);
			webviewload.setVisibility(View.GONE);
			// Here neterror has been found in initView, and hiding it clears any error text once a
			// page has loaded.
			if (neterror != null) {
				neterror.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			// Back first walks the WebView's history, and only an empty history closes the
			// activity.
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
				// The transition is applied after finish so the closing screen uses these
				// animations.
				overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
			}
		}
	}

}
