/*
 * Shows one category's videos from the local database in a pull-to-refresh list, and refreshes
 * them from the server. On creation it reads the category id from the arguments, loads local page
 * 1, then starts a pull-down refresh. Pulling down fetches from the server, stores the rows under
 * this category and reloads from page 1. Pulling up appends the next local page. mCurIndex is the
 * page cursor shared by these paths, and each load sets the list mode so that pull-up is enabled
 * only after a full page of 20 rows.
 */
package com.v1.haowai.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshBase.Mode;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.R;
import com.v1.haowai.adapter.ClassifyAdapter;
import com.v1.haowai.db.dao.VideoTB;
import com.v1.haowai.db.service.VideoDB;
import com.v1.haowai.domain.VideoEntity;
import com.v1.haowai.httpmanager.RequestManager;

import java.util.List;

public class ClassifyFragment extends V1BaseFragment {
	/**
	 * Page number for getSingleData, starting at 1. It goes up by one after each non-empty local
	 * page and is reset to 1 when a server refresh has been stored.
	 */
	private int mCurIndex=1; 

	private String mCid; // 分类当前标签
	/** pull刷新的ScrollView */
	private PullToRefreshListView mRefreshListView;

	private ListView mListView;

	private ClassifyAdapter mAdapter;

	/** 数据集合 */
	private List<VideoTB> mLstData;

	private View mView;

	/** 提示条 */
	private TextView mTvTip;
	private static final String REQUEST_TAG = "tag";

	/**
	 * The tag is stored under REQUEST_TAG in the arguments, and initData reads it back into mCid.
	 */
	public static ClassifyFragment newInstance(String tag) {
		final ClassifyFragment f = new ClassifyFragment();

		final Bundle args = new Bundle();
		args.putString(REQUEST_TAG, tag);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_classify, container, false);
		// initView must run first, because setListener and initData both use the views it looks
		// up.
		initView();
		setListener();
		initData();

		return mView;
	}

	private void initView() {
		mTvTip = (TextView) mView.findViewById(R.id.tv_tip);
		mRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.lv_listView);
		mListView = mRefreshListView.getRefreshableView();

		mRefreshListView.setScrollingWhileRefreshingEnabled(false);

		// 仅一头刷新 或 全周刷新
		mRefreshListView.setMode(Mode.PULL_FROM_START);
	}

	private void setListener() {
		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						getServerData();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						getMoreLocalData();
					}
				});
	}

	private void initData() {
		mCid = getArguments().getString(REQUEST_TAG);
		Log.i("shenjin", "分类"+mCid+"初始化");
		mAdapter = new ClassifyAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// getLocalData only posts its query, so the local page is shown after this method returns.
		// doPullRefreshing then starts a pull-down refresh, which reaches getServerData through
		// the listener.
		getLocalData();

		if (mRefreshListView != null) {
			mRefreshListView.doPullRefreshing(200);
		}
	}

	/**
	 * 显示一条提示
	 * 
	 * @param tip
	 */
	private void showTip(String tip) {
		mTvTip.setText(tip);
		mTvTip.setVisibility(View.VISIBLE);

		// Each call schedules its own hide, 5000 ms after the tip is shown.
		mTvTip.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTvTip.setVisibility(View.GONE);
			}
		}, 5000);
	}

	/**
	 * Reads page mCurIndex (20 rows) for mCid on the UI thread and replaces the adapter's list
	 * with it. For example, if page 1 returns 20 rows, the mode becomes BOTH and mCurIndex becomes
	 * 2. Fewer rows, or none, leave only pull-down enabled, and an empty result leaves mCurIndex
	 * unchanged.
	 */
	private void getLocalData() {
		mRefreshListView.post(new Runnable() {
			@Override
			public void run() {
				mLstData = VideoDB.getInstance().getSingleData(mCid, mCurIndex, 20);
				if (mRefreshListView != null) {
					// Ends the refresh indicator started by initData, or by the pull-down whose
					// server data upLocalData has just stored.
					mRefreshListView.onRefreshComplete();
				}
				
				if(mLstData != null && mLstData.size()>0) {
						if (mLstData.size() < 20) { // 如果list数据小于1页
							if (mRefreshListView != null) {
								mRefreshListView.setMode(Mode.PULL_FROM_START);
							}
						} else {
							if (mRefreshListView != null) {
								mRefreshListView.setMode(Mode.BOTH);
							}
						}
					
					mAdapter.setLstData(mLstData);
					mCurIndex ++;
				} else {
					if (mRefreshListView != null) {
						mRefreshListView.setMode(Mode.PULL_FROM_START);
					}
				}
			}
		});
	}

	/**
	 * Like getLocalData, but appends through setAddLstData instead of replacing. For example, if
	 * pages 1 and 2 were full and page 3 returns 7 rows, those rows are appended, mCurIndex
	 * becomes 4, and pull-up is disabled.
	 */
	private void getMoreLocalData() {
		mRefreshListView.post(new Runnable() {
			@Override
			public void run() {
				mLstData = VideoDB.getInstance().getSingleData(mCid, mCurIndex, 20);

				if (mRefreshListView != null) {
					mRefreshListView.onRefreshComplete();
				}

				if(mLstData != null && mLstData.size()>0) {
						if (mLstData.size() < 20) { // 如果list数据小于1页
							if (mRefreshListView != null) {
								mRefreshListView.setMode(Mode.PULL_FROM_START);
							}
						} else {
							if (mRefreshListView != null) {
								mRefreshListView.setMode(Mode.BOTH);
							}
						}
					
					mAdapter.setAddLstData(mLstData);
					mCurIndex ++;
				} else {
					if (mRefreshListView != null) {
						mRefreshListView.setMode(Mode.PULL_FROM_START);
					}
				}
			}
		});
	}

	/**
	 * 请求服务器数据
	 */
	private void getServerData() {
		String pcode = "1";
		// mLstData holds only the last page read, so pcode is "5" when that read was empty or has
		// not run yet, and "1" otherwise.
		if (mLstData == null || mLstData.size() == 0) {
			pcode = "5";
		}
		String url = "http://203.0.113.5:81/www/mod/mob/ctl/category/act/gettotallist/cid/%s/p/%s/pcode/%s/version/%s.mindex.html";
		// The four placeholders take the category id, pcode and two fixed strings, in that order.
		String formatUrl = String.format(url, mCid, pcode, "010110000", "4.0");
		RequestManager.getInstance().getRequest(getActivity(), formatUrl,VideoEntity.class, REQUEST_TAG,
				new RequestManager.OnResponseListener() {
						@Override
						public void onSuccess(Object object, int status,String msg, String tag) {
							// The refresh indicator is stopped before the checks, so it also stops
							// when the response is rejected below.
							mRefreshListView.onRefreshComplete();
							if (object != null) {
								VideoEntity videoEntity = (VideoEntity) object;
								// Rows are stored only when the header, the body and a non-empty
								// markid are all present; otherwise the list and mCurIndex stay as
								// they were.
								if (videoEntity != null && videoEntity.getHeader() != null
										&& videoEntity.getBody() != null && !TextUtils.isEmpty(videoEntity.getHeader().getMarkid())) {
									VideoEntity.VideoLst videoLst = videoEntity.getBody();
									upLocalData(videoLst.getData(), tag, videoEntity.getHeader().getMarkid());
								}
							}
						}

						@Override
						public void onFailure(int status, String msg) {
							ToastAlone.showToast(getActivity(), R.string.net_no_notclick, Toast.LENGTH_LONG);
							mRefreshListView.onRefreshComplete();
						}
			});
	}

	private void getSingleData() {
	}

	private void getMoreData() {
	}

	/**
	 * 将服务器返回的数据存入本地数据库, 然后刷新列表
	 *
	 * @param videoLst
	 * @param tag
	 * @param markId
	 */
	private void upLocalData(List<VideoTB> videoLst, String tag,String markId) {
		// A null or empty server list skips the write, the tip and the reload entirely.
		if (videoLst != null && videoLst.size() > 0) {
			
			for (int i = 0; i < videoLst.size(); i++) {
				VideoTB videoTB = videoLst.get(i);
				// Each row is stamped with this category id so that getSingleData(mCid, ...) finds
				// it.
				videoTB.setCid(mCid);
			}
			// All rows are handed to the database in a single call.
			VideoDB.getInstance().insertOrReplaceTx(videoLst);

			showTip("成功为您推荐新内容");

			// Paging starts again at 1, so this getLocalData call loads page 1.
			mCurIndex = 1;

			//填充listview的内容 
			getLocalData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter = null;
		}
		// Clears and drops the last loaded page when the fragment is destroyed.
		if (mLstData != null) {
			mLstData.clear();
			mLstData = null;
		}
		
	}
}
