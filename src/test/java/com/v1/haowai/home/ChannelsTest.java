/*
 * Drives the home screen's channel strip through three network cases: a server answer merged with
 * channels saved under chennels2, no connection, and a refused answer. Each test seeds or leaves
 * empty that preference before starting MainActivity, then polls the strip's tab labels, joined by
 * strip, until they match.
 */
package com.v1.haowai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.v1.haowai.AppContext;
import com.v1.haowai.R;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.fragment.ContentCityNoVideoFragment;
import com.v1.haowai.fragment.ContentDingZhiVideoComFragment;
import com.v1.haowai.fragment.ContentMasterNoVideoFragment;
import com.v1.haowai.fragment.ContentRecommendVideoComFragment;
import com.v1.haowai.fragment.ContentVideoFragmentSouYeTuijianVideoCom;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChannelsTest extends HomeBase {

	/**
	 * Saved channel list in the shape stored under chennels2: three chosen channels in userLst and
	 * one left in otherLst.
	 */
	private static final String SAVED = "{\"userLst\":[{\"typeid\":\"0\",\"category_name\":\"推荐\"},{\"typeid\":\"1520\",\"category_name\":\"视频\",\"flag\":\"2\"},"
			+ "{\"typeid\":\"1503\",\"category_name\":\"科技\",\"flag\":\"1\"}],\"otherLst\":[{\"typeid\":\"1502\",\"category_name\":\"娱乐\"}]}";

	private static String strip(MainActivity main) {
		return texts(main.findViewById(R.id.mRadioGroup_content), R.id.textView1);
	}

	@Test
	public void serverChannelsMergeWithSavedOrderAndGetTheirPages() throws Exception {
		AppContext.savePreference("chennels2", SAVED);
		MainActivity main = start();
		// The server's channels come in between the saved ones, which keep their order: 推荐, 视频 and
		// 科技 still run in that sequence.
		assertTrue(waitFor(() -> strip(main).equals("推荐|社会|视频|定制|北京|科技|")));
		Class<?>[] pages = { ContentRecommendVideoComFragment.class, ContentMasterNoVideoFragment.class, ContentVideoFragmentSouYeTuijianVideoCom.class,
				ContentDingZhiVideoComFragment.class, ContentCityNoVideoFragment.class, ContentMasterNoVideoFragment.class };
		for (int i = 0; i < pages.length; i++) {
			// Each tab's page class is checked by position, so the fifth tab, 北京, gets the city
			// page.
			assertEquals(pages[i], page(main, i).getClass());
		}
		String saved = AppContext.getPreference("chennels2");
		// Channels not chosen are written back into otherLst, with 财经 from the server coming after
		// the saved 娱乐.
		assertTrue(saved, saved.matches(".*otherLst.*娱乐.*财经.*"));
		assertEquals("北京", com.v1.haowai.Constant.CurCityName);
	}

	@Test
	public void offlineUsesSavedChannelsElseRetryView() throws Exception {
		offline();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View retry = main.findViewById(R.id.noNetworkly);
		// Nothing saved and nothing reachable leaves only the retry view and an empty strip.
		assertTrue(waitFor(() -> retry.getVisibility() == View.VISIBLE));
		assertEquals("", strip(main));
		retry.performClick();
		// A retry while still offline keeps the retry view up.
		assertEquals(View.VISIBLE, retry.getVisibility());

		AppContext.savePreference("chennels2", SAVED);
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Offline, the saved list alone fills the strip, in its saved order.
		assertTrue(waitFor(() -> strip(again).equals("推荐|视频|科技|")));
	}

	@Test
	public void answerNotOkUsesSavedChannels() throws Exception {
		refuse("系统繁忙");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Under refuse the failed answer also brings up the retry view, before any list is saved.
		assertTrue(waitFor(() -> main.findViewById(R.id.noNetworkly).getVisibility() == View.VISIBLE));
		AppContext.savePreference("chennels2", SAVED);
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(waitFor(() -> strip(again).equals("推荐|视频|科技|")));
	}
}
