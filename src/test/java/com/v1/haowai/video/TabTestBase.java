package com.v1.haowai.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Opens MainActivity's tabs and drives their lists; the clock advances so delayed refreshes and layout run. */
abstract class TabTestBase extends ServerTestBase {

	MainActivity main;

	/** The shared inline player and its URL cache are statics: start each test as a fresh process does. */
	@Before
	public void freshPlayer() {
		Constant.PublicVideoHelper = null;
		Constant.PublicVideoCom = null;
		Constant.cacheUrl.clear();
	}

	View openTab(int index) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		until(() -> true);
		return main.getSupportFragmentManager().findFragmentByTag("" + index).getView();
	}

	/** Like waitFor, but also moves the looper clock on. */
	static boolean until(final Callable<Boolean> c) throws Exception {
		return waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return c.call();
		});
	}

	static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.ptrLv)).getRefreshableView();
	}

	static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Drags the list up slowly until it pulls past its end (a tall last row first scrolls into view), as a user pulling up for more. */
	static void pullUp(View page) throws Exception {
		ListView lv = list(page);
		lv.setSelection(lv.getCount() - 1);
		until(() -> true);
		PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.ptrLv);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float y = ptr.getHeight() - 5;
		float[] ys = { y, y - 40, y - 600, y - 600, y - 600 };
		for (int k = 0; k < 4 && !ptr.isRefreshing(); k++) {
			long t = SystemClock.uptimeMillis();
			for (int i = 0; i < 5; i++) {
				ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 * i, actions[i], 10, ys[i], 0));
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
