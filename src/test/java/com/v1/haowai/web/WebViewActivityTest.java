/*
 * Checks WebViewActivity as opened from the registration screen's agreement link: the caption and
 * loaded URL, that the test server serves that page, which links leave the page for native
 * screens, back-key history handling, the offline refusal and the JavaScript close call.
 * agreement() builds the page the same way for both tests.
 */
package com.v1.haowai.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.RegisterActivity;
import com.v1.haowai.activity.WebViewActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.httpmanager.RequestManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

public class WebViewActivityTest extends ServerTestBase {

	/**
	 * Opens the agreement the way a user would, through the registration screen's link, and builds
	 * the WebView activity from the intent that link started.
	 */
	private WebViewActivity agreement() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("loginFlag", 13)).setup().get();
		reg.findViewById(R.id.txt_xianyi).performClick();
		Intent i = shadowOf(reg).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
	}

	@Test
	public void agreementPageIsLoadedAndBackLeaves() throws Exception {
		WebViewActivity a = agreement();
		assertEquals("用户协议", ((TextView) a.findViewById(R.id.tv_caption)).getText().toString());
		String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
		// The WebView loads exactly the "adLink" extra it was started with.
		assertEquals(a.getIntent().getStringExtra("adLink"), url);
		// the server replacement serves that page
		try (Scanner s = new Scanner(new URL(RequestManager.resolveUrl(url)).openStream(), "UTF-8")) {
			assertTrue(s.useDelimiter("\\A").next().contains("<title>用户协议</title>"));
		}
		a.findViewById(R.id.iv_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void linksHistoryAndPageClose() throws Exception {
		WebViewActivity a = agreement();
		WebView web = (WebView) a.findViewById(R.id.webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String host = "http://api.appserver.example/api/article/get_template?template=";
		// A content template link is taken over (true) and opens the native article screen with
		// the aid parsed from the link instead of loading it in the page.
		assertTrue(client.shouldOverrideUrlLoading(web, host + "content&aid=A1003"));
		Intent art = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewContentActivityQuery.class.getName(), art.getComponent().getClassName());
		assertEquals("A1003", art.getStringExtra("aid"));
		// A userCenter link that names a weixin account opens the H5 content screen instead.
		assertTrue(client.shouldOverrideUrlLoading(web, host + "userCenter&weixin=kejiqianyan&newSource=x"));
		assertEquals(H5ContentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// any other link stays in this page
		assertFalse(client.shouldOverrideUrlLoading(web, "http://api.newsapp.example/api/article/get_template?template=aboutUs"));
		// back steps through the page history before it leaves
		shadowOf(web).setCanGoBack(true);
		// With history available, back calls goBack once and keeps the activity open.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(a.isFinishing());
		// With no active network, a content link is still taken over, but only a toast is shown
		// and no screen is started.
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertTrue(client.shouldOverrideUrlLoading(web, host + "content&aid=A1003"));
		assertEquals("网络不可用！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		// The page's JavaScript close call shows the submitted toast and finishes the activity.
		a.new JavascriptInterface(a).pageClose();
		assertEquals("您已提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
