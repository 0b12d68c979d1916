/*
 * Opens tab 3, which pairs a category list with a ranking list. On load there are 3 categories and
 * 10 ranked rows, and the second category gives 4 rows that open articles. rl_gzh switches to 1
 * account row that opens H5ContentActivity. The other tests cover the offline retry view and a
 * refused category request.
 */
package com.v1.haowai.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;

import org.junit.Test;

public class RankTabTest extends TabTestBase {

	@Test
	public void pickCategorySwitchListsAndOpenItems() throws Exception {
		View tab = openTab(3);
		final ListView cats = (ListView) tab.findViewById(R.id.listview_chanel);
		final ListView ranks = (ListView) tab.findViewById(R.id.listview_phb);
		assertTrue(until(() -> cats.getCount() == 3 && ranks.getAdapter() != null && ranks.getCount() == 10));
		// Passes position 1 and id 0, as a user tapping the second category.
		cats.performItemClick(cats.getAdapter().getView(1, null, cats), 1, 0);
		assertTrue(until(() -> ranks.getAdapter() != null && ranks.getCount() == 4));
		ranks.getAdapter().getView(0, null, ranks).performClick();
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewContentActivityQuery.class.getName(), article.getComponent().getClassName());
		assertTrue(article.getStringExtra("adLink").contains("template=content"));

		// rl_gzh switches the ranking list from articles to accounts.
		tab.findViewById(R.id.rl_gzh).performClick();
		assertTrue(until(() -> ranks.getAdapter() != null && ranks.getCount() == 1));
		ranks.getAdapter().getView(0, null, ranks).performClick();
		Intent account = shadowOf(main).getNextStartedActivity();
		assertEquals(H5ContentActivity.class.getName(), account.getComponent().getClassName());
		assertTrue(account.getStringExtra("adLink").contains("weixin=kejiqianyan"));
	}

	@Test
	public void offlineShowsRetryViewUntilTappedOnline() throws Exception {
		network(false);
		View tab = openTab(3);
		View retry = tab.findViewById(R.id.noNetworkly);
		assertEquals(View.VISIBLE, retry.getVisibility());
		retry.performClick();
		assertEquals(View.VISIBLE, retry.getVisibility());
		network(true);
		retry.performClick();
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void refusedCategoriesShowThePlaceholderAndTheAccountTabStillOpens() throws Exception {
		refuse("暂无数据");
		View tab = openTab(3);
		View placeholder = tab.findViewById(R.id.iv_zhanwei);
		// This wait is not asserted; the checks below hold once it returns.
		until(() -> placeholder.getVisibility() == View.VISIBLE); // the refusal has come back
		tab.findViewById(R.id.rl_gzh).performClick();
		assertEquals(View.VISIBLE, placeholder.getVisibility());
		// Even with no data, the tap on rl_gzh keeps the placeholder, hides loading and colours
		// the account label main_color.
		assertEquals(View.GONE, tab.findViewById(R.id.iv_pai_loading).getVisibility());
		assertEquals(main.getResources().getColor(R.color.main_color), ((TextView) tab.findViewById(R.id.tv_gongzh)).getCurrentTextColor());
	}
}
