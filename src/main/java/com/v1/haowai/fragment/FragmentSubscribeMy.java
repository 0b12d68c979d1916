/*
 * Shows the user's subscriptions in a pull-to-refresh list, loaded either from the server or from
 * a copy saved on the device. onCreateView binds the views, runs a first load through
 * refreshPullDown, then attaches the pull-down and selection-button listeners. Each server reply's
 * marker is compared with one kept in the application's memory cache under a digest of the
 * subscription URL. When the marker changes, the list is saved to a file as JSON and a fading
 * banner appears. A process-wide flag in Constant records a successful server load, so later
 * entries read the file instead.
 */
package com.v1.haowai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.SettingLoginActivity;
import com.v1.haowai.adapter.SubscribeMyAdapter;
import com.v1.haowai.domain.BaseEntity;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.SubscribeMyEntity;
import com.v1.haowai.domain.SubscribeMyObj;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.pay.MD5;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅-我的订阅
 */
public class FragmentSubscribeMy extends V1BaseFragment implements IRefresh
{
	private final String TAG = "FragmentSubscribeMy";
	private View mRootView;
	private LayoutInflater mInflater;
	private PullToRefreshListView refreshListView = null; // 下拉刷新
	private ListView listview = null;
	private SubscribeMyAdapter adapter = null; // 新的适配器
	/**
	 * Filled only by getDataFromCache, which replaces this reference with the list read from file
	 * rather than refilling it.
	 */
	private List<SubscribeMyObj> listVideo = new ArrayList<SubscribeMyObj>();
	private LinearLayout layoutHasData = null;
	private LinearLayout layoutNoDataToUpdata = null;
	private RelativeLayout layoutNoData = null;
	/**
	 * The owning page's handler, which receives STATE_GO_SELECTION when the selection button is
	 * pressed.
	 */
	private Handler handlerSubscribe = null;
	private RelativeLayout btnGotoSelection = null;

	/**
	 * The only message code the public handler below acts on; any other code is ignored.
	 */
	private final int STATE_REFRESH = 1;// 下拉刷新
	private final int STATE_GO_SELECTION = 2; // 跳转到精选

	/**
	 * Used when the framework re-creates the fragment, which leaves handlerSubscribe null.
	 */
	public FragmentSubscribeMy()
	{
	}

	public FragmentSubscribeMy(Handler handlerSubscribe)
	{
		super();
		this.handlerSubscribe = handlerSubscribe;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mInflater = inflater;
		mRootView = mInflater.inflate(R.layout.fragment_subscribe_my, container, false);
		// Views must be bound before initData, because refreshPullDown may set an adapter on
		// listview straight away.
		initView();
		initData();
		setListener();
		return mRootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	// 跳转到登录页面
	private void gotoLogin()
	{
		Intent intent_login = new Intent(getActivity(), SettingLoginActivity.class);
		intent_login.putExtra("loginFlag", 4);
		// The result comes back to this fragment's onActivityResult under request code 101.
		startActivityForResult(intent_login, 101);
	}

	private void initView()
	{
		refreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.fragment_subscribe_listview);
		// Adapters go on this inner ListView, not on the pull-to-refresh wrapper.
		listview = refreshListView.getRefreshableView();
		layoutHasData = (LinearLayout) mRootView.findViewById(R.id.fragment_subscribe_updata);
		layoutNoDataToUpdata = (LinearLayout) mRootView.findViewById(R.id.fragment_subscribe_noupdata);
		layoutNoData = (RelativeLayout) mRootView.findViewById(R.id.fragment_subscribe_my_nodata);
		btnGotoSelection = (RelativeLayout) mRootView.findViewById(R.id.fragment_subscribe_btn_back);
	}

	private void initData()
	{
		refreshPullDown(false); // 进入时加载数据
	}

	private void setListener()
	{
		// 下拉刷新
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				Logger.d(TAG, "下拉刷新");
				refreshPullDown(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
			}
		});
		
		btnGotoSelection.setOnClickListener(new View.OnClickListener() {                             
            @Override
            public void onClick(View v)
            {
            	Logger.i(TAG, "点击去精选了");
            	Message msg = new Message();
            	msg.what = STATE_GO_SELECTION;
            	// The owner's handler decides what "go to selection" does; it is set in the
            	// constructor, or, for a page the system recreated, taken from the owner here.
            	if (handlerSubscribe == null)
            	{
            		handlerSubscribe = ((MainPageSubscribeFragment) getParentFragment()).handler;
            	}
            	handlerSubscribe.sendMessage(msg);
            }
        });
	}

	/**
	 * 刷新
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				// Stops the refresh spinner and opens the login page if no user is logged in.
				case STATE_REFRESH:
				{
					Logger.i(TAG, "handleMessage执行了");
					if (refreshListView != null)
					{
						refreshListView.onRefreshComplete();
					}
					
					LoginInfo loginInfo = LoginInfo.getInstance();
					if (!loginInfo.isLogin())
					{
						// 跳转到登录页面
						gotoLogin();
					}
					break;
				}
				default:
					break;
			}
		}
	};
	
	// 一进入我的订阅
	private void refreshPullDown(Boolean isUpdata)
	{
		// Offline: the file copy is shown only if the cache key exists, because that key is
		// written together with the file in getDataFromServer.
		if (!Helper.checkConnection(getActivity()))
		{
			AppContext appContext = (AppContext) getActivity().getApplicationContext();
			// The key is the digest of a fixed URL with no user id after "uid", the same string
			// onSuccess uses. The key is therefore the same whichever user is logged in.
			String URL = "http://203.0.113.105:81/www/mod/mob/ctl/subscription/act/my/uid/pcode/010110000/version/4.0.mindex.html";
			String MD5URL = MD5.getMessageDigest(URL);
			if (appContext.getMemeryCache().isExist(MD5URL))
			{
				Logger.i(TAG, "有缓存111111111");
				getDataFromCache();
				if (adapter != null)
				{
					// An existing adapter is given the list just read and redrawn; otherwise a new
					// one is built around it.
					adapter.updata(listVideo);
					adapter.notifyDataSetChanged();
				}
				else
				{
					adapter = new SubscribeMyAdapter(getActivity(), listVideo);
					listview.setAdapter(adapter);
				}
			}
			else
			{
				Logger.i(TAG, "无缓存11111111");
			}
		}
		else
		{
			// Online: a pull-down always asks the server, while opening the page asks the server
			// only until one load has succeeded in this process.
			if (isUpdata)
			{ // 下拉刷新
				getDataFromServer();
			}
			else
			{ // 非下拉刷新，判断是否是第一次进入
				if (Constant.isUploadOfSubscribeMy)
				{
					Logger.i(TAG, "非第一次进，读缓存111111111");
					getDataFromCache();
					if (adapter != null)
					{
						// The existing adapter is reattached as it is; the list just read is used
						// only when a new adapter has to be built.
						listview.setAdapter(adapter);
					}
					else
					{
						adapter = new SubscribeMyAdapter(getActivity(), listVideo);
						listview.setAdapter(adapter);
					}

				}
				else
				{
					Logger.i(TAG, "第一次进，读服务器111111111");
					getDataFromServer();
				}
			}
		}
	}

	/**
	 * 请求网络获取我的订阅数据
	 */
	private void getDataFromServer()
	{
		String URL = "http://203.0.113.105:81/www/mod/mob/ctl/subscription/act/my/uid/" + LoginInfo.getInstance().getUserId()
				+ "/pcode/010110000/version/4.0.mindex.html";
		RequestManager.getInstance().getRequest(getActivity(), URL, null, SubscribeMyEntity.class, 0, "FragmentSubscribeSelection",
				new RequestManager.OnResponseListener() {
					@Override
					public void onSuccess(Object object, int requestType, String flag, String key)
					{
						Logger.i(TAG, "onSuccess.object=" + object);
						// The spinner is stopped before the detached-fragment check, so it stops
						// even when the reply arrives after the page has gone.
						if (refreshListView != null)
						{
							Logger.i(TAG, "refreshListView.onRefreshComplete()");
							refreshListView.onRefreshComplete();
						}
						// Without an activity there is no context for the cache, the toasts or a
						// new adapter.
						if (getActivity() == null)
						{
							return;
						}
						
						String urlPath = "http://203.0.113.105:81/www/mod/mob/ctl/subscription/act/my/uid/pcode/010110000/version/4.0.mindex.html";
						String md5 = MD5.getMessageDigest(urlPath);

						if (object != null)
						{
							SubscribeMyEntity subScribeMyData = (SubscribeMyEntity) object;
							AppContext appContext = (AppContext) getActivity().getApplicationContext();
							BaseEntity.Header header = subScribeMyData.getHeader();
							
							// Status "2" shows the empty-state view and hides the list; no marker
							// or file is written in that case.
							if (header != null && "2".equals(header.getStatus()))
							{
								layoutNoData.setVisibility(View.VISIBLE);
								refreshListView.setVisibility(View.GONE);
							}
							else
							{
								layoutNoData.setVisibility(View.GONE);
								refreshListView.setVisibility(View.VISIBLE);
								
								// 判断是否有新数据过来：根据MD5及标识位
								// 通过与数据库里同KEY的value值进行比较，相同则不是最新数据，否则是
								boolean isOldData = judgeOldAndrNewData(md5, appContext, header);

								if (subScribeMyData.getBody() != null)
								{ // 后台有数据返回
									if (subScribeMyData.getBody().getData() != null
											&& subScribeMyData.getBody().getData().size() > 0)
									{
										// Saves when the marker changed or when no marker is
										// stored yet. On the first load ever, judgeOldAndrNewData
										// returns true but the key is absent, so the list is still
										// saved.
										if (!isOldData || !(appContext.getMemeryCache().isExist(md5)))
										{ // 是最新数据
											// The marker and the file are written only when the
											// reply has a marker. The banner call below runs
											// either way.
											if (header != null && header.getMarkid() != null)
											{
												appContext.getMemeryCache().putDB(md5, header.getMarkid());
												// 将后台返回的列表写入本地文件中
												saveInfoToFile(subScribeMyData.getBody().getData());
											}
											// 最新页码不为空，有更新，有新数据
											toastUpdata();
										}

										// For new data the adapter gets the reply's list; for old
										// data it is only reattached with what it already holds.
										if (adapter != null)
										{
											if (!isOldData)
											{ // 是新数据
												adapter.updata(subScribeMyData.getBody().getData());
												adapter.notifyDataSetChanged();
												listview.setAdapter(adapter);
											}
											else
											{ // 不是新数据
												listview.setAdapter(adapter);
											}
										}
										else
										{ // 之前还未新建adapapter
											adapter = new SubscribeMyAdapter(getActivity(), subScribeMyData.getBody()
													.getData());
											listview.setAdapter(adapter);
										}

										// Set only after a non-empty list is shown. From then on,
										// opening the page reads the file and toastUpdata shows
										// its banner.
										Constant.isUploadOfSubscribeMy = true;
									}
									else
									{
										// An empty data list shows the header's message, if there
										// is a header, and leaves the list as it was.
										if (header != null)
										{
											ToastAlone.showToast(getActivity(), header.getMessage(), Toast.LENGTH_LONG);
										}
									}
								}
								else
								{
									ToastAlone.showToast(getActivity(), "网络异常，请稍后再试~", Toast.LENGTH_LONG);
								}
							}
						}
					}

					@Override
					public void onFailure(int failureCode, String info)
					{
						// A failure only stops the spinner; the list and cache stay unchanged.
						Logger.i("tag---onFailure", info);
						if (refreshListView != null)
						{
							refreshListView.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * 判断是否有新数据过来：根据MD5及标识位 通过与数据库里同KEY的value值进行比较，相同则不是最新数据，否则是
	 */
	private boolean judgeOldAndrNewData(String md5, AppContext appContext, BaseEntity.Header header)
	{
		// Stays true unless a stored marker exists and a header came back, so a missing key or
		// missing header counts as old.
		boolean isOldData = true;

		if (appContext.getMemeryCache().isExist(md5))
		{
			Logger.i(TAG, "有缓存2222222222222");
			String strValue = appContext.getMemeryCache().get(md5); // 这里要比较value的值是新的还是旧的
			if (header != null)
			{
				// New when the stored value is empty, the reply has no marker, or the two differ.
				// Example: stored "7" and reply "7" stay old.
				if (strValue.equals("") || header.getMarkid() == null || !strValue.equals(header.getMarkid()))
				{ // 最新页码不为空
					isOldData = false;
				}
			}
		}
		else
		{
			Logger.i(TAG, "无缓存2222222222222");
		}
		return isOldData;
	}

	/**
	 * 从本地文件获得信息
	 */
	private void getDataFromCache()
	{
		// The old list is emptied before the reference is swapped.
		if (listVideo != null)
		{
			listVideo.clear();
		}
		listVideo = Utils.getSubscribeMyInfoFromFile(getActivity());
		// A missing or unreadable file becomes an empty list, so callers can always pass listVideo
		// to an adapter.
		if (listVideo == null)
		{
			listVideo = new ArrayList<SubscribeMyObj>();
		}
	}

	/**
	 * 将信息集合存入本地文件
	 */
	private void saveInfoToFile(List<SubscribeMyObj> listVideo)
	{
		// Serialises the server's list to JSON, which Utils.getSubscribeMyInfoFromFile reads back
		// on later entries.
		Gson gson = new Gson();
		Utils.saveSubscribeMyToFile(getActivity(), gson.toJson(listVideo));
	}

	/**
	 * 需要运行于UI线程
	 */
	private void toastNoUpdata()
	{
		layoutNoDataToUpdata.setVisibility(View.VISIBLE);
		AlphaAnimation anim = new AlphaAnimation(1f, 0.01f);
		anim.setDuration(4000);
		anim.setAnimationListener(new Animation.AnimationListener() {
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
				layoutNoDataToUpdata.setVisibility(View.GONE);
			}
		});
		layoutNoDataToUpdata.setAnimation(anim);
		anim.start();
	}

	/**
	 * 需要运行于UI线程
	 */
	private void toastUpdata()
	{
		// The flag is set only after this call on a first successful load, so no banner appears
		// then; it appears only on later updates.
		if (Constant.isUploadOfSubscribeMy)
		{
			layoutHasData.setVisibility(View.VISIBLE);
			// Fades from full to 1% opacity over 4000 ms.
			AlphaAnimation anim = new AlphaAnimation(1f, 0.01f);
			anim.setDuration(4000);
			anim.setAnimationListener(new Animation.AnimationListener() {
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
					// The fade stops at 1% opacity rather than zero, so the banner is hidden
					// explicitly when the fade ends.
					layoutHasData.setVisibility(View.GONE);
				}
			});
			layoutHasData.setAnimation(anim);
			anim.start();
		}
	}
}
