/*
 * ImageLoader downloader whose network fetches go through RequestManager.resolveUrl, so images
 * follow the same haowai.server override as API requests; other URI types take the base class's
 * path untouched.
 */
package com.v1.haowai.httpmanager;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * ImageLoader 的下载器：网络图片地址先经过 RequestManager.resolveUrl
 */
public class ResolvingImageDownloader extends BaseImageDownloader {

	public ResolvingImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		return super.getStreamFromNetwork(RequestManager.resolveUrl(imageUri), extra);
	}
}
