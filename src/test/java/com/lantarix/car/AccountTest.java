/*
 * Robolectric tests of registration and login against the stub server. They fill the form fields,
 * click the buttons, and wait for the activity to finish or for a toast with the server's message.
 * They check that bad input is rejected locally with a toast, and that success finishes with
 * result code 1 and stores the login info. They also check that a duplicate email or a wrong
 * password keeps the user on the screen.
 */
package com.lantarix.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lantarix.car.tool.UserInfo;
import com.lantarix.car.ui.LoginActivity;
import com.lantarix.car.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
	private static void fill(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registerChecksInputThenRegistersOnce() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, null);
		fill(register, R.id.user_email, "not-an-email");
		fill(register, R.id.user_pwd, "secret");
		register.findViewById(R.id.register_but).performClick();
		// Invalid input is caught locally: the toast is there right after the click, with no
		// waiting.
		assertEquals(register.getString(R.string.please_legal_email), ShadowToast.getTextOfLatestToast());
		fill(register, R.id.user_email, "reg@car.example");
		// A password of only spaces is rejected as missing.
		fill(register, R.id.user_pwd, "  ");
		register.findViewById(R.id.register_but).performClick();
		assertEquals(register.getString(R.string.please_pwd), ShadowToast.getTextOfLatestToast());

		fill(register, R.id.user_name, "新车主");
		fill(register, R.id.user_pwd, "secret");
		register.findViewById(R.id.register_but).performClick();
		// Registration goes to the server in the background, so the test pumps the main looper
		// until the screen finishes.
		waitFor(register::isFinishing);
		assertEquals(1, shadowOf(register).getResultCode());
		// A successful registration also logs the user in under the entered name.
		assertEquals("新车主", UserInfo.getlogininfo(app).getUname());

		RegisterActivity again = start(RegisterActivity.class, null);
		fill(again, R.id.user_email, "reg@car.example");
		fill(again, R.id.user_pwd, "other");
		again.findViewById(R.id.register_but).performClick();
		// The server refuses the same email a second time, and the screen stays open.
		waitFor(() -> "该邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void loginChecksThePasswordAndReturnsToTheNamedScreen() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, null);
		fill(register, R.id.user_email, "login@car.example");
		fill(register, R.id.user_name, "老司机");
		fill(register, R.id.user_pwd, "right");
		register.findViewById(R.id.register_but).performClick();
		waitFor(register::isFinishing);
		// Clears the login that registration stored, so the login screen starts logged out.
		UserInfo.clearlogininfo(app);

		LoginActivity login = start(LoginActivity.class,
				new Intent(app, LoginActivity.class).putExtra("name", "CommentActivity"));
		fill(login, R.id.user_email, "login@car.example");
		fill(login, R.id.user_pwd, "wrong");
		login.findViewById(R.id.login_but).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password saves no login info.
		assertNull(UserInfo.getlogininfo(app));

		fill(login, R.id.user_pwd, "right");
		login.findViewById(R.id.login_but).performClick();
		waitFor(login::isFinishing);
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("老司机", UserInfo.getlogininfo(app).getUname());

		login.findViewById(R.id.register_but).performClick();
		// next waits for and takes the activity start, showing that the login screen's register
		// button opens RegisterActivity.
		assertTrue(next().getComponent().getClassName().equals(RegisterActivity.class.getName()));
	}
}
