/*
 * Shows one news item with its comment list below, fed by HTTP requests built from ApiUrlBuilder
 * paths. setupListView starts the detail load and the first-page comment load as independent
 * requests, and callbacks holding this fragment receive the results. Paging continues from the
 * list's end, using the last loaded comment id as the cursor. The bottom comment bar sends talk,
 * count, favorite and share taps to listeners that are given this fragment. Methods that read data
 * need it to be set first.
 */
package com.lantarix.car.news;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.lantarix.car.R;
import com.lantarix.car.news.model.Comment;
import com.lantarix.car.news.model.NewsDetail;
import com.lantarix.car.news.widget.CommentItemView;

import java.util.HashMap;
import java.util.Map;

import platform.app.account.AbstractLoginFragment;
import platform.app.account.UserAccount;
import platform.app.base.AbstractActivity;
import platform.app.base.adapter.ItemViewAdapter;
import platform.app.common.ApiUrlBuilder;
import platform.app.common.FragmentNavigator;
import platform.app.news.AbstractCommentFragment;
import platform.app.news.AbstractNewsDetailFragment;
import platform.app.news.widget.CommentLayoutView;
import platform.core.locator.ComponentLocator;
import platform.net.HttpClient;
import platform.pulltorefresh.PullToRefreshBase;
import platform.pulltorefresh.PullToRefreshListView;

public class NewsDetailFragment extends AbstractNewsDetailFragment<NewsDetail, Comment> {
    public LinearLayout headNavigationLayout;

    @Override
    protected void findViews(@NonNull View view) {
        headNavigationLayout = (LinearLayout) view.findViewById(R.id.head_navigation);
        // The header starts fully transparent, alpha 0 out of 255.
        headNavigationLayout.getBackground().setAlpha(0);
        view.findViewById(R.id.iv_left).setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void setupViews(@NonNull View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv);
    }

    @Override
    protected void initData() {
        Activity activity = ComponentLocator.getInstance().get(AbstractActivity.class);
        // Each comment row is rendered by a CommentItemView, created against the activity
        // registered in ComponentLocator.
        adapter = new ItemViewAdapter<Comment>(activity, CommentItemView.class);
    }

    @Override
    protected void initViews2(@NonNull View view) {
        commentLayout = (CommentLayoutView) view.findViewById(R.id.comment_layout_view);
        commentLayout.setOnTalkClickListener(new TalkClickListener(this));
        commentLayout.setOnNumClickListener(new CommentNumClickListener(this));
        commentLayout.setOnFavClickListener(new FavClickListener(this));
        commentLayout.setOnShareClickListener(new ShareClickListener(this));
    }

    @Override
    protected void setupListView(@NonNull View view) {
        super.setupListView(view);
        // Only pulling from the list's end is enabled. The two loads that follow run
        // independently, and neither waits for the other.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        loadDetail();
        loadComments();
    }

    @Override
    protected void onPullDownRefresh() {

    }

    @Override
    protected void onLoadMore() {
        loadMoreComments();
    }

    @Override
    public int layoutResourceId() {
        return R.layout.fragment_news_detail;
    }

    /**
     * Package-private, so the listener and callback classes of this package can reach it. It uses
     * the news_id and user_id parameter names, unlike the comment endpoints, which use infoid and
     * uid.
     */
    final void addFavorite() {
        ApiUrlBuilder request = ComponentLocator.getInstance()
                .get(ApiUrlBuilder.class);
        String url = request.build("/v1/favorites/favorites_add");
        Map<String, String> params = new HashMap<>();
        params.put("news_id", newsId + "");
        params.put("user_id", UserAccount.getUserId());

        HttpClient.get(url, params, new AddFavoriteCallback(this));
    }

    final void cancelFavorite() {
        ApiUrlBuilder request = ComponentLocator.getInstance()
                .get(ApiUrlBuilder.class);
        String url = request.build("/v1/favorites/favorites_undo");
        Map<String, String> params = new HashMap<>();
        params.put("news_id", newsId + "");
        params.put("user_id", UserAccount.getUserId());

        HttpClient.get(url, params, new CancelFavoriteCallback(this));
    }

    /**
     * Sends the same parameters as the favorite calls; only the path and the callback differ.
     */
    private void loadDetail() {
        ApiUrlBuilder request = ComponentLocator.getInstance()
                .get(ApiUrlBuilder.class);
        String url = request.build("/v1/news/get_detail");
        Map<String, String> params = new HashMap<>();
        params.put("news_id", newsId + "");
        params.put("user_id", UserAccount.getUserId());

        HttpClient.get(url, params, new DetailCallback(this));
    }

    private void loadComments() {
        ApiUrlBuilder request = ComponentLocator.getInstance()
                .get(ApiUrlBuilder.class);
        String url = request.build("/v1/comment/get_list");
        Map<String, String> params = new HashMap<>();
        // newsId is sent as infoid and rn asks for 10 rows; refresh_type 0 here, against 1 in
        // loadMoreComments, separates the first page from later pages.
        params.put("infoid", newsId + "");
        params.put("uid", UserAccount.getUserId());
        params.put("rn", "10");
        params.put("refresh_type", "0");

        HttpClient.get(url, params, new CommentListCallback(this));
    }

    private void loadMoreComments() {
        // Does nothing until data is set, since this request takes infoid from data.id rather than
        // from newsId.
        if (data != null) {
            ApiUrlBuilder request = ComponentLocator.getInstance()
                    .get(ApiUrlBuilder.class);
            String url = request.build("/v1/comment/get_list");
            Map<String, String> params = new HashMap<>();
            params.put("infoid", data.id + "");
            Comment lastItem = (Comment) getAdapter().getLastItem();
            // Paging cursor: the id of the last comment shown, or 0 when the list is empty; for
            // example, a last id of 5321 sends lastid=5321.
            params.put("lastid", "" + (lastItem == null ? 0 : lastItem.id));
            params.put("uid", UserAccount.getUserId());
            params.put("rn", "10");
            params.put("refresh_type", "1");

            HttpClient.get(url, params, new LoadMoreCommentsCallback(this));
        }
    }

    /**
     * Requires data to be set, since data.id is read without a check. Only infoid and content are
     * sent, as a POST, and the comment fragment is passed on to the callback.
     */
    final void postComment(@NonNull AbstractCommentFragment commentFragment, @NonNull String text) {
        ApiUrlBuilder request = ComponentLocator.getInstance()
                .get(ApiUrlBuilder.class);
        String url = request.build("/v1/comment/create");

        Map<String, String> params = new HashMap<>();
        params.put("infoid", data.id + "");
        params.put("content", text);

        HttpClient.post(url, params, new PostCommentCallback(this, commentFragment));
    }

    final void showCommentDialog() {
        // Logged-out users are sent to the login fragment instead of the comment form.
        if (!UserAccount.isLoggedIn()) {
            FragmentNavigator.startFragment(this, ComponentLocator.getInstance().get(AbstractLoginFragment.class));
        } else {
            AbstractCommentFragment commentFragment = ComponentLocator.getInstance()
                    .get(AbstractCommentFragment.class);
            // Each time, before the comment fragment is added, it gets a fresh listener bound to
            // this fragment.
            commentFragment.setListener(new CommentSubmitListener(this));
            FragmentNavigator.addFragment(this, commentFragment);
        }
    }

    final void updateCommentCount() {
        // data.commentCount must be a decimal integer string, since Integer.parseInt is applied to
        // it without a guard.
        int count = Integer.parseInt(data.commentCount);

        if (count > 0) {
            String display = count + "";
            // Counts of 10000 or more collapse to whole ten-thousands: 25000 gives 2 and shows
            // 2w+, while 9999 stays 9999.
            int countOfWan = count / 10000;
            if (countOfWan > 0)
                display = countOfWan + "w+";

            commentLayout.commentNum.setVisibility(View.VISIBLE);
            commentLayout.commentNum.setText(display);
        } else {
            // A count of zero or below hides the badge.
            commentLayout.commentNum.setVisibility(View.GONE);
        }
    }
}
