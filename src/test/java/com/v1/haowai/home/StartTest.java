/*
 * Robolectric tests of the app's launch path against a test server, using helpers from HomeBase:
 * the splash leads to the main screen, the tab bar and first feed appear, version answers bring up
 * update dialogs or toasts, and pressing back twice exits. Each test first sets the server's
 * answer or the version constant, then builds an activity and polls until the asynchronous result
 * shows. mainScreens counts the MainActivity starts from one splash, so a launch that opens the
 * main screen twice, or not at all, fails the count. adConfig builds config bodies written with
 * single quotes.
 */
package com.v1.haowai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.SplashActivity;
import com.v1.haowai.fragment.ContentRecommendVideoComFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class StartTest extends HomeBase {

	@Test
	public void launcherReachesMainScreenWithFourTabsAndFeed() throws Exception {
		// These two values are the baseline: at version 1.0 no dialog appears (the last assertion
		// below), while the tests further down lower PVERSION to 0.9 and 0.4 to get update
		// dialogs.
		assertEquals("01haowai", Constant.PCODE);
		assertEquals("1.0", Constant.PVERSION);
		MainActivity main = start();
		// The expected string has a bar after each of the four tab titles, read from the tab
		// host's title views.
		assertEquals("首页|视频|热点|排行榜|", texts(main.findViewById(android.R.id.tabhost), R.id.tab_title));
		// The feed loads asynchronously, so the test polls until page 0 is the recommend-video
		// fragment and has at least one row before it reads the first title.
		assertTrue(waitFor(() -> page(main, 0) instanceof ContentRecommendVideoComFragment && count(page(main, 0)) > 0));
		assertEquals("暴雨预警发布，市民出行注意安全", text(row(page(main, 0), 0), R.id.tv_title));
		assertTrue(ShadowDialog.getLatestDialog() == null);
	}

	@Test
	public void offlineOrNoConfigStillReachesMainScreen() throws Exception {
		// An empty body stands for no config at all, and the splash must still open the main
		// screen exactly once.
		assertEquals(1, mainScreens(""));
		refuse("系统繁忙");
		assertEquals(MainActivity.class, start().getClass());
		offline();
		assertEquals(MainActivity.class, start().getClass());
	}

	@Test
	public void adConfigOpensMainScreenOnce() throws Exception {
		// slot is one channel's ad entry, slots gives it to three channels, and open adds the
		// opening-ad entry whose key must end up in FLASH_SLOT_ID.
		String slot = "{'down4':{'android':{'data':'ali'}}}";
		String slots = "'commend':" + slot + ",'hot':" + slot + ",'video':" + slot;
		String open = ",'open':{'open':{'android':{'adtype':'0','data':{'key':'slot1'}}}}";
		assertEquals(1, mainScreens(adConfig(slots + open)));
		assertEquals("slot1", Constant.FLASH_SLOT_ID);
		// Each of these cases drops or empties one part of the config: a channel is absent, a
		// channel's slot is empty, the open entry is empty, or the open entry has no data. Each
		// case must still give exactly one main screen.
		assertEquals(1, mainScreens(adConfig("'hot':" + slot + ",'video':" + slot + open)));
		assertEquals(1, mainScreens(adConfig("'commend':" + slot + ",'hot':{'down4':{}},'video':" + slot + open)));
		assertEquals(1, mainScreens(adConfig(slots + ",'open':{'open':{}}")));
		assertEquals(1, mainScreens(adConfig(slots + ",'open':{'open':{'android':{'adtype':'0'}}}")));
	}

	@Test
	public void olderVersionGetsUpdateDialog() throws Exception {
		// A version older than the server's brings up the update dialog. Confirming it starts a
		// view intent for the download, and the main screen keeps running.
		Constant.PVERSION = "0.9";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("新版本1.0：更快更稳定", ((TextView) d.findViewById(R.id.version_intro_1)).getText().toString());
		d.findViewById(R.id.version_btn_sure).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(server.baseUrl() + "/download/haowai.apk", view.getDataString());
		assertFalse(main.isFinishing());
	}

	@Test
	public void refusedForcedUpdateClosesTheApp() throws Exception {
		// At 0.4 the update is forced, so cancelling finishes the activity and kills the process;
		// ShadowProcess records the kill.
		Constant.PVERSION = "0.4";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.version_btn_cancel).performClick();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void versionAnswerNotOkIsToasted() throws Exception {
		// The server answers the version request with a non-success result carrying this message,
		// which is toasted with no dialog.
		refuse("服务维护中");
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(waitFor(() -> "服务维护中".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(ShadowDialog.getLatestDialog() == null);
	}

	@Test
	public void backTwiceLeavesAndClearsTheCache() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A file in the cache directory shows whether leaving the app clears the cache.
		File cached = new File(main.getCacheDir(), "img.png");
		assertTrue(cached.createNewFile());
		// The first back press only toasts a hint. The second press, sent with no time passing,
		// finishes the activity and deletes the cached file.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertFalse(cached.exists());
	}

	/** The config answer with ads on and the ad list's entries (quotes written as '). */
	private static String adConfig(String adList) {
		// replace turns every single quote into a double quote, so keys and values passed in must
		// not contain a real apostrophe.
		return ("{'result':{'code':1,'message':'成功'},'config':{'ad':'1','ad_detail':'0','ad_list':{" + adList + "}}}").replace('\'', '"');
	}

	/** How many main screens the launcher's splash opens when the server answers every request with the body; 0 while it stays. */
	private int mainScreens(String body) throws Exception {
		serve(body);
		SplashActivity splash = splash();
		settle(500);
		int n = 0;
		// Each getNextStartedActivity call takes one recorded intent, so the loop counts every
		// start and checks that each one targets MainActivity.
		for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; n++) {
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		}
		// The splash must be finishing exactly when it opened something, and must stay open when
		// it opened nothing.
		assertEquals(n > 0, splash.isFinishing());
		return n;
	}
}
