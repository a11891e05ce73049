/*
 * Base news-detail screen built on a pull-to-refresh list, typed by the news data D and the list
 * item type C. It holds the detail adapter, the comment bar, the navigation view and the loaded
 * data for subclasses to fill. List item clicks are ignored, and layoutResourceId reports 0.
 * newsId stays empty until setNewsId is called.
 */
package platform.app.news;

import android.support.annotation.NonNull;
import android.view.View;

import platform.app.base.BasePullToRefreshListFragment;
import platform.app.base.widget.BaseNavigationView;
import platform.app.base.widget.ListItem;
import platform.app.news.model.NewsData;
import platform.app.news.widget.CommentLayoutView;
import platform.app.news.widget.NewsDetailAdapter;

public abstract class AbstractNewsDetailFragment<D extends NewsData, C> extends
        BasePullToRefreshListFragment<C> {
    public NewsDetailAdapter<D> adapter2;
    protected BaseNavigationView navigationView;
    public CommentLayoutView commentLayout;
    public D data;
    @NonNull
    protected String newsId = "";

    @Override
    public int layoutResourceId() {
        return 0;
    }

    @Override
    protected void setupListView(@NonNull View contentView) {
        // 需要父类先初始化 setupListView 然后子类再覆盖
        super.setupListView(contentView);
        // initViews2 receives the same content view the parent list setup used, so subclass
        // lookups can build on the list the parent prepared.
        initViews2(contentView);
    }

    @Override
    protected void onItemClick(ListItem<C> item) {
    }

    /**
     * Stores the id only; no load is triggered here.
     */
    public void setNewsId(@NonNull String newsId) {
        this.newsId = newsId;
    }

    protected abstract void initViews2(@NonNull View contentView);
}
