/*
 * Base activity for a list screen with pull-to-refresh in both directions. Subclasses supply the
 * adapter and the refresh, load-more and failure hooks, then call setupListView once their layout
 * is set.
 */
package platform.app.base;

import android.widget.BaseAdapter;
import android.widget.ListView;

import platform.app.R;
import platform.pulltorefresh.PullToRefreshBase;
import platform.pulltorefresh.PullToRefreshListView;

/**
 * 需要实现下拉刷新及加载更多的List的Activity的基类
 *
 */
public abstract class BasePullToRefreshListActivity extends BaseActivity {

	protected PullToRefreshListView pullToRefreshListView;

	protected PullToRefreshListView getListView() {
		return pullToRefreshListView;
	}

	/**
	 * 创建适配器
	 */
	protected abstract BaseAdapter createAdapter();

	/**
	 * 下拉刷新
	 */
	protected abstract void onPullDownRefresh();

	/**
	 * 上拉刷新
	 */
	protected abstract void onLoadMore();

	/**
	 * 下拉刷新失败
	 */
	protected abstract void onRefreshFailed();

	/**
	 * 对ListView进行设置
	 */
	protected void setupListView() {
		// Needs a view with id lv in the current content view, so this must run after
		// setContentView.
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv);
		pullToRefreshListView.setOnRefreshListener(new ListActivityRefreshListener(this));
		ListView listView = pullToRefreshListView.getRefreshableView();
		// BOTH enables pulling down to refresh and pulling up to load more.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// createAdapter runs once per setupListView call, so each call attaches a new adapter.
		pullToRefreshListView.setAdapter(createAdapter());
	}

}
