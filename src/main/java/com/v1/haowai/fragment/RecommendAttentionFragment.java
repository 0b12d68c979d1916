/*
 * Shows a list of recommended accounts for the id set through setmId and fills it with a single
 * server query run in an AsyncTask. The query runs when the view is created and on each pull-down,
 * and only while mId is non-empty. A progress dialog is shown during each query; it is closed when
 * the result arrives and also in onDestroy. Image loading is paused while the list scrolls.
 */
package com.v1.haowai.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.R;
import com.v1.haowai.activity.PersonalOptionActivity;
import com.v1.haowai.adapter.RecommendAttentionAdapter;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.RecommendAttentionInfoConfig;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.interfaces.OnLoginListener;
import com.v1.haowai.util.Utils;

public class RecommendAttentionFragment extends V1BaseFragment {

	private View mView;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private RecommendAttentionAdapter mAdapter;
	private ProgressDialog pd;
	/**
	 * Must be set before the view is created; an empty id means no query is ever made.
	 */
	private String mId;
	private String mName;
	/**
	 * Passed to the adapter in initData, so it must be set before onCreateView runs.
	 */
	private OnLoginListener mOnLoginListener;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public OnLoginListener getmOnLoginListener() {
		return mOnLoginListener;
	}

	public void setmOnLoginListener(OnLoginListener mOnLoginListener) {
		this.mOnLoginListener = mOnLoginListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_recommendattention, container,
				false);
		initView();
		initData();
		setListener();
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing when the fragment is destroyed during a query.
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			pd = null;
		}
		if (mAdapter != null) {
			mAdapter = null;
		}
	}

	private void initView() {
		mRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.lv_listView);
		mListView = mRefreshListView.getRefreshableView();
		mRefreshListView.setScrollingWhileRefreshingEnabled(false);
		// Only pull-down is enabled, to match the empty pull-up handler.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private void setListener() {
		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LoadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Images pause during touch scrolling and flinging, and resume once the list is
				// idle.
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					ImageLoader.getInstance().pause();
					break;
				case SCROLL_STATE_FLING:
					ImageLoader.getInstance().pause();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void initData() {
		mAdapter = new RecommendAttentionAdapter(getActivity());
		mAdapter.setmOnLoginListener(mOnLoginListener);
		mListView.setAdapter(mAdapter);
		PersonalOptionActivity.isClearMemory = false;
		LoadData();
	}

	private void LoadData() {
		// Each refresh starts a new task, with no check for a task that is still running.
		if (!TextUtils.isEmpty(mId)) {
			new RecommendAttentionTask().execute();
		}
	}

	private class RecommendAttentionTask extends
			AsyncTask<String, Integer, RecommendAttentionInfoConfig> {

		/**
		 * Set only when the query throws; a null result without an exception shows no message.
		 */
		private String errorMsg = "";

		@Override
		protected void onPreExecute() {
			// 后台异步任务之前预执行，此类中放置ui实例化等
			super.onPreExecute();
			pd = Utils.getProgressDialog(getActivity(), this);
			pd.show();
		}

		@Override
		protected RecommendAttentionInfoConfig doInBackground(String... params) {
			// 后台异步线程执行部分，无UI操作
			try {
				// Queries with the recommending id and the logged-in user's id.
				return new NetEngine().queryRecommendAttention(mId,
						LoginInfo.getInstance().getUserId());
			} catch (Exception e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(RecommendAttentionInfoConfig result) {
			// 完成后台任务后在此执行，可执行UI同步显示操作
			super.onPostExecute(result);
			if (pd != null) {
				pd.cancel();
			}
			pd = null;
			if (mRefreshListView != null) {
				mRefreshListView.onRefreshComplete();
			}

			if (result == null || result.getObj() == null) {
				if (!TextUtils.isEmpty(errorMsg) && getActivity() != null) {
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT)
							.show();
				}
				return;
			}
			// An empty list leaves the rows already shown in place.
			if (result.getObj().size() > 0 && mAdapter != null) {
				mAdapter.setmLstData(result.getObj());
			}

		}

		@Override
		protected void onCancelled() {
			// 异常结束
			super.onCancelled();
			// A cancelled task still ends the refresh so the pull indicator does not stay open.
			if (mRefreshListView != null) {
				mRefreshListView.onRefreshComplete();
			}
		}
	}

}
