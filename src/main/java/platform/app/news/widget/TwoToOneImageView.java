/*
 * Takes its width from the width spec as usual and derives the height from it, ignoring
 * heightMeasureSpec entirely.
 */
package platform.app.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view with width/height 2:1.
 */
public class TwoToOneImageView extends ImageView {
    public TwoToOneImageView(Context context) {
        super(context);
    }

    public TwoToOneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoToOneImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an EXACTLY or AT_MOST spec this is the spec size; with UNSPECIFIED it is the
        // suggested minimum width.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Integer division truncates, so a width of 301 gives a height of 150.
        int height = width / 2;
        setMeasuredDimension(width, height);
    }
}
