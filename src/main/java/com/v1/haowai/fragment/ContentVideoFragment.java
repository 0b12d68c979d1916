/*
 * Shows a pull-to-refresh list of video items for one category, mixing pinned top items, cached
 * and fetched rows and occasional feed ads, and plays at most one video inline. Pulling down runs
 * GetDataTask for newer items and puts them at the front. Pulling up first pages through the local
 * database cache in steps of pagesize and asks the server for older items only after the cache is
 * used up. The adapter maps a list position to newsTops' top list first and to newsList after it.
 * getView starts, pauses or hides the inline player by comparing that position with mIndex.
 * Lifecycle callbacks, refresh(tag), onResult and the IControlVideo callbacks change mIndex,
 * mCurrentPlayPosition and the pause and finish flags, then call notifyDataSetChanged so getView
 * applies the new playback state.
 */
package com.v1.haowai.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshBase.Mode;
import com.iss.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.VideoH5ContentActivity;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.ContentEntry;
import com.v1.haowai.domain.NewTopEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.httpmanager.RequestManager.OnResponseListener;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.MD5;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.VisitAsk;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.VideoViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ContentVideoFragment extends V1BaseFragment implements IControlVideo {

	/**
	 * Puts the category id, ad key, ad type and publish flag into the argument bundle; onCreate
	 * reads them back under the same key strings, so the keys must match in both places.
	 */
	public static ContentVideoFragment newInstance(String typeid, String adviewKey, String adType, String addpublish) {
		ContentVideoFragment f = new ContentVideoFragment();
		Bundle args = new Bundle();
		args.putString("typeid", typeid);
		args.putString("adType", adType);
		args.putString("adviewKey", adviewKey);
		args.putString("is_addpublish", addpublish);
		f.setArguments(args);
		return f;
	}

	// 通过bundle保持当前页面加载状态
	private static final String CONTENT_DATA = "CONTENT_DATA";
	private static final String TAG = "NewsFragment";

	/**
	 * 设置新闻列表的提示的成功加载
	 */
	public static final int SET_NEWSLIST = 0;
	/**
	 * 请求单条新闻详细信息的请求码
	 */
	public static final int Request_detail = 100;
	/**
	 * goDetail返回时使用的返回码，请求成功
	 */
	public static final int changeReadNum = 500;

	/**
	 * Set in onAttach; used for toasts, the ad feed properties and the read-count request.
	 */
	private Activity mActivity;

	private String is_addpublish;
	private String typeid;
	private PullToRefreshListView mPtrLv;
	private ListView mListView;
	private MyAdapter mAdapter;
	private TextView mDetail_loading;
	private TextView mTv_tip;
	private View noNetworkly;// 无网络连接时的显示内容

	private LayoutInflater mInflater;
	// 小图片
	private float mSmallImgWidth = 0;
	// 单张大图片的显示大小
	private float mBigImgwidth = 0;

	private LinearLayout.LayoutParams smallPicParam;
	private LinearLayout.LayoutParams smallLeftPicParam;
	private RelativeLayout.LayoutParams bigPicParam;
	private float rate = Constant.PIC_RATE;
	private View mRootView;
	/**
	 * Read from the preference typeid_<id> in onCreate and switched on after the first non-empty
	 * server batch; when it is true, initdata fills the list from the database before any network
	 * call.
	 */
	private boolean isCache = false;// 该分类是否已有本地缓存

	private GetDataTask task;// 用于更新新闻列表的线程

	/**
	 * Message 100 ends the pull-to-refresh spinner, and 200 puts the list into its refreshing
	 * state for the first automatic load and clears isFirst so that load happens once; going
	 * through the handler lets callers delay either one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:// 停止刷新
				mPtrLv.onRefreshComplete();
				break;
			case 200:// 首次进入时自动刷新
				mPtrLv.setRefreshing();
				isFirst = false;
				break;
			default:
				break;
			}
		};
	};
	/**
	 * True until the first automatic refresh has been posted; initdata reads the cache only while
	 * it is true, and refresh(tag) uses it to choose between the delayed auto refresh and a cache
	 * reload.
	 */
	private boolean isFirst = true;//
	// 获取下一页还是在获取上一页的内容 1:表示获取上一页；2表示获取下一页
	private int direction = 1;
	/**
	 * GetDataTask reads direction and pageNumber when it runs, so callers set them before execute.
	 * The page number is also part of the key used to drop repeated requests, and it grows by one
	 * only after a successful pull-down response, so pull-ups reuse the current value.
	 */
	private int pageNumber = 1;// 默认加载第一页
	// 用于上拉或下拉的分页参数
	private String uplastid = "0";
	/**
	 * Both anchors start as "0"; getLocalData and getLocalData2 treat a downLastid other than "0"
	 * as a follow-up page and stop the refresh spinner.
	 */
	private String downLastid = "0";
	// 本地数据是否读取完毕标识，本地数据读取完毕时为true（用于上拉时判断）
	private boolean readOverLocalData = true;
	/**
	 * Becomes true once a pull-up response returns result code 0 and is never reset here, so from
	 * then on every response leaves pull-up switched off.
	 */
	private boolean readOverServiceData = false;

	private NewTopEntry newsTops;// 保存自定义头的数据
	private ArrayList<NewMasterTB> newsList = new ArrayList<NewMasterTB>();
	/**
	 * Local pages query pagesize + 1 rows, and the extra row only tells whether more cached rows
	 * remain. For example, 11 rows found keeps 10 and leaves readOverLocalData false, while 7 rows
	 * keeps all 7 and sets it true.
	 */
	int pagesize = 10;// 分页条件，页面大小

	/**
	 * Adapter position whose detail page was opened from detailLay, or -1. onResult uses it to
	 * find the row to update, and a cover tap on that same row keeps mCurrentPlayPosition instead
	 * of resetting it to 0.
	 */
	private int openDetailIndex = -1;
	/**
	 * Aid of the newest item before the latest pull-down, stored in the preference
	 * typeid_lastReadAid_<id>; getView shows the read-position marker on the row with this aid.
	 */
	private String lastReadAid;

	private String adType;
	private String adviewKey;

	/**
	 * Updated on every scroll to the first visible item; onScrollStateChanged uses it with
	 * visibleCount to tell whether the playing row has left the screen.
	 */
	private int listviewpostion = 0;// 初始化list位置
	int visibleCount = 0;

	/**
	 * Adapter position, top items included, of the row whose inline player is active, or -1 for
	 * none; getView creates a player only for the row at this position.
	 */
	private int mIndex = -1;// 当前播放按钮所在position
	/**
	 * Playback offset passed to seekTo whenever a player is recreated. It is saved from
	 * getCurrentPosition on pause and reset to 0 when a different video starts.
	 */
	private int mCurrentPlayPosition = 0;
	/**
	 * Filled from detail-page results. When either flag is true, getView shows the cover for the
	 * mIndex row instead of playing it, and the finish flag also rewinds the offset to 0.
	 */
	private boolean mIsVideoPause = false;
	private boolean mIsVideoFinish = false;
	private VideoViewHelper mVideoHelper = null;

	private boolean isScroll = false;// 防止在滚动时点击页面内容

	/**
	 * Once placed, the marker is shown again only at that position or above it, so it does not
	 * reappear lower down in the list.
	 */
	private int showLastReadLocal = -1;// 本地上次浏览位置

	/**
	 * Created only in initView when ads are on and both ad arguments are set; otherwise both stay
	 * null, and the null check on properties in onPostExecute then skips every ad request.
	 */
	public MMUFeedListener adsMogoFeedListener = null;
	public MMUFeedProperties properties;

	/**
	 * Ad rows received but not yet shown. A pull-down inserts the first one and clears the whole
	 * list, and a new ad is requested only when the list is empty.
	 */
	private List<NewMasterTB> adinfos = new ArrayList<NewMasterTB>();// 广告数据集合
	/**
	 * Ads are requested only while this is below 5, and it rises by one each time an ad row is
	 * inserted, so at most five are shown per fragment state.
	 */
	private int adShowCount = 0;// 显示广告次数，控制显示次数

	/**
	 * Saves only paging and playback state, under the keys that onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 数据不需要先的保存，因为可以从数据中加载
		outState.putBoolean("isFirst", isFirst);
		outState.putInt("direction", direction);
		outState.putInt("pageNumber", pageNumber);
		outState.putString("uplastid", uplastid);
		outState.putString("downLastid", downLastid);
		outState.putInt("listviewpostion", listviewpostion);
		outState.putInt("Index", mIndex);
		outState.putInt("CurrentPlayPosition", mCurrentPlayPosition);
		outState.putBoolean("isHomeStop", isHomeStop);
		outState.putInt("adShowCount", adShowCount);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.i("video", "onCreate");
		// Arguments are read before super.onCreate so that typeid is ready for the preference
		// lookups below; with no arguments, each value becomes an empty string.
		Bundle bundle = getArguments();
		typeid = bundle != null ? bundle.getString("typeid") : "";
		adType = bundle != null ? bundle.getString("adType") : "";
		adviewKey = bundle != null ? bundle.getString("adviewKey") : "";
		is_addpublish = bundle != null ? bundle.getString("is_addpublish") : "";
		// Each key is restored only when present, so a bundle without it leaves the field default;
		// Index and CurrentPlayPosition fall back to -1 and 0.
		if (null != savedInstanceState) {
			if (savedInstanceState.containsKey("isFirst"))
				isFirst = savedInstanceState.getBoolean("isFirst", false);
			if (savedInstanceState.containsKey("direction"))
				direction = savedInstanceState.getInt("direction", 1);
			if (savedInstanceState.containsKey("pageNumber"))
				pageNumber = savedInstanceState.getInt("pageNumber", 1);
			if (savedInstanceState.containsKey("uplastid"))
				uplastid = savedInstanceState.getString("uplastid", "0");
			if (savedInstanceState.containsKey("downLastid"))
				downLastid = savedInstanceState.getString("downLastid", "0");
			if (savedInstanceState.containsKey("listviewpostion"))
				listviewpostion = savedInstanceState.getInt("listviewpostion", 0);
			if (savedInstanceState.containsKey("isHomeStop")) {
				isHomeStop = savedInstanceState.getBoolean("isHomeStop", false);
			}
			if (savedInstanceState.containsKey("adShowCount")) {
				adShowCount = savedInstanceState.getInt("adShowCount", 0);
			}

			mIndex = savedInstanceState.getInt("Index", -1);
			mCurrentPlayPosition = savedInstanceState.getInt("CurrentPlayPosition", 0);

		}
		// The category counts as cached only when its preference holds exactly "1", which
		// GetDataTask writes after the first non-empty response.
		String pcach = AppContext.getPreference("typeid_" + typeid);
		if (!TextUtils.isEmpty(pcach))
			if (pcach.equals("1"))
				isCache = true;

		// Pinned top items persist as Gson JSON under typeid_topnews_<id>, rewritten by
		// GetDataTask on each pull-down response.
		String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
		if (!TextUtils.isEmpty(topsJson))
			newsTops = new Gson().fromJson(topsJson, NewTopEntry.class);
		lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
		AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	/**
	 * The root view is built once and reused when the view is recreated, so the list, adapter and
	 * listeners persist; setup and sizing run only on the first pass.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		if (mRootView == null) {

			mRootView = inflater.inflate(R.layout.fragment_content, null);
			float smallPicMarginLeft = (float) 7.0;// px
			float smallPicMarginRigth = (float) 15.0;// px
			float marginVertical = (float) 7.0;// px
			float oLimVideoMarginLr = (float) 15.0;
			float density = WindowUtils.getDensity(getActivity());
			int swidth = WindowUtils.getScreenWidth(getActivity());
			// Three thumbnails share the width left after 44 dp of margins. On a 1080 px screen at
			// density 3 that is (1080 - 132) / 3 = 316 px wide, and the height is the width times
			// rate.
			mSmallImgWidth = (int) ((swidth - (oLimVideoMarginLr + smallPicMarginLeft + smallPicMarginRigth + marginVertical) * density) / 3);
			smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam.setMargins((int) (smallPicMarginLeft * density), 0, 0, 0);

			// The big image spans the screen minus 15 dp on each side, for example 1080 - 90 = 990
			// px wide, with half that height, 495 px.
			mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - (oLimVideoMarginLr * 2 * density);
			bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));

			initView();
			initListener();
			initdata();
		}

		// The tip is hidden on every view creation so a fade left over from an earlier view does
		// not show.
		mTv_tip.setVisibility(View.GONE);

		// A reused root view may still be attached to its old container; returning it without
		// removing it would make the new container throw IllegalStateException when adding it.
		ViewGroup parent = (ViewGroup) mRootView.getParent();// 首先从父容器中移除mView
		if (null != parent) {
			parent.removeView(mRootView);
		}

		return mRootView;
	}

	private void initView() {
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		// The no-network panel shows only when the connection is bad and nothing has been loaded
		// yet.
		if (!Helper.checkConnectionIsGood(getActivity()) && newsList != null && newsList.size() == 0) {
			noNetworkly.setVisibility(View.VISIBLE);
		} else
			noNetworkly.setVisibility(View.GONE);
		mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		// Mode.BOTH allows both pull-down and pull-up; GetDataTask later narrows this to pull-down
		// only once the server reports no older items.
		mPtrLv.setMode(Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);

		// Ads are set up only when ads are switched on globally and both ad arguments are
		// non-empty; the first ad is requested right away so it can be ready for the first
		// pull-down.
		if (Constant.OpenAd && !TextUtils.isEmpty(adType) && !TextUtils.isEmpty(adviewKey)) {

			properties = new MMUFeedProperties(mActivity, adviewKey);
			properties.setAcct(MmuProperties.ACCT.DATA);

			adsMogoFeedListener = new MMUFeedListener() {

				// Each successful ad response becomes a placeholder row flagged as an ad, with its
				// layout type derived from adType and its title from the first ad info; it waits
				// in adinfos until a pull-down inserts it.
				@Override
				public void onRequestFeedAdSuccess(String slotid, List<MMUAdInfo> mmuFeedAdInfos) {
					MMLog.i("广告请求成功");
					NewMasterTB adview = new NewMasterTB();
					adview.setAd(true);
					adview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(adType));
					adview.setTitle(mmuFeedAdInfos.get(0).getContentValue("title"));
					adview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuFeedAdInfos);
					adinfos.add(adview);
				}

				@Override
				public void onRequestFeedAdFail(String placementID, int errCode) {
					MMLog.i("广告请求失败");
				}

				@Override
				public void onClicked(String slotid) {
					MMLog.i("广告被点击");
				}
			};

			properties.setMMUFeedListener(adsMogoFeedListener);
			if (properties != null && Constant.OpenAd && adShowCount < 5) {
				MainActivity.mmuSDK.attach(properties);
			}

		}

		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Called by the host with a tag: "stopvideo" pauses a playing video and keeps its offset,
	 * "startvideo" resumes only what stopvideo paused, and a null or empty tag means the page
	 * became current and should load.
	 */
	@Override
	public void refresh(Object tag) {
		if (tag != null && !TextUtils.isEmpty(tag.toString())) {
			if (tag.toString().equals("stopvideo")) {
				if (mVideoHelper != null && !mVideoHelper.getIsStop()) {
					// isHomeStop marks that the host caused this pause, so onResume leaves the
					// video stopped and only "startvideo" restarts it.
					isHomeStop = true;
					mCurrentPlayPosition = mVideoHelper.getCurrentPosition();
					mVideoHelper.pause();
				}

			}

			else if (tag.toString().equals("startvideo")) {
				if (isHomeStop) {
					isHomeStop = false;
					if (mVideoHelper != null)
						mVideoHelper.start();
				}
			}
		} else if (mDetail_loading != null) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				mDetail_loading.setText("网络不给力");
			}
			mDetail_loading.setVisibility(View.GONE);
			// The first time, a refresh is posted 500 ms later through message 200. After that, an
			// empty list is refilled from the cache from its newest row by resetting both anchors
			// to "0"; a non-empty list is left alone.
			if (isFirst) {
				if (mPtrLv != null) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(200), 500);
				}

			} else {
				if (newsList == null || newsList.size() != 0)
					return;// 说明已经有数据了，直接返回
				uplastid = "0";
				downLastid = "0";
				getLocalData2();
			}
		}
	}

	/**
	 * 设置监听的事件，刷新事件和列表中的单独某个controller事件 初始化mPtrLv
	 */
	private void initListener() {
		mPtrLv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新数据
				if (mVideoHelper != null) {
					// The inline player is released before reloading because the positions it
					// refers to shift once new rows are put at the front.
					mVideoHelper.stop();
					mVideoHelper.release();
					mVideoHelper = null;
				}
				mIndex = -1;
				showLastReadLocal = -1;
				Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);
				// The current top row becomes the last-read row, and its lastId anchors the
				// request for newer items; an empty list asks from "0".
				if (newsList != null && newsList.size() > 0) {
					lastReadAid = newsList.get(0).getAid();
					uplastid = newsList.get(0).getLastId();
				} else
					uplastid = "0";
				if (AppContext.getInstance() != null) {
					AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
				}
				direction = 1;
				// The visit record joins direction, anchor id, current time, page number and
				// publish flag with "|".
				VisitAsk.channelVisit(
						getActivity(),
						typeid,
						direction + "|" + uplastid + "|" + System.currentTimeMillis() + "|" + pageNumber + "|"
								+ is_addpublish);
				getServiceData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉查看更多数据
				// 本地数据读完则从网络读取数据，否则从本地数据库中获取数据
				if (mVideoHelper != null) {
					mVideoHelper.stop();
					mVideoHelper.release();
					mVideoHelper = null;
				}
				mIndex = -1;
				direction = 2;
				// The bottom row's lastId anchors the request for older items; with an empty list,
				// the previous downLastid is kept.
				if (newsList != null && newsList.size() > 0) {
					downLastid = newsList.get(newsList.size() - 1).getLastId();
				}
				Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " downLastid:" + downLastid + " readOverLocalData" + readOverLocalData);
				VisitAsk.channelVisit(
						getActivity(),
						typeid,
						direction + "|" + downLastid + "|" + System.currentTimeMillis() + "|" + pageNumber + "|"
								+ is_addpublish);
				getServiceMoreData();
			}
		});

		// Image loading pauses while the list moves and resumes when it settles; isScroll is set
		// so row click handlers ignore taps during motion.
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:

					ImageLoader.getInstance().resume();
					isScroll = false;
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				default:
					break;
				}
				// At rest, the player is released when its row is off screen, comparing mIndex + 1
				// with the visible range. For example, with first visible 5 and 4 visible items,
				// rows whose mIndex + 1 is 5 to 8 keep playing and mIndex 2 is released. The check
				// is skipped while the first visible item is 0.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					Logger.i("scroll", "mIndex:" + mIndex);
					Logger.i("scroll", "visibleCount:" + visibleCount);
					// 正在播放的视频滚出可见区域时释放
					if (listviewpostion != 0 && mIndex != -1) {
						if (mVideoHelper != null) {
							if (listviewpostion > mIndex + 1 || mIndex + 1 > listviewpostion + visibleCount - 1) {
								releaseVideo();
							}
						}
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listviewpostion = firstVisibleItem;
				visibleCount = visibleItemCount;
			}
		});
	}

	/**
	 * 初始化数据 有本地缓存时先从本地缓存中读取数据
	 */
	private void initdata() {
		// Only a cached category on its first load reads from the database here; readOverLocalData
		// is cleared first, and getLocalData2 then sets it from the row count.
		if (isCache && isFirst) {
			newsList.removeAll(newsList);// 先清空列表数据
			readOverLocalData = false;
			getLocalData2();
		}
		if (!Helper.checkConnectionIsGood(getActivity())) {
			ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
		}
	}

	/**
	 * After a 1 s delay the tip text is set. The fade in to 0.8 alpha over 1 s and the fade out
	 * start only when the tip is not already visible, so a call during a fade just replaces the
	 * text.
	 */
	private void initNotify(int index, final String msg) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mTv_tip.setText(msg);
				if (mTv_tip.getVisibility() != View.VISIBLE) {
					AlphaAnimation anim = new AlphaAnimation(0f, 0.8f);
					anim.setDuration(1000);
					mTv_tip.startAnimation(anim);
					mTv_tip.setVisibility(View.VISIBLE);
					anim.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							AlphaAnimation anim = new AlphaAnimation(0.8f, 0f);
							anim.setDuration(1000);
							mTv_tip.startAnimation(anim);
							mTv_tip.setVisibility(View.GONE);
						}
					});
				}

			}
		}, 1000);

	}

	/**
	 * 实际拉取数据
	 * 
	 */
	private void getServiceData() {
		// With no usable connection, the spinner is stopped after 100 ms and a tip is shown
		// instead of starting a task.
		if (!Helper.checkConnectionIsGood(getActivity())) {
			Message msg = mHandler.obtainMessage();
			msg.what = 100;// 停止刷新
			mHandler.sendMessageDelayed(msg, 100);
			initNotify(0, "网络不给力");
		} else {
			// 短时间内重复的请求不再发送
			String url = "http://api.newsapp.example/api/article/get_category_list";
			// Requests are keyed by an MD5 of the URL with category, direction and page. A repeat
			// within AppContext.requestSmallerTime milliseconds of the last one is dropped with
			// the "no more content" tip; otherwise the current time is recorded for that key.
			String keyId = MD5.getMessageDigest(url + "?cateId=" + typeid + "&direction=" + direction + "&pageNumber=" + pageNumber);
			if (AppContext.urlRequest.containsKey(keyId)) {
				Long stime = AppContext.urlRequest.get(keyId);
				if (System.currentTimeMillis() - stime <= AppContext.requestSmallerTime) {
					Message msg = mHandler.obtainMessage();
					msg.what = 100;// 停止刷新
					mHandler.sendMessageDelayed(msg, 100);
					initNotify(0, "没有更多内容了");
					return;
				} else
					AppContext.urlRequest.put(keyId, System.currentTimeMillis());
			} else {
				AppContext.urlRequest.put(keyId, System.currentTimeMillis());
			}
			// A still-running task is cancelled before the new one starts, and its cancellation
			// callback ends the refresh.
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
			task = new GetDataTask();
			task.execute();
		}

	}

	/**
	 * Pull-up reads the next cached page while one remains and goes to the server only once
	 * readOverLocalData says the cache is used up.
	 */
	private void getServiceMoreData() {
		if (readOverLocalData) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				mHandler.obtainMessage(100).sendToTarget();
				Toast.makeText(mActivity, "网络不给力", Toast.LENGTH_SHORT).show();
			} else {
				task = new GetDataTask();
				task.execute();
			}

		} else
			// 加载本地数据
			getLocalData();
	}

	/**
	 * Rows reach here already tagged with this category's typeid, so later cache queries for the
	 * category find them.
	 */
	private void saveDataToLocal(ArrayList<NewMasterTB> lists) {
		// 将数据插入或替换到数据库中
		NewMasterDB.getInstance().insertOrReplaceTx(lists);// 事物处理
	}

	private void getLocalData() {
		// Posted to the main handler, so the list and adapter change on the UI thread after the
		// pull-up callback returns; unlike getLocalData2, it also hides the no-network panel when
		// rows exist.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (newsList == null)
					newsList = new ArrayList<NewMasterTB>();
				// Reads up to pagesize + 1 cached rows of this category, anchored at downLastid.
				ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, pagesize + 1);
				// An anchor other than "0" means this page answers a pull-up, so the spinner is
				// stopped; a first page has no gesture to end.
				if (!downLastid.equals("0"))
					mPtrLv.onRefreshComplete();

				if (localentry != null) {
					// 本地数据不足一页时表示已读完，则readOverLocalData=true;
					// 否则去掉多读的一条
					if (localentry.size() < pagesize + 1) {
						newsList.addAll(localentry);
						readOverLocalData = true;
					} else {
						newsList.addAll(localentry);
						newsList.remove(newsList.size() - 1);
						readOverLocalData = false;
					}
					// After appending, both anchors are taken from the ends of the list so later
					// pull-down and pull-up requests continue from them.
					uplastid = newsList.get(0).getLastId();
					downLastid = newsList.get(newsList.size() - 1).getLastId();
					Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);
					mAdapter.notifyDataSetChanged();
					if (newsList.size() > 0)
						noNetworkly.setVisibility(View.GONE);
					mDetail_loading.setVisibility(View.GONE);
				} else
					readOverLocalData = true;
			}
		});

	}

	/**
	 * Same paging as getLocalData, but it runs at once on the caller's thread; initdata and
	 * refresh(tag) use it to fill the list directly.
	 */
	private void getLocalData2() {
		if (newsList == null)
			newsList = new ArrayList<NewMasterTB>();
		ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(typeid, downLastid, pagesize + 1);
		if (!downLastid.equals("0"))
			mPtrLv.onRefreshComplete();

		if (localentry != null) {
			// 本地数据不足一页时表示已读完，则readOverLocalData=true;
			// 否则去掉多读的一条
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
		} else
			readOverLocalData = true;

	}

	/**
	 * Fetches one page for the current direction in the background and merges it on the UI thread;
	 * it reads direction, uplastid, downLastid and pageNumber when it runs, so callers set them
	 * first.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		private ProgressDialog pd;
		private String errorMsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created with this task passed in and is dismissed in
			// onPostExecute.
			pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;

			// Pull-down sends the top row's anchor and pull-up the bottom row's.
			String lastid = direction == 1 ? uplastid : downLastid;
			try {
				result = new NetEngine().getSubVideoData(Constant.DEVID, Constant.PVERSION, Constant.PCODE, typeid, direction + "", pageNumber + "", lastid + "",
						is_addpublish, Constant.APP_LAST_START_TIME);
			} catch (ServicesException e) {
				// A service failure leaves result null and stores a message; onPostExecute then
				// shows that message instead of parsing.
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				e.printStackTrace();

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// If the fragment is no longer attached when the result arrives, only the spinner is
			// stopped and the data is dropped.
			if (getActivity() == null) {
				mPtrLv.onRefreshComplete();
				return;
			}
			mPtrLv.onRefreshComplete();

			if (TextUtils.isEmpty(errorMsg)) {
				// The page number advances only after a successful pull-down, so two refreshes
				// send page 1 and then page 2.
				if (direction == 1)
					pageNumber++;
				Gson gson = new Gson();
				ContentEntry entry = null;
				try {
					// Unparseable JSON shows a format error and returns before any list or paging
					// state changes.
					entry = gson.fromJson(result.toString(), ContentEntry.class);
				} catch (Exception e) {
					Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (entry != null) {
					// Result code 0 on a pull-up marks the server as exhausted and limits the list
					// to pull-down; once exhausted, later responses keep that limit.
					if (entry.getResult().getCode() == 0 && direction == 2) {
						mPtrLv.setMode(Mode.PULL_FROM_START);
						readOverServiceData = true;
					} else if (readOverServiceData) {
						mPtrLv.setMode(Mode.PULL_FROM_START);
					} else {
						mPtrLv.setMode(Mode.BOTH);
					}
				}

				if (entry != null) {

					// Only pull-down responses replace the pinned top items, and a missing top
					// list clears them; either way, the new state is stored for the next start.
					if (direction == 1) {
						if (newsTops == null)
							newsTops = new NewTopEntry();
						if (entry.getTopList() != null) {
							for (int i = 0; i < entry.getTopList().size(); i++) {
								entry.getTopList().get(i).setShowType(entry.getTopList().get(i).getShowType());

								entry.getTopList().get(i).setImgList(entry.getTopList().get(i).getImgList());
							}

							newsTops.setTopCount(entry.getTopCount());
							newsTops.setTopList(entry.getTopList());
						} else {
							newsTops.setTopList(new ArrayList<NewMasterTB>());
							newsTops.setTopCount(0);
						}
						AppContext.savePreference("typeid_topnews_" + typeid, gson.toJson(newsTops));

					}
					// Rows are tagged with this category before saving so they belong to its
					// cache, and the category is then marked cached.
					if (entry.getCount() > 0) {

						for (int i = 0; i < entry.getContentList().size(); i++) {
							entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType());
							entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
							entry.getContentList().get(i).setTypeid(typeid);
						}

						if (!isCache) {
							isCache = true;
							AppContext.savePreference("typeid_" + typeid, "1");
						}

						if (direction == 1) {
							if (entry.getCount() > 0)
								initNotify(0, "已为您更新了" + entry.getCount() + "条内容");
							else
								initNotify(0, "没有更多内容了");
						}

						// Before a pull-down batch is saved, deleteParts receives this category
						// and the lastId of the batch's last row.
						if (direction == 1)
							NewMasterDB.getInstance().deleteParts(typeid, entry.getContentList().get(entry.getContentList().size() - 1).getLastId());
						saveDataToLocal(entry.getContentList());
						if (direction == 1) {
							// Pull-down rows go to the front of the list and pull-up rows to the
							// end.
							newsList.addAll(0, entry.getContentList());
							// An ad is inserted only into a pull-down batch larger than
							// Constant.Ad_NUM_CONTROL, and only when one is waiting. It goes to
							// newsList index 2 when top items exist and index 3 otherwise, so with
							// 2 top items it appears at adapter position 4.
							if (entry.getContentList().size() > Constant.Ad_NUM_CONTROL) {
								if (adinfos != null && adinfos.size() > 0) {// 如果已经请求到了广告
									if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0)
										newsList.add(2, adinfos.get(0));
									else
										newsList.add(3, adinfos.get(0));

									adinfos.clear();
									adShowCount++;

								}
							}

						}

						else
							newsList.addAll(entry.getContentList());

						uplastid = newsList.get(0).getLastId();// 列表第一条的lastId(用于下拉请求)

						downLastid = newsList.get(newsList.size() - 1).getLastId();// 列表最后一条的lastId(用于上拉请求)
						Logger.i("comment", "servicer:uplastid--downLastid:" + uplastid + "---" + downLastid);
					}

					if (newsList.size() > 0)
						noNetworkly.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();

					// An empty batch tells the user there is nothing more: a tip on pull-down, a
					// toast on pull-up.
					if (entry.getCount() <= 0) {
						if (direction == 1)
							initNotify(0, "没有更多内容了");
						else
							Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
					}
					// After a pull-down, a new ad is requested if none is waiting and fewer than 5
					// have been shown, so one may be ready for the next pull-down.
					if (properties != null && Constant.OpenAd && adShowCount < 5 && MainActivity.mmuSDK != null) {
						if (direction == 1) {
							if (adinfos != null && adinfos.size() == 0) {
								Logger.i("shenjin", "请求广告");
								MainActivity.mmuSDK.attach(properties);
							}
						}
					}

				}

			} else {
				// On failure, pull-down shows the error as a tip and pull-up as a toast, and the
				// list is redrawn with its existing rows.
				if (direction == 1)
					initNotify(0, errorMsg);
				else
					Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
				mAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Either cancellation callback stops the spinner, so a cancelled fetch does not leave the
		 * list stuck refreshing.
		 */
		@Override
		protected void onCancelled() {
			mPtrLv.onRefreshComplete();
			super.onCancelled();
		}

		@Override
		protected void onCancelled(String result) {
			mPtrLv.onRefreshComplete();
			super.onCancelled(result);
		}

	}

	/**
	 * Positions cover the pinned top items first and newsList after them; for example, with 2 top
	 * items, position 5 is newsList index 3.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0)
				return newsTops.getTopList().size() + newsList.size();
			else
				return newsList.size();
		}

		/**
		 * getItem and getItemId return fixed values; getView looks rows up directly from the two
		 * lists.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			PlaceHolder holder = null;
			PlaceSmallHolder smallHolder = null;
			PlaceBigHolder bigHolder = null;
			PlaceCoverHolder coverHolder = null;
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

			// Content rows use view type 3, and ad rows use their showTypeReplace, which has to be
			// 0, 1 or 2 to match the three ad layouts and the count of 4 from getViewTypeCount.
			int itemType = 3;// 都默认为不是广告
			if (entry.isAd()) {
				itemType = entry.getShowTypeReplace();
			}

			// A new row is inflated for its type and its holder is stored as the tag. The list
			// recycles convertView only within one view type, so the tag casts below match the
			// layout.
			if (convertView == null) {
				switch (itemType) {
				case 0: {// 三图广告
					convertView = mInflater.inflate(R.layout.fragment_item_small, null);
					smallHolder = new PlaceSmallHolder();
					PlaceHolderHelper.initHolder(smallHolder, convertView);
					smallHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
					smallHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
					smallHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
					smallHolder.img1.setLayoutParams(smallPicParam);
					smallHolder.img2.setLayoutParams(smallLeftPicParam);
					smallHolder.img3.setLayoutParams(smallLeftPicParam);
					convertView.setTag(smallHolder);
				}
					break;
				case 1: {// 大图广告
					convertView = mInflater.inflate(R.layout.fragment_item_big, null);
					bigHolder = new PlaceBigHolder();
					PlaceHolderHelper.initHolder(bigHolder, convertView);
					bigHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					bigHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
					bigHolder.iv_url.setLayoutParams(bigPicParam);
					convertView.setTag(bigHolder);
				}
					break;
				case 2: {// 单图广告
					convertView = mInflater.inflate(R.layout.fragment_item_cover, null);
					coverHolder = new PlaceCoverHolder();
					PlaceHolderHelper.initHolder(coverHolder, convertView);
					coverHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					coverHolder.iv_url.setLayoutParams(smallPicParam);
					convertView.setTag(coverHolder);
				}
					break;

				default: {
					convertView = mInflater.inflate(R.layout.item_album_video, null);
					holder = new PlaceHolder();
					holder.lv_readLocal = (LinearLayout) convertView.findViewById(R.id.lv_readLocal);
					holder.videoPicLayout = (RelativeLayout) convertView.findViewById(R.id.videoPicLayout);
					holder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					holder.detailLay = (LinearLayout) convertView.findViewById(R.id.detailLay);
					holder.pictitleBar = (LinearLayout) convertView.findViewById(R.id.pictitleBar);
					holder.pictitleTxt = (TextView) convertView.findViewById(R.id.pictitleTxt);
					holder.ivStopState = (ImageView) convertView.findViewById(R.id.ivStopState);
					holder.tv_setup_top = (TextView) convertView.findViewById(R.id.tv_setup_top);
					holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
					holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
					holder.tv_discuss = (TextView) convertView.findViewById(R.id.tv_discuss);
					holder.tv_videoCount = (TextView) convertView.findViewById(R.id.tv_videoCount);
					holder.vedioMini = convertView.findViewById(R.id.videoPlayLayout);
					convertView.setTag(holder);
				}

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

				case 2: {
					coverHolder = (PlaceCoverHolder) convertView.getTag();
				}
					break;

				default:
					holder = (PlaceHolder) convertView.getTag();
					break;
				}

			}

			// Ad rows are filled by PlaceHolderHelper from the stored ad infos and get no click or
			// video handling here.
			if (entry.isAd()) {
				switch (itemType) {
				case 0:
					PlaceHolderHelper.initSmallAdData(mActivity, convertView, smallHolder, entry.getAdviewInfos());

					break;

				case 1:
					PlaceHolderHelper.initBigAdData(mActivity, convertView, bigHolder, entry.getAdviewInfos());

					break;
				case 2:
					PlaceHolderHelper.initCoverAdData(mActivity, convertView, coverHolder, entry.getAdviewInfos());

					break;
				}
			} else {
				// Both the cover and the player area are fixed at 200 dp, for example 600 px at
				// density 3 after 600.5 is cut to an int.
				holder.videoPicLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						(int) (200 * WindowUtils.getDensity(getActivity()) + 0.5f)));
				holder.vedioMini.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * WindowUtils.getDensity(getActivity()) + 0.5f)));

				// The pinned label is hidden first because recycled rows may have shown it; only
				// rows from the top list turn it back on.
				holder.tv_setup_top.setVisibility(View.GONE);

				NewMasterTB entry1;
				if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
					if (position < newsTops.getTopList().size()) {
						holder.tv_setup_top.setVisibility(View.VISIBLE);
						entry1 = newsTops.getTopList().get(position);
					} else {
						entry1 = newsList.get(position - newsTops.getTopList().size());
					}
				} else {
					entry1 = newsList.get(position);
				}

				final NewMasterTB entrycopy = entry1;
				final String weixin = entry1.getWeixin();
				final String newSource = entry1.getNew_source();
				final PlaceHolder finalHolder = holder;

				// The read-position marker appears on a newsList row other than the first whose
				// aid matches lastReadAid, and only at or above the position where it was last
				// placed.
				holder.lv_readLocal.setVisibility(View.GONE);
				if (newsList.indexOf(entry1) > 0 && lastReadAid.equals(entry1.getAid()))
					if (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal)) {
						showLastReadLocal = position;
						holder.lv_readLocal.setVisibility(View.VISIBLE);
					}
				// The account avatar is cropped to a round bitmap once it has loaded.
				ImageLoader.getInstance().displayImage(
						entry1.getWeixinLogo(),
						holder.headImg, Constant.IMAGE_OPTIONS_FOR_USER_OTHER, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									ImageView imageView = (ImageView) view;
									loadedImage = Utils.toRoundBitmap(loadedImage);
									imageView.setImageBitmap(loadedImage);
								}
							}
						});
				// Opening the account page stops any inline video first; the link carries the
				// account id, the device and version values and the source.
				holder.headImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isScroll) {

							if (mVideoHelper != null) {
								mVideoHelper.stop();
								mVideoHelper.release();
								mVideoHelper = null;
							}
							mIndex = -1;
							mAdapter.notifyDataSetChanged();
							Intent intent = new Intent(getActivity(), H5ContentActivity.class);
							Gson gson = new Gson();
							intent.putExtra("title", "公众号详情");
							intent.putExtra("newSource", entrycopy.getNew_source());
							intent.putExtra(
									"adLink",
									"http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version="
											+ Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);

							getActivity().startActivity(intent);
						}
					}
				});
				// Rows without an image URL show the loading placeholder; otherwise the video
				// cover URL is loaded.
				if (TextUtils.isEmpty(entry1.getImgurl())) {
					holder.iv_url.setImageResource(R.drawable.video9_16_loading);
				} else
					ImageLoader.getInstance().displayImage(entry1.getVideoCovers(), holder.iv_url, Constant.VIDEO_9_16_OPTION, null);

				// Tapping the cover of a new row releases the old player, makes this row current
				// and counts a view. Tapping the current row again only clears the pause and
				// finish flags. Either way, notifyDataSetChanged lets getView start the player.
				holder.iv_url.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isScroll) {
							if (!Helper.checkConnection(getActivity())) {
								Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
								return;
							}
							if (mIndex != position) {
								if (mVideoHelper != null) {
									mVideoHelper.release();
									mVideoHelper = null;
								}
								mIndex = position;
								// The offset is kept only when this row's detail page was the last
								// one opened, so playback continues from where the detail page
								// left off.
								if (openDetailIndex == -1 || openDetailIndex != position) {
									openDetailIndex = -1;
									mCurrentPlayPosition = 0;// 新播放的视频位置0
								}
								mIsVideoFinish = false;
								mIsVideoPause = false;
								VisitAsk.contentVisit(getActivity(), entrycopy.getAid(), entrycopy.getTypeid());
								addVideoReadNumber(entrycopy.getAid());
								// The shown count goes up by one at once; numeric counts above
								// 99999 display as 10W+, so 99999 shows 10W+ after the tap.
								if (!TextUtils.isEmpty(entrycopy.getReadNum()) && TextUtils.isDigitsOnly(entrycopy.getReadNum())) {
									int readnum = Integer.parseInt(entrycopy.getReadNum());
									readnum = readnum + 1;
									entrycopy.setReadNum(readnum + "");
									if (readnum > 99999) {
										finalHolder.tv_videoCount.setText("播放10W+");
									} else
										finalHolder.tv_videoCount.setText("播放" + readnum);

								} else {
									finalHolder.tv_videoCount.setText("播放" + entrycopy.getReadNum());
								}
							} else {
								mIsVideoFinish = false;
								mIsVideoPause = false;
							}
							mAdapter.notifyDataSetChanged();

						}
					}
				});

				holder.pictitleTxt.setText(entry1.getTitle());
				if (!TextUtils.isEmpty(entry1.getNickname())) {
					// Nicknames longer than 20 characters are cut to their first 20 followed by
					// "...".
					if (entry1.getNickname().length() > 20)
						holder.tv_from.setText(entry1.getNickname().substring(0, 20) + "...");// 公众号昵称
					else
						holder.tv_from.setText(entry1.getNickname());// 公众号昵称
					holder.tv_from.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!isScroll) {
								if (!Helper.checkConnection(getActivity())) {
									Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
									return;
								}
								if (mVideoHelper != null) {
									mVideoHelper.stop();
									mVideoHelper.release();
									mVideoHelper = null;
								}
								mIndex = -1;
								mAdapter.notifyDataSetChanged();
								Intent intent = new Intent(getActivity(), H5ContentActivity.class);
								Gson gson = new Gson();
								intent.putExtra("title", "公众号详情");
								intent.putExtra("newSource", entrycopy.getNew_source());
								intent.putExtra(
										"adLink",
										"http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version="
												+ Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);

								getActivity().startActivity(intent);
							}
						}
					});
				} else {
					holder.tv_from.setText("");// 公众号昵称
					// Clearing the listener stops a recycled row from opening the previous row's
					// account page.
					holder.tv_from.setOnClickListener(null);
				}

				// Numeric counts above 99999 show as 10W+, other counts are shown as received, and
				// a missing count shows 0.
				if (!TextUtils.isEmpty(entry1.getReadNum())) {
					if (TextUtils.isDigitsOnly(entry1.getReadNum()) && Integer.parseInt(entry1.getReadNum()) > 99999)
						holder.tv_videoCount.setText("播放10W+");
					else
						holder.tv_videoCount.setText("播放" + entry1.getReadNum());
				} else {
					holder.tv_videoCount.setText("播放" + "0");
				}

				// For the current row, finish shows the cover and rewinds, and pause shows the
				// cover and pauses. Otherwise a new player replaces the old one, starts and seeks
				// to the saved offset, so every rebind of that row while playing creates a new
				// player. Other rows, and the current row while offline, show the cover.
				if (mIndex != -1) {
					if (mIndex == position && Helper.checkConnection(getActivity())) {
						if (mIsVideoFinish) {
							holder.videoPicLayout.setVisibility(View.VISIBLE);
							holder.vedioMini.setVisibility(View.GONE);
							// 播放状态
							mCurrentPlayPosition = 0;
							if (mVideoHelper != null) {
								mVideoHelper.stop();
							}
						} else if (mIsVideoPause) {
							holder.videoPicLayout.setVisibility(View.VISIBLE);
							holder.vedioMini.setVisibility(View.GONE);
							// 播放状态
							if (mVideoHelper != null) {
								mVideoHelper.pause();
							}
						} else {
							holder.videoPicLayout.setVisibility(View.GONE);
							holder.vedioMini.setVisibility(View.VISIBLE);
							if (mVideoHelper != null) {
								mVideoHelper.stop();
								mVideoHelper.release();
							}
							mVideoHelper = new VideoViewHelper(getActivity(), holder.vedioMini);
							mVideoHelper.setmTitle(entry1.getTitle());
							mVideoHelper.setParentFragment(ContentVideoFragment.this);
							mVideoHelper.setVideoURI(entry1.getVideourls());
							mVideoHelper.start();
							mVideoHelper.seekTo(mCurrentPlayPosition);
						}
					} else {
						holder.videoPicLayout.setVisibility(View.VISIBLE);
						holder.vedioMini.setVisibility(View.GONE);
					}
				} else {
					holder.videoPicLayout.setVisibility(View.VISIBLE);
					holder.vedioMini.setVisibility(View.GONE);
				}

				// closeVideo is cleared so the next onPause pauses the player instead of releasing
				// it. If another row was playing, this row becomes current with offset 0. The
				// current offset goes along to the detail page. The page is started from the
				// parent fragment with Request_detail, and its result returns through onResult.
				holder.detailLay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Helper.checkConnection(getActivity())) {
							Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
							return;
						}
						closeVideo = false;
						if (mIndex != -1 && mIndex != position) {
							if (mVideoHelper != null) {
								mVideoHelper.release();
								mVideoHelper = null;
							}
							mIndex = position;
							mCurrentPlayPosition = 0;// 新播放的视频位置0
							mIsVideoFinish = false;
							mIsVideoPause = false;
						}
						openDetailIndex = position;
						// The saved state for this aid supplies the collected flag in the link; a
						// new state object is used when none is stored.
						NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
						if (entry_state == null) {
							entry_state = new NewStatesTB();
							entry_state.setAid(entrycopy.getAid());
						}
						Intent intent = new Intent(getActivity(), VideoH5ContentActivity.class);
						Gson gson = new Gson();
						intent.putExtra("title", entrycopy.getTitle());
						intent.putExtra("videourl", entrycopy.getVideourls());
						if (mVideoHelper != null) {
							intent.putExtra("CurrentPlayPosition", mVideoHelper.getCurrentPosition());
						}
						intent.putExtra(
								"adLink",
								"http://api.newsapp.example/api/article/get_template?template=contentVideo&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode="
										+ Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
						intent.putExtra("NewObj", gson.toJson(entrycopy));
						intent.putExtra("aid", entrycopy.getAid());
						intent.putExtra("prefer", entrycopy.getTypeid());
						if (entry_state != null)
							intent.putExtra("entry_state", gson.toJson(entry_state));
						getParentFragment().startActivityForResult(intent, Request_detail);
					}
				});

			}

			return convertView;
		}

		private class PlaceHolder {
			private ImageView iv_url;
			private LinearLayout lv_readLocal;
			private LinearLayout detailLay;
			private LinearLayout pictitleBar;
			private TextView pictitleTxt;
			private ImageView ivStopState;
			private TextView tv_setup_top;
			private RelativeLayout videoPicLayout;
			private ImageView headImg;
			private TextView tv_from;
			private TextView tv_discuss;
			private TextView tv_videoCount;
			private View vedioMini;

		}

		/**
		 * Must pick the same type that getView picks for the same position, since recycling is
		 * grouped by this value.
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

			int itemType = 3;// 都默认为不是广告
			if (entry.isAd()) {
				itemType = entry.getShowTypeReplace();
			}
			return itemType;
		}

		/**
		 * One type for each of the three ad layouts plus one for content rows.
		 */
		@Override
		public int getViewTypeCount() {
			return 4;
		}
	}

	/**
	 * Leaving the page releases the player so a hidden page does not keep playing.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (!isVisibleToUser) {
			releaseVideo();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * With a player kept across a pause: a paused result redraws so getView pauses it, and a
	 * finished result releases it. Otherwise playback restarts at the saved offset, unless the
	 * host stopped it with "stopvideo".
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger.i("video", "onResume");
		if (mVideoHelper != null) {
			if (mIsVideoPause) {
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			} else if (mIsVideoFinish) {
				if (mVideoHelper != null) {
					mVideoHelper.stop();
					mVideoHelper.release();
					mVideoHelper = null;
				}
				mIndex = -1;
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			} else if (!isHomeStop && mVideoHelper != null) {
				mVideoHelper.start();
				mVideoHelper.seekTo(mCurrentPlayPosition);
			}
		}
	}

	/**
	 * Set when the host paused the video and cleared by "startvideo"; kept across recreation
	 * through the saved state.
	 */
	private boolean isHomeStop = false;

	/**
	 * Normally the player is released. When closeVideo was cleared by a detail tap or
	 * SaveVideoState, the player is only paused with its offset saved, and the flag is reset so
	 * the next pause releases again.
	 */
	@Override
	public void onPause() {
		Logger.i("video", "onPause");
		if (closeVideo) {
			if (mVideoHelper != null) {
				mVideoHelper.stop();
				mVideoHelper.release();
				mVideoHelper = null;
			}
			mIndex = -1;
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();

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
	 * Cleared just before leaving for a screen after which playback should continue; the next
	 * onPause consumes it.
	 */
	boolean closeVideo = true;

	/**
	 * The player belongs to views in this hierarchy, so it is released here even though the root
	 * view object is kept for reuse.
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

	@Override
	public void onDestroy() {
		// Each ad row's infos have their state reporter's onDestroy called; infos without a
		// reporter are skipped.
		if (newsList != null && newsList.size() > 0) {
			for (int i = 0; i < newsList.size(); i++) {
				NewMasterTB entry = newsList.get(i);
				if (entry.isAd()) {
					for (int j = 0; j < entry.getAdviewInfos().size(); j++) {
						MMUAdInfoStateReporter adapterListener = entry.getAdviewInfos().get(j).getStateReporter();
						if (null == adapterListener) {
							continue;
						}
						adapterListener.onDestroy();
					}
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * Releases without calling stop first, and redraws so the row shows its cover again.
	 */
	private void releaseVideo() {
		if (mVideoHelper != null) {
			mVideoHelper.release();
			mVideoHelper = null;
		}
		mIndex = -1;
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();

	}

	/**
	 * Reports one view of the article to the server; both the success and the failure responses
	 * are ignored.
	 */
	private void addVideoReadNumber(String aid) {
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", aid));
		RequestManager.getInstance().postRequest(mActivity, "http://api.newsapp.example/api/vote/read_article_by_aid", param, "videonum", new OnResponseListener() {
			@Override
			public void onSuccess(Object object, int code, String message, String keyId) {

			}

			@Override
			public void onFailure(int code, String message) {

			}
		});
	}

	/**
	 * Receives forwarded activity results. Code 10000 with RESULT_OK (-1) carries the playback
	 * offset and the pause and finish flags.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10000 && resultCode == -1) {
			mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
			mIsVideoFinish = data.getBooleanExtra("isFinish", false);
			mIsVideoPause = data.getBooleanExtra("isPause", false);
		}
		// The detail row is found by openDetailIndex with the same top-list-first mapping as the
		// adapter. A positive readnum replaces the count, otherwise the stored count is raised by
		// one, and the row is written back to the database before the playback state is copied.
		if (openDetailIndex != -1) {
			NewMasterTB master;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				if (openDetailIndex < newsTops.getTopList().size()) {
					master = newsTops.getTopList().get(openDetailIndex);
				} else {
					master = newsList.get(openDetailIndex - newsTops.getTopList().size());
				}
			} else {
				master = newsList.get(openDetailIndex);
			}
			if (master != null) {
				if (requestCode == Request_detail && resultCode == changeReadNum) {
					if (data.hasExtra("readnum")) {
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
					mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
					mIsVideoFinish = data.getBooleanExtra("isFinish", false);
					mIsVideoPause = data.getBooleanExtra("isPause", false);
				}
			}
		}

	}

	/**
	 * Lets the player keep its state over the next onPause, as a detail tap does.
	 */
	@Override
	public void SaveVideoState() {
		closeVideo = false;
	}

	/**
	 * Clears the current row so the redraw shows every cover; the player object itself is left
	 * untouched here.
	 */
	@Override
	public void finishVideo() {
		mIndex = -1;
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
}
