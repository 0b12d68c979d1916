/*
 * Shows a paged feed of recommended items in a pull-to-refresh list, with pinned top items drawn
 * ahead of the regular list. Creation restores the paging cursors and reads per-typeid
 * preferences: a cache flag, the pinned items as JSON, and the last-read aid. With the cache flag
 * set, initdata first fills the list from NewRecommendDB and then asks the server for newer items.
 * Pull-down fetches newer items from the server using uplastid. Pull-up pages through the local
 * database until it is exhausted, then asks the server using downLastid. GetDataTask merges each
 * response into newsList, stores it in the database and recomputes both cursors from the list
 * ends; tapping a row opens a detail screen whose result can update that row's read count.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshBase.Mode;
import com.iss.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.VideoH5ContentActivity;
import com.v1.haowai.db.dao.NewRecommendTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewRecommendDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.RecommendEntry;
import com.v1.haowai.domain.RecommendTopEntry;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.pay.MD5;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;

public class ContentFragment3N2 extends V1BaseFragment {

	private static final String CONTENT_DATA = "CONTENT_DATA";
	public static final int SET_NEWSLIST = 0;
	private static final String TAG = "NewsFragment";
	/**
	 * Request code for detail screens; onActivityResult only applies read-count changes when this
	 * code comes back together with the changeReadNum result code.
	 */
	public static final int Request_detail = 100;
	public static final int changeReadNum = 500;
	private TextView mDetail_loading;
	private PullToRefreshListView mPtrLv;

	/**
	 * Regular items in display order, newest first; the adapter places the pinned list before
	 * them, so adapter positions are offset by the pinned count.
	 */
	private ArrayList<NewRecommendTB> newsList = new ArrayList<NewRecommendTB>();

	/**
	 * Local reads ask for pagesize + 1 rows, so an eleventh row tells the loader that more rows
	 * remain beyond the page.
	 */
	int pagesize = 10;
	private LayoutInflater mInflater;
	private Activity mActivity;
	private String typeid;
	private View mRootView;
	private TextView mTv_tip;
	private float rate = Constant.PIC_RATE;
	private MyAdapter mAdapter;
	private android.widget.LinearLayout.LayoutParams picParam;
	private float imgwidth = 0;
	/**
	 * Becomes true once the server has returned items for this typeid, and is persisted as the
	 * preference value "1" so later instances start from the database.
	 */
	private boolean isCache = false;
	/**
	 * Guards the first server request so it runs once per instance; it is saved in the instance
	 * state so recreation does not repeat it.
	 */
	private boolean isFirst = true;

	private View noNetworkly;
	private ListView mListView;

	/**
	 * 1 asks the server for newer items (pull-down), 2 for older items (pull-up).
	 */
	private int direction = 1;
	/**
	 * Sent with each request and incremented after every successful direction-1 response,
	 * including one that returns no items.
	 */
	private int pageNumber = 1;

	/**
	 * uplastid is the lastId of the first list item and downLastid that of the last one; they are
	 * the cursors for the newer and older requests.
	 */
	private long uplastid = 0;
	private long downLastid = 0;
	
	private RecommendTopEntry newsTops;
	/**
	 * False while the database may still hold rows beyond downLastid; pull-up keeps reading local
	 * pages until this becomes true.
	 */
	private boolean readOverLocalData = true;
	/**
	 * Set once a pull-up response carries result code 0; from then on the list stays in
	 * pull-from-start mode for the rest of this instance.
	 */
	private boolean readOverServiceData = false;
	/**
	 * Adapter position (pinned offset included) of the row whose detail screen is open, or -1 when
	 * none is open.
	 */
	private int openDetailIndex = - 1;

	/**
	 * The values go into the argument bundle so that onCreate can read them back, including after
	 * the system recreates the fragment.
	 */
	public static ContentFragment3N2 newInstance(String typeid, String adviewKey) {
		ContentFragment3N2 fragment = new ContentFragment3N2();

		Bundle bundle = new Bundle();
		bundle.putString("typeid", typeid);
		bundle.putString("adviewKey", adviewKey);
		fragment.setArguments(bundle);
		
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFirst", isFirst);
		outState.putInt("direction", direction);
		outState.putInt("pageNumber", pageNumber);
		outState.putLong("uplastid", uplastid);
		outState.putLong("downLastid", downLastid);
	}
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		typeid = bundle != null ? bundle.getString("typeid") : "";
		adviewKey = bundle != null ? bundle.getString("adviewKey") : "";
 		// Each key is read only if present, so a missing key keeps the field's initial value
 		// rather than the getter's default.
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
				uplastid = savedInstanceState.getLong("uplastid", 0);
			}

			if (savedInstanceState.containsKey("downLastid")) {
				downLastid = savedInstanceState.getLong("downLastid", 0);
			}

		}
		// A value of "1" means an earlier server load stored rows, so initdata can show database
		// rows before going online.
		String pcach = AppContext.getPreference("typeid_" + typeid);
		if (!TextUtils.isEmpty(pcach) && pcach.equals("1")) {
			isCache = true;
		}
		
		
		// The pinned items from the last pull-down response, so the adapter can show them before
		// any network call finishes.
		String topsJson = AppContext.getPreference("typeid_topnews_" + typeid);
		if(!TextUtils.isEmpty(topsJson)){
			newsTops = new Gson().fromJson(topsJson, RecommendTopEntry.class);
		}
		
	    // lastReadAid holds the aid that headed the list before the last pull-down; getView shows
	    // the read-position marker on the row with that aid.
	    lastReadAid = AppContext.getPreference("typeid_lastReadAid_" + typeid);
	    AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		mInflater = inflater;
		mRootView = inflater.inflate(R.layout.fragment_content, null);
		// The image width is the screen width scaled by PIC_SCREEN_SCATE, and the height is that
		// width times PIC_RATE; every row reuses these params.
		imgwidth = WindowUtils.getScreenWidth(getActivity())
				* Constant.PIC_SCREEN_SCATE;

		picParam = new LinearLayout.LayoutParams((int) imgwidth,
				(int) (imgwidth * rate));

		// initView must run before initdata because the local loaders call
		// mAdapter.notifyDataSetChanged, and the adapter is created in initView.
		initView();
		initListener();
		initdata();
		return mRootView;
	}

	private void initView() {
		mDetail_loading = (TextView) mRootView
				.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		// Both pull directions start enabled; GetDataTask narrows this to pull-from-start once the
		// server has no older items.
		mPtrLv.setMode(Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		// The no-network panel appears only when the connection is poor and nothing has been
		// loaded yet.
		if (!Helper.checkConnectionIsGood(getActivity()) && newsList != null
				&& newsList.size() == 0) {
			noNetworkly.setVisibility(View.VISIBLE);
		} else {
			noNetworkly.setVisibility(View.GONE);
		}

		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void refresh(Object tag) {
		if (mDetail_loading != null) {
			if (!Helper.checkConnectionIsGood(getActivity())) {
				mDetail_loading.setText("网络不给力");
			}
			mDetail_loading.setVisibility(View.GONE);
			if(newsList != null && newsList.size() == 0){
				uplastid = 0;
				downLastid = 0;
				getLocalData2();
			}
		}
	}

	private void initListener() {

		mPtrLv.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				
				// Clearing the marker position lets getView place the read marker again after the
				// newer items arrive.
				showLastReadLocal = - 1;
				
				Logger.i("comment", "direction:"+direction+" pageNumber:"+pageNumber+" uplastid:"+uplastid);
				// Before fetching newer items, the current head becomes the last-read position,
				// and its lastId becomes the cursor for the request.
				if(newsList != null && newsList.size() > 0){
					lastReadAid = newsList.get(0).getAid();
					uplastid = newsList.get(0).getLastId();
				}
				else{
					uplastid = 0;
				}
				
				
				if(AppContext.getInstance() != null){
					
					AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
				}
				
				
				// direction must be set before getServiceData, because GetDataTask copies it when
				// it is constructed and the throttle key is built from it.
				direction = 1;
				getServiceData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				// The tail item's lastId is the cursor for older items; with an empty list the
				// previous downLastid is kept.
				direction = 2;
				if(newsList != null && newsList.size() > 0){
					downLastid = newsList.get(newsList.size()-1).getLastId();
				}
				
				Logger.i("comment", "direction:"+direction+" pageNumber:"+pageNumber+" downLastid:"+downLastid+" readOverLocalData"+readOverLocalData);
				
				getServiceMoreData();
			}
		});

		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the list is touched or flinging, and isScroll makes
				// the row click handlers ignore taps until the list is idle.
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
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void initdata() {

		// Cached path: the first database page is loaded synchronously, so its head can seed
		// lastReadAid and uplastid for the pull-down that follows.
		if (isCache && this.isFirst) {
			newsList.removeAll(newsList);
			readOverLocalData = false;
			getLocalData2();
			
			if (!Helper.checkConnectionIsGood(getActivity())) {
				ToastAlone.showToast(getActivity(),
						getResources().getString(R.string.net_no_notclick),
						Toast.LENGTH_LONG);
			} else {
				if (this.isFirst) {
					
					showLastReadLocal = - 1;
					Logger.i("comment", "direction:"+direction+" pageNumber:"+pageNumber+" uplastid:"+uplastid);
					if(newsList != null && newsList.size() > 0){
						lastReadAid = newsList.get(0).getAid();
						uplastid = newsList.get(0).getLastId();
					}
					else{
						uplastid = 0;
					}
					
					if(AppContext.getInstance() != null){
						
						AppContext.savePreference("typeid_lastReadAid_" + typeid, lastReadAid);
					}
					
					direction = 1;
					getServiceData();
					this.isFirst = false;
				}
			}

		} else {
			// Uncached path: the list is empty, so the server is asked directly with the cursors
			// as they stand.
			if (!Helper.checkConnectionIsGood(getActivity())) {
				ToastAlone.showToast(getActivity(),
						getResources().getString(R.string.net_no_notclick),
						Toast.LENGTH_LONG);
			} else {
				if (this.isFirst) {
					getServiceData();
					this.isFirst = false;
				}
			}
		}
	}

	/**
	 * Positions 0 to topCount-1 map to pinned items and the rest to newsList at position minus
	 * topCount; for example, with 2 pinned and 5 regular items the count is 7, and position 3
	 * shows newsList index 1.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if(newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0){
				return newsTops.getTopList().size() + newsList.size();
			}
			else{
				return newsList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// getView reads the backing lists directly, so neither getItem nor getItemId is used
			// for binding.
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
			// Row views are inflated once and their child views cached in a PlaceHolder tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_album_content,
						null);
				holder = new PlaceHolder();
				holder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
				holder.lv_detail = convertView
						.findViewById(R.id.lv_detail);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_from = (TextView) convertView
						.findViewById(R.id.tv_from);
				holder.tv_pressCount = (TextView) convertView
						.findViewById(R.id.tv_pressCount);
				holder.tv_setup_top = (TextView) convertView
						.findViewById(R.id.tv_setup_top);
				
				holder.lv_readLocal = (LinearLayout) convertView
						.findViewById(R.id.lv_readLocal);
				
				holder.ad_desc = (TextView) convertView
						.findViewById(R.id.ad_desc);
				
				convertView.setTag(holder);
			} else {
				holder = (PlaceHolder) convertView.getTag();
			}
			
			// Recycled rows keep their earlier state, so the image size and the pinned badge are
			// reset on every bind before the entry is looked at.
			holder.iv_url.setLayoutParams(picParam);
			holder.lv_detail.setVisibility(View.VISIBLE);
			holder.tv_setup_top.setVisibility(View.GONE);
			
			NewRecommendTB entry;
			
			if(newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0){
				if(position < newsTops.getTopList().size()){
					holder.tv_setup_top.setVisibility(View.VISIBLE);
					entry = newsTops.getTopList().get(position);
				}
				else{
					entry = newsList.get(position - newsTops.getTopList().size());
				}
			}
			else{
		        entry = newsList.get(position);
			}
			
			// The optional parts are hidden first, so a recycled row never keeps a marker or ad
			// text that belonged to its previous entry.
			holder.ad_desc.setVisibility(View.GONE);
			holder.lv_detail.setVisibility(View.GONE);
			holder.lv_readLocal.setVisibility(View.GONE);
			
			final NewRecommendTB entrycopy = entry;
				holder.lv_detail.setVisibility(View.VISIBLE);
		
				// The marker goes on a regular item past newsList index 0 whose aid matches
				// lastReadAid, either when no marker is placed yet or at a position no lower than
				// the recorded one; if the marker sits at 12, row 12 passes again on rebind, while
				// a match at 20 does not.
				if(newsList.indexOf(entry) > 0 && lastReadAid.equals(entry.getAid())&&(showLastReadLocal == -1 ||( showLastReadLocal != -1 && position <= showLastReadLocal )) ){
					
					showLastReadLocal = position;
					holder.lv_readLocal.setVisibility(View.VISIBLE);
				}
				// Rows without an image URL show the loading drawable, so a recycled row never
				// keeps an earlier image.
				if(TextUtils.isEmpty(entry.getImgurl()))
					holder.iv_url.setImageResource(R.drawable.video9_16_loading);
				else
					ImageLoader.getInstance().displayImage(entry.getImgurl(),
							holder.iv_url, Constant.VIDEO_9_16_OPTION, null);
				
					holder.tv_title.setText(entry.getTitle());	
				
				if(TextUtils.isEmpty(entry.getNickname()) == false){
				// Names longer than six characters are cut to their first five plus "..." (a
				// seven-character name shows five characters and the dots); names of exactly six
				// characters show whole.
				if(entry.getNickname().length() > 6)
					holder.tv_from.setText(new StringBuilder(
							entry.getNickname().substring(0, 5)).append("...")
							.toString());
				else
					holder.tv_from.setText(entry.getNickname());
				
				// The account fields are captured as finals for the listener, which is reattached
				// on every bind so a recycled row opens the current entry's account page.
				final String weixin = entry.getWeixin();
				final String newSource = entry.getNew_source();
				holder.tv_from.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isScroll)
							return;
						
						
						if (!Helper.checkConnection(getActivity())) {
							Toast.makeText(mActivity,
									"网络不可用！",
									Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(getActivity(),
									H5ContentActivity.class);
							Gson gson = new Gson();
							intent.putExtra("title", "公众号详情");
							intent.putExtra("adLink",
									"http://api.feedsite.example/appsite_api/html5/get_page?page=userCenter&weixin="+weixin+"&newSource="+newSource);
							getActivity().startActivity(intent);
						}
					}
				});
				}
				else{
					// Clearing the listener keeps a recycled row from opening the previous entry's
					// account page.
					holder.tv_from.setText("");
					holder.tv_from.setOnClickListener(null);
				}
				
				if(TextUtils.isEmpty(entry.getReadNum()) == false){
				// A non-numeric readNum is shown as it is; numeric values of 100000 and above
				// show the fixed label.
				try {
				if(Integer.parseInt(entry.getReadNum()) > 99999)
					holder.tv_pressCount.setText("阅读10W+");
					else
						holder.tv_pressCount.setText("阅读"+entry.getReadNum());
				} catch (NumberFormatException e) {
					holder.tv_pressCount.setText("阅读"+entry.getReadNum());
				}
				}
				else
					holder.tv_pressCount.setText("阅读"+0);
				
				// The listener captures this bind's position and entry, and is replaced each time
				// the row is reused.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						
						if(isScroll)
							return;

						if (!Helper.checkConnection(getActivity())) {
							Toast.makeText(mActivity,
									"网络不可用！",
									Toast.LENGTH_SHORT).show();
						} else {
							
							// The position is recorded before launching, so that onActivityResult
							// can find the same row through the same pinned offset.
							ContentFragment3N2.this.openDetailIndex = position;
							NewStatesTB entry_state;
							// The saved state for this aid supplies the collected flag; without
							// one, a fresh state object holding only the aid is used.
							entry_state = NewStatesDB.getInstance().getState(
									entrycopy.getAid());
							if (entry_state == null) {
								entry_state = new NewStatesTB();
								entry_state.setAid(entrycopy.getAid());
							}
							// A video URL containing ".mp4", in any letter case, opens the video
							// screen; everything else opens the article screen.
							if (!TextUtils.isEmpty(entrycopy.getVideourls()) && entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4")>=0) {
								Intent intent = new Intent(getActivity(),
										VideoH5ContentActivity.class);
								Gson gson = new Gson();
								intent.putExtra("title", entrycopy.getTitle());
								intent.putExtra("videourl", entrycopy.getVideourls());
								intent.putExtra("CurrentPlayPosition", 0);
								intent.putExtra(
										"adLink",
										"http://api.feedsite.example/appsite_api/html5/get_page?page=contentVideo&aid="
												+ entrycopy.getAid()
												+ "&collected="
												+ entry_state.getCollectioned());
								intent.putExtra("NewObj", gson.toJson(entrycopy));
								if (entry_state != null){
									intent.putExtra("entry_state",
											gson.toJson(entry_state));
								}
								
								// Launching from the fragment with Request_detail sends the result
								// to this fragment's onActivityResult.
								startActivityForResult(intent, Request_detail);
							} else {
								Intent intent = new Intent(getActivity(),
										H5ContentActivity.class);
								Gson gson = new Gson();
								intent.putExtra("title", "文章详情页");
								intent.putExtra(
										"adLink",
										"http://api.feedsite.example/appsite_api/html5/get_page?page=content&aid="
												+ entrycopy.getAid()
												+ "&collected="
												+ entry_state.getCollectioned());
								intent.putExtra("NewObj", gson.toJson(entrycopy));
								if (entry_state != null){
									intent.putExtra("entry_state",
											gson.toJson(entry_state));
								}
								startActivityForResult(intent, Request_detail);
							}

						}
					};
				});
	        
			return convertView;
		}

		private class PlaceHolder {
			private ImageView iv_url;
			private View lv_detail;
			private TextView tv_title;
			private TextView tv_from;
			private TextView tv_pressCount;
			private TextView tv_setup_top;
			private TextView ad_desc;

			private LinearLayout lv_readLocal;
		}
	}

	private String lastReadAid;
	private String adviewKey;
	private boolean isScroll = false;
	
	/**
	 * With a poor connection it ends the refresh header after 100 ms and shows the tip. Otherwise
	 * it throttles through AppContext.urlRequest, keyed by an MD5 of the request URL plus
	 * direction and pageNumber: a repeat of the same key within requestSmallerTime only ends the
	 * header.
	 */
	private void getServiceData() {
		if (!Helper.checkConnectionIsGood(getActivity())) {
			Message msg = mHandler.obtainMessage();
			msg.what = 100;
			mHandler.sendMessageDelayed(msg, 100);

			initNotify(0, "网络不给力");
		} else {
			String url = "http://api.feedsite.example/appsite_api/recommend_v2/get_recommend";
			String keyId = MD5.getMessageDigest(url + "?direction="
					+ direction + "&pageNumber=" + pageNumber);
			if (AppContext.urlRequest.containsKey(keyId)) {
				Long stime = AppContext.urlRequest.get(keyId);
				if (System.currentTimeMillis() - stime <= AppContext.requestSmallerTime) {
					Message msg = mHandler.obtainMessage();
					msg.what = 100;
					mHandler.sendMessageDelayed(msg, 100);

					initNotify(0, "没有更多内容了");
					return;
				} else {
					AppContext.urlRequest.put(keyId,
							System.currentTimeMillis());
				}
			} else {
				AppContext.urlRequest.put(keyId, System.currentTimeMillis());
			}

			// A running task is cancelled before a new one starts, so at most one task from this
			// method is live; its cancellation ends the header through onCancelled.
			if (task != null && task.isCancelled() == false) {
				task.cancel(true);
				task = null;
			}
			task = new GetDataTask();
			task.execute();
		}
	}

	private GetDataTask task;

	/**
	 * Message 100 ends the pull-to-refresh animation; callers post it with a short delay or send
	 * it at once.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				mPtrLv.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};
	 
	/**
	 * Adapter position of the row that shows the read marker, or -1 before one is placed.
	 */
	private int showLastReadLocal = - 1;
	/**
	 * 获取网络更多数据
	 */
	private void getServiceMoreData() {
		
		// Pull-up serves local pages first and goes to the server only once the database is
		// exhausted; this path does not go through the request throttle.
		if(readOverLocalData){
		if (!Helper.checkConnectionIsGood(getActivity())) {
			mHandler.obtainMessage(100).sendToTarget();
			Toast.makeText(mActivity, "网络不给力", Toast.LENGTH_SHORT).show();
		} else {

			task = new GetDataTask();
			task.execute();
		}

		}else{
			getLocalData();
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {
		/**
		 * Copied at construction, so later changes to the fragment's direction do not change how
		 * this response is merged.
		 */
		private final int direction = ContentFragment3N2.this.direction;
		private String errorMsg = "";
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(getActivity(), "正在获取数据！", this);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {

				// Newer requests use the head cursor and older requests the tail cursor.
				long lastid = ContentFragment3N2.this.direction == 1 ? uplastid
						: downLastid;

				
				result = new NetEngine().getTuiJieDataNew(Constant.DEVID,
						Constant.PVERSION, Constant.PCODE, direction + "",
						pageNumber + "", lastid);
			} catch (ServicesException e) {
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}

			// Once the fragment is detached, only the header is stopped and the response is
			// dropped.
			if (getActivity() == null) {
				mPtrLv.onRefreshComplete();
				return;
			}
			mPtrLv.onRefreshComplete();
			if (TextUtils.isEmpty(errorMsg)) {
				
				if(direction == 1){
					pageNumber++;
				}
				
				Gson gson = new Gson();
				RecommendEntry entry = null;
				// Any exception while parsing, including one from a null result, shows a toast and
				// leaves the list unchanged.
				try {
					entry = gson.fromJson(result.toString(),
							RecommendEntry.class);
				} catch (Exception e) {
					Toast.makeText(mActivity, "数据格式错误！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				
				if(entry != null){
					// Code 0 on a pull-up means there are no more older items, so pull-up is
					// switched off; readOverServiceData keeps it off on later responses.
					if(entry.getResult().getCode() == 0 && direction == 2){
						mPtrLv.setMode(Mode.PULL_FROM_START);
						readOverServiceData = true;
					}
					else if(readOverServiceData){
						mPtrLv.setMode(Mode.PULL_FROM_START);
					}
					else{
						mPtrLv.setMode(Mode.BOTH);
					}

				}
				
				if (entry != null) {
					
					// Pinned items are replaced only by pull-down responses; a missing list
					// becomes an empty one, and the result is persisted for the next onCreate.
					if(direction == 1){
						
						if(newsTops == null)
							newsTops = new RecommendTopEntry();
						
						if(entry.getTopList() != null){
							newsTops.setTopCount(entry.getTopCount());
							newsTops.setTopList(entry.getTopList());
						}
						else{
							newsTops.setTopList( new ArrayList<NewRecommendTB>());
							newsTops.setTopCount(0);
						}
						AppContext.savePreference("typeid_topnews_" + typeid, gson.toJson(newsTops));
					}
					
					
					if (entry.getCount() > 0) {
						
						
						// Every received item gets typeid "0" before it is stored.
						for(int i = 0; i < entry.getContentList().size(); i++)
						{
							entry.getContentList().get(i).setTypeid("0");
						}
						
						// The first non-empty response sets the cache flag, so later instances
						// load from the database first.
						if (!isCache) {
							isCache = true;
							AppContext.savePreference("typeid_" + typeid, "1");
						}
						
						
						// Pull-down responses report how many items arrived through the fading
						// tip.
						if (direction == 1 ) {
							if (entry.getCount() > 0) {
								initNotify(0, "已为您更新了" + entry.getCount()
										+ "条内容");
							} else {
								initNotify(0, "没有更多内容了");
							}
						}
						// 直接插入数据库
						// 清掉缓存数据
						if (direction == 1) {
							// For newer items, deleteParts is given the lastId of the batch's last
							// item before the batch is inserted.
							NewRecommendDB.getInstance().deleteParts(entry.getContentList().get(entry.getContentList().size() - 1).getLastId());
						}

						saveDataToLocal(entry.getContentList());

						if (direction == 1) {
							// Newer items go in front of the list and older ones at its end,
							// matching the newest-first order.
							newsList.addAll(0, entry.getContentList());
						} else {
							newsList.addAll(entry.getContentList());
						}

						// Both cursors are taken again from the list ends after each merge.
						uplastid = newsList.get(0).getLastId();
						downLastid = newsList.get(newsList.size()-1).getLastId();
						
						Logger.i("comment", "servicer:uplastid--downLastid:"+uplastid+"---"+downLastid);
 					}
					
					if (newsList.size() > 0)
						noNetworkly.setVisibility(View.GONE);

					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();

					// 没有跟多内容了
					if (entry.getCount() <= 0) {
						if (direction == 1 ) {
							initNotify(0, "没有更多内容了");
						} else {
							Toast.makeText(mActivity,
									"没有更多内容了", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}

			} else {
				// Errors follow the same split: the tip for pull-down, a toast for pull-up.
				if (direction == 1) {
					initNotify(0, errorMsg);
				} else {
					Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		/**
		 * cancel(true) in getServiceData skips onPostExecute, so both cancel callbacks must end
		 * the refresh header themselves.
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
	 * 存储到本地
	 * 
	 * @param lists
	 */
	private void saveDataToLocal(final ArrayList<NewRecommendTB> lists) {
		NewRecommendDB.getInstance().insertOrReplaceTx(lists);
	}

	/**
	 * Does the same as getLocalData2, but posted to mHandler so it runs after the pull-up callback
	 * returns, and it also hides the no-network panel. It asks for pagesize + 1 rows after
	 * downLastid: 11 rows means 10 are kept and more remain (readOverLocalData false); 7 rows are
	 * all kept and the database counts as exhausted.
	 */
	private void getLocalData() {

		mHandler.post(new Runnable() {

			@Override
			public void run() {

				if (newsList == null)
					newsList = new ArrayList<NewRecommendTB>();

				ArrayList<NewRecommendTB> localentry = NewRecommendDB.getInstance()
						.getAllData(downLastid, pagesize + 1);
				// The header is ended only when downLastid is non-zero, meaning this read
				// continues a pull-up rather than filling an empty list.
				if(downLastid != 0){
				mPtrLv.onRefreshComplete();
				}
				if (localentry != null) {
					
					if(localentry.size() < pagesize + 1){
						
						newsList.addAll(localentry);
						
						readOverLocalData = true;
						
					}
					else
					{
						
						newsList.addAll(localentry);
						newsList.remove(newsList.size() - 1);
						readOverLocalData = false;
					}
					
					// The cursors are recomputed from the list ends so the next pull in either
					// direction continues from here.
					uplastid = newsList.get(0).getLastId();
					downLastid = newsList.get(newsList.size()-1).getLastId();
					
					Logger.i("comment", "local:uplastid--downLastid:"+uplastid+"---"+downLastid);
 					mAdapter.notifyDataSetChanged();
					
					if (newsList.size() > 0)
						noNetworkly.setVisibility(View.GONE);
					
					mDetail_loading.setVisibility(View.GONE);
				}
				else{
					readOverLocalData = true;
				}
			}
		});

	}
	
	/**
	 * Synchronous form of getLocalData, used by initdata and refresh so that newsList is filled
	 * before initdata reads its head.
	 */
	private void getLocalData2() {

		if (newsList == null)
			newsList = new ArrayList<NewRecommendTB>();

		ArrayList<NewRecommendTB> localentry = NewRecommendDB.getInstance()
				.getAllData(downLastid, pagesize + 1);
		if(downLastid != 0){
		mPtrLv.onRefreshComplete();
		}
		if (localentry != null) {
			
			if(localentry.size() < pagesize + 1){
				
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
			downLastid = newsList.get(newsList.size()-1).getLastId();
			
			Logger.i("comment", "local:uplastid--downLastid:"+uplastid+"---"+downLastid);
				mAdapter.notifyDataSetChanged();
			
			mDetail_loading.setVisibility(View.GONE);
		}
		else{
			readOverLocalData = true;
		}

	}

	/**
	 * After one second it sets the tip text; if the tip is hidden, it fades in from 0 to 0.8 alpha
	 * over a second, and when that ends a fade-out starts. A tip that is already visible only has
	 * its text replaced.
	 */
	private void initNotify(int num,final String msg) {
		Handler mhandler = new Handler();
		mhandler.postDelayed(new Runnable() {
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
							// The view is set to GONE as soon as the fade-out starts.
							mTv_tip.setVisibility(View.GONE);
						}
					});
				}
			}
		}, 1000);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mAdapter = null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The stored position is mapped back through the same pinned offset as in getView, then
		// reset to -1 so a result is applied at most once.
		if(openDetailIndex != -1){
		
			NewRecommendTB master;
			if(newsTops != null && newsTops.getTopList() != null && newsTops.getTopList().size() > 0){
				if(openDetailIndex < newsTops.getTopList().size()){
					master = newsTops.getTopList().get(openDetailIndex);
				}
				else{
					master = newsList.get(openDetailIndex - newsTops.getTopList().size());
				}
			}
			else{
		        master = newsList.get(openDetailIndex);
			}
			openDetailIndex = -1;
			
			// Only a detail screen opened with Request_detail that returns changeReadNum alters
			// the count.
			if (master != null && requestCode == Request_detail && resultCode == changeReadNum) {
				// 只有返回的时候我才需要去读一下是不是有一个需要改变阅读数量的值
				if (data.hasExtra("readnum")) {
					// 获取阅读数量
					int readnum = data.getIntExtra("readnum", 0);
					// A positive returned count replaces the stored one; otherwise a numeric count
					// is increased by one ("41" becomes "42"), and a non-numeric count is left
					// unchanged.
					if (readnum > 0) {
						master.setReadNum(readnum + "");
					} else {
						try {
							master.setReadNum((Integer.parseInt(master.getReadNum()) + 1) + "");
						} catch (Exception e) { }
					}
					// The updated item is written back to the database and the list redrawn, so
					// the new count survives a reload from local data.
					NewRecommendDB.getInstance().insertOrReplace(master);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}
