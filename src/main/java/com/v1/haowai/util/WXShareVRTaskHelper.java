/*
 * Shares a web page to WeChat through an AsyncTask. doInBackground looks for the share image in
 * the image loader's memory cache, then its disk cache, then downloads it. onPostExecute runs on
 * the UI thread, builds the webpage message with a 100x100 thumbnail and sends it through the
 * given API. The bitmap and fromMemoryCache fields are written in doInBackground and read in
 * onPostExecute, which is how the result crosses between the two steps.
 */
package com.v1.haowai.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.ContentInfo;
import com.v1.haowai.domain.TuiSongEntry;
import com.v1.haowai.httpmanager.RequestManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WXShareVRTaskHelper extends AsyncTask<Void, Void, Void> {

	/**
	 * Used for resources, the error toast and the share listener once the task finishes.
	 */
	private Activity cxt;

	private TuiSongEntry.TuiSongInfo shareEntry;
	
	private ContentInfo contentInfo;

	private Bitmap bitmap = null;

	/**
	 * True when the bitmap belongs to the memory cache, so it must not be recycled here.
	 */
	private boolean fromMemoryCache = false;
	
	/**
	 * 0 sends to the timeline scene; any other value sends to a chat session.
	 */
	private int type;
	
	private IWXAPI api;
	
	public WXShareVRTaskHelper(Activity cxt, TuiSongEntry.TuiSongInfo shareEntry,
			ContentInfo contentInfo, int type, IWXAPI api) {
		super();
		this.cxt = cxt;
		this.shareEntry = shareEntry;
		this.contentInfo = contentInfo;
		this.type = type;
		this.api = api;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			// Lookups are keyed by the image URL, so each fallback below runs only while bitmap is
			// still null.
			bitmap = ImageLoader.getInstance().getMemoryCache()
					.get(shareEntry.getImgurl());
			fromMemoryCache = bitmap != null;
			if (bitmap == null) {
				File file = ImageLoader.getInstance().getDiscCache()
						.get(shareEntry.getImgurl()).getAbsoluteFile();
				if (file != null) {
					bitmap = BitmapFactory
							.decodeFile(file.getAbsolutePath());
				}
			}
			
			if (bitmap == null) {
				// The download goes through RequestManager.resolveUrl, and the stream is closed
				// even if decoding throws.
				InputStream in = new URL(RequestManager.resolveUrl(shareEntry.getImgurl()))
						.openStream();
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}

		} catch (MalformedURLException e) {
			// Failures are only logged, which leaves bitmap null so onPostExecute can fall back to
			// the app icon.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		if (bitmap == null) {
			// The app icon stands in when no image could be loaded, so a thumbnail is still built.
			bitmap = BitmapFactory.decodeResource(cxt.getResources(), R.drawable.haowai_app);
		}
		if (null != shareEntry) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareEntry.getShareUrl();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareEntry.getTitle();
			
			if (contentInfo != null){
				msg.description = contentInfo.getDescription();
			}
			
			// The source bitmap is recycled right after scaling to 100x100, unless it is the thumb
			// itself or belongs to the memory cache, so only thumb may be used from here on.
			Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
			// createScaledBitmap can return the source itself when it is already 100x100, so
			// recycling must check for that case.
			if (thumb != bitmap && !fromMemoryCache) {
				bitmap.recycle();
			}
			// The flag is false only when thumb is the memory-cache bitmap itself, for example a
			// cached 100x100 image.
			msg.thumbData = BitmapUtil.bmpToByteArray(thumb, thumb != bitmap || !fromMemoryCache);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = type == 0 ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
			// These calls come after sendReq, so the share is marked as started once the request
			// has gone out.
			Constant.setShare(true);
			Constant.listenerShare.init(cxt, "0");
		} else {
			ToastAlone.showToast(cxt, "未获取到分享内容", Toast.LENGTH_SHORT);
		}
	}
	
	private String buildTransaction(final String type) {
		// Yields "webpage" followed by the current millisecond clock, which gives each request its
		// own transaction id; a null type yields just the clock value.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}



}
