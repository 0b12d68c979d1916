/*
 * Shows the static "about us" screen: initData sets the title bar text, and a tap on the return
 * area finishes the activity. onResume and onPause record the page start and end with Umeng under
 * one shared label, and both call through to the base activity first.
 */
package com.v1.haowai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.R;

public class AboutDetailActivity extends BaseActivity {
	private final String TAG = AboutDetailActivity.class.getSimpleName();

	private AboutDetailActivity instance;

	// 顶部公共标题部分
	private ImageView view_btn_return;
	TextView text_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 填充"关于我们"页面
		setContentView(R.layout.activity_about_detail);

		instance = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.v1.haowai.activity.BaseActivity#initView()
	 */
	@Override
	protected void initView() {
		view_btn_return = (ImageView) findViewById(R.id.iv_result);
		// Looked up here because initData writes the title into this view, so this method must run
		// first.
		text_title = (TextView) findViewById(R.id.tv_title);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.v1.haowai.activity.BaseActivity#initData()
	 */
	@Override
	protected void initData() {
		// 顶部大标题
		text_title.setText(R.string.about_title_aboutour);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.v1.haowai.activity.BaseActivity#setListener()
	 */
	@Override
	protected void setListener() {

		// The tap target is the lay_result container rather than the return icon found in
		// initView.
		findViewById(R.id.lay_result).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.v1.haowai.activity.BaseActivity#onResume()
	 */
	@Override
	public void onResume() {
		// The label matches the one in onPause, so the start and end calls pair up for this page.
		super.onResume();
		// 页面进入
		MobclickAgent.onPageStart("关于第一视频");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.v1.haowai.activity.BaseActivity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// 页面结束
		MobclickAgent.onPageEnd("关于第一视频");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
