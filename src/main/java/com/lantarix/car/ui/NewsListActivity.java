/*
 * Shows a pull-to-refresh news list whose first row can be an auto-playing image gallery, and
 * opens a detail screen when a story or gallery image is tapped. Each load submits a Producer and
 * a waiting task to a shared executor; they hand the result over through a CubbyHole, and the
 * waiting task posts it to the main-thread handler. That handler merges the rows into newsData and
 * refreshes NewsAdapter. NewsAdapter draws a null entry in newsData by inflating the gallery view.
 * The flags page, isRefreshdata, isloadMore and isNotMoreData decide whether and what the next
 * pull or footer tap requests.
 */
package com.lantarix.car.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantarix.car.R;
import com.lantarix.car.Welcome;
import com.lantarix.car.fragment.CubbyHole;
import com.lantarix.car.fragment.Producer;
import com.lantarix.car.json.NewsItem;
import com.lantarix.car.listview.XListView;
import com.lantarix.car.tool.ImageLoader;
import com.lantarix.car.tool.SystemTools;
import com.lantarix.car.tool.UserInfo;
import com.lantarix.car.widget.DetialGallery;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The activity is its own XListView listener: pulling down calls onRefresh and pulling up calls
 * onLoadMore.
 */
@SuppressLint("HandlerLeak")
public class NewsListActivity extends Activity implements XListView.IXListViewListener {
	private CubbyHole chole;
	/**
	 * Gallery items from the TOP_IMAGE_NEWS part of a page-1 result, read by both adapters.
	 */
	private Vector<NewsItem> imageData;
	/**
	 * Backing list of NewsAdapter; index 0 holds null when there are gallery items.
	 */
	private Vector<NewsItem> newsData;
	/**
	 * newData is the most recently delivered batch; temp is scratch space for the REFRESH merge.
	 */
	private Vector<NewsItem> newData, temp;
	private NewsAdapter sNewsAdapter;
	private MyImageAdapter imageAdapter;
	public XListView sListView;
	private View moreView;
	TextView moreTextView;
	public Producer loadThread;
	public Thread getThread;
	private TextView selectcount;
	/**
	 * Message codes for the handler: INITDATA replaces the list, 1 appends a load-more batch, and
	 * 0 means the load returned nothing.
	 */
	private final int REFRESH = 5, INITDATA = 6;
	/**
	 * Its values are matched against item pk in NewsAdapter to show the collected marker.
	 */
	public static HashMap<Integer, Long> collectId;
	public Drawable waitimage;
	private HashMap<String, Vector<NewsItem>> allData;
	public static final String NEWS = "news_rows", TOP_IMAGE_NEWS = "top_rows";
	public Object object;
	/**
	 * The page number for the next request; each non-empty batch the handler receives increments
	 * it.
	 */
	private int page = 1;
	/**
	 * firstId is the id of the first real news row and is passed to each Producer; iconurl is
	 * scratch for getView.
	 */
	private String type, firstId, iconurl;
	private View galleryView = null;
	public Handler loadHandler;
	public DetialGallery gallery;
	private TextView index_item_top_text;
	boolean isimageGallery = false;
	Timer timer;
	Handler galleryHandler;
	int imagecount;
	private RelativeLayout load_data;
	ProgressBar loadProgressBar;
	private ImageLoader imageloader;
	/**
	 * True while a page-1 load is in flight; onRefresh starts no new request while it is set.
	 */
	private boolean isRefreshdata = false;
	private String clickstr;
	Context sContext;
	/**
	 * Created during activity construction, so it runs on the main thread. Every message first
	 * stops the header and footer indicators and then branches on msg.what.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (sListView != null) {
				sListView.stopRefresh();
				sListView.stopLoadMore();
				if (sListView != null
						&& sListView.getFooterViewsCount() == 0) {
					// The footer is added only when the first result arrives, so moreTextView and
					// loadProgressBar stay null until this runs.
					addPageMore();
				}
				isloadMore = false;
			}
			if (load_data != null)
				load_data.setVisibility(View.GONE);
			// Replaces the whole list. For example, 3 gallery items and 20 news rows give newsData
			// of size 21 with null at index 0, and page goes from 1 to 2.
			if (msg.what == INITDATA) {
				isRefreshdata = false;
				if (msg.obj instanceof HashMap<?, ?>) {
					isNotMoreData = false;
					allData = (HashMap<String, Vector<NewsItem>>) msg.obj;
					newsData.clear();
					imageData = null;
					newData = allData.get(NEWS);
					imageData = allData.get(TOP_IMAGE_NEWS);
					// a null row stands for the image gallery header
					if (imageData != null && imageData.size() > 0) {
						newsData.add(null);
					}
					if (newData != null && newData.size() > 0) {
						page++;
						newsData.addAll(newData);
					}
					if (newsData != null && sNewsAdapter != null)
						sNewsAdapter.notifyDataSetChanged();
				}

			} else if (msg.what == 1) {
				if (msg.obj instanceof Vector<?>) {
					newData = (Vector<NewsItem>) msg.obj;
				}
				if (newData != null && newData.size() > 0) {
					page++;
					isNotMoreData = false;
					newsData.addAll(newData);
					if (newsData != null)
						sNewsAdapter.notifyDataSetChanged();
				} else {
					isNotMoreData = true;
				}
				closeloadMore();

			} else if (msg.what == REFRESH) {
				temp = new Vector<NewsItem>();
				if (imageData != null && imageData.size() > 0) {
					temp.add(null);
					newsData.remove(null);
				}
				temp.addAll(newData);
				temp.addAll(newsData);
				newsData = temp;
				if (newsData != null && sNewsAdapter != null)
					sNewsAdapter.notifyDataSetChanged();
			} else if (moreTextView != null) {
				closeloadMore();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.news_fragment);
		sContext = this;
		getClickItem();
		// initData starts the first fetch before initView runs. The result reaches the main-thread
		// handler only after onCreate returns, so the list and adapter exist by then.
		initData();
		initView();
	}

	public void initData() {
		// Passed unchanged to every Producer.
		type = "1";
		collectId = UserInfo.getcollectId(this);
		waitimage = sContext.getResources().getDrawable(R.drawable.image_icon);
		chole = new CubbyHole();
		imageloader = Welcome.imageloader;
		newsData = new Vector<NewsItem>();
		imageData = new Vector<NewsItem>();
		page = 1;
		isRefreshdata = true;
		loadData(1, false, null);
		// Any message restarts from page 1 as a non-refresh load, so the result arrives as
		// INITDATA. It also collapses the list header and moves the gallery position back to 0.
		loadHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				page = 1;
				isRefreshdata = true;
				if (sListView != null)
					sListView.resetHeaderHeight1();
				loadData(1, false, msg.what + "");
				current = 0;
			}
		};

	}

	public void initView() {
		sListView = (XListView) findViewById(R.id.nesw_list);
		load_data = (RelativeLayout) findViewById(R.id.load_data);
		sNewsAdapter = new NewsAdapter();
		sListView.setAdapter(sNewsAdapter);
		sListView.setPullLoadEnable(true);
		sListView.setXListViewListener(this);
		// On first creation newData is still null, so load_data stays visible until the handler
		// hides it.
		if (newData == null || newData.size() == 0)
			load_data.setVisibility(View.VISIBLE);
		else
			load_data.setVisibility(View.GONE);
		sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List position 0, anything past the data and the gallery row's null slot are
				// ignored. Row i of newsData sits at list position i + 1.
				if (arg2 >= newsData.size() + 1 || arg2 == 0 || newsData.get(arg2 - 1) == null)
					return;
				int i = arg2 - 1;
				// The pk is recorded and clickstr is reread so the row is drawn in the read colour
				// on its next bind. readTime++ raises only the count shown in this list.
				UserInfo.saveClickItem(sContext, newsData.get(i).pk + "");
				newsData.get(i).readTime++;
				getClickItem();
				Intent intent = new Intent(sContext, NewsDetailsActivity.class);
				intent.putExtra("type", NewsDetailsActivity.MAIN);
				intent.putExtra("pk", newsData.get(i).pk);
				intent.putExtra("url", newsData.get(i).url);
				intent.putExtra("title", newsData.get(i).title);
				intent.putExtra("summary", newsData.get(i).summary);

				intent.putExtra("redcount", newsData.get(i).readTime);
				// The detail screen gets the item object directly as well as its fields as extras.
				NewsDetailsActivity.setNewsitem(newsData.get(i));
				startActivity(intent);
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the gallery's auto-play thread ends with the screen
		if (timer != null)
			timer.cancel();
	}

	/**
	 * clickstr is never null after this, so the indexOf check in getView can run.
	 */
	public void getClickItem() {
		clickstr = UserInfo.getClickItem(sContext);
		if (clickstr == null) {
			clickstr = "";
		}
	}

	/**
	 * isRefresh false means a page-1 reload delivered as INITDATA; true means an append delivered
	 * with code 1. The page parameter hides the field of the same name.
	 */
	public void loadData(final int page, final boolean isRefresh,
			final String refreshitem) {
		// firstId skips the gallery marker. For example, [null, A(id 7)] gives "7". It needs at
		// least two rows, so otherwise the previous firstId is kept.
		if (newsData != null && newsData.size() > 1) {
			if (newsData.get(0) == null) {
				firstId = newsData.get(1).id + "";
			} else
				firstId = newsData.get(0).id + "";
		}
		this.page = page;
		TabhostActivity.getExecutor().submit(
				new Producer(chole, page, type, firstId, isRefresh));
		// Waits on chole.get() for the result of the Producer submitted just before, then posts it
		// to the main thread. A null result still sends a message with what 0, so the handler
		// stops the refresh and load indicators, hides load_data and resets the footer; after a
		// null page-1 result the next pull refreshes again.
		TabhostActivity.getExecutor().submit(new Thread() {
			public void run() {
				object = chole.get();
				Message msg = new Message();
				if (object != null) {
					if (!isRefresh) {
						msg.what = INITDATA;
					} else {
						msg.what = 1;
					}
					msg.obj = object;
				} else {
					isNotMoreData = true;
					if (!isRefresh)
						isRefreshdata = false;
				}
				handler.sendMessage(msg);

			};
		});

	}

	/**
	 * isloadMore is set by loadMore and cleared by the next handler message; isNotMoreData is set
	 * by an empty or null result and cleared by a non-empty one or by INITDATA.
	 */
	private boolean isloadMore = false, isNotMoreData = false;

	/**
	 * Inflates the footer. Tapping its text calls loadMore, and it shows the no-more-data hint at
	 * once if the end has already been reached.
	 */
	private void addPageMore() {
		moreView = LayoutInflater.from(sContext).inflate(R.layout.load_more,
				null);
		moreTextView = (TextView) moreView.findViewById(R.id.more);
		loadProgressBar = (ProgressBar) moreView.findViewById(R.id.loadbar);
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
		sListView.addFooterView(moreView);
	}

	/**
	 * Both branches hide the progress bar. The handler clears isloadMore before calling this, so
	 * on that path only isNotMoreData selects the no-more-data text.
	 */
	public void closeloadMore() {
		if (isloadMore || isNotMoreData) {
			moreTextView.setText(getResources().getString(
					R.string.xlistview_footer_hint_notdata));
			loadProgressBar.setVisibility(View.GONE);
		} else {
			moreTextView.setText(getResources().getString(
					R.string.xlistview_footer_hint_normal));
			loadProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests the current value of page, which is already one past the last page received, as an
	 * append. It returns early while a load is running or after the end is reached.
	 */
	public void loadMore() {
		if (isloadMore || isNotMoreData) {
			return;
		}
		moreTextView.setText(getResources().getString(
				R.string.xlistview_header_hint_loading));
		loadProgressBar.setVisibility(View.VISIBLE);
		imagecount = 0;
		if (imageData != null) {
			imagecount = imageData.size();
		}
		loadData(page, true, null);
		// Set after the request is submitted; the handler clears it when the result arrives.
		isloadMore = true;
	}

	private TextView selectimage;

	/**
	 * Called by NewsAdapter on each bind of the gallery row, so each call inflates a fresh gallery
	 * view. The image adapter and timer are created only once; later calls restore the saved
	 * selection.
	 */
	public View addView(LayoutInflater inflater) {
		galleryView = inflater.inflate(R.layout.imageswitcheritem, null);
		gallery = (DetialGallery) galleryView
				.findViewById(R.id.image_title_gallery);
		if (imageAdapter == null) {
			imageAdapter = new MyImageAdapter();
		}
		gallery.setAdapter(imageAdapter);
		selectcount = (TextView) galleryView.findViewById(R.id.imagecount);
		selectimage = (TextView) galleryView.findViewById(R.id.selectimage);
		// The counter shows the total image count and starts at 1.
		selectcount.setText(imageData.size() + "");
		selectimage.setText("1");
		index_item_top_text = (TextView) galleryView
				.findViewById(R.id.index_item_top_text);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Updates the 1-based position label and the title, and saves the position so
				// auto-play continues from where the user left it.
				selectimage.setText((position + 1) + "");
				if (imageData != null)
					index_item_top_text.setText(imageData.get(position).title);
				current = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Gallery items open with newsPk and picbaseurl, not the pk and url used for list
				// rows.
				NewsDetailsActivity.setNewsitem(imageData.get(position));
				Intent intent = new Intent(sContext, NewsDetailsActivity.class);
				intent.putExtra("type", NewsDetailsActivity.MAIN);
				intent.putExtra("pk", imageData.get(position).newsPk);
				intent.putExtra("url", imageData.get(position).picbaseurl);
				intent.putExtra("title", imageData.get(position).title);
				intent.putExtra("summary", imageData.get(position).summary);
				startActivity(intent);
			}
		});
		if (timer == null) {
			init();
		} else {
			if (current >= 0)
				gallery.setSelection(current);
		}
		return galleryView;
	}

	// starts the gallery auto-play: advances the selection every 5 seconds
	private void init() {
		// The TimerTask runs on the timer's thread, so it posts code 291 for this handler to
		// change the selection on the main thread.
		galleryHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 291) {
					gallery.setSelection(current);
				}
			}
		};
		timer = new Timer();
		// The image count is fixed when the timer starts. With 4 images, current goes from 3 to 4
		// and wraps to 0.
		final int imagecount = imageData.size();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				current++;
				if (current >= imagecount) {
					current = 0;
				}
				Message msg = new Message();
				msg.what = 291;
				galleryHandler.sendMessage(msg);
			}
		}, 0L, 5000L);
	}

	/**
	 * -1 means no gallery position has been set yet; addView restores the selection only when the
	 * value is 0 or more.
	 */
	private int current = -1;

	/**
	 * The time is not zero-padded, so 9:05:07 appears as 9:5:7.
	 */
	private void onLoad() {
		Date date = new Date();
		String time = date.getHours() + ":" + date.getMinutes() + ":"
				+ date.getSeconds();
		sListView.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		if (!isRefreshdata)
			loadData(1, false, null);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	class MyImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyImageAdapter() {
			mInflater = LayoutInflater.from(sContext);
		}

		@Override
		public int getCount() {
			return imageData.size();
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
			ImageHolder holder;
			// Position 0 always gets a new view instead of reusing convertView.
			if (convertView != null && position != 0) {
				holder = (ImageHolder) convertView.getTag();
			} else {
				holder = new ImageHolder();
				convertView = mInflater.inflate(R.layout.imageitem, null);
				holder.imageview = (ImageView) convertView
						.findViewById(R.id.imageitem);
				convertView.setTag(holder);
			}
			if (waitimage != null)
				holder.imageview.setBackgroundDrawable(waitimage);
			if (imageData != null) {
				if (imageData.get(position).picurl != null
						&& !imageData.get(position).picurl.equals("")) {
					if (imageloader != null)
						imageloader.DisplayImage("http://news.example"
								+ imageData.get(position).picurl.replace(".",
										"_."), holder.imageview);
				}
			}
			return convertView;
		}

		private class ImageHolder {
			public ImageView imageview;
		}
	}

	private class NewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		boolean isclick = false;

		public NewsAdapter() {
			mInflater = LayoutInflater.from(sContext);
		}

		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Position 0, which can be the gallery row, always gets a new view instead of reusing
			// convertView.
			if (convertView != null && position != 0) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.news_item, null);
				holder.linearlayout = (LinearLayout) convertView
						.findViewById(R.id.image);
				holder.newslayout = (LinearLayout) convertView
						.findViewById(R.id.news);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.content = (TextView) convertView
						.findViewById(R.id.item_describe);
				holder.author = (TextView) convertView
						.findViewById(R.id.author);
				holder.readcount = (TextView) convertView
						.findViewById(R.id.readcount);
				holder.createTime = (TextView) convertView
						.findViewById(R.id.createtime);
				holder.newsicon = (ImageView) convertView
						.findViewById(R.id.news_icon);

				holder.imagelayout = (LinearLayout) convertView
						.findViewById(R.id.imagelayout);
				holder.news_image = (ImageView) convertView
						.findViewById(R.id.news_image);
				holder.newstitle = (LinearLayout) convertView
						.findViewById(R.id.news);
				holder.image_title = (TextView) convertView
						.findViewById(R.id.image_title);
				holder.authorlayout = (RelativeLayout) convertView
						.findViewById(R.id.authorlayout);
				holder.collectlayout = (LinearLayout) convertView
						.findViewById(R.id.collectlayout);
				convertView.setTag(holder);
			}
			// On each bind of the marker row, another gallery view is added to linearlayout.
			if (newsData.get(position) == null) {
				holder.newslayout.setVisibility(View.GONE);
				holder.linearlayout.setVisibility(View.VISIBLE);
				holder.linearlayout.addView(addView(mInflater));
				holder.authorlayout.setVisibility(View.GONE);
				isimageGallery = true;
			} else {
				// An item counts as read when clickstr contains "-pk-". For example, pk 42 matches
				// "-42-".
				if (clickstr != null
						&& clickstr.indexOf("-" + newsData.get(position).pk
								+ "-") == -1) {
					isclick = false;
				} else {
					isclick = true;
				}
				holder.linearlayout.setVisibility(View.GONE);
				holder.newslayout.setVisibility(View.VISIBLE);
				holder.author.setText(newsData.get(position).author);
				holder.authorlayout.setVisibility(View.VISIBLE);
				// Example: a count of 12345 is shown as "1.2W".
				long read = newsData.get(position).readTime;
				String imageurl = newsData.get(position).imageurl;
				// counts from 10000 on are shown in units of ten thousand ("W")
				if (read < 10000) {
					holder.readcount.setText(String.valueOf(read));
				} else {
					holder.readcount.setText(String.format("%.1f", read * 1.0 / 10000)
							+ "W");
				}
				holder.createTime.setText(SystemTools
						.getTime(newsData.get(position).createDate));

				// Type "10" rows show a large image with a title over it, loaded from the
				// "_."-rewritten URL. Other rows show a title row with an optional icon loaded
				// from the unchanged imageurl.
				if (newsData.get(position).type.equals("10")) {
					holder.imagelayout.setVisibility(View.VISIBLE);
					holder.newstitle.setVisibility(View.GONE);
					holder.image_title.setText(newsData.get(position).title);
					if (imageurl != null && !imageurl.equals("")) {
						if (imageloader != null)
							imageloader.DisplayImage("http://news.example"
									+ imageurl.replace(".", "_."),
									holder.news_image);
					}
					if (isclick) {
						holder.image_title.setTextColor(getResources()
								.getColor(R.color.click_news));
					} else {
						holder.image_title.setTextColor(getResources()
								.getColor(R.color.news_title));
					}
				} else {
					holder.newstitle.setVisibility(View.VISIBLE);
					holder.imagelayout.setVisibility(View.GONE);
					// Both iconurl and imageurl come from the same imageurl field.
					iconurl = newsData.get(position).imageurl;
					holder.title.setText(newsData.get(position).title);
					if (iconurl != null && !iconurl.equals("")) {
						holder.newsicon.setVisibility(View.VISIBLE);
						if (imageurl != null && !imageurl.equals("")) {
							if (imageloader != null)
								imageloader.DisplayImage("http://news.example"
										+ imageurl, holder.newsicon);
						}
					} else {
						holder.newsicon.setVisibility(View.GONE);
					}
					if (isclick) {
						holder.title.setTextColor(getResources().getColor(
								R.color.click_news));
						holder.content.setTextColor(getResources().getColor(
								R.color.click_news));
					} else {
						holder.title.setTextColor(getResources().getColor(
								R.color.news_title));
						holder.content.setTextColor(getResources().getColor(
								R.color.news_describe));
					}
					if (newsData.get(position).summary != null
							&& !newsData.get(position).summary.equals("")) {
						holder.content.setText(newsData.get(position).summary);
						holder.content.setVisibility(View.VISIBLE);
					} else {
						holder.content.setVisibility(View.GONE);
					}
					// The collected marker is shown when the item's pk is one of the values in
					// collectId.
					if (NewsListActivity.collectId
							.containsValue(newsData.get(position).pk)) {
						holder.collectlayout.setVisibility(View.VISIBLE);
					} else {
						holder.collectlayout.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}

		private class Holder {
			public TextView title;
			public TextView author;
			public TextView content;
			public TextView readcount;
			public TextView createTime;
			public ImageView newsicon;
			public LinearLayout imagelayout;
			public ImageView news_image;
			public LinearLayout newstitle;
			public TextView image_title;
			public LinearLayout linearlayout, newslayout;
			public RelativeLayout authorlayout;
			public LinearLayout collectlayout;
		}
	}

}
