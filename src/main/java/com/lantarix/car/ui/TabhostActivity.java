/*
 * Hosts four tabs that launch MainActivity, CollectActivity, AboutusActivity and UserinfoActivity
 * inside a TabHost, and keeps the selected tab's icon and label red and the others black. Tabs are
 * added in a fixed order, and that order defines both their string ids "0" to "3" and their child
 * indices in the tab widget, which onTabChanged relies on. The class also owns the static thread
 * pool that other screens reach through getExecutor, and exposes the TabHost through a static
 * field.
 */
package com.lantarix.car.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lantarix.car.MainActivity;
import com.lantarix.car.R;
import com.lantarix.car.httputil.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TabhostActivity extends TabActivity implements
		TabHost.OnTabChangeListener {

		
	private ImageView imageView = null;
	private View localView = null;
	public static TabHost tabHost;
	private FrameLayout frameLayout;
	private GestureDetector gestureDetector;
	private TabWidget tabWidget;
	private List<ImageView> iconimageview;
	private List<TextView> textview;
	private TextView text;
	
	private int blackcolor;
	private int redcolor;
	/**
	 * Shared pool of Config.threadcount threads that other screens submit work to. getExecutor
	 * creates it lazily, and onCreate replaces it with a new pool, shutting the old one down once
	 * its work is done.
	 */
	public static ExecutorService  executor;
	public static ExecutorService getExecutor(){
		if(executor == null){
			executor = Executors.newFixedThreadPool(Config.threadcount);
		}
		return executor;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabhost_main);
		if (executor != null)
			executor.shutdown();
		executor = Executors.newFixedThreadPool(Config.threadcount);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		iconimageview = new ArrayList<ImageView>();
		textview = new ArrayList<TextView>();
		// Colors are read before init because setIndicator already paints tab 0's label red.
		blackcolor = getResources().getColor(R.color.black_title_color);
		redcolor = getResources().getColor(R.color.red_title_color);
		// Must follow creation of the two lists and the colors, which setIndicator fills and uses.
		init();

		frameLayout = tabHost.getTabContentView();

		// Tab 0 starts highlighted by setIndicator, so the listener only has to handle later
		// switches.
		tabHost.setOnTabChangedListener(this);

	}


	private void init() {

		// The tabId values 0 to 3 given here become the tab tags "0" to "3" that onTabChanged
		// compares against.
		setIndicator(R.drawable.news_red, 0,
				new Intent(this, MainActivity.class), "\ufffd\ufffd\ufffd\ufffd");

		setIndicator(R.drawable.collect_black, 1,
				new Intent(this, CollectActivity.class).putExtra("item",
						-1), "\ufffd\u0572\ufffd");
		
		setIndicator(R.drawable.message_black, 2,
				new Intent(this, AboutusActivity.class).putExtra("type",
						-2), "\u0421\ufffd\ufffd");
		
		setIndicator(R.drawable.mine_black, 3,
				new Intent(this, UserinfoActivity.class), "\ufffd\ufffd");
	

	}


	/**
	 * Inflates one tab view, records its icon and label in iconimageview and textview in call
	 * order, and adds a tab whose tag is tabId as text, so 2 becomes "2".
	 */
	private void setIndicator(int icon, int tabId, Intent intent, String title) {

		localView = LayoutInflater.from(tabHost.getContext()).inflate(
				R.layout.tab_item_view, null);
		imageView = (ImageView) localView.findViewById(R.id.imageview);
		iconimageview.add(imageView);

		text = (TextView) localView.findViewById(R.id.textview);
		textview.add(text);
		// Only the first tab starts with a red label; every icon passed in by init except tab 0's
		// is black.
		if (tabId == 0) {
			text.setTextColor(redcolor);
		}
		text.setText(title);
		imageView.setImageResource(icon);
		String str = tabId + "";
		TabHost.TabSpec localTabSpec = tabHost.newTabSpec(str)
				.setIndicator(localView).setContent(intent);
		tabHost.addTab(localTabSpec);

	}

	/**
	 * Each of the four tabs turns red when its tag equals tabId and black otherwise; e.g. "2"
	 * gives tab 2 message_red and a red label, and the other three their black icons and labels.
	 * Child indices 0 to 3 must match the order used in init.
	 */
	public void onTabChanged(String tabId) {
		ImageView iv = (ImageView) tabHost.getTabWidget().getChildAt(0)
				.findViewById(R.id.imageview);
		iv.setImageResource(tabId.equals("0") ? R.drawable.news_red
				: R.drawable.news_black);
		ImageView iv1 = (ImageView) tabHost.getTabWidget().getChildAt(1)
				.findViewById(R.id.imageview);
		iv1.setImageResource(tabId.equals("1") ? R.drawable.collect_red
				: R.drawable.collect_black);
		
		ImageView iv2 = (ImageView) tabHost.getTabWidget().getChildAt(2)
				.findViewById(R.id.imageview);
		iv2.setImageResource(tabId.equals("2") ? R.drawable.message_red
				: R.drawable.message_black);
		ImageView iv3 = (ImageView) tabHost.getTabWidget().getChildAt(3)
				.findViewById(R.id.imageview);
		iv3.setImageResource(tabId.equals("3") ? R.drawable.mine_red
				: R.drawable.mine_black);
		
		
		// Labels are recolored only when all four were recorded by setIndicator.
		if(textview.size()>=4){
			textview.get(0).setTextColor(
					tabId.equals("0") ? redcolor : blackcolor);
			textview.get(1).setTextColor(
					tabId.equals("1") ? redcolor : blackcolor);
			textview.get(2).setTextColor(
					tabId.equals("2") ? redcolor : blackcolor);
			textview.get(3).setTextColor(
					tabId.equals("3") ? redcolor : blackcolor);
		}
	}

}
