/*
 * Robolectric tests of the login screens against the test server, using a phone account the server
 * accepts without a sign-up. One test goes from the register screen to Login2Activity for a result
 * and feeds that result back by hand. The other covers SettingLoginActivity leading to
 * LoginActivity, and the older SettingLoginActivityOld. Success is judged by the isLogin flag in
 * the loginInfo preferences and by which screen is started or returned.
 */
package com.v1.haowai.account;

import static com.v1.haowai.account.RegisterTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.Login2Activity;
import com.v1.haowai.activity.LoginActivity;
import com.v1.haowai.activity.MainPageActivity;
import com.v1.haowai.activity.MainPageNewActivity;
import com.v1.haowai.activity.RegisterActivity;
import com.v1.haowai.activity.SettingLoginActivity;
import com.v1.haowai.activity.SettingLoginActivityOld;
import com.v1.haowai.domain.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTestBase {

	/**
	 * Drops the cached LoginInfo so each test starts without an in-memory login.
	 */
	@Before
	public void loggedOut() {
		LoginInfo.setInstance(null);
	}

	/**
	 * Reads the saved flag rather than LoginInfo, so it checks what the login wrote to storage. It
	 * gives false when the key is absent.
	 */
	static boolean loggedIn() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0).getBoolean("isLogin", false);
	}

	@Test
	public void loginFromRegisterScreen() throws Exception {
		// The register screen is opened with the loginFlag extra set to 13, and its go-login link
		// starts Login2Activity for a result.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("loginFlag", 13);
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, in).setup().get();
		r.findViewById(R.id.tv_gologin).performClick();
		ShadowActivity.IntentForResult f = shadowOf(r).getNextStartedActivityForResult();
		final Login2Activity l = Robolectric.buildActivity(Login2Activity.class, f.intent).setup().get();
		l.findViewById(R.id.button_login).performClick();
		// An empty user name is refused straight away, so this toast is checked without waitFor. A
		// wrong password needs the server and so is awaited.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(l, R.id.editText_username, "13800000000");
		type(l, R.id.editText_password, "wrong99");
		l.findViewById(R.id.button_login).performClick();
		assertTrue(waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(loggedIn());
		type(l, R.id.editText_password, "123456");
		l.findViewById(R.id.button_login).performClick();
		assertTrue(waitFor(() -> l.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		assertTrue(loggedIn());
		// Feeding the RESULT_OK back must make the register screen finish with a loginstr extra
		// that contains the phone.
		shadowOf(r).receiveResult(f.intent, Activity.RESULT_OK, null);
		assertTrue(r.isFinishing());
		assertTrue(shadowOf(r).getResultIntent().getStringExtra("loginstr").contains("13800000000"));
	}

	@Test
	public void olderLoginScreens() throws Exception {
		SettingLoginActivity s = Robolectric.buildActivity(SettingLoginActivity.class).setup().get();
		s.findViewById(R.id.go_login).performClick();
		final LoginActivity l = Robolectric.buildActivity(LoginActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		type(l, R.id.editText_username, "13800000000");
		type(l, R.id.editText_password, "123456");
		l.findViewById(R.id.button_login).performClick();
		assertTrue(waitFor(() -> l.isFinishing()));
		// LoginActivity goes on to MainPageActivity, while SettingLoginActivityOld finishes with a
		// result intent naming MainPageNewActivity.
		assertEquals(MainPageActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loggedIn());

		// Logs out so the second screen starts from a logged-out state.
		LoginInfo.getInstance().clear(l);
		final SettingLoginActivityOld o = Robolectric.buildActivity(SettingLoginActivityOld.class).setup().get();
		type(o, R.id.editText_username, "13800000000");
		type(o, R.id.editText_password, "654321");
		o.findViewById(R.id.button_login).performClick();
		assertTrue(waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(o, R.id.editText_password, "123456");
		o.findViewById(R.id.button_login).performClick();
		assertTrue(waitFor(() -> o.isFinishing()));
		assertEquals(MainPageNewActivity.class.getName(), shadowOf(o).getResultIntent().getComponent().getClassName());
		assertTrue(loggedIn());
	}
}
