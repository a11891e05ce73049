/*
 * Shows one news article in a WebView, opened either from the in-app list (type MAIN) or from a
 * push (any other type value). The article lives in the static newsitem. On the list path a caller
 * sets it before launch through setNewsitem. On the push path initData fetches it on the shared
 * pool, and handler message 1 then builds the views and loads the page. initView must run before
 * initwebView because initView creates the WebView. The screen also offers commenting, collecting,
 * sharing, a scroll-to-top button and a rightward swipe to close. Leaving a push-opened screen
 * starts Welcome unless the intent's "start" extra is true.
 */
package com.lantarix.car.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;

import com.lantarix.car.MainActivity;
import com.lantarix.car.R;
import com.lantarix.car.Welcome;
import com.lantarix.car.httputil.Config;
import com.lantarix.car.json.NewsItem;
import com.lantarix.car.tool.SystemTools;
import com.lantarix.car.tool.Tools;
import com.lantarix.car.tool.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class PushNewsDetailsActivity extends Activity implements View.OnClickListener,
View.OnTouchListener {
	/**
	 * Values of the "type" intent extra: MAIN selects the list path in init and activityfinish,
	 * and any other value, such as JPUSH, selects the push path.
	 */
	public static final String JPUSH = "jpush";
	public static final String MAIN = "main";
	public Context context;
	private WebSettings webSettings;
	public LinearLayout webviewload;
	public ProgressBar webview_progressbar;
	private TextView neterror;
	public String newsUrl;// 加载的链接 從推送
	private long newsid;// 从列表
	public String title;
	public String summary;

	public TextView commentView;
	private ImageView collectView;
	public TextView textViewline;
	private boolean isCollect;
	/**
	 * Static, so it is shared by every instance and by callers of setNewsitem; initView,
	 * iscollect, oneKeyShare and the comment button read it, and initData overwrites it from a
	 * pool thread.
	 */
	private static NewsItem newsitem;
	public String imgUrl;// 分享的圖片URL
	public String authorUrl = "";
	public String type;
	int index = 1;
	public int font_index = 1;
	/**
	 * Runs on the main thread and receives what the pool tasks post: 1 after a push fetch, 2 after
	 * a list refresh, 3 with HTML text to show.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// A null item means the push fetch found nothing, so the screen closes, first
				// opening MainActivity when the app is in the foreground.
				if (newsitem == null) {
					if (!SystemTools.isApplicationBroughtToBackground(PushNewsDetailsActivity.this)) {
						// 程序在前台时打开主界面
						Intent intent = new Intent(context, MainActivity.class);
						startActivity(intent);
					}
					finish();
				} else {
					newsUrl = newsitem.url;
					if(newsUrl == null || newsUrl.equals("")){
						newsUrl = newsitem.url;
					}
					title = newsitem.title;
					summary = newsitem.summary;
					// Without a url the screen closes rather than loading anything.
					if (newsUrl != null) {
						initView();
						initwebView();
					}else{
						finish();
					}
				}
			} else if (msg.what == 2) {
				// Message 2 is only sent after a non-null fetch, so newsitem is set here.
				commentView.setText(newsitem.commentCount
						+ getResources().getString(R.string.comment_text));
			} else if (msg.what == 3) {
				// With null base and history URLs the WebView treats the HTML as loaded from
				// about:blank.
				webview.loadDataWithBaseURL(null, (String) msg.obj, "text/html; charset=UTF-8", null, null);
			}
		};
	};
	WebView webview;

	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushdetails);

		// A restored instance closes at once, so no state is ever rebuilt from the Bundle.
		if (savedInstanceState != null) {
			finish();
		} else {
			context = this;
			type = getIntent().getStringExtra("type");
			// Looked up before init so the page client can update it once loading starts.
			webview_progressbar = (ProgressBar) findViewById(R.id.loadProgressBar);
			init();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void init() {
		// type must be non-null; an intent without a "type" extra throws here.
		if (type.equals(MAIN)) {
			newsUrl = getIntent().getStringExtra("url");
			title = getIntent().getStringExtra("title");
			summary = getIntent().getStringExtra("summary");
			// Defaults to 0 when the extra is absent, and initData then fetches the id "0".
			newsid = getIntent().getLongExtra("pk", 0);
			if (newsitem != null) {
				authorUrl = newsitem.authorUrl == null ? "" : newsitem.authorUrl;
			}
			initView();
			// initView closes the screen when there is no news to show
			if (isFinishing())
				return;
			if (Tools.isNetworkConnected(PushNewsDetailsActivity.this)) {
				initwebView();
				// false means the fetch only refreshes the comment count through message 2; the
				// page itself comes from the url extra loaded just before.
				initData(newsid + "", false);
			}else{
				// Offline, only the error text shows; onPageFinished hides it once a page does
				// load.
				neterror = (TextView) findViewById(R.id.neterror);
				neterror.setVisibility(View.VISIBLE);
			}
		} else {
			if (Tools.isNetworkConnected(PushNewsDetailsActivity.this)) {
				// The push path reads the id as the String extra "newsid", not the long "pk", and
				// views are only built once message 1 arrives.
				String newsid = getIntent().getStringExtra("newsid");
				initData(newsid, true);
			}else{
				neterror = (TextView) findViewById(R.id.neterror);
				neterror.setVisibility(View.VISIBLE);
			}
		}

	}

	public void initView() {

		if (newsitem == null) {
			Toast.makeText(context, "信息错误", Toast.LENGTH_LONG).show();
			finish();
		} else {
			findViewById(R.id.back_top).setOnClickListener(this);
			collectView = (ImageView) findViewById(R.id.collect);
			collectView.setOnClickListener(this);
			// The heart shows red when newsitem.pk is among the values of
			// NewsListActivity.collectId.
			if (iscollect()) {
				isCollect = true;
				collectView.setBackgroundResource(R.drawable.button_heart_red);
			} else {
				isCollect = false;
				collectView.setBackgroundResource(R.drawable.detail_collect);
			}

			webviewload = (LinearLayout) findViewById(R.id.webviewload);
			webviewload.setOnClickListener(this);
			findViewById(R.id.commentlayout).setOnClickListener(this);
			commentView = (TextView) findViewById(R.id.commentcount);
			commentView.setText(""
					+ newsitem.commentCount
					+ getResources()
							.getString(R.string.comment_text));

			textViewline = (TextView) findViewById(R.id.textViewline);
			findViewById(R.id.backbut).setOnClickListener(this);

			webview = (WebView) findViewById(R.id.news_webview);
			webview.setVerticalScrollBarEnabled(true);
			webview.setHorizontalScrollBarEnabled(false);
			webSettings = webview.getSettings();
			// Pages always load from the network, though the app cache is still enabled at
			// Config.filename.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setJavaScriptEnabled(true);// 很重要，设置可以使用js
			webSettings.setAppCachePath(Config.filename);
			webSettings.setAppCacheEnabled(true);
			final WebViewClientEmb client = new WebViewClientEmb();
			webview.setWebViewClient(client);
			// the load progress reaches only a WebChromeClient
			webview.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {
					client.onProgressChanged(view, newProgress);
				}
			});

			// onTouch returns false, so the WebView still scrolls and handles its own touches.
			webview.setOnTouchListener(this);

			findViewById(R.id.share).setOnClickListener(this);
		}
	}

	public void initwebView() {

		if (newsUrl != null) {
			// A relative path is made absolute against the news site and gets "?fromApp=1"
			// appended; a value already starting with "http" loads unchanged, so a second call
			// does not prefix it twice.
			if (!newsUrl.startsWith("http")) {
				newsUrl = "http://news.example" + newsUrl + "?fromApp=1";
			}

		} else {
			// Without a url the item's picbaseurl is loaded instead.
			newsUrl = newsitem.picbaseurl;
		}
		webview.loadUrl(newsUrl);
	}

	/**
	 * Reloads newsUrl only when online; offline the call does nothing.
	 */
	public void refurbishNews() {
		if (Tools.isNetworkConnected(PushNewsDetailsActivity.this)) {
			initwebView();
		}
	}

	/**
	 * 加載新聞内容
	 * 
	 * @param newsid
	 */
	public void loadNewsContent1(final String newsid) {

		// The Thread object is only used as a Runnable; the pool runs it on one of its own
		// threads, and the text comes back through message 3.
		TabhostActivity.getExecutor().submit(new Thread() {

			public void run() {
				Message msg = new Message();
				msg.obj = NewsItem.getContent(newsid);
				msg.what = 3;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 加載新聞
	 * @param newsid
	 */
	public void initData(final String newsid, final boolean index) {
		
		// The fetch runs on the shared pool, and the handler brings the result back to the UI
		// thread. On the push path message 1 also handles a missing item; on the list path a
		// missing item keeps the one shown.
		TabhostActivity.getExecutor().submit(new Thread() {

			public void run() {
				// Runs on the pool thread; the result can be null, which each branch below
				// handles.
				NewsItem item = NewsItem.getNewsItem(newsid);
				if (index) {
					newsitem = item;
					handler.sendEmptyMessage(1);
				} else if (item != null) {
					newsitem = item;
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	/**
	 * Only a true result from UserInfo.saveCollect turns the heart red and sets isCollect; on
	 * failure the state is left as it was and an error toast shows.
	 */
	public void collect() {
		if (UserInfo.saveCollect(PushNewsDetailsActivity.this, getNewsitem(), newsUrl)) {
			Toast.makeText(PushNewsDetailsActivity.this,
					 getResources().getString(R.string.collect_success), Toast.LENGTH_SHORT)
					.show();
			isCollect = true;
			collectView.setBackgroundResource(R.drawable.button_heart_red);
		} else {
			Toast.makeText(PushNewsDetailsActivity.this,  getResources().getString(R.string.collect_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * False when no item is loaded or collectId is null; otherwise true when any map value equals
	 * newsitem.pk.
	 */
	public boolean iscollect() {

		return newsitem != null ? NewsListActivity.collectId != null
				&& NewsListActivity.collectId.containsValue(newsitem.pk) : false;
	}

	public static NewsItem getNewsitem() {
		return newsitem;
	}

	public static void setNewsitem(NewsItem newsitem) {
		PushNewsDetailsActivity.newsitem = newsitem;
	}

	/**
	 * Builds the share dialog from newsitem, which must be non-null. The link is chosen in order:
	 * a shareUrl without "http" gets the site prefix and a trailing "?", one with "http" is
	 * wrapped in the site's other_view page with newsId and sourceUrl, and a null shareUrl falls
	 * back to picbaseurl.
	 */
	public void oneKeyShare() {
		ShareSDK.initSDK(this);
		final OnekeyShare oks = new OnekeyShare();
		// Kept in fields so the button listener below reads the values built here.
		shareTxt = "";
		url = "";
		String shareTitle = getString(R.string.share_app_name);
		if(newsitem.shareUrl != null){
			if(newsitem.shareUrl.indexOf("http") == -1){
				url = "http://news.example"+newsitem.shareUrl+"?";
			}else{
				url = "http://news.example/hunwater/static/news/other_view.html?newsId="+newsitem.pk+"&sourceUrl="+newsitem.shareUrl+"&";
			}
		}else{
			url = newsitem.picbaseurl;
		}
		// A local variable that hides the imgUrl field; null or empty gives the default share
		// icon, and a relative path gets the site prefix.
		String imgUrl = newsitem.imageurl;
		if(imgUrl == null || imgUrl.equals("")){
			imgUrl = "http://news.example/images/share_ico.png";
		}else{
			if(!imgUrl.startsWith("http")){
				imgUrl = "http://news.example"+imgUrl;
			}
		}
		
		// The share text is the page title, or the app's share name when the title is null or
		// empty.
		String summary = title;
		oks.setTitleUrl(url);
		oks.setTitle(shareTitle);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(url);
		// 在微博分享时，你可以指定分享的是一张图片，即使你的分享途径是不带图片的，比如微博等 
		oks.setImageUrl(imgUrl);
		if(summary == null || summary.equals("")){
			summary = shareTitle;
		}
		shareTxt+=summary;
		oks.setText(shareTxt);
		// Only a completed share shows feedback; errors and cancels stay silent.
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
			}
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancel(Platform platform, int i) {
			}
		});
		oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {
			@Override
			public void onClick(View view, List<Object> platforms) {
				// Only the first chosen platform is checked: sort id 2 gets the share text as its
				// title, and sort id 5 gets the link appended to the text.
				if(platforms!=null && platforms.size()>0){
					if(((Platform)platforms.get(0)).getSortId() == 2){
						oks.setTitle(shareTxt);
					}
					if( ((Platform)platforms.get(0)).getSortId() == 5){
						oks.setText(shareTxt+url);
					}
				}
			}
		});

		// 启动分享GUI
		oks.show(this);

	}

	public int shareToWeiXin() {
	
		return 1;
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.backbut:
			activityfinish();
			break;
		// Needs a non-null newsitem, which holds once initView has wired this button.
		case R.id.commentlayout:
			Intent intent = new Intent(PushNewsDetailsActivity.this,
					CommentActivity.class);
			intent.putExtra("newsid", newsitem.pk + "");
			intent.putExtra("commentcount", newsitem.commentCount);
			intent.putExtra("title", newsitem.title);
			intent.putExtra("author", newsitem.author);
			intent.putExtra("authorUrl", newsitem.authorUrl);
			intent.putExtra("time", newsitem.createDate);
			// Request code 1. onActivityResult takes the new count when the result code is
			// Config.RESULT_OK.
			startActivityForResult(intent, 1);
			break;
		case R.id.collect:
			// Uncollecting always clears the flag and icon, even with no item loaded, while
			// collecting depends on collect's result.
			if (!isCollect) {
				collect();
			} else {
				if (newsitem != null) {
					UserInfo.delcollect(context, newsitem.pk);
				}
				isCollect = false;
				collectView.setBackgroundResource(R.drawable.detail_collect);
			}
			break;
		case R.id.share:
			oneKeyShare();
			break;
		case R.id.back_top:
			if(webview != null){
				webview.setScrollY(0);
			}
			break;

		}
	}

	/**
	 * Shows the loading overlay while a page loads and hides it when loading ends; progress
	 * arrives through the chrome client set in initView.
	 */
	public class WebViewClientEmb extends WebViewClient {
		/**
		 * Each link is loaded inside this WebView after showing the overlay; returning true keeps
		 * the WebView from also handling the URL itself.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (webview_progressbar != null)
				webview_progressbar.setVisibility(View.VISIBLE);
			webviewload.setVisibility(View.VISIBLE);
			view.loadUrl(url);
			return true;
		}

		// 判断页面加载过程
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs 0 to 100 and is multiplied by 100, so 45 sets 4500.
			webview_progressbar.setProgress(newProgress * 100);
			// At 100 the overlay hides even if onPageFinished has not run yet.
			if (newProgress == 100) {
				webview_progressbar.setVisibility(View.GONE);
				webviewload.setVisibility(View.GONE);
			}
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webview_progressbar.setVisibility(View.GONE);
			webviewload.setVisibility(View.GONE);
			// neterror is only looked up on the offline paths of init, hence the null check.
			if(neterror != null)
				neterror.setVisibility(View.GONE);
		}

	}

	/**
	 * Records where a touch starts; lifting more than 320 pixels to the right closes the screen,
	 * e.g. down at x=100 and up at x=450 gives 350. Returning false leaves every event to the
	 * WebView.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		switch (evt.getAction()) {
		// 手指压下屏幕
		case MotionEvent.ACTION_DOWN:
			y = evt.getY();
			x = evt.getX();
			break;
		// 手指在屏幕上移动
		case MotionEvent.ACTION_MOVE:
			break;
		// 手指离开屏幕
		case MotionEvent.ACTION_UP:
			if(evt.getX() - x> 320){
				finish();
				overridePendingTransition(R.anim.push_left_out,R.anim.push_left_in);
			}
			break;
		}
		return false;
	}
	
	float y = 0;
	float x = 0;
	/**
	 * Set by oneKeyShare and read later by its share button listener.
	 */
	String shareTxt ="";
	String url ="";
	
	/**
	 * The request code is not checked; on Config.RESULT_OK with data, the "commentcount" extra
	 * replaces the shown count, 0 when the extra is absent.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Config.RESULT_OK && data != null) {
			commentView.setText(data.getLongExtra("commentcount", 0) + getResources().getString(R.string.comment_text));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Back runs activityfinish; other keys are not acted on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			activityfinish();
			break;
		}
		return false;
	}
	
	/**
	 * A push-opened screen without a true "start" extra opens Welcome before closing. Both paths
	 * then finish with the slide animation.
	 */
	public void activityfinish(){
		if(!type.equals(MAIN) && !getIntent().getBooleanExtra("start", false)){
			//跳转welcome
			Intent intent = new Intent(context, Welcome.class);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.push_left_out,R.anim.push_left_in);
	}

}
