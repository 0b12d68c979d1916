/*
 * Exercises the older channel-tab main screen: its channel pages filling from the server, the left
 * menu's entries, and adding a channel through ChannelManagerActivity after logging in. open
 * builds the activity and calls later so pending requests get their answers. The login test chains
 * screens by passing each captured started intent to the next buildActivity. It also returns the
 * channel manager's result to the main screen through over and back.
 */
package com.v1.haowai.oldhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.R;
import com.v1.haowai.activity.ChannelManagerActivity;
import com.v1.haowai.activity.LoginActivity;
import com.v1.haowai.activity.MainPageActivity;
import com.v1.haowai.activity.MyCollectionActivity2;
import com.v1.haowai.activity.PaiHBH5ContentActivity;
import com.v1.haowai.activity.SettingLoginActivity;
import com.v1.haowai.fragment.ContentCityFragment;
import com.v1.haowai.fragment.ContentFragment2N3;
import com.v1.haowai.fragment.ContentFragment3N2;
import com.v1.haowai.fragment.ContentVideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainPageActivityTest extends OldHomeTestBase {

	private static int rows(Fragment f) {
		ListView l = ((PullToRefreshListView) f.getView().findViewById(R.id.ptrLv)).getRefreshableView();
		// ListView.getCount includes header and footer views, so they are subtracted to count only
		// the list's items; a list holding just its pull header counts 0.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static MainPageActivity open() throws Exception {
		MainPageActivity a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		later();
		return a;
	}

	@Test
	public void channelPagesShowTheirLists() throws Exception {
		MainPageActivity a = open();
		assertEquals(6, ((ViewGroup) a.findViewById(R.id.mRadioGroup_content)).getChildCount()); // the user channels
		ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPager);
		FragmentStatePagerAdapter pages = (android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter();
		// Page 0 loads during setup, so it is the only page checked before swiping.
		assertTrue(pages.getItem(0) instanceof ContentFragment3N2 && rows(pages.getItem(0)) > 0);
		for (int i = 1; i <= 4; i++) { // page by page, as a finger swipes; a page loads 1 s after it is shown
			pager.setCurrentItem(i);
			// 1100 ms of looper time passes the page's 1 s load delay, and later then lets the
			// request's answer arrive.
			shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(1100));
			later();
			if (i == 1) {
				assertTrue(pages.getItem(1) instanceof ContentFragment2N3);
				assertEquals(3, rows(pages.getItem(1))); // 娱乐
			}
		}
		Fragment city = pages.getItem(4);
		assertTrue(city instanceof ContentCityFragment);
		// The city page keeps its list in a child fragment, found through the city fragment's own
		// fragment manager.
		assertEquals(2, rows(city.getChildFragmentManager().findFragmentById(R.id.city_page_content))); // 北京
	}

	@Test
	public void leftMenuOpensRankingsAndCollectionAndChecksTheVersion() throws Exception {
		MainPageActivity a = open();
		a.findViewById(R.id.menu_peihangbang).performClick();
		Intent rank = shadowOf(a).getNextStartedActivity();
		assertEquals(PaiHBH5ContentActivity.class.getName(), rank.getComponent().getClassName());
		assertTrue(rank.getStringExtra("adLink").endsWith("page=sort_list&cateid=1501")); // the first channel
		PaiHBH5ContentActivity p = Robolectric.buildActivity(PaiHBH5ContentActivity.class, rank).setup().get();
		// The web view must load exactly the link the menu put in the intent.
		assertEquals(rank.getStringExtra("adLink"), shadowOf((WebView) p.findViewById(R.id.webview)).getLastLoadedUrl());
		// The regex strips the scheme and host, leaving the path and query. For example, a link
		// ending in page=sort_list&cateid=1501 keeps that query, which http then fetches from the
		// test server directly.
		assertTrue(http(rank.getStringExtra("adLink").replaceFirst("^\\w+://[^/]+", "")).contains("<li>")); // the channel's articles
		a.findViewById(R.id.menu_collection).performClick();
		assertEquals(MyCollectionActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.menu_version).performClick();
		assertTrue(waitFor(() -> "当前是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		// With no active network, the next menu click toasts the offline message instead of
		// starting a screen.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a.findViewById(R.id.menu_peihangbang).performClick();
		assertEquals("网络不可用！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void afterTheOlderLoginTheVideoChannelAddedAndOpenedInTheChannelManagerListsItsVideos() throws Exception {
		SettingLoginActivity s = Robolectric.buildActivity(SettingLoginActivity.class).setup().get();
		s.findViewById(R.id.go_login).performClick();
		// The login screen is built from the intent the settings screen started, and register
		// supplies a newly created user name.
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		((EditText) l.findViewById(R.id.editText_username)).setText(register());
		((EditText) l.findViewById(R.id.editText_password)).setText("123456");
		l.findViewById(R.id.button_login).performClick();
		// Login answers asynchronously. The screen finishes on success, and its next started
		// intent opens the main page.
		assertTrue(waitFor(() -> l.isFinishing()));
		MainPageActivity a = Robolectric.buildActivity(MainPageActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
		later();
		a.findViewById(R.id.button_more_columns).performClick();
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		ActivityController<ChannelManagerActivity> c = over(a, req, ChannelManagerActivity.class);
		ChannelManagerActivity cm = c.get();
		GridView other = cm.findViewById(R.id.otherGridView);
		other.performItemClick(other.getChildAt(1), 1, 1); // 视频 joins, after 财经
		// Advancing the main looper by one second lets delayed work from the click run before the
		// user grid is read.
		shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(1000));
		GridView mine = cm.findViewById(R.id.userGridView);
		// The newly joined channel is the last item of the user grid, so its index is the count
		// minus one.
		int last = mine.getCount() - 1;
		mine.performItemClick(mine.getChildAt(last), last, last); // and is opened
		back(a, req, c); // the tab is chosen after 0.5 s, its page loads 0.5 s later
		later();
		// Seven channel tabs means the six from before plus the one added, and the pager sits on
		// index 6, the new last page.
		assertEquals(7, ((ViewGroup) a.findViewById(R.id.mRadioGroup_content)).getChildCount());
		ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPager);
		assertEquals(6, pager.getCurrentItem());
		Fragment video = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(6);
		assertTrue(video instanceof ContentVideoFragment);
		ListView list = ((PullToRefreshListView) video.getView().findViewById(R.id.ptrLv)).getRefreshableView();
		assertEquals(1, rows(video));
		assertEquals("篮球联赛半决赛精彩集锦", ((TextView) adapter(list).getView(0, null, list).findViewById(R.id.pictitleTxt)).getText().toString());
	}
}
