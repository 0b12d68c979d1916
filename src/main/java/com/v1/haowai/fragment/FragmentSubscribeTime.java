/*
 * Shows a pull-to-refresh list of subscribed videos in time order, following the selection list's
 * flow with its own feed URL, cache file and static flag Constant.isUploadOfSubscribeTime.
 * onCreateView runs initView, initData and setListener in that order. refreshPullDown reads the
 * time file when offline and the memory cache holds the hashed URL, or when reopening once the
 * flag is set, and otherwise calls the server. A response whose header status is "2" shows a
 * no-recommendation tip and, when no adapter exists yet, falls back to the selection list's file;
 * any other response goes through the markid comparison, save and display steps.
 */
package com.v1.haowai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.adapter.SubscribeSelectionAdapter;
import com.v1.haowai.domain.BaseEntity;
import com.v1.haowai.domain.SubscribeSelectionEntity;
import com.v1.haowai.domain.VideoInfo4;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.pay.MD5;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FragmentSubscribeTime extends V1BaseFragment implements IRefresh {
	private final String TAG = "FragmentSubscribeTime";
	private View mRootView; // 缓存Fragment view
	private LayoutInflater mInflater;

	private PullToRefreshListView refreshListView = null;
	private ListView listview = null;
	private SubscribeSelectionAdapter adapter = null;
	private List<VideoInfo4> listVideo = new ArrayList<VideoInfo4>();
	private LinearLayout layoutHasData = null;
	private LinearLayout layoutNoHasData = null;
	/**
	 * Tip shown when the server answers with status "2" and hidden on any other response.
	 */
	private RelativeLayout layoutNoHasDataTuijian = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mInflater = inflater;
		mRootView = mInflater.inflate(R.layout.fragment_subscribe_time, container, false);

		initView();
		initData();
		setListener();
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 *****************************************************
	 * 作用：        初始化view
	 * @return void 
	 *****************************************************
	 */
	private void initView() {
		refreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.fragment_subscribe_listview_time);
		listview = refreshListView.getRefreshableView();
		
		// 有更新提示
		layoutHasData = (LinearLayout) mRootView.findViewById(R.id.fragment_subscribe_updata_time);
		// 上一次已经是最新的
		layoutNoHasData = (LinearLayout) mRootView.findViewById(R.id.fragment_subscribe_noupdata_time);
		// 无推荐提示
		layoutNoHasDataTuijian = (RelativeLayout) mRootView.findViewById(R.id.fragment_subscribe_tips_txt_back);
	}

	private void initData() {
		refreshPullDown(false);
	}
	
	
	/**
	 *****************************************************
	 * 作用：                    下拉刷新数据
	 * @param isUpdata
	 * @return void 
	 *****************************************************
	 */
	private void refreshPullDown(Boolean isUpdata) {
		if (!Helper.checkConnection(getActivity())) {
			// Offline, the spinner is stopped only when called from the pull listener, not on the
			// initial load.
			if (isUpdata) {
				refreshListView.onRefreshComplete();
			}
			/* 无网络条件下 有缓存，展示缓存数据 */
			AppContext mAppContext = (AppContext) getActivity()
					.getApplicationContext();
			// Offline lookup key: the MD5 digest of the time feed URL.
			String url = MD5.getMessageDigest("http://203.0.113.10:81/www/mod/mob/ctl/subscription/act/time/pcode/010110000/version/4.0.mindex.html");
			
			/* 有缓存，读取缓存数据 */
			if (mAppContext.getMemeryCache().isExist(url)) {
				Logger.i(TAG, "有缓存111111111");
				getDataFromTimeCache();
				if (adapter != null) {
					adapter.updata(listVideo);
					adapter.notifyDataSetChanged();
					// setAdapter is called again even when the adapter is already attached, so the
					// list rebinds to it.
					listview.setAdapter(adapter);
					
				} else {
					adapter = new SubscribeSelectionAdapter(getActivity(),
							listVideo);
					listview.setAdapter(adapter);
				}
			} else {
				Logger.i(TAG, "无缓存11111111");
				
			}
		} else {
			if (isUpdata) {
				/* 下拉刷新的情况下 */
				getDataFromServer();
			} else {
				// Static flag set after the first non-empty time response; until then each open
				// goes to the server.
				if (Constant.isUploadOfSubscribeTime) {
					Logger.i(TAG, "非第一次进，读缓存111111111");
					getDataFromTimeCache();
					if (adapter != null) {
						adapter.updata(listVideo);
						adapter.notifyDataSetChanged();
						listview.setAdapter(adapter);
					} else {
						adapter = new SubscribeSelectionAdapter(getActivity(),
								listVideo);
						listview.setAdapter(adapter);
					}
				} else {
					Logger.i(TAG, "第一次进，读服务器111111111");
					getDataFromServer();
				}
			}
		}
	}

	private void getDataFromServer() {
		RequestManager.getInstance().getRequest(getActivity(),
				"http://203.0.113.10:81/www/mod/mob/ctl/subscription/act/time/pcode/010110000/version/4.0.mindex.html", null,
				SubscribeSelectionEntity.class, 0, "FragmentSubscribeSelection",
				new RequestManager.OnResponseListener() {

					@Override
					public void onSuccess(Object object, int status,
							String message, String url) {
						Logger.i(TAG, "onSuccess.object=" + object);
						if (refreshListView != null) {
							Logger.i(TAG, "refreshListView.onRefreshComplete()");
							// The spinner is stopped before the activity check so it ends even for
							// a detached fragment.
							refreshListView.onRefreshComplete();
						}
						// A detached fragment has no activity for the context, cache or views, so
						// the response is dropped.
						if (getActivity() == null) {
							return;
						}
						if (object != null) {
							SubscribeSelectionEntity subScribeSelectionData = (SubscribeSelectionEntity) object;
							AppContext mAppContext = (AppContext) getActivity().getApplicationContext();
							
							BaseEntity.Header header = subScribeSelectionData.getHeader();
							
							// Status "2" skips the markid check entirely: nothing is saved and the
							// flag stays unset, so the next online open asks the server again.
							if (header != null && "2".equals(header.getStatus())) {
								/* 显示为空情况 */
								layoutNoHasDataTuijian.setVisibility(View.VISIBLE);
								
								/* 尚无列表时读取精选缓存 */
								if (adapter == null) {
									// Fills listVideo from the selection list's file, which holds
									// rows only if that list has loaded before; otherwise the list
									// is empty. An adapter that already exists is left untouched.
									getDataFromSelectionCache();
									adapter = new SubscribeSelectionAdapter(getActivity(), listVideo);
									listview.setAdapter(adapter);
								}
								
							} else {
								/* 隐藏无推荐提示 */
								layoutNoHasDataTuijian.setVisibility(View.GONE);
								
								/* 1、判断数据是否有更新 */
								boolean isSame = judgeOldAndrNewData(url,mAppContext,header);
								// 2、处理数据
								if (subScribeSelectionData.getBody() != null) {
									// Only a non-empty list counts as data; otherwise the header
									// message is shown.
									if (subScribeSelectionData.getBody().getData() != null && subScribeSelectionData.getBody().getData().size() > 0) {
										/* 3、若缓存不存在或数据已更新，则保存 */
										if (!isSame || !mAppContext.getMemeryCache().isExist(url)) {
											// Both the markid and the file are saved only when the
											// header has a markid.
											if (header != null) {
												if (header.getMarkid() != null) {
													mAppContext.getMemeryCache().putDB(url, header.getMarkid());
													
													/* 保存 */
													saveInfoToFile(subScribeSelectionData.getBody().getData());
												}
											}
											// Runs before the flag is set below, so the first
											// successful load shows no update banner.
											toastUpdata();
										}
										
										/* 4、展示数据 */
										if (adapter != null) {
											// An unchanged markid keeps the adapter's current rows
											// and only reattaches it.
											if (!isSame) {
												adapter.updata(subScribeSelectionData.getBody().getData());
												adapter.notifyDataSetChanged();
												listview.setAdapter(adapter);
											} else {
												listview.setAdapter(adapter);
											}
										} else {
											adapter = new SubscribeSelectionAdapter(getActivity(),subScribeSelectionData.getBody().getData());
											listview.setAdapter(adapter);
										}
										
										// Later opens while online read the time file instead of
										// the server.
										Constant.isUploadOfSubscribeTime = true;
									} else {
										if (header != null) {
											ToastAlone.showToast(getActivity(),header.getMessage(), 1);
										}
									}
								} else {
									// A missing body is reported to the user as a network error.
									ToastAlone.showToast(getActivity(),"网络异常，请稍后再试~", 1);
								}
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// Failure only stops the spinner and leaves the list as it was.
						Logger.i("tag---onFailure", strMsg);
						if (refreshListView != null) {
							refreshListView.onRefreshComplete();
						}
					}
				});
	}

	
	/**
	 *****************************************************
	 * 作用：判断缓存是否一样
	 * @param url
	 * @param mAppContext
	 * @param header
	 * @return boolean true:表示数据没更新  false:表示数据已更新
	 *****************************************************
	 */
	private boolean judgeOldAndrNewData(String url,AppContext mAppContext,BaseEntity.Header header) {
		// Starts as unchanged: a missing cache entry or a null header returns true. Example:
		// stored "t7" and header "t7" give true; header "t8", a null header markid or an empty
		// stored id give false.
		boolean isSame = true;
		/* 有缓存，读取缓存数据 */
		if (mAppContext.getMemeryCache().isExist(url)) {
			Logger.i(TAG, "有缓存2222222222222");
			String oldMarkid = mAppContext.getMemeryCache().get(url);

			/* 判断缓存是否一样 */
			if (header != null) {
				if (oldMarkid.equals("") || header.getMarkid() == null || !oldMarkid.equals(header.getMarkid())) {
					isSame = false;
				}
			}
		} else {
			Logger.i(TAG, "无缓存2222222222222");
		}
		return isSame;
	}
	
	private void setListener() {
		// Pull-down triggers a server refresh; pull-up does nothing.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.d(TAG, "下拉刷新");
				refreshPullDown(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	/**
	 *****************************************************
	 * 作用：                   获取缓存信息 
	 * @return void 
	 *****************************************************
	 */
	private void getDataFromSelectionCache() {
		// Reads the selection list's file, used only as the status "2" fallback.
		if (listVideo != null) {
			listVideo.clear();
		}
		
		listVideo = Utils.getSubscribeSelectionInfoFromFile(getActivity());
		if (listVideo == null) {
			listVideo = new ArrayList<VideoInfo4>();
		}
	}
	
	/**
	 * Reads this fragment's own file, falling back to an empty list when the read returns null.
	 */
	private void getDataFromTimeCache() {
		if (listVideo != null) {
			listVideo.clear();
		}
		
		listVideo = Utils.getSubscribeTimeInfoFromFile(getActivity());
		if (listVideo == null) {
			listVideo = new ArrayList<VideoInfo4>();
		}
	}

	/**
	 *****************************************************
	 * 作用:               将本地数据保存到文件里
	 * @param listVideo
	 * @return void 
	 *****************************************************
	 */
	private void saveInfoToFile(List<VideoInfo4> listVideo) {
		// Writes JSON to the time file, the one getDataFromTimeCache reads.
		Gson gson = new Gson();
		Utils.saveSubscribeTimeToFile(getActivity(), gson.toJson(listVideo));
	}

	/**
	 ********************************************************
	 * description: toast提示     上一次已经是最新的
	 ********************************************************
	 */
	private void toastNoUpdata() {
		layoutNoHasData.setVisibility(View.VISIBLE);
		// Fades from opaque to nearly transparent over 4000 ms; the listener then hides the
		// layout.
		AlphaAnimation anim = new AlphaAnimation(1f, 0.01f);
		anim.setDuration(4000);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				layoutNoHasData.setVisibility(View.GONE);
			}
		});
		layoutNoHasData.setAnimation(anim);
		anim.start();
	}
	
	
	/**
	 ********************************************************
	 * description: toast提示     有更新
	 ********************************************************
	 */
	private void toastUpdata() {
		// Shown only once the static flag is set, so never for the first successful load.
		if (Constant.isUploadOfSubscribeTime) {
			layoutHasData.setVisibility(View.VISIBLE);
			AlphaAnimation anim = new AlphaAnimation(1f, 0.01f);
			anim.setDuration(4000);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					layoutHasData.setVisibility(View.GONE);
				}
			});
			layoutHasData.setAnimation(anim);
			anim.start();
		}
	}
	

}
