/*
 * Shows one news category as a pull-to-refresh list that merges a server feed with a local
 * database cache. When the page becomes visible, a handler message starts the first pull-down
 * refresh, which posts to the server, shows at most one page and stores the whole response
 * locally. Pull-up paging then reads later pages only from the local database, using the last
 * shown item's id as the cursor. The network path, the cache path and the adapter all share
 * newsList, curpage and isCache. A preference "typeid_<id>" set to "1" makes later instances load
 * the cache first.
 */
package com.v1.haowai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import com.v1.haowai.activity.WebViewActivity;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.ContentEntry;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;

/**
 * 新闻 频道 Fragment
 */
public class ContentFragment2 extends V1BaseFragment {
	private static final String TAG = "NewsFragment";
	/**
	 * Message code handled by mHandler; it either starts the first refresh or rebinds the existing
	 * list.
	 */
	public static final int SET_NEWSLIST = 0;
	/**
	 * Passed to RequestManager.postRequest as the tag of the category request.
	 */
	private static final String CONTENT_DATA = "CONTENT_DATA";// 请求标识
	private View mRootView;
	private LayoutInflater mInflater;
	private PullToRefreshListView mPtrLv;
	private ListView mListView;
	private TextView mDetail_loading, mTv_tip;
	private MyAdapter mAdapter;
	private ArrayList<NewMasterTB> newsList;
	private Activity mActivity;
	/**
	 * One-based page number: pull-down resets it to 1 and pull-up adds 1. Page 1 clears newsList
	 * in both load paths, and onDestroyView resets it.
	 */
	int curpage = 1;
	/**
	 * Rows shown per page. A server request asks for 15 times this (150) when nothing is cached,
	 * and local queries ask for one extra row to detect a further page.
	 */
	int pagesize = 10;
	private float rate = Constant.PIC_RATE;
	private float imgwidth = 0;
	/**
	 * Built in onCreateView as width = screen width × PIC_SCREEN_SCATE and height = width × rate,
	 * then applied to every row image. For example, a width of 400 gives a height of 400 × rate.
	 */
	private LinearLayout.LayoutParams picParam;
	// 获取id
	private String typeid;
	// 从缓存获取
	private boolean isCache = false;
	/**
	 * True until the first visible-time refresh fires; it is saved across recreation so that a
	 * restored fragment does not refresh again by itself.
	 */
	private boolean isFirst = true;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Restored in onCreate, so the one-time automatic refresh is not repeated after
		// recreation.
		outState.putBoolean("isFirst", isFirst);
	}

	public static ContentFragment2 newInstance(String typeid) {

		ContentFragment2 fragment = new ContentFragment2();
		Bundle bundle = new Bundle();
		// onCreate reads the category id back from these arguments.
		bundle.putString("typeid", typeid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// 可见时发送消息加载数据
		if (isVisibleToUser) {
			// The message runs later on the main loop; handleMessage decides between a first
			// refresh and rebinding.
			mHandler.obtainMessage(SET_NEWSLIST).sendToTarget();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Missing arguments leave an empty category id, which then also forms the preference key
		// "typeid_".
		typeid = args != null ? args.getString("typeid") : "";
		if (savedInstanceState != null && savedInstanceState.containsKey("isFirst")) {
			isFirst = savedInstanceState.getBoolean("isFirst", false);
		}
		// "1" is written here by a successful server load, so only a category that has already
		// loaded reads its cache at start.
		String pcach = AppContext.getPreference("typeid_" + typeid);
		if (!TextUtils.isEmpty(pcach) && pcach.equals("1"))
			isCache = true;
		super.onCreate(savedInstanceState);
	}

	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mRootView = inflater.inflate(R.layout.fragment_content, null);
		imgwidth = WindowUtils.getScreenWidth(getActivity()) * Constant.PIC_SCREEN_SCATE;
		picParam = new LinearLayout.LayoutParams((int) imgwidth, (int) (imgwidth * rate));
		// Views must be found before listeners are set and data loads, because getLocalData posts
		// to mPtrLv and uses mListView.
		initView();
		initListener();
		initdata();
		return mRootView;
	}

	private void initView() {
		mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		// BOTH lets the user pull in either direction; getLocalData narrows this to
		// PULL_FROM_START when the cache has no further page.
		mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPtrLv.getRefreshableView();
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
	}

	private void initListener() {

		mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always refetches page 1 from the server, which replaces the list.
				curpage = 1;
				getServiceData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up never hits the network; it reads the next page from the local database.
				curpage += 1;
				getLocalData();
			}

		});

	}

	private void initdata() {
		// 是否从缓存获取数据
		if (isCache) {
			// A cached category shows its stored items at once, before any network refresh.
			getLocalData();
		}
		// 无网络时提示
		if (!Helper.checkConnectionIsGood(getActivity())) {
			ToastAlone.showToast(getActivity(), getResources().getString(R.string.net_no_notclick), Toast.LENGTH_LONG);
		}
	}

	private void initNotify(final int num, final String msg) {
		// After 500 ms, the tip fades from 0 to 0.8 alpha over one second, then a second animation
		// fades it back out over one second.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mTv_tip.setText(msg);
				AlphaAnimation anim = new AlphaAnimation(0F, 0.8f);
				anim.setDuration(1000);
				mTv_tip.startAnimation(anim);
				mTv_tip.setVisibility(View.VISIBLE);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						AlphaAnimation anim = new AlphaAnimation(0.8f, 0f);
						anim.setDuration(1000);
						mTv_tip.startAnimation(anim);
						mTv_tip.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}
		}, 500);

	}

	private void getServiceData() {
		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("typeid", typeid));
		// Cached: 10 items per request. Uncached: 150, of which at most 10 are shown, but all are
		// saved locally for later paging.
		if (isCache) {
			params.add(new ParamList.Parameter("pagesize", pagesize + ""));
		} else {
			params.add(new ParamList.Parameter("pagesize", pagesize * 15 + ""));// 没有缓存时多取一些
		}
		params.add(new ParamList.Parameter("page", curpage + ""));
		RequestManager.getInstance().postRequest(getActivity(),
				"http://api.newsapp.example/appsite_api/index/get_category_list_by_typeid", params, CONTENT_DATA, new RequestManager.OnResponseListener() {

					@Override
					public void onSuccess(Object object, int code, String message, String keyId) {
						// Restores two-way pulling, because local paging may have limited it to
						// pull-from-start.
						mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);
						mPtrLv.onRefreshComplete();
						Gson gson = new Gson();
						ContentEntry entry = gson.fromJson(object.toString(), ContentEntry.class);
						// 作为是否缓存的判断
						if (entry == null || entry.getContentList() == null || entry.getContentList().size() <= 0) {
							initNotify(0, "没有更多内容了");
							return;
						}
						isCache = true;
						// Marks this category as cached for future instances, which read this key
						// in onCreate.
						AppContext.savePreference("typeid_" + typeid, "1");
						if (newsList == null)
							newsList = new ArrayList<NewMasterTB>();
						int count;
						// Caps the rows shown at pagesize; for example, 150 returned items yield
						// count 10.
						if (entry.getContentList().size() > pagesize) {
							count = pagesize;
						} else {
							count = entry.getContentList().size();
						}
						NewMasterTB topNews = null;
						if (newsList != null && newsList.size() > 0) {
							topNews = newsList.get(0);
						}
						// Compares the first returned item's aid with the current top row to
						// choose between the "updated" and "no more" tips.
						if (topNews != null) {
							NewMasterTB newTopNews = entry.getContentList().get(0);
							if (!topNews.getAid().equals(newTopNews.getAid())) {
								initNotify(count, "为您更新了内容");
							} else {
								initNotify(0, "没有更多内容了");
							}
						} else {
							initNotify(count, "为您更新了内容");
						}
						// 如果是第一页，则清空数据
						if (curpage == 1) {
							newsList.clear();
						}
						for (int i = 0; i < count; i++) {
							newsList.add(entry.getContentList().get(i));
						}
						if (mAdapter == null) {
							mAdapter = new MyAdapter();
						}
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						// Stores the full response, not just the count rows shown, so pull-up can
						// page through the rest.
						saveDataToLocal(entry.getContentList());
					}

					@Override
					public void onFailure(int code, String message) {
						// Ends the refresh spinner and shows the error message as both the tip and
						// a toast.
						mPtrLv.onRefreshComplete();
						initNotify(0, message);
						if (getActivity() != null) {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	/**
	 * 保存到本地
	 */
	private void saveDataToLocal(ArrayList<NewMasterTB> lists) {
		NewMasterDB.getInstance().insertOrReplaceTx(lists);
	}

	/**
	 * 取缓存
	 */
	private void getLocalData() {
		// 取本地缓存
		mPtrLv.post(new Runnable() {

			@Override
			public void run() {
				boolean isDivPage = false;
				if (newsList == null)
					newsList = new ArrayList<NewMasterTB>();
				// 如果是第一页，就清空
				if (curpage == 1) {
					newsList.clear();
				}
				// Later pages pass the last shown item's getLastId as the cursor, and page 1
				// passes "0". It requests pagesize + 1 (11) rows.
				ArrayList<NewMasterTB> localentry = NewMasterDB.getInstance().getAllData(ContentFragment2.this.typeid, curpage > 1 && newsList.size() > 0 ? newsList.get(newsList.size() - 1).getLastId() : "0", ContentFragment2.this.pagesize + 1);
				// Only pull-up loads (page above 1) have a spinner to stop; page 1 loads come from
				// initdata.
				if (curpage > 1) {
					mPtrLv.onRefreshComplete();
				}
				// 如果小于pagesize+1,就停止拉取更多数据
				if (localentry != null) {
					// With 11 rows returned, all are added, the 11th is dropped and paging stays
					// on. With 7 rows, all 7 show and pull-up is turned off.
					if (localentry.size() < pagesize + 1) {
						newsList.addAll(localentry);
					} else {
						newsList.addAll(localentry);
						newsList.remove(newsList.size() - 1);
						isDivPage = true;// 可以分页
					}
					// 设置适配器
					if (mAdapter == null) {
						mAdapter = new MyAdapter();
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();// 否则，就刷新
					}
					mDetail_loading.setVisibility(View.GONE);
				}
				if (isDivPage) {
					mPtrLv.setMode(PullToRefreshBase.Mode.BOTH);// 可以分页
				} else {
					mPtrLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}

		});
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				// When offline, it shows a notice and loads nothing; isFirst stays true, so a
				// later visible event can still trigger the refresh.
				if (!Helper.checkConnectionIsGood(getActivity())) {// 判断网络是否可用
					mDetail_loading.setText("网络不给力");
					return;
				}
				mDetail_loading.setVisibility(View.GONE);
				if (isFirst) {
					isFirst = false;
					if (mPtrLv != null) {
						// Starts a pull refresh after 500 ms, which reaches getServiceData through
						// onPullDownToRefresh.
						mPtrLv.doPullRefreshing(500);// 发送刷新请求
					}
				} else {
					// Later visits rebind whatever list is held, creating an empty one if none
					// exists yet.
					if (newsList == null)
						newsList = new ArrayList<NewMasterTB>();
					if (mAdapter == null) {
						mAdapter = new MyAdapter();
					}
					mListView.setAdapter(mAdapter);
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resets paging and drops the adapter so a recreated view gets a fresh one; newsList is
		// kept.
		curpage = 1;
		mAdapter = null;
	}

	/**
	 * Reads newsList directly; every place that creates this adapter first makes sure newsList is
	 * non-null.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PlaceHolder holder;
			// New rows inflate once and keep their child views in a tag holder; recycled rows
			// reuse that holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_album_content, null);
				holder = new PlaceHolder();
				holder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
				holder.lv_detail = convertView.findViewById(R.id.lv_detail);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
				holder.tv_pressCount = (TextView) convertView.findViewById(R.id.tv_pressCount);
				convertView.setTag(holder);
			} else {
				holder = (PlaceHolder) convertView.getTag();
			}
			// 给新闻图片重置长宽
			holder.iv_url.setLayoutParams(picParam);
			holder.lv_detail.setVisibility(View.VISIBLE);
			final NewMasterTB entry = newsList.get(position);
			// Items with no image URL show a local placeholder drawable instead of loading one.
			if (TextUtils.isEmpty(entry.getImgurl())) {
				holder.iv_url.setImageResource(R.drawable.video9_16_loading);
			} else {
				ImageLoader.getInstance().displayImage(entry.getImgurl(), holder.iv_url, Constant.VIDEO_9_16_OPTION, null);
			}
			holder.tv_title.setText(entry.getTitle());
			if (!TextUtils.isEmpty(entry.getNickname())) {
				// 过长的部分用...代替
				if (entry.getNickname().length() > 6) {
					holder.tv_from.setText(entry.getNickname().substring(0, 5) + "...");
				} else {
					holder.tv_from.setText(entry.getNickname());
				}
				// Tapping the source name opens a web page for the item's weixin value.
				holder.tv_from.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("title", "公众号详情");
						intent.putExtra("adLink", "http://api.newsapp.example/appsite_api/html5/get_page?page=userCenter&weixin=" + entry.getWeixin());
						getActivity().startActivity(intent);
					}
				});
			} else {
				// Recycled rows may still carry an old listener, so it is cleared when there is no
				// nickname.
				holder.tv_from.setText("");
				holder.tv_from.setOnClickListener(null);
			}
			// 设置阅读数
			if (!TextUtils.isEmpty(entry.getReadNum())) {
				// A non-numeric readNum is shown as it is; 100000 and above show as 10W+.
				boolean overLimit = false;
				try {
					overLimit = Integer.parseInt(entry.getReadNum()) > 99999;
				} catch (NumberFormatException e) {
				}
				if (overLimit) {
					holder.tv_pressCount.setText("阅读10W+");
				} else {
					holder.tv_pressCount.setText("阅读" + entry.getReadNum());
				}
			} else {
				holder.tv_pressCount.setText("阅读0");
			}
			// 设置条目点击事件
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the item at click time and loads its saved state from NewStatesDB, or
					// makes a new state holding only the aid.
					final NewMasterTB entry = newsList.get(position);
					NewStatesTB entry_state = NewStatesDB.getInstance().getState(entry.getAid());
					if (entry_state == null) {
						entry_state = new NewStatesTB();
						entry_state.setAid(entry.getAid());
					}
					Intent intent = new Intent(getActivity(), H5ContentActivity.class);
					Gson gson = new Gson();
					intent.putExtra("title", "详情");
					// The collected flag goes into the page link, and the item and its state are
					// passed along as JSON.
					intent.putExtra("adLink", "http://api.newsapp.example/appsite_api/html5/get_page?page=content&aid=" + entry.getAid() + "&collected=" + entry_state.getCollectioned());
					intent.putExtra("NewObj", gson.toJson(entry));
					if (entry_state != null)
						intent.putExtra("entry_state", gson.toJson(entry_state));
					getActivity().startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Caches a row's child views in the row's tag, so getView finds them without repeated
		 * lookups.
		 */
		private class PlaceHolder {
			private ImageView iv_url;
			private View lv_detail;
			private TextView tv_title, tv_from, tv_pressCount;
		}

	}
}
