/*
 * Checks the HTML5 reader activities: which URL each loads for an adLink, the caption it shows,
 * the no-network placeholder, the separate process of the web reader, and how the JavaScript
 * bridge behaves. Every reader is opened with an intent from open(). Bridge methods are driven
 * either by reflection on a fresh thread, as a page would call them, or directly on the interface
 * object. The web-process reader's bridge acts only after onPageStarted reports a page on the
 * opened page's host, so tests fire that callback before calling into it.
 */
package com.v1.haowai.orphan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.H5ContentActivity_Video;
import com.v1.haowai.activity.SettingLoginActivity;
import com.v1.haowai.activity.VideoH5ContentActivity;
import com.v1.haowai.activity.WebProcessActivity;
import com.v1.haowai.activity.WebViewActivity2;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.activity.WebviewContentActivity3;
import com.v1.haowai.db.service.MyCollectionDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.engine.NetEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.net.URLEncoder;

public class H5ReadersTest extends ServerTestBase {

	private static Intent open(Class<?> c, String link) {
		// Every reader here gets the same extras: the title "标题", the page link as adLink, and aid
		// "A1001".
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("title", "标题").putExtra("adLink", link).putExtra("aid", "A1001");
	}

	private static String caption(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.tv_caption)).getText().toString();
	}

	@Test
	public void h5ReadersLoadTheAppsPageFromTheServerSet() throws Exception {
		// The link names a different host. Each reader is expected to load the same path and query
		// from server.baseUrl(), so only the host is swapped.
		String page = "/appsite_api/html5/get_page?page=content&aid=A1001", link = "http://api.app.example" + page;
		H5ContentActivity_Video h5 = Robolectric.buildActivity(H5ContentActivity_Video.class, open(H5ContentActivity_Video.class, link)).setup().get();
		assertEquals(server.baseUrl() + page, shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("标题", caption(h5));

		WebProcessActivity wp = Robolectric.buildActivity(WebProcessActivity.class, open(WebProcessActivity.class, link)).setup().get();
		assertEquals(server.baseUrl() + page, shadowOf(webProcessView(wp)).getLastLoadedUrl());
		assertEquals("标题", caption(wp));

		WebViewActivity2 w2 = Robolectric.buildActivity(WebViewActivity2.class, open(WebViewActivity2.class, link)).setup().get();
		assertEquals(server.baseUrl() + page, shadowOf((WebView) w2.findViewById(R.id.video_webview)).getLastLoadedUrl());
		// This reader is opened with an empty adLink and no title. Nothing is loaded, and the
		// caption falls back to "详情".
		WebViewActivity2 blank = Robolectric.buildActivity(WebViewActivity2.class,
				new Intent(RuntimeEnvironment.getApplication(), WebViewActivity2.class).putExtra("adLink", "")).setup().get();
		assertNull(shadowOf((WebView) blank.findViewById(R.id.video_webview)).getLastLoadedUrl());
		assertEquals("详情", caption(blank));
	}

	@Test
	public void articleReaderShowsTheArticlesCountsAndNoNetworkPlaceholder() throws Exception {
		// Voting through the net engine first gives A1001 at least one like on the server, which
		// the >= 1 check on tv_likenum depends on.
		new NetEngine().voteArticle("d", "1", "01", "A1001");
		String link = server.baseUrl() + "/api/article/get_template?template=content&aid=A1001";
		WebviewContentActivity3 a = Robolectric.buildActivity(WebviewContentActivity3.class, open(WebviewContentActivity3.class, link)).setup().get();
		assertEquals(link, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("标题", caption(a));
		final TextView likes = a.findViewById(R.id.tv_likenum);
		// The like count is filled in after a server reply, so the test waits for the view to turn
		// visible before reading its number.
		assertTrue(waitFor(() -> likes.getVisibility() == View.VISIBLE));
		assertTrue(Integer.parseInt(likes.getText().toString()) >= 1);
		assertEquals(View.GONE, a.findViewById(R.id.noNetworkly).getVisibility());

		// Clearing the active network lasts for the rest of this test, so both readers opened
		// after it see no connection. WebviewContentActivity3 shows noNetworkly, and
		// WebViewContentActivityQuery hides its WebView.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WebviewContentActivity3 off = Robolectric.buildActivity(WebviewContentActivity3.class, open(WebviewContentActivity3.class, link)).setup().get();
		assertEquals(View.VISIBLE, off.findViewById(R.id.noNetworkly).getVisibility());
		WebViewContentActivityQuery query = Robolectric.buildActivity(WebViewContentActivityQuery.class, open(WebViewContentActivityQuery.class, link)).setup().get();
		assertEquals(View.GONE, query.findViewById(R.id.webview).getVisibility());
	}

	@Test
	public void theWebProcessReaderRunsInItsOwnProcess() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Reads from the package manager the process name declared for WebProcessActivity, which
		// must be the package name plus ":web".
		String process = app.getPackageManager().getActivityInfo(new ComponentName(app, WebProcessActivity.class), 0).processName;
		assertEquals(app.getPackageName() + ":web", process); // the app's own process is named after its package
	}

	/** Calls the page bridge's method as a page does, from the WebView's bridge thread, not the main one; returns what that thread threw. */
	private static Throwable callFromBridgeThread(WebView w, String method, String arg) throws Exception {
		// The shadow returns whatever object was registered under "appInterface". The method is
		// looked up by name with one String parameter, so a bridge method with any other signature
		// makes getMethod throw NoSuchMethodException.
		Object js = shadowOf(w).getJavascriptInterface("appInterface");
		Method m = js.getClass().getMethod(method, String.class);
		Throwable[] thrown = new Throwable[1];
		Thread t = new Thread(() -> {
			try {
				m.invoke(js, arg);
			} catch (Throwable e) {
				// Method.invoke wraps anything the bridge method throws in an
				// InvocationTargetException. The cause is therefore kept when there is one, so the
				// caller sees the real exception.
				thrown[0] = e.getCause() != null ? e.getCause() : e;
			}
		});
		t.start();
		// join waits for the call to end and also makes the write to thrown[0] visible to this
		// thread before it is read. A null result means the call returned normally.
		t.join();
		return thrown[0];
	}

	private static WebView webProcessView(WebProcessActivity wp) {
		// The web-process reader has no WebView in its layout. The WebView is the first child
		// added to fl_web at run time.
		return (WebView) ((ViewGroup) wp.findViewById(R.id.fl_web)).getChildAt(0);
	}

	@Test
	public void h5ReadersShowThePageShareSheetOnTheMainThread() throws Exception {
		String link = "http://api.app.example/appsite_api/html5/get_page?page=content&aid=A1001";
		// The share payload is JSON holding aid, title, desc and the article link, URL-encoded in
		// UTF-8 as a page would pass it.
		String share = URLEncoder.encode("{\"aid\":\"A1001\",\"title\":\"标题\",\"desc\":\"摘要\",\"shareArticle\":\"" + link + "\"}", "utf-8");
		H5ContentActivity_Video h5 = Robolectric.buildActivity(H5ContentActivity_Video.class, open(H5ContentActivity_Video.class, link)).setup().get();
		VideoH5ContentActivity video = Robolectric.buildActivity(VideoH5ContentActivity.class, open(VideoH5ContentActivity.class, link)).setup().get();
		WebProcessActivity wp = Robolectric.buildActivity(WebProcessActivity.class, open(WebProcessActivity.class, link)).setup().get();
		WebView wpView = webProcessView(wp);
		// The opened page is reported as started so that the web-process bridge accepts calls; the
		// last test shows the bridge ignores them for other hosts.
		shadowOf(wpView).getWebViewClient().onPageStarted(wpView, shadowOf(wpView).getLastLoadedUrl(), null);
		for (Activity a : new Activity[] { h5, video, wp }) {
			WebView w = a == wp ? wpView : (WebView) a.findViewById(R.id.webview);
			// A null result means sharedNews did not throw when called off the main thread. The
			// dialog is expected only after the main looper has run what that call posted.
			assertNull(a.getClass().getSimpleName(), callFromBridgeThread(w, "sharedNews", share));
			ShadowLooper.idleMainLooper();
			// The latest dialog must be the share sheet, recognised by its ly_qq item. Dismissing
			// it keeps the next reader's check from finding this dialog again.
			Dialog d = ShadowDialog.getLatestDialog();
			assertNotNull(a.getClass().getSimpleName(), d);
			assertTrue(a.getClass().getSimpleName(), d.isShowing());
			assertNotNull(a.getClass().getSimpleName(), d.findViewById(R.id.ly_qq));
			d.dismiss();
		}
	}

	@Test
	public void theWebProcessBridgeServesOnlyPagesOnTheHostOfThePageItOpened() throws Exception {
		String link = "http://api.app.example/appsite_api/html5/get_page?page=content&aid=A1001";
		String row = URLEncoder.encode("{\"aid\":\"A1001\",\"title\":\"标题\",\"typeid\":\"1\"}", "utf-8");
		WebProcessActivity wp = Robolectric.buildActivity(WebProcessActivity.class, open(WebProcessActivity.class, link)).setup().get();
		WebView w = webProcessView(wp);
		WebProcessActivity.JavascriptInterface js = (WebProcessActivity.JavascriptInterface) shadowOf(w).getJavascriptInterface("appInterface");
		// A page from another host is reported as started, so both bridge calls that follow must
		// do nothing: no state row, no collection data and no started activity.
		shadowOf(w).getWebViewClient().onPageStarted(w, "http://elsewhere.example/page", null);
		js.collectionArticle(row);
		js.unLogin();
		assertNull(NewStatesDB.getInstance().getState("A1001"));
		assertNull(MyCollectionDB.getInstance().getAllData());
		assertNull(shadowOf(wp).getNextStartedActivity());

		// Once the opened page itself is reported as started, the same calls take effect. A1001 is
		// marked collected "1", and unLogin starts SettingLoginActivity.
		shadowOf(w).getWebViewClient().onPageStarted(w, shadowOf(w).getLastLoadedUrl(), null);
		js.collectionArticle(row);
		js.unLogin();
		assertEquals("1", NewStatesDB.getInstance().getState("A1001").getCollectioned());
		assertEquals(SettingLoginActivity.class.getName(), shadowOf(wp).getNextStartedActivity().getComponent().getClassName());
	}
}
