package com.v1.haowai.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures kept under SD卡/V1/cache. Names are paths inside that folder, e.g. "/ImgCach/head.jpg".
 */
public class ImageFileCache {

	private static final String CACHE_DIR = "V1/cache";

	public String getImagePath(String fileName) {
		return SDCardFileUtils.getSDCardPath() + CACHE_DIR + fileName;
	}

	/**
	 * Writes the bitmap as JPEG, replacing a file of the same name.
	 */
	public void saveBitmap(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return;
		}
		File file = new File(getImagePath(fileName));
		file.getParentFile().mkdirs();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utility.closeQuietly(fos);
		}
	}
}
