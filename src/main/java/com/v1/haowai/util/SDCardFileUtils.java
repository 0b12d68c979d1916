/*
 * Gives the external storage root so callers can append relative folder names.
 */
package com.v1.haowai.util;

import android.os.Environment;

public class SDCardFileUtils {

	/**
	 * SD卡根目录，以"/"结尾
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}
}
