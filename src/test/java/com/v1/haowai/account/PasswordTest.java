/*
 * Robolectric tests of password recovery by SMS and of password change, run against the test
 * server. The recovery path goes from the old login screen through two SettingForget screens. The
 * first checks that the phone is registered and takes the new password; the second takes the SMS
 * code. Both paths end at a dialog titled with the success message. The new password is then
 * proven by logging in through NetEngine directly.
 */
package com.v1.haowai.account;

import static com.v1.haowai.account.RegisterTest.phone;
import static com.v1.haowai.account.RegisterTest.signUp;
import static com.v1.haowai.account.RegisterTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.PersonInfoActivity;
import com.v1.haowai.activity.PersonPwdModifyActivity;
import com.v1.haowai.activity.SettingForget1Activity;
import com.v1.haowai.activity.SettingForget2Activity;
import com.v1.haowai.activity.SettingLoginActivityOld;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends ServerTestBase {

	@Before
	public void loggedOut() {
		LoginInfo.setInstance(null);
	}

	/**
	 * Gives true only when the latest dialog is showing and has a title view reading "password
	 * changed". A null dialog or any other dialog gives false, so waitFor can poll it.
	 */
	static boolean doneDialogShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.tv_dialog_title) != null
				&& "密码修改成功".equals(((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
	}

	static boolean canLogIn(String phone, String pwd) throws Exception {
		// Logs in through NetEngine with no screen. Code "1" counts as success; any other code
		// counts as failure.
		return "1".equals(new NetEngine().getLoginInfo(null, phone, pwd).getCode());
	}

	@Test
	public void forgottenPasswordBySms() throws Exception {
		final String phone = signUp("abc123");
		// The account is made, then cleared locally, so the recovery runs logged out.
		LoginInfo.getInstance().clear(org.robolectric.RuntimeEnvironment.getApplication());
		SettingLoginActivityOld o = Robolectric.buildActivity(SettingLoginActivityOld.class).setup().get();
		o.findViewById(R.id.textView_forget).performClick();
		final SettingForget1Activity f1 = Robolectric.buildActivity(SettingForget1Activity.class, shadowOf(o).getNextStartedActivity()).setup().get();
		// A fresh, unregistered number must be refused before the real phone is entered. The typed
		// new password stays in place.
		type(f1, R.id.editText_phone, phone());
		type(f1, R.id.editText_newpassword, "new456");
		f1.findViewById(R.id.right_btn_next).performClick();
		assertTrue(waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
		type(f1, R.id.editText_phone, phone);
		f1.findViewById(R.id.right_btn_next).performClick();
		assertTrue(waitFor(() -> f1.isFinishing()));
		SettingForget2Activity f2 = Robolectric.buildActivity(SettingForget2Activity.class, shadowOf(f1).getNextStartedActivity()).setup().get();
		// On the second screen, the code goes into the field with id editText_phone. A wrong code
		// is refused, then the code the server issued for this phone is typed.
		type(f2, R.id.editText_phone, "000000");
		f2.findViewById(R.id.right_btn_next).performClick();
		assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(f2, R.id.editText_phone, server.issuedCode(phone));
		f2.findViewById(R.id.right_btn_next).performClick();
		assertTrue(waitFor(() -> doneDialogShown()));
		// OK on the success dialog finishes the screen. Afterwards only the new password logs in.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
		assertTrue(f2.isFinishing());
		assertTrue(canLogIn(phone, "new456"));
		assertFalse(canLogIn(phone, "abc123"));
	}

	@Test
	public void changePassword() throws Exception {
		String phone = signUp("abc123");
		PersonInfoActivity p = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		p.findViewById(R.id.person_info_pwd_back).performClick();
		PersonPwdModifyActivity m = Robolectric.buildActivity(PersonPwdModifyActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
		type(m, R.id.person_pwd_cur_input, "abc123");
		type(m, R.id.person_pwd_new_input, "xyz789");
		// Mismatched new and confirm fields are refused without waiting, while a wrong current
		// password needs the server and so is awaited.
		type(m, R.id.person_pwd_sure_input, "xyz788");
		m.findViewById(R.id.person_pwd_btn_save).performClick();
		assertEquals("两次输入新密码不一致", ShadowToast.getTextOfLatestToast());
		type(m, R.id.person_pwd_cur_input, "abc999");
		type(m, R.id.person_pwd_new_input, "xyz789");
		type(m, R.id.person_pwd_sure_input, "xyz789");
		m.findViewById(R.id.person_pwd_btn_save).performClick();
		assertTrue(waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(m, R.id.person_pwd_cur_input, "abc123");
		type(m, R.id.person_pwd_new_input, "xyz789");
		type(m, R.id.person_pwd_sure_input, "xyz789");
		m.findViewById(R.id.person_pwd_btn_save).performClick();
		assertTrue(waitFor(() -> doneDialogShown()));
		assertTrue(canLogIn(phone, "xyz789"));
	}
}
