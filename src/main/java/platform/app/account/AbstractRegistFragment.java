/*
 * First registration step: binds the phone and code inputs and a send-code text, validates the
 * phone, and requests a code. The 60-second countdown on the text starts only after the request
 * succeeds, so the text stays enabled while the request is pending. validateCode is left for
 * subclasses to call.
 */
package platform.app.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import platform.app.R;
import platform.app.base.BaseFragment;
import platform.app.base.widget.BaseNavigationView;
import platform.common.http.RequestCallback;
import platform.common.util.ToastUtil;

public abstract class AbstractRegistFragment extends BaseFragment {

	public abstract void setupViews(View view);

	public abstract int getPhoneInputId();

	public abstract int getCodeInputId();

	public abstract int getSendCodeId();

	static final int COUNTDOWN_SECONDS = 60;

	protected BaseNavigationView navigationView;

	protected TextView sendCodeText;

	public EditText phoneInput, codeInput;

	public String sessionId = "";

	long countdownEndTime = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the pending tick so the handler does not update sendCodeText after the fragment
		// is destroyed.
		countdownHandler.removeMessages(0);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), null);

		initViews(view);

		// initViews runs first, so setupViews sees the inputs already bound.
		setupViews(view);

		return view;
	}

	public void initViews(View view) {
		phoneInput = (EditText) view.findViewById(getPhoneInputId());
		codeInput = (EditText) view.findViewById(getCodeInputId());
		sendCodeText = (TextView) view.findViewById(getSendCodeId());

		sendCodeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No request is sent unless validatePhone passes, and it shows its own toast when
				// it fails.
				if (validatePhone())
					sendVerifyCode();
			}
		});
	}

	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long expire = countdownEndTime - System.currentTimeMillis();
			// Example: with 30,500 ms left the text shows 30 in the main color and is disabled;
			// once under 1000 ms remain it turns blue, shows the retry text and is enabled again.
			if (expire < 1000) {
				countdownHandler.removeMessages(0);
				sendCodeText.setTextColor(getResources().getColor(R.color.tv_blue_color));
				sendCodeText.setText("重新获取");
				sendCodeText.setEnabled(true);
				return;
			}
			sendCodeText.setTextColor(getResources().getColor(R.color.main));
			sendCodeText.setText(String.format(Locale.ENGLISH, "重新获取%d秒", expire / 1000L));
			sendCodeText.setEnabled(false);
			countdownHandler.sendEmptyMessageDelayed(0, 1000L);
		}
	};

	/**
	 * Checks run in order: empty, length other than 11, then ValidateUtils.isMobile. So "123" gets
	 * the length hint, not the format hint.
	 */
	public boolean validatePhone(){
		if (TextUtils.isEmpty(phoneInput.getText().toString())) {
			ToastUtil.show(R.string.phone_number_no_null);
			return false;
		}
		if (phoneInput.getText().toString().length() != 11) {
			ToastUtil.show(R.string.phone_length_error_hint);
			return false;
		}
		if (!ValidateUtils.isMobile(phoneInput.getText().toString())) {
			ToastUtil.show(R.string.phone_error_hint);
			return false;
		}
		return true;
	}

	public boolean validateCode(){
		if (TextUtils.isEmpty(codeInput.getText().toString())) {
			ToastUtil.show(R.string.verify_code_error_hint);
			return false;
		}
		return true;
	}

	public void sendVerifyCode() {
		//验证码发送
		AccountApi.sendRegisterCode(phoneInput.getText().toString(), new RequestCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// The end time is set only on success, so the 60 seconds count from when the
				// response arrives.
				countdownEndTime = System.currentTimeMillis() + 60 * 1000;//60秒的倒计时
				countdownHandler.sendEmptyMessage(0);
			}

			@Override
			public void onError(String message) {
				// On failure no countdown starts and the text stays enabled for another try.
				ToastUtil.show("发送验证码失败");
			}
		});
	}
}
