/*
 * Base splash screen with a fixed layout and a background chosen by the subclass. 1500 ms after
 * the view is created, a handler message routes the user to the guide or the home screen. The
 * route depends on a per-user boolean in the "firstlogin_pref" preferences that defaults to true,
 * so the guide is shown until that flag is stored as false. Nothing in this class writes the flag.
 */
package platform.app.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import platform.app.R;
import platform.app.base.BaseFragment;
import platform.app.common.PageNavigator;
import platform.app.guide.AbstractGuideFragment;
import platform.app.home.AbstractHomeFragment;
import platform.app.util.PreferencesHelper;
import platform.component.locator.ComponentLocator;
import platform.umeng.social.account.SocialAccount;

public abstract class AbstractSplashFragment extends BaseFragment {

	/**
	 * 获取页面布局id
	 * @return Layout id
	 */
	@Override
	public int getLayoutId(){
		return R.layout.fragment_splash;
	}

	/**
	 * 背景图
	 * @return 背景图资源id
	 */
	public abstract int getBackgroundResId();

	Handler splashHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            navigateNext();
        }
    };

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), null);
		setSplashBackground(view);
		// onDestroy removes this message, so navigateNext does not run after the fragment is
		// destroyed.
		splashHandler.sendEmptyMessageDelayed(0, 1500);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		splashHandler.removeMessages(0);
	}

	private void setSplashBackground(View view){
		View background = view.findViewById(R.id.fl_splash);
		background.setBackgroundResource(getBackgroundResId());
	}

	final void navigateNext(){
		PreferencesHelper s = new PreferencesHelper(getActivity(), "firstlogin_pref");
		// The key is built per user, for example "is_first_login42" for user id 42, so each
		// account has its own first-login state.
		if (s.getBoolean("is_first_login" + SocialAccount.getUserId(), true)) {
			// Both targets are looked up through ComponentLocator by their abstract fragment
			// class.
			PageNavigator.navigateTo(ComponentLocator.getInstance().locate(AbstractGuideFragment.class));
		} else {
			PageNavigator.navigateTo(ComponentLocator.getInstance().locate(AbstractHomeFragment.class));
		}
	}

}
