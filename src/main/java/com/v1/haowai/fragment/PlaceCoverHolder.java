/*
 * Base view holder with public widget fields shared by list items: title, source, read count, "顶"
 * text, an ad label and image, and layouts for third-party video and ad detail. Nothing is
 * assigned here; whoever inflates the row fills these fields.
 */
package com.v1.haowai.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlaceCoverHolder {
    // 显示广告
    public TextView ad_desc;

    // 第三方视频
    public LinearLayout lv_readLocal;
    // 阿里广告
    public View lv_detail;

    public TextView tv_title;// 标题

    public ImageView iv_url; // 腾讯广告图片

    public TextView tv_from;// 次要标题

    public TextView tv_pressCount; // 阅读次数

    public TextView tv_setup_top; // 顶

}
