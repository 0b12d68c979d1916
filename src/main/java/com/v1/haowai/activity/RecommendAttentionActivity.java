/*
 * A screen that fetches the categories of recommended accounts on a background task and shows one
 * fragment per category in a tab strip over a view pager. The task shares the progress dialog
 * field with onDestroy, which dismisses it if the screen closes first. Each fragment gets a login
 * listener that opens the login screen for a result. A successful login reloads the categories and
 * rebuilds the pages. The selected tab index is kept across rebuilds so the pager returns to the
 * same page.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.R;
import com.v1.haowai.domain.RecommendAttentionTitleConfig;
import com.v1.haowai.domain.RecommendAttentionTitleConfig.RecommendAttentionTitle;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.fragment.RecommendAttentionFragment;
import com.v1.haowai.interfaces.OnLoginListener;
import com.v1.haowai.util.Utils;
import com.v1.haowai.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐关注Activity
 */
public class RecommendAttentionActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTvTitle;
	private PagerSlidingTabStrip mPagerTab;
	private ViewPager mViewPager;
	private PageTabAdapter mPageTabAdapter;

	private List<Fragment> mFragments;
	private ProgressDialog pd;
	/**
	 * Last selected tab. It is updated on tab selection and used as the starting page when
	 * refreshUI rebuilds the pager.
	 */
	private int mCurIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendattention);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Code 2 is the request code used by mOnLoginListener; only a successful login triggers a
		// reload.
		case 2:
			if (resultCode == RESULT_OK) {
				loadData();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("推荐关注");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("推荐关注");
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-showing progress dialog and drops the page list and adapter so they
		// are not used after destroy.
		super.onDestroy();
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			pd = null;
		}
		if (mFragments != null) {
			mFragments.clear();
			mFragments = null;
		}
		if (mPageTabAdapter != null) {
			mPageTabAdapter = null;
		}
	}

	@Override
	protected void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mPagerTab = (PagerSlidingTabStrip) findViewById(R.id.tab_option);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPagerTab.setShowSeltabBackground(true);
	}

	@Override
	protected void initData() {
		mTvTitle.setText(getResources().getString(
				R.string.titlebar_title_recommendattention));
		loadData();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_result:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		new RecommendAttentionTitleTask().execute();
	}

	/**
	 * 刷新UI
	 */
	private void refreshUI(final List<RecommendAttentionTitle> lstData) {
		// A null or empty list leaves the current pager and tabs unchanged.
		if (lstData != null && lstData.size() > 0) {
			FragmentManager mFragmentManager = getSupportFragmentManager();
			// Each load builds one fragment per title. The manager's own list holds only the pages
			// the pager has built, in the order it built them, so it can't stand for the titles.
			mFragments = new ArrayList<Fragment>();
			for (int i = 0; i < lstData.size(); i++) {
				RecommendAttentionTitle title = lstData.get(i);
				if (title != null) {
					RecommendAttentionFragment recommend = new RecommendAttentionFragment();
					recommend.setmId(title.getId());
					recommend.setmName(title.getName());
					recommend.setmOnLoginListener(mOnLoginListener);
					mFragments.add(recommend);
				}
			}

			if (mFragments.size() > 0) {
				// The adapter gets the title list for counts and tab names, and takes its pages
				// from mFragments.
				mPageTabAdapter = new PageTabAdapter(mFragmentManager, lstData);
				mViewPager.setAdapter(mPageTabAdapter);
				mViewPager.setCurrentItem(mCurIndex);
				// Keeps up to three pages on each side of the current one built.
				mViewPager.setOffscreenPageLimit(3);
				mPagerTab
						.setOnTabPageSelected(new PagerSlidingTabStrip.OnTabPageSelected() {

							@Override
							public void onTabPageSelected(int position) {
								// Sends an analytics event carrying the selected category's name.
								clickStatistics("android_recommendattention_id",
										lstData.get(position).getName());
								mCurIndex = position;
							}
						});
				mPagerTab.setViewPager(mViewPager);
			}
		}
	}

	/**
	 * 推荐关注Viewpager适配器
	 */
	private class PageTabAdapter extends FragmentStatePagerAdapter {
		private List<RecommendAttentionTitle> mLstData;

		public PageTabAdapter(FragmentManager fm,
				List<RecommendAttentionTitle> lstData) {
			super(fm);
			mLstData = lstData;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The tab strip reads tab labels from here.
			return mLstData.get(position).getName();
		}

		public String getPagesss(int position) {
			return mLstData.get(position).getName();
		}

		@Override
		public int getCount() {
			return mLstData.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment built in refreshUI rather than creating one, so each page keeps
			// the id, name and listener set there.
			return mFragments.get(position);
		}

	}

	/**
	 * 获取推荐关注列表
	 */
	private class RecommendAttentionTitleTask extends
			AsyncTask<String, Integer, RecommendAttentionTitleConfig> {
		/**
		 * Holds the exception message from doInBackground; when it stays empty, a failed load
		 * shows no toast.
		 */
		private String errorMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the activity field so onPostExecute and onDestroy can both reach the same
			// dialog.
			pd = Utils.getProgressDialog(RecommendAttentionActivity.this, this);
			pd.show();
		}

		@Override
		protected RecommendAttentionTitleConfig doInBackground(String... params) {
			RecommendAttentionTitleConfig recommendAttentionTitle = null;
			try {
				recommendAttentionTitle = new NetEngine()
						.getRecommendAttentionTitle();
			} catch (Exception e1) {
				e1.printStackTrace();
				errorMsg = e1.getMessage();
			}
			// Returns null when the request threw.
			return recommendAttentionTitle;
		}

		@Override
		protected void onPostExecute(RecommendAttentionTitleConfig result) {
			super.onPostExecute(result);
			if (pd != null) {
				pd.cancel();
			}
			pd = null;
			// A response with no list is handled the same as a failed request.
			if (result != null && result.getObj() != null) {
				refreshUI(result.getObj());
			} else {
				if (!TextUtils.isEmpty(errorMsg)) {
					Toast.makeText(RecommendAttentionActivity.this, errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Passed to every fragment; asks for login with request code 2 and a loginFlag extra of 2,
	 * which onActivityResult matches.
	 */
	private OnLoginListener mOnLoginListener = new OnLoginListener() {

		@Override
		public void onLoginListener() {
			startActivityForResult(
					new Intent(RecommendAttentionActivity.this,
							SettingLoginActivity.class).putExtra("loginFlag",
							2),
					2);
		}
	};
}
