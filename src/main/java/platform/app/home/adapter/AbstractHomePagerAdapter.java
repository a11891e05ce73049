/*
 * Supplies home pager pages from a list of (title, integer) tabs. Each page is an
 * AbstractNewsFragment obtained from ComponentLocator and given its tab, and the first element of
 * the pair becomes the page title. startUpdate records the pager container, which lets
 * getFragmentAt rebuild the tag that FragmentPagerAdapter gives its fragments and look that
 * fragment up in the fragment manager. getFragmentAt therefore depends on startUpdate having run
 * at least once.
 */
package platform.app.home.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import platform.core.component.ComponentLocator;
import platform.app.news.AbstractNewsFragment;

/**
 * Home Pager Adapter.
 */
public class AbstractHomePagerAdapter extends FragmentPagerAdapter {
    List<Pair<String, Integer>> tabs = new ArrayList<Pair<String, Integer>>();
    ViewGroup container;
    FragmentManager fragmentManager;

    public AbstractHomePagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }


    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
        // Kept only so that getFragmentAt can read the pager's view id.
        this.container = container;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment with the matching tag exists yet;
        // it then tags and reuses the returned fragment.
        AbstractNewsFragment abstractNewsFragment = ComponentLocator.getInstance().get(AbstractNewsFragment.class);
        abstractNewsFragment.setTab(tabs.get(position));
        return abstractNewsFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).first;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * The page count and titles follow the new list from then on.
     */
    public void setTabs(List<Pair<String, Integer>> tabs) {
        this.tabs = tabs;
    }

    @Nullable
    public Fragment getFragmentAt(int position) {
        // getItemId defaults to the position, so pager id 100 and position 2 give the tag
        // "android:switcher:100:2"; the lookup returns null if that page has not been created.
        long id = getItemId(position);
        String tag = makeFragmentTag(container.getId(), id);

        return fragmentManager.findFragmentByTag(tag);
    }

    // same tag format that FragmentPagerAdapter uses for its fragments
    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
