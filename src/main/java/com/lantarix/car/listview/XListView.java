/*
 * A ListView with a pull-down refresh header. onTouchEvent grows the header while the list is at
 * its top, and on release either starts a refresh, when the header is past the 60dp threshold, or
 * collapses it. The owner receives onRefresh and must call stopRefresh to collapse the header.
 * onLoadMore fires on an upward swipe that ends with the last row visible, but only when load-more
 * is enabled, a footer exists and no load is pending; the owner must call stopLoadMore before it
 * can fire again. The refreshing and loading flags are the only guard against repeated callbacks.
 */
package com.lantarix.car.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarix.car.R;

/**
 * 下拉刷新列表：头部(xlistview_header)是第 0 个 header view，列表位置因此比数据下标大 1。
 * 没有自带的 footer；在底部上拉时通知 onLoadMore。
 */
public class XListView extends ListView {
	private IXListViewListener listener;
	private View headerContent;
	private TextView hintView;
	private TextView timeView;
	private View progressBar;
	/**
	 * Pixel height a pull must exceed for release to trigger a refresh: 60dp, for example 120 px
	 * at density 2.
	 */
	private int headerHeight;
	/**
	 * Current height of the header content, never negative.
	 */
	private int visibleHeight;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 marks that no gesture is in progress; it is reset on release, so a MOVE that arrives
	 * without a DOWN seeds both positions again.
	 */
	private float lastY = -1;
	private float downY;
	/** 本次触摸拉动过头部：抬起时不再当作点按该行 */
	private boolean pulled;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View header = LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		hintView = (TextView) header
				.findViewById(R.id.xlistview_header_hint_textview);
		timeView = (TextView) header.findViewById(R.id.xlistview_header_time);
		progressBar = header.findViewById(R.id.xlistview_header_progressbar);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// Starts collapsed before being added, so the header takes no room until it is pulled.
		setVisibleHeight(0);
		addHeaderView(header);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void setRefreshTime(String time) {
		timeView.setText(time);
	}

	/**
	 * Acts only while refreshing, so a second call, or a call with no refresh running, leaves the
	 * header alone; the flag is cleared before setHint so the progress bar hides.
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHint(R.string.xlistview_header_hint_normal);
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		loading = false;
	}

	/**
	 * 外部触发重新加载时显示正在刷新的头部，stopRefresh 时收起
	 */
	public void resetHeaderHeight1() {
		refreshing = true;
		setHint(R.string.xlistview_header_hint_loading);
		setVisibleHeight(headerHeight);
	}

	/**
	 * Progress bar visibility follows the refreshing flag, so callers must set the flag before
	 * calling this.
	 */
	private void setHint(int resId) {
		hintView.setText(resId);
		progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	/**
	 * Negative heights clamp to 0, since dragging an open header back up adds negative deltas; the
	 * cast needs the header content to sit in a LinearLayout.
	 */
	private void setVisibleHeight(int height) {
		visibleHeight = Math.max(0, height);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent
				.getLayoutParams();
		lp.height = visibleHeight;
		headerContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = ev.getRawY();
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = downY = ev.getRawY();
			}
			// Distance since the previous event, not since the DOWN, so each MOVE adds only its
			// own step.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// A pull starts only with the list at its top and the header already open or the
			// finger moving down, and it is ignored during a refresh so a running refresh cannot
			// be triggered again.
			if (!refreshing && getFirstVisiblePosition() == 0
					&& (visibleHeight > 0 || dy > 0)) {
				// The drag is damped: the header grows by the finger distance divided by 1.8, so
				// 90 px of movement adds 50 px.
				setVisibleHeight(visibleHeight + (int) (dy / 1.8f));
				setHint(visibleHeight > headerHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Keeps the list pinned to the header while pulling; returning true consumes the
				// event, so the list does not scroll as well.
				setSelection(0);
				pulled = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pulled) {
				// Rewrites the release as a cancel before ListView sees it, so a pull does not
				// also click the row under the finger.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			// Releasing an open header refreshes if it was pulled past the threshold and a
			// listener is set; otherwise the header collapses.
			if (!refreshing && visibleHeight > 0) {
				if (visibleHeight > headerHeight && listener != null) {
					resetHeaderHeight1();
					listener.onRefresh();
				} else {
					setVisibleHeight(0);
				}
			} else if (pullLoadEnable && !loading && listener != null
					&& getFooterViewsCount() > 0 && ev.getRawY() < downY
					&& getLastVisiblePosition() == getCount() - 1) {
				// Load-more needs the finger to end above where it went down, with the last row
				// visible; loading stays true until stopLoadMore.
				loading = true;
				listener.onLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
