/*
 * Shows a pull-to-refresh feed of recommended articles for one category (typeid), mixing pinned
 * top entries, cached database rows, server pages and optional feed ads, and plays video entries
 * inline inside the list. onCreate reads arguments and preferences, and onCreateView may fill
 * newsList from the local database first. It then either attaches an ad request, whose callbacks
 * call initdata, or calls initdata directly; initdata starts a GetDataTask, whose onPostExecute
 * merges the server page into newsList, writes it to the database and notifies MyAdapter.
 * MyAdapter draws newsTops' list ahead of newsList, so every adapter position must be offset by
 * the top count before it indexes newsList. Inline playback state (mIndex, mVideoHelper,
 * mCurrentPlayPosition, mIsVideoPause, mIsVideoFinish) is shared by getView, closePlay, the
 * lifecycle callbacks and onResult, and closePlay runs before each refresh so the player is not
 * left on a recycled row.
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
import com.v1.haowai.db.dao.NewRecommendTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewRecommendDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.BaseEntry;
import com.v1.haowai.domain.CategoryEntry;
import com.v1.haowai.domain.RecommendEntry;
import com.v1.haowai.domain.RecommendTopEntry;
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

/**
 * The overrides refresh, onResult, SaveVideoState and finishVideo are entry points called from
 * outside this class; everything else is driven by the fragment lifecycle, list gestures and row
 * clicks.
 */
public class ContentRecommendFragmentVideoPlay2 extends V1BaseFragment implements IControlVideo
{
  private static final String CONTENT_DATA = "CONTENT_DATA";
  public final static int SET_NEWSLIST = 0;
  /**
   * Request code passed to startActivityForResult for both detail screens; onResult only updates
   * read counts when it sees this code together with changeReadNum as the result code.
   */
  public final static int Request_detail = 100;
  public final static int changeReadNum = 500;
  private static final String TAG = "NewsFragment";
  private View mRootView;
  private LayoutInflater mInflater;
  private MainActivity mActivity;
  private PullToRefreshListView mPtrLv;
  private ListView mListView;
  private ArrayList<NewRecommendTB> newsList = new ArrayList<NewRecommendTB>();
  private MyAdapter mAdapter;
  /**
   * When false, onCreateView hides the list and message 1001 shows it again one second later.
   */
  private boolean isLoad = true;
  /**
   * Local pages are read as pagesize + 1 rows so the extra row reveals whether more local data
   * remains.
   */
  int pagesize = 10;
  private TextView mTv_tip;
  private TextView mDetail_loading;
  private View noNetworkly;
  /**
   * Width of one of the three small images, computed once in onCreateView; its height is this
   * width times rate.
   */
  private float mSmallImgWidth = 0;
  private float mBigImgwidth = 0;
  private float rate = Constant.PIC_RATE;
  /**
   * Becomes true once the preference "typeid_<typeid>" is "1", which onPostExecute writes after
   * the first server page with content; it makes onCreateView show database rows before the
   * network answers.
   */
  private boolean isCache = false;
  /**
   * Guards initdata so the first server request is made once per fragment instance.
   */
  private boolean isFirst = true;
  /**
   * Pinned entries drawn before newsList; restored from and saved to the "typeid_topnews_<typeid>"
   * preference as JSON.
   */
  private RecommendTopEntry newsTops;
  /**
   * 1 asks the server for newer items (pull-down), 2 for older items (pull-up); each GetDataTask
   * copies it when constructed.
   */
  private int direction = 1;
  /**
   * Sent with every request and incremented only after a direction 1 response without a
   * ServicesException.
   */
  private int pageNumber = 1;
  /**
   * lastId of the first entry in newsList, used as the cursor for direction 1; 0 means no cursor.
   */
  private long uplastid = 0;
  /**
   * lastId of the last entry in newsList, used as the cursor for direction 2 and for the next
   * local page.
   */
  private long downLastid = 0;
  /**
   * While false, pull-up reads the next local page instead of calling the server.
   */
  private boolean readOverLocalData = true;// 本地数据是否读取完毕
  /**
   * Once true, pull-up stays disabled by switching the list to PULL_FROM_START; nothing in this
   * class sets it back to false.
   */
  private boolean readOverServiceData = false;// 服务器数据是否读取完毕
  /**
   * Stores an adapter position, so it counts top entries; onResult maps it back to an entry the
   * same way getView does.
   */
  private int openDetailIndex = -1;// 打开详情的记录下标
  /**
   * First visible position, updated by onScroll and compared with mIndex when scrolling stops.
   */
  private int listviewpostion = 0;
  private LinearLayout.LayoutParams smallPicParam;
  private LinearLayout.LayoutParams smallLeftPicParam;
  private LinearLayout.LayoutParams smallEqualPicParam;
  private LinearLayout.LayoutParams smallEqualLeftPicParam;
  private RelativeLayout.LayoutParams bigPicParam;
  int visibleCount = 0;
  /**
   * Adapter position of the row playing inline, or -1 when nothing plays.
   */
  private int mIndex = -1;
  private String typeid;
  private int mCurrentPlayPosition = 0;
  private boolean mIsVideoPause = false;
  private boolean mIsVideoFinish = false;
  /**
   * Player bound to the playing row's mini view; a new one is built each time that row is rebound
   * in the playing state.
   */
  private VideoViewHelper mVideoHelper = null;
  /**
   * True while touching or flinging the list; row and image clicks are ignored then.
   */
  private boolean isScroll = false;
  private int showLastReadLocal= -1;//用于控制“阅至上次”的显示，避免重复显示（超过初始显示位置）
  private String lastReadAid;//上次阅读至指定位置的id
  /**
   * Sent with each request; only filled when the connection is good, otherwise it stays an empty
   * string.
   */
  private String lastTime="";  //该栏目上次启动的时间
  /**
   * Only written into the visit log string in getServiceData and getServiceMoreData.
   */
  private String is_addpublish;
  /**
   * Built by initAdProp; onCreateView uses it only when non-null to decide whether the first load
   * waits for an ad.
   */
  public MMUFeedProperties properties;
  public MMUFeedListener adsMogoFeedListener = null;
  /**
   * Ad rows waiting to be inserted; onPostExecute inserts only the first and then clears the list.
   */
  private List<NewRecommendTB> adinfos = new ArrayList<NewRecommendTB>();
  /**
   * Count of ads inserted into newsList, compared with Constant.AD_DISPLAY_COUNT before each ad
   * request.
   */
  private int adShowCount=0;
  private CategoryEntry.AdJson adJson;
  /**
   * Set by message 300 so the next successful refresh jumps to the top of the list.
   */
  private boolean scrolltop=false;
  /**
   * Created with the no-argument constructor, so it runs on the looper of the thread that builds
   * the fragment. Message 100 ends the refresh animation, 200 starts it, 300 runs the "read up to
   * here" refresh and 1001 reveals a list that was hidden because isLoad was false.
   */
  private Handler mHandler= new Handler(){
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
        case 100:
          mPtrLv.onRefreshComplete();
          break;
        case 300:
          scrolltop=true;
          downRefresh();
          break;
        case 200:
          mPtrLv.setRefreshing();
          break;
        case 1001: {
          mPtrLv.setVisibility(View.VISIBLE);
          isLoad=false;
          break;
        }
        default:
          break;
      }
    }
  };
  /**
   * Read by onPause: true closes the player, false pauses it and keeps its position; onPause sets
   * it back to true after one use.
   */
  boolean closeVideo = true;

    /**
   * @Description 获得当前fragment的实例对象，并给fragment传递参数
   */
  public static ContentRecommendFragmentVideoPlay2 newInstance(String typeid, String adjson,String addpublish,boolean isLoad)
  {
    // Each argument is stored under its own key and read back in onCreate; the fragment is created
    // empty and configured only through this bundle.
    ContentRecommendFragmentVideoPlay2 fragment = new ContentRecommendFragmentVideoPlay2();
    Bundle bundle = new Bundle();
    bundle.putString("typeid", typeid);
    bundle.putString("adJson", adjson);
    bundle.putString("is_addpublish", addpublish);
    bundle.putBoolean("isLoad", isLoad);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }

  /**
   * @Description 初始化参数及保存过的状态
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Missing arguments fall back to empty strings and isLoad true.
    Bundle args = getArguments();
    typeid = args != null ? args.getString("typeid") : "";
    String adJsonStr = args != null ? args.getString("adJson") : "";
    is_addpublish = args != null ? args.getString("is_addpublish") : "";
    isLoad= args != null ? args.getBoolean("isLoad") : true;
    // Without a good connection lastTime stays an empty string until refresh runs while connected.
    if(Helper.checkConnectionIsGood(getActivity())){
      lastTime= AppContext.getInstance().getAppLastStartTimeByTypeid(typeid);
    }
    // Each saved key is applied only if present, so absent keys keep the field defaults above.
    if (savedInstanceState != null)
    {
      if (savedInstanceState.containsKey("isFirst"))
      {
        isFirst = savedInstanceState.getBoolean("isFirst",false);
      }
      if (savedInstanceState.containsKey("direction"))
      {
        direction = savedInstanceState.getInt("direction",1);
      }
      if (savedInstanceState.containsKey("pageNumber"))
      {
        pageNumber = savedInstanceState.getInt("pageNumber",1);
      }
      if (savedInstanceState.containsKey("uplastid"))
      {
        uplastid = savedInstanceState.getLong("uplastid",0);
      }
      if (savedInstanceState.containsKey("downLastid"))
      {
        downLastid = savedInstanceState.getLong("downLastid",0);
      }
      if (savedInstanceState.containsKey("adShowCount"))
      {
        adShowCount = savedInstanceState.getInt("adShowCount",0);
      }
    }
    // Any value other than "1" leaves isCache false and skips the cached first screen.
    String pcach = AppContext.getPreference("typeid_" + typeid);
    if (!TextUtils.isEmpty(pcach) && pcach.equals("1"))
    {
      isCache = true;
    }
    lastReadAid = AppContext.getPreference("typeid_lastReadAid_"+typeid);//从配置文件中读取上次阅读至位置的id
    AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
    // An empty ad string leaves adJson null, which turns off all ad code in initAdProp.
    if(!TextUtils.isEmpty(adJsonStr)) {
      adJson= new Gson().fromJson(adJsonStr, CategoryEntry.AdJson.class);
    }
    // The parent onCreate runs after the fields are set.
    super.onCreate(savedInstanceState);
  }

  /**
   * @Description 得到fragment所依附的Activity
   */
  @Override
  public void onAttach(Activity activity)
  {
    // The host must be a MainActivity; its mmuSDK is used to attach ad requests, so other hosts
    // would fail this cast.
    mActivity = (MainActivity) activity;
    super.onAttach(activity);
  }

  /**
   * @Description 创建view，并初始化view及相关参数设置
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {

    mInflater = inflater;
    // The root view and all setup below are built once per fragment instance; later calls, after
    // onDestroyView, reuse the same view and only detach it from its old parent.
    if (mRootView == null)
    {
      mRootView = inflater.inflate(R.layout.fragment_content, null);

      float dpi = WindowUtils.getDensity(getActivity());
      int screenWidth = WindowUtils.getScreenWidth(getActivity());
      // Three images with 44 dp of margins share the screen width; for example a 1080 px screen at
      // density 3 gives (1080 - 132) / 3 = 316 px per image.
      mSmallImgWidth = (int) ((screenWidth - dpi * 44) / 3);
      smallPicParam = new LinearLayout.LayoutParams((int) (mSmallImgWidth), (int) (mSmallImgWidth * rate));
      smallLeftPicParam = new LinearLayout.LayoutParams((int) (mSmallImgWidth), (int) (mSmallImgWidth * rate));
      // The second and third small images get a 7 dp left margin; the first uses the margin-free
      // params.
      smallLeftPicParam.setMargins((int) (dpi * 7.0), 0, 0, 0);
      smallEqualPicParam = new LinearLayout.LayoutParams((int) (mSmallImgWidth), (int) (mSmallImgWidth));
      smallEqualLeftPicParam = new LinearLayout.LayoutParams((int) (mSmallImgWidth), (int) (mSmallImgWidth));
      smallEqualLeftPicParam.setMargins((int) (dpi * 7.0), 0, 0, 0);
      // Big images span the screen minus 30 dp and keep a 2:1 ratio, e.g. 1080 - 90 = 990 px wide
      // and 495 px tall at density 3.
      mBigImgwidth = WindowUtils.getScreenWidth(getActivity()) - 30 * dpi;
      bigPicParam = new RelativeLayout.LayoutParams((int) (mBigImgwidth), (int) (mBigImgwidth * 0.5f));

      initView();
      initListener();
      if(!isLoad){
          mPtrLv.setVisibility(View.GONE);
          mHandler.sendMessageDelayed(mHandler.obtainMessage(1001), 1000);
      }
      // Restores pinned entries so they show before any network response.
      String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
      if (!TextUtils.isEmpty(topsJson))
      {
        newsTops = new Gson().fromJson(topsJson, RecommendTopEntry.class);
      }
        // removeAll empties newsList, and getLocalData2 reads the first local page synchronously
        // so cached rows are on screen before initdata asks the server.
        if (isCache && isFirst)
        {
            newsList.removeAll(newsList);
            readOverLocalData = false;
            getLocalData2();
        }
      // When an ad request is attached, initdata is deferred to the ad listener, which calls it on
      // success or failure while adShowCount is 0; otherwise the first server load starts here.
      if(Constant.OpenAd && properties!=null && adShowCount< Constant.AD_DISPLAY_COUNT){
        mActivity.mmuSDK.attach(properties);
      }else{
        initdata();
      }
    }
    mTv_tip.setVisibility(View.GONE);
    // The reused root view may still belong to the previous container, and adding a view that
    // already has a parent would throw.
    ViewGroup p = (ViewGroup) mRootView.getParent();
    if (p != null)
    {
      p.removeView(mRootView);
    }
    return mRootView;
  }

  /**
   * @Description 初始化视图
   */
  private void initView()
  {
    mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
    mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
    // BOTH enables pull-down refresh and pull-up loading of older items; onPostExecute narrows
    // this to PULL_FROM_START once the server has no more.
    mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
    mListView = mPtrLv.getRefreshableView();
    mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
    noNetworkly = mRootView.findViewById(R.id.noNetworkly);
    // The no-network panel appears only when offline and nothing has been loaded yet.
    if (!Helper.checkConnectionIsGood(getActivity()) && newsList != null && newsList.size() == 0)
    {
      noNetworkly.setVisibility(View.VISIBLE);
    }
    else
    {
      noNetworkly.setVisibility(View.GONE);
    }
    // false builds the ad properties and listener without sending a request; onCreateView decides
    // whether to attach them.
    initAdProp(false);
    mAdapter = new MyAdapter();
    mListView.setAdapter(mAdapter);

  }

  /**
   * The ad setting for this typeid is a caret-separated pair: strs[0] selects the row show type
   * and strs[1] is passed to the ad properties, so the string must contain at least one caret.
   */
  private void initAdProp(boolean isReqAd){
    if (Constant.OpenAd && adJson!=null)
    {
      String typeAndKey= PlaceHolderHelper.GetAd(adJson, typeid);
      if(!TextUtils.isEmpty(typeAndKey)) {
        Log.i("adkey", typeAndKey);
        final String[] strs=typeAndKey.split("\\^");
        properties = new MMUFeedProperties(mActivity, strs[1]);
        properties.setAcct(MmuProperties.ACCT.DATA);
        adsMogoFeedListener=new MMUFeedListener() {
          @Override
          public void onRequestFeedAdSuccess(String slotid, List<MMUAdInfo> mmuFeedAdInfos) {
            // 此处mmuFeedAdInfos装有广告对象列表
            MMLog.i("广告请求成功");
            Log.i("adkey", "推荐广告请求成功");
            // The ad list is wrapped in a NewRecommendTB flagged as an ad so the adapter can
            // render it like an article row; the list must not be empty because its first item
            // supplies the title.
            NewRecommendTB adview= new NewRecommendTB();
            adview.setAd(true);
            adview.setShowTypeReplace(PlaceHolderHelper.GetShowTypeReplace(strs[0]));
            adview.setTitle(mmuFeedAdInfos.get(0).getContentValue("title"));
            adview.setAdviewInfos((ArrayList)mmuFeedAdInfos);
            adinfos.add(adview);
            // Only while no ad has been shown yet: that is the case in which onCreateView skipped
            // initdata to wait for this callback.
            if(adShowCount == 0) {
              initdata();
            }
          }

          @Override
          public void onRequestFeedAdFail(String slotid, int errorCode) {
            // errorCode为错误码
            MMLog.i("广告请求失败");
            Log.i("adkey", "推荐广告请求失败");
            // Failure also starts the first load so a failed ad never leaves the list empty.
            if(adShowCount == 0) {
              initdata();
            }
          }

          @Override
          public void onClicked(String slotid) {
            MMLog.i("广告被点击");
          }
        };
        properties.setMMUFeedListener(adsMogoFeedListener);
        // true comes from onPostExecute, which requests the next ad after a pull-down.
        if(isReqAd&& properties!=null &&adShowCount< Constant.AD_DISPLAY_COUNT) {
          mActivity.mmuSDK.attach(properties);
        }
      }
    }
  }

  @Override
  public void refresh(Object tag)
  {
    // Without the loading view onCreateView has not run yet, so nothing is refreshed.
    if (mDetail_loading != null)
    {
      if (!Helper.checkConnectionIsGood(getActivity()))
      {
        mDetail_loading.setText("网络不给力");
      }else{
        lastTime= AppContext.getInstance().getAppLastStartTimeByTypeid(typeid);
      }
      mDetail_loading.setVisibility(View.GONE);
      // Only an empty list is reloaded: cursors reset to 0 and the first local page is read.
      if (newsList != null && newsList.size() == 0)
      {
        uplastid = 0;
        downLastid = 0;
        getLocalData2();
      }
    }
  }

  /**
   * Stops playback, clears the "read up to here" limit, stores the current first item as
   * lastReadAid so the marker can show on it after new items are prepended, and asks the server
   * for items newer than that item's lastId.
   */
  private void downRefresh()
  {
    closePlay();
    showLastReadLocal=-1;
    Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);
    if (newsList != null && newsList.size() > 0)
    {
      lastReadAid=newsList.get(0).getAid();
      uplastid = newsList.get(0).getLastId();//初次进入时,从服务器获取的数据id或下拉获取新数据时,第一条的数据id
    } else
      {
        uplastid = 0;
      }
    if(AppContext.getInstance()!=null){
      AppContext.savePreference("typeid_lastReadAid_"+typeid,lastReadAid);
    }
    direction = 1;
    getServiceData();
  }

  /**
   * Pull-down goes through downRefresh; pull-up loads older items from the database or the server.
   */
  private void initListener()
  {
    mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
    {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
      {
        downRefresh();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
      {
        // The cursor is the lastId of the current last item, so pull-up asks for items older than
        // what is shown.
        closePlay();
        direction = 2;
        if (newsList != null && newsList.size() > 0)
        {
          downLastid = newsList.get(newsList.size() - 1).getLastId();
        }
        Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " downLastid:" + downLastid + " readOverLocalData" + readOverLocalData);
        getServiceMoreData();// 去获取数据
      }
    });
    mListView.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState)
      {
        switch (scrollState)
        {
          case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // Image loading pauses while the list moves and resumes when it stops.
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
          default:
            break;
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {// 滚动停止
          Logger.i("scroll", "mIndex:" + mIndex);
          Logger.i("scroll", "visibleCount:" + visibleCount);
          // Playback closes when the playing row leaves the window from listviewpostion to
          // listviewpostion + visibleCount - 1, compared against mIndex + 1. For example with
          // first visible 5 and 4 visible rows, mIndex 3 gives 4 < 5 and closes. No check runs
          // while the first visible position is 0.
          if (listviewpostion != 0 && mIndex != -1)
          {
            if (mVideoHelper == null) return;
            if (listviewpostion > (mIndex + 1) || (mIndex + 1) > (listviewpostion + visibleCount - 1))
            {
              closePlay();
            }
          }
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
        listviewpostion = firstVisibleItem;// 记录第一条可见item的位置
        visibleCount = visibleItemCount;// 记录我们可以见到的item的数量
      }
    });
  }

  /**
   * @Description 读取service数据
   */
  private void initdata()
  {
    // With a cache, the first load behaves like downRefresh without closing video: the cached
    // first row becomes the cursor so the server returns only newer items.
    if (isCache && isFirst)
    {
      if (!Helper.checkConnectionIsGood(getActivity()))
      {
        ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
      }
      else
      {
        if (isFirst)
        {
          showLastReadLocal=-1;
          Logger.i("comment", "direction:" + direction + " pageNumber:" + pageNumber + " uplastid:" + uplastid);
          // newsList holds the cached rows read in onCreateView, if any.
          if (newsList != null && newsList.size() > 0)
          {
            lastReadAid=newsList.get(0).getAid();
            uplastid = newsList.get(0).getLastId();//初次进入时,从服务器获取的数据id或下拉获取新数据时,第一条的数据id
          } else
            {
              uplastid = 0;
            }
          if(AppContext.getInstance()!=null){
            AppContext.savePreference("typeid_lastReadAid_"+typeid,lastReadAid);
          }
          direction = 1;
          getServiceData();
          isFirst = false;
        }
      }
    }
    else
    {
      if (!Helper.checkConnectionIsGood(getActivity()))
      {
        ToastAlone.showToast(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG);
      }
      else
      {
        if (isFirst)
        {

          // Without a cache the current cursors and direction are used as they are, which on a
          // fresh instance means uplastid 0 and direction 1.
          getServiceData();
          isFirst = false;
        }
      }
    }
  }

  /**
   * Shows msg in the tip bar after one second. If the bar is hidden it fades in to 0.8 alpha over
   * one second and then fades out; if it is already visible only its text changes.
   */
  private void initNotify(int len, final String msg)
  {
    Handler handler = new Handler();
    handler.postDelayed(new Runnable()
    {

      @Override
      public void run()
      {
        mTv_tip.setText(msg);
        if (mTv_tip.getVisibility() != View.VISIBLE)
        {
          AlphaAnimation anim = new AlphaAnimation(0f, 0.8f);
          anim.setDuration(1000);
          mTv_tip.startAnimation(anim);
          mTv_tip.setVisibility(View.VISIBLE);
          anim.setAnimationListener(new Animation.AnimationListener()
          {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

              // The bar is set to GONE as the fade-out starts.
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

  private GetDataTask task;

  private void getServiceData()
  {
    VisitAsk.channelVisit(getActivity(), "1519", new StringBuilder().append(direction).append("|").append(uplastid).append("|").append(System.currentTimeMillis()).append("|").append(pageNumber).append("|").append(is_addpublish).toString());
    // Offline: the refresh animation ends after 100 ms and a tip is shown instead of a request.
    if (!Helper.checkConnectionIsGood(getActivity()))
    {
      Message msg = mHandler.obtainMessage();
      msg.what = 100;
      mHandler.sendMessageDelayed(msg, 100);
      // 网络有错误提示并退出
      initNotify(0, "网络不给力");
      return;
    }
    String url = "http://api.newsapp.example/api/article/get_commend_list";
    // 判断是否有请求缓存
    String keyId = MD5.getMessageDigest(url + "?direction=" + direction + "&pageNumber=" + pageNumber);
    // The key hashes the address with direction and pageNumber only. A repeat inside
    // AppContext.requestSmallerTime ms is dropped with a "no more content" tip; e.g. if that
    // window were 3000 ms, a repeat 1000 ms later is dropped. The timestamp is renewed only when a
    // request is sent.
    if (AppContext.urlRequest.containsKey(keyId))
    {
      Long stime = AppContext.urlRequest.get(keyId);
      // 如果小于指定时间间隔
      if (System.currentTimeMillis() - stime <= AppContext.requestSmallerTime)
      {
        Message msg = mHandler.obtainMessage();
        msg.what = 100;
        mHandler.sendMessageDelayed(msg, 100);
        initNotify(0, "没有更多内容了");
        return;
      }
      else
      {
        AppContext.urlRequest.put(keyId, System.currentTimeMillis());
      }
    }
    else
    {
      AppContext.urlRequest.put(keyId, System.currentTimeMillis());
    }
    // Cancelling the running task discards its result; its onCancelled still ends the refresh
    // animation.
    if (task != null && !task.isCancelled())
    {
      task.cancel(true);
      task = null;
    }
    task = new GetDataTask();
    task.execute();
  }

  private void getServiceMoreData()
  {
    VisitAsk.channelVisit(getActivity(), "1519", new StringBuilder().append(direction).append("|").append(downLastid).append("|").append(System.currentTimeMillis()).append("|").append(pageNumber).append("|").append(is_addpublish).toString());
    // Unlike getServiceData this path has no repeat check and does not cancel a running task.
    if (readOverLocalData)
    {

      // Offline here shows a toast and ends the refresh animation through message 100.
      if (!Helper.checkConnectionIsGood(getActivity()))
      {
        // 如果没有网络，则通知页面，刷新具柄动画停止
        mHandler.obtainMessage(100).sendToTarget();
        // 网络不给力
        Toast.makeText(mActivity, "网络不给力", Toast.LENGTH_SHORT).show();
        return;
      }
      task = new GetDataTask();
      task.execute();
    }
    else
    {
      getLocalData();
    }
  }

  private void saveDataToLocal(ArrayList<NewRecommendTB> list)
  {
    NewRecommendDB.getInstance().insertOrReplaceTx(list);
  }

  private void getLocalData()
  {
    // Posted to the handler so the database read and list update run on its thread after the
    // current gesture callback returns.
    mHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        if (newsList == null)
        {
          newsList = new ArrayList<NewRecommendTB>();
        }
        // Asking for pagesize + 1 rows: if 11 come back, the 11th is removed and more local rows
        // remain; fewer than 11 means this was the last local page.
        ArrayList<NewRecommendTB> localentry = NewRecommendDB.getInstance().getAllData(downLastid, pagesize + 1);
        // A non-zero cursor means a pull-up is in progress, whose animation must be ended here.
        if (downLastid != 0)
        {
          mPtrLv.onRefreshComplete();
        }
        if (localentry != null)
        {
          if (localentry.size() < pagesize + 1)
          {
            newsList.addAll(localentry);
            readOverLocalData = true;
          }
          else
          {
            newsList.addAll(localentry);
            newsList.remove(newsList.size() - 1);
            readOverLocalData = false;
          }
          uplastid = newsList.get(0).getLastId();
          downLastid = newsList.get(newsList.size() - 1).getLastId();
          Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);
          mAdapter.notifyDataSetChanged();
          if (newsList.size() > 0)
          {
            noNetworkly.setVisibility(View.GONE);
          }
          mDetail_loading.setVisibility(View.GONE);
        }
        else
        {
          readOverLocalData = true;
        }
      }
    });
  }

  /**
   * Same paging logic as getLocalData but run immediately on the caller's thread, used where the
   * rows must be present before the method returns (onCreateView and refresh); it does not touch
   * the no-network panel.
   */
  private void getLocalData2()
  {
    if (newsList == null)
    {
      newsList = new ArrayList<NewRecommendTB>();
    }
    ArrayList<NewRecommendTB> localentry = NewRecommendDB.getInstance().getAllData(downLastid, pagesize + 1);
    if (downLastid != 0)
    {
      mPtrLv.onRefreshComplete();
    }
    if (localentry != null)
    {
      if (localentry.size() < pagesize + 1)
      {
        newsList.addAll(localentry);
        readOverLocalData = true;
      }
      else
      {
        newsList.addAll(localentry);
        newsList.remove(newsList.size() - 1);
        readOverLocalData = false;
      }
      uplastid = newsList.get(0).getLastId();
      downLastid = newsList.get(newsList.size() - 1).getLastId();
      Logger.i("comment", "local:uplastid--downLastid:" + uplastid + "---" + downLastid);
      mAdapter.notifyDataSetChanged();
      mDetail_loading.setVisibility(View.GONE);
    }
    else
    {
      readOverLocalData = true;
    }
  }

  /**
   * @ClassName: GetDataTask
   * @Description: 获取服务器数据的异步处理类
   */
  private class GetDataTask extends AsyncTask<Void, Void, String>
  {
    /**
     * Loads one server page for the current direction and merges it into newsList on the main
     * thread, updating cursors, top entries, the database and the list mode.
     */
    private ProgressDialog pd;
    private String errorMsg = "";
    /**
     * Copied at construction so a later pull in the other direction cannot change how this task
     * picks its cursor or handles its result; pageNumber and the cursors are still read when the
     * background work runs.
     */
    private final int direction = ContentRecommendFragmentVideoPlay2.this.direction;

    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
    }

    @Override
    protected String doInBackground(Void... params)
    {
      String serviceData = null;
      try
      {
        long l = (direction == 1) ? uplastid : downLastid;
        NetEngine ne = new NetEngine();
        // A ServicesException fills errorMsg; a null result with an empty errorMsg later throws
        // inside the parse try and is reported as a format error.
        serviceData = ne.getTuiJieDataNew(Constant.DEVID, Constant.PVERSION, Constant.PCODE, direction + "", pageNumber + "", l,lastTime);
      } catch (ServicesException e)
      {
        errorMsg = e.getMessage();
        e.printStackTrace();
      }
      return serviceData;
    }

    @Override
    protected void onPostExecute(String result)
    {
      // The dialog is dismissed before any other step so no exit path leaves it on screen.
      if (pd != null && pd.isShowing())
      {
        pd.dismiss();
      }
      // Detached fragment: only the animation is stopped and the result is dropped.
      if (getActivity() == null)
      {
        mPtrLv.onRefreshComplete();
        return;
      }
      mPtrLv.onRefreshComplete();
      if (TextUtils.isEmpty(errorMsg))
      {
        // pageNumber advances only for pull-down pages and before parsing, so it advances even
        // when the body cannot be parsed.
        if (direction == 1)
        {
          pageNumber++;// 只有在下拉刷新的情况下pageNum才创建新的数值
        }
        Gson gson = new Gson();
        RecommendEntry list;
        try
        {
          list = gson.fromJson(result.toString(), RecommendEntry.class);
        } catch (Exception e)
        {
          Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT).show();
          return;
        }
        if (list != null)
        {
          // Result code 0 on a pull-up means the server has no older items, so pull-up is turned
          // off for good; otherwise BOTH is kept until that happens.
          if (list.getResult().getCode() == 0 && direction == 2)
          {
            mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            readOverServiceData = true;
          }
          else if (readOverServiceData)
          {
            mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
          }
          else
          {
            mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
          }

        }
        if (list != null)
        {
          // Only pull-down responses replace the pinned list; an absent list clears it and the
          // result is saved for the next start.
          if (direction == 1)
          {
            if (newsTops == null)
            {
              newsTops = new RecommendTopEntry();
            }
            if (list.getTopList() != null)
            {
              for (int i = 0; i < list.getTopList().size(); i++) {
                  list.getTopList().get(i).setShowType(list.getTopList().get(i).getShowType());
                  list.getTopList().get(i).setImgList(list.getTopList().get(i).getImgList());
              }
              newsTops.setTopCount(list.getTopCount());
              newsTops.setTopList(list.getTopList());
            }
            else
            {
              newsTops.setTopList(new ArrayList<NewRecommendTB>());
              newsTops.setTopCount(0);
            }
            AppContext.savePreference("typeid_topnews_" + typeid, gson.toJson(newsTops));
          }
          // Content is merged only when the page reports a positive count; a zero count leaves
          // newsList unchanged.
          if (list.getCount() > 0)
          {
            for (int i = 0; i < list.getContentList().size(); i++)
            {
              list.getContentList().get(i).setTypeid(0 + "");
              list.getContentList().get(i).setShowType(list.getContentList().get(i).getShowType());
                list.getContentList().get(i).setImgList(list.getContentList().get(i).getImgList());
            }
            // The first non-empty page marks this category as cached so later starts show database
            // rows first.
            if (!isCache)
            {
              isCache = true;
              AppContext.savePreference("typeid_" + typeid, "1");
            }
            if (direction == 1)
            {
              if (list.getCount() > 0)
              {
                initNotify(0, "已为您更新了" + list.getCount() + "条内容");
              }
              else
              {
                initNotify(0, "没有更多内容了");
              }

            }
            // 为了保持当前页面与数据库数据一致，把数据库多于的数据删除掉
            if (direction == 1)
            {
              NewRecommendDB.getInstance().deleteParts(list.getContentList().get(list.getContentList().size() - 1).getLastId());
            }
            saveDataToLocal(list.getContentList());
            if (direction == 1)
            {
              // New items are prepended. When the page has more than Constant.Ad_NUM_CONTROL
              // items, one queued ad goes to newsList index 2 if pinned entries exist, else index
              // 3; with 2 pinned entries an ad at index 2 appears at adapter position 4.
              newsList.addAll(0, list.getContentList());
              if (list.getContentList().size() > Constant.Ad_NUM_CONTROL) {
                if (adinfos != null && adinfos.size() > 0) {
                    if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0)
                    {
                        newsList.add(2, adinfos.get(0));
                    }else{
                        newsList.add(3, adinfos.get(0));
                    }
                    adinfos.clear();
                    adShowCount++;
                }
              }
            }
            else
            {
              newsList.addAll(list.getContentList());
            }

            // Cursors are recomputed from the merged list, so they also account for an inserted ad
            // row.
            uplastid = newsList.get(0).getLastId();//初次进入时,从服务器获取的数据id或下拉获取新数据时,第一条的数据id
            downLastid = newsList.get(newsList.size() - 1).getLastId();//上划时,从本地或服务器获取的数据id
            Logger.i("comment", "servicer:" + "uplastid--downLastid:" + uplastid + "---" + downLastid);
          }
          if (newsList.size() > 0)
          {
            noNetworkly.setVisibility(View.GONE);
          }
          mAdapter.notifyDataSetChanged();
          // Only the "read up to here" refresh sets scrolltop; other refreshes keep the scroll
          // position.
          if(scrolltop) {
            scrolltop=false;
            mListView.setSelection(0);
          }
          if (list.getCount() <= 0)
          {
            if (direction == 1)
            {
              initNotify(0, "没有更多内容了");
            }
            else
            {
              Toast.makeText(mActivity, "没有更多内容了", Toast.LENGTH_SHORT).show();
            }
          }
          // After a pull-down, when under the display cap and with no ad queued, initAdProp(true)
          // rebuilds the ad properties and attaches a request whose result waits in adinfos for
          // the next pull-down.
          if(Constant.OpenAd && adShowCount< Constant.AD_DISPLAY_COUNT && mActivity.mmuSDK!=null&&direction == 1 && adinfos!=null && adinfos.size()==0){
            Logger.i("shenjin", "请求广告");
            initAdProp(true);
          }
        }
      } else
        {
          // Pull-down errors go to the tip bar; pull-up errors to a toast.
          if (direction == 1)
          {
            initNotify(0, errorMsg);
          } else
            {
              Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both cancel callbacks end the refresh animation, since onPostExecute does not run for a
     * cancelled task.
     */
    @Override
    protected void onCancelled()
    {
      mPtrLv.onRefreshComplete();
      super.onCancelled();
    }

    @Override
    protected void onCancelled(String result)
    {
      mPtrLv.onRefreshComplete();
      super.onCancelled(result);
    }
  }

  /**
   * Maps adapter positions to entries: positions below the pinned count read newsTops' list, the
   * rest read newsList at position minus that count. Row types are 0 three small images, 1 big
   * image, 2 cover image and 3 inline video.
   */
  private class MyAdapter extends BaseAdapter
  {

    @Override
    public int getCount()
    {
      // 如果当前的置顶新闻集合有内容则把置顶的新闻也显示出来
      if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0)
      {
        // Pinned entries are counted only when the list exists and is non-empty, the same test
        // getItemViewType and getView use.
        return newsTops.getTopList().size() + newsList.size();
      }
      return newsList.size();
    }

    @Override
    public int getViewTypeCount()
    {
      // The list reuses rows per type, so getItemViewType must return 0 to 3; any show type
      // outside that range from the data would break recycling.
      return 4;
    }

    @Override
    public int getItemViewType(int position)
    {
      NewRecommendTB entry;
      if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0)
      {
        if (position < newsTops.getTopList().size())
        {
          entry = newsTops.getTopList().get(position);
        }
        else
        {
          entry = newsList.get(position - newsTops.getTopList().size());
        }

      }
      else
      {

        entry = newsList.get(position);
      }
      // && binds tighter than ||, so a row is video when its flag is "2" or its videourls contains
      // ".mp4" anywhere, ignoring case; "A.MP4?x=1" counts as video. This rule must match the one
      // in getView or a recycled row's holder cast fails.
      if ((!TextUtils.isEmpty(entry.getFlag())) && entry.getFlag().equals("2") || (!TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0))
      {
        return 3;
      }
      return entry.getShowTypeReplace();
    }

    @Override
    public Object getItem(int position)
    {
      return null;
    }

    @Override
    public long getItemId(int position)
    {
      return 0;
    }

    /**
     * Works in three stages: choose and inflate or reuse the holder for the row type, bind ad or
     * article data, then attach click handlers and apply the inline playback state when this row
     * is the playing one.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      // holder
      PlaceSmallHolder sh = null;
      // Only the holder for the current type is non-null after the first switch; later switches
      // must use the same itemType to avoid touching a null holder.
      PlaceBigHolder bh = null;
      PlaceCoverHolder ch = null;
      PlaceVideoHolder vh = null;
      final NewRecommendTB entry;
      // 根据当前的集合长度得到指定的对象
      if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0)
      {
        if (position < newsTops.getTopList().size())
        {
          entry = newsTops.getTopList().get(position);
        } else
          {
            entry = newsList.get(position - newsTops.getTopList().size());
          }

      } else
        {

          entry = newsList.get(position);

        }
      int itemType = entry.getShowTypeReplace();
      // Same video rule as getItemViewType, so convertView's tag is always the holder type chosen
      // here.
      if ((!TextUtils.isEmpty(entry.getFlag())) && entry.getFlag().equals("2") || (!TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase().lastIndexOf(".mp4") >= 0))
      {
        itemType = 3;
      }

      //生成view，并将对应处理效果分配给对应属性的使用
      switch (itemType)
      {
        case 0:
          if (convertView == null)
          {
            convertView = mInflater.inflate(R.layout.fragment_item_small, null);
            sh = new PlaceSmallHolder();
            PlaceHolderHelper.initHolder(sh, convertView);
            sh.img1 = (ImageView) convertView.findViewById(R.id.img1);
            sh.img2 = (ImageView) convertView.findViewById(R.id.img2);
            sh.img3 = (ImageView) convertView.findViewById(R.id.img3);
            convertView.setTag(sh);
          } else
            {
              sh = (PlaceSmallHolder) convertView.getTag();
            }

          break;
        case 1:
          if (convertView == null)
          {
            convertView = mInflater.inflate(R.layout.fragment_item_big, null);
            bh = new PlaceBigHolder();
            PlaceHolderHelper.initHolder(bh, convertView);
            bh.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
            bh.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
            bh.iv_url.setLayoutParams(bigPicParam);
            convertView.setTag(bh);
          } else
            {
              bh = (PlaceBigHolder) convertView.getTag();
            }
          break;

        case 2:
          if (convertView == null)
          {
            convertView = mInflater.inflate(R.layout.fragment_item_cover, null);
            ch = new PlaceCoverHolder();
            PlaceHolderHelper.initHolder(ch, convertView);
            ch.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
            ch.iv_url.setLayoutParams(smallPicParam);
            convertView.setTag(ch);
          } else
            {
              ch = (PlaceCoverHolder) convertView.getTag();
            }
          break;

        case 3:
                if (convertView == null)
                {
                    convertView = mInflater.inflate(R.layout.fragment_item_video, null);
                    vh = new PlaceVideoHolder();
                    PlaceHolderHelper.initHolder(vh, convertView);
                    vh.videoPicLayout = (RelativeLayout) convertView.findViewById(R.id.videoPicLayout);
                    vh.pictitleBar = (LinearLayout) convertView.findViewById(R.id.pictitleBar);
                    vh.ivStopState = (ImageView) convertView.findViewById(R.id.ivStopState);
                    vh.headImg = (ImageView) convertView.findViewById(R.id.headImg);
                    vh.tv_discuss = (TextView) convertView.findViewById(R.id.tv_discuss);
                    vh.vedioMini = convertView.findViewById(R.id.videoPlayLayout);
                    vh.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
                    // The mini player's title is set on every bind because recycled video rows
                    // change entries.
                    TextView title = (TextView) vh.vedioMini.findViewById(R.id.titleTxt);
                    title.setText(entry.getTitle());
                    convertView.setTag(vh);
                } else
                {
                    vh = (PlaceVideoHolder) convertView.getTag();
                    TextView title = (TextView) vh.vedioMini.findViewById(R.id.titleTxt);
                    title.setText(entry.getTitle());
                }
          break;
        default:
          break;
      }

      // 对数据做赋值
      if (entry.isAd())
      {
          // Ad rows are bound by the helper with the ad list and get none of the article handlers
          // below; small ad images use the square params.
          switch (itemType) {
              case 0:
                  sh.tv_title.setVisibility(View.GONE);
                  PlaceHolderHelper.initSmallAdData(mActivity, convertView, sh, entry.getAdviewInfos());
                  sh.img1.setLayoutParams(smallEqualPicParam);//强制设定图片的宽高一致
                  sh.img2.setLayoutParams(smallEqualLeftPicParam);
                  sh.img3.setLayoutParams(smallEqualLeftPicParam);
                  break;
              case 1:
                  PlaceHolderHelper.initBigAdData(mActivity, convertView, bh, entry.getAdviewInfos());
                  break;
              case 2:
                  PlaceHolderHelper.initCoverAdData(mActivity, convertView, ch, entry.getAdviewInfos());
                  break;
        }
      }
      else
      {
        switch (itemType)
          {
            case 0:
                sh.tv_title.setVisibility(View.VISIBLE);
                PlaceHolderHelper.initSmallData(sh, entry);
              sh.img1.setLayoutParams(smallPicParam);
              sh.img2.setLayoutParams(smallLeftPicParam);
              sh.img3.setLayoutParams(smallLeftPicParam);
              break;
            case 1:
              PlaceHolderHelper.initBigData(bh, entry);
              break;
            case 2:
              PlaceHolderHelper.initCoverData(ch, entry);
              break;
            case 3:
              PlaceHolderHelper.initVideoData(vh, entry);

              break;
            default:
              break;
          }
        // The pinned marker is turned on only for positions inside the pinned range.
        if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0)
        {
          if (position < newsTops.getTopList().size())
          {
            switch (itemType)
            {
              case 0:
                sh.tv_setup_top.setVisibility(View.VISIBLE);
                break;
              case 1:
                bh.tv_setup_top.setVisibility(View.VISIBLE);
                break;
              case 2:
                ch.tv_setup_top.setVisibility(View.VISIBLE);
                break;
              case 3:
                vh.tv_setup_top.setVisibility(View.VISIBLE);
                break;
              default:
                break;
            }
          }
        }

        // Final copy so the click listeners below can capture the entry.
        final NewRecommendTB entrycopy = entry;
        switch (itemType)
        {
          case 0:
            sh.lv_detail.setVisibility(View.VISIBLE);
            break;
          case 1:
            bh.lv_detail.setVisibility(View.VISIBLE);
            break;
          case 2:
            ch.lv_detail.setVisibility(View.VISIBLE);
            break;
          case 3:
            vh.lv_detail.setVisibility(View.VISIBLE);
            break;
          default:
            break;
        }
        // The "read up to here" marker goes on the row whose aid matches lastReadAid when it is
        // not the first newsList item, and only at or above the position where it was first drawn.
        // For example, first drawn at position 12, the limit becomes 12 and rows bound at larger
        // positions do not show it; clicking it posts message 300.
        if (newsList.indexOf(entry) > 0 && lastReadAid.equals(entry.getAid()) && (showLastReadLocal == -1 || (showLastReadLocal != -1 && position <= showLastReadLocal))) {
          showLastReadLocal = position;//记录“阅至上次”首次显示的位置，之后不超过该位置才显示
          switch (itemType) {
            case 0:
              sh.lv_readLocal.setVisibility(View.VISIBLE);
              sh.lv_readLocal.setOnClickListener(localReadClickListener);
              break;
            case 1:
              bh.lv_readLocal.setVisibility(View.VISIBLE);
              bh.lv_readLocal.setOnClickListener(localReadClickListener);
              break;
            case 2:
              ch.lv_readLocal.setVisibility(View.VISIBLE);
              ch.lv_readLocal.setOnClickListener(localReadClickListener);
              break;
            case 3:
              vh.lv_readLocal.setVisibility(View.VISIBLE);
              vh.lv_readLocal.setOnClickListener(localReadClickListener);
          }
        }

        // When the entry has a nickname, tapping its source opens the account page built from
        // weixin and newSource; otherwise the listener is cleared so a recycled row does not keep
        // the previous entry's handler.
        switch (itemType)
        {
          case 0:
            if (!TextUtils.isEmpty(entry.getNickname()))
            {
              final String weixin = entry.getWeixin();
              final String newSource = entry.getNew_source();
              sh.tv_from.setOnClickListener(new View.OnClickListener()
              {
                @Override
                public void onClick(View v)
                {
                  // 跳到接口地址
                  if (!isScroll)
                  {
                    if (!Helper.checkConnection(getActivity()))
                    {
                      Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                    } else
                      {
                        closePlay();
                        Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", "公众号详情");
                        intent.putExtra("newSource", entrycopy.getNew_source());
                        String adLink = "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource;
                        intent.putExtra("adLink", adLink);
                        // Started through the parent fragment, so this fragment must be nested in
                        // one.
                        getParentFragment().startActivity(intent);
                      }
                  }
                }
              });
            } else
              {
                sh.tv_from.setOnClickListener(null);
              }
            break;
          case 1:
            if (!TextUtils.isEmpty(entry.getNickname()))
            {
              final String weixin = entry.getWeixin();
              final String newSource = entry.getNew_source();
              bh.tv_from.setOnClickListener(new View.OnClickListener()
              {
                @Override
                public void onClick(View v)
                {
                  // 跳到接口地址
                  if (!isScroll)
                  {
                    if (!Helper.checkConnection(getActivity()))
                    {
                      Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                    } else
                      {
                        closePlay();
                        Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", "公众号详情");
                        intent.putExtra("newSource", entrycopy.getNew_source());
                        String adLink = "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource;
                        intent.putExtra("adLink", adLink);
                        getParentFragment().startActivity(intent);
                      }
                  }
                }
              });
            } else
              {
                bh.tv_from.setOnClickListener(null);
              }
            break;
          case 2:
            if (!TextUtils.isEmpty(entry.getNickname()))
            {
              final String weixin = entry.getWeixin();
              final String newSource = entry.getNew_source();
              ch.tv_from.setOnClickListener(new View.OnClickListener()
              {
                @Override
                public void onClick(View v)
                {
                  // 跳到接口地址
                  if (!isScroll)
                  {
                    if (!Helper.checkConnection(getActivity()))
                    {
                      Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                    } else
                      {
                        closePlay();
                        Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", "公众号详情");
                        intent.putExtra("newSource", entrycopy.getNew_source());
                        String adLink = "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource;
                        intent.putExtra("adLink", adLink);
                        getParentFragment().startActivity(intent);
                      }
                  }
                }
              });
            } else
              {
                ch.tv_from.setOnClickListener(null);
              }
            break;
          case 3:
            if (!TextUtils.isEmpty(entry.getNickname()))
            {
              final String weixin = entry.getWeixin();
              final String newSource = entry.getNew_source();
              vh.tv_from.setOnClickListener(new View.OnClickListener()
              {
                @Override
                public void onClick(View v)
                {
                  // 跳到接口地址
                  if (!isScroll)
                  {
                    if (!Helper.checkConnection(getActivity()))
                    {
                      Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                    } else
                      {
                        closePlay();
                        Intent intent = new Intent(getActivity(), H5ContentActivity.class);
                        Gson gson = new Gson();
                        intent.putExtra("title", "公众号详情");
                        intent.putExtra("newSource", entrycopy.getNew_source());
                        String adLink = "http://api.newsapp.example/api/article/get_template?template=userCenter&weixin=" + weixin + "&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&newSource=" + newSource;
                        intent.putExtra("adLink", adLink);
                        getParentFragment().startActivity(intent);
                      }
                  }
                }
              });
            } else
              {
                vh.tv_from.setOnClickListener(null);
              }
            break;
          default:
            break;
        }
        // Each of the three images opens the detail screen; closeVideo true makes onPause close
        // any playing video.
        switch (itemType)
        {
          case 0:
            sh.lv_detail.setVisibility(View.VISIBLE);
            sh.img1.setOnClickListener(new View.OnClickListener()
            {

              @Override
              public void onClick(View v)
              {
                closeVideo=true;
                convertViewClick(position, entrycopy);
              }
            });
            sh.img2.setOnClickListener(new View.OnClickListener()
            {

              @Override
              public void onClick(View v)
              {
                closeVideo=true;
                convertViewClick(position, entrycopy);
              }
            });
            sh.img3.setOnClickListener(new View.OnClickListener()
            {

              @Override
              public void onClick(View v)
              {
                closeVideo=true;
                convertViewClick(position, entrycopy);
              }
            });
            break;
          default:
            break;
        }

        // Video rows split clicks: the detail area keeps the video going into the detail screen,
        // and the picture starts inline playback.
        if (itemType == 3)
        {
          // Kept so closePlay can restore the cover on this exact holder later.
          final PlaceVideoHolder Copyholder = vh;

          // 播放视频不被打断的跳转到详情页面
            vh.lv_detail.setOnClickListener(new View.OnClickListener()
            {

              @Override
              public void onClick(View v)
              {
                closeVideo=false;
                convertViewClick(position, entrycopy);
              }
            });
          // Starting a new row releases the old player and only sets state; the player itself is
          // created when notifyDataSetChanged rebinds this row.
          vh.iv_url.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              if (!isScroll)
              {
                if (!Helper.checkConnection(getActivity()))
                {
                  Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
                } else
                  {

                    // The saved play position is kept only when this row's detail screen was the
                    // last one opened, otherwise playback starts at 0. Each new start logs a
                    // content visit and a play count; tapping the playing row again only clears
                    // the pause and finish flags.
                    if (mIndex != position)
                    {
                      if (mVideoHelper != null)
                      {
                        mVideoHelper.release();
                        mVideoHelper = null;
                      }
                      mIndex = position;
                      videoHolderForClose = Copyholder;
                      if (openDetailIndex == -1 || openDetailIndex != position)
                      {
                        openDetailIndex = -1;
                        mCurrentPlayPosition = 0;
                      }
                      mIsVideoFinish = false;
                      mIsVideoPause = false;
                      VisitAsk.contentVisit(getActivity(), entrycopy.getAid(), "1519");
                      addVideoReadNumber(entrycopy.getAid(), entrycopy,Copyholder);
                    } else
                      {
                        mIsVideoFinish = false;
                        mIsVideoPause = false;
                      }
                    notifyDataSetChanged();

                  }
              }
            }
          });
        }
        else
        {
          // Non-video rows are clickable as a whole; clicks during scrolling are ignored.
          convertView.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              if (!isScroll)
              {
                closeVideo=true;
                convertViewClick(position, entrycopy);
              }
            }
          });

        }

        // Only the playing row, while connected, shows the mini player. Finished resets the
        // position and stops, paused shows the cover and pauses, otherwise a new helper is built
        // and played from the cached address or after fetching one. Any notifyDataSetChanged while
        // this row plays therefore rebuilds the helper and restarts from mCurrentPlayPosition.
        if(itemType == 3) {
         if (mIndex != -1 && mIndex == position&& Helper.checkConnection(getActivity())) {
          if (mIsVideoFinish)
            {
              vh.videoPicLayout.setVisibility(View.VISIBLE);
              vh.vedioMini.setVisibility(View.GONE);
              mCurrentPlayPosition = 0;
              if (mVideoHelper != null) {
                mVideoHelper.stop();
              }
            }
            else if (mIsVideoPause) {
              vh.videoPicLayout.setVisibility(View.VISIBLE);
              vh.vedioMini.setVisibility(View.GONE);
              if (mVideoHelper != null) {
                mVideoHelper.pause();
              }
            }
            else {
              vh.videoPicLayout.setVisibility(View.GONE);
              vh.vedioMini.setVisibility(View.VISIBLE);
              if (mVideoHelper != null) {
                mVideoHelper.stop();
                mVideoHelper.release();
              }
              mVideoHelper = new VideoViewHelper(getActivity(), vh.vedioMini, Constant.LIST_VIDEO_PADDING);
              mVideoHelper.setmTitle(entry.getTitle());

              // A cached address for this aid is played at once; getVideoUrl clears the cache
              // before each put, so it holds at most the last fetched address.
              if (Constant.cacheUrl.get(entry.getAid()) != null && !TextUtils.isEmpty(Constant.cacheUrl.get(entry.getAid()).getVideourls()))
                {
                  PlayVideo(entry);
                }
                else
                {
                  getVideoUrl(entry);
                }
            }
          }else {
            // Every other video row shows its cover, which also resets rows recycled from the
            // playing one.
            vh.videoPicLayout.setVisibility(View.VISIBLE);
            vh.vedioMini.setVisibility(View.GONE);
         }
       }
      }
      return convertView;
    }

    /**
     * Ignored while scrolling or offline. Otherwise it closes another row's playback, records the
     * position for onResult, loads or creates the saved state for the aid and opens the article or
     * video detail screen using the inverse of the video rule; the video screen also gets the
     * player's current position.
     */
    private void convertViewClick(int position, final NewRecommendTB entrycopy){
      if (!isScroll) {
        if (!Helper.checkConnection(getActivity())) {
          Toast.makeText(mActivity, "网络不可用！", Toast.LENGTH_SHORT).show();
        } else {
          if (mIndex != -1 && mIndex != position)
          {
            closePlay();
          }
          openDetailIndex = position;
          NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
          if (entry_state == null) {
            entry_state = new NewStatesTB();
            entry_state.setAid(entrycopy.getAid());
          }
          // "2".equals keeps a null flag on the article path, matching the isEmpty test of the
          // adapter's rule.
          if (!"2".equals(entrycopy.getFlag()) &&( TextUtils.isEmpty(entrycopy.getVideourls()) || entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4") < 0)) {
            final Intent intent = new Intent(getActivity(), WebViewContentActivityQuery.class);
            Gson gson = new Gson();
            intent.putExtra("title", "文章详情页");
            intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=content&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
            intent.putExtra("NewObj", gson.toJson(entrycopy));
            intent.putExtra("aid", entrycopy.getAid());
            intent.putExtra("prefer", "1519");
            if (entry_state != null) {
              intent.putExtra("entry_state", gson.toJson(entry_state));
            }
            getParentFragment().startActivityForResult(intent, Request_detail);
          } else
            {
              final Intent intent = new Intent(getActivity(), VideoH5ContentActivity.class);
              Gson gson = new Gson();
              intent.putExtra("title", entrycopy.getTitle());
              intent.putExtra("videourl", entrycopy.getVideourls());
              if (mVideoHelper != null) {
                intent.putExtra("CurrentPlayPosition", mVideoHelper.getCurrentPosition());
              }
              intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=contentVideo&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected=" + entry_state.getCollectioned());
              intent.putExtra("NewObj", gson.toJson(entrycopy));
              intent.putExtra("aid", entrycopy.getAid());
              intent.putExtra("prefer", "1519");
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
   * Playback stops whenever the fragment stops being visible to the user.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    if (!isVisibleToUser)
    {
      closePlay();
    }
    super.setUserVisibleHint(isVisibleToUser);
  }

  /**
   * No helper means nothing to restore. Paused rebinds so getView shows the cover and pauses;
   * finished releases the player and clears mIndex; otherwise playback resumes at
   * mCurrentPlayPosition.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    Logger.i("video", "onResume");
    if (mVideoHelper == null)
      return;
    if (mIsVideoPause)
    {
      if (mAdapter != null)
      {
        mAdapter.notifyDataSetChanged();
      }
    }
    else if (mIsVideoFinish)
    {
      if (mVideoHelper != null)
      {
        mVideoHelper.stop();
        mVideoHelper.release();
        mVideoHelper = null;
      }
      mIndex = -1;
      if (mAdapter != null)
      {
        mAdapter.notifyDataSetChanged();
      }
    }
    else
    {
      if (mVideoHelper != null)
      {
        mVideoHelper.start();
        mVideoHelper.seekTo(mCurrentPlayPosition);
      }
    }
  }

  /**
   * closeVideo chooses between closing the player and pausing it with its position saved; the flag
   * is restored to true for the next pause.
   */
  @Override
  public void onPause()
  {
    Logger.i("video", "onPause");
      if(closeVideo) {
          closePlay();
      }else{
          closeVideo=true;
          if (mVideoHelper != null)
          {
              mCurrentPlayPosition = mVideoHelper.getCurrentPosition();
              mVideoHelper.pause();
          }
      }
    super.onPause();
  }
  private PlaceVideoHolder videoHolderForClose;

  /**
   * Stops and releases the player, restores the cover on the holder that started playback and
   * clears mIndex; mCurrentPlayPosition is left as it is.
   */
  private void closePlay()
  {

    if (mVideoHelper != null)
    {
      mVideoHelper.stop();
      mVideoHelper.release();
      mVideoHelper = null;
    }
    if (videoHolderForClose != null)
    {
      videoHolderForClose.videoPicLayout.setVisibility(View.VISIBLE);
      videoHolderForClose.vedioMini.setVisibility(View.GONE);
      videoHolderForClose = null;
    }
    mIndex = -1;
  }

  /**
   * The player is released with the view, while mRootView is kept for reuse in the next
   * onCreateView.
   */
  @Override
  public void onDestroyView()
  {
      Logger.i("video", "onDestroyView");
      if (mVideoHelper != null) {
          mVideoHelper.stop();
          mVideoHelper.release();
          mVideoHelper = null;
      }
      mIndex = -1;
      super.onDestroyView();
  }

    private View.OnClickListener localReadClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Posted with a 100 ms delay; message 300 sets scrolltop and runs downRefresh.
          mHandler.sendMessageDelayed(mHandler.obtainMessage(300), 100);
        }
    };

  /**
   * Notifies the state reporter of every ad held in newsList before the fragment is destroyed.
   */
  @Override
  public void onDestroy()
  {
    if (newsList != null&& newsList.size() > 0)
    {
      for (int i=0;i<newsList.size();i+=1)
      {
        NewRecommendTB entry = newsList.get(i);
       if (entry.isAd()) {
        // Every ad row in newsList got its ad list in the ad success callback, so it is non-null
        // here.
        for (int j=0;j<entry.getAdviewInfos().size();j+=1) {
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

    private void addVideoReadNumber(final String aid,final NewRecommendTB master,final PlaceVideoHolder Copyholder)
    {
        // Reports one play of aid to the server; only a result code of 1 updates the play count on
        // screen and in the database, and failures are ignored.
        ParamList param= new ParamList();
        param.add(new ParamList.Parameter("devid", Constant.DEVID));
        param.add(new ParamList.Parameter("version", Constant.PVERSION));
        param.add(new ParamList.Parameter("pcode", Constant.PCODE));
        param.add(new ParamList.Parameter("aid", aid));
        RequestManager.getInstance().postRequest(mActivity, "http://api.newsapp.example/api/vote/read_article_by_aid", param, "videonum", new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message, String keyId) {
                // A non-numeric count is shown unchanged; an empty one shows the prefix alone, and
                // both are still saved.
                if(object!=null && !TextUtils.isEmpty(object.toString())){
                    BaseEntry entry= new Gson().fromJson(object.toString(),BaseEntry.class);
                    if(entry!=null && entry.getResult()!=null && entry.getResult().getCode()==1){
                        if(!TextUtils.isEmpty(master.getReadNum())) {
                            final int readnum;
                            try {
                                readnum=Integer.parseInt(master.getReadNum())+1;
                            } catch (NumberFormatException e) {
                                Copyholder.tv_pressCount.setText("播放"+master.getReadNum());
                                addLocalNum(master);
                                return;
                            }
                            // Counts above 99999 show as 10W+; for example "99999" becomes 100000
                            // and shows "播放10W+".
                            if (readnum > 99999) {
                                Copyholder.tv_pressCount.setText("播放10W+");
                            } else {
                                Copyholder.tv_pressCount.setText("播放" + readnum);
                            }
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
     * A count that cannot be parsed is kept as it is, but the row is still written to the
     * database.
     */
    private void addLocalNum(NewRecommendTB master){
        try{
            master.setReadNum(Integer.parseInt(master.getReadNum())+1+"");
        }catch (Exception e){
        }
        NewRecommendDB.getInstance().insertOrReplace(master);//创建数据并写入数据库
    }

  /**
   * Request code 10000 carries playback state back from the player; a detail result with
   * changeReadNum sets the read count of the entry at openDetailIndex, using the same
   * pinned-offset mapping as the adapter.
   */
  @Override
  public void onResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == 10000 && resultCode == Activity.RESULT_OK)
    {

      mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
      mIsVideoFinish = data.getBooleanExtra("isFinish", false);
      mIsVideoPause = data.getBooleanExtra("isPause", false);
    }
    if (openDetailIndex != -1)
    {
      NewRecommendTB master;
      if (newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0)
      {
        if (openDetailIndex < newsTops.getTopList().size())
        {
          master = newsTops.getTopList().get(openDetailIndex);
        } else
          {
            master = newsList.get(openDetailIndex - newsTops.getTopList().size());
          }

      } else
        {
          master = newsList.get(openDetailIndex);
        }

        if (master != null)
        {
            // A positive readnum replaces the count, otherwise the stored count is incremented;
            // both are saved and the list redrawn.
            if (requestCode == Request_detail && resultCode == changeReadNum)
            {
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
                    NewRecommendDB.getInstance().insertOrReplace(master);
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
  }
  @Override
  public void SaveVideoState()
  {
    // Makes the next onPause pause the player and save its position instead of closing it.
    closeVideo=false;
  }

  @Override
  public void finishVideo()
  {
    // Clears the playing row and rebinds so it shows its cover; mVideoHelper itself is not
    // released here.
    mIndex = -1;
    if (mAdapter != null)
    {
      mAdapter.notifyDataSetChanged();
    }
  }

  private void getVideoUrl(final NewRecommendTB shareEntry)
  {
    // The request is signed with the aid and the current time in milliseconds, sent as t and sign.
    ParamList param = new ParamList();
    Date de = new Date();
    Long time = de.getTime();
    param.add(new ParamList.Parameter("devid", Constant.DEVID));
    param.add(new ParamList.Parameter("version", Constant.PVERSION));
    param.add(new ParamList.Parameter("pcode", Constant.PCODE));
    param.add(new ParamList.Parameter("aid", shareEntry.getAid()));
    param.add(new ParamList.Parameter("t", "" + time));
    param.add(new ParamList.Parameter("sign", VideoUrlCacheEntry.UrlMD5(shareEntry.getAid(), "" + time)));
    // The helper at request time is kept so a late response only plays if that same helper is
    // still current; after a row switch or closePlay the address is cached but not played.
    final VideoViewHelper requestHelper = mVideoHelper;
    RequestManager.getInstance().getRequest(mActivity, "http://api.newsapp.example/api/article/get_video_url", param, "appcontext", new RequestManager.OnResponseListener()
    {
      @Override
      public void onSuccess(Object object, int code, String message, String keyId)
      {
        if (object != null && !TextUtils.isEmpty(object.toString()))
        {
          Gson gson = new Gson();
          VideoUrlCacheEntry entry = gson.fromJson(object.toString(), VideoUrlCacheEntry.class);
          if (entry != null && entry.getResult().getCode() == 1)
          {
            // Only the latest address is kept in the shared cache.
            Constant.cacheUrl.clear();
            Constant.cacheUrl.put(shareEntry.getAid(), entry);
            if (requestHelper == mVideoHelper)
            {
              PlayVideo(shareEntry);
            }
          }
          else
          {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
          }
        }
      }

      @Override
      public void onFailure(int code, String message)
      {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Needs a cached address for this aid, which both callers ensure, and starts at
   * mCurrentPlayPosition so a resumed video continues where it stopped.
   */
  private void PlayVideo(final NewRecommendTB shareEntry)
  {
    // 播放器可能已在请求地址期间被关闭
    if (mVideoHelper == null)
    {
      return;
    }
    mVideoHelper.setParentFragment(this);
    mVideoHelper.setVideoURI(Constant.cacheUrl.get(shareEntry.getAid()).getVideourls());

    mVideoHelper.start();
    mVideoHelper.seekTo(mCurrentPlayPosition);
  }
}
