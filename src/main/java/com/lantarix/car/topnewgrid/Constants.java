/*
 * Builds the top news grid's category list from the user's saved columns, one NewsClassify per
 * column in order; a null column list gives an empty list.
 */
package com.lantarix.car.topnewgrid;

import android.content.Context;

import com.lantarix.car.bean.NewsClassify;
import com.lantarix.car.column.ColumnInfo;
import com.lantarix.car.tool.UserInfo;

import java.util.ArrayList;
import java.util.Vector;

public class Constants {
	public static ArrayList<NewsClassify> getData(Context context) {
		Vector<ColumnInfo> columns = UserInfo.getUserColumnItem(context);
		ArrayList<NewsClassify> newsClassify = new ArrayList<NewsClassify>();
		if (columns != null) {
			for (int i = 0; i < columns.size(); i++) {
				NewsClassify classify = new NewsClassify();
				// The id is the list position (0, 1, 2…), while the type carries the column's own
				// id as text.
				classify.setId(i);
				classify.setTitle(columns.get(i).title);
				classify.setType(columns.get(i).id + "");
				newsClassify.add(classify);
			}
			return newsClassify;
		}
		return newsClassify;
	}
}
