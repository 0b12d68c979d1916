/*
 * Robolectric test of two log-out paths against the test server. One is the user-center screen's
 * user row and its confirm dialog. The other is the person-info cancel-account button, whose
 * dialog is first dismissed and then confirmed. After each log-out, the loginInfo preferences must
 * show isLogin false and an emptied token or userId.
 */
package com.v1.haowai.account;

import static com.v1.haowai.account.RegisterTest.prefs;
import static com.v1.haowai.account.RegisterTest.signUp;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.MainPageNewActivity;
import com.v1.haowai.activity.MyPageActivity;
import com.v1.haowai.activity.PersonInfoActivity;
import com.v1.haowai.domain.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LogoutTest extends ServerTestBase {

	@Before
	public void loggedOut() {
		LoginInfo.setInstance(null);
	}

	@Test
	public void logOutFromUserCenterAndPersonInfo() throws Exception {
		signUp("abc123");
		String nick = LoginInfo.getInstance().getNickName();
		MyPageActivity my = Robolectric.buildActivity(MyPageActivity.class).setup().get();
		TextView name = (TextView) my.findViewById(R.id.myUnlogin_user_nickname);
		assertEquals(nick, name.getText().toString());
		my.findViewById(R.id.myUnlogin_user_bg).performClick();
		// Confirming logs out at once: the name row reads "not logged in", and the token is kept
		// as an empty string, not removed.
		ShadowDialog.getLatestDialog().findViewById(R.id.version_btn_sure).performClick();
		assertEquals("未登录", name.getText().toString());
		assertFalse(prefs().getBoolean("isLogin", true));
		assertEquals("", prefs().getString("token", null));

		// A second sign-up logs in again for the person-info path.
		signUp("abc123");
		PersonInfoActivity p = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		p.findViewById(R.id.person_info_cancel_account).performClick();
		// Cancel must leave the login as it was.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
		assertTrue(prefs().getBoolean("isLogin", false));
		p.findViewById(R.id.person_info_cancel_account).performClick();
		// Only OK logs out, finishes the screen and starts MainPageNewActivity with tag 0.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
		assertTrue(p.isFinishing());
		assertFalse(prefs().getBoolean("isLogin", true));
		assertEquals("", prefs().getString("userId", null));
		assertFalse(LoginInfo.getInstance().isLogin());
		Intent home = shadowOf(p).getNextStartedActivity();
		assertEquals(MainPageNewActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(0, home.getIntExtra("tag", -1));
	}
}
