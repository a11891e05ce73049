/*
 * Robolectric tests that drive UserinfoActivity by clicking its views and then check both the
 * screen and the stored state read through UserInfo. Each test opens the screen with start and
 * reads the Intent that a click launched with next. It passes waitFor a condition for results that
 * do not show at once. Registration, the push flag and saved collects all live under the app
 * context app, so what a test stores before start shapes the screen it gets. Dialogs are found
 * with ShadowAlertDialog.getLatestAlertDialog, so each lookup has to follow the click that opens
 * its dialog.
 */
package com.lantarix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantarix.car.httputil.HttpUtil;
import com.lantarix.car.json.NewsItem;
import com.lantarix.car.tool.UserInfo;
import com.lantarix.car.ui.AboutusActivity;
import com.lantarix.car.ui.CollectActivity;
import com.lantarix.car.ui.UserinfoActivity;
import com.lantarix.car.widget.SwitchButton;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserTabTest extends AppTest {
	@Test
	public void showsUserLogsOutAndSwitchesPush() throws Exception {
		// The account is registered before the screen starts, so the screen opens in its logged-in
		// state; the next two asserts check the name and the userinfo view.
		HttpUtil.register(app, "user@car.example", "车友丁", "", "0", "pw", 3);
		UserinfoActivity user = start(UserinfoActivity.class, null);
		assertEquals("车友丁", ((TextView) user.findViewById(R.id.uname)).getText().toString());
		assertEquals(View.VISIBLE, user.findViewById(R.id.userinfo).getVisibility());

		SwitchButton push = (SwitchButton) user.findViewById(R.id.tuisong_switch);
		// The switch must first match the stored flag. Because one click must then leave the flag
		// true, this only passes when push starts out off.
		assertEquals(UserInfo.getPush(app), push.isChecked());
		push.performClick();
		assertTrue(UserInfo.getPush(app));
		// A fresh activity reads the switch from storage, so this proves that the click was saved
		// and not only drawn.
		assertTrue(((SwitchButton) start(UserinfoActivity.class, null).findViewById(R.id.tuisong_switch)).isChecked());

		// Quitting clears the login info and swaps the views: the login entry shows and the quit
		// button is hidden.
		user.findViewById(R.id.quit).performClick();
		assertNull(UserInfo.getlogininfo(app));
		assertEquals(View.VISIBLE, user.findViewById(R.id.userlogin).getVisibility());
		assertEquals(View.GONE, user.findViewById(R.id.quit).getVisibility());
	}

	@Test
	public void clearsCacheSharesAppAndOpensItsScreens() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", "4");
		// A collect is saved first so that clearing the data has something visible to empty.
		UserInfo.saveCollect(app, NewsItem.getMoreList(params).get(0), "");
		UserinfoActivity user = start(UserinfoActivity.class, null);
		user.findViewById(R.id.cleardata).performClick();
		// Clearing only happens after the confirm dialog's positive button is pressed, and the
		// result comes later, so it is polled.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> UserInfo.getCollect(app).isEmpty());

		user.findViewById(R.id.recommend).performClick();
		// Recommending goes through a chooser wrapping a send Intent. The inner text ends with the
		// download link because the share text is followed by the url.
		Intent share = next();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("http://car.example/app/download.html"));
		user.findViewById(R.id.collect).performClick();
		assertEquals(CollectActivity.class.getName(), next().getComponent().getClassName());
		user.findViewById(R.id.abuotus).performClick();
		assertEquals(AboutusActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void updateCheckOffersTheNewVersionThenDownloadsAndInstalls() throws Exception {
		UserinfoActivity user = start(UserinfoActivity.class, null);
		user.findViewById(R.id.update).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(user.getString(R.string.soft_update_title), shadowOf(notice).getTitle().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file is 64 * 1024 bytes long, the same size NewsServer sends for
		// /index/d/ paths.
		assertEquals(64 * 1024, new java.io.File(install.getData().getPath()).length());
	}
}
