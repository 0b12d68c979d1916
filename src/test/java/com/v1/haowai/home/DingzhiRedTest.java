package com.v1.haowai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.RegisterActivity;
import com.v1.haowai.domain.LoginInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;
import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

public class DingzhiRedTest extends HomeBase {

	@After
	public void signedOut() {
		ShareSDK.clearSignedIn();
	}

	/** The 定制 tab (typeid 1970, the fourth), once the answers are in. */
	private static View tab(MainActivity main) throws Exception {
		LinearLayout strip = main.findViewById(R.id.mRadioGroup_content);
		assertTrue(waitFor(() -> strip.getChildCount() > 3));
		settle(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the dot is set 500 ms after the answer
		return strip.getChildAt(3);
	}

	private static int dot(View tab) {
		return tab.findViewById(R.id.imageView1).getVisibility();
	}

	@Test
	public void dotForNewArticlesOfFollowedAccounts() throws Exception {
		assertEquals(View.GONE, dot(tab(start()))); // logged out: nothing asked

		ShareSDK.setSignedIn(QQ.NAME, "tok", "qq" + System.nanoTime(), "红点网友", "");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("loginFlag", 13)).setup().get();
		reg.findViewById(R.id.login_btn_qq).performClick();
		assertTrue(waitFor(() -> reg.isFinishing()));
		String token = LoginInfo.getInstance().getToken();
		Constant.isRequestRed = false; // a new process asks again
		assertEquals(View.GONE, dot(tab(start()))); // follows nobody: nothing new

		new URL(server.baseUrl() + "/api/weixin/follow?weixin=kejiqianyan&token=" + token).openStream().close();
		Constant.isRequestRed = false;
		MainActivity main = start();
		View tab = tab(main);
		assertEquals(View.VISIBLE, dot(tab));
		tab.performClick(); // opening the 定制 page hides it
		assertEquals(View.GONE, dot(tab));

		assertTrue(waitFor(() -> count(page(main, 3)) > 0)); // the page's feed keeps its newest lastId under user_<uid>
		Constant.isRequestRed = false;
		assertEquals(View.GONE, dot(tab(start())));
	}
}
