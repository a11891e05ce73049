/*
 * Title bar with three slots (left, title, right), each holding a TextView and an ImageView from
 * an inflated layout. For each slot, XML attributes or the setters show either the text or the
 * drawable and hide the other, or hide both when neither is given. Hidden views use INVISIBLE, not
 * GONE, so they keep their place in the layout. Click listeners go on both views of the left or
 * right slot; the title has none.
 */
package platform.app.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import platform.app.R;

public class BaseNavigationView extends RelativeLayout {

    /**
     * At most one view of each pair is made visible by the bind and set methods.
     */
    private TextView leftTextView;
    private ImageView leftImageView;

    private TextView titleTextView;
    private ImageView titleImageView;

    private TextView rightTextView;
    private ImageView rightImageView;

    /**
     * The last title set from XML or setTitle; never null, and empty when no title attribute is
     * given.
     */
    private String titleText = "";

    private OnClickListener leftClickListener;
    private OnClickListener rightClickListener;

    /**
     * Without attributes, the child views keep the state they have in the inflated layout.
     */
    public BaseNavigationView(Context context) {
        super(context);
        initViews();
    }

    public BaseNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(attrs);
    }

    public BaseNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        applyAttributes(attrs);
    }

    protected void initViews() {
        // Inflated with this view as root, so the children attach directly to it; this must run
        // before applyAttributes, which uses the child views.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_base_navigation_view, this);
        leftTextView = (TextView) findViewById(R.id.tv_left);
        leftImageView = (ImageView) findViewById(R.id.iv_left);

        titleTextView = (TextView) findViewById(R.id.tv_title);
        titleImageView = (ImageView) findViewById(R.id.iv_title);

        rightTextView = (TextView) findViewById(R.id.tv_right);
        rightImageView = (ImageView) findViewById(R.id.iv_right);
    }

    private void applyAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.BaseNavigationView);

            bindItem(typedArray, leftTextView, leftImageView,
                    R.styleable.BaseNavigationView_navigationLeftText,
                    R.styleable.BaseNavigationView_navigationLeftTextSize,
                    R.styleable.BaseNavigationView_navigationLeftTextColor,
                    R.color.white,
                    R.styleable.BaseNavigationView_navigationLeftDrawable);

            // The title is read a second time only to keep it in titleText, with null turned into
            // an empty string.
            titleText = typedArray.getString(R.styleable.BaseNavigationView_navigationTitleText);
            if (titleText == null) {
                titleText = "";
            }

            bindItem(typedArray, titleTextView, titleImageView,
                    R.styleable.BaseNavigationView_navigationTitleText,
                    R.styleable.BaseNavigationView_navigationTitleTextSize,
                    R.styleable.BaseNavigationView_navigationTitleTextColor, R.color.white,
                    R.styleable.BaseNavigationView_navigationTitleDrawable);

            bindItem(typedArray, rightTextView, rightImageView,
                    R.styleable.BaseNavigationView_navigationRightText,
                    R.styleable.BaseNavigationView_navigationRightTextSize,
                    R.styleable.BaseNavigationView_navigationRightTextColor,
                    R.color.white_70,
                    R.styleable.BaseNavigationView_navigationRightDrawable);

            // Recycled only after all three slots have read from it; it must not be used after
            // this.
            typedArray.recycle();
        }
    }

    public void setTitle(@NonNull String newTitleText) {
        titleText = newTitleText;
        titleTextView.setText(newTitleText);
        // Always shows the text, even an empty one, and hides any title image set from XML.
        titleTextView.setVisibility(VISIBLE);
        titleImageView.setVisibility(INVISIBLE);
    }

    public void setTitle(@StringRes int stringId) {
        // Resolved from resources; an unknown id throws Resources.NotFoundException.
        titleText = getResources().getString(stringId);
        titleTextView.setText(titleText);
        titleTextView.setVisibility(VISIBLE);
        titleImageView.setVisibility(INVISIBLE);
    }

    public void setOnLeftButtonClickListener(OnClickListener onLeftClickListener) {
        this.leftClickListener = onLeftClickListener;

        // Both views of the slot get the listener, so clicks work whichever one is visible;
        // passing null clears it.
        leftTextView.setOnClickListener(leftClickListener);
        leftImageView.setOnClickListener(leftClickListener);
    }

    public void setOnRightButtonClickListener(final OnClickListener onRightClickListener) {
        this.rightClickListener = onRightClickListener;

        rightTextView.setOnClickListener(rightClickListener);
        rightImageView.setOnClickListener(rightClickListener);
    }

    private void bindItem(TypedArray typedArray, TextView textView, ImageView imageView,
                          @StyleableRes int textStyle, @StyleableRes int textSizeStyle, @StyleableRes int textColorStyle, int defaultTextColor,
                          @StyleableRes int drawableStyle) {
        String text = typedArray.getString(textStyle);
        Drawable drawable = typedArray.getDrawable(drawableStyle);
        // Text wins over the drawable: for example, text "Back" plus an icon shows only the text
        // and hides the icon.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            // Without a color attribute, the given resource is used: white for left and title,
            // white_70 for right.
            textView.setTextColor(typedArray.getColor(textColorStyle, getResources().getColor(defaultTextColor)));
            // The size (sp, dp or px) is read as a dimension in pixels, as the def_text_size
            // default from getDimension is.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(textSizeStyle, getResources().getDimension(R.dimen.def_text_size)));
            textView.setVisibility(VISIBLE);
            imageView.setVisibility(INVISIBLE);
        }else if (drawable != null){
            textView.setVisibility(INVISIBLE);
            imageView.setImageDrawable(drawable);
            imageView.setVisibility(VISIBLE);
        }else {
            // With neither text nor drawable, both views are hidden and any old image is cleared.
            textView.setVisibility(INVISIBLE);
            imageView.setImageDrawable(null);
            imageView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 根据文字和图片是否为空来设置导航条右边按钮的位置
     */
    public void setRightButton(String rightText, Drawable rightImage){
        // Same choice as bindItem, but color and size from XML stay as they were; an empty string
        // counts as no text, so setRightButton("", icon) shows the icon.
        if (!TextUtils.isEmpty(rightText)){
            rightTextView.setText(rightText);
            rightTextView.setVisibility(VISIBLE);
            rightImageView.setVisibility(INVISIBLE);
        }else if (rightImage != null){
            rightTextView.setVisibility(INVISIBLE);
            rightImageView.setImageDrawable(rightImage);
            rightImageView.setVisibility(VISIBLE);
        }else {
            rightTextView.setVisibility(INVISIBLE);
            rightImageView.setImageDrawable(null);
            rightImageView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 根据文字和图片是否为空来设置导航条左边按钮的位置
     */
    public void setLeftButton(String leftText, Drawable leftImage){
        // Mirrors setRightButton for the left slot.
        if (!TextUtils.isEmpty(leftText)){
            leftTextView.setText(leftText);
            leftTextView.setVisibility(VISIBLE);
            leftImageView.setVisibility(INVISIBLE);
        }else if (leftImage != null){
            leftTextView.setVisibility(INVISIBLE);
            leftImageView.setImageDrawable(leftImage);
            leftImageView.setVisibility(VISIBLE);
        }else {
            leftTextView.setVisibility(INVISIBLE);
            leftImageView.setImageDrawable(null);
            leftImageView.setVisibility(INVISIBLE);
        }
    }

    public void setTitleTextColor(int color){
        // Takes a color value, not a color resource id.
        titleTextView.setTextColor(color);
    }
}
