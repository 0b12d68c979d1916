/*
 * Lets callers reach BitmapUtil's bitmap-to-bytes conversion through this class, with needRecycle
 * passed on as given.
 */
package com.v1.haowai.util;

import android.graphics.Bitmap;

/**
 * Same conversion as BitmapUtil.
 */
public class Util {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		return BitmapUtil.bmpToByteArray(bmp, needRecycle);
	}
}
