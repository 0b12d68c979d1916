/*
 * Robolectric tests of the settings screens. They cover auto-play and upload choices saved in the
 * user's SharedPreferences, the message switch that goes through the server before it is saved,
 * clearing the image disk cache, and opening and closing search from the home page. Preferences
 * are read from a file named "user" plus the current LoginInfo user id, so which file prefs()
 * opens depends on who is the singleton at the moment of the call.
 */
package com.v1.haowai.oldhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.haowai.R;
import com.v1.haowai.activity.MainPageNewActivity;
import com.v1.haowai.activity.OptionAutoSetActivity;
import com.v1.haowai.activity.OptionInformationTipsActivity;
import com.v1.haowai.activity.OptionSearchActivity;
import com.v1.haowai.activity.OptionUploadSetActivity;
import com.v1.haowai.activity.PersonalOptionActivity;
import com.v1.haowai.domain.LoginInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

public class SettingsTest extends OldHomeTestBase {

	private static SharedPreferences prefs() {
		// The file is looked up again on every call, because the login in the message-switch test
		// changes which user id it uses.
		return RuntimeEnvironment.getApplication().getSharedPreferences("user" + LoginInfo.getInstance().getUserId(), 0);
	}

	@Test
	public void autoPlayAndUploadChoicesAreSavedInTheUserPrefs() {
		OptionAutoSetActivity auto = Robolectric.buildActivity(OptionAutoSetActivity.class).setup().get();
		auto.findViewById(R.id.option_autoplay_all_back).performClick();
		// The "all" choice must set both keys, and a default of false makes a missing key fail the
		// check.
		assertTrue(prefs().getBoolean("videoDetailPageAutoPlay", false) && prefs().getBoolean("videoAutoPlayAny", false));
		auto.findViewById(R.id.option_autoplay_no_back).performClick();
		// A default of true means only a stored false passes.
		assertFalse(prefs().getBoolean("videoDetailPageAutoPlay", true));
		OptionUploadSetActivity upload = Robolectric.buildActivity(OptionUploadSetActivity.class).setup().get();
		upload.findViewById(R.id.option_upload_wifi_back).performClick();
		// Each check uses the opposite default from the expected value, so an unsaved choice
		// cannot pass.
		assertFalse(prefs().getBoolean("uploadAny", true));
		upload.findViewById(R.id.option_upload_any_back).performClick();
		assertTrue(prefs().getBoolean("uploadAny", false));
	}

	@Test
	public void messageSwitchIsSetOnTheServerThenSaved() throws Exception {
		OptionInformationTipsActivity a = Robolectric.buildActivity(OptionInformationTipsActivity.class).setup().get();
		a.findViewById(R.id.info_receive_info_back).performClick(); // logged out: the server refuses
		assertTrue(waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
		// login() replaces the logged-out state, so a newly built screen is needed to pick it up.
		login();
		a = Robolectric.buildActivity(OptionInformationTipsActivity.class).setup().get();
		// The switch starts on, so this tap should store false once the server accepts it.
		a.findViewById(R.id.info_receive_info_back).performClick(); // on by default: turn it off
		assertTrue(waitFor(() -> !prefs().getBoolean("focusNotice", true)));
		// With no active network the tap is refused locally with a toast, which is checked at once
		// without polling.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a.findViewById(R.id.info_receive_info_back).performClick();
		assertEquals(a.getString(R.string.net_no), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearCacheEmptiesTheImageCache() throws Exception {
		PersonalOptionActivity a = Robolectric.buildActivity(PersonalOptionActivity.class).setup().get();
		// An entry is written straight into the disk cache so that clearing has something to
		// remove.
		ImageLoader.getInstance().getDiskCache().save("http://img.example/a.png", new ByteArrayInputStream(new byte[] { 1, 2 }), null);
		a.findViewById(R.id.option_frame_clear_cache).performClick();
		// The cache is cleared only after the dialog's confirm row is tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_report).performClick();
		assertNull(ImageLoader.getInstance().getDiskCache().get("http://img.example/a.png"));
		// A new screen measures the cache size from scratch; its label must equal the cleared
		// screen's label, which shows that label was updated.
		PersonalOptionActivity measured = Robolectric.buildActivity(PersonalOptionActivity.class).setup().get();
		assertEquals(((TextView) measured.findViewById(R.id.option_clear_cache_memory)).getText().toString(), ((TextView) a.findViewById(R.id.option_clear_cache_memory)).getText().toString());
		assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchOpensFromTheHomeAndCloses() {
		MainPageNewActivity home = Robolectric.buildActivity(MainPageNewActivity.class).setup().get();
		home.findViewById(R.id.search).performClick();
		// The search screen is built from the intent the home page's search tap started.
		OptionSearchActivity s = Robolectric.buildActivity(OptionSearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Tapping this view finishes the search screen.
		s.findViewById(R.id.tv_result).performClick();
		assertTrue(s.isFinishing());
	}
}
