/*
 * Drives SearchResultActivity as opened from MainActivity's search icon. One test checks paged
 * results and the "search" preference, which keeps the last query sent. The other checks what
 * happens to empty, repeated, unknown and offline input.
 */
package com.v1.haowai.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.SearchResultActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.util.SharedPreUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class SearchTest extends ServerTestBase {

	@Before
	public void freshPrefs() {
		// SharedPreUtil keeps its instance in the static mInstant; clearing it gives each test a
		// new instance.
		ReflectionHelpers.setStaticField(SharedPreUtil.class, "mInstant", null);
	}

	private ActivityController<SearchResultActivity> open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.searchimg).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), i.getComponent().getClassName());
		// The screen is built from the intent the icon click started, so it gets the same extras.
		return Robolectric.buildActivity(SearchResultActivity.class, i).setup();
	}

	private static void search(SearchResultActivity a, String q) {
		((EditText) a.findViewById(R.id.et_search)).setText(q);
		a.findViewById(R.id.tv_saosuo).performClick();
	}

	private static ListView list(SearchResultActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_serachview)).getRefreshableView();
	}

	/**
	 * Moves the main-looper clock by ms so delayed posts run.
	 */
	private static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void keywordGivesAccountsAndArticlesPageByPage() throws Exception {
		ActivityController<SearchResultActivity> c = open();
		SearchResultActivity a = c.get();
		search(a, "科技");
		ListView lv = list(a);
		// Page one must reach 6 rows: the first data row is an account with tv_name, and the next
		// is an article with tv_title.
		assertTrue(waitFor(() -> lv.getAdapter() != null && adapter(lv).getCount() == 6));
		later(100);
		assertEquals("科技前沿", ((TextView) child(lv, lv.getHeaderViewsCount()).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("家用机器人走进更多家庭", ((TextView) child(lv, lv.getHeaderViewsCount() + 1).findViewById(R.id.tv_title)).getText().toString());
		// The keyword that was sent is kept under "search".
		assertEquals("科技", SharedPreUtil.getInstant(a).getPreference("search"));
		child(lv, lv.getHeaderViewsCount()).performClick();
		Intent acc = shadowOf(a).getNextStartedActivity();
		assertEquals(H5ContentActivity.class.getName(), acc.getComponent().getClassName());
		assertTrue(acc.getStringExtra("adLink").contains("template=userCenter&weixin=kejiqianyan"));
		child(lv, lv.getHeaderViewsCount() + 1).performClick();
		Intent art = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewContentActivityQuery.class.getName(), art.getComponent().getClassName());
		assertTrue(art.getStringExtra("adLink").contains("template=content&") && art.getStringExtra("adLink").contains("aid=A1021"));
		// scrolling to the footer asks for page 2, which is empty: the footer goes and a tip shows
		lv.setSelection(5);
		later(600);
		assertTrue(waitFor(() -> adapter(lv).getCount() == 5));
		later(1100);
		assertEquals("没有更多内容了", ((TextView) a.findViewById(R.id.tv_tip)).getText().toString());
		c.destroy();
		// Destroying the screen resets the kept query to empty.
		assertEquals("", SharedPreUtil.getInstant(a).getPreference("search"));
	}

	@Test
	public void emptyRepeatedUnknownAndOfflineSearches() throws Exception {
		ActivityController<SearchResultActivity> c = open();
		SearchResultActivity a = c.get();
		ListView lv = list(a);
		// with no kept query an empty keyword equals it and is dropped without a word
		SharedPreUtil.getInstant(a).savePreference("search", "");
		search(a, "   ");
		assertNull(ShadowToast.getTextOfLatestToast());
		search(a, "没有这个词");
		// An unknown word shows the iv_search_bg placeholder and hides the list, but the word is
		// still kept.
		assertTrue(waitFor(() -> a.findViewById(R.id.iv_search_bg).getVisibility() == View.VISIBLE
				&& "没有这个词".equals(SharedPreUtil.getInstant(a).getPreference("search"))));
		assertEquals(View.GONE, lv.getVisibility());
		// the kept query is not sent again
		search(a, "没有这个词");
		// The loading view stays hidden because no request is sent for a repeated query.
		assertEquals(View.GONE, a.findViewById(R.id.iv_pai_loading).getVisibility());
		// An empty keyword that differs from the kept one raises the empty-content toast, and no
		// adapter is set.
		search(a, "");
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(lv.getAdapter());
		// With no active network, the search gives the network toast and loading never shows.
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		search(a, "科技");
		assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.iv_pai_loading).getVisibility());
		c.destroy();
	}
}
