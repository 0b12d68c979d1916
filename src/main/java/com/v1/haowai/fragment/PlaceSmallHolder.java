/*
 * Holder for items showing three small images, img1 to img3, on top of the base fields.
 */
package com.v1.haowai.fragment;

import android.widget.ImageView;

public class PlaceSmallHolder extends PlaceCoverHolder {
    // 图片1
    public ImageView img1;
    // 图片2
    public ImageView img2;
    // 图片3
    public ImageView img3;
}
