/*
 * Shares a web page to WeChat with a thumbnail. In the background it looks for the entry's image
 * in the image loader's memory cache, then its disk cache, and then downloads it. On the main
 * thread it falls back to the app icon if all of these fail, scales a 100x100 thumbnail, builds a
 * webpage message and sends it through the given IWXAPI.
 */
package com.v1.haowai.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.ShareEntry;
import com.v1.haowai.httpmanager.RequestManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WXShareTaskHelper extends AsyncTask<Void, Void, Void>
{
    private Activity cxt;
    private ShareEntry shareEntry;
    /**
     * A value of 0 shares to the timeline; any other value shares to a chat session.
     */
    private int type;
    private Bitmap bitmap = null;
    /**
     * True when the bitmap belongs to the memory cache, which means it must not be recycled here.
     */
    private boolean fromCache = false;
    private IWXAPI api;

    public WXShareTaskHelper(Activity cxt, ShareEntry shareEntry, int type, IWXAPI api)
    {
        this.cxt = cxt;
        this.shareEntry = shareEntry;
        this.type = type;
        this.api = api;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            // 先从内存缓存中获取，如果没有，再从硬盘缓存中获取，最后从网络获取
            bitmap = ImageLoader.getInstance().getMemoryCache().get(shareEntry.getImgurl());
            fromCache = bitmap != null;
            if (bitmap == null)
            {
                // Any exception in this block skips the steps after it; bitmap then stays null and
                // onPostExecute uses the app icon.
                File imgFile = ImageLoader.getInstance().getDiscCache().get(shareEntry.getImgurl()).getAbsoluteFile();
                if (imgFile != null)
                {
                    bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                }
            }
            if (bitmap == null) {
                // Only the network fetch goes through resolveUrl; both cache lookups use the raw
                // image URL as the key.
                InputStream in = new URL(RequestManager.resolveUrl(shareEntry.getImgurl())).openStream();
                try
                {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                finally
                {
                    // The stream is closed even when decoding throws.
                    in.close();
                }
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
        // The icon fallback is also decoded here, so fromCache stays false and it gets recycled
        // below.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(cxt.getResources(),
                    R.drawable.haowai_app);
        }
        if (shareEntry != null)
        {
            WXWebpageObject wxWebpageObj = new WXWebpageObject();
            wxWebpageObj.webpageUrl = shareEntry.getShareArticle();
            WXMediaMessage msg = new WXMediaMessage(wxWebpageObj);
            msg.title = shareEntry.getTitle();
            msg.description = shareEntry.getDesc();
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            // createScaledBitmap can return the same object when the source is already 100x100.
            // Copying keeps thumb separate, so recycling bitmap cannot invalidate it.
            if (thumb == bitmap)
            {
                thumb = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            if (!fromCache)
            {
                // Bitmaps decoded or downloaded here are freed once the thumbnail exists; bitmaps
                // from the cache stay alive.
                bitmap.recycle();
            }
            msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true);
            
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // A type of 0 gives WXSceneTimeline; any other value gives WXSceneSession.
            req.scene = type == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
            Constant.setShare(true);
            Constant.listenerShare.init(cxt, "0");
        }
        else
        {
            ToastAlone.showToast(cxt, "未获取到分享内容", 0);
        }
    }
    
    private String buildTransaction(final String type)
    {
        // The result is the type followed by the current milliseconds, for example "webpage" then
        // the time digits. A null type gives only the timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
