/*
 * Builds the home screen: a TabLayout over a ViewPager of four titled tabs, an account avatar
 * button, and a periodic news poll. initView creates the poller and the pager adapter, then wires
 * tabs to pager once the TabLayout has been laid out. The avatar follows login state. It is
 * reloaded on every resume and whenever EventBus delivers a login or logout event, so the register
 * in onCreate and the unregister in onDestroy must stay paired.
 */
package com.lantarix.car.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lantarix.car.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import platform.app.account.UserAccount;
import platform.app.account.event.LoginEvent;
import platform.app.account.event.LogoutEvent;
import platform.app.common.task.PeriodicTask;
import platform.app.common.widget.RoundedImageView;
import platform.app.home.AbstractHomeFragment;
import platform.app.home.adapter.AbstractHomePagerAdapter;
import platform.app.news.task.NewsPollingTask;
import platform.app.util.ImageUtil;

public class HomeFragment extends AbstractHomeFragment {
    /**
     * Tab titles, each paired with an integer; the constructor fills them in display order and
     * initView hands the list to the pager adapter.
     */
    private List<Pair<String, Integer>> tabs = new ArrayList<>();
    int currentTab = 0;
    /**
     * Assigned only in initView, started in onResume and stopped in onPause, so it polls only
     * while the fragment is resumed and relies on initView having run first.
     */
    private PeriodicTask refreshTimer;
    public HomeFragment() {
        tabs.add(new Pair<>("首页", 18));
        tabs.add(new Pair<>("资讯", 19));
        tabs.add(new Pair<>("新车", 20));
        tabs.add(new Pair<>("出行", 21));
    }

    @Override
    public int layoutResourceId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(@NonNull View view) {
        // A new task is built each time initView runs, polling NewsPollingTask with both timing
        // arguments set to 5 * 1000.
        refreshTimer = new PeriodicTask(NewsPollingTask.class, 5 * 1000L, 5 * 1000L);

        headerImage = (RoundedImageView) view.findViewById(R.id.iv_account);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        InnerViewPager pager = new InnerViewPager(getChildFragmentManager());
        pager.setTabs(tabs);
        viewPager.setAdapter(pager);

        // Tabs can only be set up once the TabLayout has been laid out
        if (ViewCompat.isLaidOut(tabLayout)) {
            setupTabs();
        } else {
            tabLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    setupTabs();
                    // Removing itself makes setupTabs run on the first layout only; every call of
                    // setupTabs adds another page change listener to the pager.
                    tabLayout.removeOnLayoutChangeListener(this);
                }
            });
        }

        headerImage.setOnClickListener(new AccountClickListener(this));
    }

    public void setupTabs() {
        final InnerViewPager adapter = (InnerViewPager) viewPager.getAdapter();
        // setupTabs needs the adapter that initView sets; without one it throws rather than
        // building an empty tab strip.
        if (adapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }

        tabLayout.setTabsFromPagerAdapter(adapter);
        // Page swipes reach the tab strip through this listener, while tab selections go to
        // TabSelectedListener, which also receives the pager and adapter.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabSelectedListener(this, viewPager, adapter));

        // Acts only when the strip and the pager disagree, for example pager on item 2 while tab 0
        // is selected.
        if (tabLayout.getSelectedTabPosition() != viewPager.getCurrentItem()) {
            tabLayout.a(viewPager.getCurrentItem()).f();
        }
    }

    public class InnerViewPager extends AbstractHomePagerAdapter {
        public InnerViewPager(FragmentManager fm) {
            super(fm);
        }
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread, so updateAvatar can touch
     * views directly.
     */
    public void onEventMainThread(LoginEvent event) {
        updateAvatar();
    }

    public void onEventMainThread(LogoutEvent event) {
        updateAvatar();
    }

    private void updateAvatar() {
        // When logged in, the default top avatar is the placeholder; when logged out, the user
        // button drawable is. The avatar URL is loaded into the header either way.
        int placeholder = UserAccount.isLoggedIn() ? R.drawable.more_top_avatar_default : R.drawable.user_button;
        ImageUtil.loadImage(headerImage, UserAccount.getAvatarUrl(), placeholder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAvatar();
        refreshTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshTimer.stop();
    }
}
