/*
 * Lists the user's collected news items from UserInfo and opens a tapped item in
 * NewsDetailsActivity. The edit button toggles a delete mode in which each row shows a delete
 * icon. Tapping that icon removes the item from newsData and sends message 1 to the handler, which
 * refreshes the list and writes the shorter list back through UserInfo. onResume reloads the list
 * from storage and leaves delete mode. The adapter reads newsData directly, so newsData must be
 * changed or replaced before notifyDataSetChanged is called.
 */
package com.lantarix.car.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarix.car.R;
import com.lantarix.car.json.NewsItem;
import com.lantarix.car.tool.SystemTools;
import com.lantarix.car.tool.UserInfo;

import java.util.Vector;

public class CollectActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	private NewsAdapter sNewsAdapter;
	private Vector<NewsItem> newsData;
	private Context context;
	private boolean isDel;

	/**
	 * Created with the activity on the main thread, so handleMessage runs where the list may be
	 * redrawn.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// 删除后刷新列表并保存收藏
				sNewsAdapter.notifyDataSetChanged();
				UserInfo.saveCollect(context, newsData);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.column_list);
		context = this;
		isDel = false;
		initData();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up items collected or removed on other screens; this
		// also reads storage again right after onCreate.
		initData();
		isDel = false;
		if (sNewsAdapter != null) {
			sNewsAdapter.notifyDataSetChanged();
		}

	}

	public void initData() {
		newsData = UserInfo.getCollect(this);
	}

	public void initView() {
		findViewById(R.id.go_back).setOnClickListener(this);
		findViewById(R.id.edit).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.columu_list);
		sNewsAdapter = new NewsAdapter();
		listView.setAdapter(sNewsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only positions inside newsData open the details screen; any other position is
				// ignored.
				if (arg2 < newsData.size()) {
					Intent intent = new Intent(context, NewsDetailsActivity.class);
					intent.putExtra("type", NewsDetailsActivity.MAIN);
					intent.putExtra("url", newsData.get(arg2).url);
					intent.putExtra("title", newsData.get(arg2).title);
					intent.putExtra("summary", newsData.get(arg2).summary);
					intent.putExtra("redcount", newsData.get(arg2).commentCount);
					intent.putExtra("pk", newsData.get(arg2).pk);
					// Besides the extras, the whole item is handed over through a static setter
					// before the activity starts.
					NewsDetailsActivity.setNewsitem(newsData.get(arg2));
					startActivity(intent);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.edit) {
			if (!isDel) {
				isDel = true;
			} else {
				isDel = false;
			}
			// Redraws every row so the delete icons appear or disappear for the new mode.
			sNewsAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.go_back) {
			finish();
		}
	}

	private class NewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(context);

		public NewsAdapter() {

		}

		@Override
		public int getCount() {
			// The count follows whatever list newsData holds at the moment, which initData
			// replaces on each resume.
			return newsData.size();
		}

		@Override
		public Object getItem(int position) {
			return newsData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder h;
			// A new row is inflated only when there is no recycled view; a recycled view reuses
			// the child views stored in its tag.
			if (convertView == null) {
				h = new Holder();
				convertView = mInflater.inflate(R.layout.column_item, null);
				h.title = (TextView) convertView.findViewById(R.id.item_title);
				h.content = (TextView) convertView.findViewById(R.id.item_describe);
				h.del = (ImageView) convertView.findViewById(R.id.del_but);
				h.author = (TextView) convertView.findViewById(R.id.author);
				h.createtime = (TextView) convertView.findViewById(R.id.createtime);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			h.title.setText(newsData.get(position).title);
			h.content.setText(newsData.get(position).summary);
			h.author.setText(newsData.get(position).author);
			// The raw createDate is formatted by SystemTools.getTime before it is shown.
			h.createtime.setText(SystemTools.getTime(newsData.get(position).createDate));
			if (isDel) {
				h.del.setVisibility(View.VISIBLE);
				// The listener is set again on each bind, so a recycled row deletes its current
				// position rather than an old one. Example: deleting position 2 of 5 items leaves
				// 4, and message 1 redraws and saves those 4.
				h.del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						newsData.remove(position);
						handler.sendEmptyMessage(1);
					}
				});
			} else {
				// Outside delete mode the icon is hidden; any listener from an earlier bind stays
				// on it but cannot be tapped.
				h.del.setVisibility(View.GONE);
			}
			return convertView;

		}

		private class Holder {
			public TextView title;
			public TextView content;
			public ImageView del;
			public TextView author;
			public TextView createtime;
		}
	}

}
