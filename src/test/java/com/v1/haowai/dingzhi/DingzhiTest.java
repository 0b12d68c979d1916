/*
 * Tests the home screen's 定制 tab, a feed of followed accounts, and DingzhiSearchActivity, where
 * accounts are found, followed, unfollowed and submitted. Logins go through qqLogin with a QQ
 * sign-in set by ShareSDK.setSignedIn, the tab is opened with dingzhi, and feed contents are read
 * with texts, so a prefix check confirms which row comes first. Titles and account names are the
 * test server's data. signedOut resets the login, ShareSDK, Constant's flag and the SharedPreUtil
 * singleton before and after each test.
 */
package com.v1.haowai.dingzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.DingzhiSearchActivity;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.RegisterActivity;
import com.v1.haowai.activity.VRFullVideoPlayerActivity;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.fragment.ContentDingZhiVideoComFragment;
import com.v1.haowai.util.SharedPreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

public class DingzhiTest extends ServerTestBase {

	@Before
	@After
	public void signedOut() {
		LoginInfo.setInstance(null);
		ShareSDK.clearSignedIn();
		Constant.setLogin(false);
		// Nulls the static field so that no SharedPreUtil object held there by an earlier test
		// survives into the next.
		ReflectionHelpers.setStaticField(SharedPreUtil.class, "mInstant", null);
	}

	private static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Flattens visible text depth-first: a hidden view drops its whole subtree, a TextView gives
	 * its text plus "|", a group joins its children in order, any other view gives ""; e.g.
	 * visible "A" and "3" in one row give "A|3|".
	 */
	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** The home tab's 定制 page, opened from its tab. */
	private static PullToRefreshListView dingzhi(MainActivity main) throws Exception {
		LinearLayout strip = main.findViewById(R.id.mRadioGroup_content);
		// 定制 is strip child 3 in the server's order, so at least four channels must be loaded.
		assertTrue(waitFor(() -> strip.getChildCount() > 3));
		strip.getChildAt(3).performClick();
		// Gives the pager time to switch pages and attach the tab's fragment.
		later(600);
		// The tab fragments are children of the first top-level fragment; if none is the 定制 one,
		// the test fails here.
		for (Fragment f : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
			if (f instanceof ContentDingZhiVideoComFragment) {
				return f.getView().findViewById(R.id.ptrLv);
			}
		}
		throw new AssertionError("no 定制 page");
	}

	@Test
	public void followNeedsLoginThenFeedShowsTheAccount() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView ptr = dingzhi(main);
		ListView lv = ptr.getRefreshableView();
		assertTrue(waitFor(() -> texts(lv).startsWith("社会观察|")));
		// logged out, 关注 asks for a login first
		child(lv, lv.getHeaderViewsCount()).findViewById(R.id.tv_guanzhu).performClick();
		IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		// The follow tap must ask for a login with a result, carrying loginFlag 13.
		assertEquals(13, req.intent.getIntExtra("loginFlag", 0));
		RegisterActivity reg = qqLogin(req.intent);
		// back with the login, get_info says not followed yet, so the account is followed
		shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
		assertTrue(waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
		// A refresh must now put the followed account's article first.
		ptr.setRefreshing();
		assertTrue(waitFor(() -> texts(lv).startsWith("暴雨预警发布，市民出行注意安全|")));
		assertTrue(texts(lv).contains("社区志愿者为独居老人送餐|"));
	}

	@Test
	public void tappingAFollowedAccountsVrVideoOpensTheVrPlayer() throws Exception {
		qqLogin(new Intent().putExtra("loginFlag", 13));
		// Follows an account straight on the server with the login's token; reading the whole
		// response makes the follow finish before the screen loads.
		new URL(server.baseUrl() + "/api/weixin/follow?weixin=shipinjingxuan&token=" + LoginInfo.getInstance().getToken()).openStream().readAllBytes();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = dingzhi(main).getRefreshableView();
		assertTrue(waitFor(() -> texts(lv).startsWith("VR潜水：和海龟一起游|")));
		// scrolled down to the account's other VR video, its picture is tapped
		int row = lv.getHeaderViewsCount();
		// Moves the selection down one row at a time, letting layout run, until the row holding
		// the other VR title is on screen.
		while (!texts(child(lv, row)).contains("VR带你俯瞰长城|")) {
			lv.setSelection(++row);
			later(100);
		}
		child(lv, row).findViewById(R.id.iv_url).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		// The message is shown when no activity was started by the picture tap.
		assertNotNull("the VR video played in the list instead", opened);
		assertEquals(VRFullVideoPlayerActivity.class.getName(), opened.getComponent().getClassName());
	}

	/** Logs a new user in through the QQ button of the log-in screen opened with the intent, which then finishes. */
	private static RegisterActivity qqLogin(Intent intent) throws Exception {
		// A nanoTime-based id makes each call log in a new user.
		ShareSDK.setSignedIn(QQ.NAME, "tok", "qq" + System.nanoTime(), "定制网友", "");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		reg.findViewById(R.id.login_btn_qq).performClick();
		assertTrue(waitFor(() -> reg.isFinishing()));
		return reg;
	}

	private static DingzhiSearchActivity search(DingzhiSearchActivity d, String q) {
		((EditText) d.findViewById(R.id.et_search)).setText(q);
		// tv_saosuo is the button that runs the search for the typed text.
		d.findViewById(R.id.tv_saosuo).performClick();
		return d;
	}

	@Test
	public void findFollowAndSubmitAccounts() throws Exception {
		qqLogin(new Intent().putExtra("loginFlag", 13));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView ptr = dingzhi(main);
		ListView lv = ptr.getRefreshableView();
		// The feed must have its adapter, two headers and a second child before the header is
		// tapped.
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getHeaderViewsCount() == 2 && child(lv, 1) != null));
		child(lv, 1).performClick(); // the header after the pull-to-refresh list's own leads to the account search
		Intent i = shadowOf(main).getNextStartedActivity();
		// The search screen must be started with the logged-in token.
		assertEquals(LoginInfo.getInstance().getToken(), i.getStringExtra("token"));
		ActivityController<DingzhiSearchActivity> c = Robolectric.buildActivity(DingzhiSearchActivity.class, i).setup();
		DingzhiSearchActivity d = c.get();
		ListView found = d.findViewById(R.id.lv_serachview);
		search(d, "科技");
		assertTrue(waitFor(() -> found.getChildCount() > 0));
		assertEquals("科技前沿", ((TextView) found.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		found.getChildAt(0).findViewById(R.id.tv_guanzhu).performClick();
		// Following is shown by the button's text changing to 已关注 once the server answers.
		assertTrue(waitFor(() -> "已关注".equals(((TextView) found.getChildAt(0).findViewById(R.id.tv_guanzhu)).getText().toString())));
		// a second tap unfollows, a third follows again
		found.getChildAt(0).findViewById(R.id.tv_guanzhu).performClick();
		assertTrue(waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("关注", ((TextView) found.getChildAt(0).findViewById(R.id.tv_guanzhu)).getText().toString());
		found.getChildAt(0).findViewById(R.id.tv_guanzhu).performClick();
		assertTrue(waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
		// an unknown account is reported and can be submitted
		search(d, "没有的号");
		assertTrue(waitFor(() -> d.findViewById(R.id.ll_noresult_bg).getVisibility() == View.VISIBLE));
		assertEquals("没有搜到 “没有的号”", ((TextView) d.findViewById(R.id.tv_nofind)).getText().toString());
		d.findViewById(R.id.tv_tijiao_gzh).performClick();
		// Submitting shows a dialog, and the server must have recorded the name; the dialog's OK
		// button then finishes the screen.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(server.submitted("没有的号"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply_ok).performClick();
		assertTrue(d.isFinishing());
		// Ends the search screen's lifecycle before the feed is refreshed.
		c.destroy();
		// the feed now lists the followed account's articles
		ptr.setRefreshing();
		assertTrue(waitFor(() -> texts(lv).startsWith("家用机器人走进更多家庭|")));
	}

	@Test
	public void followAnsweredAfterANewSearchStillSaysFollowed() throws Exception {
		qqLogin(new Intent().putExtra("loginFlag", 13));
		ActivityController<DingzhiSearchActivity> c = Robolectric.buildActivity(DingzhiSearchActivity.class,
				new Intent().putExtra("token", LoginInfo.getInstance().getToken())).setup();
		DingzhiSearchActivity d = c.get();
		ListView found = d.findViewById(R.id.lv_serachview);
		search(d, "科技");
		assertTrue(waitFor(() -> found.getChildCount() > 0));
		// 关注, and a new search empties the list before the follow is answered
		found.getChildAt(0).findViewById(R.id.tv_guanzhu).performClick();
		search(d, "没有的号");
		assertTrue(waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(waitFor(() -> d.findViewById(R.id.ll_noresult_bg).getVisibility() == View.VISIBLE));
		c.destroy();
	}

	@Test
	public void emptyAndOfflineSearchesAreRefused() throws Exception {
		// An empty token searches as a user who is not logged in.
		ActivityController<DingzhiSearchActivity> c = Robolectric.buildActivity(DingzhiSearchActivity.class, new Intent().putExtra("token", "")).setup();
		DingzhiSearchActivity d = c.get();
		// Empties the saved "search" preference so no earlier search is present.
		SharedPreUtil.getInstant(d).savePreference("search", "");
		// A query of one space is refused like the empty one at 798, so blank text counts as
		// empty.
		search(d, " ");
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		search(d, "没有的号");
		assertTrue(waitFor(() -> d.findViewById(R.id.ll_noresult_bg).getVisibility() == View.VISIBLE));
		search(d, "");
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		// With no active network the search is refused with a toast, and the no-result view from
		// the previous search stays visible.
		shadowOf(d.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		search(d, "科技");
		assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_noresult_bg).getVisibility());
		c.destroy();
	}
}
