/*
 * Exercises the video detail screen, the JavaScript bridge object and push delivery against the
 * test server. Login, the shared inline player and the URL cache are statics in LoginInfo and
 * Constant, so reset clears them around every test. videoIntent rebuilds the extras a video list
 * row sends. next captures what a screen started, and push captures what the receiver started. enc
 * URL-encodes JSON in the form the bridge methods take. Detail screens started for result are
 * built by hand from the captured intent, and their result is handed back to the caller
 * explicitly.
 */
package com.v1.haowai.reader;

import static com.v1.haowai.reader.ArticleReaderTest.item;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.GestureImageviewActivity;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.JSSDKInterface;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.RegisterActivity;
import com.v1.haowai.activity.SearchResultActivity;
import com.v1.haowai.activity.VRContentActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.activity.WebViewVideoActivity3;
import com.v1.haowai.db.dao.NewRecommendTB;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.push.PushDemoReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

public class VideoBridgePushTest extends ServerTestBase {

	/**
	 * Runs both before and after each test so a login, player or cached URL left by one test
	 * cannot leak into the next test or into another test class.
	 */
	@Before
	@After
	public void reset() {
		LoginInfo.setInstance(null);
		Constant.PublicVideoHelper = null;
		Constant.PublicVideoCom = null;
		// The cache is keyed by aid and tests wait for a key to appear, so a stale entry would let
		// those waits pass at once.
		Constant.cacheUrl.clear();
	}

	/** The extras ContentRecommendVideoComFragment.convertViewClick puts for a video row. */
	static Intent videoIntent(NewRecommendTB e) {
		// adLink is the contentVideo template for the item's aid with collected=0, NewObj carries
		// the whole item as Gson JSON, and prefer is fixed at "1519".
		return new Intent(RuntimeEnvironment.getApplication(), WebViewVideoActivity3.class).putExtra("title", e.getTitle())
				.putExtra("videourl", e.getVideourls())
				.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=contentVideo&devid=" + Constant.DEVID + "&version="
						+ Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + e.getAid() + "&collected=0")
				.putExtra("NewObj", new Gson().toJson(e)).putExtra("aid", e.getAid()).putExtra("prefer", "1519");
	}

	@Test
	public void videoPlaysItsUrlAndHandsTheStateBack() throws Exception {
		NewRecommendTB e = item("A1007");
		Intent i = videoIntent(e);
		// Registers the video URL with ShadowMediaPlayer as a 60000 ms clip with no preparation
		// delay; without this entry the shadow player has no media info for the source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(i.getStringExtra("videourl")), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<WebViewVideoActivity3> c = Robolectric.buildActivity(WebViewVideoActivity3.class, i).setup();
		WebViewVideoActivity3 a = c.get();
		// The web view loads adLink only after RequestManager.resolveUrl has rewritten it, so the
		// expected URL is the resolved form, not the raw extra.
		assertEquals(RequestManager.resolveUrl(i.getStringExtra("adLink")), shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(waitFor(() -> Constant.cacheUrl.containsKey("A1007")));
		assertEquals(e.getVideourls(), Constant.cacheUrl.get("A1007").getVideourls());
		// PublicVideoHelper was null after reset, so a helper found here was created by this
		// screen.
		assertEquals(1, Constant.PublicVideoHelper.getPlayState());
		// Moves the clock 3 seconds while playing, which is why the returned position must be at
		// least 3000 ms.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Pausing before the back tap is the state the isPause extra must report.
		c.pause();
		a.findViewById(R.id.tv_back).performClick();
		ShadowActivity s = shadowOf(a);
		// readnum is 0 here because this page was not shown through ArticleReaderTest.load, unlike
		// the A1013 run below.
		assertEquals(500, s.getResultCode());
		assertTrue(s.getResultIntent().getBooleanExtra("isChangeVideo", false));
		assertTrue(s.getResultIntent().getBooleanExtra("isPause", false));
		assertEquals(0, s.getResultIntent().getIntExtra("readnum", -1));
		assertTrue(s.getResultIntent().getIntExtra("position", 0) >= 3000);

		// the server counts A1013's plays in other tests too: start from its count now
		String stat = new String(new java.net.URL(server.baseUrl() + "/api/article/get_stat_by_aid?aid=A1013").openStream().readAllBytes(), "UTF-8");
		// Takes list.read_num from the stat JSON as the baseline the row and the result are
		// compared with.
		int reads = com.google.gson.JsonParser.parseString(stat).getAsJsonObject().getAsJsonObject("list").get("read_num").getAsInt();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView l = ArticleReaderTest.homeList(main);
		int p = 0;
		while (!"街头魔术师神操作".equals(((TextView) adapter(l).getView(p, null, l).findViewById(R.id.tv_title)).getText().toString())) p++;
		View row = adapter(l).getView(p, null, l);
		// The row shows the count as the prefix "播放" followed by the number.
		assertEquals("播放" + reads, ((TextView) row.findViewById(R.id.tv_pressCount)).getText().toString());
		row.findViewById(R.id.lv_detail).performClick();
		// The row click starts the detail screen for result, so the screen is built here from the
		// captured intent.
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(WebViewVideoActivity3.class.getName(), r.intent.getComponent().getClassName());
		WebViewVideoActivity3 v = Robolectric.buildActivity(WebViewVideoActivity3.class, r.intent).setup().get();
		assertTrue(waitFor(() -> Constant.cacheUrl.containsKey("A1013")));
		ArticleReaderTest.load((WebView) v.findViewById(R.id.webview)); // showing the page is a read the server counts
		settle(1000);
		v.findViewById(R.id.tv_back).performClick();
		// Worked case: if the baseline was 41, the back result must carry readnum 42.
		assertEquals(reads + 1, shadowOf(v).getResultIntent().getIntExtra("readnum", 0));
		// Gives MainActivity the same request intent with result code 500 and the detail screen's
		// result extras; rebinding row p must then show the raised count.
		shadowOf(main).receiveResult(r.intent, 500, shadowOf(v).getResultIntent());
		assertEquals("播放" + (reads + 1), ((TextView) adapter(l).getView(p, null, l).findViewById(R.id.tv_pressCount)).getText().toString());

		// For A1001 the screen is expected to raise the cannot-play toast instead of playing.
		Robolectric.buildActivity(WebViewVideoActivity3.class, videoIntent(item("A1001"))).setup();
		assertTrue(waitFor(() -> "该视频无法播放".equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * Runs 500 ms of main-looper time so posted starts happen, then pops the next started intent,
	 * or null if nothing started.
	 */
	static Intent next(android.app.Activity a) {
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Bridge methods take URL-encoded JSON, and UTF-8 keeps the Chinese titles intact.
	 */
	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "utf-8");
	}

	@Test
	public void bridgeMethodsOpenPagesLoginShareAndClose() throws Exception {
		// A userCenter page is used as host; its web view has the bridge registered under
		// "appInterface".
		H5ContentActivity h = Robolectric.buildActivity(H5ContentActivity.class, new Intent().putExtra("adLink",
				"http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=shipinjingxuan")).setup().get();
		JSSDKInterface js = (JSSDKInterface) shadowOf((WebView) h.findViewById(R.id.webview)).getJavascriptInterface("appInterface");
		assertEquals(Constant.PVERSION, js.checkAppVersion());
		// pageNum "6" opens search and "2" opens main, while "5" and an empty argument start
		// nothing; the single assertNull covers both.
		js.pageJump(enc("{\"pageNum\":\"6\"}"));
		assertEquals(SearchResultActivity.class.getName(), next(h).getComponent().getClassName());
		js.pageJump(enc("{\"pageNum\":\"2\"}"));
		assertEquals(MainActivity.class.getName(), next(h).getComponent().getClassName());
		js.pageJump(enc("{\"pageNum\":\"5\"}"));
		js.pageJump("");
		assertNull(next(h));
		js.unLogin();
		assertEquals(RegisterActivity.class.getName(), next(h).getComponent().getClassName());
		// index 1 picks the second entry, so the imageEntry extra must contain b.png.
		js.photoSwipe(enc("{\"index\":1,\"list\":[\"a.png\",\"b.png\"]}"));
		assertTrue(next(h).getStringExtra("imageEntry").contains("b.png"));

		Gson gson = new Gson();
		// A1013 is a video item, so it opens the video screen for result with request code 100 and
		// a contentVideo adLink. A1001 opens the article screen instead.
		js.userCenterRecommendedListJump(enc(gson.toJson(item("A1013"))));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		ShadowActivity.IntentForResult r = shadowOf(h).getNextStartedActivityForResult();
		assertEquals(WebViewVideoActivity3.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(100, r.requestCode);
		assertTrue(r.intent.getStringExtra("adLink").contains("template=contentVideo&") && r.intent.getStringExtra("adLink").contains("&aid=A1013&"));
		js.userCenterRecommendedListJump(enc(gson.toJson(item("A1001"))));
		assertEquals(WebViewContentActivityQuery.class.getName(), next(h).getComponent().getClassName());

		String link = "http://api.newsapp.example/api/article/get_template?template=contentVideo&aid=A1013";
		// goShare starts GestureImageviewActivity, which is built from the captured intent so its
		// share dialog can be tapped.
		js.goShare(enc("{\"title\":\"街头魔术师神操作\",\"desc\":\"视频精选\",\"shareArticle\":\"" + link + "\"}"));
		GestureImageviewActivity g = Robolectric.buildActivity(GestureImageviewActivity.class, next(h)).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.ly_qq).performClick();
		// ShareSDK's last QQ params hold the title as given, the text as desc, a newline and the
		// link, and the link as URL.
		Platform.ShareParams sp = ShareSDK.getPlatform(g, QQ.NAME).getLastShared();
		assertEquals("街头魔术师神操作", sp.getTitle());
		assertEquals("视频精选\n" + link, sp.getText());
		assertEquals(link, sp.getUrl());
		settle(100);
		assertEquals(g.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());

		// pageClose finishes the host screen with result code 500.
		js.pageClose();
		assertTrue(h.isFinishing());
		assertEquals(500, shadowOf(h).getResultCode());
	}

	/**
	 * Sends the payload as action 10001 with UTF-8 bytes. The start is looked for on the
	 * application, not on a screen, and waitFor covers a start that comes later.
	 */
	static Intent push(String payload) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new PushDemoReceiver().onReceive(app, new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8"))
				.putExtra("taskid", "t1").putExtra("messageid", "m1"));
		assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void pushOpensTheArticleOrFallsBackToHome() throws Exception {
		// A known article opens the article screen, with a content-template adLink ending in its
		// aid and prefer "15".
		Intent i = push("{\"aid\":\"1001\",\"encryptAid\":\"A1001\"}");
		assertEquals(WebViewContentActivityQuery.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("adLink").startsWith("http://api.news-app.example/api/article/get_template?template=content&"));
		assertTrue(i.getStringExtra("adLink").endsWith("&aid=A1001&collected=0"));
		assertEquals("15", i.getStringExtra("prefer"));
		// With only encryptAid, the target follows the item kind: A1006 opens the video screen and
		// A1008 the VR screen.
		assertEquals(WebViewVideoActivity3.class.getName(), push("{\"encryptAid\":\"A1006\"}").getComponent().getClassName());
		assertEquals(VRContentActivity.class.getName(), push("{\"encryptAid\":\"A1008\"}").getComponent().getClassName());

		// An aid the server does not know falls back to MainActivity with a not-found toast.
		assertEquals(MainActivity.class.getName(), push("{\"encryptAid\":\"A9999\"}").getComponent().getClassName());
		assertEquals("文章不存在或已删除", ShadowToast.getTextOfLatestToast());
		// Points requests at a local address so the lookup fails; the finally restores the test
		// server so later tests still reach it.
		System.setProperty(com.v1.haowai.httpmanager.RequestManager.SERVER_PROPERTY, "http://127.0.0.1:9");
		try {
			assertEquals(MainActivity.class.getName(), push("{\"encryptAid\":\"A1001\"}").getComponent().getClassName());
		} finally {
			System.setProperty(com.v1.haowai.httpmanager.RequestManager.SERVER_PROPERTY, server.baseUrl());
		}
		assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
	}
}
