/*
 * Checks how a location fix reported through LocationClient picks the home city: a fix away from
 * the current city raises a switch dialog whose confirmation renames the city tab and its stored
 * preferences, while a fix at the current city raises none.
 */
package com.v1.haowai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.fragment.ContentCityNoVideoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CityTest extends HomeBase {

	/**
	 * Stores a GPS-type fix with LocationClient.setFix; HomeBase resets it to null after each
	 * test.
	 */
	private static void locate(double lat, double lng) {
		BDLocation fix = new BDLocation();
		fix.setLocType(BDLocation.TypeGpsLocation);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		LocationClient.setFix(fix);
	}

	@Test
	public void locatedCityIsOfferedAndItsFeedShown() throws Exception {
		locate(31.2, 121.5);
		MainActivity main = start();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("系统定位到您在上海是否切换?", ((TextView) d.findViewById(R.id.version_intro_1)).getText().toString());
		d.findViewById(R.id.version_btn_sure).performClick();
		ViewGroup strip = (ViewGroup) main.findViewById(R.id.mRadioGroup_content);
		// The located city takes the city tab's slot, the fifth child at index 4.
		assertEquals("上海", text(strip.getChildAt(4), R.id.textView1));
		assertEquals("上海", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("CityName", ""));
		assertTrue(com.v1.haowai.AppContext.getPreference("chennels2").contains("上海"));

		strip.getChildAt(4).performClick();
		// Lets 600 ms of main-looper time pass after the tab click before the page at position 4
		// is checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		assertTrue(page(main, 4) instanceof ContentCityNoVideoFragment);
		// The city page holds its feed in a child fragment placed in city_page_content.
		Fragment list = page(main, 4).getChildFragmentManager().findFragmentById(R.id.city_page_content);
		assertTrue(waitFor(() -> count(list) == 1));
		assertEquals("上海外滩灯光秀周末上演", text(row(list, 0), R.id.tv_title));
	}

	@Test
	public void locatedCurrentCityAsksNothing() throws Exception {
		locate(39.9, 116.4);
		start();
		settle(500);
		// With the fix inside the current city, no dialog is ever shown and the city stays 北京.
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertEquals("北京", Constant.CurCityName);
		assertEquals("101010100", Constant.KE_CurCityCode);
	}
}
