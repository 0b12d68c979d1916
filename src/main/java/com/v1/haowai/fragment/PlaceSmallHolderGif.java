/*
 * Three-image holder with a WebView and a FrameLayout for each image slot. Fields with the same
 * number pair with the same position, so each slot can show web-rendered ad content.
 */
package com.v1.haowai.fragment;

import android.webkit.WebView;
import android.widget.FrameLayout;

public class PlaceSmallHolderGif extends PlaceSmallHolder {
    // 广告GIF位置1
    public WebView ad_web1;
    // 广告GIF位置2
    public WebView ad_web2;
    // 广告GIF位置3
    public WebView ad_web3;
    public FrameLayout adview_h5_one;
    public FrameLayout adview_h5_two;
    public FrameLayout adview_h5_three;
}
