/*
 * Robolectric tests of the recommended-apps screen's download flow. The server's two apps are
 * listed and also mirrored into the RecommendAppDbUtil table, whose status field the tests poll.
 * The first test takes one row through two refusals, no network and then no storage, to a finished
 * download: a file of the full size on disk, followed by an install intent for that file. The
 * second test points RequestManager at a local socket that sends half the promised body, and
 * checks that the row ends stopped and that no install starts. Each test registers
 * ZeroVideoProvider itself.
 */
package com.v1.haowai.oldhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.v1.haowai.R;
import com.v1.haowai.activity.SettingRecommendAppActivity;
import com.v1.haowai.domain.RecommendAppInfo;
import com.v1.haowai.headline.zerodelivery.ZeroVideoProvider;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.option.db.RecommendAppDbUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class RecommendAppTest extends OldHomeTestBase {

	/**
	 * A fresh row view is built for the first app on every call, so the button text reflects the
	 * current stored state and not an old view.
	 */
	private static Button button(ListView list) {
		return (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.recomm_btn_install);
	}

	@Test
	public void theServersAppsAreListedAndOneIsDownloadedWhenThereIsRoom() throws Exception {
		Robolectric.setupContentProvider(ZeroVideoProvider.class, "com.v1.haowai"); // Robolectric starts no manifest provider
		SettingRecommendAppActivity a = Robolectric.buildActivity(SettingRecommendAppActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.recommend_list);
		// The adapter is set asynchronously, and the null check keeps the poll from failing before
		// it exists.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		// The same two apps must also be stored locally, because the later status polls read that
		// table.
		assertEquals(2, RecommendAppDbUtil.getAppInfo(a).size());
		assertEquals("下载", button(list).getText().toString());
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be restored after the no-network check.
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		button(list).performClick();
		// A download starts only after the dialog's confirm button is tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.app_btn_sure).performClick();
		assertEquals(a.getString(R.string.net_no), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(net);
		button(list).performClick(); // no card and no room inside: refused, the row can be resumed
		ShadowDialog.getLatestDialog().findViewById(R.id.app_btn_sure).performClick();
		assertEquals("当前可用存储空间不足，下载失败！", ShadowToast.getTextOfLatestToast());
		// Idling the main looper lets the posted state change reach the row before its label is
		// checked for the resume text.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("继续", button(list).getText().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registering 100000 blocks for the card path gives the download room on a mounted card.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000); // room on the card
		button(list).performClick();
		// The download runs off the main thread, so its stored status is polled until it reaches
		// downloaded.
		assertTrue(waitFor(() -> RecommendAppDbUtil.getAppInfo(a).get(0).status == RecommendAppInfo.STATUS_DOWNED));
		RecommendAppInfo saved = RecommendAppDbUtil.getAppInfo(a).get(0);
		// The full size, 8192 bytes, must match both the stored total and the file's length on
		// disk.
		assertEquals(8192, saved.totalSize);
		assertEquals(8192, new File(saved.saveFilePath).length());
		assertEquals("安装", button(list).getText().toString());
		// The install is started through the application after the download finishes, so it is
		// polled for and not read at once.
		assertTrue(waitFor(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null));
		Intent install = shadowOf(a.getApplication()).getNextStartedActivity();
		assertEquals("file://" + saved.saveFilePath, install.getDataString());
	}

	@Test
	public void aDownloadTheServerCutsShortFailsAndIsNotInstalled() throws Exception {
		Robolectric.setupContentProvider(ZeroVideoProvider.class, "com.v1.haowai");
		SettingRecommendAppActivity a = Robolectric.buildActivity(SettingRecommendAppActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.recommend_list);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// Port 0 picks a free port on loopback, and closing the socket at the end of the try makes
		// accept throw, which ends the thread.
		try (ServerSocket cut = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> { // every answer promises 8192 bytes, sends 4096 and hangs up
				while (true) {
					try (Socket s = cut.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
						// The request headers are read and discarded up to the blank line that
						// ends them, and only then does the server answer.
						while (!in.readLine().isEmpty()) {
						}
						// Declaring 8192 bytes, sending 4096 and closing makes the client hit the
						// end of the stream early.
						s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 8192\r\n\r\n".getBytes());
						s.getOutputStream().write(new byte[4096]);
					} catch (Exception e) {
						return;
					}
				}
			}).start();
			// The property is set only after the list has loaded, so only the download goes to the
			// cutting server.
			System.setProperty(RequestManager.SERVER_PROPERTY, "http://127.0.0.1:" + cut.getLocalPort());
			// The second app's row, at position 1, is the one downloaded here.
			Button ledger = (Button) list.getAdapter().getView(1, null, list).findViewById(R.id.recomm_btn_install);
			ledger.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.app_btn_sure).performClick();
			// Either end state stops the wait, so a download wrongly marked complete fails on the
			// next assertion instead of timing out.
			assertTrue(waitFor(() -> RecommendAppDbUtil.getAppInfo(a).get(1).status == RecommendAppInfo.STATUS_STOP
					|| RecommendAppDbUtil.getAppInfo(a).get(1).status == RecommendAppInfo.STATUS_DOWNED));
			assertEquals(RecommendAppInfo.STATUS_STOP, RecommendAppDbUtil.getAppInfo(a).get(1).status); // failed, can be resumed
			// Giving a late install start time to happen makes the check that none started
			// meaningful.
			settle(300);
			assertNull(shadowOf(a.getApplication()).peekNextStartedActivity());
		}
	}
}
