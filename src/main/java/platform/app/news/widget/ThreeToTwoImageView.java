/*
 * ImageView whose height always follows its measured width at a 3:2 width-to-height ratio, so the
 * height measure spec is ignored.
 */
package platform.app.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ThreeToTwoImageView extends ImageView {
    public ThreeToTwoImageView(Context context) {
        super(context);
    }

    public ThreeToTwoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreeToTwoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an EXACTLY or AT_MOST spec this is the spec size; with UNSPECIFIED it is the
        // suggested minimum width.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Integer arithmetic truncates: a width of 301 gives 602 / 3 = 200.
        int height = width * 2 / 3;
        setMeasuredDimension(width, height);
    }
}
