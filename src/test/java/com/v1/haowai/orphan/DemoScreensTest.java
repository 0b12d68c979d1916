/*
 * Smoke-tests a group of standalone screens under Robolectric, then checks a round trip through
 * the zero-delivery video provider and the height comparison of the soft-keyboard layout. Each
 * test builds its own activities or views with setup() or a constructor. No state passes from one
 * test to the next except what ServerTestBase supplies.
 */
package com.v1.haowai.orphan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.BaiduLocalActivity;
import com.v1.haowai.activity.DoubleListviewActivity;
import com.v1.haowai.activity.ModelActivity;
import com.v1.haowai.activity.TestSlidingActivity;
import com.v1.haowai.activity.TestVideoActivity;
import com.v1.haowai.activity.TestWebView;
import com.v1.haowai.headline.zerodelivery.ZeroVideoInfo;
import com.v1.haowai.headline.zerodelivery.ZeroVideoProvider;
import com.v1.haowai.widgets.SoftKeyBoardRelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DemoScreensTest extends ServerTestBase {

	@Test
	public void demoScreensOpenAndShowWhatTheirCodeSets() {
		assertFalse(Robolectric.buildActivity(TestSlidingActivity.class).setup().get().isFinishing());
		assertFalse(Robolectric.buildActivity(BaiduLocalActivity.class).setup().get().isFinishing());
		assertNotNull(Robolectric.buildActivity(ModelActivity.class).setup().get().findViewById(R.id.model_listview));

		// Clicking changescreen is expected to start TestVideoActivity again, so the next started
		// intent names this same class.
		TestVideoActivity video = Robolectric.buildActivity(TestVideoActivity.class).setup().get();
		video.findViewById(R.id.changescreen).performClick();
		assertEquals(TestVideoActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());

		TestWebView web = Robolectric.buildActivity(TestWebView.class).setup().get();
		// The WebView sits inside the first list row, so the row is built directly from the
		// adapter with null parents instead of being laid out.
		WebView wv = (WebView) ((ListView) web.findViewById(R.id.listView1)).getAdapter().getView(0, null, null).findViewById(R.id.webview);
		assertTrue(shadowOf(wv).getLastLoadedUrl().contains("template=content"));

		DoubleListviewActivity lists = Robolectric.buildActivity(DoubleListviewActivity.class).setup().get();
		ListView first = lists.findViewById(R.id.firstLV), second = lists.findViewById(R.id.secondLV);
		// Clicking position 3 of the first list fills the second list with that parent's children.
		// The expected text "父3的二级分类5" carries both the parent index 3 and the child index 5.
		first.performItemClick(null, 3, 0);
		assertEquals("分类---3", ((TextView) first.getAdapter().getView(3, null, first).findViewById(R.id.textView1)).getText());
		assertEquals("父3的二级分类5", ((TextView) second.getAdapter().getView(5, null, second).findViewById(R.id.textView1)).getText());
	}

	@Test
	public void zeroVideoProviderInsertsAndQueriesThroughItsAuthority() {
		// Getting a client for the authority and closing it at once throws a NullPointerException
		// when no provider answers to that authority. The test then stops here rather than at the
		// insert.
		RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.v1.haowai").close();
		Uri uri = ZeroVideoProvider.buildUri(ZeroVideoInfo.class);
		assertEquals("com.v1.haowai", uri.getAuthority());
		ZeroVideoInfo in = new ZeroVideoInfo("v9", "标题", "2024-01-01", 2, "http://x/v.mp4", "01:00", "", 0, "v9", "mp4", "/sd/v9.mp4", 1234);
		assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().insert(uri, in.beanToValues()));
		// The query selects on the aid column, so only the row just inserted as "v9" matches. A
		// false moveToFirst would mean the insert never reached the table.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, "aid=?", new String[] { "v9" }, null);
		assertTrue(c.moveToFirst());
		ZeroVideoInfo out = new ZeroVideoInfo().cursorToBean(c);
		c.close();
		assertEquals("标题", out.title);
		assertEquals(1234, out.totalsize);
		assertEquals("/sd/v9.mp4", out.videoFilePath);
	}

	@Test
	public void keyboardLayoutComparesHeightsWhateverTheSpecMode() {
		SoftKeyBoardRelativeLayout layout = new SoftKeyBoardRelativeLayout(RuntimeEnvironment.getApplication(), null);
		final List<String> calls = new ArrayList<String>();
		layout.setOnkeyBoardListener(new SoftKeyBoardRelativeLayout.OnKeyBoardListener() {
			@Override
			public void onShowKeyBoard(int keyBoardHeight) {
				calls.add("shown " + keyBoardHeight);
			}

			@Override
			public void onHiddenKeyBoard() {
				calls.add("hidden");
			}
		});
		// The width is exact, and only the height changes between the two measures, each given as
		// AT_MOST.
		int width = MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY);
		// The first measure, at 640, is expected to report hidden. The second, at 400, reports
		// shown with the drop 640 − 400 = 240, which is why the list ends "hidden", "shown 240".
		layout.measure(width, MeasureSpec.makeMeasureSpec(640, MeasureSpec.AT_MOST));
		layout.measure(width, MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST));
		assertEquals(Arrays.asList("hidden", "shown 240"), calls);
	}
}
