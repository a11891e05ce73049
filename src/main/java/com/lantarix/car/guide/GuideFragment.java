/*
 * Supplies the base guide fragment with its layout, the two drawables it pages through, and the id
 * of the ViewPager inside that layout.
 */
package com.lantarix.car.guide;

import com.lantarix.car.R;

import platform.app.guide.AbstractGuideFragment;

public class GuideFragment extends AbstractGuideFragment {
    @Override
    public int layoutResourceId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected int[] getImageResources() {
        return new int[]{R.drawable.vs_guid_1, R.drawable.vs_guid_2};
    }

    @Override
    protected int getViewPagerId() {
        return R.id.guide_viewpager;
    }
}
