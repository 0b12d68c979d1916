/*
 * Saves a channel list that adds a video channel with typeid 1520, opens the home tab and picks
 * that channel at strip index 6. It then plays the first row inline and opens its detail. The
 * player statics are cleared before the test so the cache wait depends on this run only.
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
import com.v1.haowai.activity.WebViewVideoActivity3;
import com.v1.haowai.fragment.ContentVideoFragmentSouYeTuijianVideoCom;

import org.junit.Test;

public class HomeVideoChannelTest extends TabTestBase {

	@Test
	public void homeVideoChannelListsPlaysAndOpensDetail() throws Exception {
		// "chennels2" holds the user's channel JSON, with a userLst and an otherLst; it is written
		// before MainActivity is built.
		AppContext.savePreference("chennels2", "{\"userLst\":[{\"typeid\":\"0\",\"category_name\":\"推荐\"},{\"typeid\":\"1520\",\"category_name\":\"视频\",\"flag\":\"2\",\"type\":\"0\",\"is_area\":\"0\"}],\"otherLst\":[]}");
		final View home = openTab(0);
		final LinearLayout strip = (LinearLayout) home.findViewById(R.id.mRadioGroup_content);
		assertTrue(until(() -> strip.getChildCount() == 7));
		View videoTab = strip.getChildAt(6);
		assertEquals("视频", ((TextView) videoTab.findViewById(R.id.textView1)).getText().toString());
		videoTab.performClick();
		// The condition is always true, so this makes one 200 ms step of the clock and lets the
		// channel switch settle.
		until(() -> true);
		View page = null;
		// The home fragment is tagged "0", and its child fragments hold the channel pages; the
		// video page is picked by its type.
		for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("0").getChildFragmentManager().getFragments()) {
			if (f instanceof ContentVideoFragmentSouYeTuijianVideoCom) {
				page = f.getView();
			}
		}
		final ListView lv = list(page);
		assertTrue(until(() -> adapter(lv).getCount() == 4));
		View row = adapter(lv).getView(0, null, lv);
		final TextView countA1016 = (TextView) row.findViewById(R.id.tv_videoCount);
		final String beforeA1016 = countA1016.getText().toString();
		row.findViewById(R.id.iv_url).performClick();
		assertTrue(waitFor(() -> Constant.cacheUrl.get("A1016") != null)); // the clock stays: a later relayout rebinds the row and stops it
		// tv_videoCount must change from its bound text once playback runs.
		assertTrue(waitFor(() -> !beforeA1016.equals(countA1016.getText().toString())));
		assertEquals(View.VISIBLE, row.findViewById(R.id.videoPlayLayout).getVisibility());
		// detailLay starts the video detail screen for the row's aid.
		row.findViewById(R.id.detailLay).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewVideoActivity3.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("adLink").contains("aid=A1016"));
	}
}
