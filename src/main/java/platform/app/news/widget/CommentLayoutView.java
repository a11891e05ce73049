/*
 * Frame that inflates a comment-bar layout into itself and exposes the comment text, the count
 * area and the share and favourite icons as public fields. Every constructor calls initView, which
 * inflates layoutResourceId() and then lets findViews attach listener objects to four of those
 * widgets; each listener object receives this view. The setOn...ClickListener methods only store
 * OnClickListener instances in package-visible fields, separate from the listeners that findViews
 * attaches.
 */
package platform.app.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import platform.app.R;
import platform.app.base.widget.BaseLayoutView;

public class CommentLayoutView extends FrameLayout implements BaseLayoutView {
    public TextView commentText;
    public RelativeLayout commentNumLayout;
    public ImageView shareIcon;
    public ImageView favIcon;
    public TextView commentNum;

    /**
     * Each of these stays null until its setter is called.
     */
    OnClickListener shareListener = null;
    OnClickListener favListener = null;
    OnClickListener numListener = null;
    OnClickListener talkListener = null;

    public CommentLayoutView(Context context) {
        super(context);
        initView();
    }

    public CommentLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setOnShareClickListener(OnClickListener listener) {
        this.shareListener = listener;
    }

    public void setOnFavClickListener(OnClickListener listener) {
        this.favListener = listener;
    }

    public void setOnNumClickListener(OnClickListener listener) {
        this.numListener = listener;
    }

    public void setOnTalkClickListener(OnClickListener listener) {
        this.talkListener = listener;
    }

    private void initView() {
        final LayoutInflater factory = LayoutInflater.from(getContext());
        // Passing this as the root attaches the layout's children directly under the frame.
        factory.inflate(layoutResourceId(), this);
        // Must come after inflation, because the ids below exist only once the layout has been
        // added.
        findViews();
    }

    /**
     * Each lookup except commentNum is dereferenced to attach a listener, so those ids must exist
     * in the inflated layout.
     */
    protected void findViews() {
        commentText = (TextView) findViewById(R.id.tv_comment);
        commentNumLayout = (RelativeLayout) findViewById(R.id.rl_comment_num);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        favIcon = (ImageView) findViewById(R.id.iv_fav);
        commentNum = (TextView) findViewById(R.id.tv_comment_num);

        commentText.setOnClickListener(new CommentTextClickListener(this));
        favIcon.setOnClickListener(new FavClickListener(this));
        shareIcon.setOnClickListener(new ShareClickListener(this));
        commentNumLayout.setOnClickListener(new NumClickListener(this));
    }

    @Override
    public int layoutResourceId() {
        return R.layout.widget_comment_layout_view;
    }
}
