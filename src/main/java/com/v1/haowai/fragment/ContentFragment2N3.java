/*
 * Shows one category's articles in a pull-to-refresh list, with pinned top items kept as JSON in
 * preferences ahead of pages read from a local database and a remote service. Pulling down fetches
 * newer items (direction 1), anchored on the first item's last id. Pulling up reads older pages
 * from the database until they run out, then from the service (direction 2), anchored on the last
 * item's last id. Responses are saved to the database and merged into newsList, and the adapter
 * maps positions over top items and then newsList. Tapping an item opens a detail screen whose
 * result can update the stored read count.
 */
package com.v1.haowai.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.MainPageActivity;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.ContentEntry;
import com.v1.haowai.domain.NewTopEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.pay.MD5;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;

public class ContentFragment2N3 extends V1BaseFragment {
	private static final String TAG = "NewsFragment";
	public static final int SET_NEWSLIST = 0;
	/**
	 * Request code passed to startActivityForResult and checked again in onActivityResult.
	 */
	public static final int Request_detail = 100;
	/**
	 * Result code the detail screen must return, together with a "readnum" extra, for the read
	 * count to change.
	 */
	public static final int changeReadNum = 500;

	private static final String CONTENT_DATA = "CONTENT_DATA";
	private LayoutInflater mInflater;
	private View mRootView;

	private TextView mDetail_loading;
	private PullToRefreshListView mPtrLv;
	private ListView mListView;
	private TextView mTv_tip;
	private View noNetworkly;
	private MyAdapter mAdapter;
	private ArrayList<NewMasterTB> newsList = new ArrayList<>();
	private NewTopEntry newsTops;
	/**
	 * Local reads ask for pagesize + 1 rows, so the extra row shows whether more older rows
	 * remain.
	 */
	int pagesize = 10;
	private float rate = Constant.PIC_RATE;
	private float imgwidth = 0;
	private LinearLayout.LayoutParams picParam;
	private String typeid;
	private String adviewKey;
	private MainPageActivity mActivity;
	private boolean isCache = false;
	private String lastReadAid;
	/**
	 * Stays true until the delayed message 200 is handled, so a paused fragment schedules the
	 * automatic first refresh again on the next refresh call.
	 */
	private boolean isFirst = true;
	/**
	 * 1 fetches newer items and 2 fetches older ones; each GetDataTask copies the value when it is
	 * constructed.
	 */
	private int direction = 1;
	/**
	 * Advances only after a successful pull-down response, and is part of both the request and its
	 * duplicate-request key.
	 */
	private int pageNumber = 1;
	/**
	 * "0" means there is no anchor yet; refresh resets both cursors to "0" when the list is empty.
	 */
	private String uplastid = "0";
	private String downLastid = "0";
	/**
	 * False while the database may still hold older pages; pull-up reads locally until this turns
	 * true.
	 */
	private boolean readOverLocalData = true;
	/**
	 * Set once the service reports code 0 on a pull-up, after which only pull-down stays enabled.
	 */
	private boolean readOverServiceData = false;
	/**
	 * Adapter position of the item whose detail screen is open, or -1 when none is open.
	 */
	private int openDetailIndex = -1;
	private int listviewpostion = 0;
	private boolean isScroll = false;
	/**
	 * Adapter position where the last-read marker was drawn, or -1; each pull-down resets it.
	 */
	private int showLastReadLocal = -1;

	/**
	 * The two arguments are read back in onCreate.
	 */
	public static ContentFragment2N3 newInstance(String typeid, String adviewKey) {
		ContentFragment2N3 n = new ContentFragment2N3();
		Bundle args = new Bundle();
		args.putString("typeid", typeid);
		args.putString("adviewKey", adviewKey);
		n.setArguments(args);
		return n;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the paging cursors and flags are saved, not newsList; when the list is empty,
		// refresh reloads it from the database.
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFirst", isFirst);
		outState.putInt("direction", direction);
		outState.putInt("pageNumber", pageNumber);
		outState.putString("uplastid", uplastid);
		outState.putString("downLastid", downLastid);
		outState.putInt("listviewpostion", listviewpostion);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// With no arguments both values fall back to an empty string, so preference keys still
		// resolve.
		typeid = args != null ? args.getString("typeid") : "";
		adviewKey = args != null ? args.getString("adviewKey") : "";
		// Each saved key is restored only if present; otherwise the field keeps its initial value.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("isFirst")) {
				isFirst = savedInstanceState.getBoolean("isFirst", false);
			}
			if (savedInstanceState.containsKey("direction")) {
				direction = savedInstanceState.getInt("direction", 1);
			}
			if (savedInstanceState.containsKey("pageNumber")) {
				pageNumber = savedInstanceState.getInt("pageNumber", 1);
			}
			if (savedInstanceState.containsKey("uplastid")) {
				uplastid = savedInstanceState.getString("uplastid", "0");
			}
			if (savedInstanceState.containsKey("downLastid")) {
				downLastid = savedInstanceState.getString("downLastid", "0");
			}
			if (savedInstanceState.containsKey("listviewpostion")) {
				listviewpostion = savedInstanceState.getInt("listviewpostion", 0);
			}
		}
		String pcach = AppContext.getPreference("typeid_" + typeid);
		// A stored "1" marks that this category has been saved locally before, which lets initdata
		// show cached rows right away.
		if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
			isCache = true;
		}
		String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
		if (!TextUtils.isEmpty(topsJson)) {
			// Restores the pinned items that GetDataTask saved after the last pull-down.
			newsTops = new Gson().fromJson(topsJson, NewTopEntry.class);
		}
		lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);

		AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a MainPageActivity, or this cast throws ClassCastException.
		mActivity = (MainPageActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mRootView = inflater.inflate(R.layout.fragment_content, null);
		// Picture width is a fixed fraction of the screen width, and height is that width times
		// rate. Each row reuses picParam.
		imgwidth = WindowUtils.getScreenWidth(getActivity()) * Constant.PIC_SCREEN_SCATE;
		picParam = new LinearLayout.LayoutParams((int) imgwidth, (int) (imgwidth * rate));
		// The order matters: initView creates the list and adapter that initListener and
		// initdata's local read both use.
		initView();
		initListener();
		initdata();
		return mRootView;
	}

	private void initView() {
		mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		// Both pull directions start enabled; GetDataTask narrows this to pull-down only once the
		// service has no older items.
		mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);

		// 加载无网络情况控件
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		// The no-network view appears only when the device is offline and there is nothing to
		// show.
		if (!Helper.checkConnectionIsGood(getActivity())
				&& newsList != null && newsList.size() == 0) {
			noNetworkly.setVisibility(View.VISIBLE);
		} else {
			noNetworkly.setVisibility(View.GONE);
		}
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void refresh(Object tag) {
		// Does nothing until initView has run, since mDetail_loading is only set there.
		if (mDetail_loading != null) {// 视图已创建

			if (!Helper.checkConnectionIsGood(getActivity())) {
				mDetail_loading.setText("网络不给力");
			}
			mDetail_loading.setVisibility(View.GONE);
			if (isFirst) {// 首次加载，自动下拉刷新
				if (mPtrLv != null) {
					// The first load triggers a refresh one second later through message 200.
					// onPause removes that message if it has not fired yet.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(200), 1000);
				}
			} else {
				// After the first load, an empty list is refilled from the first local page by
				// resetting both cursors.
				if (newsList != null && newsList.size() == 0) {
					uplastid = "0";
					downLastid = "0";
					getLocalData2();
				}
			}
		}
	}

	@Override
	public void onPause() {
		// Dropping the pending auto-refresh leaves isFirst true, so the next refresh call
		// schedules it again.
		mHandler.removeMessages(200);
		if (mPtrLv != null && mPtrLv.isRefreshing()) {
			mPtrLv.onRefreshComplete();
		}
		super.onPause();
	}

	private void initListener() {
		mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Lets the adapter choose the last-read marker again against the list as it will
				// be after this pull.
				showLastReadLocal = -1;
				// 下拉刷新
				Logger.i("comment", "direction:" + direction
						+ " pageNumber:" + pageNumber
						+ " uplastid:" + uplastid);

				// The current newest item becomes the last-read marker, so once newer items are
				// prepended the marker shows where earlier reading began.
				if (newsList != null && newsList.size() > 0) {
					lastReadAid = newsList.get(0).getAid();
					uplastid = newsList.get(0).getLastId();
				} else {
					uplastid = "0";
				}
				if (AppContext.getInstance() != null) {
					AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
				}
				// Must be set before getServiceData, because GetDataTask copies direction when it
				// is constructed.
				direction = 1;
				getServiceData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉加载更多
				direction = 2;
				// An empty list leaves downLastid as it was.
				if (newsList != null && newsList.size() > 0) {
					downLastid = newsList.get(newsList.size() - 1).getLastId();
				}
				Logger.i("comment", "direction:" + direction
						+ " pageNumber:" + pageNumber
						+ " downLastid:" + downLastid
						+ " readOverLocalData" + readOverLocalData);
				getServiceMoreData();
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the list is dragged or flung and resumes when it
				// settles; isScroll also makes row taps do nothing during scrolling.
				switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						ImageLoader.getInstance().resume();
						isScroll = false;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						isScroll = true;
						ImageLoader.getInstance().pause();
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Kept only for onSaveInstanceState.
				listviewpostion = firstVisibleItem;
			}
		});
	}

	private void initdata() {
		// On first creation of a cached category, the list is cleared and the first local page is
		// loaded at once, so rows show before the network refresh.
		if (isCache && isFirst) {
			newsList.removeAll(newsList);
			readOverLocalData = false;
			getLocalData2();
		}
		if (!Helper.checkConnectionIsGood(getActivity())) {
			ToastAlone.showToast(getActivity(),
					getResources().getString(R.string.net_no_notclick),
					Toast.LENGTH_LONG);
		}
	}

	/**
	 * Shows msg after one second by fading the tip to 0.8 opacity over one second, then starting a
	 * fade-out and hiding it. If the tip is already visible, only its text changes.
	 */
	private void initNotify(int num, final String msg) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mTv_tip.setText(msg);
				if (mTv_tip.getVisibility() != View.VISIBLE) {
					AlphaAnimation anim = new AlphaAnimation(0, (float) 0.8);
					anim.setDuration(1000);
					mTv_tip.startAnimation(anim);
					mTv_tip.setVisibility(View.VISIBLE);
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							AlphaAnimation anim = new AlphaAnimation((float) 0.8,
									0);
							anim.setDuration(1000);
							mTv_tip.startAnimation(anim);
							mTv_tip.setVisibility(View.GONE);
						}
					});

				}
			}
		}, 1000);
	}

	private GetDataTask task;

	/**
	 * Message 200 puts the list into its refreshing state and ends the first-load phase. Message
	 * 100 ends the refreshing state.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200:
					mPtrLv.setRefreshing();
					isFirst = false;
					break;
				case 100:
					mPtrLv.onRefreshComplete();
					break;
			}
		}
	};

	private void getServiceData() {
		// When offline, the refresh ends after 100 ms and a weak-network tip is shown, with no
		// request sent.
		if (!Helper.checkConnectionIsGood(getActivity())) {
			Message msg = mHandler.obtainMessage();
			msg.what = 100;
			mHandler.sendMessageDelayed(msg, 100);
			initNotify(0, "网络不给力");
		} else {

			String url = "http://api.newsfeed.example/appsite_api/category_v2/get_category";
			// The duplicate-request key is an MD5 digest of the URL plus category, direction and
			// page number. Because pageNumber only advances on success, repeating a pull soon
			// after a failed one produces the same key.
			String keyId = MD5.getMessageDigest(url + "?"
					+ "cateId=" + typeid
					+ "&direction=" + direction
					+ "&pageNumber=" + pageNumber);
			if (AppContext.urlRequest.containsKey(keyId)) {// 短时间内同一连接的请求不重复发送
				Long stime = AppContext.urlRequest.get(keyId);
				// A matching request sent within AppContext.requestSmallerTime milliseconds is
				// skipped with a no-more-content tip. An older one has its time refreshed and goes
				// ahead.
				if (System.currentTimeMillis() - stime <= AppContext.requestSmallerTime) {
					Message msg = mHandler.obtainMessage();
					msg.what = 100;
					mHandler.sendMessageDelayed(msg, 100);
					initNotify(0, "没有更多内容了");
					return;
				} else {
					AppContext.urlRequest.put(keyId, System.currentTimeMillis());
				}
			} else {
				AppContext.urlRequest.put(keyId, System.currentTimeMillis());
			}

			// Any running task is cancelled first, so only the newest pull-down response is
			// applied.
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
			task = new GetDataTask();
			task.execute();
		}
	}

	private void getServiceMoreData() {
		// Pull-up uses local pages until they run out and only then asks the service, with no
		// duplicate-request check.
		if (readOverLocalData) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				mHandler.obtainMessage(100).sendToTarget();
				Toast.makeText(mActivity, "网络不给力", Toast.LENGTH_SHORT).show();
			} else {
				task = new GetDataTask();
				task.execute();
			}
		} else {
			getLocalData();
		}

	}

	private void saveDataToLocal(ArrayList<NewMasterTB> lists) {
		// Stores the page in a single call, replacing rows that already exist.
		NewMasterDB.getInstance().insertOrReplaceTx(lists);
	}

	private void getLocalData() {
		// Posted to the handler, so the read runs on the main thread after the pull callback
		// returns; otherwise it does the same as getLocalData2.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (newsList == null) {
					newsList = new ArrayList<>();
				}
				// With pagesize 10, eleven rows returned means ten are kept, the eleventh is
				// dropped from the end and more remain. Ten or fewer means local data is
				// exhausted.
				ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, pagesize + 1);
				// A "0" anchor means an initial load with no pull gesture to end.
				if (!downLastid.equals("0")) {
					mPtrLv.onRefreshComplete();
				}

				if (localentry != null) {
					if (localentry.size() < pagesize + 1) {
						newsList.addAll(localentry);
						readOverLocalData = true;
					} else {
						newsList.addAll(localentry);
						newsList.remove(newsList.size() - 1);
						readOverLocalData = false;
						int i = localentry.size() - 1;
					}
					// Both cursors are recomputed from the merged list, so the next pull in either
					// direction continues from its ends.
					uplastid = newsList.get(0).getLastId();
					downLastid = newsList.get(newsList.size() - 1).getLastId();
					Logger.i("comment", "local:"
									+ "uplastid--downLastid:" + uplastid
									+ "---" + downLastid);
					mAdapter.notifyDataSetChanged();
					if (newsList.size() > 0) {
						noNetworkly.setVisibility(View.GONE);
					}
					mDetail_loading.setVisibility(View.GONE);
				} else {

					readOverLocalData = true;
				}
			}
		});
	}

	/**
	 * Synchronous version of getLocalData, used by initdata and refresh, which runs on the
	 * caller's thread and leaves the no-network view as it is.
	 */
	private void getLocalData2() {
		if (newsList == null) {
			newsList = new ArrayList<>();
		}
		ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, pagesize + 1);
		if (!downLastid.equals("0")) {
			mPtrLv.onRefreshComplete();
		}

		if (localentry != null) {
			if (localentry.size() < pagesize + 1) {
				newsList.addAll(localentry);
				readOverLocalData = true;
			} else {
				newsList.addAll(localentry);
				newsList.remove(newsList.size() - 1);
				readOverLocalData = false;
			}
			uplastid = newsList.get(0).getLastId();
			downLastid = newsList.get(newsList.size() - 1).getLastId();
			Logger.i("comment", "local:"
					+ "uplastid--downLastid:" + uplastid
					+ "---" + downLastid);
			mAdapter.notifyDataSetChanged();
			mDetail_loading.setVisibility(View.GONE);
		} else {

			readOverLocalData = true;
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {
		/**
		 * Copied at construction, so later pulls that change the fragment's direction do not
		 * affect how this response is applied.
		 */
		private final int direction = ContentFragment2N3.this.direction;

		private ProgressDialog pd;
		private String errorMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			String resposeStr = null;
			try {
				// Newer items are requested relative to uplastid and older ones relative to
				// downLastid.
				String uplastid1 = direction == 1 ? uplastid : downLastid;
				NetEngine netEngine = new NetEngine();
				resposeStr = netEngine.getNewsDataNew(Constant.DEVID, Constant.PVERSION,
						Constant.PCODE, typeid,direction+"",pageNumber+"",uplastid1+"");

			} catch (ServicesException e) {
				// A non-empty errorMsg sends onPostExecute into its error branch.
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				e.printStackTrace();

			}
			return resposeStr;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// When the fragment is no longer attached, the refresh ends and the response is
			// dropped.
			if (getActivity() == null) {
				mPtrLv.onRefreshComplete();
				return;
			}
			mPtrLv.onRefreshComplete();
			if (TextUtils.isEmpty(errorMsg)) {
				if (direction == 1) {
					// Page number advances before parsing, so a malformed body still moves the
					// pull-down key on.
					pageNumber++;
				}
				ContentEntry entry = null;
				Gson gson = new Gson();
				try {
					entry = gson.fromJson(result.toString(),
							ContentEntry.class);
				} catch (Exception e) {
					Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (entry != null) {
					// Code 0 on a pull-up means the service has no older items, so pull-up is
					// switched off for good. Any other response restores both directions unless
					// that has already happened.
					if (entry.getResult().getCode() == 0 && direction == 2) {
						mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						readOverServiceData = true;
					} else {
						if (readOverServiceData) {
							mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
				}
				if (entry != null) {
					// Each pull-down replaces the pinned list, or clears it when none came back,
					// and saves it for onCreate to restore.
					if (direction == 1) {
						if (newsTops == null) {
							newsTops = new NewTopEntry();
						}
						if (entry.getTopList() != null) {
							newsTops.setTopCount(entry.getTopCount());
							newsTops.setTopList(entry.getTopList());
						}else{
							newsTops.setTopList(new ArrayList<NewMasterTB>());
							newsTops.setTopCount(0);
						}
						AppContext.savePreference("typeid_topnews_"+typeid, gson.toJson(newsTops));
					}

					// A positive count is taken to mean contentList is non-empty, since its last
					// element is read below.
					if (entry.getCount() > 0) {
						if (!isCache) {
							isCache = true;
							AppContext.savePreference("typeid_" + typeid, "1");
						}

						if (direction == 1) {
							if(entry.getCount()>0){
								initNotify(0, "已为您更新了"+entry.getCount()+"条内容");
							}else{
								initNotify(0, "没有更多内容了");
							}
						}
						if (direction == 1) {
							// Before storing a newer page, asks the database to delete part of
							// this category's stored rows, anchored on the last id of the fetched
							// page's final item.
							NewMasterDB.getInstance().deleteParts(typeid, entry.getContentList().get(entry.getContentList().size()-1).getLastId());
						}
						saveDataToLocal(entry.getContentList());
						if (direction == 1) {
							// Newer items go to the front and older ones to the end, keeping the
							// list ordered from newest to oldest.
							newsList.addAll(0, entry.getContentList());
						} else {

							newsList.addAll(entry.getContentList());
						}
						uplastid = newsList.get(0).getLastId();
						downLastid = newsList.get(newsList.size() - 1).getLastId();
						Logger.i("comment", "servicer:"
								+ "uplastid--downLastid:" + uplastid
								+ "---" + downLastid);
					}
					if (newsList.size() > 0) {
						noNetworkly.setVisibility(View.GONE);
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					// An empty response shows a tip on pull-down and a toast on pull-up.
					if (entry.getCount() <= 0) {
						if (direction == 1) {
							initNotify(0, "没有更多内容了");
						} else {
							Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else {
				// Errors follow the same split: a tip for pull-down and a toast for pull-up.
				if (direction == 1) {
					initNotify(0, errorMsg);
				} else {
					Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Both cancel callbacks end the refreshing state, so a task cancelled by
			// getServiceData does not leave the list spinning.
			mPtrLv.onRefreshComplete();
			super.onCancelled();
		}

		@Override
		protected void onCancelled(String result) {
			mPtrLv.onRefreshComplete();
			super.onCancelled(result);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// GetDataTask checks mAdapter for null, so a response that arrives after this point skips
		// the redraw.
		mAdapter = null;

	}

	/**
	 * Positions below the pinned count show pinned items, and later ones map into newsList. For
	 * example, with 2 pinned and 10 list items the count is 12, and position 5 shows newsList[3].
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
				return newsTops.getTopList().size()+newsList.size();
			}else{
				return newsList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PlaceHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_album_content,
						null);
				holder = new PlaceHolder();
				holder.iv_url = (ImageView) convertView
						.findViewById(R.id.iv_url);
				holder.lv_detail = convertView.findViewById(R.id.lv_detail);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_from = (TextView) convertView
						.findViewById(R.id.tv_from);
				holder.tv_pressCount = (TextView) convertView
						.findViewById(R.id.tv_pressCount);
				holder.tv_setup_top = (TextView) convertView.findViewById(R.id.tv_setup_top);
				holder.lv_readLocal = (LinearLayout) convertView.findViewById(R.id.lv_readLocal);
				holder.ad_desc = (TextView) convertView.findViewById(R.id.ad_desc);
				convertView.setTag(holder);
			} else {
				holder = (PlaceHolder) convertView.getTag();
			}
			// Rows are recycled, so size, pinned label and visibility are reset before every bind.
			holder.iv_url.setLayoutParams(picParam);
			holder.lv_detail.setVisibility(View.VISIBLE);
			holder.tv_setup_top.setVisibility(View.GONE);
			final NewMasterTB entry;
			// Same position mapping as getCount; pinned rows also show the top label.
			if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
				if(position<newsTops.getTopList().size()){
					holder.tv_setup_top.setVisibility(View.VISIBLE);
					entry = newsTops.getTopList().get(position);
				}else{
					entry =newsList.get(position-newsTops.getTopList().size());
				}
			}else{
				entry = newsList.get(position);
			}
			holder.ad_desc.setVisibility(View.GONE);
			holder.lv_detail.setVisibility(View.GONE);
			holder.lv_readLocal.setVisibility(View.GONE);
			final NewMasterTB entrycopy = entry;
			holder.lv_detail.setVisibility(View.VISIBLE);

			// The marker goes on the newsList item whose aid matches lastReadAid, except the
			// first. Once drawn, it cannot appear at a later position. Pinned items are not in
			// newsList, so indexOf returns -1 and they are never marked.
			if (newsList.indexOf(entry)>0&&lastReadAid.equals(entry.getAid()) && (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal))) {
				showLastReadLocal = position;
				holder.lv_readLocal.setVisibility(View.VISIBLE);
			}
			// An empty image URL shows the placeholder drawable and loads nothing.
			if (TextUtils.isEmpty(entry.getImgurl())) {
				holder.iv_url.setImageResource(R.drawable.video9_16_loading);
			} else {
				ImageLoader.getInstance().displayImage(entry.getImgurl(), holder.iv_url, Constant.VIDEO_9_16_OPTION, null);
			}

			holder.tv_title.setText(entry.getTitle());
			if (!TextUtils.isEmpty(entry.getNickname())) {
				// Names longer than 6 characters show their first 5 plus "...". An 8-character
				// name shows 5 of them, while a 6-character name shows in full.
				if (entry.getNickname().length() > 6){
					holder.tv_from.setText(entry.getNickname().substring(0,5)+"...");}
				else{
					holder.tv_from.setText(entry.getNickname());
				}
				final String weixin = entry.getWeixin();
				final String newSource = entry.getNew_source();

				// Tapping the source opens a web page for that account, but not while scrolling or
				// offline.
				holder.tv_from.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isScroll) {
							return;
						}
						if (!Helper.checkConnection(getActivity())) {
							Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(getActivity(), H5ContentActivity.class);
						new Gson();
						intent.putExtra("title", "公众号详情");
						intent.putExtra("adLink", "http://api.newsfeed.example/appsite_api/html5/get_page?page=userCenter&weixin="+weixin+"&newSource="+newSource);
						getActivity().startActivity(intent);
					}
				});
			} else {
				// A recycled row with no source must lose the previous item's click listener.
				holder.tv_from.setText("");
				holder.tv_from.setOnClickListener(null);
			}
			if (!TextUtils.isEmpty(entry.getReadNum())) {
				// A non-numeric read count is shown as it is. Counts above 99999 show as "10W+".
				boolean overLimit = false;
				try {
					overLimit = Integer.parseInt(entry.getReadNum()) > 99999;
				} catch (NumberFormatException e) {
				}
				if (overLimit) {
					// For example, "123456" shows as 10W+, while "99999" and "12a" show their raw
					// text.
					holder.tv_pressCount.setText("阅读10W+");
				} else {
					holder.tv_pressCount.setText("阅读" + entry.getReadNum());
				}
			} else {
				holder.tv_pressCount.setText("阅读0");
			}
			// A tap records the position for onActivityResult and loads the stored state for this
			// aid, creating one if none exists. It then opens the detail screen with that state's
			// collected flag and the entry and state as JSON.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isScroll) {
						return;
					}
					if (!Helper.checkConnection(getActivity())) {
						Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
						return;
					}
					openDetailIndex = position;
					NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
					if (entry_state == null) {
						entry_state = new NewStatesTB();
						entry_state.setAid(entrycopy.getAid());
					}

					Intent intent = new Intent(mActivity, H5ContentActivity.class);
					Gson gson = new Gson();
					intent.putExtra("title", "文章详情页");
					intent.putExtra("adLink", "http://api.newsfeed.example/appsite_api/html5/get_page?page=content&aid="+entrycopy.getAid()+"&collected="+entry_state.getCollectioned());
					intent.putExtra("NewObj", gson.toJson(entrycopy));
					if (entry_state != null) {
						intent.putExtra("entry_state", gson.toJson(entry_state));
					}
					// Started from the fragment, so the result comes back to this fragment's
					// onActivityResult.
					startActivityForResult(intent, Request_detail);
				}
			});

			return convertView;
		}

		private class PlaceHolder {
			private ImageView iv_url;
			private TextView tv_title;
			private TextView tv_from;
			private TextView tv_pressCount;
			private View lv_detail;
			private TextView tv_setup_top;
			private LinearLayout lv_readLocal;
			private TextView ad_desc;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive when no detail screen is open are ignored.
		if (openDetailIndex == -1) {
			return;
		}
		NewMasterTB master = null;
		// Maps the saved position back to an entry using the adapter's pinned-then-list split.
		if(newsTops!=null&&newsTops.getTopList()!=null&&newsTops.getTopList().size()>0){
			if(openDetailIndex<newsTops.getTopList().size()) {
                master = newsTops.getTopList().get(openDetailIndex);
            } else {
                master = newsList.get(openDetailIndex-newsTops.getTopList().size());
            }
		} else {
            master = newsList.get(openDetailIndex);
        }
		// Cleared at once, so a second result cannot apply to the same item.
		openDetailIndex = -1;
		if (master != null) {
			if (requestCode == Request_detail) {//跳转详情页返回,以及对阅读次数修正默认修正
				// A positive readnum replaces the count. Otherwise the stored count goes up by
				// one, for example "41" becomes "42", and a non-numeric count is left unchanged.
				// The entry is then saved and the list redrawn.
				if (resultCode == changeReadNum && data.hasExtra("readnum")) {
					int readnum = data.getIntExtra("readnum", 0);
					if (readnum > 0) {
						master.setReadNum(readnum + "");
					} else {
						try {
							master.setReadNum(Integer.parseInt(master.getReadNum()) + 1 + "");
						} catch (Exception e) {

						}
					}
					NewMasterDB.getInstance().insertOrReplace(master);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
