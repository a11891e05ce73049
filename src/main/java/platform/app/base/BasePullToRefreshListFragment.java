/*
 * Base fragment for a pull-to-refresh list: onCreateView inflates the subclass layout, then runs
 * findViews, setupViews, initData and setupListView in that order, and the list gets the adapter
 * field. Loaded pages come back through the two inner observers, which use the enclosing
 * fragment's adapter and list view. A refresh replaces the items and an append adds to them; both
 * then notify the adapter and call f() on the list view. Loaded data must implement IHasItems or
 * the observer throws.
 */
package platform.app.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import platform.app.base.adapter.BaseListAdapter;
import platform.app.base.model.IHasItems;
import platform.app.base.widget.ItemViewBinder;
import platform.app.base.widget.LayoutResourceProvider;
import platform.core.data.DataObserver;
import platform.pulltorefresh.PullToRefreshBase;
import platform.pulltorefresh.PullToRefreshListView;

/**
 * 需要实现下拉刷新及加载更多的List的Fragment的基类
 * 
 */
public abstract class BasePullToRefreshListFragment<T> extends Fragment implements LayoutResourceProvider {

    /**
     * Must be assigned in findViews; setupListView and both observers dereference it directly.
     */
    public PullToRefreshListView pullToRefreshListView;

    protected PullToRefreshListView getListView() {
        return pullToRefreshListView;
    }

    /**
     * 获取数据
     */
    protected abstract void initData();

    /**
     * 设置控件事件
     */
    protected abstract void setupViews(@NonNull View view);

    /**
     * 设置Adapter
     */
    protected abstract void setAdapter(ItemViewBinder<T> adapter);

    /**
     * 取得Adapter
     */
    public BaseListAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * 下拉刷新
     */
    protected abstract void onPullDownRefresh();

    /**
     * 上拉刷新
     */
    protected abstract void onLoadMore();

    /**
     * 所有控件在这里进行初始化
     */
    protected abstract void findViews(@NonNull View view);

    /**
     * Must be set before setupListView runs, since getAdapter() returns this field for the list.
     */
    protected BaseListAdapter<T> adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the root layout parameters from the layout file are not applied; the
        // fragment framework attaches the returned view itself.
        View view = inflater.inflate(layoutResourceId(), null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void initViews(@NonNull View view) {
        findViews(view);
        setupViews(view);
        // initData runs before setupListView, so the list has no refresh listener or adapter yet
        // at that point.
        initData();
        setupListView(view);
    }

    protected void setupListView(@NonNull View view) {
        pullToRefreshListView.setOnRefreshListener(new ListFragmentRefreshListener(this));
        ListView listView = (ListView) pullToRefreshListView.getRefreshableView();
        // BOTH allows both pull-down and pull-up, and the dividers are removed.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        pullToRefreshListView.setAdapter(getAdapter());
    }

    /**
     * 加载下一页的observer,包含对IHasItems接口的检查以及对适配器的适当处理
     */
    public abstract class AppendDataObserver<O> extends DataObserver<O> {

        @SuppressWarnings("unchecked")
        @Override
        public void onDataLoaded(@NonNull O data) {
            // Data without IHasItems is thrown as a RuntimeException instead of being ignored.
            if (!(data instanceof IHasItems)) {
                throw new RuntimeException("data is not implement IHasItems<T>: " + data);
            }

            IHasItems hasItems = (IHasItems) data;
            // Appends the next page to the items already held; the raw IHasItems cast means
            // element types are not checked here.
            adapter.addItems(hasItems.getItems());
            adapter.notifyDataSetChanged();
            pullToRefreshListView.f();
        }

        @Override
        public void onLoadError() {
            // Both observers end the refresh state the same way, on success and on error.
            pullToRefreshListView.f();
        }
    }

    /**
     * 下拉刷新的observer，包含对IHasItems接口的检查以及对适配器的适当处理
     */
    public abstract class RefreshDataObserver<O> extends DataObserver<O> {

        @SuppressWarnings("unchecked")
        @Override
        public void onDataLoaded(@NonNull O data) {
            if (!(data instanceof IHasItems)) {
                throw new RuntimeException("data is not implement IHasItems<T>: " + data);
            }

            IHasItems hasItems = (IHasItems) data;
            // Replaces all items, unlike the append observer.
            adapter.setItems(hasItems.getItems());
            adapter.notifyDataSetChanged();
            pullToRefreshListView.f();
        }

        @Override
        public void onLoadError() {
            pullToRefreshListView.f();
        }
    }
}
