/*
 * Robolectric tests of the user-centre screens, run against the server's data set and fresh
 * accounts. They cover join-request messages, earnings lists, collections moved from old ids to
 * new ones, a collected video, and following recommended users, including the full login round
 * trip. Robolectric only records started activities, so each screen is built from its captured
 * intent. Results are passed back with receiveResult, which replays the SettingLoginActivity then
 * LoginActivity chain step by step. Asynchronous answers are awaited by polling list adapters,
 * then checked both on screen and through direct HTTP reads of the server's state.
 */
package com.v1.haowai.oldhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.AppContext;
import com.v1.haowai.R;
import com.v1.haowai.activity.LoginActivity;
import com.v1.haowai.activity.MyCollectionActivity;
import com.v1.haowai.activity.MyCollectionActivity2;
import com.v1.haowai.activity.MyShouYiActivity;
import com.v1.haowai.activity.RecommendAttentionActivity;
import com.v1.haowai.activity.SettingLoginActivity;
import com.v1.haowai.activity.SettingMessageActivity;
import com.v1.haowai.activity.VideoH5ContentActivity;
import com.v1.haowai.adapter.RecommendAttentionAdapter;
import com.v1.haowai.db.dao.MyCollectionTB;
import com.v1.haowai.db.service.MyCollectionDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.fragment.RecommendAttentionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class UserCenterTest extends OldHomeTestBase {

	/** The data set's user, who has a join request to a circle and rewards. */
	private static LoginInfo seededUser() throws Exception {
		// The data set's fixed phone number and password are used, and the login is saved so the
		// screens treat this user as logged in.
		LoginInfo me = new NetEngine().getLoginInfo(RuntimeEnvironment.getApplication(), "13800000000", "123456");
		me.saveInstance(RuntimeEnvironment.getApplication());
		return me;
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * Adding the header count makes i count data rows only, since a ListView's adapter places
	 * headers first.
	 */
	private static View row(ListView l, int i) {
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	@Test
	public void aJoinRequestOfTheWeekIsIgnoredOnce() throws Exception {
		LoginInfo me = seededUser();
		SettingMessageActivity m = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
		ListView messages = list(m, R.id.listView_reply);
		// Waits until at least one data row beyond the headers and footers is present.
		assertTrue(waitFor(() -> messages.getAdapter().getCount() > messages.getHeaderViewsCount() + messages.getFooterViewsCount()));
		View request = row(messages, 0);
		assertEquals("申请加入你创建的夜跑俱乐部", ((TextView) request.findViewById(R.id.textView_time_tips)).getText().toString());
		// The first row is the join request, and its answer buttons are shown.
		assertEquals(View.VISIBLE, request.findViewById(R.id.textView_btn_back).getVisibility());
		// Once the server accepts the ignore, the button is disabled and the server stores message
		// status 3.
		request.findViewById(R.id.textView_btn_hulve).performClick();
		assertTrue(waitFor(() -> !row(messages, 0).findViewById(R.id.textView_btn_hulve).isEnabled()));
		assertTrue(http("/message/getMessagesSevenDay.json?userId=" + me.getUserId()).contains("\"messageStatus\":\"3\""));
		// A new screen that reloads from the server must show the check button disabled, so the
		// ignore holds across loads.
		SettingMessageActivity again = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
		ListView reopened = list(again, R.id.listView_reply);
		assertTrue(waitFor(() -> reopened.getAdapter().getCount() > reopened.getHeaderViewsCount() + reopened.getFooterViewsCount()));
		assertFalse(row(reopened, 0).findViewById(R.id.textView_btn_check).isEnabled());
	}

	@Test
	public void earningsShowTheRewardsAndWithdrawalsOfTheUser() throws Exception {
		// While logged out, the screen only shows the login toast.
		Robolectric.buildActivity(MyShouYiActivity.class).setup();
		assertTrue(waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
		seededUser();
		MyShouYiActivity a = Robolectric.buildActivity(MyShouYiActivity.class).setup().get();
		ListView got = list(a, R.id.myshouyi_zanshang);
		// The two rewards received are counted without headers and footers.
		assertTrue(waitFor(() -> got.getAdapter() != null && got.getAdapter().getCount() - got.getHeaderViewsCount() - got.getFooterViewsCount() == 2));
		assertEquals("打赏人：跑友小王", ((TextView) row(got, 0).findViewById(R.id.item_myshouyi_zanshang_username)).getText().toString());
		// Each tab tap loads its own list, and only the adapter's presence is awaited before the
		// first row is read.
		a.findViewById(R.id.myshouyi_txt_zanshang_other).performClick();
		ListView given = list(a, R.id.myshouyi_zanshang_other);
		assertTrue(waitFor(() -> given.getAdapter() != null));
		assertEquals("作者：科技前沿", ((TextView) row(given, 0).findViewById(R.id.item_myshouyi_zanshang_username)).getText().toString());
		a.findViewById(R.id.myshouyi_txt_tixian_tips).performClick();
		ListView taken = list(a, R.id.myshouyi_tixian);
		assertTrue(waitFor(() -> taken.getAdapter() != null));
		assertEquals("申请中", ((TextView) row(taken, 0).findViewById(R.id.item_myshouyi_zanshang_money)).getText().toString());
		assertEquals("累计收益：6.00元，可提现金额：2.00元", ((TextView) a.findViewById(R.id.myshouyi_tixian_totalmoney)).getText().toString());
	}

	/** A collection saved before the ids were encrypted: old aid, Oldflag "0". */
	private static void oldCollection(String oldAid) {
		// The collection is stored both as collected state and as a collection row, with flag 1
		// and typeid 1501.
		MyCollectionTB c = new MyCollectionTB();
		c.setAid(oldAid);
		c.setTypeid("1501");
		c.setTitle("旧收藏" + oldAid);
		c.setShowType("big");
		c.setFlag("1");
		c.setReadNum("10");
		NewStatesDB.getInstance().insertOrUpdateCollectioned(c);
		MyCollectionDB.getInstance().insertOrReplaceTxOne(c);
		// Raw SQL sets OLDFLAG to '0' so the row counts as old data that the collection screens
		// must migrate.
		AppContext.getDaoSession().getDatabase().execSQL("UPDATE MY_COLLECTION_TB SET OLDFLAG = '0' WHERE AID = ?", new Object[] { oldAid });
	}

	@Test
	public void oldCollectionsShowUnderTheirNewIdsAfterTheSwap() throws Exception {
		oldCollection("1019");
		MyCollectionActivity2 a = Robolectric.buildActivity(MyCollectionActivity2.class).setup().get();
		// Opening the screen migrates old rows, and the wait ends once getAllOldData finds none
		// left.
		assertTrue(waitFor(() -> MyCollectionDB.getInstance().getAllOldData() == null));
		ListView lv = (ListView) a.findViewById(R.id.lv_content);
		lv.getAdapter().getView(0, null, lv).performClick();
		// The migrated row opens with id A1019, which here is the old id 1019 with an A in front.
		assertEquals("A1019", shadowOf(a).getNextStartedActivity().getStringExtra("aid"));
		oldCollection("1020");
		MyCollectionActivity b = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		assertTrue(waitFor(() -> MyCollectionDB.getInstance().getAllOldData() == null));
		// The collected state moves from 1020 to A1020 and is not left under the old id.
		assertNull(NewStatesDB.getInstance().getState("1020"));
		assertEquals("1", NewStatesDB.getInstance().getState("A1020").getCollectioned());
		// Both migrated collections, 1019 and 1020, are listed.
		assertEquals(2, ((ListView) b.findViewById(R.id.lv_content)).getAdapter().getCount());
	}

	@Test
	public void aCollectedVideoShowsAsAVideoRowAndOpensTheVideo() throws Exception {
		MyCollectionTB c = new MyCollectionTB();
		c.setAid("A1006");
		c.setTitle("收藏的视频");
		// Unlike the old collections' flag 1, this row uses flag 2 and is expected to render as a
		// video row.
		c.setFlag("2");
		c.setReadNum("12");
		c.setNickname("萌宠");
		c.setTypeid("1601");
		NewStatesDB.getInstance().insertOrUpdateCollectioned(c);
		MyCollectionDB.getInstance().insertOrReplaceTxOne(c);
		MyCollectionActivity2 a = Robolectric.buildActivity(MyCollectionActivity2.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_content);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("收藏的视频", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		// The count label is built from readNum 12.
		assertEquals("播放12", ((TextView) row.findViewById(R.id.tv_pressCount)).getText().toString());
		row.performClick();
		assertEquals(VideoH5ContentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recommendedUsersAreFollowedAfterLogin() throws Exception {
		// other will be a recommended user to follow, and mine is the account that logs in through
		// the screens.
		String other = register(), mine = register();
		RecommendAttentionActivity out = Robolectric.buildActivity(RecommendAttentionActivity.class).setup().get();
		ListView l = users(out);
		row(l, 0).findViewById(R.id.lay_attention).performClick(); // logged out: the login screens open, with loginFlag 2
		// Each login screen is built from the intent captured from the previous one, since
		// Robolectric does not launch them itself.
		IntentForResult toLogin = shadowOf(out).getNextStartedActivityForResult();
		SettingLoginActivity s = Robolectric.buildActivity(SettingLoginActivity.class, toLogin.intent).setup().get();
		s.findViewById(R.id.go_login).performClick();
		IntentForResult toPassword = shadowOf(s).getNextStartedActivityForResult();
		LoginActivity p = Robolectric.buildActivity(LoginActivity.class, toPassword.intent).setup().get();
		((EditText) p.findViewById(R.id.editText_username)).setText(mine);
		((EditText) p.findViewById(R.id.editText_password)).setText("123456");
		p.findViewById(R.id.button_login).performClick();
		assertTrue(waitFor(() -> p.isFinishing()));
		// The password screen's result is handed to the login screen by hand, and the login screen
		// then finishes with RESULT_OK.
		shadowOf(s).receiveResult(toPassword.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		// Delivering RESULT_OK to the recommendation screen makes it work as the logged-in user.
		shadowOf(out).receiveResult(toLogin.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		LoginInfo me = LoginInfo.getInstance();
		// Fetching the other user's LoginInfo is only a way to learn its id; it replaces the
		// singleton, so the logged-in user is restored just after.
		LoginInfo them = new NetEngine().getLoginInfo(RuntimeEnvironment.getApplication(), other, "123456");
		LoginInfo.setInstance(me);
		ListView users = users(out);
		RecommendAttentionAdapter adapter = (RecommendAttentionAdapter) adapter(users);
		// The row is found by user id, because the list's order is the server's.
		final int at = rowOf(adapter, them.getUserId());
		View follow = adapter.getView(at, null, users).findViewById(R.id.lay_attention);
		follow.performClick();
		// The label changes only after the follow request returns, so it is polled.
		assertTrue(waitFor(() -> "已关注".equals(((TextView) adapter.getView(at, null, users).findViewById(R.id.tv_attention)).getText().toString())));
		// The server's recommendation list, read with this user's token, must mark the other user
		// as followed with type 1.
		assertTrue(http("/appsite_api/user/get_recommend_attention?id=1&token=" + me.getToken()).contains("\"userId\":\"" + them.getUserId() + "\",\"userFocusOnType\":\"1\""));
	}

	@Test
	public void aUserWhoFollowsMeIsFollowedBackAndThenUnfollowed() throws Exception {
		// them logs in first only to get a token; me logs in last, so its login is the one saved
		// when the screen opens.
		LoginInfo them = login(), me = login();
		// them follows me through the API before the screen loads.
		http("/appsite_api/user/set_focus?focusUserId=" + me.getUserId() + "&typeId=1&token=" + them.getToken());
		ListView users = users(Robolectric.buildActivity(RecommendAttentionActivity.class).setup().get());
		RecommendAttentionAdapter adapter = (RecommendAttentionAdapter) adapter(users);
		final int at = rowOf(adapter, them.getUserId());
		Callable<String> label = () -> ((TextView) adapter.getView(at, null, users).findViewById(R.id.tv_attention)).getText().toString();
		String recommended = "/appsite_api/user/get_recommend_attention?id=1&token=" + me.getToken();
		String row = "\"userId\":\"" + them.getUserId() + "\",\"userFocusOnType\":";
		// Being followed without following back, the row offers a plain follow.
		assertEquals("关注", label.call());
		adapter.getView(at, null, users).findViewById(R.id.lay_attention).performClick();
		// Following back makes the relationship mutual, with server type 3; unfollowing returns it
		// to type 2.
		assertTrue(waitFor(() -> "相互关注".equals(label.call())));
		assertTrue(http(recommended).contains(row + "\"3\""));
		adapter.getView(at, null, users).findViewById(R.id.lay_attention).performClick();
		assertTrue(waitFor(() -> "关注".equals(label.call())));
		assertTrue(http(recommended).contains(row + "\"2\""));
	}

	@Test
	public void afterTheLoginAFollowTapStartsTheFifthTitleStillHasItsPage() throws Exception {
		StringBuilder titles = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			// Builds five categories with ids 1 to 5, for example id 5 with the name ending in 5.
			titles.append(i > 1 ? "," : "").append("{\"id\":\"" + i + "\",\"name\":\"分类" + i + "\"}");
		}
		serve("{\"code\":0,\"msg\":\"成功\",\"obj\":[" + titles + "]}");
		RecommendAttentionActivity a = Robolectric.buildActivity(RecommendAttentionActivity.class).setup().get();
		row(users(a), 0).findViewById(R.id.lay_attention).performClick(); // logged out: the login screens open
		IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
		// While logged out, the follow tap asks for login with request code 2.
		assertEquals(2, toLogin.requestCode);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		PagerAdapter first = pager.getAdapter();
		// A RESULT_OK from login must rebuild the pager with a new adapter, which the next wait
		// detects.
		shadowOf(a).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> pager.getAdapter() != first));
		// Selecting index 4 and idling the looper lets the pager attach the fifth page's fragment.
		pager.setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		// instantiateItem returns the fragment for that position, which must belong to the fifth
		// title, id 5, and be attached.
		RecommendAttentionFragment fifth = (RecommendAttentionFragment) pager.getAdapter().instantiateItem(pager, 4);
		assertEquals("5", fifth.getmId());
		assertTrue(fifth.isAdded());
	}

	/** The adapter position of the user's row. */
	private static int rowOf(RecommendAttentionAdapter adapter, String userId) {
		// A linear scan from the first row; if the user is not listed, get throws once i passes
		// the end.
		int i = 0;
		while (!adapter.getmLstData().get(i).getUserId().equals(userId)) {
			i++;
		}
		return i;
	}

	/** The first tab's list of the recommended users, once they arrived. */
	private static ListView users(RecommendAttentionActivity a) throws Exception {
		// Waits for the first fragment's view, then for its list to hold at least one row.
		assertTrue(waitFor(() -> a.getSupportFragmentManager().getFragments() != null && a.getSupportFragmentManager().getFragments().get(0).getView() != null));
		ListView l = ((PullToRefreshListView) a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_listView)).getRefreshableView();
		assertTrue(waitFor(() -> adapter(l).getCount() > 0));
		return l;
	}
}
