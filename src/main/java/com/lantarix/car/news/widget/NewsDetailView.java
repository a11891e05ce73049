/*
 * Renders a news detail: title, update time, author, an optional screen-wide thumbnail, the HTML
 * body in a WebView, and a list of related-news links. set fills these from a NewsDetail and hides
 * the time and author when they are empty. The WebView exposes this object to page script as
 * MyApp, so the page can open a video in WebVideoActivity. When the view is detached, it asks the
 * page to stop media.
 */
package com.lantarix.car.news.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.a.ae;
import com.lantarix.car.R;
import com.lantarix.car.WebVideoActivity;
import com.lantarix.car.news.model.NewsDetail;

import java.text.SimpleDateFormat;
import java.util.Date;

import platform.app.base.AbstractActivity;
import platform.app.base.widget.BaseNavigationView;
import platform.app.news.model.RelatedNews;
import platform.app.news.widget.NewsDetailAdapter;
import platform.app.util.DensityUtil;
import platform.core.locator.ComponentLocator;

public class NewsDetailView extends NewsDetailAdapter<NewsDetail> {
	WebView webView;
	BaseNavigationView navigation;
	LinearLayout linearLayout;
	TextView tvTitle;
	TextView tvTime;
	TextView tvAuthor;
	ImageView ivThumb;
	LinearLayout aboutReadLayout;
	/**
	 * Formats update times as year-month-day hours:minutes, using the default locale and time
	 * zone.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	Context mContext;
	Fragment mFragment;
	public NewsDetailView(Context context) {
		super(context);
		mContext = context;
	}

	public NewsDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	public NewsDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void initViews() {
		navigation = (BaseNavigationView)findViewById(R.id.navigation_newstailview);

		linearLayout = (LinearLayout)findViewById(R.id.ll_newsdetail);
		aboutReadLayout = (LinearLayout)findViewById(R.id.ll_aboutread);
		ivThumb = (ImageView)findViewById(R.id.iv_thumb);
		int screenWidth = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(); // 屏幕宽度
		// Division happens first in integers: a 1080 px screen gives 1080 / 3 * 2 = 720, while a
		// 1000 px screen gives 333 * 2 = 666.
		int height = screenWidth / 3 * 2; // 宽度为屏幕宽度，高度根据图片比例获取
		ivThumb.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
				height));
		tvTitle = (TextView)findViewById(R.id.tv_title_newsdetail);
		tvTime = (TextView)findViewById(R.id.tv_time);
		tvAuthor = (TextView)findViewById(R.id.tv_author);
		webView = (WebView)findViewById(R.id.web_view);
		// 设置Web视图
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.requestFocus();
		webView.setBackgroundColor(getResources().getColor(R.color.transparent));
		// Only methods annotated with @JavascriptInterface, here openWebVideoActivity, are
		// callable from page script through MyApp.
		webView.addJavascriptInterface(this, "MyApp"); // 页面调用JS方法供新闻详情页播放视频全屏显示
	}

	@Override
	public TextView titleView() {
		return tvTitle;
	}

	@Override
	public int layoutResourceId() {
		return R.layout.widget_news_details_view;
	}

	@Override
	public void set(@NonNull NewsDetail data) {
		super.set(data);
		tvTitle.setText(data.getTitle());
		// updateTime holds seconds and must be numeric for Long.parseLong; multiplying by 1000
		// gives the milliseconds that Date expects.
		if (!TextUtils.isEmpty(data.updateTime)) {// 发布时间
			tvTime.setText("最后更新于 "
					+ simpleDateFormat.format(new Date(Long
							.parseLong(data.updateTime) * 1000)));
		} else {
			tvTime.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(data.author)) {// 作者
			tvAuthor.setText(data.author);
		} else {
			tvAuthor.setVisibility(View.GONE);
		}
		// With a thumbnail URL, the image view is shown and the def_thumb drawable is passed to
		// the loader calls. Without one, the navigation bar is shown instead.
		if (!TextUtils.isEmpty(data.thumbUrl)) {

			ivThumb.setVisibility(View.VISIBLE);
			ae.a(getContext()).a(data.thumbUrl).a(R.drawable.def_thumb)
					.b(R.drawable.def_thumb).a(ivThumb);
		} else {
			navigation.setVisibility(View.VISIBLE);
		}

		addRelevant(data);
		webView.setVisibility(View.VISIBLE);
		// Wraps the body in a minimal HTML page whose stylesheet only sets the #f6f6f6 background.
		String WEBVIEW_CSS = "<html><head><style type=\"text/css\">html {background: #f6f6f6;}</style></head><body>"
				+ data.content + "</body></html>";
		// 数据传递
		String mime = "text/html; charset=UTF-8";
		String encoding = "";
		// A null base URL leaves relative paths inside the content without a base to resolve
		// against.
		webView.loadDataWithBaseURL(null, WEBVIEW_CSS, mime, encoding, null);
		// 刷新操作
		webView.reload();
	}

	/**
	 *  阅读更多的相关链接
	 */
	private void addRelevant(@NonNull NewsDetail data) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels, 20 px above each link and each divider, while the divider height
		// is 0.8 dp converted to pixels.
		params.setMargins(0, 20, 0, 0);
		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(mContext,0.8f));

		lineLayoutParams.setMargins(0,20,0,0);
		// relatedNews must be non-null, and an empty list leaves the section's visibility
		// unchanged. Each item appends two children, a link and a divider, so three items add six
		// views.
		if (data.relatedNews.size() > 0) {
			aboutReadLayout.setVisibility(View.VISIBLE);
			for (RelatedNews te : data.relatedNews) {
				TextView textView = new TextView(mContext);
				textView.setTextSize(14);
				textView.setText(te.title);
				textView.setTextColor(getResources().getColor(R.color.deepness_relative_text));
				textView.setOnClickListener(new RelatedNewsClickListener(this,te));

				View lineView = new View(mContext);
				lineView.setBackgroundColor(getResources().getColor(R.color.line_color));

				aboutReadLayout.addView(textView, params);
				aboutReadLayout.addView(lineView,lineLayoutParams);
			}

		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Calls the page's stopMedia function when the view leaves the window, asking the page to
		// stop its playback.
		webView.loadUrl("javascript:stopMedia()");
	}

	/**
	 * Called from page script on a WebView background thread, not the UI thread. It takes the
	 * activity registered in ComponentLocator and starts WebVideoActivity with the url under the
	 * extra key webvideo.
	 */
	@JavascriptInterface
	public  void openWebVideoActivity(String url) {

		Bundle bundle = new Bundle();
		bundle.putString("webvideo", url);

		Activity activity = ComponentLocator.getInstance()
				.get(AbstractActivity.class);
		Intent intent = new Intent(activity,WebVideoActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	public void setmFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}
}
