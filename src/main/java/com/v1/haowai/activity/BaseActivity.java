/*
 * Base for the app's activities: creation hides the title bar, records the class name in TAG and
 * hands the activity to AppManager, and destruction passes it to AppManager's finishActivity.
 * Resume and pause bracket each visit with VisitAsk timestamps and an upload. Subclasses override
 * the empty initView/initData/setListener hooks and use the toast, navigation and MobclickAgent
 * event helpers.
 */
package com.v1.haowai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.AbsActivity;
import com.v1.haowai.AppManager;
import com.v1.haowai.util.VisitAsk;
import com.v1.haowai.util.WatchUtil;

public abstract class BaseActivity extends AbsActivity {
	/** 每页条数 */
	public static final int PAGE_SIZE = 20;

	/** 文本默认字长 */
	public static final int TEXT_LENGTH = 140;

	/** LOG TAG */
	protected static String TAG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = getClass().getSimpleName();
		AppManager.getAppManager().addActivity(this);
		// Requested before super.onCreate, since Android accepts window features only before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	/** 初始化View */
	@Override
	protected void initView() {

	}

	/** 初始化数据 */
	@Override
	protected void initData() {

	}

	/** 设置事件监听器 */
	@Override
	protected void setListener() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag keeps the listener from being registered again on every resume.
		if (!WatchUtil.isregister) {
			WatchUtil.registerListener();
		}
		// 进入页面
		VisitAsk.saveResumeTime();
		// 上传数据
		VisitAsk.upLaodtime(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 离开页面
		VisitAsk.savePauseTime();
	}

	protected void toast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void testToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void openActivity(Intent intent) {
		startActivity(intent);
		// Finishes this activity so Back does not return to it.
		finish();
	}

	public void clickStatistics(String id) {
		MobclickAgent.onEvent(this, id);
	}

	public void clickStatistics(String id, String label) {
		MobclickAgent.onEvent(this, id, label);
	}

}
