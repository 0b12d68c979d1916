/*
 * Exercises the video tab of the main screen: the channel strip loaded from the server, the
 * featured and category feeds, the VR channel, and the cached fallback when the channel request
 * fails. It relies on TabTestBase for opening tabs, reaching lists and adapters, pulling and
 * waiting. Pages are found through page(), which taps a strip entry and picks the child fragment
 * by its typeid argument.
 */
package com.v1.haowai.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.VRContentActivity;
import com.v1.haowai.activity.VRFullVideoPlayerActivity;
import com.v1.haowai.activity.VideoComFullActivity;
import com.v1.haowai.activity.WebViewVideoActivity3;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VideoTabTest extends TabTestBase {

	/** Taps the channel at index in the strip and returns its page's view. */
	View page(int index, final String typeid) throws Exception {
		final Fragment tab = main.getSupportFragmentManager().findFragmentByTag("1");
		((LinearLayout) tab.getView().findViewById(R.id.mRadioGroup_content)).getChildAt(index).performClick();
		until(() -> true);
		// Pages are matched by their "typeid" argument rather than by position, because the child
		// fragment list need not follow strip order; null entries are skipped, and null is
		// returned when no page carries the typeid.
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (f != null && typeid.equals(f.getArguments().getString("typeid"))) {
				return f.getView();
			}
		}
		return null;
	}

	@Test
	public void channelsAndJingxuanFeedPlayFullScreenAndDetail() throws Exception {
		View tab = openTab(1);
		final LinearLayout strip = (LinearLayout) tab.findViewById(R.id.mRadioGroup_content);
		// Four channels are expected, with 精选 first and VR last, and the fetched list is also kept
		// in the "videoChannels" preference, where typeid 1959 is the VR page opened in the next
		// test.
		assertTrue(until(() -> strip.getChildCount() == 4));
		assertEquals("精选", ((TextView) strip.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		assertEquals("VR", ((TextView) strip.getChildAt(3).findViewById(R.id.textView1)).getText().toString());
		assertTrue(AppContext.getPreference("videoChannels").contains("\"1959\""));
	
		View jx = page(0, "videotuijian");
		final ListView lv = list(jx);
		assertTrue(until(() -> adapter(lv).getCount() == 4));
		View row = adapter(lv).getView(3, null, lv);
		assertEquals("萌宠学人走路，网友笑翻", ((TextView) row.findViewById(R.id.pictitleTxt)).getText().toString());
		final TextView countA1006 = (TextView) row.findViewById(R.id.tv_videoCount);
		final String beforeA1006 = countA1006.getText().toString();
		row.findViewById(R.id.iv_url).performClick();
		assertTrue(waitFor(() -> Constant.cacheUrl.get("A1006") != null)); // the clock stays: a later relayout rebinds the row and stops it
		// Playing inline must change the row's count label, which shows the play reached the row's
		// own player and not only the URL lookup.
		assertTrue(waitFor(() -> !beforeA1006.equals(countA1006.getText().toString())));
		assertEquals(server.baseUrl() + "/video/v1006.mp4", Constant.cacheUrl.get("A1006").getVideourls());
		assertEquals(View.VISIBLE, row.findViewById(R.id.videoPlayLayout).getVisibility());
		row.findViewById(R.id.video_reverse_ly).performClick();
		assertEquals(VideoComFullActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		row.findViewById(R.id.detailLay).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewVideoActivity3.class.getName(), detail.getComponent().getClassName());
		// The detail link is the server's contentVideo template for the row's aid.
		assertTrue(detail.getStringExtra("adLink").contains("template=contentVideo") && detail.getStringExtra("adLink").contains("aid=A1006"));
		// The featured feed has only these four items, so pulling for more must answer with the
		// no-more-content toast.
		pullUp(jx);
		assertTrue(until(() -> "没有更多内容了".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void subChannelAndVrChannel() throws Exception {
		openTab(1);
		// The channel preference being filled shows the strip has been built from it, so tapping
		// index 1 below hits a real entry.
		assertTrue(until(() -> AppContext.getPreference("videoChannels").length() > 0));
		final ListView lv = list(page(1, "1523"));
		assertTrue(until(() -> adapter(lv).getCount() == 2));
		View row = adapter(lv).getView(0, null, lv);
		assertEquals("街头魔术师神操作", ((TextView) row.findViewById(R.id.pictitleTxt)).getText().toString());
		final TextView countA1013 = (TextView) row.findViewById(R.id.tv_videoCount);
		final String beforeA1013 = countA1013.getText().toString();
		row.findViewById(R.id.iv_url).performClick();
		assertTrue(waitFor(() -> Constant.cacheUrl.get("A1013") != null));
		assertTrue(waitFor(() -> !beforeA1013.equals(countA1013.getText().toString())));
		row.findViewById(R.id.detailLay).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("adLink").contains("aid=A1013"));

		final ListView vr = list(page(3, "1959"));
		assertTrue(until(() -> adapter(vr).getCount() == 2));
		View vrRow = adapter(vr).getView(0, null, vr);
		// Unlike the rows above, which play inline, a VR row starts the full-screen VR player and
		// passes the video URL in "videourl".
		vrRow.findViewById(R.id.iv_url).performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VRFullVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/video/v1018.mp4", play.getStringExtra("videourl"));
		vrRow.findViewById(R.id.detailLay).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(VRContentActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("adLink").contains("aid=A1018"));
	}

	@Test
	public void channelFailureFallsBackToCacheElseRetryView() throws Exception {
		// Points the app at an address where the channel request fails; the finally block restores
		// the test server so later tests are not left without it.
		System.setProperty("haowai.server", "http://127.0.0.1:1");
		try {
			View tab = openTab(1);
			View retry = tab.findViewById(R.id.noNetworkly);
			assertTrue(until(() -> retry.getVisibility() == View.VISIBLE));
			// A cached channel list with one category is saved before reopening the tab, so the
			// second attempt has something to fall back on.
			AppContext.savePreference("videoChannels", "{\"result\":{\"code\":1},\"category_list\":[{\"typeid\":\"1523\",\"category_name\":\"搞笑\",\"is_area\":\"0\"}]}");
			tab = openTab(1);
			final LinearLayout strip = (LinearLayout) tab.findViewById(R.id.mRadioGroup_content);
			// The cache holds one category yet the strip shows two entries, with 搞笑 second, so the
			// first entry does not come from the cache.
			assertTrue(until(() -> strip.getChildCount() == 2));
			assertEquals("搞笑", ((TextView) strip.getChildAt(1).findViewById(R.id.textView1)).getText().toString());
		} finally {
			System.setProperty("haowai.server", server.baseUrl());
		}
	}
}
