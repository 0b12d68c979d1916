package com.v1.haowai.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.VideoH5ContentActivity;
import com.v1.haowai.db.dao.NewRecommendTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.MyCollectionDB;
import com.v1.haowai.db.service.NewStatesDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URLEncoder;

public class VideoCollectTest extends ServerTestBase {

	@Test
	public void pageCollectsAndUncollectsTheVideo() throws Exception {
		NewRecommendTB e = ArticleReaderTest.item("A1013");
		NewStatesTB state = new NewStatesTB();
		state.setAid("A1013");
		Gson gson = new Gson();
		// the extras a ContentVideoFragment row puts that the page reads
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoH5ContentActivity.class).putExtra("title", e.getTitle())
				.putExtra("videourl", e.getVideourls()).putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=contentVideo&devid="
						+ Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=A1013&collected=" + state.getCollectioned())
				.putExtra("NewObj", gson.toJson(e)).putExtra("entry_state", gson.toJson(state));
		VideoH5ContentActivity a = Robolectric.buildActivity(VideoH5ContentActivity.class, i).setup().get();
		Object js = shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("appInterface");
		assertFalse((Boolean) call(js, "isCollection"));
		call(js, "collectionArticle", URLEncoder.encode(gson.toJson(e), "utf-8"));
		assertTrue(waitFor(() -> (Boolean) call(js, "isCollection")));
		assertEquals("1", NewStatesDB.getInstance().getState("A1013").getCollectioned());
		assertEquals(e.getVideourls(), MyCollectionDB.getInstance().getAllData().get(0).getVideourls());

		call(js, "cancelcollection");
		assertNull(NewStatesDB.getInstance().getState("A1013"));
		assertNull(MyCollectionDB.getInstance().getAllData());
	}

	static Object call(Object js, String name, Object... args) throws Exception {
		for (Method m : js.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				return m.invoke(js, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
