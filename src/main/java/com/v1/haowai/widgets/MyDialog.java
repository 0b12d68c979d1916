/*
 * A Dialog whose back key dismisses it and, when isToCloseApp is set, also exits the app through
 * AppManager using the context kept from construction. onCreate makes the soft keyboard resize the
 * window and start hidden.
 */
package com.v1.haowai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.v1.haowai.AppManager;
import com.v1.haowai.util.Logger;

public class MyDialog extends Dialog {
	private final String TAG = "MyDialog";
	/**
	 * Public and read on each back press, so it can be changed after construction.
	 */
	public boolean isToCloseApp = false;
	private Context context = null;
	
	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public MyDialog(Context context, int theme, boolean isToCloseApp) {
		super(context, theme);
		this.isToCloseApp = isToCloseApp;
		this.context = context;
	}
	
	public MyDialog(Context context, boolean isToCloseApp) {
		super(context);
		this.isToCloseApp = isToCloseApp;
		this.context = context;
	}

	/**
	 * 类初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * 重载dispatchKeyEvent，拦截返回事件：按返回键关闭对话框，isToCloseApp为true时退出应用程序
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Repeated events from a held back key are skipped; the event still goes to the default
		// dispatch afterwards, whose result is returned.
		if( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Logger.i(TAG, "mydialog的dispatchKeyEvent方法执行了");
			dismiss();
			// The exit call runs after dismiss, using the stored context.
			if(isToCloseApp)
				AppManager.getAppManager().AppExit(context);
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// ACTION_DOWN and every other action reach the default dispatch unchanged.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// fall through
		default:
			return super.dispatchTouchEvent(ev);
		}
	}

}
