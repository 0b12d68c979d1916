package com.v1.haowai.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.SplashActivity;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.httpmanager.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Start of the app as the launcher does it, and the network conditions the home tab's tests need. */
public abstract class HomeBase extends ServerTestBase {

	/** Static state a fresh process would have. */
	@Before
	public void freshProcess() {
		Constant.CurCityCode = Constant.CurCityName = Constant.CurTypeid = Constant.CurADJSON = "";
		Constant.isRequestRed = false;
		Constant.cacheUrl.clear();
		LoginInfo.setInstance(null);
	}

	@After
	public void serverBack() {
		LocationClient.setFix(null);
	}

	/** The manifest's launcher activity, followed on to the main screen it opens. */
	protected static MainActivity start() throws Exception {
		return Robolectric.buildActivity(MainActivity.class, shadowOf(splash()).getNextStartedActivity()).setup().get();
	}

	/** The manifest's launcher activity, once it has started its next screen or waited for it in vain. */
	protected static SplashActivity splash() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return splash;
	}

	/** No connection, and nothing answers. */
	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:9");
	}

	protected static ViewPager pager(MainActivity main) {
		return (ViewPager) main.findViewById(R.id.mViewPager);
	}

	/** The home tab's page at the position. */
	protected static Fragment page(MainActivity main, int position) {
		android.support.v4.app.FragmentStatePagerAdapter a = (android.support.v4.app.FragmentStatePagerAdapter) pager(main).getAdapter();
		return a == null ? null : a.getItem(position);
	}

	protected static PullToRefreshListView ptr(Fragment page) {
		return (PullToRefreshListView) page.getView().findViewById(R.id.ptrLv);
	}

	/** Drags the list down from its top (newer items) or up from its end (older items), and lets go. */
	protected static void pull(Fragment page, boolean down) throws Exception {
		PullToRefreshListView p = ptr(page);
		for (int i = 0; !down && i < 3; i++) {
			list(page).setSelection(list(page).getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		float from = down ? 10 : 600, to = down ? 600 : 10;
		long t = android.os.SystemClock.uptimeMillis();
		p.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, from, 0));
		p.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		p.onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, to, 0));
		p.onTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** The tip the list shows a second after a load. */
	protected static String tip(Fragment page) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return text(page.getView(), R.id.tv_tip);
	}

	protected static int count(Fragment page) {
		return page == null || page.getView() == null ? -1 : adapter(list(page)).getCount();
	}


	protected static ListView list(Fragment page) {
		return ptr(page).getRefreshableView();
	}

	/** The row at the position, as the list's adapter binds it. */
	protected static View row(Fragment page, int position) {
		ListView l = list(page);
		return adapter(l).getView(position, null, l);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The texts of all views with the id under the view, joined by "|". */
	protected static String texts(View v, int id) {
		StringBuilder b = new StringBuilder();
		if (v.getId() == id && v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i), id));
			}
		}
		return b.toString();
	}
}
