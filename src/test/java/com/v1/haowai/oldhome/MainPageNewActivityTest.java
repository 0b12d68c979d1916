/*
 * Tests the newer main screen: headline tabs found by the tags 0001, 0002 and 0004, a 订阅 tab of
 * three pages, a discover tab and a user tab, all backed by the old-home server replacement.
 * Helpers tap a tab and then call later, so answers arrive before the assertions. pullDown and
 * pullUp imitate the user's refresh gestures. Several tests first change server state through http
 * (following an account, sending a letter, disabling a user) or log in, so the screen sees that
 * state when it is built. serve gives later requests a fixed body, and changing SERVER_PROPERTY
 * makes requests fail.
 */
package com.v1.haowai.oldhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.MainPageNewActivity;
import com.v1.haowai.activity.PaikeVideoDetailActivity;
import com.v1.haowai.activity.SettingLoginActivity;
import com.v1.haowai.activity.VideoPlayerActivity;
import com.v1.haowai.db.service.NewsDB;
import com.v1.haowai.domain.CarouselEntity;
import com.v1.haowai.domain.FindPageEntity;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.ScenarioVideoInfo;
import com.v1.haowai.domain.VideoBaseInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.view.ViewFlow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class MainPageNewActivityTest extends OldHomeTestBase {

	@Before
	public void noSavedSubscriptions() {
		// These flags are static and would keep their values between tests in one JVM, so clearing
		// them makes each test start without saved subscriptions.
		Constant.isUploadOfSubscribeMy = Constant.isUploadOfSubscribeSelection = Constant.isUploadOfSubscribeTime = false;
	}

	private static int rows(Fragment f, int listId) {
		ListView l = ((PullToRefreshListView) f.getView().findViewById(listId)).getRefreshableView();
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The 订阅 tab's page: 0 choice, 1 time, 2 my subscriptions; they sit in SubscribeFragment's own fragment manager. */
	private static Fragment subscribePage(MainPageNewActivity a, int page) {
		// The tag has the form android:switcher:<pager id>:<position>, which FragmentPagerAdapter
		// gives its pages, so page is the pager position.
		return a.getSupportFragmentManager().findFragmentByTag("SubscribeFragment").getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.subscribe_viewpage + ":" + page);
	}

	private static MainPageNewActivity open() throws Exception {
		MainPageNewActivity a = Robolectric.buildActivity(MainPageNewActivity.class).setup().get();
		later();
		return a;
	}

	/** Taps 订阅, then its 我的订阅 page. A given answer is served once the 订阅 tab's lists have theirs, so only my subscriptions get it. */
	private void toMySubscriptions(MainPageNewActivity a, JsonObject answer) throws Exception {
		a.findViewById(R.id.lay_subscribe).performClick();
		later();
		// A null answer leaves the server's own answers in place for my subscriptions.
		if (answer != null) {
			serve(answer.toString());
		}
		a.findViewById(R.id.head_subscribe_mysubscribe_back).performClick();
		later();
	}

	/** The server replacement's own my-subscriptions answer for the user. */
	private static JsonObject mySubscriptionsAnswer(LoginInfo me) throws Exception {
		// The server's own answer is fetched as JSON so a test can edit it, for example by
		// dropping the header or adding a video, and then serve the edited copy.
		return JsonParser.parseString(http("/www/mod/mob/ctl/subscription/act/my/uid/" + me.getUserId() + "/pcode/010110000/version/4.0.mindex.html")).getAsJsonObject();
	}

	@Test
	public void headlineTabsShowTheOldBackendsLists() throws Exception {
		MainPageNewActivity a = open();
		FragmentManager fm = a.getSupportFragmentManager();
		// After open, the database holds 21 news items, one more than the 20-item first page that
		// the news list shows.
		assertEquals(21, NewsDB.getInstance().getSingleData(1, 50).size());
		assertEquals(20, rows(fm.findFragmentByTag("0002"), R.id.lv_listView)); // NewsFragment: first page
		assertTrue(rows(fm.findFragmentByTag("0001"), R.id.lv_listView) > 0); // RecommendFragment
		ListView recommend = ((PullToRefreshListView) fm.findFragmentByTag("0001").getView().findViewById(R.id.lv_listView)).getRefreshableView();
		assertEquals("家用机器人走进更多家庭", ((TextView) adapter(recommend).getView(0, null, recommend)).getText().toString()); // the newest, as sent
		ViewFlow carousel = fm.findFragmentByTag("0002").getView().findViewById(R.id.vf_viewflow);
		Set<String> slides = new TreeSet<String>();
		// The carousel's first ten positions are read into a sorted set, so repeats and order do
		// not matter, and exactly these two titles may appear.
		for (int i = 0; i < 10; i++) {
			slides.add(((CarouselEntity.Carousel) carousel.getAdapter().getItem(i)).getTitle());
		}
		assertEquals(new TreeSet<String>(Arrays.asList("地铁新线开通首日客流平稳", "暴雨预警发布，市民出行注意安全")), slides); // 社会's hot and top only
		((ViewPager) a.findViewById(R.id.vp_viewpager)).setCurrentItem(3);
		later();
		assertEquals(2, rows(fm.findFragmentByTag("0004"), R.id.lv_listView)); // ClassifyFragment: 搞笑's videos
		ListView classify = ((PullToRefreshListView) fm.findFragmentByTag("0004").getView().findViewById(R.id.lv_listView)).getRefreshableView();
		assertEquals("街头魔术师神操作", ((TextView) adapter(classify).getView(0, null, classify)).getText().toString()); // the newest, as sent
	}

	/** The tab's list as the user pulls it down: it refreshes from the server, and the answers arrive. */
	private static void pullDown(Fragment tab) throws Exception {
		((PullToRefreshListView) tab.getView().findViewById(R.id.lv_listView)).setRefreshing();
		later();
	}

	/** The tab's list scrolled to its end and dragged up past it, as the user pulls up for more. */
	private static void pullUp(Fragment tab) throws Exception {
		// Selecting the last row puts the list at its end, which is where a pull-up gesture has to
		// start.
		PullToRefreshListView ptr = tab.getView().findViewById(R.id.lv_listView);
		ptr.getRefreshableView().setSelection(ptr.getRefreshableView().getCount() - 1);
		settle(0);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// The touch starts 5 px above the bottom, moves up 40 px and then 600 px, and lifts at
		// that point. Event times are 100 ms apart, starting from now, at a fixed x of 10.
		float y = ptr.getHeight() - 5;
		float[] ys = { y, y - 40, y - 600, y - 600 };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, actions[i], 10, ys[i], 0));
		}
		settle(0);
	}

	@Test
	public void newsTabPullUpAfterARefreshWithNothingNewAddsTheNextPage() throws Exception {
		MainPageNewActivity a = open(); // 21 news stored, the first 20 shown
		Fragment news = a.getSupportFragmentManager().findFragmentByTag("0002");
		serve(http("/www/mod/mob/ctl/apprecommend/act/getrecommendlist/cid/1/p/1/pcode/010110000/version/4.0.mindex.html")); // the same news answer, no carousel
		pullDown(news);
		pullDown(news); // its markid is unchanged now
		pullUp(news);
		assertEquals(21, rows(news, R.id.lv_listView)); // the one on page 2, not page 1 again
	}

	@Test
	public void recommendTabPullUpAfterAFailedRefreshAddsTheNextPage() throws Exception {
		MainPageNewActivity a = open(); // 19 stored
		Fragment recommend = a.getSupportFragmentManager().findFragmentByTag("0001");
		StringBuilder more = new StringBuilder();
		// Ids 1022 to 1026 make five items, with a comma before every id but the first. With the
		// 19 already stored, that gives 24, and markid 1026 is the highest id.
		for (int id = 1022; id <= 1026; id++) {
			more.append(id == 1022 ? "" : ",").append("{\"id\":" + id + ",\"title\":\"新闻" + id + "\"}");
		}
		serve("{\"header\":{\"status\":\"1\",\"message\":\"成功\",\"markid\":\"1026\"},\"body\":{\"data\":{\"1501\":[" + more + "]}}}");
		pullDown(recommend); // 24 stored, the first 20 shown
		// From here on every request goes to an address that does not answer, so the refresh below
		// fails.
		System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:9");
		ViewPager tabs = a.findViewById(R.id.vp_viewpager);
		tabs.setCurrentItem(1);
		tabs.setCurrentItem(0); // back on 推荐: page 1 again, not page 2
		later();
		// 24 items are stored, but the list shows only the first 20, as page 1.
		assertEquals(20, rows(recommend, R.id.lv_listView));
		pullDown(recommend); // fails
		assertEquals("网络不给力，请检查网络设置", ShadowToast.getTextOfLatestToast());
		pullUp(recommend);
		assertEquals(24, rows(recommend, R.id.lv_listView)); // the 4 on page 2, not page 1 again
	}

	@Test
	public void headlineTabsStopTheSpinnerOnAnAnswerWithoutData() throws Exception {
		MainPageNewActivity a = open();
		// Status 2 with no body is the no-data answer, and both tabs must stop refreshing anyway.
		serve("{\"header\":{\"status\":\"2\",\"message\":\"暂无数据\",\"markid\":\"\"}}");
		for (String tab : new String[] { "0001", "0002" }) { // RecommendFragment, NewsFragment
			Fragment f = a.getSupportFragmentManager().findFragmentByTag(tab);
			pullDown(f);
			assertFalse(tab, ((PullToRefreshListView) f.getView().findViewById(R.id.lv_listView)).isRefreshing());
		}
	}

	@Test
	public void headlineTabsDropARefreshAnsweredAfterTheScreenIsGone() throws Exception {
		String refused = "http://127.0.0.1:9";
		String[][] cases = { { "0001", refused }, { "0002", refused }, { "0002", server.baseUrl() }, { "0004", refused } };
		for (String[] tab : cases) {
			ActivityController<MainPageNewActivity> c = Robolectric.buildActivity(MainPageNewActivity.class).setup();
			later();
			((ViewPager) c.get().findViewById(R.id.vp_viewpager)).setCurrentItem(tab[0].equals("0004") ? 3 : 0);
			later();
			// The setting changes only after the screen has loaded, so only the refresh goes to
			// the chosen address.
			System.setProperty(RequestManager.SERVER_PROPERTY, tab[1]);
			Fragment f = c.get().getSupportFragmentManager().findFragmentByTag(tab[0]);
			((PullToRefreshListView) f.getView().findViewById(R.id.lv_listView)).setRefreshing();
			destroyBeforeTheAnswers(c); // the failure, or the carousel (NewsFragment), arrives, and is no crash
		}
	}

	@Test
	public void subscribeTabsShowChoiceTimeAndTheAccountsTheUserFollows() throws Exception {
		// Following one account before the screen opens is what makes page 2 show exactly one row.
		http("/api/weixin/follow?weixin=shipinjingxuan&token=" + login().getToken());
		MainPageNewActivity a = open();
		toMySubscriptions(a, null);
		// Pages 0 and 1 use different list ids, so each page is counted through its own id.
		assertEquals(6, rows(subscribePage(a, 0), R.id.fragment_subscribe_listview));
		assertEquals(6, rows(subscribePage(a, 1), R.id.fragment_subscribe_listview_time));
		assertEquals(1, rows(subscribePage(a, 2), R.id.fragment_subscribe_listview));
	}

	@Test
	public void mySubscriptionsAskForLoginOrShowNoData() throws Exception {
		MainPageNewActivity a = open();
		toMySubscriptions(a, null);
		// With no login, opening my subscriptions starts the login settings screen.
		assertEquals(SettingLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login(); // follows nothing
		// A new screen is built after logging in, so it reads the new login state.
		a = open();
		toMySubscriptions(a, null);
		Fragment my = subscribePage(a, 2);
		assertEquals(View.VISIBLE, my.getView().findViewById(R.id.fragment_subscribe_my_nodata).getVisibility());
	}

	@Test
	public void mySubscriptionsShowAnAnswerWithoutAHeader() throws Exception {
		LoginInfo me = login();
		http("/api/weixin/follow?weixin=shipinjingxuan&token=" + me.getToken());
		JsonObject answer = mySubscriptionsAnswer(me);
		answer.remove("header");
		MainPageNewActivity a = open();
		toMySubscriptions(a, answer);
		Fragment my = subscribePage(a, 2);
		assertEquals(1, rows(my, R.id.fragment_subscribe_listview));
	}

	@Test
	public void tappingTheVideosOfTheSecondFollowedAccountOpensItsFirstVideo() throws Exception {
		String token = login().getToken();
		http("/api/weixin/follow?weixin=shehuiguancha&token=" + token); // row 0: no videos
		http("/api/weixin/follow?weixin=shipinjingxuan&token=" + token); // row 1: its videos, newest (A1018) first
		MainPageNewActivity a = open();
		toMySubscriptions(a, null);
		Fragment my = subscribePage(a, 2);
		ListView l = ((PullToRefreshListView) my.getView().findViewById(R.id.fragment_subscribe_listview)).getRefreshableView();
		// The child index skips the list's header views, and the extra 1 picks the second followed
		// account's row.
		child(l, l.getHeaderViewsCount() + 1).findViewById(R.id.my_scribe_video_back).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(PaikeVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries that account's first video, the newest one.
		assertEquals("A1018", ((ScenarioVideoInfo) detail.getSerializableExtra("videoInfo")).getVideoId());
	}

	@Test
	public void discoverTabShowsTheChannelBlocks() throws Exception {
		MainPageNewActivity a = open();
		a.findViewById(R.id.lay_find).performClick();
		later();
		View find = a.getSupportFragmentManager().findFragmentByTag("FindFragment").getView();
		assertEquals(10, ((ListView) find.findViewById(R.id.myListView1)).getCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void discoverVideoSlideShowsTheVideoAndPlaysIt() throws Exception {
		MainPageNewActivity a = open();
		a.findViewById(R.id.lay_find).performClick();
		later();
		ViewFlow flow = a.getSupportFragmentManager().findFragmentByTag("FindFragment").getView().findViewById(R.id.advFlow);
		int i = 0;
		while (!"A1006".equals(((FindPageEntity.Carousel) flow.getAdapter().getItem(i)).getTid())) i++; // the slides' video
		// Building the slide's view and clicking its image opens the video, and the started intent
		// is then used to build the detail screen.
		flow.getAdapter().getView(i, null, flow).findViewById(R.id.imageView1).performClick();
		PaikeVideoDetailActivity d = Robolectric.buildActivity(PaikeVideoDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The caption is filled from a request, so it is polled for.
		assertTrue(waitFor(() -> "萌宠学人走路，网友笑翻".equals(((TextView) d.findViewById(R.id.tv_caption)).getText().toString())));
		assertEquals(View.VISIBLE, d.findViewById(R.id.iv_cover).getVisibility());
		d.findViewById(R.id.iv_cover).performClick();
		Intent play = shadowOf(d).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		// The player receives a list whose first entry's video URL is on the test server.
		assertEquals(server.baseUrl() + "/video/v1006.mp4", ((ArrayList<VideoBaseInfo>) play.getSerializableExtra("videoList")).get(0).getVideo());
	}

	@Test
	public void unreadLettersLightTheRedDotAndTheUserTab() throws Exception {
		String sender = register();
		LoginInfo me = login();
		// The sender logs in through NetEngine only to get a token for sending the letter.
		LoginInfo from = new NetEngine().getLoginInfo(RuntimeEnvironment.getApplication(), sender, "123456");
		http("/appsite_api/letter/send?content=hi&toUserId=" + me.getUserId() + "&token=" + from.getToken());
		LoginInfo.setInstance(me); // parsing the sender's login made it the singleton
		me.saveInstance(RuntimeEnvironment.getApplication());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the alert sound (R.raw.msg)
		MainPageNewActivity a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.redPointPerson).getVisibility());
		assertEquals("1", ((TextView) a.findViewById(R.id.redpoint_data_txt)).getText().toString());
		a.findViewById(R.id.lay_personal).performClick();
		later();
		View my = a.getSupportFragmentManager().findFragmentByTag("MyFragement").getView();
		// Opening the user tab hides the bottom red dot, while the unread count moves to the tab's
		// message counter.
		assertEquals(View.GONE, a.findViewById(R.id.redPointPerson).getVisibility());
		assertEquals("1", ((TextView) my.findViewById(R.id.mess_txt_count)).getText().toString());
		assertEquals(me.getNickName(), ((TextView) my.findViewById(R.id.mylogin_user_nickname)).getText().toString());
	}

	@Test
	public void aDisabledUserIsLoggedOutAndAFailedCheckIsToasted() throws Exception {
		// Disabling the logged-in user makes the user check during open log the user out and show
		// the disabled message in a dialog.
		server.disableUser(login().getUserId());
		open();
		assertFalse(LoginInfo.getInstance().isLogin());
		assertEquals("该用户已经被禁用", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
		// User id 0, marked as logged in, is saved, so the next open checks a user the server does
		// not know and toasts that.
		LoginInfo.getInstance().setUserId("0");
		LoginInfo.getInstance().setLogin(true);
		LoginInfo.getInstance().saveInstance(RuntimeEnvironment.getApplication());
		open();
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMySubscriptionsAnswerArrivingAfterTheScreenIsGoneIsDropped() throws Exception {
		http("/api/weixin/follow?weixin=shipinjingxuan&token=" + login().getToken());
		ActivityController<MainPageNewActivity> c = Robolectric.buildActivity(MainPageNewActivity.class).setup();
		later();
		c.get().findViewById(R.id.lay_subscribe).performClick();
		later();
		c.get().findViewById(R.id.head_subscribe_mysubscribe_back).performClick(); // my subscriptions ask
		destroyBeforeTheAnswers(c); // the answer arrives, and is no crash
	}

	@Test
	public void mySubscriptionsStillGoBackToTheChoiceAfterTheScreenIsRecreated() throws Exception {
		login(); // follows nothing: the page shows its 去精选 button
		ActivityController<MainPageNewActivity> c = Robolectric.buildActivity(MainPageNewActivity.class).setup();
		later();
		toMySubscriptions(c.get(), null);
		c.recreate(); // as after a rotation: the fragments are rebuilt from their saved state
		later();
		MainPageNewActivity a = c.get();
		ViewPager pager = a.getSupportFragmentManager().findFragmentByTag("SubscribeFragment").getView().findViewById(R.id.subscribe_viewpage);
		// The pager keeps page 2 after recreation. The back button on the rebuilt page must still
		// reach this pager and move it to page 0.
		assertEquals(2, pager.getCurrentItem());
		subscribePage(a, 2).getView().findViewById(R.id.fragment_subscribe_btn_back).performClick();
		settle(0);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void anAccountWithFourVideosShowsThreeOfThem() throws Exception {
		LoginInfo me = login();
		http("/api/weixin/follow?weixin=shehuiguancha&token=" + me.getToken()); // row 0: no videos
		http("/api/weixin/follow?weixin=shipinjingxuan&token=" + me.getToken()); // row 1: three videos, given a fourth below
		JsonObject answer = mySubscriptionsAnswer(me);
		// Row 1's video array gets a copy of its first video appended, which makes four videos.
		JsonArray videos = answer.getAsJsonObject("body").getAsJsonArray("data").get(1).getAsJsonObject().getAsJsonArray("video");
		videos.add(videos.get(0).deepCopy());
		MainPageNewActivity a = open();
		toMySubscriptions(a, answer);
		ListView l = ((PullToRefreshListView) subscribePage(a, 2).getView().findViewById(R.id.fragment_subscribe_listview)).getRefreshableView();
		View row = child(l, l.getHeaderViewsCount() + 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.my_scribe_video_back).getVisibility());
		// The third title slot shows the third video, so only three of the four videos appear.
		assertEquals(videos.get(2).getAsJsonObject().get("title").getAsString(), ((TextView) row.findViewById(R.id.my_scribe_video_title_3)).getText().toString());
		View recycled = adapter(l).getView(1, child(l, l.getHeaderViewsCount()), l); // the row without videos, reused
		// Reusing the view of a row without videos for position 1 must make the video area visible
		// again.
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.my_scribe_video_back).getVisibility());
	}
}
