/*
 * Drives the app's registration screens under Robolectric against the test server from
 * ServerTestBase, typing into fields and clicking buttons as a user would, then checking toasts,
 * the next started activity and the "loginInfo" shared preferences. Every test starts logged out,
 * because loggedOut clears the LoginInfo singleton first. Fresh numbers from phone() keep each
 * registration apart from accounts made earlier. The code a screen must be given is read back from
 * the server with issuedCode, so the verify click must come before it is typed. signUp does the
 * same round trip through NetEngine, without any screen.
 */
package com.v1.haowai.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.SettingRegisterActivity2;
import com.v1.haowai.activity.SettingRegisterActivity;
import com.v1.haowai.activity.UserRegisterActivity;
import com.v1.haowai.activity.SettingLoginActivityOld;
import com.v1.haowai.activity.SettingLoginActivity;
import com.v1.haowai.activity.MainPageNewActivity;
import com.v1.haowai.activity.MainPageActivity;
import com.v1.haowai.activity.MyPageActivity;
import com.v1.haowai.activity.RegisterActivity;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends ServerTestBase {

	@Before
	public void loggedOut() {
		// Without this, a login left by an earlier test would change which screens open and which
		// checks pass.
		LoginInfo.setInstance(null);
	}

	/**
	 * Builds an 11-digit number: "139" plus microseconds mod 10^8, zero-padded to 8 digits; e.g.
	 * nanoTime 123456789012345 gives 123456789012 µs, mod 10^8 is 56789012, so "13956789012".
	 */
	static String phone() {
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}

	/**
	 * Sets the text directly, as typing would; the view with this id must be an EditText or the
	 * cast throws.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A new account, registered and logged in through the app's NetEngine as the register screens do. */
	static String signUp(String pwd) throws Exception {
		// The code must be requested for the number before issuedCode can return it, so getVcode
		// comes first.
		String phone = phone();
		NetEngine e = new NetEngine();
		e.getVcode(phone, "1");
		e.userRegister(phone, server.issuedCode(phone), pwd);
		// Logs in with the new password and stores the result through saveInstance on the
		// application context, so activities built afterwards see this account.
		e.getLoginInfo(null, phone, pwd).saveInstance(RuntimeEnvironment.getApplication());
		return phone;
	}

	@Test
	public void registerFromUserCenter() throws Exception {
		// Robolectric records started activities instead of launching them, so each hop builds the
		// next screen from the intent the shadow recorded: head image, then MyPageActivity, then
		// its unlogged banner, then RegisterActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.headimg).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		MyPageActivity my = Robolectric.buildActivity(MyPageActivity.class, i).setup().get();
		my.findViewById(R.id.myUnlogin_user_bg).performClick();
		i = shadowOf(my).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), i.getComponent().getClassName());
		final RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		final String phone = phone();
		type(r, R.id.et_phone, phone);
		r.findViewById(R.id.btn_verify).performClick();
		// Both the server's issued code and a disabled verify button are required before moving
		// on, so the request has gone out and the screen has reacted.
		assertTrue(waitFor(() -> server.issuedCode(phone) != null && !r.findViewById(R.id.btn_verify).isEnabled()));
		type(r, R.id.et_verify, server.issuedCode(phone));
		type(r, R.id.et_pwd, "abc123");
		r.findViewById(R.id.btn_register).performClick();
		// After registering, the screen must finish, start MainActivity and leave isLogin true,
		// the phone as userName and a non-empty token in the preferences.
		assertTrue(waitFor(() -> r.isFinishing()));
		assertEquals(MainActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0);
		assertTrue(p.getBoolean("isLogin", false));
		assertEquals(phone, p.getString("userName", ""));
		assertFalse(p.getString("token", "").isEmpty());
	}

	@Test
	public void registerRefused() throws Exception {
		// Each refusal is checked in the order the screen validates: no phone, registered phone,
		// short password, agreement unticked, wrong code.
		final RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		r.findViewById(R.id.btn_register).performClick();
		// Read at once with no wait, because this refusal is shown without a server call.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(r, R.id.et_phone, "13800000000");
		r.findViewById(R.id.btn_verify).performClick();
		// This number is expected to be registered already on the server, so the verify request is
		// answered with the already-registered toast.
		assertTrue(waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
		type(r, R.id.et_phone, phone());
		type(r, R.id.et_verify, "000000");
		// "abc" is 3 characters, below the 6 to 20 the password message asks for.
		type(r, R.id.et_pwd, "abc");
		r.findViewById(R.id.btn_register).performClick();
		assertEquals("请输入6--20位字母或数字作为密码", ShadowToast.getTextOfLatestToast());
		type(r, R.id.et_pwd, "abc123");
		// One click unticks the agreement, which the check below shows is ticked when the screen
		// opens; the click at 101 ticks it again.
		r.findViewById(R.id.img_tongyi).performClick();
		r.findViewById(R.id.btn_register).performClick();
		assertEquals("请您同意号外用户协议后再注册。", ShadowToast.getTextOfLatestToast());
		r.findViewById(R.id.img_tongyi).performClick();
		r.findViewById(R.id.btn_register).performClick();
		// "000000" was never issued for this number, so the server rejects it; the screen must
		// stay open and the user stays logged out.
		assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(r.isFinishing());
		assertFalse(LoginInfo.getInstance().isLogin());
	}

	@Test
	public void olderRegisterScreens() throws Exception {
		// SettingLoginActivity also registers, and on success finishes and starts
		// MainPageActivity.
		final SettingLoginActivity s = Robolectric.buildActivity(SettingLoginActivity.class).setup().get();
		final String phone = phone();
		type(s, R.id.et_phone, phone);
		s.findViewById(R.id.btn_verify).performClick();
		assertTrue(waitFor(() -> server.issuedCode(phone) != null));
		type(s, R.id.et_verify, server.issuedCode(phone));
		type(s, R.id.et_pwd, "abc123");
		s.findViewById(R.id.btn_register).performClick();
		assertTrue(waitFor(() -> s.isFinishing()));
		assertEquals(MainPageActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertEquals(phone, prefs().getString("userName", ""));

		// Logs out so the next screen starts without the first account.
		LoginInfo.getInstance().clear(s);
		SettingLoginActivityOld o = Robolectric.buildActivity(SettingLoginActivityOld.class).setup().get();
		o.findViewById(R.id.textView_register).performClick();
		final UserRegisterActivity u = Robolectric.buildActivity(UserRegisterActivity.class, shadowOf(o).getNextStartedActivity()).setup().get();
		final String phone2 = phone();
		type(u, R.id.et_phone, phone2);
		u.findViewById(R.id.btn_verify).performClick();
		assertTrue(waitFor(() -> server.issuedCode(phone2) != null));
		type(u, R.id.et_verify, server.issuedCode(phone2));
		type(u, R.id.et_pwd, "abc123");
		// "abc124" differs from the password by one character, so the confirmation is refused
		// locally with the mismatch toast.
		type(u, R.id.et_comfirmpwd, "abc124");
		u.findViewById(R.id.btn_register).performClick();
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		type(u, R.id.et_comfirmpwd, "abc123");
		u.findViewById(R.id.btn_register).performClick();
		assertTrue(waitFor(() -> u.isFinishing()));
		Intent home = shadowOf(u).getNextStartedActivity();
		assertEquals(MainPageNewActivity.class.getName(), home.getComponent().getClassName());
		// The home intent must carry tag 0; -1 as default makes a missing extra fail.
		assertEquals(0, home.getIntExtra("tag", -1));
		assertTrue(prefs().getBoolean("isLogin", false));
		assertEquals(phone2, prefs().getString("userName", ""));

		// two-step registration, logged out: the code is sent and step 2 asks for it and shows the server's answer
		LoginInfo.getInstance().clear(u);
		final SettingRegisterActivity r1 = Robolectric.buildActivity(SettingRegisterActivity.class).setup().get();
		type(r1, R.id.editText_phone, phone2);
		r1.findViewById(R.id.button_register).performClick();
		// phone2 was registered just above, so step one refuses it.
		assertTrue(waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
		final String phone3 = phone();
		type(r1, R.id.editText_phone, phone3);
		r1.findViewById(R.id.button_register).performClick();
		// peek leaves the intent in place, so getNextStartedActivity below still returns it.
		assertTrue(waitFor(() -> shadowOf(r1).peekNextStartedActivity() != null));
		assertNotNull(server.issuedCode(phone3));
		SettingRegisterActivity2 r2 = Robolectric.buildActivity(SettingRegisterActivity2.class, shadowOf(r1).getNextStartedActivity()).setup().get();
		// Step two must show the number typed on step one.
		assertEquals(phone3, ((TextView) r2.findViewById(R.id.regist_testing_phone_num)).getText().toString());
		r2.findViewById(R.id.right_btn_next).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// Step two takes its code in a field that also has the id editText_phone.
		type(r2, R.id.editText_phone, "000000");
		r2.findViewById(R.id.right_btn_next).performClick();
		assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(r2, R.id.editText_phone, server.issuedCode(phone3));
		r2.findViewById(R.id.right_btn_next).performClick();
		assertTrue(waitFor(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * Same file as the screens write; mode 0 is MODE_PRIVATE.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0);
	}
}
