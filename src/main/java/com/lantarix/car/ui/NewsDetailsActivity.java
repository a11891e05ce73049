/*
 * Shows one news article: the header fields come from a static NewsItem, and the body HTML is
 * fetched in the background and loaded into a NewsWebView. The "type" extra chooses the entry
 * path. For MAIN, the caller must set the item through setNewsitem beforehand, and the URL, title,
 * summary and id are read from the intent. Any other type fetches the item by its "newsid" extra
 * through initData. Worker tasks on TabhostActivity's executor post numbered messages to the
 * handler, which builds the view, refreshes the comment count, loads the body or shows the network
 * error view. The screen also toggles the saved state, opens comments and shares through
 * OnekeyShare.
 */
package com.lantarix.car.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.lantarix.car.widget.NewsWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * An article screen whose data lives in one static NewsItem shared by every instance and written
 * by setNewsitem or initData.
 */
@SuppressLint("NewApi")
public class NewsDetailsActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Only MAIN is ever compared, so any other type value, JPUSH included, takes the push path.
	 */
	public static final String MAIN = "main";
	public static final String JPUSH = "jpush";
	public Context context;
	public String newsUrl;
	public String imgUrl;
	public String title;
	public String summary;
	public String type;
	public LinearLayout webviewload;
	NewsWebView webview;
	private RelativeLayout relativeLayout;
	public TextView textViewline;
	WebSettings webSettings;
	private ImageView collectView;
	private boolean isCollect;
	public TextView commentView;
	private TextView neterror;
	private ScrollView scrollview;
	private long newsid;
	/**
	 * Starts empty and gets an empty string, never null, from the MAIN path when the item has no
	 * author URL.
	 */
	public String authorUrl = "";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details);
		isCollect = false;
		// A restored instance closes immediately instead of rebuilding itself; only a fresh launch
		// runs init.
		if (savedInstanceState != null) {
			finish();
		} else {
			context = this;
			type = getIntent().getStringExtra("type");
			scrollview = (ScrollView) findViewById(R.id.scrollview);
			init();
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void init() {
		if (type.equals(MAIN)) {
			newsUrl = getIntent().getStringExtra("url");
			title = getIntent().getStringExtra("title");
			summary = getIntent().getStringExtra("summary");
			// A missing "pk" extra gives 0. The value becomes the string id for loadNewsContent;
			// for example, 42 becomes "42".
			newsid = getIntent().getLongExtra("pk", 0);
			if (newsitem != null) {
				authorUrl = newsitem.authorUrl == null ? "" : newsitem.authorUrl;
			}
			initView();
			// initView closes the screen when there is no news to show
			if (isFinishing())
				return;

			if (Tools.isNetworkConnected(this)) {
				loadNewsContent(newsid+"");
			} else {
				neterror = (TextView) findViewById(R.id.neterror);
				neterror.setVisibility(View.VISIBLE);
			}
		} else {// jpush
			if (Tools.isNetworkConnected(this)) {
				// This local id shadows the newsid field. Passing true makes message 1 build the
				// view once the item arrives.
				final String newsid = getIntent().getStringExtra("newsid");
				initData(newsid, true);
			} else {
				neterror = (TextView) findViewById(R.id.neterror);
				neterror.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Static, so the last writer wins. An item set for one launch stays in place for the next
	 * launch unless it is replaced.
	 */
	private static NewsItem newsitem;
	int index = 1;
	public int font_index = 1;
	private float bottomY = 0;

	/**
	 * Created while the activity is constructed on the main thread, so messages posted by the
	 * workers are handled on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// With no item, MainActivity is opened only while the app is in the foreground,
				// and this screen always closes.
				if (newsitem == null) {
					if (!SystemTools.isApplicationBroughtToBackground(NewsDetailsActivity.this)) {
						Intent intent = new Intent(context, MainActivity.class);
						startActivity(intent);
					}
					finish();
					return;
				} 
				
				// An empty or null newsUrl falls back to the item's url field.
				newsUrl=newsitem.newsUrl;
				
				if(newsUrl==null||newsUrl.equals("")){
					newsUrl=newsitem.url;
				}
				title=newsitem.title;
				summary=newsitem.summary;

				if (newsUrl != null) { 
					initView();
					loadNewsContent(newsitem.pk+"");
				} else {
					finish();
				}
			} else if (msg.what == 2) {
				// Message 2 comes from initData with index false and carries a refreshed comment
				// count.
				commentView.setText(newsitem.commentCount
						+ getResources().getString(R.string.comment_text));
			}else if(msg.what==3){
				// The article URL serves as both the base and the history URL, so relative links
				// in the HTML resolve against it.
				webview.loadDataWithBaseURL(newsUrl, (String)msg.obj, "text/html", "UTF-8", newsUrl);
				
			}else if(msg.what==5){
				neterror = (TextView) findViewById(R.id.neterror);
				neterror.setVisibility(View.VISIBLE);
			}
		}
	};

	public void initView() {
		// Every caller depends on this guard, because the code below reads newsitem fields
		// directly.
		if (newsitem == null) {
			Toast.makeText(context, "信息错误", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		TextView newstitle = (TextView) findViewById(R.id.news_title);
		newstitle.setText(newsitem.title);

		TextView from = (TextView) findViewById(R.id.news_from);
		from.setText(newsitem.author);
		TextView time = (TextView) findViewById(R.id.news_time);
		// Only the text before the first space is shown; for example, "a b" displays "a". A value
		// with no space is shown in full.
		if (newsitem.createDate != null) {
			time.setText(newsitem.createDate.indexOf(" ") != -1 ? newsitem.createDate
					.substring(0, newsitem.createDate.indexOf(" "))
					: newsitem.createDate);
		}
		newstitle.setText(newsitem.title);

		findViewById(R.id.back_top).setOnClickListener(this);
		collectView = (ImageView) findViewById(R.id.collect);
		collectView.setOnClickListener(this);
		if (iscollect()) {
			isCollect = true;
			collectView.setBackgroundResource(R.drawable.button_heart_red);
		} else {
			isCollect = false;
			collectView.setBackgroundResource(R.drawable.detail_collect);
		}

		findViewById(R.id.commentlayout).setOnClickListener(this);

		commentView = (TextView) findViewById(R.id.commentcount);
		commentView.setText(newsitem.commentCount
				+ getResources().getString(R.string.comment_text));

		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);

		relativeLayout.setEnabled(true);
		textViewline = (TextView) findViewById(R.id.textViewline);

		findViewById(R.id.backbut).setOnClickListener(this);

		webview = (NewsWebView) findViewById(R.id.news_webview);
		webview.setOnTouchListener(this);
		webview.setBackgroundColor(Color.rgb(243, 243, 243));
		webview.setVerticalScrollBarEnabled(true);
		webview.setHorizontalScrollBarEnabled(false);
		webSettings = webview.getSettings();
		// The page itself is never taken from the HTTP cache, while the app cache is stored under
		// Config.filename.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCachePath(Config.filename);
		webSettings.setAppCacheEnabled(true);

		findViewById(R.id.share).setOnClickListener(this);
	}

	/**
	 * A newsUrl that does not start with "http" gets the site root prefixed. A null newsUrl falls
	 * back to picbaseurl. The load start time is recorded in loadtime.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	public void initwebView1() {
		if (newsUrl != null) {
			if (!newsUrl.startsWith("http")) {
				newsUrl = "http://news.example" + newsUrl;
			}
		} else {
			newsUrl = newsitem.picbaseurl;
		}
		loadtime = System.currentTimeMillis();
		webview.loadUrl(newsUrl);
	}

	long loadtime;

	/**
	 * The body is fetched on the executor. A null reply, the literal string "null" or an empty
	 * reply posts message 5, which shows the network error view. Anything else posts message 3
	 * with the HTML.
	 */
	public void loadNewsContent(final String newsid){//加载文章内容
		TabhostActivity.getExecutor().submit(new Thread(){
			public void run(){
				Message msg=new Message();
				msg.obj=NewsItem.getContent(newsid);
				if(msg.obj!=null&&!msg.obj.equals("null")&&!msg.obj.equals("")){
					msg.what=3;
				}else{
					msg.what=5;
				}
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * The index flag chooses the follow-up. With true, message 1 is always posted. With false,
	 * message 2 is posted only when an item was found.
	 */
	public void initData(final String newsid, final boolean index) {

		TabhostActivity.getExecutor().submit(new Thread() {
			public void run() {
				newsitem = NewsItem.getNewsItem(newsid);
				// message 1 also handles a missing item
				if (index) {
					handler.sendEmptyMessage(1);
				} else if (newsitem != null) {
					handler.sendEmptyMessage(2);
				}
			}
		});

	}

	/**
	 * The static item and the current newsUrl are saved. Only a successful save turns the heart
	 * red and sets isCollect; a failure leaves the state unchanged.
	 */
	public void collect() {

		if (UserInfo.saveCollect(this, getNewsitem(), newsUrl)) {
			Toast.makeText(
					this,
					getResources().getString(R.string.collect_success),
					Toast.LENGTH_SHORT).show();
			collectView.setBackgroundResource(R.drawable.button_heart_red);
			isCollect = true;
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.collect_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true only when NewsListActivity.collectId exists and one of its values equals the
	 * item's pk. It returns false when the item or the map is null.
	 */
	public boolean iscollect() {
		if (newsitem != null && NewsListActivity.collectId != null
				&& NewsListActivity.collectId.containsValue(newsitem.pk)) {
			return true;
		}
		return false;
	}

	public static NewsItem getNewsitem() {
		return newsitem;
	}

	public static void setNewsitem(NewsItem newsitem) {
		NewsDetailsActivity.newsitem = newsitem;
	}

	String shareTxt = "";
	String url = "";

	/**
	 * Builds the share link. A shareUrl without "http" gets the site prefix and a trailing "?". A
	 * full URL is wrapped in a viewer page as newsId and sourceUrl query parameters, ending in
	 * "&". A null shareUrl uses picbaseurl. The image falls back to a default icon, and the
	 * summary falls back to the title.
	 */
	public void oneKeyShare() {
		ShareSDK.initSDK(this);
		final OnekeyShare oks = new OnekeyShare();

		shareTxt = "";
		url = "";
		String title = this.title;
		if (newsitem.shareUrl != null) {
			if (newsitem.shareUrl.indexOf("http") == -1) {
				url = "http://news.example" + newsitem.shareUrl + "?";
			} else {
				url = "http://news.example/hunwater/static/news/other_view.html?"
						+ "newsId=" + newsitem.pk + "&sourceUrl="
						+ newsitem.shareUrl
						+ "&";
			}
		} else {
			url = newsitem.picbaseurl;
		}

		String imgUrl = newsitem.imageurl;
		if (imgUrl != null && !imgUrl.equals("")) {
			if (!imgUrl.startsWith("http")) {
				imgUrl = "http://news.example" + imgUrl;
			}
		} else {
			imgUrl = "http://news.example/images/share_ico.png";
		}
		String summary = this.summary;
		if (summary == null || summary.equals("")) {
			summary = title;
		}
		oks.setTitleUrl(url);
		// 标题
		oks.setTitle(title);
		// 连接
		oks.setUrl(url);

		oks.setImageUrl(imgUrl);// 图片地址
		// Kept in fields so the share-button listener below can reuse the text and link after this
		// method returns.
		shareTxt += summary;
		oks.setText(shareTxt);

		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});

		// Only the first selected platform is checked. With sortId 2, the summary text replaces
		// the title. With sortId 5, the link is appended to the text.
		oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {// 分享按钮点击事件

			@Override
			public void onClick(View arg0, List<Object> checkPlatforms) {
				if (checkPlatforms != null && checkPlatforms.size() > 0
						&& ((Platform) checkPlatforms.get(0)).getSortId() == 2) {
					oks.setTitle(shareTxt);
				}
				if (((Platform) checkPlatforms.get(0)).getSortId() == 5) {
					oks.setText(shareTxt + url);
				}
			}
		});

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
		// Request code 1. The count returned in the result updates commentView in
		// onActivityResult.
		case R.id.commentlayout:
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("newsid", newsitem.pk + "");
			intent.putExtra("commentcount", newsitem.commentCount);
			intent.putExtra("title", newsitem.title);
			intent.putExtra("author", newsitem.author);
			intent.putExtra("authorUrl", newsitem.authorUrl);
			intent.putExtra("time", newsitem.createDate);
			startActivityForResult(intent, 1);
			break;

		case R.id.collect:
			if (!isCollect) {
				collect();
			} else {
				// Removing the saved entry happens only when there is an item, but the flag and
				// the icon are reset in every case.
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
			if (scrollview != null)
				scrollview.setScrollY(0);
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A missing "commentcount" extra displays 0.
		if (resultCode == Config.RESULT_OK && data != null) {
			commentView.setText(data.getLongExtra("commentcount", 0)
					+ getResources().getString(R.string.comment_text));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	float y = 0;
	float x = 0;

	/**
	 * Returning false leaves every touch to the web view's own handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through activityfinish, so push launches can route to Welcome.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activityfinish();
		}
		return false;
	}
	
	/**
	 * A push-opened article without a true "start" extra opens Welcome before closing. MAIN
	 * launches simply finish. Both leave with the custom slide animation.
	 */
	public void activityfinish(){
		if (!type.equals(MAIN)) {
			if (!getIntent().getBooleanExtra("start", false)) {
				Intent intent = new Intent(context, Welcome.class);
				startActivity(intent);
			}
		}
		finish();
		overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
	}
	

}
