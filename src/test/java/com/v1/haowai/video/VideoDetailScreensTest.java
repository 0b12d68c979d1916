/*
 * Drives the video comment list, comment form, detail pager and both full-screen players through
 * Robolectric against the test server from ServerTestBase. Each test builds activities from
 * explicit intents, clicks their views, and reads back what they started, toasted or returned
 * through the shadows. Asynchronous work is awaited with settle or waitFor before asserting. The
 * comment and detail flows share a sequence: first checking the logged-out path, then calling
 * login(), then building a fresh activity from the same intent and repeating the action.
 */
package com.v1.haowai.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.VideoCommentActivity;
import com.v1.haowai.activity.VideoCommentAddActivity;
import com.v1.haowai.activity.VideoDetailActivity;
import com.v1.haowai.activity.VideoPlayerActivity;
import com.v1.haowai.activity.VRFullVideoPlayerActivity;
import com.v1.haowai.domain.VideoBaseInfo;
import com.v1.haowai.Constant;
import com.v1.haowai.fragment.VideoDetailFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import java.util.ArrayList;
import java.util.Arrays;
import com.v1.haowai.domain.ChannelVideoInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class VideoDetailScreensTest extends ServerTestBase {

	/**
	 * Clears the shared login before every test, so each one begins on the logged-out path and
	 * must call login() itself before any signed-in step.
	 */
	@Before
	public void loggedOut() {
		LoginInfo.setInstance(null);
	}

	/**
	 * Builds the item the screens are opened with: its href is the test server's contentVideo
	 * template for that aid, so the detail page and the comment list load that article from the
	 * server.
	 */
	static ChannelVideoInfo video(String aid) {
		ChannelVideoInfo v = new ChannelVideoInfo();
		v.setAid(aid);
		v.setHref(server.baseUrl() + "/api/article/get_template?template=contentVideo&aid=" + aid);
		v.setVoteNum(-1);
		v.setCommentNum(-1);
		return v;
	}

	/**
	 * Signs in through the real network engine with fixed credentials; the assertion fails the
	 * test at once if the server does not report a login, rather than letting later clicks land on
	 * the login screen.
	 */
	static void login() throws Exception {
		assertTrue(new NetEngine().getLoginInfo(RuntimeEnvironment.getApplication(), "13800000000", "123456").isLogin());
	}

	@Test
	public void postedCommentShowsInTheListAndEmptyOneIsRefused() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class).putExtra("videoInfo", video("A1013"));
		VideoCommentActivity list = Robolectric.buildActivity(VideoCommentActivity.class, open).setup().get();
		final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_content)).getRefreshableView();
		settle(300);
		// While logged out, the reply button must send the user to the login screen instead of the
		// comment form.
		list.findViewById(R.id.ll_reply_comment).performClick();
		assertTrue(shadowOf(list).getNextStartedActivity().getComponent().getClassName().endsWith("SettingLoginActivity"));

		login();
		list.findViewById(R.id.ll_reply_comment).performClick();
		// The form is started for a result, so the intent is kept to hand the form's answer back
		// at 86 as if the system delivered it.
		Intent toAdd = shadowOf(list).getNextStartedActivityForResult().intent;
		final VideoCommentAddActivity add = Robolectric.buildActivity(VideoCommentAddActivity.class, toAdd).setup().get();
		EditText et = add.findViewById(R.id.et_content);
		// Only spaces count as empty: the form must refuse the text with a toast and stay open.
		et.setText("   ");
		add.findViewById(R.id.iv_send).performClick();
		settle(300);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		et.setText("画面很清楚");
		add.findViewById(R.id.iv_send).performClick();
		assertTrue(waitFor(() -> add.isFinishing()));
		// Robolectric does not route the finished form's result back by itself, so the list
		// receives it here; the new comment must then appear without a reload.
		shadowOf(list).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		assertTrue(lv.getAdapter().getCount() > lv.getHeaderViewsCount());
		// The first row after the headers holds the comment just posted, so it is the newest one
		// shown.
		TextView content = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.tv_content);
		assertEquals("画面很清楚", content.getText().toString());

		// the list reloads from the server too
		VideoCommentActivity again = Robolectric.buildActivity(VideoCommentActivity.class, open).setup().get();
		// A second list built from the same intent fetches from the server; waiting until it has
		// rows beyond its headers shows the post was stored there, not only added locally.
		final ListView lv2 = ((PullToRefreshListView) again.findViewById(R.id.lv_content)).getRefreshableView();
		assertTrue(waitFor(() -> lv2.getAdapter().getCount() > lv2.getHeaderViewsCount()));
	}

	@Test
	public void detailPraisesCollectsAndReportsTheVideo() throws Exception {
		ArrayList<ChannelVideoInfo> lists = new ArrayList<ChannelVideoInfo>(Arrays.asList(video("A1006")));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("lists", lists);
		VideoDetailActivity logout = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
		// The first pager page belongs to the single video in the list, and its title comes from
		// the server's A1006 article.
		final VideoDetailFragment f0 = fragment(logout);
		assertTrue(waitFor(() -> f0.canOperation()));
		assertEquals("萌宠学人走路，网友笑翻", f0.getVideoInfo().getTitle());
		logout.findViewById(R.id.tv_praise).performClick();
		assertTrue(shadowOf(logout).getNextStartedActivity().getComponent().getClassName().endsWith("SettingLoginActivity"));

		login();
		// The detail is rebuilt after login instead of reusing the logged-out one, so every check
		// below runs on a screen created while signed in.
		final VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
		final VideoDetailFragment f = fragment(a);
		final TextView praise = a.findViewById(R.id.tv_praise);
		// the report and collect queries (serial tasks, each with a progress dialog) have answered
		assertTrue(waitFor(() -> f.canOperation() && praise.getText().toString().endsWith("赞") && !ShadowDialog.getLatestDialog().isShowing()));
		// The praise label reads count then 赞, so stripping the suffix gives the count; for "12赞"
		// before is 12, and after one praise the label must read "13赞".
		int before = Integer.parseInt(praise.getText().toString().replace("赞", ""));
		praise.performClick();
		assertTrue(waitFor(() -> praise.getText().toString().equals((before + 1) + "赞")));
		// A second praise of the same video must not count again: after letting it settle, the
		// label still shows before + 1.
		praise.performClick();
		settle(300);
		assertEquals((before + 1) + "赞", praise.getText().toString());

		a.findViewById(R.id.bt_more).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_more_pop).getVisibility());
		a.findViewById(R.id.ll_collect).performClick();
		// Collect and report are checked against the server through fresh queries, where state "1"
		// means the record exists for this user and aid.
		assertTrue(waitFor(() -> "1".equals(new NetEngine().queryCollectionVideo(LoginInfo.getInstance().getUserId(), "A1006").getState())));
		a.findViewById(R.id.ll_report).performClick();
		assertTrue(waitFor(() -> "1".equals(new NetEngine().queryVideoReportByNews(LoginInfo.getInstance().getUserId(), "A1006").getState())));
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		a.findViewById(R.id.bt_back).performClick();
		// Leaving with back returns the list as "list" in the result, carrying the voted,
		// collected and reported flags set above, so the caller can update its own row.
		ChannelVideoInfo back = ((ArrayList<ChannelVideoInfo>) shadowOf(a).getResultIntent().getSerializableExtra("list")).get(0);
		assertTrue(back.isVoted() && back.getIsCollect() && back.getIsReport());
	}

	@Test
	public void aCommentPostedAfterTheDetailIsRecreatedShowsOnTheShownPage() throws Exception {
		login();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("lists", new ArrayList<ChannelVideoInfo>(Arrays.asList(video("A1013"))));
		ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class, open).setup();
		assertTrue(waitFor(() -> fragment(c.get()).canOperation() && !ShadowDialog.getLatestDialog().isShowing()));
		c.recreate(); // e.g. turned: the pager shows the restored page
		// After recreate the controller holds a new activity, so the activity and its fragment are
		// looked up again; the old fragment would not be the one on screen.
		VideoDetailActivity a = c.get();
		VideoDetailFragment f = fragment(a);
		assertTrue(waitFor(() -> f.canOperation() && !ShadowDialog.getLatestDialog().isShowing()));
		a.findViewById(R.id.bt_comment).performClick();
		IntentForResult toAdd = shadowOf(a).getNextStartedActivityForResult();
		VideoCommentAddActivity add = Robolectric.buildActivity(VideoCommentAddActivity.class, toAdd.intent).setup().get();
		((EditText) add.findViewById(R.id.et_content)).setText("魔术揭秘了吗");
		add.findViewById(R.id.iv_send).performClick();
		assertTrue(waitFor(() -> add.isFinishing()));
		shadowOf(a).receiveResult(toAdd.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.paike_detail_listview)).getRefreshableView();
		assertTrue(adapter(lv).getCount() > 0);
		// The posted comment must be the first row of the restored page's list, showing the result
		// reached the fragment that is actually displayed.
		assertEquals("魔术揭秘了吗", ((TextView) adapter(lv).getView(0, null, lv).findViewById(R.id.tv_content)).getText().toString());
	}

	static VideoDetailFragment fragment(VideoDetailActivity a) {
		ViewPager pager = a.findViewById(R.id.vp_detail);
		// A FragmentPagerAdapter tags each page "android:switcher:" plus the pager id plus the
		// item id, so item 0 is the first page.
		return (VideoDetailFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
	}

	@Test
	public void fullScreenPlayersPlayWhatTheyAreGiven() throws Exception {
		ArrayList<VideoBaseInfo> list = new ArrayList<VideoBaseInfo>(Arrays.asList(new VideoBaseInfo("集锦", server.baseUrl() + "/video/v1007.mp4")));
		// The start position 1500 is passed in and must come back unchanged in the "position"
		// result when the player is left with back.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("videoList", list).putExtra("position", 1500);
		VideoPlayerActivity p = Robolectric.buildActivity(VideoPlayerActivity.class, open).setup().get();
		assertEquals("集锦", ((TextView) p.findViewById(R.id.player_overlay_title)).getText().toString());
		p.onBackPressed();
		assertEquals(1500, shadowOf(p).getResultIntent().getIntExtra("position", 0));
		// Built with no intent extras, the player has nothing to play: it must toast and finish on
		// its own.
		VideoPlayerActivity none = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
		settle(100);
		assertTrue(none.isFinishing());
		assertEquals("没有可播放的视频", ShadowToast.getTextOfLatestToast());

		// The URL cache is static and outlives a single test, so it is cleared first; otherwise
		// the wait below could pass on an entry left by an earlier test instead of the one this
		// player fetched for A1008.
		Constant.cacheUrl.clear();
		Intent vr = new Intent(RuntimeEnvironment.getApplication(), VRFullVideoPlayerActivity.class).putExtra("aid", "A1008").putExtra("title", "长城");
		ActivityController<VRFullVideoPlayerActivity> vc = Robolectric.buildActivity(VRFullVideoPlayerActivity.class, vr).setup();
		VRFullVideoPlayerActivity v = vc.get();
		// The player takes its wake lock during setup; keeping the lock object lets the test see
		// it released on pause and taken again on resume.
		PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
		assertTrue(waitFor(() -> Constant.cacheUrl.get("A1008") != null));
		assertTrue(Constant.cacheUrl.get("A1008").getVideourls().endsWith("/video/v1008.mp4"));
		assertFalse(v.isFinishing());
		assertTrue(screenOn.isHeld());
		vc.pause(); // left: the screen may go off
		assertFalse(screenOn.isHeld());
		vc.resume();
		assertTrue(screenOn.isHeld());
		// This reuses the VR intent with only the aid changed to one the server does not know, so
		// the player must toast and finish instead of playing.
		VRFullVideoPlayerActivity bad = Robolectric.buildActivity(VRFullVideoPlayerActivity.class, vr.putExtra("aid", "nope")).setup().get();
		assertTrue(waitFor(() -> bad.isFinishing()));
		assertEquals("该视频无法播放", ShadowToast.getTextOfLatestToast());
	}
}
