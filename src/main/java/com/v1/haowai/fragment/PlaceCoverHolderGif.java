/*
 * Cover-style holder that adds one WebView and one FrameLayout for web-rendered ad content.
 */
package com.v1.haowai.fragment;

import android.webkit.WebView;
import android.widget.FrameLayout;

public class PlaceCoverHolderGif extends PlaceCoverHolder {
    // 广告GIF位置1
    public WebView ad_web;
    public FrameLayout adview_h5;
}
