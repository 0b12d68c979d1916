/*
 * Shows one category's article feed in a pull-to-refresh list that mixes pinned top items, cached
 * and server-fetched articles, injected feed ads and inline video playback. newInstance passes the
 * category id, an ad config JSON and a publish flag. onCreate restores paging cursors, and
 * onCreateView builds the root view once; if the category was cached before, it then reads the
 * first page of rows from the local database. Pull-down goes through downRefresh and
 * getServiceData, while pull-up goes through getServiceMoreData, which pages local rows until they
 * run out and then asks the server. GetDataTask merges each response into newsList, keeps uplastid
 * and downLastid as the first and last row's ids, and writes rows and top items back to storage.
 * MyAdapter draws top items ahead of newsList and routes taps either to detail screens or to
 * in-list playback, which is tracked by mIndex and mVideoHelper and torn down by closePlay and the
 * lifecycle callbacks.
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
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenor.config.MMUAdInfo;
import com.telnenor.listener.MMUAdInfoStateReporter;
import com.telnenor.listener.MMUFeedListener;
import com.telnenor.mobile.sdk.config.MMUFeedProperties;
import com.telnenor.mobile.sdk.config.MmuProperties;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.activity.VideoH5ContentActivity;
import com.v1.haowai.activity.WebviewContentActivity3;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.BaseEntry;
import com.v1.haowai.domain.CategoryEntry;
import com.v1.haowai.domain.ContentEntry;
import com.v1.haowai.domain.NewTopEntry;
import com.v1.haowai.domain.VideoUrlCacheEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.MD5;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.VisitAsk;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.VideoViewHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 新闻  */
public class ContentMasterFragmentVideoPlay2 extends V1BaseFragment implements IControlVideo {

	private static final String CONTENT_DATA = "CONTENT_DATA";
	private static final String TAG = "NewsFragment";
	public static final int SET_NEWSLIST = 0;
	private LayoutInflater mInflater;

	private MainActivity mActivity;

	private PullToRefreshListView mPtrLv;
	private ListView mListView;
	private MyAdapter mAdapter;
	/**
	 * Articles and injected ad rows shown below the pinned top items. Adapter positions past the
	 * top list index into this list, and its first and last rows supply the paging cursors.
	 */
	private ArrayList<NewMasterTB> newsList = new ArrayList<NewMasterTB>();
	/**
	 * Rows per page. Local reads ask for pagesize + 1 rows (11), and the extra row shows whether
	 * more cached rows remain.
	 */
	int pagesize = 10;
	/**
	 * Pinned items shown above newsList. initdata restores them from preferences, and each
	 * successful pull-down response replaces them.
	 */
	private NewTopEntry newsTops;

	/**
	 * Layout params are computed once in onCreateView and applied on every bind, because a
	 * recycled view may last have shown the other kind of row.
	 */
	private LinearLayout.LayoutParams smallPicParam;
	private LinearLayout.LayoutParams smallLeftPicParam;
	private LinearLayout.LayoutParams smallEqualPicParam;
	private LinearLayout.LayoutParams smallEqualLeftPicParam;
	private RelativeLayout.LayoutParams bigPicParam;

	/**
	 * Pixel width of one of three side-by-side thumbnails, set in onCreateView.
	 */
	private float mSmallImgWidth = 0;
	private float mBigImgwidth = 0;
	/**
	 * Height-to-width ratio applied to small article thumbnails. Ad thumbnails use square params
	 * instead.
	 */
	private float rate = Constant.PIC_RATE;

	private TextView mDetail_loading;
	private View noNetworkly;
	private TextView mTv_tip;
	/**
	 * Set once this category has had server rows saved, and persisted as the preference value "1".
	 * Together with isFirst it decides whether initdata reads the database.
	 */
	private boolean isCache = false;

	/**
	 * Stays true until message 200 triggers the first automatic refresh. It is restored from saved
	 * state when present.
	 */
	private boolean isFirst = true;
	private int direction = 1;// 1:向上获取，获取最新的数据updown;2:向下获取，获取最早的数据down
	/**
	 * Sent with each server request and in the visit log. Only a successful pull-down response
	 * increments it.
	 */
	private int pageNumber = 1;// 页码


	/**
	 * Packs the three arguments into the bundle that onCreate reads back. Any of them may be null.
	 */
	public static ContentMasterFragmentVideoPlay2 newInstance(String typeid, String adJson, String is_addpublish) {
		ContentMasterFragmentVideoPlay2 fragment = new ContentMasterFragmentVideoPlay2();
		Bundle bundle = new Bundle();
		bundle.putString("typeid", typeid);
		bundle.putString("adJson", adJson);
		bundle.putString("is_addpublish", is_addpublish);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Adds no keys of its own, so the paging fields that onCreate looks for are not written here.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Cursors sent to the server: uplastid is the first row's last id and is used for pull-down,
	 * while downLastid is the last row's id and is used for pull-up and local paging. "0" is the
	 * reset value used when the list is empty.
	 */
	private String uplastid = "0";
	private String downLastid = "0";

	private String typeid;// 分类ID
	private String is_addpublish;
	/**
	 * False while more cached rows remain in the database. Pull-up pages locally until this turns
	 * true, and after that it asks the server.
	 */
	private boolean readOverLocalData = true;
	/**
	 * Set when a pull-up response reports code 0. From then on the list allows pull-down only.
	 */
	private boolean readOverServiceData = false;
	/**
	 * Adapter position of the item last opened in a detail screen, or -1. onResult uses it to find
	 * the row to update, and if the same item is tapped to play again, mCurrentPlayPosition is
	 * kept.
	 */
	private int  openDetailIndex  =  -1;


	private PlaceVideoHolder videoHolderForClose;//播放外部处理句柄（不可播放传null）
	/**
	 * First visible adapter position, updated on every scroll callback.
	 */
	private int listviewpostion = 0;
	private int visibleCount = 0;
	private int mIndex = -1;  //播放视频的索引
	/**
	 * Offset passed to seekTo when playback starts or resumes. It is reset to 0 for a new item
	 * unless that item is the one just returned from detail.
	 */
	private int mCurrentPlayPosition = 0;
	private boolean mIsVideoPause = false;  //保存从播放界面返回时，视频是否是停止状态
	private boolean mIsVideoFinish = false;//保存从播放界面返回时，视频是否是播放完状态
	/**
	 * The inline player, non-null while a list item plays or is paused. It is released whenever
	 * another item starts or playback closes.
	 */
	private VideoViewHelper mVideoHelper = null;
	private boolean isScroll = false;//是否正在滚动列表
	/**
	 * Reads the arguments with empty-string fallbacks and restores paging state if a saved bundle
	 * holds it. It then loads the per-category preferences, all before the base call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		typeid = bundle != null ? bundle.getString("typeid") : "";
		String adSet = bundle != null ? bundle.getString("adJson"):"";
		is_addpublish = bundle != null ? bundle.getString("is_addpublish"):"";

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
				listviewpostion = savedInstanceState.getInt("listviewpostion",
						0);
			}
			if (savedInstanceState.containsKey("adShowCount")) {
				adShowCount = savedInstanceState.getInt("adShowCount", 0);
			}
		}

		// A stored "1" for this category means server rows were cached, so initdata can show them
		// before any request is made.
		String pcach = AppContext.getPreference("typeid_" + typeid);
		if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
			isCache = true;
		}
		// lastReadAid is compared against each row in getView to place the read-up-to-here marker.
		// The value read here is written back under the same key.
		lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
		AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);

		// The ad config is optional. Without it adJson stays null and initAdProp requests no ads.
		if (!TextUtils.isEmpty(adSet)) {
			adJson = new Gson().fromJson(adSet, CategoryEntry.AdJson.class);
		}
		super.onCreate(savedInstanceState);
	}

	private CategoryEntry.AdJson adJson;

	@Override
	public void onAttach(Activity activity) {
		// Casts the host to MainActivity, so attaching to any other activity throws
		// ClassCastException. initAdProp and GetDataTask rely on mActivity.mmuSDK.
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	private View mRootView;

	/**
	 * Inflates and fills the root view only once, then reuses it whenever the fragment's view is
	 * recreated, so the list and its data survive. The old parent is detached below so that the
	 * new container can add the view again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_content, null);
			float dpi = WindowUtils.getDensity(getActivity());
			int screenWidth = WindowUtils.getScreenWidth(getActivity());
			// The three thumbnails share the screen width minus 44dp of padding and gaps. For
			// example, 1080px at density 3 gives (1080 - 132) / 3 = 316px each.
			mSmallImgWidth = (int) ((screenWidth - (10 + 10 + 12 + 12) * dpi) / 3);
			smallPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth * rate));

			// A 7dp left margin separates the second and third thumbnails from the one before
			// them.
			smallLeftPicParam.setMargins((int) (dpi * 7), 0, 0, 0);

			// Square variants with a 7dp top margin, used when an ad row is bound into the small
			// layout.
			smallEqualPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth));
			smallEqualPicParam.setMargins(0, (int) (dpi * 7), 0, 0);
			smallEqualLeftPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth));
			smallEqualLeftPicParam.setMargins((int) (dpi * 7),
					(int) (dpi * 7), 0, 0);

			// Big images span the width minus 15dp on each side, at half that height. For example,
			// 1080px at density 3 gives 990 by 495.
			mBigImgwidth = WindowUtils.getScreenWidth(getActivity())
					- ((dpi * 15) * 2);

			bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth,
					(int) (mBigImgwidth * 0.5f));

			// The order matters: initListener needs the views that initView finds, and initdata
			// may notify the adapter that initView creates.
			initView();
			initListener();
			initdata();
		}
		// Hides any tip left visible from an earlier display of the reused view.
		mTv_tip.setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}

		return mRootView;
	}

	private void initView() {
		mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);

		// The no-network panel is shown only when the device is offline and nothing is listed yet.
		if (!Helper.checkConnectionIsGood(getActivity())
				&& (newsList != null && newsList.size() == 0)) {
			noNetworkly.setVisibility(View.VISIBLE);
		} else {
			noNetworkly.setVisibility(View.GONE);
		}

		// Ads are requested here, ahead of the first server page. A pull-down response inserts any
		// ad row that has already arrived.
		initAdProp();
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}
	/**
	 * Request code for detail screens, matched in onResult. changeReadNum is the result code that
	 * carries an updated read count.
	 */
	public static final int Request_detail = 100;
	public static final int changeReadNum = 500;

	public MMUFeedListener adsMogoFeedListener = null;
	public MMUFeedProperties properties;

	/**
	 * Looks up this category's ad slot in adJson and attaches a feed request to the activity's ad
	 * SDK while fewer than Constant.AD_DISPLAY_COUNT ad rows have been inserted. A successful
	 * response wraps the returned ad infos in one ad row and appends it to adinfos, where
	 * GetDataTask picks it up on the next pull-down.
	 */
	private void initAdProp() {
		if (Constant.OpenAd) {
			if (adJson != null) {
				String typeAndKey = PlaceHolderHelper.GetAd(adJson,
						typeid);
				if (!TextUtils.isEmpty(typeAndKey)) {
					Log.i("adkey", typeAndKey);

					// The lookup string must contain '^'. Part 0 chooses the row layout through
					// GetShowTypeReplace, and part 1 is the slot key.
					final String[] strs = typeAndKey.split("\\^");
					// 开始配置广告
					properties = new MMUFeedProperties(mActivity, strs[1]);
					properties.setAcct(MmuProperties.ACCT.DATA);
					// 广告请求状态回调接口
					adsMogoFeedListener = new MMUFeedListener() {

						@Override
						public void onRequestFeedAdSuccess(String slotid,
								List<MMUAdInfo> mmuFeedAdInfos) {
							MMLog.i("广告请求成功");
							Log.i("adkey", "广告请求成功");
							NewMasterTB adview = new NewMasterTB();
							adview.setAd(true);
							adview.setShowTypeReplace(
									PlaceHolderHelper.GetShowTypeReplace(strs[0]));
							// The title comes from the first ad info, so this callback expects a
							// non-empty list.
							adview.setTitle(mmuFeedAdInfos.get(0)
									.getContentValue("title"));
							adview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuFeedAdInfos);
							adinfos.add(adview);

						}

						@Override
						public void onRequestFeedAdFail(String slotid,
								int errorCode) {
							MMLog.i("广告请求失败");
							Log.i("adkey", "广告请求失败:" + errorCode);
						}

						@Override
						public void onClicked(String slotid) {
							MMLog.i("广告被点击");
						}

					};

					properties.setMMUFeedListener(adsMogoFeedListener);
					// adShowCount rises only when GetDataTask inserts an ad row, so this caps the
					// total number of ad rows per fragment.
					if (properties != null && adShowCount < Constant.AD_DISPLAY_COUNT) {
						mActivity.mmuSDK.attach(properties);
					}
				}
			}

		}

	}

	/**
	 * Called when this tab is shown. Online, it loads lastTime, which GetDataTask sends with each
	 * request. On the first online visit it posts message 200 after 500ms, which starts a
	 * pull-down through the list's refreshing state. Otherwise, if the list is empty, it resets
	 * both cursors and reads the first local page.
	 */
	@Override
	public void refresh(Object tag) {
		if (mDetail_loading != null) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				mDetail_loading.setText("网络不给力");
			} else {
				lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeid);
			}
			mDetail_loading.setVisibility(View.GONE);
			if (isFirst && Helper.checkConnectionIsGood(getActivity())) {
				if (mPtrLv != null) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(200),
							500);
				}
			} else {
				if (newsList != null && newsList.size() == 0) {
					uplastid = "0";
					downLastid = "0";
					getLocalData2();
				}
			}
		}

	}

	/**
	 * Pull-down path. It stops inline playback and clears the marker position. It then stores the
	 * current head article as lastReadAid so the marker can be drawn at the old head once new rows
	 * arrive above it. Finally it sets direction 1 with the head's id as the cursor, logs the
	 * visit and requests the server.
	 */
	private void downRefresh() {
		closePlay();
		showLastReadLocal = -1;
		Logger.i("comment", "direction:" + direction + " pageNumber:"
				+ pageNumber + " uplastid:" + uplastid);
		if (newsList != null && newsList.size() > 0) {
			lastReadAid = newsList.get(0).getAid();
			uplastid = newsList.get(0).getLastId();
		} else {
			uplastid = "0";
		}
		if (AppContext.getInstance() != null) {
			AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
		}
		direction = 1;

		// The visit string joins direction, cursor, timestamp, page number and publish flag with
		// '|'.
		VisitAsk.channelVisit(getActivity(), typeid, (direction + "|" + uplastid + "|" + System.currentTimeMillis() + "|" + pageNumber + "|" + is_addpublish));

		getServiceData();
	}

	private void initListener() {
		mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				downRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up path: it uses direction 2 and the last row's id as the cursor.
				// getServiceMoreData then decides between local and server paging.
				closePlay();
				direction = 2;
				if (newsList != null && newsList.size() > 0) {
					downLastid = newsList.get(newsList.size() - 1).getLastId();
				}
				Logger.i("comment", "direction:" + direction + " pageNumber:"
						+ pageNumber + " downLastid:" + downLastid + " readOverLocalData" + readOverLocalData);
				VisitAsk.channelVisit(getActivity(), typeid, (direction + "|" + downLastid + "|" + System.currentTimeMillis() + "|" + pageNumber + "|" + is_addpublish));
				getServiceMoreData();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the finger drags or the list flings, and resumes when
				// the list settles. isScroll blocks item taps in the meantime.
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						ImageLoader.getInstance().resume();
						isScroll = false;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						isScroll = true;
						ImageLoader.getInstance().pause();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						isScroll = true;
						ImageLoader.getInstance().pause();
						break;
				}
				// State 0 is SCROLL_STATE_IDLE. The playing row is compared as mIndex + 1 against
				// the visible range from listviewpostion to listviewpostion + visibleCount - 1.
				// For example, with first 5 and count 6 the range is 5 to 10, so mIndex 3 gives 4,
				// which is outside the range, and playback closes. No check is made while the
				// first visible position is 0.
				if (scrollState == 0) {
					Logger.i("scroll", "mIndex:" + mIndex);
					Logger.i("scroll", "visibleCount:" + visibleCount);
					if (listviewpostion != 0 && mIndex != -1) {
						if (mVideoHelper != null && (listviewpostion > mIndex + 1 || mIndex + 1 > (listviewpostion + visibleCount - 1))) {
							closePlay();
						}
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// These two values feed the idle check above.
				listviewpostion = firstVisibleItem;
				visibleCount = visibleItemCount;
			}
		});
	}

	/**
	 * Restores the cached top items. For a cached category on first creation, it then clears the
	 * list and reads the first local page. getLocalData2 sets readOverLocalData from how many rows
	 * come back.
	 */
	private void initdata() {
		String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
		if (!TextUtils.isEmpty(topsJson)) {
			newsTops = new Gson().fromJson(topsJson, NewTopEntry.class);
		}
		if (isCache && isFirst) {
			newsList.removeAll(newsList);
			readOverLocalData = false;
			getLocalData2();
		}
		if (!Helper.checkConnectionIsGood(getActivity())) {
			ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Shows msg in the tip bar one second later, fading in to 0.8 alpha over one second and then
	 * fading out. If the tip is already visible, only its text changes.
	 */
	private void initNotify(int num, final String msg) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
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

	/**
	 * Guard for pull-down requests. Offline, it ends the refresh after 100ms through message 100
	 * and shows a tip. Online, if the same category, direction and page were requested within
	 * AppContext.requestSmallerTime, it ends the refresh with a "no more" tip instead of
	 * requesting. Otherwise it records the time, cancels any running task and starts a new
	 * GetDataTask.
	 */
	private void getServiceData() {
		if (!Helper.checkConnectionIsGood(getActivity())) {//没网络
			Message msg = mHandler.obtainMessage();
			msg.what = 100;
			mHandler.sendMessageDelayed(msg, 100);
			initNotify(0, "网络不给力");
		} else {//有网络
			// This URL only builds the duplicate-request key. The request itself is made by
			// NetEngine in GetDataTask.
			String url = "http://api.newsfeed.example/api/article/get_category_list";
			String serverContent = url + "?cateId=" + typeid + "&direction="
					+ direction + "&pageNumber=" + pageNumber;
			// The MD5 of the full query is the key into the shared AppContext.urlRequest time map,
			// so the same query from any caller using that map counts as a repeat.
			String keyId = MD5.getMessageDigest(serverContent);
			if (AppContext.urlRequest.containsKey(keyId)) {// 是否在短期内请求过相同链接
				Long stime = AppContext.urlRequest.get(keyId);
				if ((System.currentTimeMillis() - stime) <= AppContext.requestSmallerTime) {
					Message msg = mHandler.obtainMessage();
					msg.what = 100;
					mHandler.sendMessageDelayed(msg, 100);
					initNotify(0, "没有更多内容了");
					return;
				} else {
					AppContext.urlRequest.put(keyId, System
							.currentTimeMillis());
				}
			} else {
				AppContext.urlRequest.put(keyId, System.currentTimeMillis());
			}
			// Only one pull-down task is kept. A cancelled task ends its refresh in onCancelled.
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
			task = new GetDataTask();
			task.execute();
		}
	}

	private GetDataTask task;

	/**
	 * Pull-up path. While cached rows remain, it pages from the database. After that it asks the
	 * server, with no duplicate check and without cancelling a running task.
	 */
	private void getServiceMoreData() {
		if (readOverLocalData) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				// Message 100 completes the refresh animation that the pull started.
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

	/**
	 * Main-thread messages: 100 ends the refresh, 200 starts the first automatic refresh and
	 * clears isFirst, and 300, sent by the read marker, pulls down and then scrolls to the top
	 * once the data is bound.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					mPtrLv.onRefreshComplete();
					break;

				case 200:
					mPtrLv.setRefreshing();
					isFirst = false;
					break;
				case 300:
					scrolltop = true;
					downRefresh();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Stores the server rows through the database helper so that later launches can show them
	 * before any request.
	 */
	private void saveDataToLocal(ArrayList<NewMasterTB> lists) {
		NewMasterDB.getInstance().insertOrReplaceTx(lists);

	}

	/**
	 * Posted variant of getLocalData2, used by pull-up. It also hides the no-network panel once
	 * rows exist.
	 */
	private void getLocalData() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (newsList == null) {
					newsList = new ArrayList<NewMasterTB>();
				}
				ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, pagesize + 1);//多取一条，用于判断本地数据是否读完
				// A non-zero cursor means a pull-up is in progress, so its refresh animation ends
				// here.
				if (!downLastid.equals("0")) {
					mPtrLv.onRefreshComplete();
				}
				if (localentry != null) {
					// Fewer than 11 rows means the database is exhausted. With exactly 11, the
					// extra row is dropped and downLastid points at the 10th, so the 11th comes
					// back on the next page.
					if (localentry.size() < pagesize + 1) {
						newsList.addAll(localentry);
						readOverLocalData = true;
					} else {
						newsList.addAll(localentry);
						newsList.remove(newsList.size() - 1);
						readOverLocalData = false;
					}
					// Both cursors are recomputed from the whole list, not only from the new page.
					uplastid = newsList.get(0).getLastId();
					downLastid = newsList.get(newsList.size() - 1).getLastId();
					Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);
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
	 * Synchronous version of getLocalData, used on first load and by refresh. It applies the same
	 * pagesize + 1 paging rule.
	 */
	private void getLocalData2() {
		if (newsList == null) {
			newsList = new ArrayList<NewMasterTB>();
		}
		ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, pagesize + 1);//多取一条，用于判断本地数据是否读完
		// Local reads are not started by a pull when the cursor is "0", so there is no refresh to
		// complete in that case.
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
			Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);
			mAdapter.notifyDataSetChanged();
			mDetail_loading.setVisibility(View.GONE);
		} else {
			readOverLocalData = true;
		}

	}

	/**
	 * Fetches one page from the server off the main thread, then merges it into the list, the top
	 * items, the database and the ad slot on the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		/**
		 * Captures the direction at creation, so a later pull in the other direction cannot change
		 * how this response is merged.
		 */
		private final int direction = ContentMasterFragmentVideoPlay2.this.direction;

		private ProgressDialog pd;
		private String errorMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is tied to this task and is dismissed first in onPostExecute.
			pd = Utils.getProgressDialog(ContentMasterFragmentVideoPlay2.this.getActivity(), "正在获取数据！", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			NetEngine engine = new NetEngine();
			String lastId;
			// Pull-down continues from the head row's id and pull-up from the tail row's id.
			if (direction == 1) {
				lastId = uplastid;
			} else {
				lastId = downLastid;
			}
			String result = null;
			try {
				// lastTime, set in refresh, goes with every request. A ServicesException leaves
				// result null and fills errorMsg.
				result = engine.getNewsDataNew(Constant.DEVID,
						Constant.PVERSION, Constant.PCODE, typeid, (direction
								+ ""), (pageNumber + ""), (lastId + ""), is_addpublish, lastTime);

			} catch (ServicesException e) {
				// Falls back to toString so that errorMsg is never empty after an exception and
				// onPostExecute takes the error branch.
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Merges a finished response. Both branches end the refresh, and a detached fragment stops
		 * before touching the list.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}
			if (getActivity() == null) {
				mPtrLv.onRefreshComplete();
				return;
			} else {
				mPtrLv.onRefreshComplete();
			}

			// An empty errorMsg marks success. Only a successful pull-down advances pageNumber.
			if (TextUtils.isEmpty(errorMsg)) {// 有数据返回
				if (direction == 1) {
					pageNumber++;
				}
				Gson gson = new Gson();
				ContentEntry entry;
				try {
					// A null result throws here and is reported as a format error.
					entry = gson.fromJson(result.toString(), ContentEntry.class);
				} catch (Exception e) {
					Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (entry != null) {
					// A pull-up that returns code 0 switches the list to pull-down only, and
					// readOverServiceData keeps it that way on later responses.
					if (entry.getResult().getCode() == 0 && direction == 2) {// 向下请求，没有数据返回，就下拉失效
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
					if (direction == 1) {// 向up的时候才更新置顶的数据
						// Top items are replaced as a whole and saved as JSON under
						// typeid_topnews_, which initdata reads back. A response without a top
						// list clears them.
						if (newsTops == null) {
							newsTops = new NewTopEntry();
						}
						if (entry.getTopList() != null) {
							for (int i = 0; i < entry.getTopList().size(); i++) {
								entry.getTopList().get(i)
										.setShowType(entry.getTopList().get(i).getShowType());
								entry.getTopList().get(i).setImgList(entry.getTopList().get(i).getImgList());
							}
							newsTops.setTopCount(entry.getTopCount());
							newsTops.setTopList(entry.getTopList());
						} else {
							newsTops.setTopList(new ArrayList<NewMasterTB>());
							newsTops.setTopCount(0);
						}

						AppContext.savePreference(
								"typeid_topnews_" + typeid, gson
										.toJson(newsTops));
					}
					// Only responses with a positive count change the list, the cache flag and the
					// database.
					if (entry.getCount() > 0) {
						for (int i = 0; i < entry.getContentList().size(); i++) {
							entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType());
							entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
						}
						if (!isCache) {
							isCache = true;
							AppContext.savePreference("typeid_" + typeid, "1");
						}
						if (direction == 1) {
							if (entry.getCount() > 0) {
								initNotify(0, "已为您更新了" + entry.getCount() + "条内容");
							} else {
								initNotify(0, "没有更多内容了");
							}
						}
						if (direction == 1) {
							// For a pull-down, deleteParts is called with this category and the
							// last id of the page's final row before the page is saved.
							NewMasterDB.getInstance().deleteParts(typeid,
									entry.getContentList()
											.get(entry.getContentList().size() - 1).getLastId());

						}
						saveDataToLocal(entry.getContentList());// 新闻内容插入到数据库
						if (direction == 1) {
							newsList.addAll(0, entry.getContentList());	// 新数据插入到列表头部
							// An ad row is inserted only when the page has more than
							// Ad_NUM_CONTROL rows and an ad is waiting. It goes at newsList index
							// 2 when top items exist and at index 3 otherwise; with two top items,
							// index 2 is adapter position 4. adinfos is then emptied and
							// adShowCount counts the insertion.
							if (entry.getContentList().size() > Constant.Ad_NUM_CONTROL && adinfos != null && adinfos.size() > 0) {
								if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
									newsList.add(2, adinfos.get(0));
								} else {
									newsList.add(3, adinfos.get(0));
								}
								adinfos.clear();
								adShowCount++;
							}
						} else {
							newsList.addAll(entry.getContentList());
						}
						// Both cursors are recomputed from the merged list, so the next pulls
						// continue from its new head and tail.
						uplastid = newsList.get(0).getLastId();
						downLastid = newsList.get(newsList.size() - 1).getLastId();
						Logger.i("comment", "servicer:uplastid--downLastid:" + uplastid + "---"
								+ downLastid);
					}
					if (newsList.size() > 0) {
						noNetworkly.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
					// scrolltop is set by message 300, so the list jumps to the top only after the
					// refreshed data is bound.
					if (scrolltop) {
						scrolltop = false;
						mListView.setSelection(0);
					}
					// A count of zero or less shows the "no more" tip for pull-down, or a toast
					// for pull-up.
					if (entry.getCount() <= 0) {
						if (direction == 1) {
							initNotify(0, "没有更多内容了");
						} else {
							Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
						}
					}


					// After a pull-down, requests another ad while under the display cap and while
					// no ad is waiting in adinfos.
					if (Constant.OpenAd && adShowCount < Constant.AD_DISPLAY_COUNT && mActivity.mmuSDK != null && direction == 1 && adinfos !=null && adinfos.size() == 0) {
						Logger.i("shenjin", "请求广告");
						initAdProp();
					}
				}
			} else {// 请求数据错误
				// Errors appear in the tip bar for pull-down and as a toast for pull-up.
				if (direction == 1) {
					initNotify(0, errorMsg);
				} else {
					Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * Both cancel callbacks end the refresh, so a cancelled pull does not leave the spinner
		 * running.
		 */
		@Override
		protected void onCancelled() {
			mPtrLv.onRefreshComplete();
			super.onCancelled();
		}

		@Override
		protected void onCancelled(String data) {
			mPtrLv.onRefreshComplete();
			super.onCancelled(data);
		}

	}

	/**
	 * Ad rows returned by the SDK that are waiting to be inserted. The feed listener fills this
	 * list and GetDataTask empties it.
	 */
	private List<NewMasterTB> adinfos = new ArrayList<NewMasterTB>();
	/**
	 * Number of ad rows inserted so far. It is compared with Constant.AD_DISPLAY_COUNT and can be
	 * restored from saved state.
	 */
	private int adShowCount = 0;
	/**
	 * Set by message 300 and cleared after GetDataTask scrolls to position 0.
	 */
	private boolean scrolltop = false;

	/**
	 * Adapter positions cover the top list first and then newsList. For example, with 2 top items,
	 * positions 0 and 1 are top items and position 5 is newsList index 3.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				return newsTops.getTopList().size() + newsList.size();
			} else {
				return newsList.size();
			}

		}

		@Override
		public int getViewTypeCount() {
			// Four row layouts, matching the small, big, cover and video layouts inflated in
			// getView.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Must choose the same type as getView for every position, or a recycled view's tag would
		 * hold the wrong holder class.
		 */
		@Override
		public int getItemViewType(int position) {
			NewMasterTB entry;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				if (position < newsTops.getTopList().size()) {
					entry = newsTops.getTopList().get(position);
				} else {
					entry = newsList.get(position - newsTops.getTopList().size());
				}
			} else {
				entry = newsList.get(position);
			}
			// A row with flag "2", or with a video URL containing ".mp4", uses the video layout
			// whatever its show type.
			if ((!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2")) || (!TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0)) {
				return 3;
			}
			// Other rows use getShowTypeReplace, which must be 0 to 3 to fit getViewTypeCount.
			return entry.getShowTypeReplace();
		}


		/**
		 * Binds one row in fixed steps. It picks the entry by position, chooses the layout, and
		 * creates or reuses the holder. It then binds either ad data or article data, followed by
		 * badges, the read marker, the publisher link, click handlers and, for video rows, the
		 * player state.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			PlaceSmallHolder smallHolder = null;
			PlaceBigHolder bigHolder = null;
			PlaceCoverHolder coverHolder = null;
			PlaceVideoHolder videoHolder = null;

			final NewMasterTB entry;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				if (position < newsTops.getTopList().size()) {
					entry = newsTops.getTopList().get(position);
				} else {
					entry = newsList.get(position - newsTops.getTopList().size());
				}
			} else {
				entry = newsList.get(position);
			}
			int itemType = entry.getShowTypeReplace();
			if ((!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2"))||(!TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0)) {
				itemType = 3;
			}
			// A new view gets a holder for its layout, stored as its tag. A recycled view reuses
			// its tag, which matches because the list only passes views of the same type.
			if (convertView == null) {
				switch (itemType) {
				case 0:
					convertView = mInflater.inflate(
							R.layout.fragment_item_small, null);
					smallHolder = new PlaceSmallHolder();
					PlaceHolderHelper.initHolder(smallHolder,convertView);
					smallHolder.img1 = (ImageView) convertView
							.findViewById(R.id.img1);
					smallHolder.img2 = (ImageView) convertView
							.findViewById(R.id.img2);
					smallHolder.img3 = (ImageView) convertView
							.findViewById(R.id.img3);
					convertView.setTag(smallHolder);
					break;
				case 1:
					convertView = mInflater.inflate(R.layout.fragment_item_big, null);
					bigHolder = new PlaceBigHolder();
					PlaceHolderHelper.initHolder(bigHolder,convertView);
					bigHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					bigHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
					bigHolder.iv_url.setLayoutParams(bigPicParam);
					convertView.setTag(bigHolder);
					break;
				case 2:
					convertView = mInflater.inflate(R.layout.fragment_item_cover, null);
					coverHolder = new PlaceCoverHolder();
					PlaceHolderHelper.initHolder(coverHolder, convertView);
					coverHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					coverHolder.iv_url.setLayoutParams(smallPicParam);
					convertView.setTag(coverHolder);
					break;
				case 3:
					convertView = mInflater.inflate(R.layout.fragment_item_video, null);
					videoHolder = new PlaceVideoHolder();
					PlaceHolderHelper.initHolder(videoHolder, convertView);

					videoHolder.videoPicLayout = (RelativeLayout) convertView.findViewById(R.id.videoPicLayout);
					videoHolder.pictitleBar= (LinearLayout) convertView.findViewById(R.id.pictitleBar);
					videoHolder.ivStopState= (ImageView) convertView.findViewById(R.id.ivStopState);
					videoHolder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
					videoHolder.tv_discuss = (TextView) convertView.findViewById(R.id.tv_discuss);
					videoHolder.vedioMini = convertView.findViewById(R.id.videoPlayLayout);
					videoHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					// The video title sits inside the player view and is set in both branches,
					// because recycled views keep the old title.
					TextView title =  (TextView) videoHolder.vedioMini.findViewById(R.id.titleTxt);
					title.setText(entry.getTitle());
					convertView.setTag(videoHolder);
					break;
				}
			} else {
				switch (itemType) {
					case 0:
						smallHolder = (PlaceSmallHolder) convertView.getTag();
						break;
					case 1:
						bigHolder = (PlaceBigHolder) convertView.getTag();
						break;
					case 2:
						coverHolder = (PlaceCoverHolder) convertView.getTag();
						break;
					case 3:
						videoHolder = (PlaceVideoHolder) convertView.getTag();
						TextView title =  (TextView) videoHolder.vedioMini.findViewById(R.id.titleTxt);
						title.setText(entry.getTitle());
						break;
				}
			}

			// Ad rows are bound through the helper with their ad infos and get no click handlers
			// here. A video-type ad row falls through to default and is left unbound.
			if (entry.isAd()) {
				// 广告数据结合view
				switch (itemType) {
					case 0:
						smallHolder.tv_title.setVisibility(View.GONE);

						PlaceHolderHelper.initSmallAdData(mActivity,
								convertView, smallHolder, entry.getAdviewInfos());
						// Ad thumbnails use the square params, and article rows below restore the
						// ratio params on the same recycled views.
						smallHolder.img1.setLayoutParams(smallEqualPicParam);
						smallHolder.img2.setLayoutParams(smallEqualLeftPicParam);
						smallHolder.img3.setLayoutParams(smallEqualLeftPicParam);
						break;
					case 1:
						PlaceHolderHelper.initBigAdData(mActivity, convertView,
								bigHolder, entry.getAdviewInfos());
						break;
					case 2:
						PlaceHolderHelper.initCoverAdData(mActivity, convertView,
								coverHolder, entry.getAdviewInfos());
						break;

					default:
						break;
				}
			} else {
				// 数据结合view
				switch (itemType) {
				case 0:
					smallHolder.tv_title.setVisibility(View.VISIBLE);
					PlaceHolderHelper.initSmallData(smallHolder,entry);
					smallHolder.img1.setLayoutParams(smallPicParam);
					smallHolder.img2.setLayoutParams(smallLeftPicParam);
					smallHolder.img3.setLayoutParams(smallLeftPicParam);
					break;
				case 1:
					PlaceHolderHelper.initBigData(bigHolder, entry);
					break;
				case 2:
					PlaceHolderHelper.initCoverData(coverHolder, entry);
					break;
				case 3:
					PlaceHolderHelper.initVideoData(videoHolder, entry);
					break;
				}

				// The top badge is made visible only for positions inside the top list.
				if (newsTops != null && newsTops.getTopList()!= null && newsTops.getTopList().size() > 0 && position < newsTops.getTopList().size()) {
					switch (itemType) {
						case 0:
							smallHolder.tv_setup_top.setVisibility(View.VISIBLE);
							break;
						case 1:
							bigHolder.tv_setup_top.setVisibility(View.VISIBLE);
							break;
						case 2:
							coverHolder.tv_setup_top.setVisibility(View.VISIBLE);
							break;
						case 3:
							videoHolder.tv_setup_top.setVisibility(View.VISIBLE);
							break;
					}

				}
				final NewMasterTB entrycopy = entry;
				switch (itemType) {
					case 0:
						smallHolder.lv_detail.setVisibility(View.VISIBLE);
						break;
					case 1:
						bigHolder.lv_detail.setVisibility(View.VISIBLE);
						break;
					case 2:
						coverHolder.lv_detail.setVisibility(View.VISIBLE);
						break;
					case 3:
						videoHolder.lv_detail.setVisibility(View.VISIBLE);
						break;
				}
				// The read marker goes on the row whose aid matches lastReadAid, provided it is
				// not the first row of newsList. showLastReadLocal keeps the lowest position at
				// which the marker has been drawn, so it cannot move further down; downRefresh
				// resets it to -1.
				if (newsList.indexOf(entry) > 0
						&& (lastReadAid.equals(entry.getAid())
						&& (showLastReadLocal == -1 || showLastReadLocal != -1
						&& position <= showLastReadLocal))) {
					showLastReadLocal = position;
					switch (itemType) {
						case 0:
							smallHolder.lv_readLocal.setVisibility(View.VISIBLE);
							smallHolder.lv_readLocal.setOnClickListener(localReadClickListener);
							break;
						case 1:
							bigHolder.lv_readLocal.setVisibility(View.VISIBLE);
							bigHolder.lv_readLocal.setOnClickListener(localReadClickListener);
							break;
						case 2:
							coverHolder.lv_readLocal.setVisibility(View.VISIBLE);
							coverHolder.lv_readLocal.setOnClickListener(localReadClickListener);
							break;
						case 3:
							videoHolder.lv_readLocal.setVisibility(View.VISIBLE);
							videoHolder.lv_readLocal.setOnClickListener(localReadClickListener);
							break;
					}

				}

				// When a publisher nickname exists, tapping the source opens a profile page built
				// from its weixin and new_source values. Otherwise any listener left on a recycled
				// view is cleared.
				switch (itemType) {
					case 0:
						if (!TextUtils.isEmpty(entry.getNickname())) {
							final String weixin = entry.getWeixin();
							final String newSource = entry.getNew_source();
							smallHolder.tv_from.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!isScroll) {
										if (!Helper.checkConnection(getActivity())) {
											Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
										} else {
											closePlay();
											Intent intent01 = new Intent(ContentMasterFragmentVideoPlay2.this.getActivity(), H5ContentActivity.class);
											Gson gson01 = new Gson();
											intent01.putExtra("title", "公众号详情");
											intent01.putExtra("newSource", entrycopy.getNew_source());
											intent01.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
											getParentFragment().startActivity(intent01);
										}
									}

								}
							});
						} else {
							smallHolder.tv_from.setOnClickListener(null);
						}
						break;
					case 1:
						if (!TextUtils.isEmpty(entry.getNickname())) {
							final String weixin = entry.getWeixin();
							final String newSource = entry.getNew_source();
							bigHolder.tv_from.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!isScroll) {
										if (!Helper.checkConnection(getActivity())) {
											Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
										} else {
											closePlay();
											Intent intent01 = new Intent(ContentMasterFragmentVideoPlay2.this.getActivity(), H5ContentActivity.class);
											Gson gson01 = new Gson();
											intent01.putExtra("title", "公众号详情");
											intent01.putExtra("newSource", entrycopy.getNew_source());
											intent01.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
											getParentFragment().startActivity(intent01);
										}
									}
								}
							});
						} else {
							bigHolder.tv_from.setOnClickListener(null);
						}
						break;
					case 2:
						if (!TextUtils.isEmpty(entry.getNickname())) {
							final String weixin = entry.getWeixin();
							final String newSource = entry.getNew_source();
							coverHolder.tv_from.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!isScroll) {
										if (!Helper.checkConnection(getActivity())) {
											Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
										} else {
											closePlay();
											Intent intent01 = new Intent(ContentMasterFragmentVideoPlay2.this.getActivity(), H5ContentActivity.class);
											Gson gson01 = new Gson();
											intent01.putExtra("title", "公众号详情");
											intent01.putExtra("newSource", entrycopy.getNew_source());
											intent01.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
											getParentFragment().startActivity(intent01);
										}
									}
								}
							});
						} else {
							coverHolder.tv_from.setOnClickListener(null);
						}
						break;
					case 3:
						if (!TextUtils.isEmpty(entry.getNickname())) {
							final String weixin = entry.getWeixin();
							final String newSource = entry.getNew_source();
							videoHolder.tv_from.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!isScroll) {
										if (!Helper.checkConnection(getActivity())) {
											Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
										} else {
											closePlay();
											Intent intent01 = new Intent(ContentMasterFragmentVideoPlay2.this.getActivity(), H5ContentActivity.class);
											Gson gson01 = new Gson();
											intent01.putExtra("title", "公众号详情");
											intent01.putExtra("newSource", entrycopy.getNew_source());
											intent01.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
											getParentFragment().startActivity(intent01);
										}
									}
								}
							});
						} else {
							videoHolder.tv_from.setOnClickListener(null);
						}
						break;
				}


				// click函数
				switch (itemType) {
					case 0:
						smallHolder.lv_detail.setVisibility(View.VISIBLE);
						smallHolder.img1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// closeVideo true makes the next onPause close playback fully.
								closeVideo = true;
								convertViewClick(position, entrycopy);
							}
						});
						smallHolder.img2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								closeVideo = true;
								convertViewClick(position, entrycopy);
							}
						});
						smallHolder.img3.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								closeVideo = true;
								convertViewClick(position, entrycopy);
							}
						});
						break;
					default:
						break;
				}

				// In video rows, the detail area opens the detail screen with closeVideo false, so
				// onPause saves the offset instead of closing. Tapping the cover starts inline
				// playback.
				if (itemType == 3) {
					final PlaceVideoHolder Copyholder = videoHolder;
					videoHolder.lv_detail.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// convertViewClick captures the offset and closes the player before
							// launching, and the detail screen receives it as CurrentPlayPosition.
							closeVideo = false;
							convertViewClick(position, entrycopy);


						}
					});
					videoHolder.iv_url.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isScroll) {
								if (!Helper.checkConnection(getActivity())) {
									Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
								} else {
									// A new item releases any old player, becomes mIndex and
									// resets the finish and pause flags. The saved offset survives
									// only when this is the item last opened in detail.
									if (mIndex != position) {
										if (mVideoHelper != null) {
											mVideoHelper.release();//释放之前的视频
											mVideoHelper = null;
										}
										mIndex = position;
										videoHolderForClose = Copyholder;
										if (openDetailIndex != -1 && openDetailIndex == position) {

										} else {
											openDetailIndex = -1;
											mCurrentPlayPosition = 0;
										}

										mIsVideoFinish = false;
										mIsVideoPause = false;
										VisitAsk.contentVisit(getActivity(), entrycopy.getAid(), entrycopy.getTypeid());
										// Records the visit and posts the read, then shows the
										// stored count plus one at once. Counts above 99999 show
										// as 10W+; for example, 99999 becomes 100000 and shows
										// 10W+.
										addVideoReadNumber(entrycopy.getAid(), entrycopy, Copyholder);
										if (!TextUtils.isEmpty(entrycopy.getReadNum()) && TextUtils.isDigitsOnly(entrycopy.getReadNum())) {
											int readnum = Integer.parseInt(entrycopy.getReadNum());
											readnum++;
											if (readnum > 99999) {
												Copyholder.tv_pressCount.setText("播放10W+");
											} else {
												Copyholder.tv_pressCount.setText("播放" + readnum);
											}
										} else {
											Copyholder.tv_pressCount.setText("播放" + entrycopy.getReadNum());
										}
									} else {
										mIsVideoFinish = false;
										mIsVideoPause = false;
									}
									// Rebinding runs the player setup further down for row mIndex.
									notifyDataSetChanged();
								}
							}

						}
					});
				} else {
					// Non-video rows open their detail screen from a tap anywhere on the row.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!isScroll) {
								closeVideo = true;
								convertViewClick(position, entrycopy);
							}
						}
					});
				}

				if (itemType == 3) {
					// Row mIndex, when online: if finished, the cover is shown and the offset is
					// rewound to 0; if paused, the cover is shown and the player is paused;
					// otherwise a fresh VideoViewHelper replaces any old one on this row's player
					// view and plays from the cached URL or fetches it first.
					if (mIndex != -1 && mIndex == position && Helper.checkConnection(getActivity())) {
						if (mIsVideoFinish) {
							videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
							videoHolder.vedioMini.setVisibility(View.GONE);
							mCurrentPlayPosition = 0;
							if (mVideoHelper != null) {
								mVideoHelper.stop();
							}
						} else {
							if (mIsVideoPause) {
								videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
								videoHolder.vedioMini.setVisibility(View.GONE);
								if (mVideoHelper != null) {
									mVideoHelper.pause();
								}
							} else {
								videoHolder.videoPicLayout.setVisibility(View.GONE);
								videoHolder.vedioMini.setVisibility(View.VISIBLE);
								if (mVideoHelper != null) {
									mVideoHelper.release();
								}
								mVideoHelper = new VideoViewHelper(getActivity(), videoHolder.vedioMini, Constant.LIST_VIDEO_PADDING);
								mVideoHelper.setmTitle(entry.getTitle());
								// Constant.cacheUrl holds at most one entry, so only the most
								// recently fetched item plays without a request.
								if (Constant.cacheUrl.get(entry.getAid()) != null && !TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())) {
									PlayVideo(entry);
								} else {
									getVideoUrl(entry);
								}
							}
						}
					} else {
						// Every other video row shows its cover, so a recycled view does not keep
						// another row's player visible.
						videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
						videoHolder.vedioMini.setVisibility(View.GONE);
					}
				}
			}


			return convertView;
		}
		/**
		 * Tapping the read marker sends message 300 after 100ms, which pulls down and then scrolls
		 * to the top.
		 */
		private View.OnClickListener localReadClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(300), 100);
			}};
		/**进入具体条目*/
		private void convertViewClick(final int position, NewMasterTB entrycopy){
			// Opens the detail screen for an item. If this item is playing, it grabs the current
			// offset; it then closes playback, records openDetailIndex for onResult, and loads or
			// creates the item's saved state for the collected flag. Articles go to
			// WebviewContentActivity3 for category "1547" and to WebViewContentActivityQuery
			// otherwise, while video items go to VideoH5ContentActivity with their URL and offset.
			if (!isScroll) {
				if (!Helper.checkConnection(getActivity())) {
					Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
				} else {
					int currentPlayPosition = mVideoHelper != null && mIndex == position ? mVideoHelper.getCurrentPosition() : -1;
					closePlay();
					openDetailIndex = position;
					NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
					if (entry_state == null) {
						entry_state = new NewStatesTB();
						entry_state.setAid(entrycopy.getAid());
					}
					// This test is the opposite of the video-row test in getItemViewType.
					if ((!"2".equals(entrycopy.getFlag())) && (TextUtils.isEmpty(entrycopy.getVideourls()) || entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4") < 0)){
						Intent intent ;
						if (typeid.equals("1547")) {
							intent = new Intent(ContentMasterFragmentVideoPlay2.this.getActivity(), WebviewContentActivity3.class);
						} else {
							intent = new Intent(ContentMasterFragmentVideoPlay2.this.getActivity(), WebViewContentActivityQuery.class);
						}

						Gson gson = new Gson();
						intent.putExtra("title", "文章详情页");
						intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=content&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
						intent.putExtra("NewObj", gson.toJson(entrycopy));
						intent.putExtra("aid", entrycopy.getAid());
						intent.putExtra("prefer", typeid);
						if (entry_state != null) {
							intent.putExtra("entry_state", gson.toJson(entry_state));
						}
						// Both screens start from the parent fragment with Request_detail, so
						// their results come back through onResult.
						getParentFragment().startActivityForResult(intent, Request_detail);
					} else {
						Intent intent = new Intent(ContentMasterFragmentVideoPlay2.this.getActivity(), VideoH5ContentActivity.class);
						Gson gson = new Gson();
						intent.putExtra("title", entrycopy.getTitle());
						intent.putExtra("videourl", entrycopy.getVideourls());
						if (currentPlayPosition != -1) {
							intent.putExtra("CurrentPlayPosition", currentPlayPosition);
						}
						intent.putExtra("adLink", "http://api.newsfeed.example/api/article/get_template?template=contentVideo&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
						intent.putExtra("NewObj", gson.toJson(entrycopy));
						intent.putExtra("aid", entrycopy.getAid());
						intent.putExtra("prefer", typeid);
						if (entry_state != null) {
							intent.putExtra("entry_state", gson.toJson(entry_state));
						}
						getParentFragment().startActivityForResult(intent, Request_detail);
					}
				}
			}
		}
	}
	/**
	 * Stops and releases the inline player, shows the cover again on the row that was playing, and
	 * clears mIndex. It is called before refreshes, navigation and hiding, so that no player
	 * outlives those actions.
	 */
	private void closePlay(){
		if (mVideoHelper != null) {
			mVideoHelper.stop();
			mVideoHelper.release();
			mVideoHelper = null;
		}
		if(videoHolderForClose!= null) {
			videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
			videoHolderForClose.vedioMini.setVisibility(View.GONE);
			videoHolderForClose = null;
		}
		mIndex = -1;
	}

	private String lastReadAid;
	private int showLastReadLocal = -1;
	private String lastTime = "";

	/**
	 * Notifies the state reporters of each ad row's infos that the fragment is going away. Article
	 * rows are skipped.
	 */
	@Override
	public void onDestroy() {
		if (newsList != null && newsList.size() > 0) {
			for (int i = 0; i < newsList.size(); i++) {
				NewMasterTB entry = newsList.get(i);
				if (entry.isAd()) {
					for(int j =0; j < entry.getAdviewInfos().size(); j++){
						MMUAdInfoStateReporter adapterListener = entry.getAdviewInfos().get(j).getStateReporter();
						if (adapterListener != null) {
							adapterListener.onDestroy();
						}
					}
				}
			}
		}
		super.onDestroy();
	}
	/**
	 * Closing when the fragment is hidden stops a video when the user moves to another tab.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (!isVisibleToUser) {
			closePlay();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * When returning with a live player: if paused, the list is rebound to show the cover; if
	 * finished, the player is released and the list rebound; otherwise playback restarts and seeks
	 * to the offset saved in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger.i("video", "onResume");
		if (mVideoHelper != null) {
			if (mIsVideoPause) {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			} else if (mIsVideoFinish) {
				if (mVideoHelper != null) {
					mVideoHelper.stop();
					mVideoHelper.release();
					mVideoHelper = null;
				}
				mIndex = -1;
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				if (mVideoHelper != null) {
					mVideoHelper.start();
					mVideoHelper.seekTo(mCurrentPlayPosition);
				}
			}
		}
	}
	/**
	 * Decides onPause's behaviour for one pause: true closes playback, while false pauses, saves
	 * the offset and then resets the flag to true. Video detail taps and SaveVideoState set it to
	 * false.
	 */
	boolean closeVideo =true;
	@Override
	public void onPause() {
		Logger.i("video", "onPause");
		if (closeVideo) {
			closePlay();
		} else {
			closeVideo = true;
			if (mVideoHelper != null) {
				mCurrentPlayPosition = mVideoHelper.getCurrentPosition();
				mVideoHelper.pause();
			}
		}
		super.onPause();
	}
	/**
	 * Releases the player while the fragment keeps mRootView for reuse in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		Logger.i("video", "onDestroyView");
		if (mVideoHelper != null) {
			mVideoHelper.stop();
			mVideoHelper.release();
			mVideoHelper = null;
		}
		mIndex = -1;
		super.onDestroyView();
	}

	/**
	 * Posts one read for aid. When the result code is 1, it shows the stored count plus one (10W+
	 * above 99999) and, through addLocalNum, stores that increment on the row in the database. A
	 * failure leaves the display unchanged.
	 */
	private void addVideoReadNumber(final String aid, final NewMasterTB master, final PlaceVideoHolder Copyholder) {
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", aid));
		RequestManager.getInstance().postRequest(mActivity,
				"http://api.newsfeed.example/api/vote/read_article_by_aid", param,
				"videonum", new RequestManager.OnResponseListener() {

					@Override
					public void onSuccess(Object object, int code,
										  String message, String keyId) {
						if (object != null && !TextUtils.isEmpty(object.toString())) {
							BaseEntry entry = new Gson().fromJson(object
									.toString(), BaseEntry.class);
							if (entry != null) {
								if (entry.getResult() != null) {
									if (entry.getResult().getCode() == 1) {
										if (!TextUtils.isEmpty(master.getReadNum()) && TextUtils.isDigitsOnly(master.getReadNum())) {
											int readnum = Integer.parseInt(master
													.getReadNum());
											++readnum;
											if (readnum > 99999) {
												Copyholder.tv_pressCount.setText("播放10W+");
											} else {
												Copyholder.tv_pressCount.setText("播放" + (readnum));
											}
										} else {
											Copyholder.tv_pressCount.setText("播放" + master.getReadNum());
										}
										addLocalNum(master);
									}
								}
							}

						}
					}

					@Override
					public void onFailure(int code, String message) {

					}
				});
	}

	/***
	 * 增长视频播放为本地的数据
	 */
	private void addLocalNum(NewMasterTB master) {
		// A non-numeric read count is left unchanged, and the row is still written back.
		try{
			master.setReadNum((Integer.parseInt(master.getReadNum()) + 1) + "");
		} catch (Exception e){

		}
		NewMasterDB.getInstance().insertOrReplace(master);

	}

	/**接收从详情界面返回的数据*/
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		// Request code 10000 carries the playback state back: offset, finished and paused.
		if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
			mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
			mIsVideoFinish = data.getBooleanExtra("isFinish", false);
			mIsVideoPause = data.getBooleanExtra("isPause", false);
		}
		// Maps openDetailIndex back to a top item or a newsList row, using the same split as the
		// adapter.
		if (openDetailIndex != -1) {
			NewMasterTB master ;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				if (openDetailIndex < newsTops.getTopList().size()) {
					master = newsTops.getTopList().get(openDetailIndex);
				} else {
					master = newsList.get(openDetailIndex - newsTops.getTopList().size());
				}
			} else {
				master = newsList.get(openDetailIndex);
			}
			if (master == null) {
				return ;
			}
			if(requestCode ==  Request_detail){
				// A positive readnum replaces the count. Zero or less adds one to a numeric stored
				// count; for example, "41" becomes "42".
				if (resultCode == changeReadNum) {
					if (data.hasExtra("readnum")) {
						int readnum = data.getIntExtra("readnum", 0);
						if (readnum > 0) {
							master.setReadNum(readnum + "");
						} else {
							try {
								master.setReadNum((Integer.parseInt(master.getReadNum()) + 1) + "");
							} catch (Exception e) {

							}
						}
						NewMasterDB.getInstance().insertOrReplace(master);
						mAdapter.notifyDataSetChanged();
					}
					// A detail screen may also return the playback state, which onResume applies.
					if (data.hasExtra("position")) {
						mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
						mIsVideoFinish = data.getBooleanExtra("isFinish", false);
						mIsVideoPause = data.getBooleanExtra("isPause", false);
					}
				}
			}
		}
	}
	@Override
	public void SaveVideoState(){
		// Lets the host keep the next onPause from closing playback.
		closeVideo = false;
	}
	@Override
	public void finishVideo(){
		// Clearing mIndex makes the next bind show the cover on every video row.
		mIndex = -1;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Fetches the playable URL for an item, signed with a timestamp through
	 * VideoUrlCacheEntry.UrlMD5. On result code 1 the cache is reset to hold only this entry.
	 * Playback starts only if mVideoHelper is still the helper that was current when the request
	 * was sent, so a reply for an item the user has left is stored but not played.
	 */
	private void getVideoUrl(final NewMasterTB shareEntry) {
		ParamList param = new ParamList();
		Date date = new Date();
		Long time = date.getTime();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", shareEntry.getAid()));
		param.add(new ParamList.Parameter("t", time+""));
		param.add(new ParamList.Parameter("sign", VideoUrlCacheEntry.UrlMD5(shareEntry.getAid(),time+"")));

		final VideoViewHelper requestHelper = mVideoHelper;
		RequestManager.getInstance().getRequest(mActivity,
				"http://api.newsfeed.example/api/article/get_video_url", param,
				"appcontext", new RequestManager.OnResponseListener() {

					@Override
					public void onSuccess(Object object, int code,
										  String message, String keyId) {
						if (object != null && !TextUtils.isEmpty(object.toString())) {
							Gson gson = new Gson();
							VideoUrlCacheEntry entry = gson.fromJson(object
									.toString(), VideoUrlCacheEntry.class);
							if (entry != null && entry.getResult().getCode() == 1) {//获取真实播放地址
								Constant.cacheUrl.clear();//清除之前的地址缓存，保持一份
								Constant.cacheUrl.put(shareEntry.getAid(), entry);
								if (requestHelper == mVideoHelper) {
									PlayVideo(shareEntry);
								}
							} else {
								Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
							}
						}

					}

					@Override
					public void onFailure(int code, String message) {
						Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * Does nothing when mVideoHelper has been cleared; otherwise expects a cache entry for this
	 * aid to exist. Playback resumes at mCurrentPlayPosition, which is 0 for a fresh start.
	 */
	private void PlayVideo(NewMasterTB shareEntry){
		if (mVideoHelper == null) {
			return;
		}
		mVideoHelper.setParentFragment(this);
		mVideoHelper.setVideoURI(Constant.cacheUrl.get(shareEntry.getAid()).getVideourls());
		mVideoHelper.start();
		mVideoHelper.seekTo(mCurrentPlayPosition);
	}

}
