/*
 * Shows the comments for one news item, whose id, count, title, author and time arrive as intent
 * extras, and lets a logged-in user post a new one. Page loads and sends run on TabhostActivity's
 * executor and post LOADDATA, SEND or ERROR messages to handler, which alone updates listData,
 * page and the footer on the main thread. Login state lives in uitem: while it is null, focusing
 * or tapping the editor slides in the login panel. A result from LoginActivity or a Config.SUCCESS
 * message on loginhandler reloads uitem and opens the editor. The back button returns the current
 * comment count to the caller.
 */
package com.lantarix.car.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.lantarix.car.R;
import com.lantarix.car.Welcome;
import com.lantarix.car.httputil.Config;
import com.lantarix.car.json.CommentItem;
import com.lantarix.car.listview.XListView;
import com.lantarix.car.tool.Tools;
import com.lantarix.car.tool.UserInfo;
import com.lantarix.car.tool.UserItem;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * 资讯评论界面
 *
 */
@SuppressLint("NewApi")
public class CommentActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener,
		PlatformActionListener, Handler.Callback {

	CommentAdapter adapter;
	XListView listView;
	/**
	 * Rows shown by the adapter: cleared and refilled when page 1 arrives, appended for later
	 * pages, and prepended with the rows a successful send returns.
	 */
	Vector<CommentItem> listData;
	Vector<CommentItem> newData;
	RelativeLayout butlayout;
	/**
	 * Next page number to request; raised only after a non-empty page arrives and set back to 1 by
	 * onRefresh.
	 */
	private int page = 1;
	Context context;
	/**
	 * Codes for messages posted to handler; the value of msg.what chooses the branch.
	 */
	private int LOADDATA = 1;
	private int ERROR = 3;
	private int SEND = 2;
	private TextView commentView;
	private long commentcount; // 评论总数
	private InputMethodManager inputMethodManager;
	public TextView network; // 网络连接异常
	/**
	 * Set on the worker thread when a load starts and cleared by handler; onRefresh starts no
	 * second load while it is true.
	 */
	private boolean isRefreshdata = false;
	/**
	 * Keeps loadMore from sending another request until handler has answered the current one.
	 */
	private boolean isloadMore = false;
	/**
	 * Set once a page comes back empty; it blocks loadMore and is cleared again by onRefresh.
	 */
	private boolean isNotMoreData = false;
	private TextView author, news_time, newstitle;
	public ImageView sendbut;
	private ProgressDialog dialog;
	Animation clearanim, openanim;
	private RelativeLayout canvaslayout;
	private RelativeLayout loginlayout;
	private float loginlayoutY;
	EditText editComment;
	HashMap<String, String> params;
	ProgressBar loadProgressBar;
	TextView moreTextView;
	private View view;
	private Handler loginhandler;
	private Platform platform;
	private UserItem uitem;

	private int logintype;
	String authorUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		// A recreated instance is closed instead of rebuilt, so none of the fields below are set
		// up on that path.
		if (savedInstanceState != null) {
			finish();
		} else {
			context = this;
			commentcount = getIntent().getLongExtra("commentcount", 0);
			newsid = getIntent().getStringExtra("newsid");
			listData = new Vector<CommentItem>();
			// Passing this as the callback sends loginhandler's messages to handleMessage(Message)
			// below.
			loginhandler = new Handler(this);
			init();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Keeps the loading dialog from outliving the visible window.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 初始化视图
	 *
	 */
	public void init() {
		network = (TextView) findViewById(R.id.net_error);
		findViewById(R.id.go_back).setOnClickListener(this);
		word_count = (TextView) findViewById(R.id.word_count);
		word_count.setText(Config.COMMENT_WORD_COUNT + "/" + Config.COMMENT_WORD_COUNT);
		String newstime = getIntent().getStringExtra("time");
		author = (TextView) findViewById(R.id.author);
		news_time = (TextView) findViewById(R.id.news_time);
		newstitle = (TextView) findViewById(R.id.newstitle);
		if (newstime != null) {
			// Keeps only the text before the first space, so a value such as "d t" shows as "d".
			news_time.setText(newstime.split(" ")[0]);
		}
		author.setText(getIntent().getStringExtra("author"));
		newstitle.setText(getIntent().getStringExtra("title"));
		authorUrl = getIntent().getStringExtra("authorUrl");
		editComment = (EditText) findViewById(R.id.edit_comment);
		editComment.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				Config.COMMENT_WORD_COUNT) });
		editComment.setOnClickListener(this);
		// When offline, the editor is hidden and initView and loadData are skipped; tapping the
		// net_error text runs init again.
		if (!Tools.isNetworkConnected(this)) {
			network.setVisibility(View.VISIBLE);
			network.setOnClickListener(this);
			editComment.setVisibility(View.GONE);
		} else {
			// The dialog can be cancelled by the user and is dismissed by handler once any result
			// arrives.
			dialog = ProgressDialog.show(this, null,
					getResources()
							.getString(R.string.xlistview_header_hint_loading),
					true, true);
			network.setVisibility(View.GONE);
			editComment.setVisibility(View.VISIBLE);
			initView();
			loadData();
		}
	}

	/**
	 * 初始化视图值
	 *
	 */
	public void initView() {
		// The animations are built before loginlayoutY is read a few lines below, so their offsets
		// use whatever value that field holds at this point.
		initAnimation();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		uitem = UserInfo.getlogininfo(this);
		commentView = (TextView) findViewById(R.id.commentcount);
		loginlayout = (RelativeLayout) findViewById(R.id.loginlayout);
		canvaslayout = (RelativeLayout) findViewById(R.id.canvaslayout);
		loginlayoutY = loginlayout.getY();
		commentView.setText(commentcount
				+ getResources().getString(R.string.comment_text));
		listView = (XListView) findViewById(R.id.comment_list);
		findViewById(R.id.cancel).setOnClickListener(this);
		sendbut = (ImageView) findViewById(R.id.send);
		sendbut.setOnClickListener(this);
		// Stays disabled until the text watcher sees non-blank text.
		sendbut.setEnabled(false);
		findViewById(R.id.login_cancel).setOnClickListener(this);
		findViewById(R.id.author).setOnClickListener(this);
		findViewById(R.id.login_but).setOnClickListener(this);
		adapter = new CommentAdapter(this);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		butlayout = (RelativeLayout) findViewById(R.id.butlayout);
		editComment
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Gaining focus without a login opens the login panel instead of expanding
						// the editor.
						if (hasFocus) {
							if (uitem == null) {
								openLoginLayout();
							} else {
								butlayout.setVisibility(View.VISIBLE);
								editComment.setLines(5);
							}
						}
					}
				});
		editComment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the characters left, so with a limit of 140 and 12 typed characters it
				// reads "128/140".
				word_count.setText((Config.COMMENT_WORD_COUNT - s.toString().length()) + "/"
						+ Config.COMMENT_WORD_COUNT);
				// Only spaces and newlines are stripped before the emptiness test, so input of
				// just those keeps send disabled.
				if (s.toString() == null
						|| s.toString().replace(" ", "").replace("\n", "")
								.equals("")) {
					CommentActivity.this.sendbut.setEnabled(false);
					CommentActivity.this.sendbut
							.setBackgroundResource(R.drawable.comment_send);
				} else {
					CommentActivity.this.sendbut.setEnabled(true);
					CommentActivity.this.sendbut
							.setBackgroundResource(R.drawable.button_send_green);
				}
			}
		});
		addPageMore();
	}

	// 公用动画
	public void initAnimation() {
		// Both animations move only vertically, between loginlayoutY and 500 pixels below it, and
		// fillAfter keeps the panel at the end position.
		clearanim = new TranslateAnimation(0, 0, loginlayoutY, loginlayoutY
				+ 500);
		clearanim.setDuration(300);
		clearanim.setRepeatCount(0);
		clearanim.setFillAfter(true);

		openanim = new TranslateAnimation(0, 0, loginlayoutY + 500, loginlayoutY);
		openanim.setDuration(300);
		openanim.setRepeatCount(0);
		openanim.setFillAfter(true);
	}

	public void openLoginLayout() {
		editComment.setVisibility(View.GONE);
		canvaslayout.setVisibility(View.VISIBLE);
		loginlayout.setAnimation(openanim);
		openanim.startNow();
	}

	public void clearLoginLayout() {
		editComment.setVisibility(View.VISIBLE);
		editComment.setEnabled(true);
		loginlayout.setAnimation(clearanim);
		clearanim.startNow();
		// The canvas is hidden right after the slide-out starts.
		canvaslayout.setVisibility(View.GONE);
	}

	/**
	 * 增加分页按钮的监听事件
	 *
	 */
	private void addPageMore() {
		// The footer is kept in view so handler can remove it and onRefresh can add it back.
		view = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		moreTextView = (TextView) view.findViewById(R.id.more);
		loadProgressBar = (ProgressBar) view.findViewById(R.id.loadbar);
		if (isNotMoreData) {
			moreTextView.setText(getResources().getString(
					R.string.xlistview_footer_hint_notdata));
		}
		moreTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		listView.addFooterView(view);
	}

	// 加载更多数据
	public void loadMore() {
		if (isloadMore || isNotMoreData) {
			return;
		}
		moreTextView.setText(getResources().getString(
				R.string.xlistview_header_hint_loading));
		loadProgressBar.setVisibility(View.VISIBLE);
		// isloadMore is set after submitting the load, but handler runs on this main thread, so it
		// cannot clear the flag before this method returns.
		loadData();
		isloadMore = true;
	}

	// 关闭加载更多时
	public void closeloadMore() {
		if (isloadMore && (!isNotMoreData)) {
			moreTextView.setText(getResources().getString(
					R.string.xlistview_footer_hint_normal));
			loadProgressBar.setVisibility(View.GONE);
		} else {
			moreTextView.setText(getResources().getString(
					R.string.xlistview_footer_hint_normal));
			loadProgressBar.setVisibility(View.GONE);
		}
	}

	// 加载评论数据
	public void loadData() {
		// Each load builds a new params map and reads page at run time, so the page requested is
		// the one current when the task runs.
		TabhostActivity.getExecutor().submit(new Thread() {
			public void run() {
				isRefreshdata = true;
				params = new HashMap<String, String>();
				params.put("id", String.valueOf(newsid));
				params.put("page", String.valueOf(page));
				params.put("rows", Config.comment_rows + "");
				Message msg = new Message();
				// A null result means the request failed; handler then leaves page unchanged so
				// the next attempt asks for the same page.
				msg.obj = CommentItem.getCommentList(params);
				msg.what = LOADDATA;
				handler.sendMessage(msg);
			}
		});
	}

	private String newsid;
	/**
	 * Runs on the main thread, so every view and listData change happens here. The codes SEND (2)
	 * and ERROR (3) belong to this handler only and are separate from the login codes
	 * Config.MSG_AUTH_CANCEL and MSG_AUTH_ERROR (also 2 and 3) that loginhandler receives.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message first clears the refresh state, stops both list animations and closes
			// the dialog.
			isRefreshdata = false;
			if (listView != null) {
				listView.stopRefresh();
				listView.stopLoadMore();
			}
			if (dialog != null)
				dialog.dismiss();
			if (msg.what == LOADDATA) {
				if (msg.obj == null) {
					isloadMore = false;
					closeloadMore();
					return;
				}
				newData = (Vector<CommentItem>) msg.obj;
				if (newData != null && newData.size() > 0) {
					// On page 1 the old rows are dropped, so a refresh replaces the list rather
					// than adding to it.
					if (page == 1) {
						listData.clear();
					}
					// A batch under 15 rows removes the footer: for example 9 rows remove it,
					// while page still advances and isNotMoreData stays false.
					if (newData.size() < 15 && view != null) {
						listView.removeFooterView(view);
					}
					page++;
					listData.addAll(newData);
					adapter.notifyDataSetChanged();
				} else {
					// An empty batch removes the footer and marks that there is no more data.
					if (view != null) {
						listView.removeFooterView(view);
					}
					isNotMoreData = true;
				}
				closeloadMore();
			} else if (msg.what == SEND) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				// The success toast is shown before the null check, so it appears even when no
				// rows come back.
				if (msg.obj == null)
					return;
				newData = (Vector<CommentItem>) msg.obj;
				// The count grows by the number of rows returned, so one new comment turns 10 into
				// 11.
				commentcount += newData.size();
				commentView.setText(commentcount
						+ getResources().getString(R.string.comment_text));
				// New comments go to the top, and the list scrolls there so they are visible.
				listData.addAll(0, newData);
				adapter.notifyDataSetChanged();
				listView.setSelection(0);
			} else if (msg.what == ERROR) {
				Toast.makeText(CommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
			}
			// Reached by every message except the null-result early return, which clears the flag
			// itself.
			isloadMore = false;
		};
	};

	// 发送评论
	public void sendComment(String content, long commentid, String uname,
			String uicon) {
		// The dialog created in init is reused here; it is null when the screen started offline.
		if (dialog != null) {
			dialog.show();
		}
		TabhostActivity.getExecutor().submit(new Thread() {
			public void run() {
				params = new HashMap<String, String>();
				params.put("newsId", String.valueOf(newsid));
				// uitem is read on the worker thread when the task runs, not when send was tapped.
				params.put("userId", uitem.getUid());
				params.put("id", String.valueOf(commentid));
				params.put("content", content);
				Message msg = new Message();
				msg.obj = CommentItem.sendComment(params);
				// a send that brings back no comment failed
				msg.what = msg.obj == null || ((Vector<CommentItem>) msg.obj).size() == 0 ? ERROR : SEND;
				handler.sendMessage(msg);
			}
		});
	}

	public void collapseSoftInputMethod() {
		inputMethodManager.hideSoftInputFromWindow(
				editComment.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 评论Adapter
	 *
	 */
	class CommentAdapter extends BaseAdapter {

		LayoutInflater inflater;

		/**
		 * Rows are read straight from listData, so notifyDataSetChanged after a change to it is
		 * enough to redraw.
		 */
		public CommentAdapter(Context context) {

			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			// Row 0 always gets a newly inflated view, while other rows reuse convertView and its
			// Holder tag.
			if (convertView == null || position == 0) {
				h = new Holder();
				convertView = inflater.inflate(R.layout.comment_item, null);
				h.content = (TextView) convertView
						.findViewById(R.id.comment_content);
				h.name = (TextView) convertView.findViewById(R.id.usename);
				h.time = (TextView) convertView.findViewById(R.id.time);
				h.useicon = (ImageView) convertView.findViewById(R.id.user_icon);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			h.content.setText(listData.get(position).content);
			h.name.setText(listData.get(position).username);
			h.time.setText(listData.get(position).createDate);
			// The placeholder image is set first, and the image loader then replaces it with the
			// row's headImg.
			h.useicon.setImageResource(R.drawable.pic_people);
			Welcome.imageloader.DisplayImage(
					listData.get(position).headImg, h.useicon);
			return convertView;
		}

	}

	/**
	 * Caches the four row views found in comment_item so reused rows skip findViewById.
	 */
	private class Holder {
		public TextView content;
		public TextView name;
		public TextView time;
		public ImageView useicon;
	}

	public TextView word_count;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.edit_comment) {
			if (uitem == null) {
				openLoginLayout();
			} else {
				editComment.setLines(5);
				if (butlayout.getVisibility() != View.VISIBLE) {
					butlayout.setVisibility(View.VISIBLE);
				}
			}
		} else if (id == R.id.go_back) {
			// Config.RESULT_OK carries the updated comment count back to the caller, including
			// comments sent here.
			Intent intent = new Intent(CommentActivity.this,
					NewsDetailsActivity.class);
			intent.putExtra("commentcount", commentcount);
			this.setResult(Config.RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.push_left_out,
					R.anim.push_left_in);
		} else if (id == R.id.cancel) {
			collapseSoftInputMethod();
			editComment.setLines(1);
			butlayout.setVisibility(View.GONE);
		} else if (id == R.id.send) {
			if (uitem != null) {
				collapseSoftInputMethod();
				if(listData != null && listData.size() != 0) {
					// The id of the first row in the list is sent along with the new comment, and
					// 0 when the list is empty.
					commentid = listData.get(0).id;
				}else {
					commentid = 0;
				}
				// The text is read before the editor is cleared below; clearing it makes the text
				// watcher disable send again.
				sendComment(editComment.getText().toString(), commentid,
						uitem.getUname(), uitem.getUicon());
				editComment.setLines(1);
				butlayout.setVisibility(View.GONE);
				editComment.setText("");
			} else {
				Toast.makeText(CommentActivity.this, "您还未登录", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (id == R.id.login_cancel) {
			clearLoginLayout();
		} else if (id == R.id.login_but) {
			Intent intent = new Intent(CommentActivity.this,
					LoginActivity.class);
			intent.putExtra("name", "CommentActivity");
			// Request code 1 is not checked in onActivityResult, which reacts only to the result
			// code and data.
			startActivityForResult(intent, 1);
		} else if (id == R.id.author) {
			Intent intent = new Intent(CommentActivity.this,
					AuthorActivity.class);
			intent.putExtra("url", authorUrl);
			startActivity(intent);
		} else if (id == R.id.net_error) {
			init();
		}
	}

	@Override
	public void onRefresh() {
		if (!isRefreshdata) {
			// A refresh starts again from page 1 and puts the footer back if an earlier short or
			// empty page removed it.
			page = 1;
			// a new first page may have more pages again
			isNotMoreData = false;
			if (listView.getFooterViewsCount() == 0)
				listView.addFooterView(view);
			loadData();
		}
		// The refresh time is updated even when a load is already running and no new one starts.
		onLoad();
	}

	private void onLoad() {
		Date date = new Date();
		// Fields are not zero-padded, so 9 hours, 5 minutes and 3 seconds shows as "9:5:3".
		String time = date.getHours() + ":" + date.getMinutes() + ":"
				+ date.getSeconds();
		listView.setRefreshTime(time);
	}

	@Override
	public void onLoadMore() {
		// Pull-to-load goes through loadMore, so it shares the same guards as the footer tap.
		loadMore();
	}

	/**
	 * Set by the send button to the first row's id just before sendComment is called.
	 */
	public long commentid = 0;

	/**
	 * Handles login and authorization results posted to loginhandler. The MSG_AUTH codes come from
	 * the platform callbacks below. Returning false lets Handler.handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Config.MSG_AUTH_CANCEL: {// 取消授权
			Toast.makeText(context, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case Config.MSG_AUTH_ERROR: {// 授权失败
			Toast.makeText(context, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case Config.MSG_AUTH_COMPLETE: {// 授权成功
			// msg.obj is the array built in onComplete, whose first element is the platform name;
			// only the platform is kept here.
			Object[] objs = (Object[]) msg.obj;
			String platformstr = (String) objs[0];
			platform = ShareSDK.getPlatform(platformstr);
		}
			break;
		case Config.SUCCESS: {
			// Login state is read again, and the editor opens only when a user is now stored.
			uitem = UserInfo.getlogininfo(context);
			if (uitem != null) {
				InputMethodManager inputManager = (InputMethodManager) CommentActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				clearLoginLayout();
				editComment.setLines(5);
				if (butlayout.getVisibility() != View.VISIBLE) {
					butlayout.setVisibility(View.VISIBLE);
				}
			}
			if (dialog != null) {
				dialog.dismiss();
			}
		}
			break;
		case Config.FAILURE: {
			if (dialog != null) {
				dialog.dismiss();
			}
			Toast.makeText(context, R.string.login_failure, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// 8: 获取用户信息
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = Config.MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			loginhandler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			loginhandler.sendEmptyMessage(Config.MSG_AUTH_ERROR);
		}
		// The account is removed after any error, whatever the action, not just user info.
		platform.removeAccount();
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			loginhandler.sendEmptyMessage(Config.MSG_AUTH_CANCEL);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//登录界面登录成功后展开评论输入区
		if(resultCode == Config.RESULT_OK && null != data){
			// Login state is read from UserInfo rather than from the returned intent, which only
			// has to be non-null.
			uitem = UserInfo.getlogininfo(context);
			if (uitem != null) {
				InputMethodManager inputManager = (InputMethodManager) CommentActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				clearLoginLayout();
				editComment.setLines(5);
				if (butlayout.getVisibility() != View.VISIBLE) {
					butlayout.setVisibility(View.VISIBLE);
				}
			}
		}
		// The superclass call runs for every result, including ones not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
