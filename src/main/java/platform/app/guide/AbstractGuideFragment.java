/*
 * Shows a swipeable series of full-screen images in a ViewPager. The subclass supplies the layout,
 * the pager id and the image resources. onCreateView inflates the layout, and setupViews builds
 * one ImageView per resource id, passes the list to the inner adapter and notifies it, so the
 * number of pages equals the number of ids. The adapter adds and removes those same prebuilt views
 * as the pager asks for positions, and it saves no state. A GuideClickListener, given this
 * fragment, is attached only to the final image.
 */
package platform.app.guide;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import platform.app.base.BaseFragment;

public abstract class AbstractGuideFragment extends BaseFragment {
    protected ViewPager viewPager;

    protected GuidePagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not applied; the
        // fragment container attaches the returned view.
        View view = inflater.inflate(getLayoutId(), null);
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        viewPager = (ViewPager) view.findViewById(getViewPagerId());
        // The adapter is attached while its list is still empty, so the pager first sees a count
        // of zero.
        adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);

        List<ImageView> images = new ArrayList<ImageView>();

        int[] ids = getImageResources();

        // With three ids the pages are 0, 1 and 2, and only index 2 gets the click listener; an
        // empty array gives no pages and no listener.
        for (int i = 0; i < ids.length; i++) {
            int resId = ids[i];
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(resId);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            images.add(imageView);

            // only the last page reacts to clicks
            if (i == ids.length - 1) {
                imageView.setOnClickListener(new GuideClickListener(this));
            }
        }

        adapter.setImages(images);
        // This notification is required because the adapter was already attached with an empty
        // list; without it the pager would keep a count of zero.
        adapter.notifyDataSetChanged();
    }

    protected abstract int[] getImageResources();

    protected abstract int getViewPagerId();

    /**
     * Serves views that already exist instead of creating them, so every page view lives for as
     * long as the fragment does.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        private List<ImageView> images = new ArrayList<ImageView>();

        public GuidePagerAdapter() {
        }

        public void setImages(List<ImageView> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return v == o;
        }

        @Override
        public void destroyItem(android.view.View container, int position, Object object) {
            ((ViewPager) container).removeView(images.get(position));
        }

        /**
         * The view is inserted at child index 0 and also returned as the key that isViewFromObject
         * compares against.
         */
        @Override
        public Object instantiateItem(android.view.View container, int position) {
            ((ViewPager) container).addView(images.get(position), 0);
            return images.get(position);
        }


        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state, so the pages are rebuilt from
            // resources whenever the view is created.
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }
    }

}
