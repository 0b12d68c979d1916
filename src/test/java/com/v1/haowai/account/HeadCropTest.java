/*
 * Robolectric test of the head-photo crop screen with native graphics. A 2000x1500 red JPEG tagged
 * as turned 90 degrees is served through a stub gallery provider and a registered input stream.
 * The screen must show the photo upright at half size, then cut the frame's area into the shared
 * head bitmap. A second pick whose cursor carries no file path must show nothing and leave that
 * bitmap untouched when cancelled.
 */
package com.v1.haowai.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.v1.haowai.AppContext;
import com.v1.haowai.R;
import com.v1.haowai.ServerTestBase;
import com.v1.haowai.activity.PersonHeadTailorlActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // the snapshot is drawn for real
public class HeadCropTest extends ServerTestBase {

	/**
	 * The JPEG that both the provider's path column and the stream supplier point at. The test
	 * writes it before any screen opens.
	 */
	static File photo;

	/** The gallery: "pic" has a DATA column naming the file, "bare" has none. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// For /pic, the cursor uses the caller's projection and puts the file path in the
			// first column. Any other path gets only an _id column holding "1", so the screen
			// finds no file path.
			MatrixCursor c = new MatrixCursor(uri.getPath().equals("/pic") ? p : new String[] { "_id" });
			c.addRow(new Object[] { uri.getPath().equals("/pic") ? photo.getPath() : "1" });
			return c;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	static PersonHeadTailorlActivity open(String path) throws Exception {
		Uri uri = Uri.parse("content://gallery" + path);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(photo);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		});
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonHeadTailorlActivity.class).setData(uri);
		PersonHeadTailorlActivity a = Robolectric.buildActivity(PersonHeadTailorlActivity.class, i).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the frame is read 100 ms on
		return a;
	}

	@Test
	public void pickedPhotoIsTurnedShrunkAndCutToTheFrame() throws Exception {
		photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
		// The photo is a 2000x1500 landscape. Read with its 90-degree tag, it is 1500x2000
		// portrait, and at half size that is 750x1000.
		Bitmap red = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		red.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		// Registers the stub under the authority gallery, matching the URIs that open builds.
		Robolectric.setupContentProvider(Gallery.class, "gallery");

		PersonHeadTailorlActivity a = open("/pic");
		ImageView pic = a.findViewById(R.id.head_makephoto_pic);
		assertEquals(750, pic.getDrawable().getIntrinsicWidth()); // 1/2 of 1500, turned upright
		assertEquals(1000, pic.getDrawable().getIntrinsicHeight());
		// Selecting must finish with RESULT_OK and store in AppContext a head bitmap exactly the
		// size of the frame view, with a red centre pixel.
		a.findViewById(R.id.person_head_btn_sel).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Bitmap head = AppContext.getHeadBitmap();
		ImageView frame = a.findViewById(R.id.head_photo_cut);
		assertEquals(frame.getWidth(), head.getWidth());
		assertEquals(frame.getHeight(), head.getHeight());
		int px = head.getPixel(head.getWidth() / 2, head.getHeight() / 2);
		assertTrue(Color.red(px) > 240 && Color.green(px) < 16); // the photo, not the empty screen

		// no DATA column: nothing shown, cancel leaves the head picture as it was
		PersonHeadTailorlActivity bare = open("/bare");
		// With no path, no drawable is set. Cancelling returns RESULT_CANCELED, and AppContext
		// must still hold the very same bitmap object.
		assertNull(((ImageView) bare.findViewById(R.id.head_makephoto_pic)).getDrawable());
		bare.findViewById(R.id.person_head_btn_cancel).performClick();
		assertTrue(bare.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(bare).getResultCode());
		assertSame(head, AppContext.getHeadBitmap());
	}
}
