/*
 * Holder for an inline video row: a SurfaceView for playback, a title bar, duration text, a cover
 * image and stop-state icon inside a relative layout, a mini-mode view, and a comment count.
 */
package com.v1.haowai.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PlaceVideoHolder extends PlaceCoverHolder {
    // 视频名称的布局
    public LinearLayout pictitleBar;
    // 视频SurfaceView
    public SurfaceView videoSFV;

    // 视频加载时间
    public TextView tv_duration;

    // 迷你效果的layout
    public View vedioMini;
    // 相对布局视频图片背景
    public RelativeLayout videoPicLayout;
    // 视频头图
    public ImageView headImg;
    // 停止状态图标
    public ImageView ivStopState;

    public TextView tv_discuss; // 评论数
}
