/*
 * Runs on its own thread to build the paging parameters for one news list and fetch it through
 * NewsItem. It hands the result to the shared CubbyHole, blocking there until a consumer has taken
 * the previous value.
 */
package com.lantarix.car.fragment;

import com.lantarix.car.httputil.Config;
import com.lantarix.car.json.NewsItem;

import java.util.HashMap;

public class Producer extends Thread {
	private CubbyHole cubbyhole;
	private int page;
	private String type;
	private boolean isRefresh;
	private String firstId;

	public Producer(CubbyHole c, int page, String type, String firstId, boolean isRefresh) {
		cubbyhole = c;
		this.page = page;
		this.type = type;
		this.isRefresh = isRefresh;
		this.firstId = firstId;
	}

	@Override
	public void run() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		if (params != null) {
			params.put("id", type);
		}
		// The page size is fixed at Config.news_rows, which is 15.
		params.put("rows", Config.news_rows + "");
		if (!isRefresh) {
			cubbyhole.put(NewsItem.getAllNewsList(params));
		} else {
			// firstId is sent only on the getMoreList path, and only when it is non-null.
			if (firstId != null)
				params.put("firstId", firstId);
			cubbyhole.put(NewsItem.getMoreList(params));
		}
	}
}
