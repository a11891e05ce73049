/*
 * Runs a password reset screen: phone validation, sending a code with a 60-second countdown on the
 * send button, and submitting the phone, code, new password and a session token. initViews binds
 * widgets through the subclass ids and wires both buttons. sendVerifyCode sets countdownEndTime
 * and starts a Handler loop that reposts itself every second, rewriting the button label until
 * less than a second remains. resetPassword sends sessionToken, which is filled only when a code
 * send succeeds.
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
import android.widget.Button;

import java.util.Locale;
import java.util.regex.Pattern;

import platform.app.R;
import platform.app.base.BaseFragment;
import platform.app.base.widget.BaseNavigationView;
import platform.app.common.widget.InputTextView;
import platform.common.http.ApiCallback;
import platform.common.http.ErrorMsg;
import platform.common.util.ToastUtil;

/**
 * 忘记密码
 */
public abstract class AbstractForgotPasswordFragment extends BaseFragment {

	/**
	 * 标题
	 */
	public String title = "";

	static final int COUNTDOWN_SECONDS = 60;

	protected BaseNavigationView navigationView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), null);

		initViews(view);

		return view;
	}

	public void initViews(View view) {
		// The title field must be set before onCreateView runs, because it is read only here.
		navigationView = (BaseNavigationView) view.findViewById(getNavigationId());
		navigationView.setTitle(title);
		navigationView.setOnLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		phoneInput = (InputTextView) view.findViewById(getPhoneInputId());

		sendCodeButton = (Button) view.findViewById(getSendCodeButtonId());
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendVerifyCode();
			}
		});

		codeInput = (InputTextView) view.findViewById(getCodeInputId());

		passwordInput = (InputTextView) view.findViewById(getPasswordInputId());

		submitButton = (Button) view.findViewById(getSubmitButtonId());
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending tick so the handler no longer updates sendCodeButton once the fragment
		// is destroyed.
		countdownHandler.removeMessages(0);
	}

	final void resetPassword() {
		String phoneNumber = phoneInput.getText();
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtil.show(R.string.phone_number_no_null);
			return;
		}

		// Needs exactly 11 digits and nothing else, so a 10-digit number or one with a leading
		// plus sign is rejected.
		if (!Pattern.matches("\\d{11}", phoneNumber)) {
			ToastUtil.show(R.string.msg_phone_number_err);
			return;
		}

		String verifyCode = codeInput.getText();
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtil.show(R.string.msg_captcha_not);
			return;
		}

		String newPassword = passwordInput.getText();
		// The trim only rejects an all-space password; the untrimmed text is length-checked and
		// sent, so "  abcd  " counts as 8 characters.
		if (TextUtils.isEmpty(newPassword.trim())) {
			ToastUtil.show(R.string.new_password_not);
			return;
		}
		// Allowed lengths are 6 to 16 inclusive.
		if (newPassword.length() < 6 || newPassword.length() > 16) {
			ToastUtil.show(R.string.msg_invalid_pass_length);
			return;
		}

		// sessionToken holds the value from the last successful code send, or the initial empty
		// string if none has succeeded yet.
		AccountApi.resetPassword(phoneNumber, verifyCode, newPassword, sessionToken, new ApiCallback<String>() {
			@Override
			protected void onSuccess(String s) {
			}

			@Override
			protected void onFailure(ErrorMsg errorMsg) {
				ToastUtil.show("找回密码失败");
			}
		});

	}

	final void sendVerifyCode() {
		String phoneNumber = phoneInput.getText();

		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtil.show(R.string.phone_number_no_null);
			return;
		}

		if (!Pattern.matches("\\d{11}", phoneNumber)) {
			ToastUtil.show(R.string.phone_length_error_hint);
			return;
		}

		// The countdown starts before the request returns; a failed send ends it at the next tick
		// and says so.
		countdownEndTime = System.currentTimeMillis() + 60 * 1000;//60秒的倒计时
		// The first tick runs at once, disables the button and schedules the next tick.
		countdownHandler.sendEmptyMessage(0);

		AccountApi.sendResetPasswordCode(phoneNumber, new ApiCallback<SendPasswordResDto>() {
			@Override
			protected void onSuccess(SendPasswordResDto sendPasswordResDto) {
				sessionToken = sendPasswordResDto.getSession();
			}

			@Override
			protected void onFailure(ErrorMsg errorMsg) {
				// A zero end time makes the next tick find less than 1000 ms left, which stops the
				// loop and re-enables the button.
				countdownEndTime = 0;
				ToastUtil.show("发送验证码失败");
			}
		});
	}

	public abstract int getNavigationId();

	public abstract int getPhoneInputId();

	public abstract int getSendCodeButtonId();

	public abstract int getCodeInputId();

	public abstract int getPasswordInputId();

	public abstract int getSubmitButtonId();

	/**
	 * 手机号输入框
	 */
	InputTextView phoneInput;

	/**
	 * 验证码输入框
	 */
	InputTextView codeInput;

	/**
	 * 密码输入框
	 */
	InputTextView passwordInput;

	Button sendCodeButton, submitButton;

	/**
	 * Countdown end as epoch milliseconds; 0 means no countdown is running.
	 */
	long countdownEndTime = 0;

	/**
	 * session凭证
	 */
	String sessionToken = "";

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the fragment,
	 * which is where the button is updated.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example: with 59,400 ms left the label shows 59 through integer division and the
			// loop ticks again after 1 s; with 900 ms left it stops and shows the retry label.
			long expire = countdownEndTime - System.currentTimeMillis();
			if (expire < 1000) {
				// Also clears any other queued tick, so only one chain of ticks can end here.
				countdownHandler.removeMessages(0);
				sendCodeButton.setText("重新获取");
				sendCodeButton.setEnabled(true);
				return;
			}
			sendCodeButton.setText(String.format(Locale.ENGLISH, "剩余 %d 秒", expire / 1000L));
			sendCodeButton.setEnabled(false);
			countdownHandler.sendEmptyMessageDelayed(0, 1000L);
		}
	};
}
