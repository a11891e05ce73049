/*
 * Base feedback form that binds the content and email inputs and the navigation bar through
 * subclass ids. The back button closes the activity, and the right button runs validateInput.
 */
package platform.app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import platform.app.base.BaseFragment;
import platform.app.base.widget.BaseNavigationView;
import platform.common.util.ToastUtil;

/**
 * 意见反馈
 */
public abstract class AbstractOfferAdviceFragment extends BaseFragment {

	EditText contentInput, emailInput;

	private BaseNavigationView navigationView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), null);

		initViews(view);

		return view;
	}

	public void initViews(View view) {
		contentInput = (EditText) view.findViewById(getContentInputId());
		emailInput = (EditText) view.findViewById(getEmailInputId());
		navigationView = (BaseNavigationView) view.findViewById(getNavigationId());

		navigationView.setOnLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		navigationView.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// validateInput shows its own toast when a check fails.
				if(!validateInput()) return;
			}
		});
	}

	/**
	 * Checks run in order: blank content, content over 400 characters, then email format. The
	 * limit applies to the trimmed text, so 400 characters with surrounding spaces pass and 401
	 * fail.
	 */
	final boolean validateInput() {
		String content = contentInput.getText().toString();
		String email = emailInput.getText().toString();

		if(TextUtils.isEmpty(content.trim())){
			ToastUtil.show("内容不能为空");
			return false;
		}else if (content.trim().length() > 400) {
			ToastUtil.show("限400字以内");
			return false;
		}else if (!ValidateUtils.isEmail(email)) {
			ToastUtil.show("请输入正确邮箱");
			return false;
		}
		return true;
	}

	public abstract int getContentInputId();

	public abstract int getEmailInputId();

	public abstract int getNavigationId();
}
