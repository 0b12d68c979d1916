/*
 * Tests the article reader, WebViewContentActivityQuery, against the test server. It covers the
 * page loaded from the home list, the read count passed back, collecting and uncollecting,
 * sharing, commenting with and without a valid login, and the related rows. Helpers fetch pages
 * and article rows straight from the server, so page content and titles are compared with what the
 * server returns. Articles are opened either from the real home list or with an intent built by
 * articleIntent. Login is cleared before and after every test, so each test that needs a user logs
 * in through NetEngine itself.
 */
package com.v1.haowai.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.MyCollectionActivity;
import com.v1.haowai.activity.RegisterActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.db.dao.NewRecommendTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.httpmanager.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

public class ArticleReaderTest extends ServerTestBase {

	@Before
	@After
	public void loggedOut() {
		LoginInfo.setInstance(null);
	}

	/** The server's answer to a GET of the app URL (its host replaced), as the WebView would load it. */
	static String fetch(String url, String cookie) throws Exception {
		// resolveUrl swaps the app host for the test server's. URI.toASCIIString then
		// percent-encodes any non-ASCII characters, such as Chinese in a query, before the request
		// is sent.
		HttpURLConnection c = (HttpURLConnection) new URL(new URI(RequestManager.resolveUrl(url)).toASCIIString()).openConnection();
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole body a single token. An empty body makes next()
			// throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	/** A list row of the article, as the list gets it from the server. */
	static NewRecommendTB item(String aid) throws Exception {
		String body = fetch("http://x/api/article/get_article_by_aid_for_app?aid=" + aid, null);
		// Only the article_info object of the reply is mapped onto NewRecommendTB.
		return new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("article_info"), NewRecommendTB.class);
	}

	/** The extras ContentRecommendVideoComFragment.convertViewClick puts for an article row. */
	static Intent articleIntent(NewRecommendTB e) {
		// Uses the stored state for the article when one exists, otherwise a new state that
		// carries only the aid. The collected value in the link therefore follows the database.
		NewStatesTB state = NewStatesDB.getInstance().getState(e.getAid());
		if (state == null) { state = new NewStatesTB(); state.setAid(e.getAid()); }
		Gson gson = new Gson();
		return new Intent().putExtra("title", "文章详情页")
				.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=content&devid=" + Constant.DEVID + "&version="
						+ Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + e.getAid() + "&collected=" + state.getCollectioned())
				.putExtra("NewObj", gson.toJson(e)).putExtra("aid", e.getAid()).putExtra("prefer", "1519").putExtra("entry_state", gson.toJson(state));
	}

	/** Stands in for the WebView: fetches the page it was given and reports it loaded. */
	static String load(WebView web) throws Exception {
		String url = shadowOf(web).getLastLoadedUrl();
		// The page is fetched from the URL the reader last loaded. onPageFinished is then called
		// on the reader's own client, so whatever the reader does when a page ends still runs.
		String page = fetch(url, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		return page;
	}

	static WebViewContentActivityQuery open(NewRecommendTB e) {
		return Robolectric.buildActivity(WebViewContentActivityQuery.class, articleIntent(e).setClass(RuntimeEnvironment.getApplication(),
				WebViewContentActivityQuery.class)).setup().get();
	}

	static String floatToast() {
		// The reader's toast uses its own view, so the text is read from that view as a TextView.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** The home tab's first page, once its list has rows. */
	static ListView homeList(MainActivity main) throws Exception {
		final ViewPager vp = (ViewPager) main.findViewById(R.id.mViewPager);
		final ListView[] l = new ListView[1];
		assertTrue(waitFor(() -> {
			// The pager adapter, the fragment and its view all appear only after the activity has
			// started, so each check looks them up again. The list counts as ready once its
			// adapter holds more than one row.
			Fragment f = vp.getAdapter() == null ? null : ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(0);
			l[0] = f == null || f.getView() == null ? null : ((PullToRefreshListView) f.getView().findViewById(R.id.ptrLv)).getRefreshableView();
			return l[0] != null && l[0].getAdapter() != null && adapter(l[0]).getCount() > 1;
		}));
		return l[0];
	}

	@Test
	public void articleFromTheListLoadsItsPageAndTheListShowsTheNewReadCount() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView l = homeList(main);
		View row = adapter(l).getView(0, null, l);
		// The read count the row shows before the article is opened, compared below with the count
		// sent back.
		String count = ((TextView) row.findViewById(R.id.tv_pressCount)).getText().toString();
		row.performClick();
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		String aid = r.intent.getStringExtra("aid");
		WebViewContentActivityQuery a = Robolectric.buildActivity(WebViewContentActivityQuery.class, r.intent).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webview);
		// The reader loads the content template from the test server, carrying the row's aid and
		// collected=0.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "/api/article/get_template?template=content&"));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("&aid=" + aid + "&collected=0"));
		assertTrue(load(web).contains("<h1>" + item(aid).getTitle() + "</h1>"));
		settle(1000);
		a.findViewById(R.id.iv_back).performClick();
		// Back returns result code 500 with a readnum extra, and the row is expected to have shown
		// one less. For example, a row showing 阅读7 gets readnum 8 back.
		assertEquals(500, shadowOf(a).getResultCode());
		int read = shadowOf(a).getResultIntent().getIntExtra("readnum", 0);
		assertEquals("阅读" + (read - 1), count);
		// Handing the result to the main activity is expected to update the same row to the
		// returned count.
		shadowOf(main).receiveResult(r.intent, 500, shadowOf(a).getResultIntent());
		assertEquals("阅读" + read, ((TextView) adapter(l).getView(0, null, l).findViewById(R.id.tv_pressCount)).getText().toString());
	}

	@Test
	public void collectShowsInMyCollectionUntilUncollected() throws Exception {
		NewRecommendTB e = item("A1009");
		WebViewContentActivityQuery a = open(e);
		a.findViewById(R.id.ll_collect).performClick();
		assertEquals("收藏成功", floatToast());
		// Collecting writes "1" to the article's state and adds one row with its title to
		// MyCollectionActivity. A second reader opened afterwards must show the pressed icon,
		// checked through the drawable's resource id.
		assertEquals("1", NewStatesDB.getInstance().getState("A1009").getCollectioned());
		ListView lv = (ListView) Robolectric.buildActivity(MyCollectionActivity.class).setup().get().findViewById(R.id.lv_content);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(e.getTitle(), ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_title)).getText().toString());
		ImageView icon = (ImageView) open(e).findViewById(R.id.collect);
		assertEquals(R.drawable.collect_press, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Clicking again on the first reader uncollects. The state row is removed rather than
		// reset, and the collection screen shows its empty txt_toast.
		a.findViewById(R.id.ll_collect).performClick();
		assertEquals("取消收藏", floatToast());
		assertNull(NewStatesDB.getInstance().getState("A1009"));
		MyCollectionActivity m = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		assertEquals(View.VISIBLE, m.findViewById(R.id.txt_toast).getVisibility());
	}

	@Test
	public void shareOffersThePageShareContent() throws Exception {
		NewRecommendTB e = item("A1010");
		WebViewContentActivityQuery a = open(e);
		a.findViewById(R.id.share).performClick();
		// Before the page has handed over any share content, the share button only raises the
		// 未获取到分享内容 toast.
		assertEquals("未获取到分享内容", ShadowToast.getTextOfLatestToast());
		String link = "http://api.newsapp.example/api/article/get_template?template=content&aid=A1010";
		Object js = shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("appInterface");
		// getDeclaredMethod with setAccessible reaches sharedNews even if it is not public. The
		// call runs on the test thread.
		Method m = js.getClass().getDeclaredMethod("sharedNews", String.class);
		m.setAccessible(true);
		// desc carries the article's source and shareArticle carries the link. The QQ share params
		// are expected to take their title, text and URL from these.
		m.invoke(js, URLEncoder.encode("{\"aid\":\"A1010\",\"title\":\"" + e.getTitle() + "\",\"desc\":\"" + e.getNew_source()
				+ "\",\"imgurl\":\"" + e.getImgurl() + "\",\"shareArticle\":\"" + link + "\"}", "utf-8"));
		// QQ is marked as signed in so that picking ly_qq shares straight away. The sign-in is
		// cleared right after the params are read, so other tests do not see it.
		ShareSDK.setSignedIn(QQ.NAME, "t", "u", "n", "i");
		a.findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ly_qq).performClick();
		Platform.ShareParams sp = ShareSDK.getPlatform(a, QQ.NAME).getLastShared();
		ShareSDK.clearSignedIn();
		assertEquals(e.getTitle(), sp.getTitle());
		assertEquals(e.getNew_source(), sp.getText());
		assertEquals(link, sp.getUrl());
		settle(100);
		// After a short settle, the QQ friend label joined to the share_completed string is
		// expected as the latest toast.
		assertEquals("QQ好友 " + a.getString(R.string.share_completed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentNeedsLoginAndTextThenShowsInTheList() throws Exception {
		WebViewContentActivityQuery a = open(item("A1014"));
		final ListView lv = (ListView) a.findViewById(R.id.listView1);
		// The test waits for exactly one footer before acting, and later treats that footer's
		// removal as the sign that the posted comment reached the list.
		assertTrue(waitFor(() -> lv.getFooterViewsCount() == 1));
		a.findViewById(R.id.write_comment).performClick();
		// While logged out, writing a comment opens RegisterActivity with loginFlag 10 instead of
		// a dialog.
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(10, login.getIntExtra("loginFlag", 0));

		new NetEngine().getLoginInfo(a, "13800000000", "123456");
		a.findViewById(R.id.write_comment).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_publish).performClick();
		// Empty text is refused with a toast, and the same dialog is then used for a second try.
		assertEquals("您的评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.et_content)).setText("说得对");
		d.findViewById(R.id.tv_publish).performClick();
		assertTrue(waitFor(() -> lv.getFooterViewsCount() == 0));
		// Position 2 holds the new comment; row 1 is the related block used in the last test.
		assertEquals("说得对", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_content)).getText().toString());
		// The comment count view is read only after 600 ms of main-looper time.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals("1", ((TextView) a.findViewById(R.id.tv_commentnum2)).getText().toString());
		assertTrue(fetch("http://x/api/comment/get_list?aid=A1014", null).contains("说得对"));

		// The server will not accept this token. The post must neither reach the server nor change
		// row 2.
		LoginInfo.getInstance().setToken("stale");
		a.findViewById(R.id.write_comment).performClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_content)).setText("不算数");
		d.findViewById(R.id.tv_publish).performClick();
		settle(1000);
		assertFalse(fetch("http://x/api/comment/get_list?aid=A1014", null).contains("不算数"));
		assertEquals("说得对", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void aCommentOfThreeHundredCharactersIsPostedAndTheDialogCloses() throws Exception {
		WebViewContentActivityQuery a = open(item("A1012"));
		final ListView lv = (ListView) a.findViewById(R.id.listView1);
		assertTrue(waitFor(() -> lv.getFooterViewsCount() == 1));
		new NetEngine().getLoginInfo(a, "13800000000", "123456");
		a.findViewById(R.id.write_comment).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Three hundred copies of one character. The dialog must close at once on publish, and the
		// full text must reach both the list and the server.
		String text = "长".repeat(300);
		((EditText) d.findViewById(R.id.et_content)).setText(text);
		d.findViewById(R.id.tv_publish).performClick();
		assertFalse(d.isShowing());
		assertTrue(waitFor(() -> lv.getFooterViewsCount() == 0));
		assertEquals(text, ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_content)).getText().toString());
		assertTrue(fetch("http://x/api/comment/get_list?aid=A1012", null).contains(text));
	}

	@Test
	public void relatedRowsOpenTheArticleAndTheAccountPage() throws Exception {
		WebViewContentActivityQuery a = open(item("A1003"));
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		// Row 1 holds the related articles, which fill in after a reply, hence the wait for
		// children.
		final LinearLayout related = (LinearLayout) lv.getAdapter().getView(1, null, lv).findViewById(R.id.content_list);
		assertTrue(waitFor(() -> related.getChildCount() > 0));
		View row = related.getChildAt(0);
		row.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewContentActivityQuery.class.getName(), i.getComponent().getClassName());
		// The opened link must use the content template and carry the same aid as the aid extra.
		assertTrue(i.getStringExtra("adLink").contains("template=content&") && i.getStringExtra("adLink").contains("&aid=" + i.getStringExtra("aid") + "&"));
		assertEquals(((TextView) row.findViewById(R.id.tv_title)).getText().toString(), item(i.getStringExtra("aid")).getTitle());

		new NetEngine().getLoginInfo(a, "13800000000", "123456");
		// Now logged in, tapping the row's source opens the userCenter template for the weixin
		// account.
		row.findViewById(R.id.tv_from).performClick();
		i = shadowOf(a).getNextStartedActivity();
		String link = i.getStringExtra("adLink");
		assertTrue(link.contains("template=userCenter&weixin=kejiqianyan&"));
		H5ContentActivity h = Robolectric.buildActivity(H5ContentActivity.class, i).setup().get();
		// The H5 reader loads the link after resolveUrl, so the expected URL is resolved the same
		// way.
		link = RequestManager.resolveUrl(link);
		assertEquals(link, shadowOf((WebView) h.findViewById(R.id.webview)).getLastLoadedUrl());
		// The reader is expected to set a cookie for that URL holding exactly the login token.
		// Fetching the page with that cookie must return the account page's heading.
		String cookie = CookieManager.getInstance().getCookie(link);
		assertEquals("token=" + LoginInfo.getInstance().getToken(), cookie);
		assertTrue(fetch(link, cookie).contains("<h1>科技前沿</h1>"));
	}
}
