/*
 * Nickname editing screen where the navigation bar's right button validates the input and submits
 * it as a "nickname" entry of a user info update. On success the nickname is saved to
 * UserPreferences, the optional callback runs and the activity closes. On failure a toast is shown
 * and the screen stays open. The current nickname is set as the hint rather than the text, so an
 * untouched field submits nothing and fails validation.
 */
package platform.app.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.app.R;
import platform.app.base.BaseFragment;
import platform.app.base.widget.BaseNavigationView;
import platform.common.http.ApiCallback;
import platform.common.http.ErrorMsg;
import platform.common.util.ToastUtil;

public abstract class AbstractModifyNickFragment extends BaseFragment {

	EditText nicknameInput;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), null);

		initViews(view);

		// navigationView is only assigned by initViews, which has to run first.
		navigationView.setOnLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		navigationView.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//完成时提交昵称
				if(!validateNickname()){
					return;
				}

				submitNickname(nicknameInput.getText().toString());
			}
		});

		// Read once from preferences when the view is created.
		nicknameInput.setHint(UserPreferences.getNickname());

		return view;
	}

	private BaseNavigationView navigationView;

	public void initViews(View view) {
		nicknameInput = (EditText) view.findViewById(getNicknameInputId());
		navigationView = (BaseNavigationView) view.findViewById(getNavigationId());
	}

	private void submitNickname(final String nickname) {
		Map<String, String> nicknameMap = new HashMap<>();
		nicknameMap.put("nickname", nickname);

		AccountApi.updateUserInfo(nicknameMap, new ApiCallback<String>() {
			@Override
			protected void onSuccess(String s) {
				UserPreferences.setNickname(nickname);
				if(callback != null){
					callback.onComplete();
				}
				getActivity().finish();
			}

			@Override
			protected void onFailure(ErrorMsg errorMsg) {
				ToastUtil.show("修改昵称失败");
			}
		});
	}

	final boolean validateNickname(){
		String strNickName = nicknameInput.getText().toString();
		// Allows 4 to 14 ASCII letters, digits, underscores or CJK ideographs. For example "ab_1"
		// passes, while "abc", a 15-character name or any name with a space fails.
		String nicknameRegex = "[A-Za-z0-9_\\u4e00-\\u9fa5]{4,14}";
		Pattern pattern = Pattern.compile(nicknameRegex);
		Matcher matcher = pattern.matcher(strNickName);
		if(!matcher.matches()){
			ToastUtil.show(R.string.msg_invalid_nickname);
			return false;
		}
		return true;
	}


	/**
	 * May be left unset; the success path checks it for null.
	 */
	public NickCallback callback;

	public abstract int getNicknameInputId();

	public abstract int getNavigationId();

	interface NickCallback {
		void onComplete();
	}
}
