/*
 * Shows a list of recommended items read from a local database 20 rows per page, and refreshes
 * that list from the server when the user pulls down. onCreateView runs initView, then
 * setListener, then initData; initData loads the first local page and starts a pull-down refresh,
 * whose listener calls getServerData. A successful server reply goes to upLocalData, which stamps
 * each row with mCid, writes the rows to the database and reloads page 1. Pulling up only reads
 * the next local page and never calls the network. mCurIndex is the page counter shared by every
 * load path.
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

import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.R;
import com.v1.haowai.adapter.RecommendAdapter;
import com.v1.haowai.db.dao.RecommendTB;
import com.v1.haowai.db.service.RecommendDB;
import com.v1.haowai.domain.RecommendEntity;
import com.v1.haowai.httpmanager.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 *  推荐
 */
public class RecommendFragment extends V1BaseFragment {
	
	/**
	 * Root view inflated in onCreateView; initView looks up its children and onCreateView returns
	 * it.
	 */
	private View mView;
	private TextView mTvTip;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private RecommendAdapter mAdapter;
	private List<RecommendTB> mLstData;
	
	/**
	 * Next local page to read, starting at 1; it goes up by one after each non-empty page and is
	 * reset to 1 by refresh and upLocalData. For example, a first load of 20 rows leaves it at 2,
	 * so the next pull-up reads page 2.
	 */
	private int mCurIndex = 1;
	private static final String REQUEST_TAG = "tag";
	private String mCid;
	
	/**
	 * initData reads this argument back into mCid, so the fragment needs its arguments set this
	 * way before its view is created.
	 */
	public static RecommendFragment newInstance(String tag) {
		RecommendFragment fragment = new RecommendFragment();
		Bundle bundle = new Bundle();
		bundle.putString(REQUEST_TAG, tag);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// initView must run first because setListener and initData both use mRefreshListView and
		// mListView.
		mView = inflater.inflate(R.layout.fragment_classify, container, false);
		initView();
		setListener();
		initData();
        return mView;
    }
	
	@Override
	public void refresh(Object data) {
		super.refresh(data);
		// The page is reset before getLocalData so that the first page replaces the adapter
		// contents.
		mCurIndex = 1;
		getLocalData();
		if (mRefreshListView != null) {
			//进来就刷新
			mRefreshListView.doPullRefreshing(200);
		}
	}
	
	private void initView() {
		mTvTip = (TextView) mView.findViewById(R.id.tv_tip);
		mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.lv_listView);
		mListView = mRefreshListView.getRefreshableView();
		// Pull-up stays off until a full page of 20 rows has been loaded.
		mRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	
	private void setListener() {
		// Pull-down goes to the server and pull-up pages the local database.
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getServerData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMoreLocalData();
			}
		});
	}
	
	private void initData() {
		Log.i("devtag", "推荐初始化");
		// mCid is copied onto every row the server returns before those rows are saved.
		mCid = getArguments().getString(REQUEST_TAG);
		mAdapter = new RecommendAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		getLocalData();
		if (mRefreshListView != null) {
			//进来就刷新
			mRefreshListView.doPullRefreshing(200);
		}
	}
	
	private void showTip(String tipString) {
		mTvTip.setText(tipString);
		mTvTip.setVisibility(View.VISIBLE);
		// Hides the tip again 5000 ms after it is shown.
		mTvTip.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mTvTip.setVisibility(View.GONE);
			}
		}, 5000);
	}
	
	/**
	 * 获取本地数据
	 */
	private void getLocalData() {
		// Posted to the list view, so the read and the adapter update run on the UI thread after
		// any work already queued.
		mRefreshListView.post(new Runnable() {
			
			@Override
			public void run() {
				// Replaces mLstData with page mCurIndex of 20 rows; getServerData later checks
				// this list to choose pageType.
				mLstData = RecommendDB.getInstance().getSingleData(mCurIndex, 20);
				
				if (mRefreshListView != null) {
					// Ends the refresh indicator before the mode is chosen, so it stops even when
					// the page is empty.
					mRefreshListView.onRefreshComplete();
				}
				if (null != mLstData && mLstData.size() > 0) {
					// 不足一页时关闭上拉加载
					if (mLstData.size() < 20) {
						
						if (mRefreshListView != null) {
							mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} else {
						if (mRefreshListView != null) {
							mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
					// 把数据交给适配器
					mAdapter.setLstData(mLstData);
					// 给mCurIndex++
					mCurIndex++;
				} else {
					// On a null or empty page the adapter and mCurIndex stay unchanged and pull-up
					// is turned off.
					if (mRefreshListView != null) {
						mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}
		});
	}
	
	/**
	 * 获取本地更多的数据
	 */
	private void getMoreLocalData() {
		mRefreshListView.post(new Runnable() {
			
			@Override
			public void run() {
				// Uses the same paging rules as getLocalData, but the page is appended; afterwards
				// mLstData holds only this latest page.
				mLstData = RecommendDB.getInstance().getSingleData(mCurIndex, 20);
				if (mRefreshListView != null) {
					mRefreshListView.onRefreshComplete();
				}
				if (null != mLstData && mLstData.size() > 0) {
					// 不足一页时关闭上拉加载
					if (mLstData.size() < 20) {
						
						if (mRefreshListView != null) {
							mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} else {
						if (mRefreshListView != null) {
							mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
					// 把数据追加到适配器
					mAdapter.setAddLstData(mLstData);
					// 给mCurIndex++
					mCurIndex++;
				} else {
					if (mRefreshListView != null) {
						mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}
		});
	}
	
	/**
	 * 从服务器获取数据
	 */
	private void getServerData() {
		String pageType;
		// pageType is "5" when mLstData holds no rows and "1" otherwise.
		if (mLstData == null || mLstData.size() == 0) {
			pageType = "5";
		} else {
			pageType = "1";
		}
		String url = String.format("http://192.168.9.105:81/www/mod/mob/ctl/appcategoryrecommend/act/getcategoryrecommendlist/s/%s/p/%s/pcode/%s/version/%s.mindex.html",
				"0123", pageType, "010110000", "4.0");
		// onSuccess casts its first argument to RecommendEntity and reads header and body from it.
		RequestManager.getInstance().getRequest(getActivity(), url, RecommendEntity.class, REQUEST_TAG, new RequestManager.OnResponseListener() {
			
			@Override
			public void onSuccess(Object requestTag, int code, String message, String jsonStr) {
				// The indicator is stopped first so that it also stops on each early return below.
				mRefreshListView.onRefreshComplete();
				if (requestTag != null) {
					RecommendEntity entity = (RecommendEntity) requestTag;
					if (entity != null && entity.getHeader() != null && entity.getBody() != null) {
						String markid = entity.getHeader().getMarkid();
						// A reply with an empty markid stores nothing.
						if (TextUtils.isEmpty(markid)) {
							return;
						}
						List<RecommendTB> all = new ArrayList<RecommendTB>();
						// The body data is a map of lists; it is flattened into one list in the
						// map's iteration order.
						for (List<RecommendTB> l : entity.getBody().getData().values()) {
							all.addAll(l);
						}
						upLocalData(all, jsonStr, markid);
					}

				}
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				// On failure a toast is shown and the local list is left unchanged.
				ToastAlone.showToast(getActivity(), R.string.net_no_notclick, 1);
				mRefreshListView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * 增加新数据
	 */
	private void upLocalData(List<RecommendTB> videoLst, String jsonStr, String markid) {
		// An empty or null list stores nothing, shows no tip and does not reload the page.
		if (videoLst != null && videoLst.size() > 0) {
			for (int i = 0; i < videoLst.size(); i++) {
				RecommendTB recommend = videoLst.get(i);
				recommend.setCid(mCid);
			}
			// The rows are written before the page reset so that getLocalData reads them back.
			RecommendDB.getInstance().insertOrReplaceTx(videoLst);
			showTip("成功为您推荐新内容");
			// 页码重置为1
			mCurIndex = 1;
			getLocalData();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the adapter reference and empties the last loaded page when the fragment is
		// destroyed.
		if (mAdapter != null) {
			mAdapter = null;
		}
		if (mLstData != null) {
			mLstData.clear();
			mLstData = null;
		}
	}
}
