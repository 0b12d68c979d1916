package com.v1.haowai.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short message floating in the middle of the screen, e.g. "收藏成功".
 */
public class FloatToast {

	/**
	 * Shows the text and returns the toast, so the caller can cancel it when leaving the page.
	 */
	public static Toast show(Context context, String text) {
		float density = context.getResources().getDisplayMetrics().density;
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		int padH = (int) (24 * density);
		int padV = (int) (14 * density);
		tv.setPadding(padH, padV, padH, padV);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		tv.setBackgroundDrawable(bg);

		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(tv);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		return toast;
	}
}
