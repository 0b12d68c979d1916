/*
 * Robolectric tests of editing the profile from the person-info screen against the test server,
 * plus the custom camera's picture saving. Screens started for a result are built from their
 * intents by answer, and their results are handed back by back, so person-info reacts as if the
 * user returned from them. Edits are checked both on screen and on the server through getMyCenter
 * for the logged-in user. A stub media-store provider and a JPEG builder let the camera test check
 * that each saved image is turned as its EXIF tag says.
 */
package com.v1.haowai.account;

import static com.v1.haowai.account.RegisterTest.signUp;
import static com.v1.haowai.account.RegisterTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.CityChoiceActivity;
import com.v1.haowai.activity.CustomCameraActivity;
import com.v1.haowai.activity.OptionModifyNickNameActivity;
import com.v1.haowai.activity.PersonInfoActivity;
import com.v1.haowai.activity.PersonSignActivity;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.MyCenterInfo;
import com.v1.haowai.engine.NetEngine;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class ProfileTest extends ServerTestBase {

	@Before
	public void loggedOut() {
		LoginInfo.setInstance(null);
	}

	/** Runs the screen the caller's intent opens. */
	static <T extends Activity> T answer(IntentForResult f, Class<T> cls) {
		// cls must be the screen the recorded intent was meant for.
		return Robolectric.buildActivity(cls, f.intent).setup().get();
	}

	/** Hands the screen's result back to the caller. */
	static void back(Activity caller, IntentForResult f, Activity callee) {
		// Call this only after the callee has set its result. The code and intent are delivered to
		// the caller's onActivityResult under the original request.
		shadowOf(caller).receiveResult(f.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	static MyCenterInfo center() throws Exception {
		// Reads the server's copy of the logged-in user's profile, so checks don't rest on what
		// the screens cached.
		return new NetEngine().getMyCenter(LoginInfo.getInstance().getUserId());
	}

	@Test
	public void nicknameSexSignatureRegion() throws Exception {
		signUp("abc123");
		final PersonInfoActivity p = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		p.findViewById(R.id.person_info_nickname_back).performClick();
		IntentForResult f = shadowOf(p).getNextStartedActivityForResult();
		final OptionModifyNickNameActivity n = answer(f, OptionModifyNickNameActivity.class);
		// Two characters fail the 4-20 length rule without a server call. The next name is
		// expected to be taken on the server, and a nanoTime-suffixed one is accepted.
		type(n, R.id.modify_edittext, "ab");
		n.findViewById(R.id.right_btn_next).performClick();
		assertEquals("昵称太短,长度（4-20）个字！", ShadowToast.getTextOfLatestToast());
		type(n, R.id.modify_edittext, "测试用户");
		n.findViewById(R.id.right_btn_next).performClick();
		assertTrue(waitFor(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast())));
		String nick = "新昵称" + System.nanoTime() % 100000;
		type(n, R.id.modify_edittext, nick);
		n.findViewById(R.id.right_btn_next).performClick();
		assertTrue(waitFor(() -> n.isFinishing()));
		back(p, f, n);
		assertEquals(nick, ((TextView) p.findViewById(R.id.person_info_nickname_name)).getText().toString());

		// Sex is chosen in a dialog and the signature is saved from PersonSignActivity. Both are
		// checked on the server at the end.
		p.findViewById(R.id.person_info_sex_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sex_girl).performClick();
		p.findViewById(R.id.person_info_personality_sign).performClick();
		f = shadowOf(p).getNextStartedActivityForResult();
		PersonSignActivity s = answer(f, PersonSignActivity.class);
		type(s, R.id.person_sign_edit_input, "热爱生活");
		s.findViewById(R.id.person_sign_btn_save).performClick();
		back(p, f, s);
		p.findViewById(R.id.person_info_area_back).performClick();
		// The region screen is started only later, so the test waits for it. It then waits for the
		// city list to fill and clicks the first row.
		assertTrue(waitFor(() -> shadowOf(p).peekNextStartedActivityForResult() != null));
		f = shadowOf(p).getNextStartedActivityForResult();
		CityChoiceActivity c = answer(f, CityChoiceActivity.class);
		final ListView list = (ListView) c.findViewById(R.id.citychoice_content);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getCount() > 0));
		list.performItemClick(null, 0, 0);
		back(p, f, c);
		Intent city = shadowOf(c).getResultIntent();
		// The area row reads province and city joined by a space: proname A with cityname B gives
		// "A B". The server copy is polled until it matches.
		final String region = city.getStringExtra("proname") + " " + city.getStringExtra("cityname");
		assertEquals(region, ((TextView) p.findViewById(R.id.person_info_area_name)).getText().toString());
		assertTrue(waitFor(() -> region.equals(center().getRegion())));
		MyCenterInfo me = center();
		assertEquals("女", me.getSex());
		assertEquals("热爱生活", me.getDetail());
		assertEquals(nick, me.getNickname());
	}

	@Test
	public void avatarAndBackground() throws Exception {
		signUp("abc123");
		PersonInfoActivity p = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		// This 320x320 bitmap is returned as the crop step's data extra for both the avatar and
		// the background.
		Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		p.findViewById(R.id.person_info_headimg_back).performClick();
		// Album flow: the screen asks for ACTION_PICK, and on receiving a picked content URI it
		// starts the CROP action. Once the crop result returns, the success toast is awaited.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_headimg_use_album).performClick();
		IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertTrue(waitFor(() -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast())));
		String head = LoginInfo.getInstance().getUserImg();
		// The saved avatar URL contains /img/upload/ and must equal the one the server reports.
		assertTrue(head.contains("/img/upload/"));
		assertEquals(head, center().getUserImg());

		// background by camera: on this model the app's own camera screen takes it
		ShadowBuild.setModel("GT-I9398");
		// External storage is reported as mounted, and the camera result carries the picture URI
		// in its data extra rather than through setData.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		p.findViewById(R.id.person_info_backimg_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_headimg_use_photo).performClick();
		pick = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(CustomCameraActivity.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", Uri.parse("content://media/external/images/media/8")));
		crop = shadowOf(p).getNextStartedActivityForResult();
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertTrue(waitFor(() -> "背景设置成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(LoginInfo.getInstance().getUserBackImg(), center().getBackgroundImg());
	}

	/** The device's media store: an inserted image gets the id 1. */
	public static class Pictures extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Every insert answers uri/1, so the camera screen's output goes to the one stream the
		 * test registers at EXTERNAL_CONTENT_URI/1.
		 */
		public Uri insert(Uri uri, ContentValues v) {
			return Uri.withAppendedPath(uri, "1");
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** A 40x30 JPEG whose EXIF records the given orientation, as a camera driver gives it. */
	static byte[] jpeg(int orientation) throws Exception {
		// ExifInterface edits files, so the blank image goes through a temp file, gets only the
		// orientation tag, and its bytes are read back.
		File f = File.createTempFile("shot", ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
		exif.saveAttributes();
		return Files.readAllBytes(f.toPath());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theCameraScreenSavesAPictureTurnedAsItsJpegSays() throws Exception {
		// The stub is registered under the media-store authority, so the camera screen's insert
		// lands on it.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		CustomCameraActivity c = Robolectric.buildActivity(CustomCameraActivity.class).setup().get();
		// a landscape shot, or a driver that turned the pixels itself, says normal; a portrait one on other drivers says 90
		int[][] shots = { { ExifInterface.ORIENTATION_NORMAL, 40, 30 }, { ExifInterface.ORIENTATION_ROTATE_90, 30, 40 } };
		for (int[] shot : shots) {
			ByteArrayOutputStream saved = new ByteArrayOutputStream();
			// A new stream per shot means each decode sees only that shot's output.
			shadowOf(c.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
			c.onPictureTaken(jpeg(shot[0]), null); // the camera's JPEG callback
			Bitmap b = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
			// Width and height are compared as one "WxH" string so a failure shows both.
			assertEquals(shot[1] + "x" + shot[2], b.getWidth() + "x" + b.getHeight());
		}
	}
}
