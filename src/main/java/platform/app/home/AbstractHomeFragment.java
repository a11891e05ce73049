/*
 * Base home-screen fragment: it inflates the layout from getLayoutId() without a parent and hands
 * the root view to initView. Nothing in this class assigns tabLayout, viewPager or headerImage, so
 * they stay null until the subclass's initView sets them.
 */
package platform.app.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import platform.app.base.BaseFragment;
import platform.app.common.widget.RoundedImageView;

/**
 * Home fragment.
 */
public abstract class AbstractHomeFragment extends BaseFragment {
    public TabLayout tabLayout;

    protected ViewPager viewPager;

    protected RoundedImageView headerImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        initView(view);
        return view;
    }

    /**
     * Called once per onCreateView, before the view is returned, so any view lookups must run
     * against contentView rather than getView().
     */
    protected abstract void initView(@NonNull View contentView);
}
