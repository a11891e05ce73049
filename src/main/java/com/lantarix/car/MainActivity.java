/*
 * Builds the news screen. onCreate loads the user's columns from Constants.getData and inflates
 * one clickable title per column into the horizontal strip. It then gives the ViewPager an adapter
 * that makes one NewsFragment per column, with that column's title and type as arguments. Title
 * clicks move the pager, and page changes call selectColumn, so the strip and the pager stay in
 * step in both directions. The two maps are static, so every instance of this activity shares them
 * and they outlive it.
 */
package com.lantarix.car;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarix.car.bean.NewsClassify;
import com.lantarix.car.fragment.NewsFragment;
import com.lantarix.car.tool.UserInfo;
import com.lantarix.car.topnewgrid.Constants;
import com.lantarix.car.ui.NewsListActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻页：顶部栏目条，每个用户栏目一页 NewsFragment
 */
public class MainActivity extends FragmentActivity {
	/** 各栏目最近刷新时间 */
	public static HashMap<String, String> refreshTime = new HashMap<String, String>();
	/** 各栏目最近加载的数据 */
	public static HashMap<String, Object> cacheData = new HashMap<String, Object>();
	private ArrayList<NewsClassify> columns;
	private HorizontalScrollView columnScroll;
	private LinearLayout columnLayout;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		columnScroll = (HorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		columnLayout = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		// Loads the saved collect id into NewsListActivity's static field before the adapter
		// exists, so every page can read it from the start.
		NewsListActivity.collectId = UserInfo.getcollectId(this);
		columns = Constants.getData(this);
		for (int i = 0; i < columns.size(); i++) {
			// Copy of i for the click listener, which needs an effectively final value; title i
			// always maps to page i.
			final int index = i;
			// Inflated with attachToRoot false so the layout params come from columnLayout while
			// the view is added explicitly below; the cast needs column_radio_item's root to be a
			// TextView.
			TextView title = (TextView) getLayoutInflater().inflate(
					R.layout.column_radio_item, columnLayout, false);
			title.setText(columns.get(i).getTitle());
			title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			columnLayout.addView(title);
		}
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				args.putString("text", columns.get(position).getTitle());
				args.putString("type", columns.get(position).getType());
				NewsFragment fragment = new NewsFragment();
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				return columns.size();
			}
		});
		// 每个栏目页只在创建时加载一次，所以全部保留，划走再回来仍可"查看更多"
		viewPager.setOffscreenPageLimit(columns.size());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectColumn(position);
			}
		});
		// Highlights the first title at start, because onPageSelected does not fire for the
		// initial page 0.
		selectColumn(0);
	}

	/**
	 * Colours the selected title red and all others black, and scrolls the strip so the selected
	 * title sits one title-width in from the left edge. For example, a title at left 300 with
	 * width 100 scrolls to 200. When this is called from onCreate the views are not yet laid out,
	 * so left and width are 0. A position with no title highlights nothing.
	 */
	private void selectColumn(int position) {
		for (int i = 0; i < columnLayout.getChildCount(); i++) {
			TextView title = (TextView) columnLayout.getChildAt(i);
			title.setTextColor(getResources().getColor(
					i == position ? R.color.red_title_color : R.color.black_title_color));
			if (i == position) {
				columnScroll.smoothScrollTo(title.getLeft() - title.getWidth(), 0);
			}
		}
	}
}
