/*
 * Shows one news category as a pull-to-refresh list, with pinned rows followed by regular rows.
 * Rows come first from the local database and then from the network through GetDataTask. A
 * pull-down fetches newer rows (direction 1) and puts them at the front. A pull-up pages older
 * rows out of the database until none are left, then fetches older rows from the network
 * (direction 2) and appends them. newsList, newsTops, the uplastid/downLastid cursors and the
 * readOver flags are shared by the handler, the task, the local loader and the adapter. Tapping a
 * row opens a detail screen, and the read count it returns is written back to the row and the
 * database.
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
import com.v1.haowai.activity.WebViewActivity;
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

public class ContentFragment2N2 extends V1BaseFragment {

	/**
	 * Used both as the request code for the detail screen and as the handler message that only
	 * ends the refresh indicator.
	 */
	public static final int Request_detail = 100;
	/**
	 * Result code the detail screen must return for onActivityResult to update the row's read
	 * count.
	 */
	public static final int changeReadNum = 500;

	public static final int SET_NEWSLIST = 0;
	private LayoutInflater mInflater;
	private ArrayList<NewMasterTB> newsList = new ArrayList<NewMasterTB>();
	private ListView mListView;
	private MyAdapter mAdapter;
	private String typeid; // 类型
	private GetDataTask task;
	/**
	 * Local page size; getLocalData asks the database for pagesize + 1 rows so the extra row shows
	 * whether more remain.
	 */
	int pagesize = 10;
	private TextView mDetail_loading;
	private float rate = Constant.PIC_RATE;// 获取图片比例
	/**
	 * Set in onCreateView to screen width times Constant.PIC_SCREEN_SCATE; the row image height is
	 * this width times rate.
	 */
	private float imgwidth = 0;
	private MainPageActivity mActivity;
	/**
	 * Pinned rows shown ahead of newsList. They are restored from a JSON preference in onCreate
	 * and replaced after each pull-down that gets a response.
	 */
	private NewTopEntry newsTops;
	/**
	 * True once this category has stored rows, which is recorded as preference "typeid_<typeid>" =
	 * "1"; only then does initdata read local rows.
	 */
	private boolean isCache = false;
	private PullToRefreshListView mPtrLv;
	/**
	 * Stays true until the fragment's first visible display starts the automatic pull refresh.
	 */
	private boolean isFirst = true;
	/**
	 * GetDataTask reads this field in both doInBackground and onPostExecute to pick the cursor and
	 * the side to merge on.
	 */
	private int direction = 1;// 返回评论数据的方向 1 向上刷新 2向下刷新
	/**
	 * Sent with each request and part of the throttle key; it grows only after a successful
	 * pull-down.
	 */
	private int pageNumber = 1;// 页数
	/**
	 * lastId of the first row in newsList, sent as the cursor on pull-down; "0" means no rows yet.
	 */
	private String uplastid = "0";
	/**
	 * lastId of the last row, used as the cursor on pull-up and as the offset for local reads.
	 */
	private String downLastid = "0";
	private static final String CONTENT_DATA = "CONTENT_DATA";
	private static final String TAG = "NewsFragment";
	private TextView mTv_tip;
	/**
	 * aid of the row that was first before the latest pull-down; the adapter shows lv_readLocal on
	 * the matching row.
	 */
	private String lastReadAid;

	/**
	 * 是否读完本地数据
	 */
	private boolean readOverLocalData = true;

	/**
	 * 是否读完网络数据
	 */
	private boolean readOverServiceData = false;
	private View mRootView;
	private LinearLayout.LayoutParams picParam;
	/**
	 * Adapter position of the row opened for detail, or -1; set on click and cleared in
	 * onActivityResult.
	 */
	private int openDetailIndex = -1;

	/**
	 * A no-argument Handler runs messages on the looper of the thread that creates the fragment;
	 * runnables from getLocalData also run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case SET_NEWSLIST:
					// Offline: the adapter is still attached so rows loaded earlier stay visible
					// under the loading message.
					if (!Helper.checkConnectionIsGood(getActivity())) {
						mDetail_loading.setText("网络不给力");
						if (mAdapter == null) {
							mAdapter = new MyAdapter();
						}
						if (newsList != null) {
							mListView.setAdapter(mAdapter);
						}
					} else {
						mDetail_loading.setVisibility(View.GONE);
						// First visible display starts the list's own pull-down refresh after 500
						// ms, which leads to onPullDownToRefresh and a network fetch.
						if (isFirst) {
							isFirst = false;
							if (mPtrLv != null)
								mPtrLv.doPullRefreshing(500);
						} else {
							if (mAdapter == null) {
								mAdapter = new MyAdapter();
							}
							if (newsList != null) {
								mListView.setAdapter(mAdapter);
							}
						}
					}
					break;
				case Request_detail:
					// Ends the refresh indicator; sent with a delay after an offline or throttled
					// pull.
					mPtrLv.onRefreshComplete();
					break;
			}

		}
	};

	/**
	 * typeid goes into the arguments so it survives recreation; onCreate reads it back.
	 */
	public static ContentFragment2N2 newInstance(String typeid) {
		ContentFragment2N2 newsFragment = new ContentFragment2N2();
		Bundle bundle = new Bundle();
		bundle.putString("typeid", typeid);
		newsFragment.setArguments(bundle);
		return newsFragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// With no rows yet, SET_NEWSLIST is sent from a worker thread after 200 ms; otherwise
			// it is sent at once. Both are handled on the handler's thread.
			if (newsList == null || newsList.size() == 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mHandler.obtainMessage(SET_NEWSLIST).sendToTarget();
					}
				}).start();
			} else {
				mHandler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The paging cursors and flags are saved here and restored in onCreate; initdata drops the
		// cursors again while the list is empty.
		outState.putBoolean("isFirst", isFirst);
		outState.putInt("direction", direction);
		outState.putInt("pageNumber", pageNumber);
		outState.putString("uplastid", uplastid);
		outState.putString("downLastid", downLastid);
		outState.putInt("listviewpostion", listviewpostion);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// typeid falls back to "" without arguments, so the preference keys below become "typeid_"
		// and so on.
		Bundle bundle = getArguments();
		typeid = "";
		if (bundle != null) {
			typeid = bundle.getString("typeid");
		}
		if (savedInstanceState != null) {
			// Each value is restored only if its key was saved; every default except isFirst's
			// matches the field's initial value.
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
		if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
			isCache = true;
		}
		// Pinned rows saved by the last pull-down are shown before any new fetch.
		String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
		if (!TextUtils.isEmpty(topsJson)) {
			newsTops = new Gson().fromJson(topsJson, NewTopEntry.class);
		}

		// The last-read aid is read and stored back under the same key.
		lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
		AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must be a MainPageActivity, or this cast throws ClassCastException.
		mActivity = (MainPageActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mRootView = inflater.inflate(R.layout.fragment_content, null);
		imgwidth = WindowUtils.getScreenWidth(getActivity()) * Constant.PIC_SCREEN_SCATE;
		// One layout object sized width by width * rate is shared by every row image.
		picParam = new LinearLayout.LayoutParams((int) imgwidth, (int) (imgwidth * rate));
		initView();
		initListener();
		initdata();
		return mRootView;
	}

	private void initView() {
		mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		// BOTH allows pull-down and pull-up; onPostExecute narrows this to PULL_FROM_START once
		// the server reports no more older rows.
		mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
		if (mAdapter == null) {
			mAdapter = new MyAdapter();
		}
	}

	private void initListener() {
		mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);
				// The current first row is captured before fetching, so after new rows are put in
				// front the adapter can mark where older content starts.
				if (newsList.size() > 0) {
					// direction=1向上滑动获取最新数据
					lastReadAid = newsList.get(0).getAid();
				}
				// Saved so that onCreate restores the marker next time.
				AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
				direction = 1;
				getServiceData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				direction = 2;
				Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " downLastid:" + downLastid + " readOverLocalData" + readOverLocalData);
				// Serves pull-up from local pages while any remain, and from the network after
				// that.
				getServiceMoreData();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only tracked and saved with the instance state; onCreate restores it.
				listviewpostion = firstVisibleItem;
			}
		});
	}

	private void initdata() {
		// A restored cursor without its list is dropped, so an empty list starts over as on
		// first creation.
		if (newsList.isEmpty()) {
			isFirst = true;
			uplastid = "0";
			downLastid = "0";
		}
		// Local rows are loaded only while the list starts empty and only for a category already
		// marked as cached.
		if (isCache && isFirst) {// 查看本地是否有数据
			readOverLocalData = false;
			getLocalData();
		}
		// Offline only adds a toast; the local rows loaded above still show.
		if (!Helper.checkConnectionIsGood(getActivity())) {
			ToastAlone.showToast(getActivity(), getResources().getString(R.string.net_no_notclick), Toast.LENGTH_LONG);
		}
	}

	/**
	 * 刷新更新的数据后 的提示
	 *
	 * @param num
	 */
	private void initNotify(final int num, final String msg) {
		// After 1 s the tip text is set. If the tip was hidden, it fades from 0 to 0.8 alpha over
		// 1 s, then starts a fade out and is hidden. If it is already visible, only the text
		// changes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mTv_tip.setText(msg);
				if (mTv_tip.getVisibility() != View.VISIBLE) {
					AlphaAnimation anim = new AlphaAnimation(0, 0.8f);
					anim.setDuration(1000);
					mTv_tip.startAnimation(anim);
					mTv_tip.setVisibility(View.VISIBLE);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							AlphaAnimation anim = new AlphaAnimation(0.8f, 0);
							anim.setDuration(1000);
							mTv_tip.startAnimation(anim);
							mTv_tip.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
				}
			}
		}, 1000);
	}

	private void getServiceData() {
		if (!Helper.checkConnectionIsGood(getActivity())) {
			// Offline: the indicator is closed 100 ms later and the tip reports the failure.
			Message msg = mHandler.obtainMessage();
			msg.what = Request_detail;
			mHandler.sendMessageDelayed(msg, 100);
			initNotify(0, "网络不给力");
		} else {
			String url = "http://api.newsreader.example/appsite_api/category_v2/get_category";
			// The key hashes category, direction and page into AppContext.urlRequest, which maps
			// keys to the last request time. If a pull-down fails, pageNumber stays the same, so a
			// second pull within requestSmallerTime ms makes the same key and is refused with the
			// "no more content" tip. After success pageNumber grows and the key changes.
			String keyId = MD5.getMessageDigest(url + "?cateId=" + typeid + "&direction=" + direction + "&pageNumber=" + pageNumber);
			if (AppContext.urlRequest.containsKey(keyId)) {
				Long stime = AppContext.urlRequest.get(keyId);
				if (System.currentTimeMillis() - stime <= AppContext.requestSmallerTime) {
					Message msg = mHandler.obtainMessage();
					msg.what = Request_detail;
					mHandler.sendMessageDelayed(msg, 100);
					initNotify(0, "没有更多内容了");
					return;
				} else {
					AppContext.urlRequest.put(keyId, System.currentTimeMillis());
				}
			} else {
				AppContext.urlRequest.put(keyId, System.currentTimeMillis());
			}
			// A running task is cancelled before a new one starts; its onCancelled closes the
			// refresh indicator.
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
			task = new GetDataTask();
			task.execute();
		}
	}

	private void getServiceMoreData() {
		// Pull-up reads local pages until readOverLocalData is set, and only then goes to the
		// network; this path has no throttle check.
		if (readOverLocalData) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				mHandler.obtainMessage(Request_detail).sendToTarget();
				Toast.makeText(mActivity, "网络不给力", Toast.LENGTH_SHORT).show();
			} else {
				task = new GetDataTask();
				task.execute();
			}
		} else {
			getLocalData();
		}
	}

	/**
	 * 请求数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog pd;
		private String errorMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Utils builds the progress dialog with this task passed in; onPostExecute dismisses
			// it if it is showing.
			pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			String resultDevstr = null;
			try {
				// Pull-down sends the front cursor and pull-up sends the back cursor, so each side
				// asks only for rows beyond what is listed.
				String lastid = direction == 1 ? uplastid : downLastid;
				resultDevstr = new NetEngine().getNewsDataNew(Constant.DEVID, Constant.PVERSION, Constant.PCODE, typeid, direction + "", pageNumber + "",
						lastid + "");
			} catch (ServicesException e) {
				// A non-empty errorMsg marks failure, and onPostExecute branches on it rather than
				// on result.
				errorMsg = TextUtils.isEmpty(e.getMessage()) ? "网络不给力" : e.getMessage();
				e.printStackTrace();
			}
			return resultDevstr;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// If the fragment is no longer attached, the list is not touched.
			if (getActivity() != null) {
				mPtrLv.onRefreshComplete();
				if (TextUtils.isEmpty(errorMsg)) {
					if (direction == 1) {
						pageNumber++;
					}
					Gson gson = new Gson();
					ContentEntry entry = gson.fromJson(result.toString(), ContentEntry.class);
					if (entry != null) {
						// A result code of 0 on a pull-up means the server has no older rows.
						// readOverServiceData then keeps pull-up off for every later response as
						// well.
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
						if (direction == 1) {
							// Each pull-down replaces the pinned rows, or empties them when the
							// response has none, and saves them as JSON for the next onCreate.
							if (newsTops == null) {
								newsTops = new NewTopEntry();
							}
							if (entry.getTopList() != null) {
								newsTops.setTopCount(entry.getTopCount());
								newsTops.setTopList(entry.getTopList());
							} else {
								newsTops.setTopList(new ArrayList<NewMasterTB>());
								newsTops.setTopCount(0);
							}
							AppContext.savePreference("typeid_topnews_" + typeid, gson.toJson(newsTops));
						}

						// Rows are merged only when the response counts some; the first rows also
						// mark the category as cached.
						if (entry.getCount() > 0) {
							if (!isCache) {
								isCache = true; // 保存当前type下有数据
								AppContext.savePreference("typeid_" + typeid, "1");
							}
							if (direction == 1) {
								if (entry.getCount() > 0) {
									// On pull-down the tip reports the count from the response,
									// such as 10 new items.
									initNotify(0, "已为您更新了" + entry.getCount() + "条内容");
								} else {
									initNotify(0, "没有更多内容了");
								}
							}
							// Rows are stored before merging so that later local page reads can
							// find them.
							saveDataToLocal(entry.getContentList());// 保存
							if (direction == 1) {
								newsList.addAll(0, entry.getContentList());
							} else {
								newsList.addAll(entry.getContentList());
							}
							// Both cursors are taken again from the ends of the merged list.
							uplastid = newsList.get(0).getLastId();
							downLastid = newsList.get(newsList.size() - 1).getLastId();
							Logger.i("comment", "servicer:uplastid--downLastid:" + uplastid + "---" + downLastid);
						}
						if (mAdapter == null) {
							mAdapter = new MyAdapter();
						}
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						if (direction == 2) {
							// Moves the selection to the newly added rows on pull-up.
							if (entry.getContentList() != null && entry.getContentList().size() > 1) {
								// After a pull-up this keeps the last old row in view. For
								// example, with 30 rows after appending 10 and no top rows,
								// selection is 30 - 10 - 1 = 19. Top rows add to it.
								mListView.setSelection(getTopCount() + newsList.size() - entry.getContentList().size() - 1);
							} else {
								// With one or no appended row, the selection goes to the last row.
								mListView.setSelection(getTopCount() + newsList.size() - 1);
							}
						}
						// An empty response on pull-down shows the tip; on pull-up it shows a
						// toast.
						if (entry.getCount() <= 0) {
							if (direction == 1) {// 刷新
								initNotify(0, "没有更多内容了");
								mAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else {
					// Failure is shown as a tip on pull-down and as a toast on pull-up.
					if (direction == 1) {// 刷新
						initNotify(0, errorMsg);
					} else {
						Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Closes the refresh indicator when the task is cancelled.
			mPtrLv.onRefreshComplete();
			super.onCancelled();
		}

		@Override
		protected void onCancelled(String result) {
			mPtrLv.onRefreshComplete();
			super.onCancelled(result);
		}
	}

	private void saveDataToLocal(ArrayList<NewMasterTB> lists) {
		// The whole batch is inserted or replaced by the database service in one call.
		NewMasterDB.getInstance().insertOrReplaceTx(lists);
	}

	/**
	 * Pinned rows come before newsList in the adapter, so this count turns newsList offsets into
	 * list positions.
	 */
	private int getTopCount() {
		if (newsTops != null && newsTops.getTopList() != null) {
			return newsTops.getTopList().size();
		}
		return 0;
	}

	private void getLocalData() {
		// Posted to the handler, so it runs on the handler's thread after the current message.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (newsList == null) {
					newsList = new ArrayList<NewMasterTB>();
				}
				// Up to pagesize + 1 rows are read after downLastid. For example, 11 rows returned
				// means 10 are kept, the 11th is dropped and more remain. 7 rows means all are
				// kept and local data is finished.
				ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, (pagesize + 1));
				// A cursor other than "0" means this read came from a pull-up, so the indicator is
				// closed.
				if (!downLastid.equals("0")) {
					mPtrLv.onRefreshComplete();
				}
				int readnums = 0;
				if (localentry != null) {
					if (localentry.size() < pagesize + 1) {// 读取完本地数据
						newsList.addAll(localentry);
						readOverLocalData = true;
						readnums = localentry.size();
					} else {
						newsList.addAll(localentry);
						newsList.remove((newsList.size() - 1));
						readOverLocalData = false;
						readnums = localentry.size() - 1;
					}
					// The cursors now point past the local rows, so the next local read or network
					// fetch continues from there.
					uplastid = newsList.get(0).getLastId();
					downLastid = newsList.get(newsList.size() - 1).getLastId();
					Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);
					if (mAdapter == null) {
						mAdapter = new MyAdapter();
					}
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					// This keeps the last previously shown row in view. For example, with 10 rows
					// already listed, 10 appended and no top rows, size is 20 and selection is
					// 20 - 10 - 1 = 9. Top rows add to it.
					mListView.setSelection(getTopCount() + newsList.size() - readnums - 1);
					mDetail_loading.setVisibility(View.GONE);
				} else {
					// A null result counts as the end of local data, so the next pull-up goes to
					// the network.
					readOverLocalData = true;
				}
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Pinned rows are counted only when there is at least one; the total is pinned rows
			// plus newsList rows.
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				return newsTops.getTopList().size() + newsList.size();
			} else {
				return newsList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// getView reads the lists directly, so getItem and getItemId are not used for binding.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private class PlaceHolder {
			private ImageView iv_url;
			private View lv_detail;
			private TextView tv_title;
			private TextView tv_from;
			private TextView tv_pressCount;
			private TextView tv_setup_top;
			private LinearLayout lv_readLocal;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PlaceHolder placeholder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_album_content, null);
				placeholder = new PlaceHolder();
				placeholder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
				placeholder.lv_detail = convertView.findViewById(R.id.lv_detail);
				placeholder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				placeholder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
				placeholder.tv_pressCount = (TextView) convertView.findViewById(R.id.tv_pressCount);
				placeholder.tv_setup_top = (TextView) convertView.findViewById(R.id.tv_setup_top);
				placeholder.lv_readLocal = (LinearLayout) convertView.findViewById(R.id.lv_readLocal);
				convertView.setTag(placeholder);
			} else {
				placeholder = (PlaceHolder) convertView.getTag();
			}
			// A reused row view keeps its old state, so the size, detail view and pinned label are
			// reset on every bind.
			placeholder.iv_url.setLayoutParams(picParam);
			placeholder.lv_detail.setVisibility(View.VISIBLE);
			placeholder.tv_setup_top.setVisibility(View.GONE);
			NewMasterTB entry;
			// With 2 pinned rows, positions 0 and 1 show pinned rows with the label, and position
			// 5 shows newsList[3].
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {// 置顶内容
				if (position < newsTops.getTopList().size()) {
					placeholder.tv_setup_top.setVisibility(View.VISIBLE);
					entry = newsTops.getTopList().get(position);
				} else {
					entry = newsList.get(position - newsTops.getTopList().size());
				}
			} else {
				entry = newsList.get(position);
			}
			placeholder.lv_readLocal.setVisibility(View.GONE);
			// Pinned rows that are not in newsList give -1 from indexOf and never get the marker;
			// the first news row is also skipped.
			if (newsList.indexOf(entry) > 0 && lastReadAid.equals(entry.getAid())) {
				placeholder.lv_readLocal.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(entry.getImgurl())) {
				placeholder.iv_url.setImageResource(R.drawable.video9_16_loading);
			} else {
				ImageLoader.getInstance().displayImage(entry.getImgurl(), placeholder.iv_url, Constant.VIDEO_9_16_OPTION, null);
			}
			placeholder.tv_title.setText(entry.getTitle());
			if (!TextUtils.isEmpty(entry.getNickname())) {
				// A nickname longer than 6 characters shows its first 5 plus "...", so 8
				// characters become 5 and the dots; exactly 6 are shown whole.
				if (entry.getNickname().length() > 6) {
					placeholder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
				} else {
					placeholder.tv_from.setText(entry.getNickname());
				}
				final String weixin=entry.getWeixin();
				// Tapping the source opens WebViewActivity on a page for the row's weixin value.
				placeholder.tv_from.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						Gson gson = new Gson();
						intent.putExtra("title", "公众号详情");
						intent.putExtra("adLink", "http://api.newsreader.example/appsite_api/html5/get_page?page=userCenter&weixin=" + weixin);
						getActivity().startActivity(intent);
					}
				});
			} else {
				placeholder.tv_from.setText("");
				// The listener is cleared because a reused view may still hold the previous row's
				// listener.
				placeholder.tv_from.setOnClickListener(null);;
			}
			if (!TextUtils.isEmpty(entry.getReadNum())) {
				//阅读量大于99999显示为  阅读10W+
				boolean overLimit = false;
				try {
					// Counts above 99999 show as "阅读10W+"; text that does not parse is shown as it
					// is, so "120000" becomes 10W+ and "abc" becomes 阅读abc.
					overLimit = Integer.parseInt(entry.getReadNum()) > 99999;
				} catch (NumberFormatException e) {
				}
				if (overLimit) {
					placeholder.tv_pressCount.setText("阅读10W+");
				} else {
					placeholder.tv_pressCount.setText("阅读" + entry.getReadNum());
				}
			} else {
				placeholder.tv_pressCount.setText("阅读0");
			}
			final NewMasterTB entrycopy = entry;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is kept so onActivityResult can find the row again.
					openDetailIndex = position;
					// The stored state is used, or a new one with only the aid. Its collection
					// flag goes into the page address, and the row and state go along as JSON
					// extras.
					NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
					if (entry_state == null) {
						entry_state = new NewStatesTB();
						entry_state.setAid(entrycopy.getAid());
					}
					Intent in = new Intent(mActivity, H5ContentActivity.class);
					Gson gson = new Gson();
					in.putExtra("title", "详情");
					in.putExtra("adLink", "http://api.newsreader.example/appsite_api/html5/get_page?page=content&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
					in.putExtra("NewObj", gson.toJson(entrycopy));
					if (entry_state != null) {
						in.putExtra("entry_state", gson.toJson(entry_state));
					}
					// Started from the fragment so that the result comes back to this fragment's
					// onActivityResult.
					startActivityForResult(in, Request_detail);
				}
			});
			return convertView;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter is dropped with the view; initView makes a new one.
		mAdapter = null;
	}

	private int listviewpostion = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		NewMasterTB master = null;
		// Ignores any result when no row was opened from this list.
		if (openDetailIndex < 0) {
			return;
		}
		// Maps the stored position the same way getView does, pinned rows first.
		if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {// 置顶内容
			if (openDetailIndex < newsTops.getTopList().size()) {
				master = newsTops.getTopList().get(openDetailIndex);
			} else {
				master = newsList.get(openDetailIndex - newsTops.getTopList().size());
			}
		} else {
			master = newsList.get(openDetailIndex);
		}
		// Cleared before updating, so a later result cannot touch this row again.
		openDetailIndex = -1;
		if (master != null) {
			// Only a changeReadNum result with a readnum extra changes the row. A positive readnum
			// replaces the count; otherwise the stored count goes up by one, so "41" becomes "42",
			// and a count that does not parse stays the same.
			if (requestCode == Request_detail && resultCode == changeReadNum) {
				if (data.hasExtra("readnum")) { // 更新阅读量 本地 数据 adapter同步更新
					int readnum = data.getIntExtra("readnum", 0);
					if (readnum > 0) {
						master.setReadNum(readnum + "");
					} else {
						try {
							master.setReadNum(Integer.parseInt(master.getReadNum()) + 1 + "");
						} catch (Exception e) {
						}
					}
					// The updated row is written to the database and the list is redrawn.
					NewMasterDB.getInstance().insertOrReplace(master);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

	}
}
