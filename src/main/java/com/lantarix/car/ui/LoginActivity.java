/*
 * Signs the user in, either with an email and password or with a third-party account reported by
 * ShareSDK, whose user id, name and icon are passed to the server registration call. All network
 * work runs on TabhostActivity's executor, and the results come back as messages on a Handler that
 * uses this activity as its callback, so the UI updates run on the main thread. SUCCESS closes the
 * screen through isFinish. FAILURE dismisses the progress dialog and shows a toast. The "name"
 * extra from the launching intent decides whether a result is returned to the caller.
 */
package com.lantarix.car.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.lantarix.car.R;
import com.lantarix.car.httputil.Config;
import com.lantarix.car.httputil.HttpUtil;
import com.lantarix.car.tool.Tools;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {

	private Context context;
	private EditText mEmail;
	private EditText mPwd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		context = this;
		// Built with this activity as the callback, so platform and worker-thread messages reach
		// handleMessage on the main thread; it must exist before any platform callback fires.
		handler = new Handler(this);
		// Names the screen that opened this one; isFinish compares it against two activity names
		// to decide whether to set a result.
		activityName = getIntent().getStringExtra("name");

		initView();
	}

	public void initView() {

		findViewById(R.id.register_but).setOnClickListener(this);
		findViewById(R.id.login_but).setOnClickListener(this);
		mEmail = (EditText) findViewById(R.id.user_email);
		mPwd = (EditText) findViewById(R.id.user_pwd);
		findViewById(R.id.go_back).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.register_but:
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			// The request code is not checked: onActivityResult finishes on any RESULT_OK that
			// carries data.
			startActivityForResult(intent, 1);
			break;
		case R.id.login_but:
			login();
			break;

		default:
			break;
		}

	}

	/**
	 * Only the user-info action is forwarded, as an array of the platform name and the result map.
	 * handleMessage uses only the name and fetches the Platform again through ShareSDK.
	 */
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = Config.MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { plat.getName(), res };
			handler.sendMessage(msg);
		}
	}

	private Handler handler;
	private Platform platform;
	private int logintype;
	private ProgressDialog dialog;
	private String activityName;

	/**
	 * The stored account is removed for every failing action, so the next attempt starts a fresh
	 * authorization. Only user-info failures are posted to the handler.
	 */
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(Config.MSG_AUTH_ERROR);
		}
		platform.removeAccount();
		t.printStackTrace();
	}

	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(Config.MSG_AUTH_CANCEL);
		}
	}

	/**
	 * Returning false tells the Handler that the message was not consumed here.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// The dialog can be cancelled, and it stays up until a SUCCESS or FAILURE message from
		// register dismisses it.
		case Config.MSG_AUTH_COMPLETE: {// 完成
			dialog = ProgressDialog.show(LoginActivity.this, null,
					context.getResources().getString(
							R.string.xlistview_header_hint_loading), true, true);

			Object[] objs = (Object[]) msg.obj;
			String platformstr = (String) objs[0];
			platform = ShareSDK.getPlatform(platformstr);

			register(platform);

		}

			break;
		case Config.SUCCESS:
			if (dialog != null) {
				dialog.dismiss();
			}
			isFinish();
			break;
		case Config.FAILURE:
			if (dialog != null) {
				dialog.dismiss();
			}
			// A non-null obj is the server's reply string. Without one, the generic failure text
			// is shown.
			if (msg.obj != null) {
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(context, R.string.login_failure,
						Toast.LENGTH_SHORT).show();
			}
		default:
			break;
		}
		return false;
	}

	/**
	 * Converts the platform user id to a string by appending "", and sends it with the name, the
	 * icon, the fixed values "0" and "", and logintype. A reply of exactly "0" counts as success.
	 * Any other reply becomes the failure toast text.
	 */
	public void register(final Platform platform) {

		TabhostActivity.getExecutor().submit(new Thread() {
			public void run() {
				String msgStr = HttpUtil.register(context, platform.getDb()
						.getUserId() + "", platform.getDb().getUserName(),
						platform.getDb().getUserIcon(), "0", "", logintype);
				if (msgStr.equals("0")) {
					handler.sendEmptyMessage(Config.SUCCESS);
				} else {
					Message msg = new Message();
					msg.obj = msgStr;
					msg.what = Config.FAILURE;
					handler.sendMessage(msg);
				}
			}
		});
	}

	public void login() {
		final String email = mEmail.getText().toString();
		final String pwd = mPwd.getText().toString();
		// The email must pass Tools.isCheckEmail. The password must contain something other than
		// spaces, so "   " is rejected.
		if (email == null || !Tools.isCheckEmail(email)) {
			Toast.makeText(context, R.string.please_legal_email,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (pwd == null || pwd.replace(" ", "").equals("")) {
			Toast.makeText(context, R.string.please_pwd, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The dialog is shown before the task is submitted, so a fast reply always finds a dialog
		// to dismiss.
		dialog = ProgressDialog.show(context, null, context.getResources()
				.getString(R.string.xlistview_header_hint_loading), true, true);
		TabhostActivity.getExecutor().submit(new Thread() {
			@Override
			public void run() {
				// The server expects the email under the "userId" key.
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", email);
				params.put("password", pwd);
				String msgStr = HttpUtil.login(context, params);
				if (msgStr.equals("0")) {
					handler.sendEmptyMessage(Config.SUCCESS);
				} else {
					Message msg = new Message();
					msg.what = Config.FAILURE;
					msg.obj = msgStr;
					handler.sendMessage(msg);
				}
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Config.RESULT_OK && data != null) {
			isFinish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 注册成功跳转页面
	public void isFinish() {

		// When opened by CommentActivity or CommunicationActivity, this reports RESULT_OK with an
		// intent. Any other name, or no name, finishes without setting a result.
		if (activityName != null) {
			if (activityName.equals("CommentActivity")) {
				Intent intent = new Intent(context, CommentActivity.class);
				setResult(Config.RESULT_OK, intent);
			} else if (activityName.equals("CommunicationActivity")) {
				Intent intent = new Intent(context,
						CommunicationActivity.class);
				setResult(Config.RESULT_OK, intent);
			}
		}

		finish();
	}
}
