/*
 * Shows the first saved start image, then does two refreshes on TabhostActivity's shared executor:
 * the start image and the column list from the server. Only after both steps return does it post,
 * on the main thread, the start of TabhostActivity and finish itself, whatever those steps
 * returned. The public static imageloader is assigned again on every launch of this screen.
 */
package com.lantarix.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.lantarix.car.column.ColumnInfo;
import com.lantarix.car.httputil.Config;
import com.lantarix.car.httputil.HttpUtil;
import com.lantarix.car.json.StartImageItem;
import com.lantarix.car.tool.ImageLoader;
import com.lantarix.car.tool.UserInfo;
import com.lantarix.car.ui.TabhostActivity;

import java.util.Vector;

/**
 * 启动页：显示保存的启动图片，后台更新启动图片和栏目信息后进入 TabhostActivity
 */
public class Welcome extends Activity {
	public static ImageLoader imageloader;
	/**
	 * Created while the activity is constructed on the UI thread, so it posts to the main looper;
	 * the background task hands navigation back through it.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		imageloader = new ImageLoader(getApplicationContext());
		Vector<StartImageItem> images = UserInfo.getStartImage(this);
		if (images != null && images.size() > 0) {
			imageloader.DisplayImage(HttpUtil.getUrl(images.get(0).picurl),
					(ImageView) findViewById(R.id.initimage));
		}
		final Context context = getApplicationContext();
		TabhostActivity.getExecutor().submit(new Runnable() {
			public void run() {
				StartImageItem.getstartimage(context);
				// Runs after the start image step on the same worker thread; saveColumns returns
				// early on a null or empty reply, so navigation still follows a failed fetch.
				saveColumns(context, HttpUtil.doGet(Config.COLUMN, null));
				handler.post(new Runnable() {
					public void run() {
						startActivity(new Intent(Welcome.this, TabhostActivity.class));
						finish();
					}
				});
			}
		});
	}

	/**
	 * 保存全部栏目；用户还没有栏目时取前 Config.initColumn 个作为用户栏目
	 */
	private static void saveColumns(Context context, String columns) {
		if (columns == null || columns.equals("")) {
			return;
		}
		UserInfo.saveAllColumnInfo(context, columns);
		Vector<ColumnInfo> all = UserInfo.getAllColumnItem(context);
		if (UserInfo.getUserColumnItem(context) == null && all.size() > 0) {
			UserInfo.saveUserColumnInfo(context, UserInfo.getJson(context,
					new Vector<ColumnInfo>(all.subList(0, Math.min(Config.initColumn, all.size())))));
		}
	}
}
