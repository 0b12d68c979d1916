/*
 * Tests the home screen's channel strip and ChannelManagerActivity, where channels are reordered,
 * moved between the user's grid and the others' grid, saved and opened. Helpers turn the strip and
 * a grid into space-separated names so a whole order is compared in one assert, and send synthetic
 * touches at a cell's centre for dragging. later advances the paused main looper so long presses,
 * animations and posted work run. The offline test points RequestManager.SERVER_PROPERTY at an
 * unreachable port and restores it in finally, so later tests reach the server again.
 */
package com.v1.haowai.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.v1.haowai.AppContext;
import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.ChannelManagerActivity;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.domain.CategoryEntry;
import com.v1.haowai.httpmanager.RequestManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ChannelManagerTest extends ServerTestBase {

	/**
	 * Moves the main looper's clock forward by ms, running the tasks that fall due in that window.
	 */
	private static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Joins each strip child's textView1 label with spaces; trim drops the last space, and an
	 * empty strip gives "".
	 */
	private static String names(LinearLayout strip) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < strip.getChildCount(); i++) {
			b.append(((TextView) strip.getChildAt(i).findViewById(R.id.textView1)).getText()).append(' ');
		}
		return b.toString().trim();
	}

	/**
	 * Reads adapter items rather than child views, so cells not laid out count too; every item
	 * must be a CategoryData.
	 */
	private static String cells(GridView g) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			b.append(((CategoryEntry.CategoryData) g.getAdapter().getItem(i)).getCategory_name()).append(' ');
		}
		return b.toString().trim();
	}

	/**
	 * The point is the cell's centre in the grid's coordinates, e.g. left 100 and width 80 give x
	 * 140, so the grid maps it to that cell.
	 */
	private static void touch(View v, int action, View cell) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
	}

	private static MainActivity home() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout strip = main.findViewById(R.id.mRadioGroup_content);
		// Either a filled strip or the no-network layout ends the wait, so home() serves both
		// online and offline starts.
		assertTrue(waitFor(() -> strip.getChildCount() > 0 || main.findViewById(R.id.noNetworkly).getVisibility() == View.VISIBLE));
		return main;
	}

	@Test
	public void reorderAddRemoveSaveAndJump() throws Exception {
		MainActivity main = home();
		LinearLayout strip = main.findViewById(R.id.mRadioGroup_content);
		// The server's default order, with no saved layout yet.
		assertEquals("推荐 社会 娱乐 定制 北京 科技", names(strip));
		main.findViewById(R.id.button_more_columns).performClick();
		IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ChannelManagerActivity.class.getName(), req.intent.getComponent().getClassName());
		ChannelManagerActivity cm = Robolectric.buildActivity(ChannelManagerActivity.class, req.intent).setup().get();
		GridView mine = cm.findViewById(R.id.userGridView), other = cm.findViewById(R.id.otherGridView);
		assertEquals("财经 视频", cells(other));
		// long press 娱乐 and drag it onto 社会: the screen turns to edit mode
		touch(mine, MotionEvent.ACTION_DOWN, mine.getChildAt(2));
		// The pause lets the long press fire before the drag moves.
		later(1000);
		touch(mine, MotionEvent.ACTION_MOVE, mine.getChildAt(1));
		touch(mine, MotionEvent.ACTION_UP, mine.getChildAt(1));
		assertEquals("完成", ((TextView) cm.findViewById(R.id.tv_sort)).getText().toString());
		mine.performItemClick(mine.getChildAt(0), 0, 0); // 推荐 stays
		mine.performItemClick(mine.getChildAt(3), 3, 3); // 定制 goes to the others
		later(1000);
		other.performItemClick(other.getChildAt(1), 1, 1); // 财经 joins
		later(1000);
		// 娱乐 now precedes 社会, 定制 has left and 财经 is appended.
		assertEquals("推荐 娱乐 社会 北京 科技 财经", cells(mine));
		assertEquals("定制 视频", cells(other));
		// Clicking 完成 saves; the stored value must list the user's channels in order, then
		// "otherLst", then the others.
		cm.findViewById(R.id.tv_sort).performClick();
		assertTrue(AppContext.getPreference("chennels2").matches(".*娱乐.*社会.*北京.*科技.*财经.*otherLst.*定制.*视频.*"));
		// Outside edit mode a tap finishes the screen, reporting the tapped cell; cell 2 must
		// become pager page 2 with strip child 2 selected.
		mine.performItemClick(mine.getChildAt(2), 2, 2);
		assertTrue(cm.isFinishing());
		// Robolectric does not return results by itself, so the screen's result is handed to main.
		shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(cm).getResultIntent());
		later(1000);
		assertEquals("推荐 娱乐 社会 北京 科技 财经", names(strip));
		assertEquals(2, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
		assertTrue(strip.getChildAt(2).isSelected());
		// the next start merges the server's channels into the saved layout
		assertEquals("推荐 娱乐 社会 北京 科技 财经", names(home().findViewById(R.id.mRadioGroup_content)));
	}

	@Test
	public void noChannelsNoEditingAndSavedLayoutOffline() throws Exception {
		try {
			// Nothing listens on port 9 of the local host, so every request fails and the home
			// screen shows the no-network layout.
			System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:9");
			MainActivity main = home();
			assertEquals(View.VISIBLE, main.findViewById(R.id.noNetworkly).getVisibility());
			main.findViewById(R.id.button_more_columns).performClick();
			// With no channels loaded the editor is refused with a toast and nothing is started.
			assertEquals("获取分类失败，无法编辑分类！", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
			System.setProperty(RequestManager.SERVER_PROPERTY, server.baseUrl());
			// One online start saves the server's layout; the offline start after it must show
			// that layout.
			home();
			System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:9");
			main = home();
			assertEquals("推荐 社会 娱乐 定制 北京 科技", names(main.findViewById(R.id.mRadioGroup_content)));
			// closing without a change reports no new order
			main.findViewById(R.id.button_more_columns).performClick();
			IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
			ChannelManagerActivity cm = Robolectric.buildActivity(ChannelManagerActivity.class, req.intent).setup().get();
			cm.findViewById(R.id.iv_close).performClick();
			// true as the default means the extra must be present and false.
			assertFalse(shadowOf(cm).getResultIntent().getBooleanExtra("isSort", true));
		} finally {
			System.setProperty(RequestManager.SERVER_PROPERTY, server.baseUrl());
		}
	}
}
