/*
 * Shows a user's avatar in an ImageView. When an image URL is given, it loads the URL through the
 * shared ImageLoader, picking display options by the gender string. Once loading completes, it
 * replaces the view's bitmap with a rounded copy from Utils.toRoundBitmap. When the URL is null or
 * empty, it sets one local default drawable whatever the gender. No state is kept between calls.
 */
package com.v1.haowai.domain;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.util.Utils;

// 设置头像
public class SetHead {

	/**
	 * userImg and userSex may each be null, but userHeadView must not be, because every path calls
	 * a method on it.
	 */
	public void setHead(String userImg, String userSex, ImageView userHeadView) {
		// An empty string is treated the same as null, so "" falls through to the default drawable
		// branch.
		if (userImg != null && !userImg.equals("")) {// 如果有头像
			if (userSex == null) {// 如果没有性别
				// With no gender, the OTHER options are used, the same set chosen for an
				// unrecognised gender string.
				ImageLoader.getInstance().displayImage(userImg, userHeadView,
						Constant.IMAGE_OPTIONS_FOR_USER_OTHER,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The listener receives the view that was loaded, which is the
								// ImageView passed in, so the cast holds; the rounded bitmap then
								// overwrites whatever the loader displayed.
								ImageView iv = (ImageView) view;
								iv.setImageBitmap(Utils
										.toRoundBitmap(loadedImage));
							}
						});
			} else {// 如果有性别
				// Matching uses exact equals, so a value such as "男 " with a trailing space does
				// not match here and ends in the final else branch.
				if (userSex.equals("男")) {// 如果性别是男
					ImageLoader.getInstance().displayImage(userImg, userHeadView,
							Constant.IMAGE_OPTIONS_FOR_USER,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									ImageView iv = (ImageView) view;
									iv.setImageBitmap(Utils
											.toRoundBitmap(loadedImage));
								}
							});
				} else if (userSex.equals("女")) {// 如果性别是女
					ImageLoader.getInstance().displayImage(userImg, userHeadView,
							Constant.IMAGE_OPTIONS_FOR_USER_FEMALE,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									ImageView iv = (ImageView) view;
									iv.setImageBitmap(Utils
											.toRoundBitmap(loadedImage));
								}
							});
				} else if (userSex.equals("保密")) {// 如果性别保密
					ImageLoader.getInstance().displayImage(userImg, userHeadView,
							Constant.IMAGE_OPTIONS_FOR_USER_SECRET,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									ImageView iv = (ImageView) view;
									iv.setImageBitmap(Utils
											.toRoundBitmap(loadedImage));
								}
							});
				} else {
					// Any other value, including an empty string, uses the OTHER options, like the
					// null-gender case.
					ImageLoader.getInstance().displayImage(userImg, userHeadView,
							Constant.IMAGE_OPTIONS_FOR_USER_OTHER,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									ImageView iv = (ImageView) view;
									iv.setImageBitmap(Utils
											.toRoundBitmap(loadedImage));
								}
							});
				}
			}
		} else {// 如果没头像
			// Every branch in this block sets icon_moren1, so the gender value makes no difference
			// to the fallback image.
			if (userSex == null) {// 如果没有性别
				userHeadView.setImageResource(R.drawable.icon_moren1);
			} else {
				if (userSex.equals("男")) {// 如果性别是男
					userHeadView.setImageResource(R.drawable.icon_moren1);
				} else if (userSex.equals("女")) {// 如果性别是女
					userHeadView.setImageResource(R.drawable.icon_moren1);
				} else if (userSex.equals("保密")) {// 如果性别保密
					userHeadView.setImageResource(R.drawable.icon_moren1);
				} else {// 如果性别未知
					userHeadView.setImageResource(R.drawable.icon_moren1);
				}
			}
		}
	}
}
