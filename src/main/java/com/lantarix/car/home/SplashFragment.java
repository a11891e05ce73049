/*
 * Provides the base splash fragment with the drawable it uses as its background.
 */
package com.lantarix.car.home;

import com.lantarix.car.R;

import platform.app.account.AbstractSplashFragment;

public class SplashFragment extends AbstractSplashFragment {
	@Override
	public int getBackgroundResId() {
		return R.drawable.splash;
	}
}
