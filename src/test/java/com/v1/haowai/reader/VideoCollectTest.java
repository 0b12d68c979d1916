/*
 * Opens A1013's video screen from its home list row, then collects and uncollects it through the
 * bridge. Each step is checked through isCollection, the collection screen and MyCollectionDB.
 */
package com.v1.haowai.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.JSSDKInterface;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.MyCollectionActivity;
import com.v1.haowai.activity.WebViewVideoActivity3;
import com.v1.haowai.db.dao.NewRecommendTB;
import com.v1.haowai.db.service.MyCollectionDB;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;

public class VideoCollectTest extends ServerTestBase {

	@Test
	public void readerOfAListRowCollectsAndUncollectsTheVideo() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView l = ArticleReaderTest.homeList(main);
		NewRecommendTB e = ArticleReaderTest.item("A1013");
		int p = 0;
		while (!e.getTitle().equals(((TextView) adapter(l).getView(p, null, l).findViewById(R.id.tv_title)).getText().toString())) p++;
		adapter(l).getView(p, null, l).findViewById(R.id.lv_detail).performClick();
		// The row click starts the screen for result, so it is built here from the captured
		// intent.
		WebViewVideoActivity3 v = Robolectric.buildActivity(WebViewVideoActivity3.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		JSSDKInterface js = (JSSDKInterface) shadowOf((WebView) v.findViewById(R.id.webview)).getJavascriptInterface("appInterface");
		assertFalse(js.isCollection());
		// collectionArticle takes the item as URL-encoded Gson JSON, the same form the list jumps
		// use.
		js.collectionArticle(URLEncoder.encode(new Gson().toJson(e), "utf-8"));
		assertTrue(js.isCollection());
		// A newly built MyCollectionActivity lists what is stored, so its first row must be this
		// item.
		ListView lv = (ListView) Robolectric.buildActivity(MyCollectionActivity.class).setup().get().findViewById(R.id.lv_content);
		assertEquals(e.getTitle(), ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_title)).getText().toString());

		js.cancelcollection();
		assertFalse(js.isCollection());
		// Once the only collected item is removed, getAllData must return null rather than an
		// empty list.
		assertNull(MyCollectionDB.getInstance().getAllData());
	}
}
