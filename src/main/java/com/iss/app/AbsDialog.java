package com.iss.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base dialog. The subclass sets its content view in its constructor; initView, initData and
 * setListener then run in that order when the dialog is first shown.
 */
public abstract class AbsDialog extends Dialog {

	public AbsDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		setListener();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();

	/**
	 * Sizes the window as a multiple of the screen: (1, 1) fills the whole screen.
	 */
	protected void setProperty(int widthScale, int heightScale) {
		Window window = getWindow();
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = dm.widthPixels * widthScale;
		params.height = dm.heightPixels * heightScale;
		window.setAttributes(params);
	}
}
