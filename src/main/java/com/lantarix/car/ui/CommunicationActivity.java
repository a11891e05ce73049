/*
 * Shows a paged list of comments for one feed, lets a logged-in user post a new one, and slides in
 * a login panel when no stored user exists. Loading and sending run on TabhostActivity's shared
 * executor, and each background task posts a Message to the handler field, which updates listData,
 * the page counter and the footer on the main thread. Pull-to-refresh resets page to 1, while the
 * footer and XListView's load-more fetch the next page. Login results come either from
 * LoginActivity through onActivityResult or from the share platform callbacks relayed to
 * loginhandler; both paths reopen the editor once a stored user is found. On back, the running
 * comment count is returned to the caller.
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

import com.lantarix.car.R;
import com.lantarix.car.Welcome;
import com.lantarix.car.httputil.Config;
import com.lantarix.car.json.CommunicationItem;
import com.lantarix.car.listview.XListView;
import com.lantarix.car.tool.Tools;
import com.lantarix.car.tool.UserInfo;
import com.lantarix.car.tool.UserItem;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

@SuppressLint("NewApi")
public class CommunicationActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, PlatformActionListener, Handler.Callback {
	CommentAdapter adapter;
	/**
	 * listData is what the adapter shows, with freshly sent comments inserted at index 0; newData
	 * holds the last batch the handler received.
	 */
	Vector<CommunicationItem> listData, newData;
	XListView listView;
	Context context;
	public TextView network;
	TextView moreTextView;
	/**
	 * Next page to request; it starts at 1 and advances only after a non-empty page arrives, so a
	 * failed request retries the same page.
	 */
	private int page = 1;
	/**
	 * Values of Message.what that the background tasks send to handler.
	 */
	private int LOADDATA = 1, ERROR = 3, SEND = 2;
	/**
	 * isRefreshdata is set inside a running load and cleared by handler; isloadMore is set by
	 * loadMore and cleared at the end of every handled message; isNotMoreData is set after an
	 * empty page.
	 */
	private boolean isRefreshdata = false,isloadMore = false,isNotMoreData= false;
	/**
	 * Rebuilt from scratch by each background task before its request.
	 */
	HashMap<String, String> params;
	public TextView word_count;
	EditText editComment;
	RelativeLayout butlayout;
	private InputMethodManager inputMethodManager;
	Animation clearanim, openanim;
	private float loginlayoutY;
	private RelativeLayout loginlayout, canvaslayout;
	private View view;
	private ImageView sendbut;
	/**
	 * Comment total shown in the header: read from the "count" extra, grown by each sent batch,
	 * returned on back.
	 */
	public long count;
	private UserItem uitem;
	private TextView commentView;
	private Platform platform;
	private int logintype;
	private Handler loginhandler;
	private ProgressDialog dialog;
	ProgressBar loadProgressBar;
	/**
	 * Feed id sent with a comment, taken from the first list item at send time.
	 */
	public long msgid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communication);
		// A restored instance finishes at once instead of rebuilding its list and login state.
		if (savedInstanceState != null) {
			finish();
		} else {
			msgid = 0;
			context = this;
			listData = new Vector<CommunicationItem>();
			loginhandler = new Handler(this);
			count = getIntent().getLongExtra("count", 0);
			init();
		}
	}

	public void init() {
		network = (TextView) findViewById(R.id.net_error);
		findViewById(R.id.go_back).setOnClickListener(this);
		word_count = (TextView) findViewById(R.id.word_count);
		// The counter starts at the full allowance, shown as remaining over limit.
		word_count.setText(Config.COMMENT_WORD_COUNT + "/" + Config.COMMENT_WORD_COUNT);
		editComment=(EditText) findViewById(R.id.edit_mssage);
		// The length cap keeps the remaining count computed in afterTextChanged from going below
		// zero.
		editComment.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Config.COMMENT_WORD_COUNT) });
		editComment.setOnClickListener(this);
		// Offline, initView and loadData are skipped; tapping the error view calls init again.
		if (!Tools.isNetworkConnected(this)) {
			network.setVisibility(View.VISIBLE);
			network.setOnClickListener(this);
			editComment.setVisibility(View.GONE);
		} else {
			// The dialog is dismissed by handler on the first result or by onPause.
			dialog = ProgressDialog.show(this, null, this
					.getResources().getString(R.string.xlistview_header_hint_loading), true, true);
			network.setVisibility(View.GONE);
			editComment.setVisibility(View.VISIBLE);
			initView();
			loadData();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void initView() {
		initAnimation();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		uitem=UserInfo.getlogininfo(this);
		commentView=(TextView) findViewById(R.id.count);
		loginlayout = (RelativeLayout) findViewById(R.id.loginlayout);
		canvaslayout = (RelativeLayout) findViewById(R.id.canvaslayout);
		// Read after initAnimation has already built its animations from this field.
		loginlayoutY = loginlayout.getY();
		commentView.setText(count + getResources().getString(R.string.communic_text));
		listView = (XListView) findViewById(R.id.comment_list);
		findViewById(R.id.cancel).setOnClickListener(this);
		sendbut=(ImageView) findViewById(R.id.send);
		sendbut.setOnClickListener(this);
		findViewById(R.id.login_cancel).setOnClickListener(this);
		findViewById(R.id.login_but).setOnClickListener(this);
		adapter = new CommentAdapter(this);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		butlayout = (RelativeLayout) findViewById(R.id.butlayout);
		editComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Users without a stored login get the login panel instead of the expanded editor.
				if (hasFocus) {
					if (uitem == null) {
						openLoginLayout();
					} else {
						editComment.setLines(5);
						butlayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		editComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// For example, with a limit of 140 and 20 characters typed, the counter reads
				// "120/140".
				word_count.setText((Config.COMMENT_WORD_COUNT-s.toString().length()) + "/" + Config.COMMENT_WORD_COUNT);
				// Send is enabled only when the text holds something besides spaces and newlines,
				// so "  \n " keeps it disabled.
				if (s.toString() != null&&!s.toString().replace(" ", "").replace("\n", "").equals("")) {
					sendbut.setEnabled(true);
					sendbut.setBackgroundResource(R.drawable.button_send_green);
				} else {
					sendbut.setEnabled(false);
					sendbut.setBackgroundResource(R.drawable.comment_send);
				}
			}
		});
		addPageMore();
	}

	public void initAnimation() {
		// Both animations move the panel vertically between loginlayoutY and 500 pixels below it
		// over 300 ms, and keep their end position.
		clearanim = new TranslateAnimation(0, 0, loginlayoutY, loginlayoutY + 500);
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
		canvaslayout.setVisibility(View.GONE);
	}

	private void addPageMore() {
		// The footer view is kept in a field so handler can remove it and onRefresh can add it
		// back.
		view = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		moreTextView = (TextView) view.findViewById(R.id.more);
		loadProgressBar=(ProgressBar) view.findViewById(R.id.loadbar);
		if(isNotMoreData){
			moreTextView.setText(getResources().getString(R.string.xlistview_footer_hint_notdata));
		}
		moreTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		listView.addFooterView(view);
	}

	public void loadMore() {
		// Ignored while a load-more is pending or after an empty page; handler clears isloadMore
		// when the result arrives.
		if(!isloadMore&&!isNotMoreData){
			moreTextView.setText(getResources().getString(R.string.xlistview_header_hint_loading));
			loadProgressBar.setVisibility(View.VISIBLE);
			loadData();
			isloadMore = true;
		}
	}

	public void closeloadMore() {
		if(isloadMore&&!isNotMoreData){
			moreTextView.setText(getResources().getString(R.string.xlistview_footer_hint_normal));
			loadProgressBar.setVisibility(View.GONE);
		}else{
			moreTextView.setText(getResources().getString(R.string.xlistview_footer_hint_normal));
			loadProgressBar.setVisibility(View.GONE);
		}
	}

	public void loadData() {
		// The request reads page as it is when the task runs; page changes only in handler.
		TabhostActivity.getExecutor().submit(new Thread() {
			public void run() {
				isRefreshdata = true;
				params = new HashMap<String, String>();
				params.put("feedType", Config.FEEDTYPE + "");
				params.put("page", String.valueOf(page));
				params.put("rows", Config.comment_rows + "");
				Message msg = new Message();
				// getList runs on the executor thread; a null result is treated by handler as a
				// failed load.
				msg.obj = CommunicationItem.getList(params);
				msg.what = LOADDATA;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Built during field setup on the main thread, so handleMessage runs on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isRefreshdata = false;
			// Both XListView spinners stop and the dialog closes for every message type, not only
			// for loads.
			if (listView != null) {
				listView.stopRefresh();
				listView.stopLoadMore();
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.what == LOADDATA) {
				// Failure: page stays as it was and the footer returns to its normal hint.
				if (msg.obj == null) {
					isloadMore = false;
					closeloadMore();
					return;
				}
				newData = (Vector<CommunicationItem>) msg.obj;
				if (newData != null && newData.size() > 0) {
					// Page 1 replaces the list, which is how a refresh drops old rows; later pages
					// append.
					if (page == 1) {
						listData.clear();
					}
					// A page with fewer than 15 items is taken as the last: 9 items removes the
					// footer, 15 keeps it; page still advances.
					if (newData.size() < 15 && view != null) {
						listView.removeFooterView(view);
					}
					page++;
					listData.addAll(newData);
					adapter.notifyDataSetChanged();
				} else {
					if (view != null) {
						listView.removeFooterView(view);
					}
					// Until the next pull to refresh, loadMore does nothing and the footer shows the
					// normal hint.
					isNotMoreData=true;
				}
				closeloadMore();
			} else if (msg.what == SEND) {
				if(dialog!=null)dialog.dismiss();
				Toast.makeText(CommunicationActivity.this, "\ufffd\ufffd\ufffd\u0373\u0279\ufffd", Toast.LENGTH_SHORT).show();
				if (msg.obj == null)
					return;
				newData = (Vector<CommunicationItem>) msg.obj;
				count += newData.size();
				commentView.setText(count + getResources().getString(R.string.communic_text));
				listData.addAll(0,newData);
				adapter.notifyDataSetChanged();
				listView.setSelection(0);
			}else if (msg.what == ERROR) {
				Toast.makeText(CommunicationActivity.this, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd", Toast.LENGTH_SHORT).show();
			}
			// Cleared for every message, so a new load-more can start after any result.
			isloadMore = false;
		}
	};

	public void sendComment(final String commentstring, final long messageid, final String userId) {
		// The dialog exists only if init found a network, so offline sends show no progress.
		if(dialog!=null){
			dialog.show();
		}
		TabhostActivity.getExecutor().submit(new Thread() {
			public void run() {
				params = new HashMap<String, String>();
				params.put("feedId", String.valueOf(messageid));
				params.put("feedType", Config.FEEDTYPE + "");
				// The user id is read from uitem when the task runs.
				params.put("userId", uitem.getUid());
				params.put("content", commentstring);
				Message msg = new Message();
				msg.obj=CommunicationItem.sendMessage(params);
				// a send that brings back no message failed
				msg.what=msg.obj==null||((Vector<CommunicationItem>) msg.obj).size()==0?ERROR:SEND;
				handler.sendMessage(msg);
			}
		});
	}

	public void collapseSoftInputMethod() {
		inputMethodManager.hideSoftInputFromWindow(editComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same choice as the focus listener: login panel for anonymous users, expanded editor
		// otherwise.
		case R.id.edit_mssage:
			if (uitem == null) {
				openLoginLayout();
			} else {
				editComment.setLines(5);
				if (butlayout.getVisibility() != View.VISIBLE) {
					butlayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.go_back:
			// The current count is returned with Config.RESULT_OK so the caller can show the updated
			// total.
			Intent intent=new Intent(this,AboutusActivity.class);
			intent.putExtra("count", count);
			setResult(Config.RESULT_OK,intent);
			finish();
			// The transition is set right after finish so it applies to leaving this screen.
			overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
			break;
		case R.id.cancel:
			// Whitespace-only text is cleared, while real text stays for later; the editor shrinks
			// back to one line either way.
			if (editComment.getText().toString().replace(" ", "").replace("\n", "").equals("")) {
				editComment.setText("");
			}
			editComment.setLines(1);
			collapseSoftInputMethod();
			butlayout.setVisibility(View.GONE);
			break;
		case R.id.send:
			if (uitem != null) {
				collapseSoftInputMethod();
				// The feed id comes from the newest list item, or 0 when the list is empty.
				if(listData==null||listData.size()==0){
					msgid=0;
				}else{
				    msgid=listData.get(0).id;
				}
				sendComment(editComment.getText().toString(), msgid, uitem.getUid());
				editComment.setLines(1);
				butlayout.setVisibility(View.GONE);
				// Clearing is safe here because the text was already passed to sendComment.
				editComment.setText("");
			} else {
				Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\u03b4\ufffd\ufffd\u00bc", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.login_cancel:
			clearLoginLayout();
			break;
		case R.id.login_but:
			intent = new Intent(this, LoginActivity.class);
			// Request code 1; the reply is handled in onActivityResult.
			intent.putExtra("name", "CommentActivity");
			startActivityForResult(intent, 1);
			break;
		case R.id.net_error:
		    // Retries setup after a network error, then falls through to default.
		    init();
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// A refresh is skipped while a load is running, but the refresh time is always updated.
		if (!isRefreshdata) {
			page = 1;
			// a new first page may have more pages again
			isNotMoreData = false;
			// Restores the footer a short or empty page removed earlier.
			if (listView.getFooterViewsCount() == 0)
				listView.addFooterView(view);
			loadData();
		}
		onLoad();
	}

	private void onLoad() {
		Date date = new Date();
		// Fields are not zero-padded, e.g. 9:05:03 shows as "9:5:3".
		String datestr = date.getHours() + ":" + date.getMinutes() + ":" + date.getSeconds();
		listView.setRefreshTime(datestr);
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	/**
	 * Reads listData directly, so each notifyDataSetChanged call must follow changes to that list.
	 */
	class CommentAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public CommentAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listData.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position, not the item; rows read from listData instead.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			// A recycled row is reused through its Holder tag; position 0 always gets a newly
			// inflated row.
			if (convertView == null||position==0) {
				h = new Holder();
				convertView = inflater.inflate(R.layout.comment_item, null);
				h.content = (TextView) convertView.findViewById(R.id.comment_content);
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
			// Each row is reset to the default picture before DisplayImage is called with the
			// item's headImg.
			h.useicon.setImageResource(R.drawable.pic_people);
			Welcome.imageloader.DisplayImage(listData.get(position).headImg, h.useicon);
			return convertView;
		}

	}

	/**
	 * Caches a row's child views in its tag so they are not looked up again.
	 */
	private class Holder {
		public TextView content, name, time;
		public ImageView useicon;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Config.SUCCESS:
			if (dialog != null) {
				dialog.dismiss();
			}
			// SUCCESS re-reads the stored login and, if a user is found, opens the editor the same
			// way onActivityResult does.
			uitem = UserInfo.getlogininfo(context);
			if (uitem != null) {
				InputMethodManager manager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggles the keyboard so the expanded editor can be typed into.
				manager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				clearLoginLayout();
				editComment.setLines(5);
				if (butlayout.getVisibility() != View.VISIBLE) {
					butlayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		case Config.FAILURE:
			if (dialog != null) {
				dialog.dismiss();
			}
			Toast.makeText(context, R.string.login_failure, Toast.LENGTH_SHORT).show();
			break;
		case Config.MSG_AUTH_CANCEL:
			Toast.makeText(context, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			break;
		case Config.MSG_AUTH_ERROR:
			Toast.makeText(context, R.string.auth_error, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only user-info results are passed on to loginhandler. Results for other actions are dropped.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = Config.MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			loginhandler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		if (action == Platform.ACTION_USER_INFOR) {
			loginhandler.sendEmptyMessage(Config.MSG_AUTH_ERROR);
		}
		platform.removeAccount();
		throwable.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			loginhandler.sendEmptyMessage(Config.MSG_AUTH_CANCEL);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Config.RESULT_OK with data triggers a fresh read of the stored login. The editor opens only
		// if a user is now found.
		if(resultCode==Config.RESULT_OK&&data!=null){
			uitem=UserInfo.getlogininfo(context);
			if (uitem != null) {
				InputMethodManager manager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				clearLoginLayout();
				editComment.setLines(5);
				if (butlayout.getVisibility() != View.VISIBLE) {
					butlayout.setVisibility(View.VISIBLE);
				}
			}
		}
		// The superclass call runs for every result, including ones ignored above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
