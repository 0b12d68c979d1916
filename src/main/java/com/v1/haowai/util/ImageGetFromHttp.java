/*
 * Streams an HTTP response body into a file in the external cache folder after passing the url
 * through RequestManager.resolveUrl. Any status other than 200 throws before the file is opened,
 * so no empty file is created for it.
 */
package com.v1.haowai.util;

import android.content.Context;

import com.v1.haowai.httpmanager.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture to SD卡/V1/cache/fileName. It blocks, so it runs off the UI thread.
 */
public class ImageGetFromHttp {

	public static void download(Context context, String url, String fileName) throws Exception {
		File file = new File(SDCardFileUtils.getSDCardPath() + "V1/cache/" + fileName);
		file.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(RequestManager.resolveUrl(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("download failed: " + conn.getResponseCode());
			}
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 at the end of the stream, and only len bytes of each read are
			// written because the last chunk is usually shorter than 4096.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
		} finally {
			// The streams and the connection are released even when the status check or the copy
			// throws.
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
			conn.disconnect();
		}
	}
}
