/*
 * Shows the about screen: contact lines whose taps copy a value to the clipboard and show a toast,
 * a back button, and a feedback count. The count is fetched on the tab host's executor and posted
 * back on the UI thread. It is passed to CommunicationActivity when the feedback row is opened and
 * replaced by the value that activity returns. What the back key does depends on the launching
 * intent's "type" extra.
 */
package com.lantarix.car.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarix.car.R;
import com.lantarix.car.httputil.Config;
import com.lantarix.car.json.CommunicationItem;
import com.lantarix.car.tool.Tools;

import java.util.HashMap;

public class AboutusActivity extends Activity implements View.OnClickListener {
	public TextView qqtextView;
	public long count = 0;
	public TextView weixintextView;
	public TextView email;
	public TextView titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		qqtextView = (TextView) findViewById(R.id.copy_weibo);
		qqtextView.setOnClickListener(this);
		qqtextView.setText("微  博：示例资讯");
		weixintextView = (TextView) findViewById(R.id.copy_weixin);
		weixintextView.setOnClickListener(this);
		weixintextView.setText("微信公号：示例资讯（exampleinfo)");
		email = (TextView) findViewById(R.id.copy_email);
		email.setText("联系邮箱：contact@mail.example");
		email.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("关于我们");
		count_view = (TextView) findViewById(R.id.count);
		findViewById(R.id.linearLayout3).setOnClickListener(this);
		// 留言总数从服务器取，反馈页从这个数开始
		TabhostActivity.getExecutor().submit(new Runnable() {
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("feedType", Config.FEEDTYPE + "");
				final long total = CommunicationItem.getcount(params);
				// Views may only be changed on the UI thread, so the fetched total is applied
				// through runOnUiThread; until then count keeps its previous value.
				runOnUiThread(new Runnable() {
					public void run() {
						count = total;
						// A total of zero leaves the count view's existing text unchanged.
						if (count != 0)
							count_view.setText(count + "");
					}
				});
			}
		});
	}

	public TextView count_view;
	public int update_count = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result that carries data updates the count; a missing "count" extra reads as
		// 0, which keeps the shown number as it was.
		if (resultCode == Config.RESULT_OK) {
			if (data != null) {
				count = data.getLongExtra("count", 0);
				if (count != 0)
					count_view.setText(count + "");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.copy_weibo:
			Tools.copy(this, Config.CONTACT_weibo);
			Toast.makeText(AboutusActivity.this, R.string.copy_weibo, Toast.LENGTH_SHORT).show();
			break;
		case R.id.copy_weixin:
			Tools.copy(this, "示例资讯（exampleinfo)");
			Toast.makeText(AboutusActivity.this, R.string.copy_weixin, Toast.LENGTH_SHORT).show();
			break;
		case R.id.copy_email:
			Tools.copy(this, "contact@mail.example");
			Toast.makeText(AboutusActivity.this, R.string.copy_email, Toast.LENGTH_SHORT).show();
			break;
		case R.id.linearLayout3:
			// Request code 1 is sent, but onActivityResult does not check it, so any OK result
			// with data updates the count.
			startActivityForResult(new Intent(this, CommunicationActivity.class).putExtra("count", count), 1);
			break;
		case R.id.back:
			this.finish();
			break;
		}
	}

	long firstTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Opened on its own (from the user page), back closes the screen as usual. As a tab of
			// the tab host (type -2), back is consumed here and leads to SystemOut.
			if (getIntent().getIntExtra("type", 0) != -2)
				return super.onKeyDown(keyCode, event);
			return SystemOut(AboutusActivity.this);
		}
		// Keys other than back return false without reaching the superclass, so they are reported
		// as unhandled.
		return false;
	}

	/**
	 * Double-press exit: a press more than 2000 ms after the last recorded one shows a toast and
	 * records its time, and a press within 2000 ms ends the process. Because firstTime starts at
	 * 0, the first press always shows the toast. Example: firstTime 10000 and a press at 11500
	 * gives 1500, which is not above 2000, so the app exits.
	 */
	public boolean SystemOut(Context context) {
		long secondTime = System.currentTimeMillis();
		boolean issystemback = false;
		if (secondTime - firstTime > 2000) {
			Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			issystemback = true;
			firstTime = secondTime;
		} else {
			System.exit(0);
		}
		// True means the press was consumed by the toast branch.
		return issystemback;
	}

}
