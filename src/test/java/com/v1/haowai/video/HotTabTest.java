/*
 * Opens tab 2 and checks its list against the test server. Checks cover the first row, inline play
 * of a video row whose count goes into HotPointDB, the full-screen switch and article detail. The
 * list is then pulled up past the last page. A second test checks the offline overlay and its
 * reload on tap.
 */
package com.v1.haowai.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.VideoComFullActivity;
import com.v1.haowai.db.dao.HotPointTB;
import com.v1.haowai.db.service.HotPointDB;
import com.v1.haowai.activity.WebViewContentActivityQuery;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HotTabTest extends TabTestBase {

	@Test
	public void hotListPlaysInlineOpensDetailAndPages() throws Exception {
		View tab = openTab(2);
		final ListView lv = list(tab);
		assertTrue(until(() -> adapter(lv).getCount() == 6));
		View top = adapter(lv).getView(0, null, lv);
		assertEquals("暴雨预警发布，市民出行注意安全", ((TextView) top.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, top.findViewById(R.id.tv_setup_top).getVisibility());

		View video = adapter(lv).getView(2, null, lv);
		video.findViewById(R.id.iv_url).performClick();
		assertTrue(until(() -> Constant.cacheUrl.get("A1006") != null));
		// The cached URL points at the test server, so it is built from server.baseUrl().
		assertEquals(server.baseUrl() + "/video/v1006.mp4", Constant.cacheUrl.get("A1006").getVideourls());
		assertEquals(View.VISIBLE, video.findViewById(R.id.videoPlayLayout).getVisibility());
		// Playing stores the item in HotPointDB; the row's tv_pressCount must show that record's
		// readNum after "播放".
		assertTrue(until(() -> HotPointDB.getInstance().getAllData(0, 10) != null));
		HotPointTB counted = HotPointDB.getInstance().getAllData(0, 10).get(0);
		assertEquals("A1006", counted.getAid());
		assertEquals("播放" + counted.getReadNum(), ((TextView) video.findViewById(R.id.tv_pressCount)).getText().toString());
		// video_reverse_ly starts VideoComFullActivity.
		video.findViewById(R.id.video_reverse_ly).performClick();
		assertEquals(VideoComFullActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		adapter(lv).getView(1, null, lv).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewContentActivityQuery.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("adLink").contains("aid=A1010"));

		pullUp(tab);
		assertTrue(until(() -> "没有更多内容了".equals(ShadowToast.getTextOfLatestToast())));
		// The empty next page only raises the no-more toast; the list stays at 6 rows.
		assertEquals(6, adapter(lv).getCount());
	}

	@Test
	public void offlineShowsOverlayAndTapReloads() throws Exception {
		network(false);
		View tab = openTab(2);
		// The overlay is found by position as the second child of the view pager's parent.
		View overlay = ((ViewGroup) tab.findViewById(R.id.mViewPager).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// A tap while still offline leaves the overlay shown; only after network(true) does a tap
		// hide it and load the 6 rows.
		overlay.performClick();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		network(true);
		overlay.performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		final ListView lv = list(tab);
		assertTrue(until(() -> adapter(lv).getCount() == 6));
	}
}
