/*
 * Robolectric tests that drive the account-binding screen against the test server from
 * ServerTestBase. A signed-up phone account binds and unbinds Weibo and its phone, then binds a
 * new phone. Further tests cover a failed phone unbind that closes its dialogs, a QQ unbind that
 * is saved, and a QQ-only user who sets a user name. Each test starts from a phone sign-up or a
 * ShareSDK sign-in, taps rows of OptionAcountBindActivity, and checks dialogs, toasts and row
 * texts. Server replies are awaited with waitFor.
 */
package com.v1.haowai.account;

import static com.v1.haowai.account.RegisterTest.phone;
import static com.v1.haowai.account.RegisterTest.signUp;
import static com.v1.haowai.account.RegisterTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.AcountAddressFinishActivity;
import com.v1.haowai.activity.AcountPhoneAddressActivity;
import com.v1.haowai.activity.Login2Activity;
import com.v1.haowai.activity.OptionAcountBindActivity;
import com.v1.haowai.activity.RegisterActivity;
import com.v1.haowai.activity.SetUserNameActivity;
import com.v1.haowai.domain.BindInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

public class BindTest extends ServerTestBase {

	/**
	 * Runs both before and after each test, so one test's LoginInfo account or ShareSDK sign-in
	 * never carries into the next.
	 */
	@Before
	@After
	public void signedOut() {
		LoginInfo.setInstance(null);
		ShareSDK.clearSignedIn();
	}

	/**
	 * The id must name a TextView, or the cast fails.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Relies on a dialog with a tv_dialog_content view having been shown. With no dialog, the
	 * lookup on the latest one throws.
	 */
	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString();
	}

	/**
	 * Confirms whichever dialog opened last, so it must be called right after the dialog under
	 * test appears.
	 */
	static void ok() {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
	}

	@Test
	public void bindAndUnbindPlatformsAndPhone() throws Exception {
		// The new account's phone is at first its only binding, so tapping the phone row only
		// brings up the "only binding cannot be removed" dialog.
		String phone = signUp("abc123");
		ActivityController<OptionAcountBindActivity> screen = Robolectric.buildActivity(OptionAcountBindActivity.class).setup();
		final OptionAcountBindActivity b = screen.get();
		assertEquals(phone, text(b, R.id.option_account_phone_num));
		b.findViewById(R.id.option_account_phone_bg).performClick();
		assertEquals("唯一绑定不可解除", dialogText());

		// With no ShareSDK sign-in, the Weibo tap only toasts an error. After setSignedIn, the
		// same tap binds Weibo and the row shows the nickname.
		b.findViewById(R.id.option_account_sina_bg).performClick();
		assertTrue(waitFor(() -> "SinaWeibo 绑定错误".equals(ShadowToast.getTextOfLatestToast())));
		// nanoTime keeps the Weibo user id from clashing with ids bound by earlier runs against
		// the same server.
		String sina = "sina" + System.nanoTime();
		ShareSDK.setSignedIn(SinaWeibo.NAME, "tok", sina, "微博昵称", "");
		b.findViewById(R.id.option_account_sina_bg).performClick();
		assertTrue(waitFor(() -> "微博昵称".equals(text(b, R.id.option_account_sina_num))));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

		// With two bindings the phone may go. Confirming the dialog empties its row, and Weibo,
		// now alone, can no longer be removed.
		b.findViewById(R.id.option_account_phone_bg).performClick();
		// The phone prompt ends in a full-width question mark, while the Weibo and QQ prompts have
		// none, so the exact strings matter.
		assertEquals("是否解除此绑定？", dialogText());
		ok();
		assertTrue(waitFor(() -> "未绑定".equals(text(b, R.id.option_account_phone_num))));
		b.findViewById(R.id.option_account_sina_bg).performClick();
		assertEquals("唯一绑定不可解除", dialogText());

		b.findViewById(R.id.option_account_phone_bg).performClick();
		// The unbound phone row now starts AcountPhoneAddressActivity, built here from the intent
		// the bind screen started.
		final AcountPhoneAddressActivity a = Robolectric.buildActivity(AcountPhoneAddressActivity.class, shadowOf(b).getNextStartedActivity())
				.setup().get();
		final String other = phone();
		type(a, R.id.et_bind_phone, other);
		a.findViewById(R.id.btn_bind_vcode).performClick();
		// Polls until the server has issued a code for the new number. The wrong code is refused
		// first, and then the issued one is typed.
		assertTrue(waitFor(() -> server.issuedCode(other) != null));
		type(a, R.id.et_bind_vcode, "000000");
		a.findViewById(R.id.btn_bind).performClick();
		assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		((android.widget.CheckBox) a.findViewById(R.id.cb_bind_address_book)).setChecked(false);
		// The bind succeeds with the address-book box unchecked. The screen finishes and starts
		// the finish screen.
		type(a, R.id.et_bind_vcode, server.issuedCode(other));
		a.findViewById(R.id.btn_bind).performClick();
		assertTrue(waitFor(() -> a.isFinishing()));
		Intent done = shadowOf(a).getNextStartedActivity();
		AcountAddressFinishActivity f = Robolectric.buildActivity(AcountAddressFinishActivity.class, done).setup().get();
		assertEquals("手机帐号绑定成功", text(f, R.id.address_success_tips));
		// The finish screen's userId extra must match the logged-in user.
		assertEquals(LoginInfo.getInstance().getUserId(), done.getStringExtra("userId"));
		// back on the bind screen, and after a new log-in with the phone, the phone row shows it and Weibo may go
		screen.pause().resume();
		// After pause and resume, the bind screen's phone row shows the new number. With two
		// bindings again, Weibo becomes removable.
		assertEquals(other, text(b, R.id.option_account_phone_num));
		b.findViewById(R.id.option_account_sina_bg).performClick();
		assertEquals("是否解除此绑定", dialogText());
		// clear logs out locally. Logging in with the new phone and the old password, then opening
		// a fresh bind screen, shows that the phone now identifies the account.
		LoginInfo.getInstance().clear(b);
		final Login2Activity l = Robolectric.buildActivity(Login2Activity.class).setup().get();
		type(l, R.id.editText_username, other);
		type(l, R.id.editText_password, "abc123");
		l.findViewById(R.id.button_login).performClick();
		assertTrue(waitFor(() -> l.isFinishing()));
		assertEquals(other, text(Robolectric.buildActivity(OptionAcountBindActivity.class).setup().get(), R.id.option_account_phone_num));
		// the phone now belongs to an account, so it can get a password-reset code
		assertEquals("1", new NetEngine().getVcode(other, "2").getCode());
	}

	/** A new account with its phone and a QQ binding, on the bind screen. */
	static OptionAcountBindActivity phoneAndQQ() throws Exception {
		// The phone plus QQ make two bindings, so either one may then be unbound.
		signUp("abc123");
		final OptionAcountBindActivity b = Robolectric.buildActivity(OptionAcountBindActivity.class).setup().get();
		// The QQ id is unique per call, as with Weibo. The helper returns only once the QQ row
		// shows the nickname.
		ShareSDK.setSignedIn(QQ.NAME, "tok", "qq" + System.nanoTime(), "QQ昵称", "");
		b.findViewById(R.id.option_account_qq_bg).performClick();
		assertTrue(waitFor(() -> "QQ昵称".equals(text(b, R.id.option_account_qq_num))));
		return b;
	}

	@Test
	public void aFailedPhoneUnbindClosesItsDialogAndSaysSo() throws Exception {
		final OptionAcountBindActivity b = phoneAndQQ();
		// serve is given a body that is not JSON before the phone unbind is confirmed. The test
		// expects that unbind to fail.
		serve("not json");
		b.findViewById(R.id.option_account_phone_bg).performClick();
		assertEquals("是否解除此绑定？", dialogText());
		ok();
		// After OK, the latest dialog is the progress dialog. It must be showing during the
		// request and be dismissed once the failure toast appears.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(waitFor(() -> "解除手机绑定失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(progress.isShowing());
		// The phone row still shows the stored mobile number, so a failed unbind changes nothing
		// on screen.
		assertEquals(LoginInfo.getInstance().getIsuser().getMobileno(), text(b, R.id.option_account_phone_num));
	}

	@Test
	public void aQQUnbindIsSavedAsItsBindingIs() throws Exception {
		final OptionAcountBindActivity b = phoneAndQQ();
		b.findViewById(R.id.option_account_qq_bg).performClick();
		assertEquals("是否解除此绑定", dialogText());
		ok();
		assertTrue(waitFor(() -> "未绑定".equals(text(b, R.id.option_account_qq_num))));
		// Dropping the instance makes getInstance build a new one, so the checks see what was
		// saved. The login must still hold, and the binding list must be null or empty.
		LoginInfo.setInstance(null);
		assertTrue(LoginInfo.getInstance().isLogin());
		List<BindInfo> binds = LoginInfo.getInstance().getBangdinglist();
		assertTrue(binds == null || binds.isEmpty());
	}

	@Test
	public void thirdPartyUserSetsUserName() throws Exception {
		// Logging in through the register screen's QQ button gives a user with no user name yet.
		ShareSDK.setSignedIn(QQ.NAME, "tok", "qq" + System.nanoTime(), "QQ用户", "");
		final RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		r.findViewById(R.id.login_btn_qq).performClick();
		assertTrue(waitFor(() -> r.isFinishing()));
		// a QQ user has no user name yet: the phone row of the bind screen asks for one first
		final OptionAcountBindActivity b = Robolectric.buildActivity(OptionAcountBindActivity.class).setup().get();
		b.findViewById(R.id.option_account_phone_bg).performClick();
		// the log-in's own start of the main screen may come first: take the started screens until this one
		final Intent[] next = new Intent[1];
		// The one-slot array lets the lambda keep each polled intent. waitFor keeps taking started
		// screens until one targets SetUserNameActivity.
		assertTrue(waitFor(() -> (next[0] = shadowOf(b).getNextStartedActivity()) != null
				&& SetUserNameActivity.class.getName().equals(next[0].getComponent().getClassName())));
		final SetUserNameActivity s = Robolectric.buildActivity(SetUserNameActivity.class, next[0]).setup().get();
		// The name is "u" plus nanoTime modulo 10^7, for example u1234567. The same name with a
		// leading 1 must be refused as a bad format before the plain name is saved.
		String name = "u" + System.nanoTime() % 10000000;
		type(s, R.id.editText_username, "1" + name);
		type(s, R.id.editText_nickname, "昵称" + name);
		type(s, R.id.editText_password, "pass123");
		s.findViewById(R.id.button_save).performClick();
		assertEquals("用户名格式错误", ShadowToast.getTextOfLatestToast());
		type(s, R.id.editText_username, name);
		s.findViewById(R.id.button_save).performClick();
		assertTrue(waitFor(() -> s.isFinishing()));
		assertEquals("用户名及密码设置成功", ShadowToast.getTextOfLatestToast());
		// After saving, the preferences hold the new userName and no loginPw key, and the server
		// accepts the name with the new password.
		assertEquals(name, RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0).getString("userName", ""));
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0).contains("loginPw"));
		assertEquals("1", new NetEngine().getLoginInfo(null, name, "pass123").getCode());
	}
}
