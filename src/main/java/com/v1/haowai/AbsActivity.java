package com.v1.haowai;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every screen. As soon as setContentView has set the layout, initView, initData and
 * setListener run in that order, so code after setContentView in onCreate (such as
 * MainActivity.processIntent) already finds the views. Fields that onCreate fills only after
 * setContentView are not set yet while they run. AboutIdeaActivity and PersonPwdModifyActivity
 * also call them from onCreate; the second run only finds the same views, sets the same texts
 * and listeners and adds one more TextNumLimitWatcher, which writes the same count.
 */
public abstract class AbsActivity extends FragmentActivity {

	/** 初始化View */
	protected abstract void initView();

	/** 初始化数据 */
	protected abstract void initData();

	/** 设置事件监听器 */
	protected abstract void setListener();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		init();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		init();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		init();
	}

	private void init() {
		initView();
		initData();
		setListener();
	}
}
