/*
 * Tests the third-party sign-in buttons: Sina Weibo, QQ and Tencent Weibo through ShareSDK, and
 * WeChat through WXAPIFactory and WXEntryActivity. The tests call ShareSDK.setSignedIn and
 * WXAPIFactory.setInstalled to decide what each platform reports, so the same button can first
 * fail and then succeed. signedOut runs before and after every test, so no platform sign-in,
 * installed flag or login outlives a test. Results are read from the "loginInfo" preferences:
 * nickname, userId and, through LoginTest.loggedIn, whether a login is held.
 */
package com.v1.haowai.account;

import static com.v1.haowai.account.LoginTest.loggedIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.MainPageNewActivity;
import com.v1.haowai.activity.RegisterActivity;
import com.v1.haowai.activity.SettingLoginActivity;
import com.v1.haowai.activity.SettingLoginActivityOld;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

public class SsoLoginTest extends ServerTestBase {

	/**
	 * Resets the four pieces of static state every test here changes: the LoginInfo singleton,
	 * ShareSDK sign-ins, the WeChat installed flag and Constant's login flag.
	 */
	@Before
	@After
	public void signedOut() {
		LoginInfo.setInstance(null);
		ShareSDK.clearSignedIn();
		WXAPIFactory.setInstalled(false);
		Constant.setLogin(false);
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0);
	}

	@Test
	public void weiboAndQqLogin() throws Exception {
		final RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		r.findViewById(R.id.layout_sina).performClick();
		// With no Sina sign-in set, the click ends in the authorization error toast and nothing is
		// logged in.
		assertTrue(waitFor(() -> "SinaWeibo授权错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(loggedIn());
		// A nanoTime-based id makes the platform user new to the server on each run.
		String sina = "sina" + System.nanoTime();
		ShareSDK.setSignedIn(SinaWeibo.NAME, "tok1", sina, "微博网友", "");
		r.findViewById(R.id.layout_sina).performClick();
		assertTrue(waitFor(() -> r.isFinishing()));
		assertEquals(MainActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loggedIn());
		assertEquals("微博网友", prefs().getString("nickName", ""));
		String userId = prefs().getString("userId", "");

		// The Sina sign-in is still set, so the same platform id logs in again; the server must
		// hand back the same userId instead of making a second account.
		LoginInfo.getInstance().clear(r);
		final RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		again.findViewById(R.id.layout_sina).performClick();
		assertTrue(waitFor(() -> again.isFinishing()));
		assertEquals(userId, prefs().getString("userId", ""));

		LoginInfo.getInstance().clear(r);
		// A different platform and id must give a different userId.
		ShareSDK.setSignedIn(QQ.NAME, "tok2", "qq" + System.nanoTime(), "QQ网友", "");
		final RegisterActivity q = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		q.findViewById(R.id.login_btn_qq).performClick();
		assertTrue(waitFor(() -> q.isFinishing()));
		assertEquals("QQ网友", prefs().getString("nickName", ""));
		assertNotEquals(userId, prefs().getString("userId", ""));
	}

	@Test
	public void tencentWeiboLogin() throws Exception {
		final SettingLoginActivityOld o = Robolectric.buildActivity(SettingLoginActivityOld.class).setup().get();
		o.findViewById(R.id.layout_tencent).performClick();
		assertTrue(waitFor(() -> "TencentWeibo授权错误".equals(ShadowToast.getTextOfLatestToast())));
		ShareSDK.setSignedIn(TencentWeibo.NAME, "tok3", "tw" + System.nanoTime(), "腾讯微博网友", "");
		o.findViewById(R.id.layout_tencent).performClick();
		assertTrue(waitFor(() -> o.isFinishing()));
		// SettingLoginActivityOld sets a result intent naming MainPageNewActivity rather than
		// starting it.
		assertEquals(MainPageNewActivity.class.getName(), shadowOf(o).getResultIntent().getComponent().getClassName());
		assertEquals("腾讯微博网友", prefs().getString("nickName", ""));
	}

	@Test
	public void olderCallerGetsTheLogin() throws Exception {
		ShareSDK.setSignedIn(SinaWeibo.NAME, "tok4", "sina" + System.nanoTime(), "微博网友", "");
		// With loginFlag 4 in its intent, the screen must end with RESULT_OK for whoever started
		// it.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SettingLoginActivity.class).putExtra("loginFlag", 4);
		final SettingLoginActivity s = Robolectric.buildActivity(SettingLoginActivity.class, in).setup().get();
		s.findViewById(R.id.layout_sina).performClick();
		assertTrue(waitFor(() -> s.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
	}

	@Test
	public void weChatLogin() throws Exception {
		final RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		r.findViewById(R.id.login_btn_weixin).performClick();
		// Without WeChat installed the refusal is immediate, so no wait is needed.
		assertEquals("亲，您尚未安装微信客户端，请下载安装~", ShadowToast.getTextOfLatestToast());
		// with WeChat installed, it answers the button's sign-in request through WXEntryActivity
		WXAPIFactory.setInstalled(true);
		r.findViewById(R.id.login_btn_weixin).performClick();
		// The button sends a sign-in request; WeChat's answer is simulated by building
		// WXEntryActivity and calling onResp with a response.
		SendAuth.Resp cancel = new SendAuth.Resp();
		// An error code of -2 must end in the cancelled toast, a finished WXEntryActivity and no
		// login.
		cancel.errCode = -2;
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		wx.onResp(cancel);
		assertEquals("授权已取消", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
		assertFalse(loggedIn());
		// A new request is sent before the second answer; the answer carries a unique code so the
		// server sees a new WeChat user.
		r.findViewById(R.id.login_btn_weixin).performClick();
		SendAuth.Resp ok = new SendAuth.Resp();
		ok.code = "wxcode" + System.nanoTime();
		Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(ok);
		assertTrue(waitFor(() -> r.isFinishing()));
		assertTrue(loggedIn());
		// The nickname is only checked for its prefix, since the server adds to it.
		assertTrue(prefs().getString("nickName", "").startsWith("微信用户"));
	}
}
