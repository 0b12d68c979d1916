/*
 * Bitmap helpers: one frees a bitmap's pixels at most once, and one makes a rotated copy through a
 * Matrix.
 */
package com.v1.haowai.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class PicUtils {

	public static void RecycledBitmap(Bitmap bitmap) {
		// The isRecycled check makes repeated calls harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * A copy turned clockwise by degree; 0 returns the bitmap itself.
	 */
	public static Bitmap rotate2(Bitmap bitmap, int degree) {
		if (degree == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Passing true filters pixels at angles that are not multiples of 90.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
