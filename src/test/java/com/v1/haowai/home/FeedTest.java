/*
 * Exercises the home feeds: the recommended feed's pinned row, paging, database cache and detail
 * launch; a cache-first start with a held-back repeat request; offline fallbacks; and a channel
 * feed loaded on selection. Rows arrive from the test server asynchronously, so each test waits
 * through loaded.
 */
package com.v1.haowai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.v1.haowai.AppContext;
import com.v1.haowai.R;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewRecommendDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedTest extends HomeBase {

	/**
	 * Returns the page at the position once its adapter reports exactly rows rows; count gives -1
	 * while the page has no view, so the wait keeps polling.
	 */
	private static Fragment loaded(MainActivity main, int position, int rows) throws Exception {
		assertTrue(waitFor(() -> count(page(main, position)) == rows));
		return page(main, position);
	}

	@Test
	public void recommendFeedPinsPagesCachesAndOpensDetail() throws Exception {
		MainActivity main = start();
		// One pinned row plus the first page of ten articles.
		Fragment p = loaded(main, 0, 1 + 10);
		View pinned = row(p, 0);
		assertEquals("暴雨预警发布，市民出行注意安全", text(pinned, R.id.tv_title));
		assertEquals(View.VISIBLE, pinned.findViewById(R.id.tv_setup_top).getVisibility());
		assertEquals(View.GONE, row(p, 1).findViewById(R.id.tv_setup_top).getVisibility());
		// Only the ten articles go into the cache, not the pinned row.
		assertEquals(10, NewRecommendDB.getInstance().getAllData(0, 50).size());
		pull(p, false);
		// A pull up from the end adds the next eight older rows: 1 + 10 + 8.
		loaded(main, 0, 1 + 18);
		pull(p, false);
		assertTrue(waitFor(() -> "没有更多内容了".equals(ShadowToast.getTextOfLatestToast())));
		// The last, empty page adds nothing, so the cache stays at 18.
		assertEquals(18, NewRecommendDB.getInstance().getAllData(0, 50).size());

		row(p, 1).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewContentActivityQuery.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("adLink").endsWith("template=content&devid=" + com.v1.haowai.Constant.DEVID + "&version=1.0&pcode=01haowai&aid=A1021&collected=0"));
	}

	@Test
	public void cacheFirstThrottledThenNewerAboveLastReadBar() throws Exception {
		loaded(start(), 0, 11);
		NewRecommendDB.getInstance().deleteParts(1020); // the cache of an earlier start, before A1020 and A1021
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment p = loaded(again, 0, 1 + 8);
		assertEquals("没有更多内容了", tip(p)); // the same request within 5 s is not sent
		assertEquals("智能手表也能测血氧了", text(row(p, 1), R.id.tv_title));

		// Clearing urlRequest lets the pull below reach the server instead of being held back like
		// the first request.
		AppContext.urlRequest.clear();
		pull(p, true);
		loaded(again, 0, 1 + 10);
		assertEquals("已为您更新了2条内容", tip(p));
		assertEquals(View.GONE, row(p, 2).findViewById(R.id.lv_readLocal).getVisibility());
		// The two new rows sit at 1 and 2, pushing the row that was first, index 1, down to 3,
		// where the last-read bar marks it.
		View lastRead = row(p, 3);
		assertEquals("智能手表也能测血氧了", text(lastRead, R.id.tv_title));
		assertEquals(View.VISIBLE, lastRead.findViewById(R.id.lv_readLocal).getVisibility());
	}

	@Test
	public void offlineShowsCacheOrNoNetworkView() throws Exception {
		loaded(start(), 0, 11);
		offline();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment p = loaded(main, 0, 11);
		assertEquals("当前无网络连接！", ShadowToast.getTextOfLatestToast());
		// A pull down while offline ends with the network tip rather than new rows.
		pull(p, true);
		assertEquals("网络不给力", tip(p));

		NewRecommendDB.getInstance().deleteAll();
		AppContext.savePreference("typeid_0", "0");
		MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment e = loaded(empty, 0, 1); // the pinned item kept from the last load
		// With the cache emptied the restart has only the pinned row to show, and the no-network
		// view appears over the page.
		assertEquals(View.VISIBLE, e.getView().findViewById(R.id.noNetworkly).getVisibility());
	}

	@Test
	public void channelFeedLoadsWhenSelectedAndEndsOnEmptyPage() throws Exception {
		MainActivity main = start();
		loaded(main, 0, 11);
		View strip = main.findViewById(R.id.mRadioGroup_content);
		((android.view.ViewGroup) strip).getChildAt(1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		// The channel page lists the pinned row followed by its two articles.
		Fragment p = loaded(main, 1, 1 + 2);
		assertEquals("暴雨预警发布，市民出行注意安全|社区志愿者为独居老人送餐|地铁新线开通首日客流平稳|",
				text(row(p, 0), R.id.tv_title) + "|" + text(row(p, 1), R.id.tv_title) + "|" + text(row(p, 2), R.id.tv_title) + "|");
		// The channel cache holds only its own two articles, under 1501.
		assertEquals(2, NewMasterDB.getInstance().getAllData("1501", "0", 50).size());
		pull(p, false);
		assertTrue(waitFor(() -> "没有更多内容了".equals(ShadowToast.getTextOfLatestToast())));

		row(p, 2).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewContentActivityQuery.class.getName(), detail.getComponent().getClassName());
		// Row 2 is the channel's second article; its aid and the channel id travel as extras.
		assertEquals("A1001", detail.getStringExtra("aid"));
		assertEquals("1501", detail.getStringExtra("prefer"));
	}
}
