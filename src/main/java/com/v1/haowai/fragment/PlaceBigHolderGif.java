/*
 * Large-image holder that adds a WebView and a FrameLayout for ad content shown as web or H5
 * views.
 */
package com.v1.haowai.fragment;

import android.webkit.WebView;
import android.widget.FrameLayout;

public class PlaceBigHolderGif extends PlaceBigHolder {
    // 广告GIF位置1
    public WebView ad_web;
    public FrameLayout adview_h5;
}
