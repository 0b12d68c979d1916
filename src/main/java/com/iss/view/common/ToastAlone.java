/*
 * Shows short messages through one shared Toast. Each overload creates that Toast on first use and
 * then reuses it, so a new message replaces the text on screen instead of stacking another toast.
 * A null Activity makes a call return at once. Otherwise the work is posted to that Activity's UI
 * thread, where toasts are built and shown.
 */
package com.iss.view.common;

import android.app.Activity;
import android.widget.Toast;

//吐司单例
public class ToastAlone {

	/**
	 * Built once from the first caller's application context. Later calls only change its text, so
	 * the duration passed to a later call is not applied.
	 */
	private static Toast mToast = null;

	private ToastAlone(){};


	public static void showToast(final Activity ctx, final int stringid, final int lastTime){
		if(ctx == null)
			return;

		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mToast == null)
					mToast = Toast.makeText(ctx.getApplicationContext(), stringid, lastTime);

				mToast.setText(stringid);
				mToast.show();
			}
		});
	}


	public static void showToast(final Activity ctx, final String tips, final int lastTime){
		if(ctx == null)
			return;

		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mToast == null)
					mToast = Toast.makeText(ctx.getApplicationContext(), tips, lastTime);

				mToast.setText(tips);
				mToast.show();
			}
		});

	}

	/**
	 * 可设置位置
	 * @param ctx
	 * @param gravity Gravity.Center
	 * @param stringid
	 * @param lastTime
	 */
	public static void showToast(final Activity ctx, final int gravity, final int stringid, final int lastTime){
		if(ctx == null)
			return;

		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mToast == null)
					mToast = Toast.makeText(ctx.getApplicationContext(), stringid, lastTime);

				mToast.setText(stringid);
				// Gravity is set on the shared toast, so it stays in effect for later calls
				// through the overloads that do not set it.
				mToast.setGravity(gravity, 0, 0);
				mToast.show();
			}
		});
	}


	public static void showToast(final Activity ctx, final int gravity, final String text, final int lastTime){

		if(ctx == null)
			return;

		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mToast == null)
					mToast = Toast.makeText(ctx.getApplicationContext(), text, lastTime);

				mToast.setText(text);
				mToast.setGravity(gravity, 0, 0);
				mToast.show();
			}
		});

	}





}
