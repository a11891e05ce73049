/*
 * Registration form: checks the email format and a non-blank password, then sends the email, name
 * and password through HttpUtil.register on the shared TabhostActivity pool. The pool thread
 * reports back to the main-thread handler, which dismisses the progress dialog and then either
 * returns Config.RESULT_OK to the caller and closes, or shows the reply text.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lantarix.car.R;
import com.lantarix.car.httputil.Config;
import com.lantarix.car.httputil.HttpUtil;
import com.lantarix.car.tool.Tools;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private Context context;
	private EditText mEmail;
	private EditText mName;
	private EditText mPwd;
	public TextView count_view;
	private ProgressDialog dialog;
	public long count = 0;
	public int update_count = 1;
	public TextView weixintextView;
	public TextView qqtextView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		context = this;
		initView();
		
	}
	
	
	/**
	 * 初始化界面
	 */
	public void initView() {

		mEmail = (EditText) findViewById(R.id.user_email);
		mName = (EditText) findViewById(R.id.user_name);
		mPwd = (EditText) findViewById(R.id.user_pwd);

		findViewById(R.id.register_but).setOnClickListener(this);
		findViewById(R.id.go_back).setOnClickListener(this);
	}

	
	protected void onResume() {
		super.onResume();
	
	}

	 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Config.RESULT_OK && data != null) {
			count = data.getLongExtra("count", 0);
			if (count != 0) {
				count_view.setText(count + "");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_but:
			register();
			break;
		case R.id.go_back:
			finish();
			break;
		}
	}

	public void register() {
		String email = mEmail.getText().toString();
		String pwd = mPwd.getText().toString();
		// Tools.isCheckEmail decides validity; a failure stops before any network call.
		if(email == null || !Tools.isCheckEmail(email)){
			Toast.makeText(context, R.string.please_legal_email, Toast.LENGTH_SHORT) .show();
			return;
		}
		// Spaces are stripped only for this test, so "   " counts as no password, while the
		// password is sent with its spaces.
		if(pwd == null || pwd.replace(" ", "").equals("")){
			Toast.makeText(context, R.string.please_pwd, Toast.LENGTH_SHORT).show();
			return ;
		}
		// The dialog is indeterminate and cancelable, so the user can dismiss it while the request
		// runs, and the handler still acts on the result.
		dialog = ProgressDialog.show(RegisterActivity.this, null, getResources().getString(R.string.xlistview_header_hint_loading), true, true);
		TabhostActivity.getExecutor().submit(new Thread() {
			public void run() {
				// The fields are read again on the pool thread. A reply of "0" means success; any
				// other string goes to the handler as the error text.
				String msg = HttpUtil.register(context,
						mEmail.getText().toString(), mName.getText()
								.toString(), "", "0", mPwd.getText().toString(),3);
				if (msg.equals("0")) {
					handler.sendEmptyMessage(Config.SUCCESS);
				} else {
					Message msg1 = new Message();
					msg1.obj = msg;
					msg1.what = Config.FAILURE;
					handler.sendMessage(msg1);
				}
			}
		});

	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every reply dismisses the dialog first.
			if (dialog != null){
				dialog.dismiss();
			}
			switch (msg.what) {
			case Config.SUCCESS:
				// The intent carries no extras; only the result code tells the caller anything.
				Intent intent = new Intent(context, LoginActivity.class);
				// Config.RESULT_OK tells the caller that registration succeeded.
				setResult(Config.RESULT_OK, intent);
				finish();
				break;
			case Config.FAILURE:
				// With no text attached, the generic register_failure message is shown.
				if (msg.obj != null) {
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
							.show();
				}else{
					Toast.makeText(context, R.string.register_failure, Toast.LENGTH_SHORT)
					.show();
				}
				break;
			}
		};
	};

}
