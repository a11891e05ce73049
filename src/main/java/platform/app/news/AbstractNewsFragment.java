/*
 * Pull-to-refresh news list. initData creates a NewsListAdapter from the activity returned by
 * ComponentLocator, setupListView registers this fragment as the adapter's item-click listener,
 * and a load starts once the activity is created. A click opens the item's URL when there is one;
 * otherwise it shows a detail fragment obtained from the locator. Resume and pause report page
 * start and end to MobclickAgent under the class's simple name. The home pager's (title, integer)
 * tab pair is stored through setTab.
 */
package platform.app.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import platform.core.component.ComponentLocator;
import platform.app.base.AbstractActivity;
import platform.app.base.BasePullToRefreshListFragment;
import platform.app.base.adapter.BaseListAdapter;
import platform.app.base.widget.BaseNavigationView;
import platform.app.base.widget.ListItem;
import platform.app.common.FragmentNavigator;
import platform.app.common.web.UrlOpener;
import platform.app.news.adapter.NewsListAdapter;
import platform.app.news.model.NewsItem;
import platform.app.news.widget.NewsLinkItem;

public abstract class AbstractNewsFragment<T extends NewsItem> extends BasePullToRefreshListFragment<T> implements BaseListAdapter.OnItemClickListener<T> {
    protected BaseNavigationView navigationView;
    protected Pair<String, Integer> tab;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    protected void setupListView(@NonNull View contentView) {
        super.setupListView(contentView);
        // Registration happens after super.setupListView, which sets up the list the adapter
        // belongs to.
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        Activity activity = ComponentLocator.getInstance().get(AbstractActivity.class);
        adapter = new NewsListAdapter<T>(activity);
    }

    @Override
    public void onItemClick(ListItem<T> item) {
        // Link items use only their own URL; an empty URL does nothing and never falls back to the
        // detail page.
        if (item instanceof NewsLinkItem) {
            String url = ((NewsLinkItem) item).getUrl();
            if (!TextUtils.isEmpty(url)) {
                UrlOpener.open(url, this);
            }
        } else {
            // The URL takes priority over the id. For example, an empty URL with id "42" and type
            // "1" opens the detail page, the same item with type "-1" does nothing, and an empty
            // id also does nothing.
            NewsItem newsItem = item.get();
            if (newsItem != null) {
                String url = newsItem.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    UrlOpener.open(url, this);
                } else {
                    // no link: open the detail page unless the item is marked with "-1"
                    String newsId = newsItem.getId();
                    if (!TextUtils.isEmpty(newsId) && !newsItem.getType().equals("-1")) {
                        // The detail fragment receives the id before it is shown, so it can load
                        // the matching news.
                        AbstractNewsDetailFragment newsDetailFragment = ComponentLocator.getInstance().get(AbstractNewsDetailFragment.class);
                        newsDetailFragment.setNewsId(newsId);
                        FragmentNavigator.show(this, newsDetailFragment);
                    }
                }
            }
        }
    }

    protected abstract String getChannelId();

    public void setTab(Pair<String, Integer> tab) {
        this.tab = tab;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same simple-name key is used in onPause, so each page start is paired with its end.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
