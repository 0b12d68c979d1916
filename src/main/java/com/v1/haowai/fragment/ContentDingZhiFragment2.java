/*
 * Shows one column's customised feed as a pull-to-refresh list whose contents and adapter depend
 * on the "show" mode the server returns with each response. In "commend" mode, UserAndArcAdapter
 * renders userArc_list as account rows with up to two articles each; in any other mode, MyAdapter
 * renders the pinned items in newsTops followed by article_list, with optional feed-ad entries
 * mixed in. A pull sets direction and a last-id cursor, then getServiceData starts a DataTask that
 * fetches in the background. Its onPostExecute parses the response, swaps header views and merges
 * items into the matching list. Inline video playback is shared state across getView, onPause,
 * onResume, closePlay and onResult (mIndex, mVideoHelper, the pause/finish flags and
 * mCurrentPlayPosition). Detail screens are launched through the parent fragment, and their
 * results come back through onResult, which uses the remembered open indexes to update read
 * counts.
 */
package com.v1.haowai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.v1.haowai.activity.DingzhiSearchActivity;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.RegisterActivity;
import com.v1.haowai.activity.VRContentActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.activity.VideoH5ContentActivity;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.BaseEntry;
import com.v1.haowai.domain.CategoryEntry;
import com.v1.haowai.domain.CategoryEntry.AdJson;
import com.v1.haowai.domain.ContentEntry;
import com.v1.haowai.domain.DingzhiBaseEntry;
import com.v1.haowai.domain.DingzhiUserAndArcEntry;
import com.v1.haowai.domain.DingzhiUserAndArcEntry.ExclusiveInfo;
import com.v1.haowai.domain.GuanzhuEntry;
import com.v1.haowai.domain.GuanzhuEntry.GuanzhuInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.NewTopEntry;
import com.v1.haowai.domain.VideoUrlCacheEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.ParamList.Parameter;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.httpmanager.RequestManager.OnResponseListener;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.SharedPreUtil;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.VisitAsk;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.VideoViewHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 定制中列表
 */
public class ContentDingZhiFragment2 extends V1BaseFragment implements IControlVideo{
	
	private static final String TAG = "NewsFragment";
	private View mRootView;
	private LayoutInflater mInflater;
	private PullToRefreshListView mPtrLv;
	private TextView mDetail_loading;
	private MainActivity mActivity;
	/**
	 * Parsed in onCreate from the "adJson" argument and left null when that argument is empty;
	 * initAdProp reads it to choose the ad slot for this column.
	 */
	private CategoryEntry.AdJson adJson;
	
	/**
	 * Pinned items that MyAdapter shows before article_list, so adapter positions 0 to
	 * topList.size()-1 map here. It is restored from preferences in initdata and replaced on every
	 * pull-down article response.
	 */
	private NewTopEntry newsTops;
	
	private String typeid;// 栏目id
	/**
	 * Sent to the server with every request; refresh fills it with the app's last start time for
	 * this typeid, and it stays empty until then.
	 */
	private String lastTime = "";
	/**
	 * 1 means pull-down (newer items, prepended) and 2 means pull-up (older items, appended).
	 * DataTask and processArticle read it when the response arrives, so it must not change while a
	 * task is in flight.
	 */
	private int direction = 1;
	/**
	 * Incremented only after a successful pull-down response, and reset to 1 when onResume sees
	 * the login token change.
	 */
	private int pageNumber = 1;
	/**
	 * Records whether a header view is currently attached to mListView, so the same header is not
	 * added twice.
	 */
	private boolean isAddheader = false;
	/**
	 * Lets refresh trigger the automatic pull-down only once; handler message 200 clears it.
	 */
	private boolean isFirst = true;
	
	private ArrayList<ExclusiveInfo> userArc_list = new ArrayList<ExclusiveInfo>();//关注列表
	private ArrayList<NewMasterTB> article_list = new ArrayList<NewMasterTB>();//文章列表
	
	private int curSelIndex = -1;
	/**
	 * Server cursors for the two directions; "0" is sent when the list is empty. processArticle
	 * refreshes both from the ends of article_list.
	 */
	private String uplastid = "0";
	private String downLastid = "0";
	private String token = "";
	/**
	 * Token stored in preferences at the last pause; onResume compares it with the live login
	 * token to detect a login change.
	 */
	private String savetoken = "";
	/**
	 * Updated by onScroll with the first visible list position and the visible row count. They are
	 * read when scrolling stops to decide whether the playing video row has left the screen.
	 */
	private int listviewpostion = 0;
	private int visibleCount = 0;
	/**
	 * Adapter position of the main-list item last opened in a detail screen, or -1. onResult uses
	 * it to find the item whose read count comes back.
	 */
	private int openDetailIndex = -1;
	/**
	 * Row in userArc_list and article slot (0 or 1) last opened from the account list, used by
	 * onResult; -1 means none.
	 */
	private int openUserDetailIndex = -1;
	private int openUserArticlelIndex = -1;
	private int mIndex = -1;//视频播放的索引
	private int mCurrentPlayPosition = 0;//视频播放的位置
	private boolean mIsVideoPause = false;//视频暂停状态
	private boolean mIsVideoFinish = false;//视频播放结束状态
	/**
	 * The single inline player; at most one row plays at a time, and closePlay stops it, releases
	 * it and nulls it.
	 */
	private VideoViewHelper mVideoHelper = null;
	/**
	 * Image widths in pixels, computed once in onCreateView from the screen width and density.
	 */
	private float mSmallImgWidth = 0;
	private float mBigImgwidth = 0;
	private float rate = Constant.PIC_RATE;
	private MyAdapter mAdapter;
	/**
	 * Current request; getServiceData cancels any running task before starting a new one.
	 */
	private DataTask task;
	/**
	 * Mode from the latest response: "commend", "article" or another value that selects the
	 * account-header list. It is saved to preferences in onPostExecute and onPause.
	 */
	private String show;
	/**
	 * Mode of the previous response. A difference from show means the other mode's list and header
	 * must be cleared before the new data is merged.
	 */
	private String oldShow = "";
	private String is_addpublish;
	private UserAndArcAdapter uaAdapter;
	private GuanzhuInfo guanzhuInfo;
	/**
	 * True while the list is being dragged or flung; click handlers ignore taps while it is set.
	 */
	private boolean isScroll = false;
	private String lastid = "";
	
	/**
	 * Aid of the first article at the last pull-down, stored per typeid and user; getView marks
	 * that article with the "read up to here" bar.
	 */
	private String lastReadAid = "";
	/**
	 * Smallest adapter position at which the read marker has been shown since the last pull-down;
	 * -1 means not shown yet.
	 */
	private int showLastReadLocal = -1;
	/**
	 * Holder of the row whose video is playing, so closePlay can restore that row's cover picture.
	 */
	private PlaceVideoHolder videoHolderForClose;
	public MMUFeedProperties properties;
	public  MMUFeedListener adsMogoFeedListener = null;
	/**
	 * Ad entries queued by the feed-ad callback. processArticle inserts only the first one into
	 * article_list, then clears the queue.
	 */
	private List<NewMasterTB> adinfos = new ArrayList<NewMasterTB>();
	/**
	 * Counts ads inserted into the list; no new ad is requested once it reaches
	 * Constant.AD_DISPLAY_COUNT.
	 */
	private int adShowCount = 0;
	/**
	 * Set by handler message 300 so that processArticle scrolls the list to the top once the
	 * reload arrives.
	 */
	private boolean scrolltop = false;
	
	/**
	 * Layout params computed once in onCreateView and shared by all rows. The "Equal" variants are
	 * square and are used for ad images; the "Left" variants add a left margin for the second and
	 * third image.
	 */
	private RelativeLayout.LayoutParams bigPicParam;
	private android.widget.LinearLayout.LayoutParams smallPicParam;
	private android.widget.LinearLayout.LayoutParams smallLeftPicParam;
	private android.widget.LinearLayout.LayoutParams smallEqualPicParam;
	private android.widget.LinearLayout.LayoutParams smallEqualLeftPicParam;
	
	private ListView mListView;
	private TextView mTv_tip;
	private View noNetworkly;

	/**
	 * Header views inflated once in initView. The login header is used in "commend" mode when a
	 * token exists, and the guanzhu header is used in modes other than "article".
	 */
	private View guanzhu_headerview;
	private View login_headerview;

	// 100：刷新完成；200：开始刷新；300：回到顶部并刷新
	private Handler mHandler = new Handler() {
		// Message 200 puts the list into its refreshing state and clears isFirst. Message 300,
		// posted by the read-marker bar, reloads newer items and then jumps to the top.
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
	 * Request codes for detail screens opened from the main list and from the account list;
	 * changeReadNum is the result code those screens return with a "readnum" extra.
	 */
	public static final int Request_detail = 100;
	public static final int Request_detail_userArc = 200;
	public static final int changeReadNum = 500;
	
	/**
	 * Stores the column id, the ad JSON string and the add-publish flag as arguments so that
	 * onCreate can read them back after the fragment is recreated.
	 */
	public static ContentDingZhiFragment2 newInstance(String typeid,String adJson,String addpublish) {
		ContentDingZhiFragment2 fragment = new ContentDingZhiFragment2();
		Bundle bundle = new Bundle();
		bundle.putString("typeid", typeid);
		bundle.putString("adJson", adJson);
		bundle.putString("is_addpublish", addpublish);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With no arguments every value falls back to ""; otherwise getString can still yield null
		// for a missing key.
		Bundle args = getArguments();
		typeid = args != null ? args.getString("typeid") : "";
		String adJsonStr =args != null ? args.getString("adJson") : "";
		is_addpublish = args != null ? args.getString("is_addpublish") : "";
		if(LoginInfo.getInstance().isLogin()){
			// Key combines typeid and user id, for example typeid "5" and user "42" give
			// "typeid_lastReadAid_5_userid_42".
			lastReadAid = AppContext.getPreference("typeid_lastReadAid_"+typeid+"_userid_"+LoginInfo.getInstance().getUserId());
			AppContext.savePreference("typeid_lastReadAid_"+typeid+"_userid_"+LoginInfo.getInstance().getUserId(),lastReadAid);
			
		}
		if(!TextUtils.isEmpty(adJsonStr))
			adJson = new Gson().fromJson(adJsonStr, AdJson.class);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be MainActivity; any other activity makes this cast throw
		// ClassCastException. The ad SDK is later reached through mActivity.mmuSDK.
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		// The root view is built only once, so the lists, adapters and headers survive when the
		// framework asks for the view again. The detach at the end is needed because a view still
		// attached to its old parent cannot be added to a new one.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_content_dingzhi, null);
			float dpi = WindowUtils.getDensity(getActivity());
			int screenWidth = WindowUtils.getScreenWidth(getActivity());
			// Three images share the width left after 44dp of padding; for example, 1080 px at
			// density 3 gives (1080 - 132) / 3 = 316 px wide, with height 316 * rate.
			mSmallImgWidth = (int) ((screenWidth - 44*dpi) / 3);
			smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth*rate));
			smallLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth*rate));
			smallLeftPicParam.setMargins((int)(7*dpi), 0, 0, 0);
			smallEqualPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) mSmallImgWidth);
			smallEqualPicParam.setMargins(0, (int)(7*dpi), 0, 0);
			smallEqualLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) mSmallImgWidth);
			smallEqualLeftPicParam.setMargins((int)(7*dpi), (int)(7*dpi), 0, 0);
			
			// Big images span the screen minus 30dp with a 2:1 shape; for example, 1080 px at
			// density 3 gives 990 x 495 px.
			mBigImgwidth = WindowUtils.getScreenWidth(getActivity())- 30*dpi;
			//长边图参数
			bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));
			initView();
			initListener();
			initdata();
		}
		mTv_tip.setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}
	private void  initView(){
		
		login_headerview = View.inflate(mActivity, R.layout.view_dingzhi_login_header, null);
		guanzhu_headerview = View.inflate(mActivity, R.layout.view_dingzhi_guanzhu_header, null);
		
		mDetail_loading=(TextView) mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		// Both pull directions are enabled at first; a response with code 0 on a pull-up switches
		// the widget to pull-from-start only.
		mPtrLv.setMode(Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();
		mListView.setDividerHeight(0);
		mTv_tip=(TextView) mRootView.findViewById(R.id.tv_tip);
		noNetworkly=mRootView.findViewById(R.id.noNetworkly);
		
		if (!Helper.checkConnectionIsGood(getActivity())) {
			noNetworkly.setVisibility(View.VISIBLE);
		} else {
			noNetworkly.setVisibility(View.GONE);
		}
		
		// Ad setup runs here once, and again from processArticle after each pull-down that leaves
		// the ad queue empty.
		initAdProp();
		
	}

	/*
	 * 初始化广告位置
	 */
	private void initAdProp() {
		// Ads are requested only for a logged-in user, with ads enabled globally and an ad JSON
		// passed in for this fragment.
		if(LoginInfo.getInstance().isLogin()&&Constant.OpenAd&&adJson!=null){
			String typeAndKey = PlaceHolderHelper.GetAd(adJson,typeid);
			if(!TextUtils.isEmpty(typeAndKey)){
				Log.i("adkey", typeAndKey);
				// The helper's result must contain a caret: strs[0] is the ad type mapped to a row
				// layout and strs[1] is the slot key, so a string without "^" would make strs[1]
				// throw.
				final String [] strs = typeAndKey.split("\\^");
				properties = new MMUFeedProperties(mActivity, strs[1]);
				properties.setAcct(MmuProperties.ACCT.DATA);
				adsMogoFeedListener = new MMUFeedListener() {
					/**
					 * 广告请求成功
					 */
					@Override
					public void onRequestFeedAdSuccess(String slotid, List<MMUAdInfo> mmuFeedAdInfos) {
						MMLog.i("广告请求成功");
						Log.i("adkey", "广告请求成功");
						// Wraps the returned ads in a list entry flagged as an ad, titled with the
						// first ad's "title" value; it waits in adinfos until the next pull-down
						// inserts it.
						NewMasterTB adview = new NewMasterTB();
						adview.setAd(true);
						adview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(strs[0]));
						adview.setTitle(mmuFeedAdInfos.get(0).getContentValue("title"));
						adview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuFeedAdInfos);
						adinfos.add(adview);
					}
	
					/**
					 * 广告请求失败
					 * @param errorCode 错误码
					 */
					@Override
					public void onRequestFeedAdFail(String slotid, int errorCode) {
						MMLog.i("广告请求失败");
						Log.i("adkey", "广告请求失败:"+errorCode);
					}
					@Override
					public void onClicked(String slotid) {
						MMLog.i("广告被点击");
					}
				};
				properties.setMMUFeedListener(adsMogoFeedListener);
				// The attach is skipped once adShowCount reaches the display limit, so no more ads
				// are requested after that.
				if(properties != null && adShowCount < Constant.AD_DISPLAY_COUNT)
					mActivity.mmuSDK.attach(properties);
			}
		}
	}
	
	@Override
	public void refresh(Object tag) {
		if (mDetail_loading != null) {

			if (!Helper.checkConnectionIsGood(getActivity())) {
				mDetail_loading.setText("网络不给力");
			} else {
				lastTime = AppContext.getInstance().getAppLastStartTimeByTypeid(typeid);
			}
			mDetail_loading.setVisibility(View.GONE);

			if (isFirst && Helper.checkConnectionIsGood(getActivity()) &&  mPtrLv != null) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(200), 500);
			}
		}
	}
	
	private void initdata() {
		// Restores the pinned items saved by processArticle, so MyAdapter can show them before the
		// first response; it warns with a toast when offline.
		String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
		if (!TextUtils.isEmpty(topsJson))
			newsTops = new Gson().fromJson(topsJson, NewTopEntry.class);
		if (!Helper.checkConnectionIsGood(getActivity())) {
			ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
			return;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Back in front with a live player: a paused video only rebinds rows, a finished one is
		// released and its row reset, and otherwise playback restarts at the saved position.
		if(mVideoHelper!=null){
			if (mIsVideoPause) {
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			} else if (mIsVideoFinish) {
				if(mVideoHelper!=null){
					mVideoHelper.stop();
					mVideoHelper.release();
					mVideoHelper = null;
				}
				mIndex = -1;
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			} else{
				if(mVideoHelper!=null){
					mVideoHelper.start();
					mVideoHelper.seekTo(mCurrentPlayPosition);
				}
			}
		}
		// A token different from the one saved at the last pause means the user logged in or out,
		// so both lists, headers and cursors are reset and the feed is loaded from scratch.
		savetoken = SharedPreUtil.getInstant(mActivity).getPreference("token");
		oldShow = SharedPreUtil.getInstant(mActivity).getPreference("show");
		if (LoginInfo.getInstance() != null) {
			token = LoginInfo.getInstance().getToken();
			if (token == null) {
				token = "";
			}
		}
		if (!savetoken.equals(token)) {
			pageNumber = 1 ;
			uplastid = "0";
			downLastid = "0";
			// Passing the list itself to removeAll empties it.
			article_list.removeAll(article_list);
			userArc_list.removeAll(userArc_list);
			mListView.removeHeaderView(guanzhu_headerview);
			mListView.removeHeaderView(login_headerview);
			isAddheader = false;
			SharedPreUtil.getInstant(mActivity).savePreference("token", token);
			getServiceData();
		}
	}

	/**
	 * Offline, this posts message 100 after 100 ms so the pull spinner stops, and it shows a tip.
	 * Online, it cancels any running task first; a cancelled AsyncTask does not reach
	 * onPostExecute, so only the newest response is merged.
	 */
	protected void getServiceData() {
		if (!Helper.checkConnectionIsGood(getActivity())) {
			Message msg = mHandler.obtainMessage();
			msg.what = 100;
			mHandler.sendMessageDelayed(msg, 100);
			initNotify(0, "网络不给力");
		} else {
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
			task = new DataTask();
			task.execute();
		}
	}

	/**
	 * Uses the first article's lastId as the cursor for newer items. When logged in, it saves that
	 * article's aid as lastReadAid, so the marker later shows where the previous refresh started.
	 * Resetting showLastReadLocal lets the marker be placed again.
	 */
	private void downRefresh() {
		closePlay();
		showLastReadLocal = -1;
		if (article_list != null && article_list.size() > 0) {
			uplastid = article_list.get(0).getLastId();
			//保存到preference里，key为userid和typeid，value为文章列表里第一个aid
			if(LoginInfo.getInstance().isLogin()){
				lastReadAid = article_list.get(0).getAid();
				if(AppContext.getInstance() != null)
					AppContext.savePreference("typeid_lastReadAid_"+typeid+"_userid_"+ LoginInfo.getInstance().getUserId(), lastReadAid);
			}else{
				lastReadAid = "";
			}
		}else {
			uplastid = "0";
		}
		direction = 1;
		// Logs the visit as direction|lastid|millis|page|is_addpublish; for example, an empty list
		// on the first pull gives "1|0|<now>|1|<is_addpublish>".
		VisitAsk.channelVisit(getActivity(), typeid,
				direction + "|" + uplastid + "|"
						+ System.currentTimeMillis() + "|" + pageNumber + "|" +is_addpublish);
		
		getServiceData();
	}

	private void initListener() {
		mPtrLv.setOnRefreshListener(new OnRefreshListener2() {// 上拉下拉

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				downRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up stops any video and asks for items older than the last article's lastId,
				// or "0" when the list is empty.
				closePlay();
				if (article_list != null && article_list.size() > 0) {
					downLastid = article_list.get(article_list.size() - 1).getLastId();
				}else {
					downLastid = "0";
				}
				direction = 2;
				VisitAsk.channelVisit(getActivity(), typeid,
						direction + "|" + downLastid + "|"
								+ System.currentTimeMillis() + "|" + pageNumber + "|" +is_addpublish);
				getServiceData();
			}
		});
		mListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the list moves and resumes when it stops, which keeps
				// flings smooth.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					isScroll=true;
					ImageLoader.getInstance().pause();
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					isScroll=false;
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				}

				// When scrolling stops, the playing row is checked against the visible range, with
				// mIndex + 1 compared to list positions to allow for one row before adapter
				// position 0. For example, first visible 3, 5 visible and mIndex 8 gives 9 > 3 + 5
				// - 1, so playback is closed. A first visible position of 0 skips the check.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					Log.i("scroll", "mIndex:" + mIndex);
					Log.i("scroll", "visibleCount:" + visibleCount);
					if (listviewpostion != 0 && mIndex != -1 && mVideoHelper != null) {
						if (listviewpostion > mIndex + 1 || mIndex + 1 > listviewpostion + visibleCount - 1) {
							closePlay();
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
		
		// Both headers open the search screen with the current token; the activity is started
		// through the parent fragment.
		guanzhu_headerview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DingzhiSearchActivity.class);
				intent.putExtra("token", token);
				getParentFragment().startActivity(intent);
			}
		});
		login_headerview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DingzhiSearchActivity.class);
				intent.putExtra("token", token);
				getParentFragment().startActivity(intent);
			}
		});
	}

	@Override
	public void onPause() {
		// closeVideo is true unless the video's detail bar was tapped or SaveVideoState ran. In
		// that case, the position is kept and the player is only paused for onResume, and the flag
		// is reset so the next pause closes the video.
		if(closeVideo){
			closePlay();
		}
		else{
			closeVideo = true;
			if(mVideoHelper!=null){
				mCurrentPlayPosition = mVideoHelper.getCurrentPosition();
				mVideoHelper.pause();
			}
		}
		super.onPause();
		// Saves the token and mode so that onResume can detect a login change and DataTask can
		// detect a mode change.
		SharedPreUtil.getInstant(mActivity).savePreference("token", token);
		SharedPreUtil.getInstant(mActivity).savePreference("show", show);
		mTv_tip.setVisibility(View.GONE);
	}

	/**
	 * Stops and drops the player, shows the playing row's cover again and clears mIndex; calling
	 * it with nothing playing is harmless.
	 */
	private void closePlay() {
		if (mVideoHelper != null) {
			mVideoHelper.stop();
			mVideoHelper.release();
			mVideoHelper = null;
		}
		if (videoHolderForClose != null) {
			videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
			videoHolderForClose.vedioMini.setVisibility(View.GONE);
			videoHolderForClose = null;
		}
		mIndex = -1;
	}
	/**
	 * Fetches one page in the background and merges it on the main thread; errors from NetEngine
	 * come back through errorMsg instead of a null check.
	 */
	private class DataTask extends AsyncTask<Void, Void, String> {
		private String errorMsg = "";
		@Override
		protected String doInBackground(Void... params) {
			String s=null;
			try {
				// In "commend" mode the request carries no cursor; otherwise the cursor matches
				// the pull direction.
				if(!TextUtils.isEmpty(show)&&show.equals("commend")){
					lastid = "";
				}else
				{
					lastid = direction == 1 ? uplastid:downLastid;
				}
				NetEngine engine = new NetEngine();
				s = engine.getDingzhi(Constant.DEVID, Constant.PVERSION, Constant.PCODE,
						token, direction + "",
						pageNumber + "",lastid,lastTime);
				
			} catch (ServicesException e) {
				errorMsg = e.getMessage();
				e.printStackTrace();
			}
			return s;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// When the fragment is detached, only the spinner is stopped and the response is
			// dropped.
			if (getActivity() == null) {
				mPtrLv.onRefreshComplete();
				return;
			} else {
				mPtrLv.onRefreshComplete();

				if (TextUtils.isEmpty(errorMsg)) {
					if (direction == 1) {
						// Only pull-downs advance the page number; pull-ups rely on the lastid
						// cursor.
						pageNumber++;
					}
					Gson gson = new Gson();
					DingzhiBaseEntry entry;
					try {
						// A null or malformed result fails here, since a null result throws on
						// toString and is caught, and the user sees the format-error toast.
						entry = (gson.fromJson(result.toString(), DingzhiBaseEntry.class));
					} catch (Exception e) {
						Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
						return;
					}
					if (entry != null && entry.getResult() != null) entry.getResult().getCode();
					if (entry != null) {
						show = entry.getShow();  //commend|article|user
						SharedPreUtil.getInstant(mActivity).savePreference("show", show);
						// "commend" mode: account rows replace articles, and the detail index for
						// the main list is cleared.
						if (show.equals("commend")) {
							openDetailIndex=-1;
							DingzhiUserAndArcEntry userArcEntry;
							try {
								userArcEntry = (gson.fromJson(result.toString(), DingzhiUserAndArcEntry.class));
								if (userArcEntry==null) {
									return;
								}
							} catch (Exception e) {
								Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
								return;
							}
							
							// Code 0 on a pull-up means no older items exist, so pull-up is turned
							// off until a later response restores both modes.
							if (userArcEntry.getResult().getCode() == 0 && direction == 2) {
								mPtrLv.setMode(Mode.PULL_FROM_START);
							} else {
								mPtrLv.setMode(Mode.BOTH);
							}
							
							if (userArcEntry.getList()!=null) {
								if (direction == 1) {
									if (userArcEntry.getList().size() > 0) {
										initNotify(0, "已为您更新了" + userArcEntry.getList().size() + "条内容");
									} else {
										initNotify(0, "没有更多内容了");
									}
								}
								if (userArcEntry.getList().size() > 0) {
									if (direction == 1) {
										// Newer items go to the front on pull-down, and older
										// items go to the end on pull-up.
										userArc_list.addAll(0, userArcEntry.getList());
									} else {
										userArc_list.addAll(userArcEntry.getList());
									}
								} else {
									if (direction == 1) {
										initNotify(0, "没有更多内容了");
									} else {
										Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
									}
								}
							}
							// On entering this mode, the article list is emptied and the guanzhu
							// header is swapped for the login header.
							if (!show.equals(oldShow)) {
								article_list.removeAll(article_list);
								mListView.removeHeaderView(guanzhu_headerview);
								mListView.addHeaderView(login_headerview);
								isAddheader = true;
							}
							
							// The login header is kept only when a token exists; without a token
							// both headers are removed.
							if(!TextUtils.isEmpty(token))
							{
								if (!isAddheader) {
									mListView.addHeaderView(login_headerview);
								} 
								isAddheader = true;
							}else{
								mListView.removeHeaderView(login_headerview);
								mListView.removeHeaderView(guanzhu_headerview);
								isAddheader = false;
							}
							
							
							// Reads back the value saved above, so oldShow now equals show.
							oldShow = SharedPreUtil.getInstant(mActivity).getPreference("show");
							// The first response in this mode attaches a new adapter; mAdapter is
							// nulled so that returning to article mode builds and attaches a fresh
							// MyAdapter.
							if (uaAdapter == null) {
								uaAdapter = new UserAndArcAdapter();
								mListView.setAdapter(uaAdapter);
							} else {
								uaAdapter.notifyDataSetChanged();
							}
							
							mAdapter = null;
							
						} else if(show.equals("article")){
							openUserDetailIndex = -1;
							openUserArticlelIndex = -1;
							// In "article" mode, switching from another mode drops the account
							// rows and both headers.
							if (!show.equals(oldShow)) {
								userArc_list.removeAll(userArc_list);
								mListView.removeHeaderView(guanzhu_headerview);
								mListView.removeHeaderView(login_headerview);
								isAddheader = false;
							}
							oldShow = SharedPreUtil.getInstant(mActivity).getPreference("show");
							processArticle(result);
						}else {
							openUserDetailIndex = -1;
							openUserArticlelIndex = -1;
							// Any other mode shows the guanzhu header above the articles; on a
							// mode switch the account rows are dropped and the headers swapped.
							if (!show.equals(oldShow)) {
								userArc_list.removeAll(userArc_list);
								mListView.removeHeaderView(login_headerview);
								mListView.addHeaderView(guanzhu_headerview);
								isAddheader = true;
							}
							
							
							if (!isAddheader) {
								mListView.addHeaderView(guanzhu_headerview);
								isAddheader = true;
							}
							oldShow = SharedPreUtil.getInstant(mActivity).getPreference("show");
							processArticle(result);
						}
					}
				} else {
					// Errors appear as the fading tip on pull-down and as a toast on pull-up.
					if (direction == 1) {
						initNotify(0, errorMsg);
					} else {
						Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		}
		
	}

	/**
	 * Parses the article response, adjusts the pull mode, replaces pinned items on pull-down,
	 * merges content items with an optional ad, updates both cursors and rebinds MyAdapter.
	 */
	private void processArticle(String result) {
		Gson gson = new Gson();
		ContentEntry articleEntry;
		try {
			articleEntry = (gson.fromJson(result.toString(), ContentEntry.class));
		} catch (Exception e) {
			Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (articleEntry != null) {
			// Same rule as in commend mode: code 0 on a pull-up disables further pull-ups.
			if (articleEntry.getResult().getCode() == 0 && direction == 2) {
				mPtrLv.setMode(Mode.PULL_FROM_START);
			} else {
				mPtrLv.setMode(Mode.BOTH);
			}
		}
		if (articleEntry != null) {
			if (articleEntry.getCount() <= 0) {
				if (direction == 1) {
					initNotify(0, "没有更多内容了");
				} else {
					Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
				}
			}
			if (articleEntry.getContentList() != null) {
				if (direction == 1) {
					if (articleEntry.getCount() > 0) {
						initNotify(0, "已为您更新了" + articleEntry.getCount() + "条内容");
					} else {
						initNotify(0, "没有更多内容了");
					}
				}
				// Pinned items are replaced only on pull-down and saved as JSON under the typeid
				// key, which initdata reads on the next start.
				if (direction == 1) {
					if (newsTops == null)
						newsTops = new NewTopEntry();
					if(articleEntry.getTopList()!=null)
					{
						for (int i = 0; i < articleEntry.getTopList().size(); i++) {
							articleEntry.getTopList().get(i).setShowType(articleEntry.getTopList().get(i).getShowType());
							articleEntry.getTopList().get(i).setImgList(articleEntry.getTopList().get(i).getImgList());
						}
						newsTops.setTopCount(articleEntry.getTopCount());
						newsTops.setTopList(articleEntry.getTopList());
					}
							
					else{
						// With no pinned items in the response, an empty list and a count of 0
						// make MyAdapter count only articles.
						newsTops.setTopList(new ArrayList<NewMasterTB>());
						newsTops.setTopCount(0);
					}
					AppContext.savePreference("typeid_topnews_" + typeid, gson.toJson(newsTops));
				}
				if (articleEntry.getContentList().size()>0) {
					for (int i = 0; i < articleEntry.getContentList().size(); i++) {
						articleEntry.getContentList().get(i).setShowType(articleEntry.getContentList().get(i).getShowType());
						articleEntry.getContentList().get(i).setImgList(articleEntry.getContentList().get(i).getImgList());
					}
					if (direction == 1) {
						article_list.addAll(0, articleEntry.getContentList());
						// An ad is inserted only when more than Ad_NUM_CONTROL new items arrived
						// and one is queued. It goes at index 2 when pinned items exist and index
						// 3 otherwise; for example, with 2 pinned items it lands at adapter
						// position 4.
						if (articleEntry.getContentList().size()>Constant.Ad_NUM_CONTROL && adinfos != null && adinfos.size() > 0) {
							if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
								article_list.add(2, adinfos.get(0));
							} else {
								article_list.add(3, adinfos.get(0));
							}
							adinfos.clear();
							adShowCount++;
						}
						if (LoginInfo.getInstance().isLogin() && article_list.size() > 0) {
							// Saves the newest lastId per user after a pull-down.
							SharedPreUtil.getInstant(mActivity).savePreference("user_" + LoginInfo.getInstance().getUserId(), article_list.get(0).getLastId());
						}
					} else {
						article_list.addAll(articleEntry.getContentList());
					}

					// Both cursors are taken from the merged list, so they always span the full
					// range already loaded.
					uplastid = article_list.get(0).getLastId();
					downLastid = article_list.get(article_list.size() - 1).getLastId();
				}
				
			}

			// The first article response creates and attaches MyAdapter; later ones only notify.
			// uaAdapter is nulled so that returning to commend mode attaches a fresh adapter.
			if (mAdapter == null) {
				mAdapter = new MyAdapter();
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			// Set by the read-marker tap through message 300; the list jumps to the top once,
			// after the reload.
			if(scrolltop){
				scrolltop = false;
				mListView.setSelection(0);
			}
			uaAdapter = null;
			// 请求广告
			if (Constant.OpenAd && adShowCount < Constant.AD_DISPLAY_COUNT && mActivity.mmuSDK != null && direction == 1&&adinfos!=null&&adinfos.size()==0) {
				Logger.i("jdoe","请求广告");
				initAdProp();
			}
		}
	}
	
	/**
	 * After a 1 s delay, sets the tip text. If the tip is hidden, it fades in to 0.8 alpha over 1
	 * s, then fades out and hides. If it is already visible, only the text changes.
	 */
	private void initNotify(final int num, final String msg) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mTv_tip.setText(msg);

				if (mTv_tip.getVisibility() != View.VISIBLE) {

					AlphaAnimation anim = new AlphaAnimation(0, 0.8f);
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
							AlphaAnimation anim = new AlphaAnimation(0.8f, 0);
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
	 * Positions 0 to topList.size()-1 show pinned items and the rest show article_list. getView
	 * and getItemViewType must use the same mapping so recycled views get the right holder type.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0)
				return article_list.size() + newsTops.getTopList().size();
			else
				return article_list.size();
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
		 * Tapping the read marker posts message 300 after 100 ms, which reloads newer items and
		 * then scrolls to the top.
		 */
		private OnClickListener localReadClickListener= new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击回滚至顶部
				mHandler.sendMessageDelayed(mHandler.obtainMessage(300), 100);
				
			}
		}; 
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PlaceSmallHolder smallHolder = null;
			PlaceBigHolder bigHolder = null;
			PlaceCoverHolder coverHolder = null;
			PlaceVideoHolder videoHolder=null;
			
			final NewMasterTB entry;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size()>0) {
				if (position < newsTops.getTopList().size())
					entry = newsTops.getTopList().get(position);
				else
					entry = article_list.get(position - newsTops.getTopList().size());
			} else {
				entry = article_list.get(position);
			}
			// Flag "2", or a video URL containing ".mp4" in any case, forces the video layout 3;
			// for example, "…/clip.MP4?x=1" becomes 3. Other entries use showTypeReplace, which
			// must be 0 to 3.
			int itemType = entry.getShowTypeReplace();
			if (!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2")
					|| !TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4")>=0 ) {
				itemType = 3;
			}else{
				itemType = entry.getShowTypeReplace();
			}

			// A recycled convertView has the same view type as this position, so its tag is the
			// holder built for that layout.
			if (convertView == null) {
				switch(itemType)
				{
					case 0:
						convertView = mInflater.inflate(R.layout.fragment_item_small, null);
						smallHolder = new PlaceSmallHolder();
						PlaceHolderHelper.initHolder(smallHolder,convertView);
						smallHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
						smallHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
						smallHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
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
						PlaceHolderHelper.initHolder(coverHolder,convertView);
						coverHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
						coverHolder.iv_url.setLayoutParams(ContentDingZhiFragment2.this.smallPicParam);
						convertView.setTag(coverHolder);
						break;
					case 3:
						convertView = mInflater.inflate(R.layout.fragment_item_video, null);
						videoHolder = new PlaceVideoHolder();
						PlaceHolderHelper.initHolder(videoHolder,convertView);
						videoHolder.videoPicLayout=(RelativeLayout) convertView.findViewById(R.id.videoPicLayout);
						videoHolder.pictitleBar=(LinearLayout) convertView.findViewById(R.id.pictitleBar);
						videoHolder.ivStopState=(ImageView) convertView.findViewById(R.id.ivStopState);
						videoHolder.headImg=(ImageView) convertView.findViewById(R.id.headImg);
						videoHolder.tv_discuss=(TextView) convertView.findViewById(R.id.tv_discuss);
						videoHolder.vedioMini = convertView.findViewById(R.id.videoPlayLayout);
						videoHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
						// The player's title is set on both new and recycled video rows, because
						// the same view can be reused for another entry.
						TextView title = (TextView) videoHolder.vedioMini.findViewById(R.id.titleTxt);
						title.setText(entry.getTitle());
						convertView.setTag(videoHolder);
						break;
				}
			} else {
				switch(itemType)
				{
					case 0://小图
						smallHolder = (PlaceSmallHolder) convertView.getTag();
						break;
					case 1://大自适应图
						bigHolder = (PlaceBigHolder) convertView.getTag();
						break;
					case 2://覆盖1张自适应图
						coverHolder = (PlaceCoverHolder) convertView.getTag();
						break;
					case 3:
						videoHolder = (PlaceVideoHolder) convertView.getTag();
						TextView title = (TextView) videoHolder.vedioMini.findViewById(R.id.titleTxt);
						title.setText(entry.getTitle());
						break;
				}
			}
			// Ad entries only get the ad content for their layout and receive no click listeners
			// or markers here.
			if (entry.isAd()) {
				switch (itemType) {
					case 0://小图
						smallHolder.tv_title.setVisibility(View.GONE);
						PlaceHolderHelper.initSmallAdData(mActivity,convertView,smallHolder,entry.getAdviewInfos());
						// Ad images in the three-image layout are square with a top margin, while
						// article images use the rate-based height.
						smallHolder.img1.setLayoutParams(smallEqualPicParam);
						smallHolder.img2.setLayoutParams(smallEqualLeftPicParam);
						smallHolder.img3.setLayoutParams(smallEqualLeftPicParam);
						break;
					case 1:
						PlaceHolderHelper.initBigAdData(mActivity,convertView,bigHolder,entry.getAdviewInfos());
						break;
					case 2:
						PlaceHolderHelper.initCoverAdData(mActivity,convertView,coverHolder,entry.getAdviewInfos());
						break;
				}
			} else {
				switch(itemType)
				{
					case 0:
						// Shows the title again, because a recycled view may have come from an ad
						// row that hid it.
						smallHolder.tv_title.setVisibility(View.VISIBLE);
						PlaceHolderHelper.initSmallData(smallHolder,entry);
						smallHolder.img1.setLayoutParams(ContentDingZhiFragment2.this.smallPicParam);
						smallHolder.img2.setLayoutParams(ContentDingZhiFragment2.this.smallLeftPicParam);
						smallHolder.img3.setLayoutParams(ContentDingZhiFragment2.this.smallLeftPicParam);
						break;
					case 1:
						PlaceHolderHelper.initBigData(bigHolder,entry);
						break;
					case 2:
						PlaceHolderHelper.initCoverData(coverHolder,entry);
						break;
					case 3:
						PlaceHolderHelper.initVideoData(videoHolder,entry);
						break;
				}
				// Pinned rows get the "top" badge; only positions inside the pinned range qualify.
				if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0
						&& position  < newsTops.getTopList().size()) {
					switch(itemType)
					{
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
				switch(itemType)
				{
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
				//判断自己的文章列表中，是否含有本地已读的文章，如果梅有或者在更新数据之前，则显示
				if(article_list.indexOf(entry)>0&&lastReadAid.equals(entry.getAid())&&(showLastReadLocal==-1||(showLastReadLocal!=-1&& position<=showLastReadLocal))) {
					showLastReadLocal = position;
					switch(itemType)
					{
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
				// A source nickname makes the source label open that account's page, unless the
				// list is scrolling or offline. Without a nickname the listener is cleared, so a
				// recycled view cannot open a previous entry's source.
				switch(itemType)
				{
					case 0:
						if (!TextUtils.isEmpty(entry.getNickname())) {
							final String weixin = entry.getWeixin();
							final String newSource = entry.getNew_source();
							smallHolder.tv_from.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (!isScroll) {
										
										if (!Helper.checkConnection(getActivity())) {
											Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
											return;
										} else {
											closePlay();		
											Intent intent = new Intent(ContentDingZhiFragment2.this.getActivity(),H5ContentActivity.class);
											Gson gson = new Gson();
											intent.putExtra("title", "公众号详情");
											intent.putExtra("newSource", entrycopy.getNew_source());
											intent.putExtra("adLink","http://api.feedapp.example/api/article/get_template?template=userCenter&weixin="+weixin+"&devid="+ Constant.DEVID + "&version=" +Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource="+newSource);
											getParentFragment().startActivity(intent);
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
							bigHolder.tv_from.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (!isScroll) {
										if (!Helper.checkConnection(getActivity())) {
											Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
											return;
										} else {
											closePlay();
											Intent intent = new Intent(ContentDingZhiFragment2.this.getActivity(),H5ContentActivity.class);
											Gson gson = new Gson();
											intent.putExtra("title", "公众号详情");
											intent.putExtra("newSource", entrycopy.getNew_source());
											intent.putExtra("adLink","http://api.feedapp.example/api/article/get_template?template=userCenter&weixin="+weixin+"&devid="+ Constant.DEVID + "&version=" +Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource="+newSource);
											getParentFragment().startActivity(intent);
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
							coverHolder.tv_from.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!isScroll) {
										if (!Helper.checkConnection(getActivity())) {
											Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
											return;
										} else {
											closePlay();		
											Intent intent = new Intent(ContentDingZhiFragment2.this.getActivity(),H5ContentActivity.class);
											Gson gson = new Gson();
											intent.putExtra("title", "公众号详情");
											intent.putExtra("newSource", entrycopy.getNew_source());
											intent.putExtra("adLink","http://api.feedapp.example/api/article/get_template?template=userCenter&weixin="+weixin+"&devid="+ Constant.DEVID + "&version=" +Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource="+newSource);
											getParentFragment().startActivity(intent);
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
							videoHolder.tv_from.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (!isScroll) {
										if (!Helper.checkConnection(getActivity())) {
											Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
											return;
										} else {
											closePlay();
											Intent intent = new Intent(ContentDingZhiFragment2.this.getActivity(),H5ContentActivity.class);
											Gson gson = new Gson();
											intent.putExtra("title", "公众号详情");
											intent.putExtra("newSource", entrycopy.getNew_source());
											intent.putExtra("adLink","http://api.feedapp.example/api/article/get_template?template=userCenter&weixin="+weixin+"&devid="+ Constant.DEVID + "&version=" +Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource="+newSource);
											getParentFragment().startActivity(intent);
										}
									}
									
								}
							});
						} else {
							videoHolder.tv_from.setOnClickListener(null);
						}
						break;
				}
				
				// In the three-image layout each image opens the detail screen, since the images
				// take the taps; layouts 1 and 2 rely on the whole-row click set below.
				switch(itemType)
				{
					case 0:
						smallHolder.lv_detail.setVisibility(View.VISIBLE);
						smallHolder.img1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								closeVideo = true;
								convertViewClick(position, entrycopy);
							}
						});
						smallHolder.img2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								closeVideo = true;
								convertViewClick(position, entrycopy);
							}
						});
						smallHolder.img3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								closeVideo = true;
								convertViewClick(position, entrycopy);
							}
						});
						break;
					case 1:
						break;
					case 2:
						break;
						
				}

				// 视频播放
				if(itemType==3){
					// Tapping the video's detail bar sets closeVideo false, so the coming onPause
					// only pauses the player and the video can resume on return.
					final PlaceVideoHolder Copyholder = videoHolder;
					videoHolder.lv_detail.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View v) {
							closeVideo = false;
							convertViewClick(position, entrycopy);
						}
					});
					// Starting another row's video releases the old player and records this row.
					// The saved position is kept only when this row was the last one opened in
					// detail. A view is counted, and notifying the adapter makes the rebind below
					// create the player.
					videoHolder.iv_url.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isScroll) {
								if (!Helper.checkConnection(getActivity())) {
									Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
									return;
								} else {
									if (mIndex != position) {
										if (mVideoHelper != null) {
											mVideoHelper.release();
											mVideoHelper = null;
										}
										mIndex = position;
										videoHolderForClose = Copyholder;
										if(openDetailIndex==-1||(openDetailIndex!=-1&& openDetailIndex!=position)){
											openDetailIndex=-1;
											mCurrentPlayPosition = 0;
										}
										mIsVideoFinish = false;
										mIsVideoPause = false;
										VisitAsk.contentVisit(getActivity(), entrycopy.getAid(), entrycopy.getTypeid());
										addVideoReadNumber(entrycopy.getAid(), entrycopy,Copyholder);
									} else {
										mIsVideoFinish = false;
										mIsVideoPause = false;
									}
									MyAdapter.this.notifyDataSetChanged();
								}
							}
						}
					});
				}
				else
				{
					// Non-video rows open their detail screen on a whole-row tap while the list is
					// idle.
					convertView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
								if(!isScroll)
								{
									closeVideo = true;
									convertViewClick(position, entrycopy);
								}
						}
					});
				}
				
				// 设置视频
				if(itemType==3){
					// Only the row at mIndex, while online, shows the player. A finished video
					// shows the cover and rewinds, a paused one shows the cover and pauses, and
					// otherwise each bind rebuilds the player and seeks to mCurrentPlayPosition.
					if (mIndex != -1 && mIndex == position&& Helper.checkConnection(getActivity())) {
						if (mIsVideoFinish) {
							videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
							videoHolder.vedioMini.setVisibility(View.GONE);
							mCurrentPlayPosition = 0;
							if (mVideoHelper != null) {
								mVideoHelper.stop();
							}
						} else if (mIsVideoPause) {
							videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
							videoHolder.vedioMini.setVisibility(View.GONE);
							if (mVideoHelper != null) {
								mVideoHelper.pause();
							}
						} else {
							videoHolder.videoPicLayout.setVisibility(View.GONE);
							videoHolder.vedioMini.setVisibility(View.VISIBLE);
							if (mVideoHelper != null) {
								mVideoHelper.stop();
								mVideoHelper.release();
							}
							mVideoHelper = new VideoViewHelper(getActivity(), videoHolder.vedioMini,Constant.LIST_VIDEO_PADDING);
							mVideoHelper.setmTitle(entry.getTitle());
		
							// A cached URL for this aid plays at once; otherwise the URL is
							// fetched first and played from the callback.
							if (Constant.cacheUrl.get(entry.getAid()) != null && !TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())) {
								PlayVideo(entry);
							} else {
								getVideoUrl(entry);
							}
						}
		
					} else {
						videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
						videoHolder.vedioMini.setVisibility(View.GONE);
					}
				}
				
			}
			return convertView;
		}
		/**
		 * Repeats getView's position mapping and type rule; both must change together or a
		 * recycled view gets the wrong holder.
		 */
		@Override
		public int getItemViewType(int position) {
			final NewMasterTB entry;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size()>0) {
				if (position < newsTops.getTopList().size())
					entry = newsTops.getTopList().get(position);
				else
					entry = article_list.get(position - newsTops.getTopList().size());
			} else {
				entry = article_list.get(position);
			}

			if (!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2")
					|| !TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4")>=0) {
				return 3;
			} else {
				return entry.getShowTypeReplace();
			}
		}

		@Override
		public int getViewTypeCount() {
			// Four layouts, matching types 0 to 3.
			return 4;
		}
	/**
	 *	点击详情页 
	 */
	private void convertViewClick(final int position, final NewMasterTB entrycopy) {
		if (!isScroll) {
			if (!Helper.checkConnection(getActivity())) {
				Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				closePlay();
				openDetailIndex = position;
				// With no stored state for this aid, a new state holding only the aid is sent, and
				// its collected value goes into the page link.
				NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
				if (entry_state == null) {
					entry_state = new NewStatesTB();
					entry_state.setAid(entrycopy.getAid());
				}
				if (!TextUtils.isEmpty(entrycopy.getFlag()) && entrycopy.getFlag().equals("3")) {
					Gson gson = new Gson();
					Intent intent = new Intent(ContentDingZhiFragment2.this.getActivity(), VRContentActivity.class);
					intent.putExtra("videourl", entrycopy.getVideourls());
					intent.putExtra("title", entrycopy.getTitle());
					intent.putExtra("adLink", "http://api.feedapp.example/api/article/get_template?template=contentVideo&devid=" + Constant.DEVID + "&version="
							+ Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid()+ "&collected=" + entry_state.getCollectioned());
					intent.putExtra("aid", entrycopy.getAid());
					intent.putExtra("NewObj", gson.toJson(entrycopy));
					intent.putExtra("prefer", typeid);
					if (entry_state != null) {
						intent.putExtra("entry_state", gson.toJson(entry_state));
					}
					ContentDingZhiFragment2.this.getParentFragment().startActivityForResult(intent, Request_detail);
				} else if ("2".equals(entrycopy.getFlag())
						|| !TextUtils.isEmpty(entrycopy.getVideourls())
						&& entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0) {
					Intent intent = new Intent(ContentDingZhiFragment2.this.getActivity(), VideoH5ContentActivity.class);
					Gson gson = new Gson();
					intent.putExtra("title", entrycopy.getTitle());
					intent.putExtra("videourl", entrycopy.getVideourls());
					if(mVideoHelper!=null){
						intent.putExtra("CurrentPlayPosition", mVideoHelper.getCurrentPosition());
					}
					intent.putExtra("adLink", "http://api.feedapp.example/api/article/get_template?template=contentVideo&devid=" + Constant.DEVID + "&version="
							+ Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid()+ "&collected=" + entry_state.getCollectioned());
					intent.putExtra("NewObj", gson.toJson(entrycopy));
					intent.putExtra("aid", entrycopy.getAid());
					intent.putExtra("prefer", typeid);
					if (entry_state != null) {
						intent.putExtra("entry_state", gson.toJson(entry_state));
					}
					ContentDingZhiFragment2.this.getParentFragment().startActivityForResult(intent, Request_detail);
				} else {
					Intent intent = new Intent(ContentDingZhiFragment2.this.getActivity(),WebViewContentActivityQuery.class);
					
					Gson gson = new Gson();
					intent.putExtra("title", "文章详情页");
					intent.putExtra("adLink", "http://api.feedapp.example/api/article/get_template?template=content&devid="+ Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid()+ "&collected=" + entry_state.getCollectioned());
					intent.putExtra("NewObj", gson.toJson(entrycopy));
					intent.putExtra("aid", entrycopy.getAid());
					intent.putExtra("prefer", typeid);
					if (entry_state != null) {
						intent.putExtra("entry_state", gson.toJson(entry_state));
					}
					ContentDingZhiFragment2.this.getParentFragment().startActivityForResult(intent, Request_detail);
				}

			}
		}
	}
	}
	
	/**
	 * Lists accounts in commend mode: avatar, name, follow button and up to two recent articles
	 * per account.
	 */
	private class UserAndArcAdapter extends BaseAdapter{

		/**
		 * Holds the row being bound; click listeners capture final locals instead, since this
		 * field changes on every bind.
		 */
		private ExclusiveInfo exclusiveInfo;

		@Override
		public int getCount() {
			return userArc_list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_dingzhi_content, null);
				holder = new ViewHolder();
				holder.ll_gzh = convertView.findViewById(R.id.ll_gzh);
				holder.ll_article1 =  convertView.findViewById(R.id.ll_article1);
				holder.ll_article2 =  convertView.findViewById(R.id.ll_article2);
				holder.iv_gzh = (ImageView) convertView.findViewById(R.id.iv_gzh);
				holder.tv_guanzhu = (TextView) convertView.findViewById(R.id.tv_guanzhu);
				holder.iv_icon1 = (ImageView) convertView.findViewById(R.id.iv_icon1);
				holder.iv_icon2 = (ImageView) convertView.findViewById(R.id.iv_icon2);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
				holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
				holder.tv_from1 = (TextView) convertView.findViewById(R.id.tv_from1);
				holder.tv_from2 = (TextView) convertView.findViewById(R.id.tv_from2);
				holder.tv_pressCount1 = (TextView) convertView.findViewById(R.id.tv_pressCount1);
				holder.tv_pressCount2 = (TextView) convertView.findViewById(R.id.tv_pressCount2);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (userArc_list != null && userArc_list.size()>0) {
				exclusiveInfo = userArc_list.get(position);
				// Avatars are drawn round when loaded; with no avatar, any pending load is
				// cancelled so a recycled view does not show an earlier account's picture.
				if (!TextUtils.isEmpty(exclusiveInfo.getAvatar())) {
					ImageLoader.getInstance().displayImage(exclusiveInfo.getAvatar(), holder.iv_gzh, Constant.IMAGE_OPTIONS_FOR_USER_OTHER,new SimpleImageLoadingListener(){
					   @Override
					   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						   if (loadedImage == null)
							   return;
							ImageView iv = (ImageView) view;
							iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
					   }
				   });
				} else {
					ImageLoader.getInstance().cancelDisplayTask(holder.iv_gzh);
					holder.iv_gzh.setImageResource(R.drawable.anonymous_avatar);
				}
				
				if (!TextUtils.isEmpty(exclusiveInfo.getNickname())) {
					holder.tv_name.setText(exclusiveInfo.getNickname());
				} else {
					holder.tv_name.setText("");
				}
				
				// Follow state 0 shows the "关注" button, and any other value shows "已关注".
				if (exclusiveInfo.getFollowState() == 0) {
					holder.tv_guanzhu.setText("关注");
					holder.tv_guanzhu.setBackgroundResource(R.drawable.shape_yiguanzhu_bg);
					holder.tv_guanzhu.setTextColor(getActivity().getResources().getColor(R.color.main_color));
				} else {
					holder.tv_guanzhu.setText("已关注");
					holder.tv_guanzhu.setBackgroundResource(R.drawable.shape_guanzhu_bg);
					holder.tv_guanzhu.setTextColor(getActivity().getResources().getColor(R.color.gray));
				}
				
				final String weixin = exclusiveInfo.getWeixin();
				final String newSource = exclusiveInfo.getNew_source();
				holder.ll_gzh.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toGzhContent(weixin,newSource);
					}
				});
				
				holder.tv_from1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toGzhContent(weixin,newSource);
					}
				});
				
				holder.tv_from2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toGzhContent(weixin,newSource);
					}
				});
				
				// Both article slots start hidden on every bind and are shown only when the
				// account has that many articles.
				holder.ll_article1.setVisibility(View.GONE);
				holder.ll_article2.setVisibility(View.GONE);
				if (exclusiveInfo != null && exclusiveInfo.getArticle_list() != null && exclusiveInfo.getArticle_list().size()>0) {
					if (exclusiveInfo.getArticle_list().get(0) != null) {
						holder.ll_article1.setVisibility(View.VISIBLE);
						holder.iv_icon1.setLayoutParams(smallPicParam);
						if (!TextUtils.isEmpty(exclusiveInfo.getArticle_list().get(0).getImgurl())) {
							ImageLoader.getInstance().displayImage(exclusiveInfo.getArticle_list().get(0).getImgurl(),holder.iv_icon1,Constant.VIDEO_9_16_OPTION,null);
						}
							
						if (!TextUtils.isEmpty(exclusiveInfo.getArticle_list().get(0).getTitle())) {
							holder.tv_title1.setText(exclusiveInfo.getArticle_list().get(0).getTitle());
						} else {
							holder.tv_title1.setText("");
						}
						
						if (!TextUtils.isEmpty(exclusiveInfo.getArticle_list().get(0).getNickname())) {
							holder.tv_from1.setText(exclusiveInfo.getArticle_list().get(0).getNickname());
						} else {
							holder.tv_from1.setText("");
						}
						// Read counts above 99999 show as "阅读10W+", while a non-numeric count is
						// shown as is; for example, "123456" gives "阅读10W+" and "abc" gives
						// "阅读abc".
						if (!TextUtils.isEmpty(exclusiveInfo.getArticle_list().get(0).getReadNum())) {
							boolean overLimit = false;
							try {
								overLimit = Integer.parseInt(exclusiveInfo.getArticle_list().get(0).getReadNum()) > 99999;
							} catch (NumberFormatException e) {
							}
							if (overLimit) {
								holder.tv_pressCount1.setText("阅读10W+");
							} else {
								holder.tv_pressCount1.setText("阅读" + exclusiveInfo.getArticle_list().get(0).getReadNum());
							}
						} else {
							holder.tv_pressCount1.setText("阅读" + 0);
						}
						final NewMasterTB entrycopy1 = exclusiveInfo.getArticle_list().get(0);
						
						holder.ll_article1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Records the row and slot so onResult can update this article's
								// read count when the detail screen returns.
								openUserDetailIndex = position;
								openUserArticlelIndex = 0;
								NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy1.getAid());
								if (entry_state == null) {
									entry_state = new NewStatesTB();
									entry_state.setAid(entrycopy1.getAid());
								}
								Intent intent = new Intent(ContentDingZhiFragment2.this.getActivity(),WebViewContentActivityQuery.class);
								Gson gson = new Gson();
								intent.putExtra("title", "文章详情页");
								intent.putExtra("adLink", "http://api.feedapp.example/api/article/get_template?template=content&devid="+ Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy1.getAid() + "&collected=" + entry_state.getCollectioned());
								intent.putExtra("NewObj", gson.toJson(entrycopy1));
								intent.putExtra("aid", entrycopy1.getAid());
								intent.putExtra("prefer", typeid);
								if (entry_state != null) {
									intent.putExtra("entry_state", gson.toJson(entry_state));
								}
								ContentDingZhiFragment2.this.getParentFragment().startActivityForResult(intent, Request_detail_userArc);
								
							}
						});
					}
					if(exclusiveInfo.getArticle_list().size()>1&& exclusiveInfo.getArticle_list().get(1) != null ){
						holder.ll_article2.setVisibility(View.VISIBLE);
						holder.iv_icon2.setLayoutParams(smallPicParam);
						if (!TextUtils.isEmpty(exclusiveInfo.getArticle_list().get(1).getImgurl())) {
							ImageLoader.getInstance().displayImage(exclusiveInfo.getArticle_list().get(1).getImgurl(),holder.iv_icon2,Constant.VIDEO_9_16_OPTION,null);
						}

						if (!TextUtils.isEmpty(exclusiveInfo.getArticle_list().get(1).getTitle())) {
							holder.tv_title2.setText(exclusiveInfo.getArticle_list().get(1).getTitle());
						} else {
							holder.tv_title2.setText("");
						}
						if (!TextUtils.isEmpty(exclusiveInfo.getArticle_list().get(1).getNickname())) {
							holder.tv_from2.setText(exclusiveInfo.getArticle_list().get(1).getNickname());
						} else {
							holder.tv_from2.setText("");
						}
						if (!TextUtils.isEmpty(exclusiveInfo.getArticle_list().get(1).getReadNum())) {
							boolean overLimit = false;
							try {
								overLimit = Integer.parseInt(exclusiveInfo.getArticle_list().get(1).getReadNum()) > 99999;
							} catch (NumberFormatException e) {
							}
							if (overLimit) {
								holder.tv_pressCount2.setText("阅读10W+");
							} else {
								holder.tv_pressCount2.setText("阅读" + exclusiveInfo.getArticle_list().get(1).getReadNum());
							}
						} else {
							holder.tv_pressCount2.setText("阅读" + 0);
						}
						final NewMasterTB entrycopy2 = exclusiveInfo.getArticle_list().get(1);
						holder.ll_article2.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								openUserDetailIndex = position;
								openUserArticlelIndex = 1;
								NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy2.getAid());
								if (entry_state == null) {            
									entry_state = new NewStatesTB();  
									entry_state.setAid(entrycopy2.getAid());  
								}        
								Intent intent = new Intent(ContentDingZhiFragment2.this.getActivity(),WebViewContentActivityQuery.class);  
								Gson gson = new Gson();
								intent.putExtra("title", "文章详情页");  
								intent.putExtra("adLink", "http://api.feedapp.example/api/article/get_template?template=content&devid="+ Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy2.getAid() + "&collected=" + entry_state.getCollectioned());
								intent.putExtra("NewObj", gson.toJson(entrycopy2));
								intent.putExtra("aid", entrycopy2.getAid());
								intent.putExtra("prefer", typeid);
								if (entry_state != null) {        
									intent.putExtra("entry_state", gson.toJson(entry_state));
								}    
								ContentDingZhiFragment2.this.getParentFragment().startActivityForResult(intent, Request_detail_userArc);
							}
						});
					}
				}
			
				// Logged out, the follow button opens login. Logged in, it posts a follow toggle;
				// an "addfollow" action sets the state to 1 and any other action sets 0. The bound
				// check guards against the list having changed before the reply.
				holder.tv_guanzhu.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!LoginInfo.getInstance().isLogin()) {
							login();
						} else {
							ParamList param = new ParamList();
							param.add(new Parameter("devid", Constant.DEVID));
							param.add(new Parameter("version", Constant.PVERSION));
							param.add(new Parameter("pcode", Constant.PCODE));
							param.add(new Parameter("weixin", weixin));
							param.add(new Parameter("newSource", newSource));
							param.add(new Parameter("token", token));
							RequestManager.getInstance().postRequest(
									mActivity,"http://api.feedapp.example/api/weixin/follow", param, "guanzhu",new OnResponseListener() {

										@Override
										public void onSuccess(Object object, int code, String message, String keyId) {
											if (object != null && !TextUtils.isEmpty(object.toString())) {
												Gson gson = new Gson();
												GuanzhuEntry guanzhuEntry = gson.fromJson(object.toString(), GuanzhuEntry.class);
												if (guanzhuEntry != null ) {
													guanzhuInfo = guanzhuEntry.getAction();
													if (guanzhuInfo != null) {
														String action = guanzhuInfo.getAction();
														if (userArc_list != null) {
															if (action.equals("addfollow")) {
																if (position < userArc_list.size())
																	userArc_list.get(position).setFollowState(1);
																Toast.makeText(mActivity, guanzhuInfo.getMessage(), Toast.LENGTH_SHORT).show();
															} else {
																if (position < userArc_list.size())
																	userArc_list.get(position).setFollowState(0);
																Toast.makeText(mActivity, guanzhuInfo.getMessage(), Toast.LENGTH_SHORT).show();
															}
														}
														if (uaAdapter != null)
															uaAdapter.notifyDataSetChanged();
													}
												}
												
											}
										}

										@Override
										public void onFailure(int code, String message) {

										}
									});
						}
						
					}
				});
			}
			
			return convertView;
		}
		
		//发起跳转到公众号详情
		protected void toGzhContent(String weixin, String newSource) {
			Intent intent = new Intent(ContentDingZhiFragment2.this.getActivity(),H5ContentActivity.class);
			Gson gson = new Gson();
			intent.putExtra("title", "公众号详情");
			intent.putExtra("newSource", newSource);
			intent.putExtra("adLink","http://api.feedapp.example/api/article/get_template?template=userCenter&weixin="+weixin+"&devid="+ Constant.DEVID + "&version=" +Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource="+newSource);
			getParentFragment().startActivity(intent);
		}
		
	    class ViewHolder {
	    	TextView tv_name,tv_desc;
	    	ImageView iv_gzh;
	    	TextView tv_guanzhu;
	    	View ll_gzh;
	    	View ll_article1,ll_article2;
	    	ImageView iv_icon1,iv_icon2;
	    	TextView tv_title1,tv_title2;
	    	TextView tv_from1,tv_from2;
	    	TextView tv_pressCount1,tv_pressCount2;
	    }
	}
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (openUserDetailIndex != -1 && userArc_list != null && userArc_list.size()>0) {
			ExclusiveInfo exclusiveInfo = userArc_list.get(openUserDetailIndex);
			if (exclusiveInfo.getArticle_list()!=null&&requestCode == Request_detail_userArc && resultCode == changeReadNum && data.hasExtra("readnum")) {
					int readnum = data.getIntExtra("readnum", 0);
					// A positive returned count replaces the stored one; otherwise the stored
					// count goes up by one, for example "41" becomes "42". A non-numeric stored
					// count stays unchanged.
					if (readnum > 0) {
						exclusiveInfo.getArticle_list().get(openUserArticlelIndex).setReadNum(readnum + "");
					} else {
						try {
							exclusiveInfo.getArticle_list().get(openUserArticlelIndex).setReadNum((Integer.parseInt(exclusiveInfo.getArticle_list().get(openUserArticlelIndex).getReadNum()) + 1) + "");
						} catch (Exception e) {
						}
					}
					NewMasterDB.getInstance().insertOrReplace(exclusiveInfo.getArticle_list().get(openUserArticlelIndex));
					if (uaAdapter != null)
						uaAdapter.notifyDataSetChanged();
				}
			
		}
		// Returning from full-screen video restores position and the finished and paused flags,
		// which onResume and getView then act on.
		if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {// 从视频播放返回
			mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
			mIsVideoFinish = data.getBooleanExtra("isFinish", false);
			mIsVideoPause = data.getBooleanExtra("isPause", false);
		}
		if (openDetailIndex != -1) {
			NewMasterTB master;
			// Same position mapping as MyAdapter, so openDetailIndex finds the same item that was
			// tapped.
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size()>0) {
				if (openDetailIndex < newsTops.getTopList().size())
					master = newsTops.getTopList().get(openDetailIndex);
				else
					master = article_list.get(openDetailIndex - newsTops.getTopList().size());
			} else {
				master = article_list.get(openDetailIndex);
			}
			if (master != null && requestCode == Request_detail && resultCode == changeReadNum) {
				if (data.hasExtra("readnum")) {
					int readnum = data.getIntExtra("readnum", 0);
					if (readnum > 0) {
						master.setReadNum(readnum + "");
					} else {
						try {
							master.setReadNum((Integer.parseInt((master.getReadNum())) + 1) + "");
						} catch (Exception e) {
						}

					}
					NewMasterDB.getInstance().insertOrReplace(master);
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
				}
				if (data.hasExtra("position")) {
					mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
					mIsVideoFinish = data.getBooleanExtra("isFinish", false);
					mIsVideoPause = data.getBooleanExtra("isPause", false);
				}
			}
		}
	}
	
	/**
	 * Opens login with flag 13; the result goes to the parent fragment under request code 101.
	 */
	private void login() {
		Intent intent_login = new Intent(getActivity(), RegisterActivity.class);
		intent_login.putExtra("loginFlag", 13);
		getParentFragment().startActivityForResult(intent_login,101);
	}

	/**
	 * Reports one play for the aid. On code 1, it shows the count plus one (above 99999 as
	 * "播放10W+", so "99999" shows "播放10W+"), then addLocalNum saves the increment.
	 */
	private void addVideoReadNumber(final String aid, final NewMasterTB master,final PlaceVideoHolder Copyholder) {
		ParamList param = new ParamList();
		param.add(new Parameter("devid", Constant.DEVID));
		param.add(new Parameter("version", Constant.PVERSION));
		param.add(new Parameter("pcode", Constant.PCODE));
		param.add(new Parameter("aid", aid));
		RequestManager.getInstance().postRequest(mActivity,"http://api.feedapp.example/api/vote/read_article_by_aid", param, "videonum",new OnResponseListener() {
			
			@Override
			public void onSuccess(Object object, int code, String message, String keyId) {
				if (object != null && !TextUtils.isEmpty(object.toString())) {
					final Gson gson = new Gson();
					BaseEntry entry = gson.fromJson(object.toString(), BaseEntry.class);
					if (entry != null && entry.getResult()!=null && entry.getResult().getCode() == 1) {
						if(!TextUtils.isEmpty(master.getReadNum())){
							int readnum = Integer.parseInt(master.getReadNum());
							if(++readnum >99999)	
							Copyholder.tv_pressCount.setText("播放10W+");
							else
							Copyholder.tv_pressCount.setText("播放"+readnum);
						}else{
							Copyholder.tv_pressCount.setText("播放"+master.getReadNum());
						}
						addLocalNum(master);						
					}
				}
			}
			
			@Override
			public void onFailure(int code, String message) {
				
			}
		});
	}
	/**
	 * Increments the stored read count; a non-numeric count is left as is but the entry is still
	 * saved.
	 */
	private void addLocalNum(NewMasterTB master) {
		try {
		int num = Integer.parseInt(master.getReadNum());
		int newNum = ++num;
		master.setReadNum(newNum+"");
		} catch (Exception e) {
		}
		NewMasterDB.getInstance().insertOrReplace(master);
	}
	
	
	/**
	 * Requests the playable URL, signed from the aid and the current time. On success the whole
	 * cache is cleared and only this aid is stored, so the cache holds one entry, and playback
	 * starts.
	 */
	private void getVideoUrl(final NewMasterTB shareEntry) {
		ParamList param = new ParamList();
		Date de = new Date();
		Long time = de.getTime();
		param.add(new Parameter("devid", Constant.DEVID));
		param.add(new Parameter("version", Constant.PVERSION));
		param.add(new Parameter("pcode", Constant.PCODE));
		param.add(new Parameter("aid", shareEntry.getAid()));
		param.add(new Parameter("t", time + ""));
		param.add(new Parameter("sign", VideoUrlCacheEntry.UrlMD5(shareEntry.getAid(), time + "")));
		RequestManager.getInstance().getRequest(mActivity, "http://api.feedapp.example/api/article/get_video_url", param, "appcontext",new OnResponseListener() {

			@Override
			public void onSuccess(Object object, int code, String message, String keyId) {
				if (object != null && !TextUtils.isEmpty(object.toString())) {
					final Gson gson = new Gson();
					VideoUrlCacheEntry entry = gson.fromJson(object.toString(), VideoUrlCacheEntry.class);
					if (entry != null && entry.getResult().getCode() == 1) {
						Constant.cacheUrl.clear();
						Constant.cacheUrl.put(shareEntry.getAid(), entry);
						PlayVideo(shareEntry);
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
	 * Does nothing if the player was closed before the URL arrived; otherwise it plays the cached
	 * URL from mCurrentPlayPosition.
	 */
	private void PlayVideo(final NewMasterTB shareEntry) {
		if (mVideoHelper == null)
			return;
		mVideoHelper.setParentFragment(this);
		mVideoHelper.setVideoURI(Constant.cacheUrl.get(shareEntry.getAid()).getVideourls());
		mVideoHelper.start();	
		mVideoHelper.seekTo(mCurrentPlayPosition);
	}

/**
 * Decides what the next onPause does: true releases the player, false only pauses it and then
 * resets the flag to true.
 */
boolean closeVideo = true;//点击文章时是否关闭正在播放的视频
	@Override
	public void SaveVideoState() {
		closeVideo = false;
	}
	@Override
	public void finishVideo() {
		mIndex=-1;
		if(mAdapter!=null)mAdapter.notifyDataSetChanged();
	}
}
