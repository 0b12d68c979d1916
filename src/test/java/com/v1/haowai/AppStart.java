package com.v1.haowai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (not a test): the content server replacement on a loopback port (from ServerTestBase), the
 * manifest's Application, its launcher activity and the activity that one opens, then what the screen shows.
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends ServerTestBase {

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		System.out.println("server " + server.baseUrl() + ", application " + app.getClass().getName());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		Activity a = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		System.out.println("launcher " + a.getClass().getName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final Activity splash = a;
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		settle(3000);
		System.out.println("current " + a.getClass().getName());
		print(a.getWindow().getDecorView(), "");
	}

	/** The texts on screen, one line per view, indented by depth; list rows are cut after the first three. */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) + ": " : "";
			System.out.println(indent + id + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			int n = g instanceof android.widget.AbsListView ? Math.min(3, g.getChildCount()) : g.getChildCount();
			for (int i = 0; i < n; i++) {
				print(g.getChildAt(i), g.getChildCount() > 1 ? indent + "  " : indent);
			}
		}
	}
}
