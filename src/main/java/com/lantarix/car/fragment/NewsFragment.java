/*
 * Shows a pull-to-refresh list of news items, with an auto-advancing image gallery as the first
 * row when the feed includes top images. loadData submits a Producer and a waiting consumer task
 * to a shared executor. The consumer takes the result from the CubbyHole, caches it by type, and
 * posts a Message to handler, which rebuilds or extends newsData and refreshes NewsAdapter. A null
 * entry in newsData marks the gallery row; NewsAdapter builds that row through addView, whose
 * gallery reads imageData while init's Timer advances current. The flags page, isRefreshdata,
 * isloadMore and isNotMoreData are shared across callbacks to block overlapping loads and to
 * choose the footer text.
 */
package com.lantarix.car.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantarix.car.MainActivity;
import com.lantarix.car.R;
import com.lantarix.car.Welcome;
import com.lantarix.car.httputil.Config;
import com.lantarix.car.json.NewsItem;
import com.lantarix.car.listview.XListView;
import com.lantarix.car.tool.ImageLoader;
import com.lantarix.car.tool.SystemTools;
import com.lantarix.car.tool.UserInfo;
import com.lantarix.car.ui.AuthorActivity;
import com.lantarix.car.ui.NewsDetailsActivity;
import com.lantarix.car.ui.NewsListActivity;
import com.lantarix.car.ui.TabhostActivity;
import com.lantarix.car.widget.DetialGallery;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class NewsFragment extends Fragment implements XListView.IXListViewListener {

	public XListView sListView;
	private NewsAdapter sNewsAdapter;
	Context sContext;
	/**
	 * Keys of the HashMap that handler receives for an INITDATA result: TOP_IMAGE_NEWS holds
	 * gallery items and NEWS holds list items.
	 */
	public static final String TOP_IMAGE_NEWS = "top_rows";
	public static final String NEWS = "news_rows";
	private HashMap<String, Vector<NewsItem>> allData;
	/**
	 * Message codes read by handler; handler also treats what 1 as an appended page and what 0 as
	 * an empty result.
	 */
	private final int REFRESH = 5;
	private final int INITDATA = 6;
	/**
	 * Next page to request; set to 1 on a reload and incremented by handler each time a non-empty
	 * page arrives.
	 */
	private int page = 1;
	private RelativeLayout load_data;
	/**
	 * Backing list of NewsAdapter; index 0 is null when gallery images exist, so real items then
	 * start at index 1.
	 */
	private Vector<NewsItem> newsData;
	private Vector<NewsItem> newData;
	private Vector<NewsItem> temp;
	private Vector<NewsItem> imageData;
	/**
	 * Hand-off point between each Producer and the consumer task in loadData, shared by every load
	 * this fragment starts.
	 */
	private CubbyHole chole;
	private String type;
	private String text;
	private String clickstr;
	private String iconurl;
	private View galleryView = null;
	private MyImageAdapter imageAdapter;
	public DetialGallery gallery;
	private TextView selectcount;
	private TextView selectimage;
	private View moreView;
	Timer timer;
	boolean isimageGallery = false;
	/**
	 * Selected gallery index, written by the gallery listener and the timer thread; -1 until the
	 * first selection or tick.
	 */
	private int current = -1;
	private TextView index_item_top_text;
	/**
	 * True while a page-1 load is running; onRefresh starts no new load while it is set.
	 */
	private boolean isRefreshdata = false;
	public Thread getThread;

	public Handler loadHandler;
	public Producer loadThread;
	private String firstId;
	ProgressBar loadProgressBar;
	TextView moreTextView;
	Handler galleryHandler;
	public Drawable waitimage;
	private ImageLoader imageloader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// sContext must be set before getClickItem, which reads stored clicks through it.
		sContext = getActivity();
		getClickItem();
		Bundle bundle = getArguments();
		// Without arguments the fragment uses empty text and type "1".
		text = bundle != null ? bundle.getString("text") : "";
		type = bundle != null ? bundle.getString("type") : "1";
		waitimage = sContext.getResources().getDrawable(
				R.drawable.image_icon);
		chole  = new CubbyHole();
		imageloader=Welcome.imageloader;
		newsData = new Vector<NewsItem>();
		imageData = new Vector<NewsItem>();
		page = 1;
		// Set before the first load so that a pull refresh during the initial load does not start
		// a second one.
		isRefreshdata = true;
		loadData(1, false, null);
		// Any message sent here forces a full page-1 reload and puts the gallery back at its first
		// image; msg.what is passed along as text.
		loadHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				page = 1;
				isRefreshdata = true;
				if (sListView != null) {
					sListView.resetHeaderHeight1();
				}
				loadData(1, false, "" + msg.what);
				current = 0;
			};
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the clicked-item list so that items opened in the details screen get the read
		// color when the adapter redraws below.
		getClickItem();
		// Recreates the shared loader when Welcome's instance is null and stores it back there for
		// other users.
		if (imageloader == null) {
			imageloader = Welcome.imageloader = new ImageLoader(sContext);
		}
		// Restarts the gallery timer stopped in onPause, but only when there are gallery images to
		// cycle.
		if (imageData != null && imageData.size() > 0)
			init();
		if (sNewsAdapter != null) {
			sNewsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels the ticks while the fragment is hidden; nulling timer lets addView start a new
		// one through init.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * clickstr is never left null, so NewsAdapter can search it for "-pk-" tokens without a null
	 * check.
	 */
	public void getClickItem() {
		clickstr = UserInfo.getClickItem(sContext);
		if (clickstr == null)
			clickstr = "";
	}

	public void loadData(final int page, final boolean isRefresh, String refreshitem) {
		// The first real item's id goes to the Producer; when index 0 is the gallery slot, index 1
		// is used, so [null, item 42] gives "42".
		if (newsData != null &&newsData.size() > 1) {
			if (newsData.get(0)== null)
				firstId = newsData.get(1).id+"";
			else
				firstId = newsData.get(0).id + "";
		}
		// Stores the requested page in the field, which handler then advances.
		this.page = page;
		TabhostActivity.getExecutor().submit(
				new Producer(chole, page, type, firstId, isRefresh));
		// This task blocks in chole.get() until the Producer hands over a result. It then posts to
		// the handler, so list updates run on the thread that created the handler and not on the
		// executor. A null result leaves msg.what at 0: the list stops its spinners, a page-1 load
		// lets the next pull refresh again, and the footer leaves its loading text.
		TabhostActivity.getExecutor().submit(new Thread() {
			public void run() {
				object = chole.get();
				// The latest result is cached under this fragment's type, even when it is null.
				MainActivity.cacheData.put(type, object);
				Message msg = new Message();
				if (object != null) {
					// A non-refresh load replaces the whole list (INITDATA); a refresh load
					// appends a page (what 1).
					if (!isRefresh)
						msg.what = INITDATA;
					else
						msg.what = 1;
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

	public Object object;
	/**
	 * Processes each load result on the thread that created the fragment, which is where the list
	 * and footer views may be changed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (sListView != null) {
				sListView.stopRefresh();
				sListView.stopLoadMore();
				// The footer is added only once, when the first result arrives.
				if (sListView.getFooterViewsCount() == 0)
					addPageMore();
				 // Clears the load-more guard so the footer or a pull-up can request the next
				 // page.
				 isloadMore = false;
			}

			if (load_data != null)
				load_data.setVisibility(View.GONE);
			if (msg.what == INITDATA) {
				isRefreshdata = false;
				if (msg.obj instanceof HashMap<?, ?>) {
					isNotMoreData = false;
					allData = (HashMap<String, Vector<NewsItem>>) msg.obj;
					newsData.clear();
					// imageData is replaced by each initial load, so the gallery row appears only
					// if this result has top images.
					imageData = null;
					newData = allData.get(NEWS);
					imageData = allData.get(TOP_IMAGE_NEWS);
					// The null placeholder reserves index 0 for the gallery row drawn by
					// NewsAdapter.
					if (imageData != null && imageData.size() > 0)
						newsData.add(null);
					if (newData != null && newData.size() > 0) {
						// After page 1 is loaded, page becomes 2, which the next loadMore
						// requests.
						page++;
						newsData.addAll(newData);
					}
					if (newsData != null && sNewsAdapter != null) {
						sNewsAdapter.notifyDataSetChanged();
					}
				}
			} else if (msg.what == 1) {
				// An appended page arrives as a plain Vector of items, not as the HashMap.
				if (msg.obj instanceof Vector<?>) {
					newData = (Vector<NewsItem>) msg.obj;
				}
				if (newData != null && newData.size() > 0) {
					page++;
					isNotMoreData = false;
					newsData.addAll(newData);
					if (newsData != null) {
						sNewsAdapter.notifyDataSetChanged();
					}
				} else {
					// An empty page sets the no-more-data flag, so closeloadMore shows the no-data
					// hint and loadMore refuses further requests.
					isNotMoreData = true;
				}
				closeloadMore();
			} else if (msg.what == REFRESH) {
				// Puts newData in front of the current items and keeps the gallery slot first:
				// [null, A, B] with newData [C] becomes [null, C, A, B].
				temp = new Vector<NewsItem>();
				if (imageData != null && imageData.size() > 0) {
					temp.add(null);
					newsData.remove(null);
				}
				temp.addAll(newData);
				temp.addAll(newsData);
				newsData = temp;
				if (newsData != null && sNewsAdapter != null) {
					sNewsAdapter.notifyDataSetChanged();
				}
			} else if (moreTextView != null) {
				closeloadMore();
			}

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.news_fragment, null);
		sListView = (XListView) view.findViewById(R.id.nesw_list);
		load_data = (RelativeLayout) view.findViewById(R.id.load_data);
		sNewsAdapter = new NewsAdapter();
		sListView.setAdapter(sNewsAdapter);
		sListView.setPullLoadEnable(true);
		sListView.setXListViewListener(this);
		// The loading overlay stays visible until handler hides it on the first result.
		if (newData == null || newData.size() == 0) {
			load_data.setVisibility(View.VISIBLE);
		} else {
			load_data.setVisibility(View.GONE);
		}

		sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the XListView header, so list positions are one ahead of newsData
				// indexes; position 3 maps to newsData.get(2). Positions past newsData.size() are
				// footer rows and are ignored, and so is the gallery row's null slot.
				if (arg2 < newsData.size() + 1 && arg2 != 0 && newsData.get(arg2 - 1) != null) {
					int position = arg2 - 1;
					// For type "200", an item whose authorUrl starts with http opens the author
					// page; every other item records the click and opens the details screen.
					if ("200".equals(type)
							&& newsData.get(position).authorUrl
									.startsWith("http")) {
						Intent intent = new Intent(sContext,
								AuthorActivity.class);
						intent.putExtra("url", newsData.get(position).authorUrl);
						startActivity(intent);
					} else {
						// remember the clicked item
						UserInfo.saveClickItem(sContext, newsData
								.get(position).pk + "");
						// The read count is raised locally, so the count passed as redcount and
						// the next redraw of the row show one more read.
						++newsData.get(position).readTime;
						getClickItem();
						Intent intent = new Intent(sContext, NewsDetailsActivity.class);
						intent.putExtra("type", NewsDetailsActivity.MAIN);
						intent.putExtra("pk", newsData.get(position).pk);
						intent.putExtra("url", newsData.get(position).url);
						intent.putExtra("title", newsData.get(position).title);
						intent.putExtra("summary", newsData.get(position).summary);
						intent.putExtra("redcount", newsData.get(position).readTime);
						NewsDetailsActivity.setNewsitem(newsData.get(position));
						startActivity(intent);
					}
				}
			}

		});
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves text and type under the same keys used by the fragment arguments.
		outState.putString("text", text);
		outState.putString("type", type);
	}

	/**
	 * Gallery adapter backed by imageData; each position is one top image.
	 */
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
			ImageHolder h;
			// Position 0 always gets a newly inflated view instead of a recycled one.
			if (convertView == null || position == 0) {
				h = new ImageHolder();
				convertView = mInflater.inflate(R.layout.imageitem, null);
				h.imageview = (ImageView) convertView
						.findViewById(R.id.imageitem);
				convertView.setTag(h);
			} else {
				h = (ImageHolder) convertView.getTag();
			}
			if (waitimage != null)
				h.imageview.setBackgroundDrawable(waitimage);
			// Every "." in picurl becomes "_." before the host is prefixed, so "a/b.jpg" loads as
			// "a/b_.jpg".
			if(imageData!=null&&imageData.get(position).picurl!=null && !imageData.get(position).picurl.equals("")&&imageloader!=null)
				imageloader.DisplayImage(Config.HTTPHOST+imageData.get(position).picurl.replace(".","_."), h.imageview);
			return convertView;
		}

		private class ImageHolder {
			public ImageView imageview;
		}
	}

	/**
	 * Called by NewsAdapter each time the gallery row is bound; a new gallery view is inflated
	 * every time, but the adapter is created only once and then reused.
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
		// Shows the total image count and starts the position indicator at 1; onItemSelected keeps
		// the indicator 1-based.
		selectcount.setText("" + imageData.size());
		selectimage.setText("1");
		index_item_top_text = (TextView) galleryView
				.findViewById(R.id.index_item_top_text);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectimage.setText((position + 1) + "");
				if (imageData != null) {
					index_item_top_text.setText(imageData.get(position).title);
				}
				current = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Gallery items open details using newsPk and picbaseurl instead of pk and url.
				NewsDetailsActivity.setNewsitem(imageData.get(position));
				Intent intent = new Intent(sContext, NewsDetailsActivity.class);
				intent.putExtra("type", NewsDetailsActivity.MAIN);
				intent.putExtra("pk", imageData.get(position).newsPk);
				intent.putExtra("url", imageData.get(position).picbaseurl);
				intent.putExtra("title", imageData.get(position).title);

				intent.putExtra("summary", imageData.get(position).summary);
				startActivity(intent);
			};
		});
		// The first bind starts the timer; later binds put back the last selected image so that
		// rebinding does not jump to the start.
		if (timer == null)
			init();
		else if (current >= 0) {
			gallery.setSelection(current);
		}
		return galleryView;
	}

	/**
	 * Callers run this only when imageData is non-empty, either from onResume or from the gallery
	 * row that such data creates.
	 */
	private void init() {
		galleryHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Responds only to the code that the timer task sends.
				if (msg.what == 0x123) {
					gallery.setSelection(current);
				}
			};
		};
		timer = new Timer();
		// The count is fixed when the timer is scheduled; a later change to imageData does not
		// change where current wraps.
		final int imagecount = imageData.size();
		// The timer thread must not touch views. It only moves current forward and wraps it to 0
		// at the image count taken when the timer was scheduled; the selection change runs in
		// galleryHandler. With 3 images, current goes 0, 1, 2, 0 every 5000 ms, starting at once.
		timer.schedule(new TimerTask() {
			public void run() {
				++current;
				if (current >= imagecount) {
					current = 0;
				}
				Message msg = new Message();
				msg.what = 0x123;
				galleryHandler.sendMessage(msg);
			}
		}, 0, 5000);
	}

	/**
	 * Header time is hours:minutes:seconds without zero padding, so 9:05:07 appears as "9:5:7".
	 */
	private void onLoad() {
		Date date = new Date();
		String str = date.getHours() + ":" + date.getMinutes() + ":"
				+ date.getSeconds();
		sListView.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		// A pull refresh during a page-1 load starts nothing new, but the header time is updated
		// anyway.
		if (!isRefreshdata) {
			loadData(1, false, null);
		}
		onLoad();
	}

	/**
	 * isloadMore is true from loadMore until handler receives the result; isNotMoreData is set
	 * when a load returns null or an empty page.
	 */
	private boolean isloadMore = false;
	private boolean isNotMoreData = false;
	int imagecount;

	/**
	 * Builds the footer row once; tapping its text does the same as a pull-up load.
	 */
	private void addPageMore() {
		moreView = LayoutInflater.from(sContext).inflate(R.layout.load_more,
				null);
		moreTextView = (TextView) moreView.findViewById(R.id.more);
		loadProgressBar = (ProgressBar) moreView.findViewById(R.id.loadbar);
		// If the first result was already empty, the footer starts with the no-data hint.
		if (isNotMoreData) {
			moreTextView.setText(getResources().getString(
					R.string.xlistview_footer_hint_notdata));
		}
		moreTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				loadMore();
			}
		});
		sListView.addFooterView(moreView);
	}

	/**
	 * Needs addPageMore to have run first, since it writes to moreTextView and loadProgressBar.
	 */
	public void closeloadMore() {
		if (isloadMore == false && isNotMoreData == false) {
			moreTextView.setText(getResources().getString(
					R.string.xlistview_footer_hint_normal));
			loadProgressBar.setVisibility(View.GONE);
		} else {
			moreTextView.setText(getResources().getString(
					R.string.xlistview_footer_hint_notdata));
			loadProgressBar.setVisibility(View.GONE);
		}
	}

	public void loadMore() {
		// Requests nothing while a page is loading or after an empty page; isloadMore is set after
		// submitting so handler can clear it.
		if (isloadMore == false && isNotMoreData == false) {
			moreTextView.setText(getResources().getString(
					R.string.xlistview_header_hint_loading));
			loadProgressBar.setVisibility(View.VISIBLE);
			imagecount = 0;
			if (imageData != null) {
				imagecount = imageData.size();
			}
			// isRefresh true makes the result arrive as what 1, so handler appends the page.
			loadData(page, true, null);
			isloadMore = true;
		}
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	/**
	 * Row adapter over newsData: a null entry is drawn as the gallery row, type "10" items as a
	 * large image with a title, and all other items as a title, summary and icon.
	 */
	private class NewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		boolean isclick = false;
		int imageheight = 130;
		public NewsAdapter() {
			WindowManager wm = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// Images use a 16:6 ratio of screen width with a 120 px minimum: width 1080 gives 405,
			// width 240 gives 90 and is raised to 120.
			imageheight = width * 6 / 16;
			if(imageheight<120)
				imageheight=120;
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
			Holder h;
			// Position 0 always gets a newly inflated row, so the gallery row is not recycled into
			// a news row.
			if (convertView == null || position == 0) {
				h = new Holder();
				convertView = mInflater.inflate(R.layout.news_item, null);
				h.linearlayout = (LinearLayout) convertView
						.findViewById(R.id.image);
				h.newslayout = (LinearLayout) convertView
						.findViewById(R.id.news);
				h.title = (TextView) convertView.findViewById(R.id.item_title);
				h.content = (TextView) convertView
						.findViewById(R.id.item_describe);
				h.author = (TextView) convertView.findViewById(R.id.author);
				h.readcount = (TextView) convertView.findViewById(R.id.readcount);
				h.createTime = (TextView) convertView.findViewById(R.id.createtime);
				h.newsicon = (ImageView) convertView.findViewById(R.id.news_icon);
				h.imagelayout = (LinearLayout) convertView
						.findViewById(R.id.imagelayout);
				h.news_image = (ImageView) convertView
						.findViewById(R.id.news_image);
				h.newstitle = (LinearLayout) convertView
						.findViewById(R.id.news);
				h.image_title = (TextView) convertView
						.findViewById(R.id.image_title);
				h.authorlayout = (RelativeLayout) convertView
						.findViewById(R.id.authorlayout);
				h.collectlayout = (LinearLayout) convertView
						.findViewById(R.id.collectlayout);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			if (newsData.get(position) == null) {
				h.newslayout.setVisibility(View.GONE);
				h.linearlayout.setVisibility(View.VISIBLE);
				// Each bind adds a new gallery view from addView into this row's container.
				h.linearlayout.addView(addView(mInflater));
				h.authorlayout.setVisibility(View.GONE);
				isimageGallery = true;
			} else {
				LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,imageheight);
				h.news_image.setLayoutParams(param);
				// An item counts as read when clickstr contains "-pk-"; pk 17 matches "-17-".
				if (clickstr == null
						|| clickstr.indexOf("-" + newsData.get(position).pk
								+ "-") != -1)
					isclick = true;
				else
					isclick = false;
				h.linearlayout.setVisibility(View.GONE);
				h.newslayout.setVisibility(View.VISIBLE);
				h.author.setText(newsData.get(position).author);
				h.authorlayout.setVisibility(View.VISIBLE);
				long read=newsData.get(position).readTime;
				String imageurl=newsData.get(position).imageurl;
				// Counts of 10000 or more are shown in units of 10000 with a W suffix: 25300 shows
				// as "2.5W".
				if(read<10000)
					h.readcount.setText(read+"");
				else{
					h.readcount.setText(String.format("%.1f", read/10000.00)+"W");
				}
				h.createTime.setText(SystemTools.getTime(newsData.get(position).createDate));
				if (newsData.get(position).type.equals("10")) {
					h.imagelayout.setVisibility(View.VISIBLE);
					h.newstitle.setVisibility(View.GONE);
					h.image_title.setText(newsData.get(position).title);
					if(imageurl!=null&&!imageurl.equals("")&&imageloader!=null)
						imageloader.DisplayImage(Config.HTTPHOST+imageurl.replace(".", "_."), h.news_image);
					if (isclick)
						h.image_title.setTextColor(getResources().getColor(
								R.color.click_news));
					else
						h.image_title.setTextColor(getResources().getColor(
								R.color.news_title));
				} else {
					h.newstitle.setVisibility(View.VISIBLE);
					h.imagelayout.setVisibility(View.GONE);
					iconurl = newsData.get(position).imageurl;
					h.title.setText(newsData.get(position).title);
					// The icon is shown only when imageurl is set; unlike the type "10" image, its
					// URL gets no "_." rewrite.
					if(iconurl!=null&&!iconurl.equals("")){
						h.newsicon.setVisibility(View.VISIBLE);
						if(imageurl!=null&&!imageurl.equals("")&&imageloader!=null)
							imageloader.DisplayImage(Config.HTTPHOST+imageurl, h.newsicon);
					}else{
						h.newsicon.setVisibility(View.GONE);
					}
					if (isclick) {
						h.title.setTextColor(getResources().getColor(
								R.color.click_news));
						h.content.setTextColor(getResources().getColor(
								R.color.click_news));
					} else {
						h.title.setTextColor(getResources().getColor(
								R.color.news_title));
						h.content.setTextColor(getResources().getColor(
								R.color.news_describe));
					}
					if(newsData.get(position).summary!=null&&!newsData.get(position).summary.equals("")) {
						h.content.setText(newsData.get(position).summary);
						h.content.setVisibility(View.VISIBLE);
					} else
						h.content.setVisibility(View.GONE);
				}
				// 显示收藏的逻辑
				if (NewsListActivity.collectId != null
						&& NewsListActivity.collectId.containsValue(newsData
								.get(position).pk)) {
					h.collectlayout.setVisibility(View.VISIBLE);
				} else {
					h.collectlayout.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * Holds the views found once per inflated row, so recycled rows skip findViewById.
		 */
		private class Holder {
			public LinearLayout linearlayout;
			public LinearLayout newslayout;
			public TextView title;
			public TextView content;
			public ImageView news_image;
			public TextView image_title;
			public LinearLayout newstitle;
			public LinearLayout imagelayout;
			public RelativeLayout authorlayout;
			public LinearLayout collectlayout;
			public ImageView newsicon;
			public TextView readcount;
			public TextView author;
			public TextView createTime;

		}
	}
}
