/*
 * Robolectric tests of the version check. The installed version name is lowered to 0.9 so that the
 * server's 1.0 counts as newer. One test follows the offer dialog through to the download link.
 * The other destroys each screen before the server answers and checks that no new dialog appears.
 * later() first runs the screens' delayed start-up work, so the dialog captured as "before" cannot
 * be replaced by that work afterwards.
 */
package com.v1.haowai.oldhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.activity.MainPageActivity;
import com.v1.haowai.activity.MyPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class UpdateCheckTest extends OldHomeTestBase {

	@Test
	public void theLeftMenuOffersTheNewerVersionToAnOlderApp() throws Exception {
		// Robolectric's package info is changed in place, so the app reads 0.9 as its own version.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.v1.haowai").versionName = "0.9";
		MainPageActivity a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		later();
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.menu_version).performClick();
		// Comparing against the dialog captured before the tap detects a newly shown one.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("新版本1.0：更快更稳定", ((TextView) d.findViewById(R.id.version_intro_1)).getText().toString());
		d.findViewById(R.id.version_btn_sure).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		// Confirming opens a view intent on the server's apk download URL.
		assertEquals(server.baseUrl() + "/download/haowai.apk", view.getDataString());
	}

	@Test
	public void anUpdateAnswerArrivingAfterTheScreenIsGoneIsDropped() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.v1.haowai").versionName = "0.9";
		// the left menu's check and the user page's own
		for (Class<? extends Activity> screen : Arrays.asList(MainPageActivity.class, MyPageActivity.class)) {
			// The controller is kept so the screen can be destroyed while its version request is
			// still in flight.
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
			later();
			Dialog before = ShadowDialog.getLatestDialog();
			c.get().findViewById(R.id.menu_version).performClick();
			destroyBeforeTheAnswers(c); // the answer arrives
			// The same dialog as before the tap means the late answer showed nothing, and the
			// screen's name labels any failure.
			assertSame(screen.getSimpleName(), before, ShadowDialog.getLatestDialog());
		}
	}
}
