/*
 * Shows the content feed for one channel id (typeid) as a pull-to-refresh list, with inline video
 * playback and optional feed ads. A pull down or pull up, or the automatic first load from
 * refresh(), goes through getServiceData to DataTask. DataTask fetches a page off the UI thread
 * and then branches on the server's show mode. In "commend" mode the rows come from userArc_list
 * through UserAndArcAdapter; in any other mode processArticle fills newsList behind MyAdapter, and
 * on a pull-down with ads enabled it goes through initAdProp, AdProcessHandler and adRefresh
 * first. All rows share one player in Constant.PublicVideoHelper, and mIndex records which adapter
 * position owns it; onPause, onResult and the VideoCallback methods all read and update these two.
 * onResult also takes back read counts from detail pages and finishes a follow that had to wait
 * for login.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import com.v1.haowai.activity.VideoComFullActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.activity.WebViewVideoActivity3;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.AliJson;
import com.v1.haowai.domain.BaseEntry;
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
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.httpmanager.RequestManager.OnResponseListener;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.ImageHelper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.SharedPreUtil;
import com.v1.haowai.util.ToastAlone;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.VisitAsk;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.VideoComHelper;
import com.v1.haowai.activity.VRFullVideoPlayerActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements VideoComHelper.VideoCallback so the shared player can report full-screen requests,
 * pauses and the end of playback back to this list; clickVideoHelper and onResult register the
 * fragment with setDelegate(this).
 */
public class ContentDingZhiVideoComFragment extends V1BaseFragment implements VideoComHelper.VideoCallback {
	private static final String TAG = "NewsFragment";

	private TextView mTv_tip;
	private PullToRefreshListView mPtrLv;
	private View mRootView;
	private ListView mListView;
	private TextView mDetail_loading;
	private MyAdapter mAdapter;
	/**
	 * Time value sent with every feed request. refresh() fills it from the app's last start time
	 * for this typeid, but only when the network is good; until then it stays "".
	 */
	private String lastTime = "";
	private LayoutInflater mInflater;
	private MainActivity mActivity;
	/**
	 * 1 means a pull-down for newer content, which is prepended and reported with initNotify. 2
	 * means a pull-up for older content, which is appended and reported with a Toast. The same
	 * value picks uplastid or downLastid as the request cursor.
	 */
	private int direction = 1;
	/**
	 * Rises by one only after a pull-down returns without error. It goes back to 1 when onResume
	 * sees that the login token has changed.
	 */
	private int pageNumber = 1;
	/**
	 * True while a header view (the login or the follow header) is attached to the list. The
	 * idle-scroll check adds 1 to its row offset when this is set.
	 */
	private boolean isAddheader = false;
	/**
	 * refresh() starts the automatic first load only while this is true. The
	 * Request_detail_userArc message clears it, so that load happens once.
	 */
	private boolean isFirst = true;
	private String typeid, is_addpublish;
	private LinearLayout.LayoutParams smallPicParam;
	private LinearLayout.LayoutParams smallLeftPicParam;
	private LinearLayout.LayoutParams smallEqualLeftPicParam;
	private LinearLayout.LayoutParams smallEqualPicParam;
	private RelativeLayout.LayoutParams bigPicParam;
	private View noNetworkly;
	private NewTopEntry newsTops;
	/**
	 * Rows for UserAndArcAdapter in "commend" mode. Each row is one account with up to two
	 * articles.
	 */
	private ArrayList<DingzhiUserAndArcEntry.ExclusiveInfo> userArc_list = new ArrayList<DingzhiUserAndArcEntry.ExclusiveInfo>();
	/**
	 * Regular feed rows for MyAdapter. In the adapter they come after any pinned rows in newsTops.
	 */
	private ArrayList<NewMasterTB> newsList = new ArrayList<NewMasterTB>();
	private DataTask task;
	private int curSelIndex = -1;
	/**
	 * uplastid and downLastid are the getLastId values of the first and last rows, or "0" when the
	 * list is empty. onResume compares savetoken, the token stored at the last pause, with the
	 * current login token to detect a login or logout.
	 */
	private String uplastid = "0", downLastid = "0", token = "", savetoken = "";
	/**
	 * mIndex is the adapter position whose row holds the inline player, or -1 when no row does.
	 * openDetailIndex is the row whose detail page was opened, so onResult can update its read
	 * count. openUserDetailIndex and openUserArticlelIndex give the row and the article slot (0 or
	 * 1) for "commend" mode.
	 */
	private int listviewpostion = 0, visibleCount = 0, openDetailIndex = -1, openUserDetailIndex = -1, openUserArticlelIndex = -1, mIndex = -1;
	/**
	 * rate is the height-to-width ratio applied to the small-picture layout params built in
	 * onCreateView.
	 */
	private float mSmallImgWidth = 0, mBigImgwidth = 0, rate = Constant.PIC_RATE;
	private UserAndArcAdapter uaAdapter;
	/**
	 * show is the display mode from the latest response, and oldShow is the previous one read from
	 * preferences. When they differ, onPostExecute clears the other mode's list and swaps the
	 * header views.
	 */
	private String oldShow = "", show;
	private int screenWidth;
	/**
	 * True during touch scrolling and flinging. Row click handlers check it and do nothing, so a
	 * touch that ends a fling does not open a page.
	 */
	private boolean isScroll = false;
	private View login_headerview;
	private View guanzhu_headerview;
	private GuanzhuInfo guanzhuInfo;
	private String lastid = "";
	private String lastReadAid = "";
	/**
	 * Smallest adapter position at which the last-read marker has been shown, or -1 before it is
	 * shown. downRefresh resets it on every pull-down.
	 */
	private int showLastReadLocal = -1;
	/**
	 * Result code that detail pages return to report a new read count. onResult checks it together
	 * with Request_detail or Request_detail_userArc.
	 */
	public static final int changeReadNum = 500;
	public static final int Request_detail = 100;// 列表item详情页刷新Request
	public static final int Request_detail_userArc = 200;// 混排内公众号下文章刷新Request
	/**
	 * Position, weixin and newSource of the follow button tapped last. They are kept in fields so
	 * that gzContent can still follow that account after the login activity returns.
	 */
	private int guanzhuPosition;
	private String guanzhu_weixin = "";
	private String guanzhu_newSource = "";
	private boolean scrolltop = false;// 回顶置顶新闻
	/**
	 * Ad configuration for this typeid, split on '^'. strs[0] is the ad kind ("video" skips the
	 * SDK request, and it also chooses the ad row's show type), and strs[1] is the slot id passed
	 * to MMUFeedProperties.
	 */
	private String[] strs;
	public MMUFeedListener adsMogoFeedListener = null;
	public MMUFeedProperties properties;
	private AliJson ali_adJson;
	/**
	 * Last parsed article response. processArticle, adRequestHelper2 and adRefresh all read this
	 * shared field, so the ad path reports the counts of the same response.
	 */
	private ContentEntry entry = new ContentEntry();
	/**
	 * Holds a new pull-down page while the ad request runs. After that request succeeds, fails or
	 * is skipped, this page (with any ad row inserted) is prepended to newsList.
	 */
	private ArrayList<NewMasterTB> tempList = new ArrayList<NewMasterTB>();
	private List<MMUAdInfo> mmuAdInfos = new ArrayList<MMUAdInfo>();
	/**
	 * Base index for inserting the ad row: -1 when pinned rows exist and 0 otherwise.
	 * AdProcessHandler inserts at min(topAdposition + 3, tempList.size()), which is index 2 of the
	 * new page with pinned rows and index 3 without them.
	 */
	private int topAdposition = 0;
	private Handler mHandler = new Handler() {
		// Request_detail ends the pull spinner, for example after the offline path of
		// getServiceData. Request_detail_userArc puts the list into refreshing and clears isFirst.
		// 300 sets scrolltop and runs downRefresh, so the new data is shown from the first row.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Request_detail:
				mPtrLv.onRefreshComplete();
				break;
			case Request_detail_userArc:
				mPtrLv.setRefreshing();
				isFirst = false;
				break;
			case 300:
				scrolltop = true;
				downRefresh();
				break;
			}
		}
	};
	/**
	 * Holder of the video row that currently shows the inline player. onPause, onResult and
	 * addVideoReadNumber use it to reach that row's views.
	 */
	PlaceVideoHolder pholder;
	/**
	 * saveindex and playpos keep the row and the playback offset at a pause, or when a playing row
	 * is rebound. PlayVideo seeks to playpos only when saveindex equals the mIndex being played.
	 */
	int saveindex = -1, playpos = 0;

	/**
	 * The row and holder that last received the player. clickVideoHelper(true, ...) turns them
	 * back to the cover picture before another row takes the player.
	 */
	private View lastConvertView = null;
	private PlaceVideoHolder lastHolder = null;
	boolean isUserClick = false;// 区别非用户点击动作
	boolean isPause = false;// 暂停事件状态保存

	/**
	 * requestFull and requestdetail are set before starting the full-screen player or a detail
	 * page. The next onPause then skips its usual save-and-pause step, and it resets the flag.
	 */
	private boolean requestFull = false;
	private boolean requestdetail = false;

	/**
	 * Keeps the three strings in the arguments Bundle so they survive recreation; onCreate reads
	 * them back.
	 */
	public static ContentDingZhiVideoComFragment newInstance(String typeid_str, String adJsonStr, String is_addpublish_str) {
		ContentDingZhiVideoComFragment f = new ContentDingZhiVideoComFragment();
		Bundle args = new Bundle();
		args.putString("typeid", typeid_str);
		args.putString("adJson", adJsonStr);
		args.putString("is_addpublish", is_addpublish_str);
		f.setArguments(args);
		return f;
	}

	/**
	 * Saves the playing row and the resume point, so a recreated fragment can restore them in
	 * onCreate and seek in PlayVideo.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("Index", mIndex);
		outState.putInt("saveindex", saveindex);
		outState.putInt("playpos", playpos);
	}

	/**
	 * When there are no arguments, typeid, the ad JSON and is_addpublish become "". When a key is
	 * missing from existing arguments, getString returns null instead. For a logged-in user, the
	 * last-read aid is loaded under a key that combines typeid and user id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		typeid = args != null ? args.getString("typeid") : "";
		String adJsonStr = args != null ? args.getString("adJson") : "";
		is_addpublish = args != null ? args.getString("is_addpublish") : "";
		if (LoginInfo.getInstance().isLogin()) {// 获取每个专区最后一次阅读的内容id，顶置显示阅读过的最后一个吐出文章
			lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid + "_userid_" + LoginInfo.getInstance().getUserId());
			AppContext.savePreference("typeid_lastReadAid_" + typeid + "_userid_" + LoginInfo.getInstance().getUserId(), lastReadAid);
		}
		// The defaults -1, -1 and 0 match the field initialisers, so a state without these keys
		// behaves like a fresh start.
		if (savedInstanceState != null) {
			mIndex = savedInstanceState.getInt("Index", -1);
			saveindex = savedInstanceState.getInt("saveindex", -1);
			playpos = savedInstanceState.getInt("playpos", 0);
		}
		// Ad JSON is parsed only when present. A null ali_adJson later turns off the ad path in
		// processArticle.
		if (!TextUtils.isEmpty(adJsonStr)) {
			ali_adJson = AdProcessHelper2.getAliJson(adJsonStr);
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * When the config is empty or of kind "video", no SDK request is made: the spinner stops,
	 * tempList is prepended and adRefresh runs at once. Otherwise the feed SDK is set up with slot
	 * id strs[1], and both the success and the failure callback end in AdProcessHandler, so
	 * tempList reaches newsList in every case.
	 */
	private void initAdProp() {
		String typeAndKey = PlaceHolderHelper.GetAliad(ali_adJson, typeid);
		if (!TextUtils.isEmpty(typeAndKey)) {
			strs = typeAndKey.split("\\^");
			if (strs[0].toString().equals("video")) {
				mPtrLv.onRefreshComplete();
				newsList.addAll(0, tempList);
				adRefresh();
			} else {
				properties = new MMUFeedProperties(getActivity(), strs[1]); // slotId申请平台配置。
				properties.setAcct(MmuProperties.ACCT.DATA);
				// 广告监听
				adsMogoFeedListener = new MMUFeedListener() {
					@Override
					public void onRequestFeedAdSuccess(String slotId, List<MMUAdInfo> mmuFeedAdInfos) {
						mmuAdInfos = mmuFeedAdInfos;
						AdProcessHandler();
					}

					@Override
					public void onRequestFeedAdFail(String slotId, int errorCode) {
						// On failure a non-null ad list is replaced with an empty one, so
						// AdProcessHandler adds no ad row. A null list also counts as no ads
						// there.
						if (mmuAdInfos != null) {
							mmuAdInfos = new ArrayList<MMUAdInfo>();
						}
						AdProcessHandler();
					}

					@Override
					public void onClicked(String arg0) {
						MMLog.i("广告被点击");
					}
				};
				// The listener has to be set before the properties are attached, because the
				// attach call on MainActivity's SDK instance starts the request whose results come
				// back through it.
				properties.setMMUFeedListener(adsMogoFeedListener);
				int Width = 100;
				int Height = 100;
				properties.setAdSize(Width, Height);
				// 调用SDK的attach方法，传入初始化后的Properties。
				mActivity.mmuSDK.attach(properties);
			}
		} else {
			mPtrLv.onRefreshComplete();
			newsList.addAll(0, tempList);
			adRefresh();
		}
	}

	/**
	 * The host activity must be a MainActivity, or the cast throws. mActivity then supplies
	 * toasts, preferences, header inflation and the ad SDK.
	 */
	@Override
	public void onAttach(Activity activity) {
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * The root view is built and initialised only once and then cached. On later calls it is
	 * removed from its old parent, because a view may have only one parent. The layout params for
	 * small and big pictures are worked out here from the screen width and density.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_content_dingzhi, null);
			float dpi = WindowUtils.getDensity(getActivity());
			screenWidth = WindowUtils.getScreenWidth(getActivity());
			// There are three small pictures per row with 44 dp of total spacing. For example,
			// 1080 px at density 3 gives (1080 - 132) / 3 = 316 px width and 316 × rate px height.
			mSmallImgWidth = (int) ((screenWidth - dpi * 44) / 3.0f);
			smallPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			// The "Left" params add a 7 dp left gap for the second and third columns. The "Equal"
			// variants also add a 7 dp top margin; getView uses them for ad rows and the plain
			// ones for content rows.
			smallLeftPicParam.setMargins((int) (dpi * 7), 0, 0, 0);
			smallEqualPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallEqualPicParam.setMargins(0, (int) (dpi * 7), 0, 0);
			smallEqualLeftPicParam = new LinearLayout.LayoutParams((int) mSmallImgWidth, (int) (mSmallImgWidth * rate));
			smallEqualLeftPicParam.setMargins((int) (dpi * 7), (int) (dpi * 7), 0, 0);
			// Big pictures take the screen width minus 30 dp at a 2:1 ratio. For example, 1080 px
			// at density 3 gives 990 × 495 px.
			mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - dpi * 1 * 30;
			bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));
			initView();
			initListener();
			initdata();
		}
		// The tip banner is hidden whenever the view is handed back, so a tip from before does not
		// show up again when the page returns.
		mTv_tip.setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	/**
	 * Mode.BOTH allows pulling down and pulling up. The two header views are inflated here but
	 * attached only after the server response shows which mode is active.
	 */
	private void initView() {
		login_headerview = View.inflate(mActivity, R.layout.view_dingzhi_login_header, null);
		guanzhu_headerview = View.inflate(mActivity, R.layout.view_dingzhi_guanzhu_header, null);
		mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		mPtrLv.setMode(Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();
		mListView.setDividerHeight(0);
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		if (!Helper.checkConnectionIsGood(getActivity())) {
			noNetworkly.setVisibility(View.VISIBLE);
		} else {
			noNetworkly.setVisibility(View.GONE);
		}
	}

	/**
	 * Called by the host to make the channel load. With a good network it takes lastTime. On the
	 * first such call it sends Request_detail_userArc after 500 ms, and that handler clears
	 * isFirst, so the automatic load happens only once.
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
			if (isFirst && Helper.checkConnectionIsGood(getActivity()) && mPtrLv != null) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(Request_detail_userArc), 500);
			}
		}
	}

	/**
	 * Restores the pinned list that processArticle cached in preferences, so pinned rows can
	 * appear before the first response; topAdposition is then -1 for the ad offset.
	 */
	private void initdata() {
		String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
		if (!TextUtils.isEmpty(topsJson)) {
			newsTops = new Gson().fromJson(topsJson, NewTopEntry.class);
			topAdposition = -1;
		}
		if (!Helper.checkConnectionIsGood(getActivity())) {
			ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
		}
	}

	/**
	 * When the page is hidden (channel switch or back navigation), playback is stopped. When it is
	 * shown, the no-network view appears only if the network is bad and there are no rows to show.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (!isVisibleToUser) {// 专区切换暂停；Fragment回退暂停
			releaseVideo();
		} else if (noNetworkly != null) {
			if (!Helper.checkConnectionIsGood(getActivity()) && (newsList == null || newsList.size() == 0)) {
				noNetworkly.setVisibility(View.VISIBLE);
			} else {
				noNetworkly.setVisibility(View.GONE);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * A difference between the token saved at the last pause and the current login state means a
	 * login or logout happened. In that case paging, both lists and the headers are reset, and
	 * data is fetched again. The new token is saved at once, so the next resume does not reset
	 * again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		savetoken = SharedPreUtil.getInstant(mActivity).getPreference("token");
		oldShow = SharedPreUtil.getInstant(mActivity).getPreference("show");
		if (LoginInfo.getInstance().isLogin()) {
			token = LoginInfo.getInstance().getToken();
		} else {
			token = "";
		}
		if (!savetoken.equals(token)) {
			pageNumber = 1;
			uplastid = "0";
			downLastid = "0";
			newsList.removeAll(newsList);
			userArc_list.removeAll(userArc_list);
			mListView.removeHeaderView(guanzhu_headerview);
			mListView.removeHeaderView(login_headerview);
			isAddheader = false;
			SharedPreUtil.getInstant(mActivity).savePreference("token", token);
			getServiceData();
		}
	}

	/**
	 * Offline, Request_detail is posted after 100 ms to stop the spinner, and a tip is shown.
	 * Online, any running DataTask is cancelled first; a cancelled AsyncTask does not run
	 * onPostExecute, so only the newest response changes the lists.
	 */
	protected void getServiceData() {
		if (!Helper.checkConnectionIsGood(getActivity())) {
			Message msg = mHandler.obtainMessage();
			msg.what = Request_detail;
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
	 * Stops the shared player and clears the playing row and the last-read marker, because new
	 * rows will be prepended. For a logged-in user, the current first row's aid is stored as the
	 * last-read aid; getView then marks that row, which shows where the previous batch starts.
	 */
	private void downRefresh() {
		if (null != Constant.PublicVideoHelper) {
			Constant.PublicVideoHelper.clearUri();
			Constant.PublicVideoHelper.pause();
			Constant.PublicVideoHelper.setVideoURI("");
		}
		mIndex = -1;
		showLastReadLocal = -1;
		if (newsList != null && newsList.size() > 0) {
			uplastid = newsList.get(0).getLastId();
			if (LoginInfo.getInstance().isLogin()) {// 获取每个专区最后一次阅读的内容id，顶置显示阅读过的最后一个吐出文章
				lastReadAid = newsList.get(0).getAid();
				if (null != AppContext.getInstance()) {
					AppContext.savePreference("typeid_lastReadAid_" + typeid + "_userid_" + LoginInfo.getInstance().getUserId(), lastReadAid);
				}
			} else {
				lastReadAid = "";
			}
		} else {
			uplastid = "0";
		}
		direction = 1;
		// Reports the visit as direction|cursor|lastTime|pageNumber|is_addpublish. For example, a
		// pull-down with uplastid "57" on page 2 sends "1|57|<lastTime>|2|<is_addpublish>".
		VisitAsk.channelVisit(getActivity(), typeid, direction + "|" + uplastid + "|" + lastTime + "|" + pageNumber + "|" + is_addpublish);
		getServiceData();
	}

	private void initListener() {
		mPtrLv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// The pull-down gesture goes through the same path as the Request_detail_userArc and
			// 300 handler messages.
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				downRefresh();
			}

			// Mirrors downRefresh for older content. It stops the player and takes the last row's
			// cursor, and with direction 2 the response is appended.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (null != Constant.PublicVideoHelper) {
					Constant.PublicVideoHelper.clearUri();
					Constant.PublicVideoHelper.pause();
					Constant.PublicVideoHelper.setVideoURI("");
				}
				mIndex = -1;
				if (newsList != null && newsList.size() > 0) {
					downLastid = newsList.get(newsList.size() - 1).getLastId();
				} else {
					downLastid = "0";
				}
				direction = 2;
				VisitAsk.channelVisit(getActivity(), typeid, direction + "|" + downLastid + "|" + lastTime + "|" + pageNumber + "|" + is_addpublish);
				getServiceData();
			}
		});
		// Pauses image loading while the list moves and resumes it when the list is idle. When
		// scrolling stops with the list not at the top, a playing row that has left the visible
		// window is stopped.
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					isScroll = false;
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				}
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (listviewpostion != 0 && mIndex != -1 && Constant.PublicVideoHelper != null) {
						int i = 0;
						if (isAddheader) {
							i = 1;
						}
						// Adapter position mIndex sits at list position mIndex + 1 + i, where i is
						// 1 when a header is attached. For example, with mIndex 4 and a header,
						// the row is list position 6; if the first visible position is 7, playback
						// stops.
						if (listviewpostion > mIndex + 1 + i || mIndex + 1 + i > (listviewpostion + visibleCount - 1)) {
							if (null != Constant.PublicVideoHelper) {
								Constant.PublicVideoHelper.stopPlayback();
							}
							mIndex = -1;
						}
					}
				}
			}

			// Keeps the visible window up to date for the idle check in onScrollStateChanged.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listviewpostion = firstVisibleItem;
				visibleCount = visibleItemCount;
			}
		});
		// Both header views open the search activity with the current token. They start it through
		// the parent fragment.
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

	/**
	 * Leaving for full screen only clears requestFull, so playback goes on. Leaving for a detail
	 * page clears requestdetail and drops the player's URI only if no row is playing. Any other
	 * pause saves the row and position, pauses the player and puts pholder's row back to its
	 * cover. The token and show are saved in every case.
	 */
	@Override
	public void onPause() {
		if (requestFull) {
			requestFull = false;
		} else if (requestdetail) {
			requestdetail = false;
			if (mIndex == -1 && null != Constant.PublicVideoHelper) {
				Constant.PublicVideoHelper.clearUri();
			}
		} else {
			if (null != Constant.PublicVideoHelper) {
				saveindex = mIndex;
				playpos = Constant.PublicVideoHelper.getCurrentPosition();
				Constant.PublicVideoHelper.pause();
			}
			if (null != pholder) {
				pholder.videoPicLayout.setVisibility(View.VISIBLE);
				pholder.vedioMini.setVisibility(View.GONE);
				pholder.vedioMini.findViewById(R.id.videoSFV).setVisibility(View.GONE);
			}
			mIndex = -1;
		}
		super.onPause();
		SharedPreUtil.getInstant(mActivity).savePreference("token", token);
		SharedPreUtil.getInstant(mActivity).savePreference("show", show);
		mTv_tip.setVisibility(View.GONE);
	}

	/**
	 * Pauses and stops the shared player. Then the adapter is refreshed with mIndex at -1, so
	 * every video row binds back to its cover.
	 */
	private void releaseVideo() {
		if (null != Constant.PublicVideoHelper) {
			Constant.PublicVideoHelper.pause();
			Constant.PublicVideoHelper.stopPlayback();
		}
		if (null != mAdapter) {
			mIndex = -1;
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears the playing row. The cached mRootView is kept for the next onCreateView.
	 */
	@Override
	public void onDestroyView() {
		Logger.i("video", "onDestroyView");
		mIndex = -1;
		super.onDestroyView();
	}

	/**
	 * Loads one feed page off the UI thread. errorMsg is set when the service throws; it chooses
	 * the error branch in onPostExecute, where the result is null.
	 */
	private class DataTask extends AsyncTask<Void, Void, String> {
		private String errorMsg = "";

		/**
		 * In "commend" mode no cursor is sent. Otherwise the cursor follows direction: uplastid
		 * for pull-down and downLastid for pull-up.
		 */
		@Override
		protected String doInBackground(Void... arg0) {
			String dingzhi = null;
			try {
				if (!TextUtils.isEmpty(show) && show.equals("commend")) {
					lastid = "";
				} else {
					lastid = direction == 1 ? uplastid : downLastid;
				}
				dingzhi = new NetEngine().getDingzhi(Constant.DEVID, Constant.PVERSION, Constant.PCODE, token, "" + direction, "" + pageNumber, lastid, lastTime);
			} catch (ServicesException e) {
				errorMsg = e.getMessage();
				e.printStackTrace();
			}
			return dingzhi;
		}

		/**
		 * If the fragment is detached, it only stops the spinner. Otherwise it parses the show
		 * mode, stores it, and then branches: "commend" fills userArc_list, "article" goes to
		 * processArticle with no header, and any other mode goes to processArticle with the follow
		 * header.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (getActivity() == null) {
				mPtrLv.onRefreshComplete();
				return;
			}
			mPtrLv.onRefreshComplete();
			if (TextUtils.isEmpty(errorMsg)) {
				if (direction == 1) {
					pageNumber++;
				}
				Gson gson = new Gson();
				DingzhiBaseEntry entry;
				try {
					entry = gson.fromJson(result.toString(), DingzhiBaseEntry.class);
				} catch (Exception e) {
					Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (entry != null && entry.getResult().getCode() == 0) {
				}
				if (entry != null) {
					show = entry.getShow();
					SharedPreUtil.getInstant(mActivity).savePreference("show", show);
					// "commend" mode shows accounts with their articles through UserAndArcAdapter,
					// and it resets the article detail index so onResult does not touch newsList.
					if (show.equals("commend")) {
						openDetailIndex = -1;
						DingzhiUserAndArcEntry userArcEntry;
						try {
							userArcEntry = gson.fromJson(result.toString(), DingzhiUserAndArcEntry.class);
							if (null == userArcEntry) {
								return;
							}
						} catch (Exception e) {
							Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
							return;
						}
						// After a pull-up whose response code is 0, only pull-down stays enabled;
						// any other response turns both directions back on.
						if (userArcEntry.getResult().getCode() == 0 && direction == 2) {
							mPtrLv.setMode(Mode.PULL_FROM_START);
						} else {
							mPtrLv.setMode(Mode.BOTH);
						}
						// For a pull-down, the tip gives the number of rows received or says there
						// is nothing new. For a pull-up, an empty list only brings a Toast. New
						// rows are prepended on pull-down and appended on pull-up.
						if (userArcEntry.getList() != null) {
							if (direction == 1) {
								if (userArcEntry.getList().size() > 0) {
									initNotify(0, "已为您更新了" + userArcEntry.getList().size() + "条内容");
								} else {
									initNotify(0, "没有更多内容了");
								}
							}
							if (userArcEntry.getList().size() <= 0) {
								if (direction == 1) {
									initNotify(0, "没有更多内容了");
								} else {
									Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
								}
							}
							if (userArcEntry.getList().size() > 0) {
								if (direction == 1) {
									userArc_list.addAll(0, userArcEntry.getList());
								} else {
									userArc_list.addAll(userArcEntry.getList());
								}
							}
						}
						// On a switch into "commend", the article rows are dropped and the follow
						// header is swapped for the login header. After that, an empty token
						// removes every header.
						if (!show.equals(oldShow)) {
							newsList.removeAll(newsList);
							mListView.removeHeaderView(guanzhu_headerview);
							mListView.addHeaderView(login_headerview);
							isAddheader = true;
						}
						if (!TextUtils.isEmpty(token)) {
							if (!isAddheader) {
								mListView.addHeaderView(login_headerview);
							}
							isAddheader = true;
						} else {// 不显示标题栏
							mListView.removeHeaderView(login_headerview);
							mListView.removeHeaderView(guanzhu_headerview);
							isAddheader = false;
						}
						// Preference "show" was written just above, so oldShow now equals show,
						// and the next response of the same mode keeps its lists.
						oldShow = SharedPreUtil.getInstant(mActivity).getPreference("show");
						// Only one adapter is live. Setting mAdapter to null here, and uaAdapter
						// to null in processArticle, means a later mode switch creates the other
						// adapter afresh and calls setAdapter.
						if (uaAdapter == null) {
							uaAdapter = new UserAndArcAdapter();
							mListView.setAdapter(uaAdapter);
						} else {
							uaAdapter.notifyDataSetChanged();
						}
						mAdapter = null;
					} else if (show.equals("article")) {
						openUserDetailIndex = -1;
						openUserArticlelIndex = -1;
						if (!show.equals(oldShow)) {
							userArc_list.removeAll(userArc_list);
							mListView.removeHeaderView(guanzhu_headerview);
							mListView.removeHeaderView(login_headerview);
							isAddheader = false;
						}
						oldShow = SharedPreUtil.getInstant(mActivity).getPreference("show");
						processArticle(result);
					} else {
						openUserDetailIndex = -1;
						openUserArticlelIndex = -1;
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
				// Error text goes to the tip banner on a pull-down and to a Toast on a pull-up.
				mPtrLv.onRefreshComplete();
				if (direction == 1) {
					initNotify(0, errorMsg);
				} else {
					Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Parses the article response into the shared entry field. On a pull-down, the pinned list is
	 * replaced and cached in preferences. Then the rows either go to the ad path or are merged
	 * into newsList here, and the adapter is refreshed.
	 */
	private void processArticle(String result) {
		Gson gson = new Gson();
		try {
			entry = gson.fromJson(result.toString(), ContentEntry.class);
		} catch (Exception e) {
			Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (entry != null) {
			// Same rule as in "commend" mode: response code 0 on a pull-up leaves only pull-down
			// enabled.
			if (entry.getResult().getCode() == 0 && direction == 2) {
				mPtrLv.setMode(Mode.PULL_FROM_START);
			} else {
				mPtrLv.setMode(Mode.BOTH);
			}
		}
		if (entry != null) {// 请求到服务器并且有结果
			if (entry.getContentList() != null) {
				// Every pull-down replaces the pinned rows, with an empty list when none came
				// back. The result is saved under the typeid key that initdata reads on the next
				// start.
				if (direction == 1) {
					if (newsTops == null) {
						newsTops = new NewTopEntry();
					}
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
					// Sets the ad offset from whether pinned rows now exist; see topAdposition.
					if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
						topAdposition = -1;
					} else {
						topAdposition = 0;
					}
				}
				if (entry.getContentList().size() > 0) {
					for (int i = 0; i < entry.getContentList().size(); i++) {
						entry.getContentList().get(i).setShowType(entry.getContentList().get(i).getShowType());
						entry.getContentList().get(i).setImgList(entry.getContentList().get(i).getImgList());
					}
					// For a logged-in user, the first new row's lastId is stored under a per-user
					// preference key.
					if (direction == 1) {
						if (LoginInfo.getInstance().isLogin()) {
							SharedPreUtil.getInstant(mActivity).savePreference("user_" + LoginInfo.getInstance().getUserId(), entry.getContentList().get(0).getLastId());
						}
					}
				}
			}
			// With ads enabled, an ad config and a pull-down, the ad path takes over the merge
			// through tempList. Otherwise the page is merged here at once.
			if (Constant.OpenAd && null != ali_adJson && direction == 1) {
				adRequestHelper2();
			} else {
				mPtrLv.onRefreshComplete();
				// A count of 0 or less gives the "no more" notice. On a pull-down with content
				// present, the tip then shows either the count or the same notice.
				if (entry.getCount() <= 0) {// 没有更多内容提示
					if (direction == 1) {
						initNotify(0, "没有更多内容了");
					} else {
						Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
					}
				}
				if (entry.getContentList() != null) {
					if (direction == 1) {
						if (entry.getCount() > 0) {
							initNotify(0, "已为您更新了" + entry.getCount() + "条内容");
						} else {
							initNotify(0, "没有更多内容了");
						}
					}
					if (direction == 1) {
						newsList.addAll(0, entry.getContentList());
					} else {
						newsList.addAll(entry.getContentList());
					}
					// Cursors are re-read from both ends of the merged list, so the next pull-down
					// and pull-up go on from the new edges.
					if (newsList.size() > 0) {
						uplastid = newsList.get(0).getLastId();
						downLastid = newsList.get(newsList.size() - 1).getLastId();
					}
				}
				if (newsList.size() > 0) {
					noNetworkly.setVisibility(View.GONE);
				}
				// A scroll-to-top request (message 300) jumps to the first row once, after the
				// data is merged.
				if (scrolltop) {
					scrolltop = false;
					mListView.setSelection(0);
				}
				if (mAdapter == null) {
					mAdapter = new MyAdapter();
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
			uaAdapter = null;
		}
	}

	/**
	 * Shows msg in the tip banner after 1 s. If the banner is hidden, it fades in to 0.8 alpha
	 * over 1 s, and when that ends a fade-out starts and the view is set to GONE. If the banner is
	 * already visible, only the text changes.
	 */
	private void initNotify(int num, final String msg) {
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
	 * Pinned rows come first, then newsList. For example, with 2 pinned rows and 10 news rows,
	 * getCount is 12 and position 5 maps to newsList index 3.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) ? newsTops.getTopList().size() + newsList.size() : newsList.size();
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
		 * The item type is worked out as in getItemViewType: flag "3" gives 4, flag "2" or a
		 * videourls value containing ".mp4" gives 3, and otherwise getShowTypeReplace decides. The
		 * two methods must agree, because recycled convertViews are cast to the holder class for
		 * this type.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PlaceHolder holder = null;
			PlaceSmallHolderGif smallHolder = null;
			PlaceBigHolderGif bigHolder = null;
			PlaceCoverHolderGif coverHolder = null;
			PlaceVideoHolder videoHolder = null;
			final NewMasterTB entry;
			if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
				if (position < newsTops.getTopList().size()) {
					entry = newsTops.getTopList().get(position);
				} else {
					entry = newsList.get(position - newsTops.getTopList().size());
				}
				if (position + 1 >= newsTops.getTopList().size() && position + 1 < newsTops.getTopList().size() + newsList.size()) {
					NewMasterTB tb = newsList.get(position + 1 - newsTops.getTopList().size());
				}
			} else {
				entry = newsList.get(position);
				if (position + 1 < newsList.size()) {
					NewMasterTB tb = newsList.get(position + 1);
				}
			}
			int itemType = entry.getShowTypeReplace();
			if (!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("3")) {
				itemType = 4;
			} else if (!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2") || !TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0) {
				itemType = 3;
			}
			// Inflates the layout and builds the holder for the item type. Video rows get their
			// surface tag from whether this position owns the player.
			if (convertView == null) {
				switch (itemType) {
				case 0:
					convertView = mInflater.inflate(R.layout.fragment_item_small_gif, null);
					smallHolder = new PlaceSmallHolderGif();
					PlaceHolderHelper.initHolder(smallHolder, convertView);
					smallHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
					smallHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
					smallHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
					smallHolder.adview_h5_one = (FrameLayout) convertView.findViewById(R.id.adview_h5_one);
					smallHolder.ad_web1 = (WebView) convertView.findViewById(R.id.ad_web1);
					smallHolder.adview_h5_two = (FrameLayout) convertView.findViewById(R.id.adview_h5_two);
					smallHolder.ad_web2 = (WebView) convertView.findViewById(R.id.ad_web2);
					smallHolder.adview_h5_three = (FrameLayout) convertView.findViewById(R.id.adview_h5_three);
					smallHolder.ad_web3 = (WebView) convertView.findViewById(R.id.ad_web3);
					convertView.setTag(smallHolder);
					break;
				case 1:
					convertView = mInflater.inflate(R.layout.fragment_item_big_gif, null);
					bigHolder = new PlaceBigHolderGif();
					PlaceHolderHelper.initHolder(bigHolder, convertView);
					bigHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					bigHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
					bigHolder.adview_h5 = (FrameLayout) convertView.findViewById(R.id.adview_h5);
					bigHolder.adview_h5.setLayoutParams(bigPicParam);
					bigHolder.ad_web = (WebView) convertView.findViewById(R.id.ad_web);
					convertView.setTag(bigHolder);
					break;
				case 2:
					convertView = mInflater.inflate(R.layout.fragment_item_cover_gif, null);
					coverHolder = new PlaceCoverHolderGif();
					PlaceHolderHelper.initHolder(coverHolder, convertView);
					coverHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					coverHolder.adview_h5 = (FrameLayout) convertView.findViewById(R.id.adview_h5);
					coverHolder.adview_h5.setLayoutParams(smallPicParam);
					coverHolder.ad_web = (WebView) convertView.findViewById(R.id.ad_web);
					convertView.setTag(coverHolder);
					break;
				case 3:
					convertView = mInflater.inflate(R.layout.fragment_item_video2, null);
					videoHolder = new PlaceVideoHolder();
					PlaceHolderHelper.initHolder(videoHolder, convertView);
					videoHolder.videoPicLayout = (RelativeLayout) convertView.findViewById(R.id.videoPicLayout);
					videoHolder.pictitleBar = (LinearLayout) convertView.findViewById(R.id.pictitleBar);
					videoHolder.ivStopState = (ImageView) convertView.findViewById(R.id.ivStopState);
					videoHolder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
					videoHolder.tv_discuss = (TextView) convertView.findViewById(R.id.tv_discuss);
					videoHolder.vedioMini = convertView.findViewById(R.id.videoPlayLayout);
					videoHolder.videoSFV = (SurfaceView) convertView.findViewById(R.id.videoSFV);
					videoHolder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
					videoHolder.tv_duration.setText("00:00");
					videoHolder.tv_duration.setVisibility(View.GONE);
					// The surface view is tagged "show" only for the row that owns the player, and
					// every other row is tagged "hide".
					if (mIndex != position) {
						videoHolder.videoSFV.setTag("hide");
					} else {
						videoHolder.videoSFV.setTag("show");
					}
					videoHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
					TextView tv_title = (TextView) videoHolder.vedioMini.findViewById(R.id.titleTxt);
					tv_title.setText(entry.getTitle());
					convertView.setTag(videoHolder);
					break;
				case 4:
					convertView = mInflater.inflate(R.layout.item_album_video_dingzhi, null);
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
					break;
				default:
					break;
				}
			} else {
				// A recycled video row may have belonged to another entry. Its title, player tag
				// and duration label are reset before the new data is bound.
				switch (itemType) {
				case 0:
					smallHolder = (PlaceSmallHolderGif) convertView.getTag();
					break;
				case 1:
					bigHolder = (PlaceBigHolderGif) convertView.getTag();
					break;
				case 2:
					coverHolder = (PlaceCoverHolderGif) convertView.getTag();
					break;
				case 3:
					videoHolder = (PlaceVideoHolder) convertView.getTag();
					TextView tv_title = (TextView) videoHolder.vedioMini.findViewById(R.id.titleTxt);
					if (mIndex != position) {
						videoHolder.videoSFV.setTag("hide");
					} else {
						videoHolder.videoSFV.setTag("show");
					}
					tv_title.setText(entry.getTitle());
					videoHolder.tv_duration.setText("00:00");
					videoHolder.tv_duration.setVisibility(View.GONE);
					break;
				case 4:
					holder = (PlaceHolder) convertView.getTag();
					break;
				default:
					break;
				}
			}
			// Ad rows are filled from their MMUAdInfo list. The aliupload flag is passed before it
			// is set to true, so only the first bind of an ad row sees false. Ad rows of types 3
			// and 4 get no content.
			if (entry.isAd()) {
				switch (itemType) {
				case 0:
					smallHolder.tv_title.setVisibility(View.GONE);
					PlaceHolderHelper.initSmallAdData(mActivity, convertView, smallHolder, entry.getAdviewInfos(), entry.isAliupload());
					// Ad rows use the "Equal" params with a top margin, while content rows below
					// use the plain params; every bind sets them again, because a recycled row may
					// have been the other kind.
					smallHolder.adview_h5_one.setLayoutParams(smallEqualPicParam);
					smallHolder.adview_h5_two.setLayoutParams(smallEqualLeftPicParam);
					smallHolder.adview_h5_three.setLayoutParams(smallEqualLeftPicParam);
					entry.setAliupload(true);
					break;
				case 1:
					PlaceHolderHelper.initBigAdData(mActivity, convertView, bigHolder, entry.getAdviewInfos(), entry.isAliupload());
					entry.setAliupload(true);
					break;
				case 2:
					PlaceHolderHelper.initCoverAdData(mActivity, convertView, coverHolder, entry.getAdviewInfos(), entry.isAliupload());
					entry.setAliupload(true);
					break;
				default:
					break;
				}
			} else {
				switch (itemType) {
				case 0:
					smallHolder.tv_title.setVisibility(View.VISIBLE);
					PlaceHolderHelper.initSmallData(smallHolder, entry, screenWidth);
					smallHolder.adview_h5_one.setLayoutParams(smallPicParam);
					smallHolder.adview_h5_two.setLayoutParams(smallLeftPicParam);
					smallHolder.adview_h5_three.setLayoutParams(smallLeftPicParam);
					break;
				case 1:
					PlaceHolderHelper.initBigData(bigHolder, entry, screenWidth);
					break;
				case 2:
					PlaceHolderHelper.initCoverData(coverHolder, entry, screenWidth);
					break;
				case 3:
					PlaceHolderHelper.initVideoData(videoHolder, entry);
					break;
				case 4:
					// Type 4 rows use fixed heights of 200 dp, rounded: at density 3 that is
					// 600.5, truncated to 600 px. The round avatar is made in the load callback.
					holder.lv_readLocal.setVisibility(View.GONE);
					holder.videoPicLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * WindowUtils.getDensity(getActivity()) + 0.5f)));
					holder.vedioMini.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * WindowUtils.getDensity(getActivity()) + 0.5f)));
					holder.tv_setup_top.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(entry.getWeixinLogo(), holder.headImg, Constant.IMAGE_OPTIONS_FOR_USER_OTHER, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								ImageView iv = (ImageView) view;
								iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
							}
						}
					});
					if (TextUtils.isEmpty(entry.getVideoCovers())) {// 当图片为空时，显示正在加载图片
						holder.iv_url.setImageResource(R.drawable.video9_16_loading);
					} else {
						ImageLoader.getInstance().displayImage(entry.getVideoCovers(), holder.iv_url, Constant.VIDEO_9_16_OPTION);
					}
					if (!TextUtils.isEmpty(entry.getNickname())) {
						// Nicknames longer than 20 characters are shown as their first 20
						// characters plus "...".
						if (entry.getNickname().length() > 20) {
							holder.tv_from.setText(entry.getNickname().substring(0, 20) + "...");
						} else {
							holder.tv_from.setText(entry.getNickname());
						}
					}
					// Counts above 99999 show a capped label. A count that is not a number keeps
					// overLimit false and is shown as it is.
					if (!TextUtils.isEmpty(entry.getReadNum())) {
						boolean overLimit = false;
						try {
							overLimit = Integer.parseInt(entry.getReadNum()) > 99999;
						} catch (NumberFormatException e) {
						}
						if (overLimit) {
							holder.tv_videoCount.setText("播放10W+");
						} else {
							holder.tv_videoCount.setText("播放" + entry.getReadNum());
						}
					} else {
						holder.tv_videoCount.setText("播放0");
					}
					holder.pictitleTxt.setText(entry.getTitle());
					break;
				default:
					break;
				}
				// Positions inside the pinned block show the pin label whatever their item type.
				if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0 && position < newsTops.getTopList().size()) {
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
					case 4:
						holder.tv_setup_top.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
				final NewMasterTB entrycopy = entry;
				switch (itemType) {
				case 0:
					// When a picture URL contains ".gif", the ImageView is hidden and the WebView
					// in the same slot is shown, and its taps are routed to the detail page
					// through gifClick.
					if (!TextUtils.isEmpty(entrycopy.getImg1()) && entrycopy.getImg1().indexOf(".gif") >= 0) {
						smallHolder.img1.setVisibility(View.GONE);
						smallHolder.ad_web1.setVisibility(View.VISIBLE);
						gifClick(smallHolder.ad_web1, position, entrycopy);
					}
					if (!TextUtils.isEmpty(entrycopy.getImg2()) && entrycopy.getImg2().indexOf(".gif") >= 0) {
						smallHolder.img2.setVisibility(View.GONE);
						smallHolder.ad_web2.setVisibility(View.VISIBLE);
						gifClick(smallHolder.ad_web2, position, entrycopy);
					}
					if (!TextUtils.isEmpty(entrycopy.getImg3()) && entrycopy.getImg3().indexOf(".gif") >= 0) {
						smallHolder.img3.setVisibility(View.GONE);
						smallHolder.ad_web3.setVisibility(View.VISIBLE);
						gifClick(smallHolder.ad_web3, position, entrycopy);
					}
					break;
				case 1:
					if (!TextUtils.isEmpty(entrycopy.getImg1()) && entrycopy.getImg1().indexOf(".gif") >= 0) {
						bigHolder.iv_url.setVisibility(View.GONE);
						bigHolder.ad_web.setVisibility(View.VISIBLE);
						gifClick(bigHolder.ad_web, position, entrycopy);
					}
					break;
				case 2:
					if (!TextUtils.isEmpty(entrycopy.getImgurl()) && entrycopy.getImgurl().indexOf(".gif") >= 0) {
						coverHolder.iv_url.setVisibility(View.GONE);
						coverHolder.ad_web.setVisibility(View.VISIBLE);
						gifClick(coverHolder.ad_web, position, entrycopy);
					}
					break;
				default:
					break;
				}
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
				default:
					break;
				}
				// Marks the row whose aid equals lastReadAid, as long as it is not the first in
				// newsList and not after a position already marked. Tapping the marker puts the
				// list into refreshing through localReadClickListener.
				if (newsList.indexOf(entry) > 0 && lastReadAid.equals(entry.getAid()) && (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal))) {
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
					case 4:
						holder.lv_readLocal.setVisibility(View.VISIBLE);
						holder.lv_readLocal.setOnClickListener(localReadClickListener);
						break;
					default:
						break;
					}
				}
				// Tapping the source name, when the row has a nickname, stops the shared player
				// and opens the account page with the userCenter template; rows without a nickname
				// lose the listener. Taps during a scroll are ignored.
				switch (itemType) {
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
									} else {
										if (Constant.PublicVideoHelper != null) {
											Constant.PublicVideoHelper.stopPlayback();
											Constant.PublicVideoHelper.clearUri();
										}
										mIndex = -1;
										Intent intent = new Intent(getActivity(), H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("newSource", entrycopy.getNew_source());
										intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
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
									} else {
										if (Constant.PublicVideoHelper != null) {
											Constant.PublicVideoHelper.stopPlayback();
											Constant.PublicVideoHelper.clearUri();
										}
										mIndex = -1;
										Intent intent = new Intent(getActivity(), H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("newSource", entrycopy.getNew_source());
										intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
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
									} else {
										if (Constant.PublicVideoHelper != null) {
											Constant.PublicVideoHelper.stopPlayback();
											Constant.PublicVideoHelper.clearUri();
										}
										mIndex = -1;
										Intent intent = new Intent(getActivity(), H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("newSource", entrycopy.getNew_source());
										intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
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
									} else {
										if (Constant.PublicVideoHelper != null) {
											Constant.PublicVideoHelper.stopPlayback();
											Constant.PublicVideoHelper.clearUri();
										}
										mIndex = -1;
										Intent intent = new Intent(getActivity(), H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("newSource", entrycopy.getNew_source());
										intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
										getParentFragment().startActivity(intent);
									}
								}
							}
						});
					} else {
						videoHolder.tv_from.setOnClickListener(null);
					}
					break;
				case 4:
					if (!TextUtils.isEmpty(entry.getNickname())) {
						final String weixin = entry.getWeixin();
						final String newSource = entry.getNew_source();
						holder.tv_from.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!isScroll) {
									if (!Helper.checkConnection(getActivity())) {
										Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
									} else {
										if (Constant.PublicVideoHelper != null) {
											Constant.PublicVideoHelper.stopPlayback();
											Constant.PublicVideoHelper.clearUri();
										}
										mIndex = -1;
										Intent intent = new Intent(getActivity(), H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("newSource", entrycopy.getNew_source());
										intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
										getActivity().startActivity(intent);
									}
								}
							}
						});
						// Type 4 rows also open the account page from the avatar, and they refresh
						// the adapter first so the old player row goes back to its cover.
						holder.headImg.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!isScroll) {
									if (null != Constant.PublicVideoHelper) {
										Constant.PublicVideoHelper.stopPlayback();
										Constant.PublicVideoHelper.clearUri();
									}
									mIndex = -1;
									mAdapter.notifyDataSetChanged();
									Intent intent = new Intent(getActivity(), H5ContentActivity.class);
									Gson gson = new Gson();
									intent.putExtra("title", "公众号详情");
									intent.putExtra("newSource", entrycopy.getNew_source());
									intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
									getActivity().startActivity(intent);
								}
							}
						});
					} else {
						holder.tv_from.setText("");
						holder.tv_from.setOnClickListener(null);
					}
					break;
				default:
					break;
				}
				switch (itemType) {
				case 0:
					smallHolder.lv_detail.setVisibility(View.VISIBLE);
					// Each of the three small pictures opens the same detail page as the row
					// itself.
					smallHolder.img1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							convertViewClick(position, entrycopy);
						}
					});
					smallHolder.img2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							convertViewClick(position, entrycopy);
						}
					});
					smallHolder.img3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							convertViewClick(position, entrycopy);
						}
					});
					break;
				default:
					break;
				}
				// In video rows, the detail strip opens the article, and the cover picture starts
				// inline playback. A cover tap moves the "show" tag from the previous pholder to
				// this row, clears the URL cache, stops the player and claims mIndex; then
				// clickVideoHelper starts playback and the read is reported.
				if (itemType == 3) {
					final PlaceVideoHolder Copyholder = videoHolder;
					final View convertViewCopy = convertView;
					videoHolder.lv_detail.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							convertViewClick(position, entrycopy);
						}
					});
					if (!TextUtils.isEmpty(entry.getVideo_duration()) && !entry.getVideo_duration().equals("0")) {
						videoHolder.tv_duration.setText(Utils.parseSecondsTime(entry.getVideo_duration()));
						videoHolder.tv_duration.setVisibility(View.VISIBLE);
					}
					videoHolder.iv_url.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isScroll) {
								if (!Helper.checkConnection(getActivity())) {
									Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
								} else {
									isUserClick = true;
									if (null != pholder) {
										pholder.videoSFV.setTag("hide");
									}
									Constant.cacheUrl.clear();
									Constant.Duration = 0;
									if (null != Constant.PublicVideoHelper) {
										Constant.PublicVideoHelper.stopPlayback();
										Constant.PublicVideoHelper.clearUri();
									}
									mIndex = position;
									Copyholder.videoSFV.setTag("show");
									// openDetailIndex is kept only when it already points at this
									// row; in every other case it is reset to -1.
									if (openDetailIndex == -1 || openDetailIndex != position) {
										openDetailIndex = -1;
									}
									VisitAsk.contentVisit(getActivity(), entrycopy.getAid(), typeid);
									clickVideoHelper(true, position, Copyholder, convertViewCopy, entrycopy);
									addVideoReadNumber(entrycopy.getAid(), entrycopy);
								}
							}
						}
					});
				} else if (itemType == 4) {
					// The type 4 cover opens the full-screen player and reports the read.
					// addVrReadNumber updates this row's count label when the server confirms.
					final PlaceHolder Copyholder = holder;
					holder.iv_url.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isScroll) {
								if (!Helper.checkConnection(getActivity())) {
									Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
								} else {
									openDetailIndex = position;
									addVrReadNumber(entrycopy.getAid(), entrycopy,Copyholder);
									Intent intent = new Intent(getActivity(), VRFullVideoPlayerActivity.class);
									Gson gson = new Gson();
									intent.putExtra("readnum", entrycopy.getReadNum());
									intent.putExtra("title", entrycopy.getTitle());
									intent.putExtra("videourl", entrycopy.getVideourls());
									intent.putExtra("aid", entrycopy.getAid());
									intent.putExtra("prefer", typeid);
									getParentFragment().startActivity(intent);
								}
							}
						}
					});
					// The detail area opens the VR content page for result Request_detail, with
					// the saved collection state in the template URL.
					holder.detailLay.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (!Helper.checkConnection(getActivity())) {
								Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
							} else {
								openDetailIndex = position;
								NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
								if (entry_state == null) {
									entry_state = new NewStatesTB();
									entry_state.setAid(entrycopy.getAid());
								}
								Intent intent = new Intent(getActivity(), VRContentActivity.class);
								Gson gson = new Gson();
								intent.putExtra("title", entrycopy.getTitle());
								intent.putExtra("videourl", entrycopy.getVideourls());
								intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=contentVideo&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
								intent.putExtra("NewObj", gson.toJson(entrycopy));
								intent.putExtra("aid", entrycopy.getAid());
								intent.putExtra("prefer", typeid);
								if (entry_state != null) {
									intent.putExtra("entry_state", gson.toJson(entry_state));
								}
								getParentFragment().startActivityForResult(intent, Request_detail);
							}
						}
					});
				} else {
					// For the other content types, the whole row opens the detail page unless a
					// scroll is under way.
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isScroll) {
								convertViewClick(position, entrycopy);
							}
						}
					});
				}
				// Every bind of a video row lets clickVideoHelper decide its state. After onResult
				// sets isUserClick, the row at mIndex restarts playback. Without isUserClick, a
				// rebind of the playing row saves its position and stops it, and other rows show
				// their cover.
				if (itemType == 3) {
					clickVideoHelper(false, position, videoHolder, convertView, entry);
				}
			}
			return convertView;
		}

		/**
		 * Consumes every touch event on the WebView and opens the detail page only on ACTION_UP,
		 * with a connectivity check first.
		 */
		private void gifClick(View view, final int position, final NewMasterTB entrycopy) {
			view.setOnTouchListener(new OnTouchListener() {
				boolean isCancel = false;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (!isCancel) {
							if (!Helper.checkConnection(getActivity())) {
								Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
							} else {
								convertViewClick(position, entrycopy);
							}
							return true;
						} else {
							return true;
						}
					}
					return true;
				}
			});
		}

		/**
		 * requestdetail is set so that the coming onPause keeps the player. When another row is
		 * playing it is stopped and mIndex is cleared; when this row is playing it is only paused.
		 * Video entries open the video detail with a slide-in animation, other entries the article
		 * detail, both for result Request_detail.
		 */
		private void convertViewClick(int position, final NewMasterTB entrycopy) {
			if (!isScroll) {
				if (!Helper.checkConnection(getActivity())) {
					Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
				} else {
					requestdetail = true;
					if (mIndex != position) {
						mIndex = -1;
						if (null != Constant.PublicVideoHelper) {
							Constant.PublicVideoHelper.stopPlayback();
						}
					} else {
						if (null != Constant.PublicVideoHelper) {
							Constant.PublicVideoHelper.pause();
						}
					}
					openDetailIndex = position;
					// When no state is stored for this aid, a new state carrying only the aid is
					// made, so getCollectioned can still fill the collected parameter.
					NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
					if (entry_state == null) {
						entry_state = new NewStatesTB();
						entry_state.setAid(entrycopy.getAid());
					}
					if ("2".equals(entrycopy.getFlag()) || !TextUtils.isEmpty(entrycopy.getVideourls()) && entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0) {
						// 视频文章详情
						Intent intent = new Intent(getActivity(), WebViewVideoActivity3.class);
						Gson gson = new Gson();
						intent.putExtra("title", entrycopy.getTitle());
						intent.putExtra("videourl", entrycopy.getVideourls());
						intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=contentVideo&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
						intent.putExtra("NewObj", gson.toJson(entrycopy));
						intent.putExtra("aid", entrycopy.getAid());
						intent.putExtra("prefer", typeid);
						if (entry_state != null) {
							intent.putExtra("entry_state", gson.toJson(entry_state));
						}
						getParentFragment().startActivityForResult(intent, Request_detail);
						getParentFragment().getActivity().overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
					} else {
						// 图片文章详情
						Intent intent = new Intent(getActivity(), WebViewContentActivityQuery.class);
						Gson gson = new Gson();
						intent.putExtra("title", "文章详情页");
						intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=content&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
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

		/**
		 * Maps a position through the pinned block the same way getView does and applies the same
		 * type rule.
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
			if (!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("3")) {
				return 4;
			}
			if (!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2") || !TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0) {
				return 3;
			}
			return entry.getShowTypeReplace();
		}

		/**
		 * Five layouts, one for each item type 0 to 4.
		 */
		@Override
		public int getViewTypeCount() {
			return 5;
		}

	}

	/**
	 * Views of the type 4 layout (item_album_video_dingzhi), which getView fills and
	 * addVrReadNumber updates.
	 */
	public class PlaceHolder {
		private ImageView headImg, iv_url, ivStopState;
		private TextView tv_from, tv_discuss, pictitleTxt, tv_videoCount, tv_setup_top;
		private LinearLayout pictitleBar, detailLay, lv_readLocal;
		private View vedioMini, splitDiv;
		private RelativeLayout videoPicLayout;
	}

	/**
	 * Shared by every last-read marker: a tap puts the list into refreshing.
	 */
	private OnClickListener localReadClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			mPtrLv.setRefreshing();
		}
	};

	/**
	 * Each row is one account from userArc_list with up to two of its articles. The article taps
	 * record openUserDetailIndex and openUserArticlelIndex, so onResult can write the returned
	 * read count into the right article.
	 */
	private class UserAndArcAdapter extends BaseAdapter {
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
				holder.ll_article1 = convertView.findViewById(R.id.ll_article1);
				holder.ll_article2 = convertView.findViewById(R.id.ll_article2);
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
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Binds only when the list has rows. Rows are recycled, so each field below is set
			// again or cleared for the current item.
			if (userArc_list != null && userArc_list.size() > 0) {
				exclusiveInfo = userArc_list.get(position);
				if (!TextUtils.isEmpty(exclusiveInfo.getAvatar())) {
					ImageLoader.getInstance().displayImage(exclusiveInfo.getAvatar(), holder.iv_gzh, Constant.IMAGE_OPTIONS_FOR_USER_OTHER, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								ImageView iv = (ImageView) view;
								iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
							}
						}
					});
				} else {
					// Any pending avatar load on this recycled view is cancelled before the
					// placeholder is set, so a late load for an earlier row cannot overwrite it.
					ImageLoader.getInstance().cancelDisplayTask(holder.iv_gzh);
					holder.iv_gzh.setImageResource(R.drawable.anonymous_avatar);
				}
				if (!TextUtils.isEmpty(exclusiveInfo.getNickname())) {
					holder.tv_name.setText(exclusiveInfo.getNickname());
				} else {
					holder.tv_name.setText("");
				}
				// Follow state 0 shows the follow button style; any other value shows the followed
				// style.
				if (exclusiveInfo.getFollowState() == 0) {// 关注
					holder.tv_guanzhu.setText("关注");
					holder.tv_guanzhu.setBackgroundResource(R.drawable.shape_yiguanzhu_bg);
					holder.tv_guanzhu.setTextColor(getActivity().getResources().getColor(R.color.main_color));
				} else {// 已关注
					holder.tv_guanzhu.setText("已关注");
					holder.tv_guanzhu.setBackgroundResource(R.drawable.shape_guanzhu_bg);
					holder.tv_guanzhu.setTextColor(getActivity().getResources().getColor(R.color.gray));
				}
				final String weixin = exclusiveInfo.getWeixin();
				final String newSource = exclusiveInfo.getNew_source();
				// The account block and both source labels all open the same account page.
				holder.ll_gzh.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toGzhContent(weixin, newSource);
					}
				});
				holder.tv_from1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toGzhContent(weixin, newSource);
					}
				});
				holder.tv_from2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toGzhContent(weixin, newSource);
					}
				});
				// Both article slots are hidden first and then shown again only for articles that
				// exist. A recycled row therefore never keeps an article from another account.
				holder.ll_article1.setVisibility(View.GONE);
				holder.ll_article2.setVisibility(View.GONE);
				if (exclusiveInfo != null && exclusiveInfo.getArticle_list() != null && exclusiveInfo.getArticle_list().size() > 0) {
					if (exclusiveInfo.getArticle_list().get(0) != null) {
						holder.ll_article1.setVisibility(View.VISIBLE);
						holder.iv_icon1.setLayoutParams(smallPicParam);
						if (!TextUtils.isEmpty(exclusiveInfo.getArticle_list().get(0).getImgurl())) {
							String smallpicUrl = ImageHelper.getSmallpicUrl(screenWidth, exclusiveInfo.getArticle_list().get(0).getImgurl());
							ImageLoader.getInstance().displayImage(smallpicUrl, holder.iv_icon1, Constant.VIDEO_9_16_OPTION, null);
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
						// Same cap as the feed rows: counts above 99999 show the capped label, and
						// text that is not a number is shown as it is.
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
							holder.tv_pressCount1.setText("阅读0");
						}
						final NewMasterTB entrycopy1 = exclusiveInfo.getArticle_list().get(0);
						// Records the account row and slot 0 before opening the article, so
						// onResult can find the article for Request_detail_userArc.
						holder.ll_article1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								openUserDetailIndex = position;
								openUserArticlelIndex = 0;
								NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy1.getAid());
								if (entry_state == null) {
									entry_state = new NewStatesTB();
									entry_state.setAid(entrycopy1.getAid());
								}
								Intent intent = new Intent(getActivity(), WebViewContentActivityQuery.class);
								Gson gson = new Gson();
								intent.putExtra("title", "文章详情页");
								intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=content&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy1.getAid() + "&collected=" + entry_state.getCollectioned());
								intent.putExtra("NewObj", gson.toJson(entrycopy1));
								intent.putExtra("aid", entrycopy1.getAid());
								intent.putExtra("prefer", typeid);
								if (entry_state != null) {
									intent.putExtra("entry_state", gson.toJson(entry_state));
								}
								getParentFragment().startActivityForResult(intent, Request_detail_userArc);
							}
						});
					}
					if (exclusiveInfo.getArticle_list().size() > 1 && exclusiveInfo.getArticle_list().get(1) != null) {
						holder.ll_article2.setVisibility(View.VISIBLE);
						holder.iv_icon2.setLayoutParams(smallPicParam);
						if (!TextUtils.isEmpty(exclusiveInfo.getArticle_list().get(1).getImgurl())) {
							String smallpicUrl = ImageHelper.getSmallpicUrl(screenWidth, exclusiveInfo.getArticle_list().get(1).getImgurl());
							ImageLoader.getInstance().displayImage(smallpicUrl, holder.iv_icon2, Constant.VIDEO_9_16_OPTION, null);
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
							holder.tv_pressCount2.setText("阅读0");
						}
						final NewMasterTB entrycopy2 = exclusiveInfo.getArticle_list().get(1);
						// Same as the first slot, but it records slot 1.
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
								Intent intent = new Intent(getActivity(), WebViewContentActivityQuery.class);
								Gson gson = new Gson();
								intent.putExtra("title", "文章详情页");
								intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=content&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy2.getAid() + "&collected=" + entry_state.getCollectioned());
								intent.putExtra("NewObj", gson.toJson(entrycopy2));
								intent.putExtra("aid", entrycopy2.getAid());
								intent.putExtra("prefer", typeid);
								if (entry_state != null) {
									intent.putExtra("entry_state", gson.toJson(entry_state));
								}
								getParentFragment().startActivityForResult(intent, Request_detail_userArc);
							}
						});
					}
				}
				final ViewHolder holder1 = holder;
				// The follow target is stored before the login check. When the user is not logged
				// in, login() runs, and onResult then calls gzContent with these fields.
				holder.tv_guanzhu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						guanzhuPosition = position;
						guanzhu_weixin = weixin;
						guanzhu_newSource = newSource;
						if (!LoginInfo.getInstance().isLogin()) {
							login();
						} else {
							guanzhu(weixin, newSource, position, holder1.tv_guanzhu);
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Opens the account page through the parent fragment, with the userCenter template URL
		 * built from weixin and newSource.
		 */
		protected void toGzhContent(String weixin, String newSource) {
			Intent intent = new Intent(getActivity(), H5ContentActivity.class);
			Gson gson = new Gson();
			intent.putExtra("title", "公众号详情");
			intent.putExtra("newSource", newSource);
			intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource);
			getParentFragment().startActivity(intent);
		}
	}

	private class ViewHolder {
		View ll_gzh, ll_article1, ll_article2;
		ImageView iv_gzh, iv_icon1, iv_icon2;
		TextView tv_name, tv_guanzhu, tv_title1, tv_title2, tv_from1, tv_from2, tv_pressCount1, tv_pressCount2, tv_desc;
	}

	/**
	 * Posts the follow request. The server response names the action taken: "addfollow" sets
	 * follow state 1 and any other action sets 0, and the button is restyled when a view was
	 * passed. Failures are ignored.
	 */
	private void guanzhu(String weixin, String newSource, final int position, final TextView view) {
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("weixin", weixin));
		param.add(new ParamList.Parameter("newSource", newSource));
		param.add(new ParamList.Parameter("token", token));
		RequestManager.getInstance().postRequest(mActivity, "http://api.newsapp.example/api/weixin/follow", param, "guanzhu", new OnResponseListener() {
			@Override
			public void onFailure(int errorCode, String message) {
			}

			@Override
			public void onSuccess(Object object, int status, String message, String tag) {
				if (object != null && !TextUtils.isEmpty(object.toString())) {
					GuanzhuEntry guanzhuEntry = new Gson().fromJson(object.toString(), GuanzhuEntry.class);
					if (guanzhuEntry != null) {
						guanzhuInfo = guanzhuEntry.getAction();
						if (guanzhuInfo != null) {
							String action = guanzhuInfo.getAction();
							if (userArc_list != null) {
								if (action.equals("addfollow")) {// 添加关注成功
									// The position is checked against the current list size,
									// because the list may have been reset while the request was
									// running.
									if (position < userArc_list.size())
										userArc_list.get(position).setFollowState(1);
									// view is null when the follow comes from the login callback
									if (view != null) {
										view.setText("已关注");
										view.setBackgroundResource(R.drawable.shape_guanzhu_bg);
										view.setTextColor(getActivity().getResources().getColor(R.color.gray));
									}
									Toast.makeText(mActivity, guanzhuInfo.getMessage(), Toast.LENGTH_SHORT).show();
								} else {// 取消关注成功
									if (position < userArc_list.size())
										userArc_list.get(position).setFollowState(0);
									if (view != null) {
										view.setText("关注");
										view.setBackgroundResource(R.drawable.shape_yiguanzhu_bg);
										view.setTextColor(getActivity().getResources().getColor(R.color.main_color));
									}
									Toast.makeText(mActivity, guanzhuInfo.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * With isclick, the previous player row goes back to its cover and this row becomes the last
	 * holder; position -2 (from PlayFinish) stops after that revert. The player starts only when
	 * isUserClick is set, this row owns mIndex and the network is up; that consumes isUserClick.
	 * Without these, the playing row saves its position and stops, and the row shows its cover.
	 */
	private void clickVideoHelper(boolean isclick, final int position, PlaceVideoHolder videoHolder, View convertView, final NewMasterTB entry) {
		if (isclick) {
			if (null != lastConvertView && null != lastHolder) {
				lastHolder.videoPicLayout.setVisibility(View.VISIBLE);
				lastHolder.vedioMini.setVisibility(View.GONE);
				lastConvertView.findViewById(R.id.videoSFV).setVisibility(View.GONE);
			}
			lastConvertView = convertView;
			lastHolder = videoHolder;
			if (position == -2) {
				return;// 播放结束
			}
		}
		if (isUserClick && mIndex != -1 && mIndex == position && Helper.checkConnection(getActivity())) {
			isUserClick = false;
			pholder = videoHolder;
			videoHolder.videoPicLayout.setVisibility(View.GONE);
			((TextView) videoHolder.vedioMini.findViewById(R.id.tv_end_time)).setText("00:00");
			videoHolder.vedioMini.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.videoSFV).setVisibility(View.VISIBLE);
			// On first use, a shared VideoComHelper is created on this row's player layout. Later
			// uses attach the existing player to this row, take back the paused state that
			// onResult recorded in isPause, and mark a source change when no URL is cached for
			// this aid.
			if (Constant.PublicVideoHelper == null) {
				Constant.PublicVideoHelper = new VideoComHelper(videoHolder.vedioMini, false);
				Constant.PublicVideoHelper.setVideoPadding(Constant.LIST_VIDEO_PADDING);
				Constant.PublicVideoHelper.setPlayState(1);
				Constant.PublicVideoHelper.setmTitle(entry.getTitle());
			} else {
				Constant.PublicVideoHelper.setVideoPadding(Constant.LIST_VIDEO_PADDING);
				if (isPause) {
					Constant.PublicVideoHelper.setPlayState(2);
				} else {
					Constant.PublicVideoHelper.setPlayState(1);
				}
				isPause = false;
				Constant.PublicVideoHelper.setShowBack(false);
				Constant.PublicVideoHelper.setFullScreen(false);
				if (Constant.cacheUrl.get(entry.getAid()) == null || TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())) {
					Constant.PublicVideoHelper.setChangingSource();
				}
				Constant.PublicVideoHelper.setmTitle(entry.getTitle());
				Constant.PublicVideoHelper.setRootView(videoHolder.vedioMini);
			}
			Constant.PublicVideoHelper.setVideoDefauleScale();
			Constant.PublicVideoHelper.setDelegate(this);
			// Plays at once from the cached URL. Otherwise getVideoUrl fetches the URL first and
			// calls PlayVideo on success.
			if (Constant.cacheUrl.get(entry.getAid()) == null || TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls())) {
				getVideoUrl(entry);
			} else {
				PlayVideo(entry);
			}
		} else {
			// This row was playing but is being bound again without a user click. Its resume point
			// is saved in saveindex and playpos, the player is stopped, and the row goes back to
			// its cover.
			if (mIndex != -1 && mIndex == position) {
				if (null != pholder) {
					pholder.videoSFV.setTag("hide");
					pholder = null;
				}
				Constant.cacheUrl.clear();
				Constant.Duration = 0;
				if (null != Constant.PublicVideoHelper) {
					saveindex = mIndex;
					playpos = Constant.PublicVideoHelper.getCurrentPosition();
					Constant.PublicVideoHelper.stopPlayback();
					Constant.PublicVideoHelper.clearUri();
				}
				mIndex = -1;
			}
			videoHolder.videoPicLayout.setVisibility(View.VISIBLE);
			videoHolder.vedioMini.setVisibility(View.GONE);
			convertView.findViewById(R.id.videoSFV).setVisibility(View.GONE);
		}
	}

	/**
	 * Request code 101 is matched in onResult, which finishes the pending follow once the login
	 * succeeds.
	 */
	private void login() {
		Intent intent_login = new Intent(getActivity(), RegisterActivity.class);
		intent_login.putExtra("loginFlag", 13);
		getParentFragment().startActivityForResult(intent_login, 101);
	}

	/**
	 * Handles request codes 101 (login), Request_detail_userArc and Request_detail (read counts
	 * from detail pages) and 10000 (return from full screen). Every call also records whether the
	 * player is paused and sets isUserClick, so the next bind of the mIndex row restarts the
	 * inline player.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			if (LoginInfo.getInstance().isLogin()) {
				token = LoginInfo.getInstance().getToken();
			} else {
				token = "";
			}
			gzContent(guanzhu_weixin, guanzhu_newSource, token);
		}
		// When a detail page returns changeReadNum for an account article, a positive readnum
		// replaces the stored count. Otherwise the stored count goes up by one, and stays
		// unchanged if it is not a number. The article is saved to the database either way.
		if (openUserDetailIndex != -1 && userArc_list != null && userArc_list.size() > 0) {
			ExclusiveInfo exclusiveInfo = userArc_list.get(openUserDetailIndex);
			if (null != exclusiveInfo.getArticle_list() && requestCode == Request_detail_userArc && resultCode == changeReadNum && data.hasExtra("readnum")) {
				int readnum = data.getIntExtra("readnum", 0);
				if (readnum > 0) {
					exclusiveInfo.getArticle_list().get(openUserArticlelIndex).setReadNum("" + readnum);
				} else {
					try {
						exclusiveInfo.getArticle_list().get(openUserArticlelIndex).setReadNum("" + (Integer.parseInt(exclusiveInfo.getArticle_list().get(openUserArticlelIndex).getReadNum()) + 1));
					} catch (Exception e) {
					}
				}
				NewMasterDB.getInstance().insertOrReplace(exclusiveInfo.getArticle_list().get(openUserArticlelIndex));// 更新阅读数
				if (uaAdapter != null) {
					uaAdapter.notifyDataSetChanged();
				}
			}
		}
		if (null != Constant.PublicVideoHelper) {
			isPause = Constant.PublicVideoHelper.getPlayState() == 2;
		}
		isUserClick = true;
		// Back from full screen: a finished video (state 3) or a changed one (state 4) clears the
		// row and marks a source change. Otherwise the player is attached again to pholder's view
		// in list mode and started again.
		if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
			if (Constant.PublicVideoHelper.getPlayState() == 3 || Constant.PublicVideoHelper.getPlayState() == 4) {// 播放完成或更换视频
				Constant.PublicVideoHelper.removeMsg();
				Constant.PublicVideoHelper.setChangingSource();
				if (mAdapter != null) {
					mIndex = -1;
					mAdapter.notifyDataSetChanged();
				}
			} else {
				Constant.PublicVideoHelper.setPlayState(Constant.PublicVideoHelper.getPlayState());
				Constant.PublicVideoHelper.setVideoPadding(Constant.LIST_VIDEO_PADDING);
				Constant.PublicVideoHelper.setFullScreen(false);
				Constant.PublicVideoHelper.setShowBack(false);
				Constant.PublicVideoHelper.setRootView(pholder.vedioMini);
				Constant.PublicVideoHelper.start();
				Constant.PublicVideoHelper.setDelegate(this);
			}
		} else {
			// For other request codes it clears requestdetail. When a detail row was opened and
			// the result is changeReadNum, its read count is updated and saved, and then the row
			// is refreshed or inline playback is resumed.
			requestdetail = false;
			if (openDetailIndex != -1) {// 详情页刷新
				NewMasterTB master;
				// openDetailIndex is an adapter position, so it is mapped through the pinned block
				// the same way getView maps it.
				if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0) {
					if (openDetailIndex < newsTops.getTopList().size()) {
						master = newsTops.getTopList().get(openDetailIndex);
					} else {
						master = newsList.get(openDetailIndex - newsTops.getTopList().size());
					}
				} else {
					master = newsList.get(openDetailIndex);
				}
				if (null != master) {
					boolean isVideo = false;
					if (!TextUtils.isEmpty(master.getFlag()) && master.getFlag().equals("2") || !TextUtils.isEmpty(master.getVideourls()) && master.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0) {
						isVideo = true;
					}
					if (requestCode == Request_detail && resultCode == changeReadNum) {
						if (data.hasExtra("readnum")) {
							int readnum = data.getIntExtra("readnum", 0);
							if (readnum > 0) {
								master.setReadNum("" + readnum);
							} else {
								try {
									master.setReadNum("" + (Integer.parseInt(master.getReadNum()) + 1));
								} catch (Exception e) {
								}
							}
							NewMasterDB.getInstance().insertOrReplace(master);// 更新阅读数
						}
						// Non-video rows just rebind. For video rows that own the player, playback
						// resumes unless the detail page changed the video or the player had
						// finished; in those cases the row goes back to its cover.
						if (!isVideo) {
							mIndex = -1;
							mAdapter.notifyDataSetChanged();
						} else if (mIndex != -1) {
							if (pholder != null) {
								if (data.hasExtra("isChangeVideo") && data.getBooleanExtra("isChangeVideo", false)) {// 更换详情视频
									Constant.PublicVideoHelper.removeMsg();
									if (mAdapter != null) {
										mIndex = -1;
										mAdapter.notifyDataSetChanged();
									}
								} else {
									if (Constant.PublicVideoHelper.getPlayState() == 3 || Constant.PublicVideoHelper.getPlayState() == 4) {
										Constant.PublicVideoHelper.removeMsg();
										if (mAdapter != null) {
											mIndex = -1;
											mAdapter.notifyDataSetChanged();
										}
									} else {
										// The play-count label on the inline player is refreshed
										// with the same 99999 cap before playback resumes.
										if (!TextUtils.isEmpty(master.getReadNum())) {
											if (TextUtils.isDigitsOnly(master.getReadNum()) && Integer.parseInt(master.getReadNum()) > 99999) {
												pholder.tv_pressCount.setText("播放10W+");
											} else {
												pholder.tv_pressCount.setText("播放" + master.getReadNum());
											}
										} else {
											pholder.tv_pressCount.setText("播放0");
										}
										if (null != Constant.PublicVideoHelper) {
											Constant.PublicVideoHelper.setVideoPadding(Constant.LIST_VIDEO_PADDING);
											Constant.PublicVideoHelper.setPlayState(Constant.PublicVideoHelper.getPlayState());
											Constant.PublicVideoHelper.setFullScreen(false);
											Constant.PublicVideoHelper.setShowBack(false);
											Constant.PublicVideoHelper.setRootView(pholder.vedioMini);
											Constant.PublicVideoHelper.start();
											Constant.PublicVideoHelper.setDelegate(this);
										}
									}
								}
							} else {
								Constant.PublicVideoHelper.removeMsg();
								if (mAdapter != null) {
									mIndex = -1;
									mAdapter.notifyDataSetChanged();
								}
							}
						} else {
							Constant.PublicVideoHelper.removeMsg();
							if (mAdapter != null) {
								mIndex = -1;
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Runs after a successful login. It asks for the account's follow state, and only when
	 * isFollow is "0" does it call guanzhu for the stored target, without a view because the row
	 * view is not known here.
	 */
	private void gzContent(String weixin, String newSource, String token) {
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("weixin", weixin));
		param.add(new ParamList.Parameter("newSource", newSource));
		param.add(new ParamList.Parameter("token", token));
		RequestManager.getInstance().getRequest(mActivity, "http://api.newsapp.example/api/weixin/get_info", param, "guanzhu_content", new OnResponseListener() {
			@Override
			public void onFailure(int errorCode, String message) {
			}

			@Override
			public void onSuccess(Object object, int status, String message, String tag) {
				if (object != null && !TextUtils.isEmpty(object.toString())) {
					String isFollow;
					try {
						isFollow = new JSONObject(object.toString()).getJSONObject("weixin_info").getString("isFollow");
						if (!TextUtils.isEmpty(isFollow) && isFollow.equals("0")) {
							guanzhu(guanzhu_weixin, guanzhu_newSource, guanzhuPosition, null);// 直接关注
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * requestFull makes the next onPause leave the player alone. The full-screen activity returns
	 * under request code 10000, which onResult handles.
	 */
	@Override
	public void FullScreen() {
		requestFull = true;
		if (null != Constant.PublicVideoHelper) {
			Constant.PublicVideoHelper.pause();
		}
		Intent intent = new Intent(getActivity(), VideoComFullActivity.class);
		getParentFragment().startActivityForResult(intent, 10000);
	}

	@Override
	public void Back() {
	}

	/**
	 * Play state 2 means paused and 1 means playing. clickVideoHelper and onResult read these
	 * values back.
	 */
	@Override
	public void Pause(boolean isPause) {
		Constant.PublicVideoHelper.setPlayState(isPause ? 2 : 1);
	}

	/**
	 * Marks the player as finished (state 3) and clears the playing row. The call with -2 then
	 * turns the last player row back to its cover without starting anything.
	 */
	@Override
	public void PlayFinish() {// 播放结束
		Constant.PublicVideoHelper.setPlayState(3);
		if (mAdapter != null) {
			mIndex = -1;
		}
		clickVideoHelper(true, -2, null, null, null);
	}

	/**
	 * When the server confirms with code 1, the row label shows the stored count plus one, capped
	 * at 99999: a stored "99999" becomes 100000 and shows the capped label. addLocalNum then saves
	 * that increment.
	 */
	private void addVrReadNumber(String aid, final NewMasterTB master, final PlaceHolder Copyholder) {
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", aid));
		RequestManager.getInstance().postRequest(mActivity, "http://api.newsapp.example/api/vote/read_article_by_aid", param, "videonum", new OnResponseListener() {
			@Override
			public void onFailure(int errorCode, String message) {
			}

			@Override
			public void onSuccess(Object object, int status, String message, String tag) {
				if (object != null && !TextUtils.isEmpty(object.toString())) {
					BaseEntry entry = new Gson().fromJson(object.toString(), BaseEntry.class);
					if (entry != null && entry.getResult() != null && entry.getResult().getCode() == 1) {
						if (!TextUtils.isEmpty(master.getReadNum()) && TextUtils.isDigitsOnly(master.getReadNum())) {
							int readnum = Integer.parseInt(master.getReadNum());
							if (++readnum > 99999) {
								Copyholder.tv_videoCount.setText("播放10W+");
							} else {
								Copyholder.tv_videoCount.setText("播放" + readnum);
							}
						} else {
							Copyholder.tv_videoCount.setText("播放" + master.getReadNum());
						}
						addLocalNum(master);
					}
				}
			}
		});
	}

	/**
	 * The holder is captured when the request is sent. The label is updated only if that holder
	 * still owns the player when the reply arrives, but the local count is increased either way.
	 */
	private void addVideoReadNumber(String aid, final NewMasterTB master) {
		final PlaceVideoHolder holder = pholder;
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", aid));
		RequestManager.getInstance().postRequest(mActivity, "http://api.newsapp.example/api/vote/read_article_by_aid", param, "videonum", new OnResponseListener() {
			@Override
			public void onFailure(int errorCode, String message) {
			}

			@Override
			public void onSuccess(Object object, int status, String message, String tag) {
				if (object != null && !TextUtils.isEmpty(object.toString())) {
					BaseEntry entry = new Gson().fromJson(object.toString(), BaseEntry.class);
					if (entry != null && entry.getResult() != null && entry.getResult().getCode() == 1) {
						if (holder != null && holder == pholder) {
							if (!TextUtils.isEmpty(master.getReadNum()) && TextUtils.isDigitsOnly(master.getReadNum())) {
								int readnum = Integer.parseInt(master.getReadNum());
								if (++readnum > 99999) {
									holder.tv_pressCount.setText("播放10W+");
								} else {
									holder.tv_pressCount.setText("播放" + readnum);
								}
							} else {
								holder.tv_pressCount.setText("播放" + master.getReadNum());
							}
						}
						addLocalNum(master);
					}
				}
			}
		});
	}

	/**
	 * Adds one to the stored count and saves the entry. A count that is not a number stays
	 * unchanged, but the entry is still saved.
	 */
	private void addLocalNum(NewMasterTB master) {
		try {
			master.setReadNum("" + (Integer.parseInt(master.getReadNum()) + 1));
		} catch (Exception e) {
		}
		NewMasterDB.getInstance().insertOrReplace(master);// 更新阅读数
	}

	/**
	 * Signs the request with the current time in milliseconds and an MD5 of the aid and that time.
	 * On success the URL cache is cleared so that it holds only this aid, and playback starts.
	 */
	private void getVideoUrl(final NewMasterTB shareEntry) {
		ParamList param = new ParamList();
		Date de = new Date();
		Long time = de.getTime();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", shareEntry.getAid()));
		param.add(new ParamList.Parameter("t", time + ""));
		param.add(new ParamList.Parameter("sign", VideoUrlCacheEntry.UrlMD5(shareEntry.getAid(), time + "")));// MD5
		RequestManager.getInstance().getRequest(mActivity, "http://api.newsapp.example/api/article/get_video_url", param, "appcontext", new OnResponseListener() {
			@Override
			public void onFailure(int errorCode, String message) {
				Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object object, int status, String message, String tag) {
				if (object != null && !TextUtils.isEmpty(object.toString())) {
					Gson gson = new Gson();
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
		});
	}

	/**
	 * Starts from the cached URL. When the row being played is the one saved at the last pause and
	 * a position was saved, playback seeks there once, and the saved values are then cleared.
	 */
	private void PlayVideo(NewMasterTB shareEntry) {
		Constant.PublicVideoHelper.setVideoURI(Constant.cacheUrl.get(shareEntry.getAid()).getVideourls());
		Constant.PublicVideoHelper.start();
		if (saveindex == mIndex && playpos > 0) {
			Constant.PublicVideoHelper.seekTo(playpos);
			saveindex = -1;
			playpos = 0;
		}
	}

	/**
	 * Copies the new page into tempList and starts the ad step. When the response had no content
	 * list, it only ends the refresh and shows the "no more" notice.
	 */
	private void adRequestHelper2() {
		if (entry.getContentList() != null) {
			tempList.clear();
			tempList.addAll(entry.getContentList());
			initAdProp();
		} else {
			mPtrLv.onRefreshComplete();
			initNotify(0, "没有更多内容了");
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * With ads, one ad row is built from the title of the first ad, a show type from strs[0] and
	 * the full ad list. It is inserted into a non-empty tempList at min(topAdposition + 3, size);
	 * for a 2-row page without pinned rows, min(3, 2) = 2 puts it last.
	 */
	private void AdProcessHandler() {
		mPtrLv.onRefreshComplete();
		if (mmuAdInfos != null && mmuAdInfos.size() > 0) {
			NewMasterTB aliAdview = new NewMasterTB();
			aliAdview.setAd(true);
			aliAdview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(strs[0]));
			aliAdview.setTitle(mmuAdInfos.get(0).getContentValue("title"));
			aliAdview.setAdviewInfos((ArrayList<MMUAdInfo>) mmuAdInfos);
			if (tempList.size() > 0)
				tempList.add(Math.min(topAdposition + 3, tempList.size()), aliAdview);
			newsList.addAll(0, tempList);
		} else {
			newsList.addAll(0, tempList);
		}
		adRefresh();
	}

	/**
	 * Finishes a merge done by the ad path. It shows the count or "no more" notice, reads both
	 * cursors again from newsList, refreshes or creates MyAdapter and carries out a pending scroll
	 * to top.
	 */
	private void adRefresh() {
		if (direction == 1) {
			if (entry.getCount() > 0) {
				initNotify(0, "已为您更新了" + entry.getCount() + "条内容");
			} else {
				initNotify(0, "没有更多内容了");
			}
			if (newsList.size() > 0) {
				noNetworkly.setVisibility(View.GONE);
			}
		}
		if (entry.getContentList() != null) {
			if (entry.getCount() <= 0) {// 没有更多内容提示
				if (direction == 1) {
					initNotify(0, "没有更多内容了");
				} else {
					Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
				}
			}
		}
		if (newsList.size() > 0) {
			uplastid = newsList.get(0).getLastId();
			downLastid = newsList.get(newsList.size() - 1).getLastId();
		}
		if (mAdapter == null) {
			mAdapter = new MyAdapter();
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		mPtrLv.onRefreshComplete();
		if (scrolltop) {
			scrolltop = false;
			mListView.setSelection(0);
		}
	}
}
