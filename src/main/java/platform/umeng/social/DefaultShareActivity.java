/*
 * Shows a grid of share options built from a static item list and callback that callers set before
 * the activity is created, because initViews reads the list once in onCreate. Each cell gets a
 * click listener bound to its item, and the cover view gets its own listener. onCreate publishes
 * the instance, builds the views, then registers with the bus subscriber obtained from the
 * component locator; onDestroy unregisters. Share results are only logged, and activity results
 * are passed on to the share API.
 */
package platform.umeng.social;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.a.y;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import platform.service.locator.ComponentLocator;

/**
 * @describe 分享的 默认显示
 */

public class DefaultShareActivity extends Activity implements UMShareListener {

    /**
     * Cleared in onDestroy only if it still points to this activity, so a newer instance created
     * before an older one is destroyed stays current.
     */
    private static DefaultShareActivity instance;
    public static final int COLUMN_COUNT = 4;
    View coverView;
    GridLayout itemGrid;
    /**
     * Static, so the list from setShareItems is used by every activity created afterwards until it
     * is replaced.
     */
    private static List<ShareItem> shareItems = new ArrayList<>();


    /**
     * 获取当前实例
     *
     * @return 当前实例
     */
    public static DefaultShareActivity getInstance() {
        return instance;
    }

    public int getLayoutId() {
        return R.layout.activity_share;
    }

    /**
     * 设置要显示的layout
     * @param shareItems
     */
    public static void setShareItems(@y List<ShareItem> shareItems) {
        DefaultShareActivity.shareItems = shareItems;
    }

    /**
     * 设置回调
     * @param shareCallback
     */
    public static void setShareCallback(@y ShareCallback shareCallback) {
        DefaultShareActivity.shareCallback = shareCallback;
    }

    static ShareCallback shareCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister();
        // a closed activity is no current instance
        if (instance == this) {
            instance = null;
        }
    }


    /**
     * 初始化所有的View
     */
    private void initViews() {
        coverView = findViewById(R.id.v_cover);
        coverView.setOnClickListener(new CoverClickListener(this));
        itemGrid = (GridLayout) findViewById(R.id.gl_items);
        itemGrid.setColumnCount(COLUMN_COUNT);
        // Rows are the ceiling of items over columns, e.g. 5 items give ceil(1.25) = 2 rows; an
        // empty list gives 0 rows and no cells.
        itemGrid.setRowCount((int) Math.ceil(shareItems.size() / ((double) COLUMN_COUNT)));
        // The inflater comes from the Application found through the locator, not from this
        // activity.
        LayoutInflater inflater = LayoutInflater.from(ComponentLocator.getInstance().get(Application.class));
        for (int i = 0; i < shareItems.size(); i++) {
            ShareItem item = shareItems.get(i);
            // Each item supplies its own cell layout; with a null parent the cell takes no layout
            // params from the grid.
            View cell = inflater.inflate(item.getLayoutId(), null);
            cell.setOnClickListener(new ItemClickListener(this, item));
            itemGrid.addView(cell);
        }
    }



    @Override
    public void onResult(SHARE_MEDIA platform) {
        Log.i("DefaultShareActivity", "onResult: " + platform.toString());
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Log.i("DefaultShareActivity", "onError: " + platform.toString() + " " + t.toString());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Log.i("DefaultShareActivity", "onCancel: " + platform.toString());
    }

    public void register() {
        ComponentLocator.getInstance().get(BusSubscriber.class).register(this);
    }

    public void unregister() {
        ComponentLocator.getInstance().get(BusSubscriber.class).unregister();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the share API so share flows that return through this activity can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.i("Robin", "onActivityResult:" + resultCode);
    }
}
