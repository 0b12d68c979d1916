/*
 * Drives the about screens against the old-home server replacement. The about menu's rows start
 * the protocol and detail activities and run a version check. The feedback screen refuses an empty
 * entry locally and a blank entry through the server, then sends real text and shows a done dialog
 * whose back button finishes the screen. Started intents are taken from the shadow one at a time,
 * so each click is checked before the next.
 */
package com.v1.haowai.oldhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.v1.haowai.R;
import com.v1.haowai.activity.AboutActivity;
import com.v1.haowai.activity.AboutDetailActivity;
import com.v1.haowai.activity.AboutIdeaActivity;
import com.v1.haowai.activity.AboutUserProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends OldHomeTestBase {

	@Test
	public void aboutOpensProtocolAndDetailAndChecksTheVersion() throws Exception {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		a.findViewById(R.id.about_user_protocol_bg).performClick();
		Intent protocol = shadowOf(a).getNextStartedActivity();
		// The captured intent is passed to the builder, so the protocol screen gets the same
		// extras it would get when opened from the menu.
		AboutUserProtocolActivity p = Robolectric.buildActivity(AboutUserProtocolActivity.class, protocol).setup().get();
		assertEquals("file:///android_asset/userProtocol.html", shadowOf((WebView) p.findViewById(R.id.web_view)).getLastLoadedUrl());
		a.findViewById(R.id.about_about_bg).performClick();
		assertEquals(AboutDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.about_check_version_bg).performClick(); // the server's version is this one
		assertTrue(waitFor(() -> a.getString(R.string.version_noupdata).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		AboutIdeaActivity a = Robolectric.buildActivity(AboutIdeaActivity.class).setup().get();
		// With nothing typed, the screen toasts at once without sending a request, so no polling
		// is needed.
		a.findViewById(R.id.person_sign_btn_save).performClick();
		assertEquals(a.getString(R.string.about_idea_no_con), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.about_idea_edit_input)).setText("   "); // only the server trims
		a.findViewById(R.id.person_sign_btn_save).performClick();
		// Blank text passes the local check, so this toast comes from the server's answer and has
		// to be polled for.
		assertTrue(waitFor(() -> "意见不能为空".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) a.findViewById(R.id.about_idea_edit_input)).setText("列表刷新太慢");
		a.findViewById(R.id.person_sign_btn_save).performClick();
		// The poll ends once the latest dialog is the success dialog that holds the back button.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.aboutidea_btn_back) != null));
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.aboutidea_btn_back).performClick();
		assertTrue(a.isFinishing());
	}
}
