package com.v1.haowai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.VideoComFullActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.activity.WebViewVideoActivity3;
import com.v1.haowai.db.service.NewRecommendDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Inline video in the recommended feed, whose rows 4 (A1016) and 7 (A1013) are videos and row 1 an article; a phone-sized screen. */
@Config(qualifiers = "w411dp-h891dp")
public class InlineVideoTest extends HomeBase {

	private static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The list's child at the adapter's position (the list's position after its header), scrolled up to the top as a finger would. */
	private static View at(Fragment p, int position) {
		ListView l = list(p);
		position += l.getHeaderViewsCount();
		for (int d; (d = Integer.signum(position - l.getFirstVisiblePosition())) != 0 && l.canScrollList(d);) {
			l.scrollListBy(50 * d);
		}
		later(100);
		return child(l, position);
	}

	/** The one player's media player (null when none is open). */
	private static MediaPlayer player() {
		return Constant.PublicVideoCom == null ? null : ReflectionHelpers.getField(Constant.PublicVideoCom, "mMediaPlayer");
	}

	private static DataSource video(String v) {
		return DataSource.toDataSource(server.baseUrl() + "/video/" + v + ".mp4");
	}

	/** The feed, as soon as its rows have come. */
	private static Fragment loaded() throws Exception {
		ShadowMediaPlayer.addMediaInfo(video("v1016"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(video("v1013"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger, not keys, drives the list
		MainActivity main = start();
		assertTrue(waitFor(() -> count(page(main, 0)) == 11));
		return page(main, 0);
	}

	private static Fragment feed() throws Exception {
		Fragment p = loaded();
		later(1100); // the page shows its list a second after it is made
		return p;
	}

	@Test
	public void theTipOfTheLoadLiesOverTheListAndLeavesThePlayingRowPlaying() throws Exception {
		Fragment p = loaded();
		at(p, 4).findViewById(R.id.iv_url).performClick();
		assertTrue(waitFor(() -> player() != null && Constant.PublicVideoCom.isPlaying()));
		MediaPlayer mp = player();
		later(3000); // the tip comes a second after the load and goes a second later
		assertSame(mp, player());
		assertTrue(Constant.PublicVideoCom.isPlaying());
	}

	@Test
	public void playsOneAtATimeCountsGoesFullScreenAndStopsOffScreen() throws Exception {
		Fragment p = feed();
		MainActivity main = (MainActivity) p.getActivity();
		View b = at(p, 7);
		String plays = "" + (Integer.parseInt(text(b, R.id.tv_pressCount).substring(2)) + 1); // other tests may have played it
		b.findViewById(R.id.iv_url).performClick();
		assertTrue(waitFor(() -> Constant.PublicVideoCom.isPlaying()));
		assertEquals(video("v1013"), shadowOf(player()).getDataSource());
		assertTrue(waitFor(() -> ("播放" + plays).equals(text(b, R.id.tv_pressCount))));
		assertEquals(plays, NewRecommendDB.getInstance().getAllData(0, 50).stream().filter(e -> e.getAid().equals("A1013")).findFirst().get().getReadNum());

		View a = at(p, 4);
		a.findViewById(R.id.iv_url).performClick();
		assertTrue(waitFor(() -> player() != null && video("v1016").equals(shadowOf(player()).getDataSource()) && Constant.PublicVideoCom.isPlaying()));
		assertEquals("[A1016]", Constant.cacheUrl.keySet().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.videoPlayLayout).getVisibility());
		assertEquals(View.GONE, b.findViewById(R.id.videoPlayLayout).getVisibility());

		later(3000);
		int pos = Constant.PublicVideoHelper.getCurrentPosition();
		assertTrue(pos >= 3000);
		a.findViewById(R.id.video_reverse_ly).performClick();
		IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(VideoComFullActivity.class.getName(), r.intent.getComponent().getClassName());
		VideoComFullActivity full = Robolectric.buildActivity(VideoComFullActivity.class, r.intent).setup().get();
		assertTrue(Constant.PublicVideoCom.isPlaying());
		later(1000);
		full.onBackPressed();
		assertTrue(full.isFinishing());
		shadowOf(main).receiveResult(r.intent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
		assertTrue(Constant.PublicVideoCom.isPlaying());
		assertTrue(Constant.PublicVideoHelper.getCurrentPosition() >= pos); // the shadow player rewinds a start() while started to its last pause
		assertEquals(View.VISIBLE, a.findViewById(R.id.videoPlayLayout).getVisibility());

		list(p).smoothScrollToPosition(10);
		later(3000);
		assertNull(player());
	}

	@Test
	public void afterAnArticleTheReaderGoesOnWithTheVideoOfARowAtTheFootOfTheScreen() throws Exception {
		Fragment p = feed();
		MainActivity main = (MainActivity) p.getActivity();
		at(p, 1).performClick();
		IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<WebViewContentActivityQuery> article = over(main, r, WebViewContentActivityQuery.class);
		article.get().findViewById(R.id.iv_back).performClick();
		back(main, r, article);

		// row 7 comes up from below as the list's last row on the screen, and plays
		ListView l = list(p);
		int row = 7 + l.getHeaderViewsCount();
		while (l.getLastVisiblePosition() < row) {
			l.scrollListBy(50);
		}
		later(100);
		View b = child(l, row);
		b.findViewById(R.id.iv_url).performClick();
		assertTrue(waitFor(() -> player() != null && Constant.PublicVideoCom.isPlaying()));
		later(5000);
		// the finger brings the row's foot up, and the list comes to rest with the row still its last one
		l.smoothScrollBy(b.getBottom() - l.getHeight(), 300);
		later(1000);
		assertEquals(row, l.getLastVisiblePosition());
		MediaPlayer mp = player();
		b.findViewById(R.id.lv_detail).performClick();
		r = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<WebViewVideoActivity3> c = over(main, r, WebViewVideoActivity3.class);
		assertSame(mp, player());
		assertTrue(Constant.PublicVideoCom.isPlaying());
		assertTrue(Constant.PublicVideoHelper.getCurrentPosition() >= 6000);
		c.get().findViewById(R.id.tv_back).performClick();
		back(main, r, c);
		assertSame(mp, player());
		assertTrue(Constant.PublicVideoCom.isPlaying());
		assertTrue(Constant.PublicVideoHelper.getCurrentPosition() >= 7000);
		assertEquals(View.VISIBLE, b.findViewById(R.id.videoPlayLayout).getVisibility());
	}

	@Test
	public void refusedUrlShowsTheServersMessageAndOfflineTapIsRefused() throws Exception {
		Fragment p = feed();
		View a = at(p, 4);
		String plays = text(a, R.id.tv_pressCount);
		refuse("视频已下架");
		a.findViewById(R.id.iv_url).performClick();
		assertTrue(waitFor(() -> "视频已下架".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(player());
		assertEquals(plays, text(a, R.id.tv_pressCount));
		offline();
		at(p, 7).findViewById(R.id.iv_url).performClick();
		assertEquals("网络不可用！", ShadowToast.getTextOfLatestToast());
	}
}
