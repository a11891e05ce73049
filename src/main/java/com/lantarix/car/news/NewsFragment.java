/*
 * Shows the news feed list for one tab, paged through /v1/feed/get with pull-to-refresh. A refresh
 * asks for 10 items with last_time 0 and refresh 0. A load-more sends the last item's publish time
 * as last_time, with refresh 1. Both send the tab's second value as column, and each kind of
 * response goes to its own callback holding this fragment.
 */
package com.lantarix.car.news;

import android.support.annotation.NonNull;
import android.view.View;

import com.lantarix.car.R;

import java.util.HashMap;
import java.util.Map;

import platform.app.base.widget.BaseNavigationView;
import platform.app.common.ApiUrlBuilder;
import platform.app.news.AbstractNewsFragment;
import platform.app.news.adapter.NewsListAdapter;
import platform.app.news.model.NewsItem;
import platform.core.locator.ComponentLocator;
import platform.net.HttpClient;
import platform.pulltorefresh.PullToRefreshBase;
import platform.pulltorefresh.PullToRefreshListView;

public class NewsFragment extends AbstractNewsFragment<NewsItem> {
	@Override
	public int layoutResourceId() {
		return R.layout.fragment_news;
	}

	@Override
	protected void findViews(@NonNull View view) {
		navigationView = (BaseNavigationView) view.findViewById(R.id.navigation);
	}

	@Override
	protected void setupViews(@NonNull View view) {
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv);
	}

	@Override
	protected void initData() {
		adapter = new NewsListAdapter<>(getActivity());
	}

	@Override
	protected String getChannelId() {
		// Returns the built feed URL, not an id; both request methods use it as their endpoint.
		ApiUrlBuilder request = ComponentLocator.getInstance().get(ApiUrlBuilder.class);
		String url = request.build("/v1/feed/get");
		return url;
	}

	@Override
	protected void onLoadMore() {
		String url = getChannelId();

		Map<String, String> params = new HashMap<>();
		params.put("column", tab.second + "");
		NewsItem item = adapter.getLastItem();
		// An empty list sends last_time=0, the same value a refresh sends.
		params.put("last_time", (item == null ? 0 : item.getPublishTime()) + "");
		params.put("rn", "10");
		params.put("refresh", "1");

		HttpClient.get(url, params, new LoadMoreNewsCallback(this));
	}

	@Override
	protected void onPullDownRefresh() {
		String url = getChannelId();

		Map<String, String> params = new HashMap<>();
		params.put("column", tab.second + "");
		params.put("last_time", "0");
		params.put("rn", "10");
		params.put("refresh", "0");

		HttpClient.get(url, params, new RefreshNewsCallback(this));
	}

	public void refreshList() {
		// The mode is narrowed to PULL_FROM_START only around the call to g, then set back to BOTH
		// so both pull directions work again.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.g();
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	}
}
