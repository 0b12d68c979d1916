/*
 * View holder for a large-image list item, adding one ImageView to the base cover fields.
 */
package com.v1.haowai.fragment;

import android.widget.ImageView;

public class PlaceBigHolder extends PlaceCoverHolder {
    // 图片1
    public ImageView iv_video;
}
