/*
 * Shows one news category as a list with an image carousel in its header. A pull-down asks the
 * server for the carousel and list blocks, then asks for recommended news. When the news header's
 * markid differs from the one cached for that request id, the news and block rows are written to
 * the local database and the list is reloaded from its first page. Pull-up only reads further
 * 20-row pages from the database. mCurIndex, mNewsLst and mCarouselLst are shared by these steps,
 * and all list changes go through the NewsAdapter set in initData.
 */
package com.v1.haowai.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.v1.haowai.adapter.NewsAdapter;
import com.v1.haowai.db.dao.NewsTB;
import com.v1.haowai.db.service.NewsDB;
import com.v1.haowai.domain.CarouselEntity;
import com.v1.haowai.domain.NewsEntity;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Utility;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.CircleFlowIndicator;
import com.v1.haowai.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends V1BaseFragment {
	/**
	 * Serves twice: as the Bundle key that carries the category id, and as the tag passed with
	 * every RequestManager request.
	 */
	private static final String REQUEST_TAG = "tag";

	private View mView;
	private LayoutInflater mInflater;
	private View mViewHeader;
	private ListView mListView;
	private TextView mTvTip;
	private PullToRefreshListView mRefreshListView;

	private ViewFlow mViewflow;
	private RelativeLayout mLayViewflow;
	private CircleFlowIndicator mFlowIndicator;
	private LinearLayout.LayoutParams mLayoutParam;
	/**
	 * Height-to-width ratio of the carousel area; on a 1080 px wide screen initView sets the
	 * height to (int) (1080 * 0.5241935…) = 566 px.
	 */
	private double mHVrate = 0.5241935483870968;

	private CarouselAdapter mImageAdapter;
	private NewsAdapter mAdapter;
	/**
	 * 子分类id
	 */
	private String mCid;

	/**
	 * Last page read from the database; getServerData also checks it to pick the page parameter of
	 * its request.
	 */
	private List<NewsTB> mNewsLst;
	/**
	 * Latest server body: its focus items feed the carousel, and its block items feed the list and
	 * the database.
	 */
	private CarouselEntity.CarouselLst mCarouselLst;
	/**
	 * One-based index of the next database page to read; it is raised after each non-empty page
	 * and reset to 1 before a full reload.
	 */
	private int mCurIndex = 1;

	public static NewsFragment newInstance(String tag) {
		NewsFragment f = new NewsFragment();
		Bundle bundle = new Bundle();
		bundle.putString(REQUEST_TAG, tag);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mView = inflater.inflate(R.layout.fragment_classify, container, false);
		initView();
		// setListener must run before initData, so the refresh listener is already attached when
		// initData calls doPullRefreshing.
		setListener();
		initData();
		return mView;
	}

	private void initView() {
		mTvTip = (TextView) mView.findViewById(R.id.tv_tip);
		mViewHeader = mInflater.inflate(R.layout.fragment_classify_header,
				null);
		mRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.lv_listView);
		mListView = mRefreshListView.getRefreshableView();
		// The header is added before initData sets the adapter; on older Android versions
		// addHeaderView throws if it is called after setAdapter.
		mListView.addHeaderView(mViewHeader);

		mViewflow = (ViewFlow) mViewHeader.findViewById(R.id.vf_viewflow);
		mLayViewflow = (RelativeLayout) mViewHeader
				.findViewById(R.id.lay_viewflow);
		mViewflow.setViewGroup(mListView);

		int width = WindowUtils.getScreenWidth(getActivity());
		// The carousel takes the full screen width, and its height follows mHVrate.
		mLayViewflow
				.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width * mHVrate)));
		mFlowIndicator = (CircleFlowIndicator) mViewHeader
				.findViewById(R.id.flowIndicator);
	}

	private void setListener() {
		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down goes to the server; getServerData runs only after the
						// carousel call has succeeded.
						getServerCarousel();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-up never calls the server; it only appends the next local page.
						getMoreLocalData();
					}
				});
	}

	private void initData() {
		Log.i("jdoe", "\u65b0\u95fb\u521d\u59cb\u5316");
		// This category id goes only into the carousel URL.
		mCid = getArguments().getString(REQUEST_TAG);
		mAdapter = new NewsAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		if (mRefreshListView != null) {
			mRefreshListView.doPullRefreshing(200);
		}
	}

	/**
	 * Shows a tip that hides itself after five seconds.
	 */
	private void showTip(String str) {
		mTvTip.setText(str);
		mTvTip.setVisibility(View.VISIBLE);
		mTvTip.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTvTip.setVisibility(View.GONE);
			}
		}, 5000);
	}

	/**
	 * Loads the current page of news from the local database.
	 */
	private void getLocalData() {
		// The read runs in a Runnable posted to the list view, so it happens on the UI thread
		// after the current callback has finished. Its page replaces the list, not appends to it.
		mRefreshListView.post(new Runnable() {
			public void run() {
				mNewsLst = NewsDB.getInstance().getSingleData(mCurIndex,
						20);
				if (mNewsLst != null && mNewsLst.size() > 0) {
					// When the server sent a block list, the carousel body is cached to a file
					// with the local page in place of that block.
					if (mCarouselLst != null
							&& mCarouselLst.getBlock() != null) {
						mCarouselLst.setBlock(mNewsLst);
						Gson gson = new Gson();
						String jsonStr = gson.toJson(mCarouselLst);
						Utility.CacheData(getActivity(),
								"NewsCarouselCache.txt", jsonStr);
					}
					// A short page means the database has no more rows: 13 rows turns pull-up off,
					// while a full 20 keeps both directions on.
					if (mNewsLst.size() < 20) {
						if (mRefreshListView != null) {
							mRefreshListView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} else {
						if (mRefreshListView != null) {
							mRefreshListView
									.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
					if (mAdapter != null) {
						mAdapter.setLstData(mNewsLst);
					}
					// Only a non-empty page moves the index forward, so an empty read is retried
					// at the same index on the next pull.
					mCurIndex++;
				} else
				// nothing loaded
				if (mRefreshListView != null) {
					mRefreshListView
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		});
	}

	/**
	 * Loads the next page of news from the local database.
	 */
	private void getMoreLocalData() {
		mRefreshListView.post(new Runnable() {
			public void run() {
				// Reads page mCurIndex of 20 rows, the same page getLocalData would read, but
				// setAddLstData appends it to the list.
				mNewsLst = NewsDB.getInstance().getSingleData(mCurIndex,
						20);
				if (mRefreshListView != null) {
					// The refresh is ended before the rows are checked, so the pull-up indicator
					// closes even when the page is empty.
					mRefreshListView.onRefreshComplete();
				}
				if (mNewsLst != null && mNewsLst.size() > 0) {
					if (mNewsLst.size() < 20) {
						if (mRefreshListView != null) {
							mRefreshListView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} else {
						if (mRefreshListView != null) {
							mRefreshListView
									.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
					if (mAdapter != null) {
						mAdapter.setAddLstData(mNewsLst);
					}
					mCurIndex++;
				} else
				// nothing loaded
				if (mRefreshListView != null) {
					mRefreshListView
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		});
	}

	/**
	 * Requests the carousel and block data from the server.
	 */
	private void getServerCarousel() {
		// The URL carries the category id with a fixed product code and version.
		String url = String.format("http://news.example:81/www/mod/mob/ctl/appfoucs/act/getfoucslist/cid/%s/pcode/%s/version/%s.mindex.html",
				mCid, "010110000", "4.0");
		RequestManager.getInstance().getRequest(getActivity(), url,
				CarouselEntity.class, REQUEST_TAG,
				new RequestManager.OnResponseListener() {
					@Override
					public void onSuccess(Object object, int code, String msg,
							String id) {
						// When the fragment is no longer attached, everything is skipped,
						// including the follow-up news request.
						if (getActivity() == null) {
							return;
						}
						if (object != null) {
							CarouselEntity entity = (CarouselEntity) object;
							if (entity != null && entity.getHeader() != null
									&& entity.getBody() != null) {
								// The new body replaces the old one before showViewFlow rebuilds
								// the carousel from its focus list.
								mCarouselLst = entity.getBody();
								showViewFlow();

								if (mCarouselLst.getBlock() != null
										&& mCarouselLst.getBlock().size() > 0) {
									// Same page-size rule as the local reads: fewer than 20 block
									// items turns pull-up off.
									if (mCarouselLst.getBlock().size() < 20) {
										if (mRefreshListView != null) {
											mRefreshListView
													.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										}
									} else {
										if (mRefreshListView != null) {
											mRefreshListView
													.setMode(PullToRefreshBase.Mode.BOTH);
										}
									}
									if (mAdapter != null) {
										// Server block items are shown at once, before the news
										// request returns.
										mAdapter.setLstData(mCarouselLst
												.getBlock());
									}
								}
								if (mRefreshListView != null) {
									mRefreshListView.onRefreshComplete();
								}
							}
						}
						// The news request follows on every successful carousel response that arrives
						// while the screen is shown, even one with no usable body. It does not run when the carousel request fails.
						getServerData();
					}

					@Override
					public void onFailure(int code, String error) {
						ToastAlone.showToast(getActivity(),
								R.string.net_no_notclick,
								Toast.LENGTH_LONG);
						mRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Requests the recommended news list from the server.
	 */
	private void getServerData() {
		String p = "1";
		// The page parameter is "5" when nothing has been loaded yet, and "1" otherwise.
		if (mNewsLst == null || mNewsLst.size() == 0) {
			p = "5";
		}
		String url = String.format("http://news.example:81/www/mod/mob/ctl/apprecommend/act/getrecommendlist/cid/%s/p/%s/pcode/%s/version/%s.mindex.html",
				"1", p, "010110000", "4.0");
		RequestManager.getInstance().getRequest(getActivity(), url,
				NewsEntity.class, REQUEST_TAG,
				new RequestManager.OnResponseListener() {
					@Override
					public void onSuccess(Object object, int code, String msg,
							String id) {
						// The refresh is ended first, so it closes even when the body or markid is
						// missing and nothing else happens.
						mRefreshListView.onRefreshComplete();
						if (object != null) {
							NewsEntity entity = (NewsEntity) object;
							if (entity != null && entity.getHeader() != null
									&& entity.getBody() != null
									&& !TextUtils.isEmpty(entity.getHeader()
											.getMarkid())) {
								// an unchanged markid means there is nothing new
								String valueStr = AppContext.getInstance()
										.getMemeryCache().get(id);
								if (TextUtils.isEmpty(valueStr)
										|| !valueStr.equals(entity.getHeader()
												.getMarkid())) {
									// Order matters: news rows and the markid are stored, then the
									// block rows, and only then is page 1 read back so it contains
									// both.
									upLocalData(entity.getBody().getData(), id,
											entity.getHeader().getMarkid());
									upLocalCarousel();
									showTip("\u6210\u529f\u4e3a\u60a8\u63a8\u8350\u65b0\u5185\u5bb9");
									// Paging starts again at 1, because this getLocalData call
									// replaces the list.
									mCurIndex = 1;
									getLocalData();
								} else {
									// With an unchanged markid, the list keeps what it shows and
									// only the tip appears.
									showTip("\u6682\u65e0\u65b0\u5185\u5bb9");
									if (mRefreshListView != null) {
										mRefreshListView.onRefreshComplete();
									}
								}
							}
						}
					}

					@Override
					public void onFailure(int code, String error) {
						ToastAlone.showToast(getActivity(),
								R.string.net_no_notclick,
								Toast.LENGTH_LONG);
						mRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Writes the rows in one insert-or-replace call and records the markid under the request id.
	 */
	private void upLocalData(List<NewsTB> videoLst, String id, String markId) {
		if (videoLst != null && videoLst.size() > 0) {
			// The markid is recorded only when rows arrive and are stored. After an empty list or a
			// failed write, the next refresh still counts as new.
			if (NewsDB.getInstance().insertOrReplaceTx(videoLst)) {
				AppContext.getInstance().getMemeryCache().putDB(id, markId);
			}
		}
	}

	/**
	 * Stores the block rows with no markid, so they show up in the next local page read.
	 */
	private void upLocalCarousel() {
		if (mCarouselLst != null && mCarouselLst.getBlock() != null
				&& mCarouselLst.getBlock().size() > 0) {
			NewsDB.getInstance().insertOrReplaceTx(mCarouselLst.getBlock());
		}

	}

	/**
	 * Supplies carousel pages. With more than one item it reports an endless count and maps every
	 * position back into the list by modulo.
	 */
	private class CarouselAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mLayoutInflater;
		private List<CarouselEntity.Carousel> mLst;

		public CarouselAdapter(Context context) {
			this.mContext = context;
			mLayoutInflater = LayoutInflater.from(context);
			mLst = new ArrayList<CarouselEntity.Carousel>();
		}

		public List<CarouselEntity.Carousel> getmLst() {
			return mLst;
		}

		public void setmLst(List<CarouselEntity.Carousel> mLst) {
			if (mLst != null) {
				this.mLst = mLst;
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// With 3 items getCount reports Integer.MAX_VALUE so the carousel can wrap; with 0 or
			// 1 item it reports the real size, so nothing wraps.
			return mLst.size() > 1 ? Integer.MAX_VALUE : mLst.size();
		}

		@Override
		public Object getItem(int position) {

			// Position 3001 with 3 items maps to 3001 % 3 = 1.
			return mLst.get(position % mLst.size());
		}

		@Override
		public long getItemId(int position) {
			// Returns the unwrapped position, so ids stay unique across pages that show the same
			// item.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.v1quan_advertisement_image_item_lay, null);
				holder = new Holder();
				holder.imgView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.layback = convertView.findViewById(R.id.layback);
				holder.pointWidth = (TextView) convertView
						.findViewById(R.id.pointWidth);
				// mLayoutParam is set by showViewFlow before this adapter is created, so each page
				// gets the indicator's width.
				holder.pointWidth.setLayoutParams(mLayoutParam);
				convertView.setTag(holder);
			}else{
				holder =  (Holder)convertView.getTag();
			}
			

			final CarouselEntity.Carousel info = this.mLst.get(position
					% this.mLst.size());
			holder.layback.setBackgroundResource(R.drawable.icon_carousel_bg);
			holder.title.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(info.getPic(),
					holder.imgView, Constant.IMAGE_OPTIONS_FOR_HOME_ADVERTISEMENT,
					null);
			holder.title.setText(info.getTitle());


			holder.imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}

		private class Holder {
			private ImageView imgView;
			private View layback;
			private TextView title;
			private TextView pointWidth;
		}
	}

	/**
	 * Builds a new carousel from the focus list when it is non-empty; otherwise the current
	 * carousel is left as it is.
	 */
	private void showViewFlow() {
		if (mCarouselLst != null && mCarouselLst.getFocus() != null
				&& mCarouselLst.getFocus().size() > 0) {

			int perWidth = (int) getResources().getDimension(
					R.dimen.adv_indicator_per_width);
			List<CarouselEntity.Carousel> mCarLst = mCarouselLst.getFocus();

			// The indicator is one per-item width per item: three items at 20 px make it 60 px
			// wide.
			mLayoutParam = new LinearLayout.LayoutParams(perWidth * mCarLst.size(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

			mFlowIndicator.setLayoutParams(mLayoutParam);

			mImageAdapter = new CarouselAdapter(getActivity());
			mImageAdapter.setmLst(mCarLst);
			mViewflow.setAdapter(mImageAdapter);
			mViewflow.setmSideBuffer(mCarLst.size());
			mViewflow.setFlowIndicator(mFlowIndicator);
			// A single item gets no timer, and getCount then returns 1, so it cannot scroll.
			if (mCarLst.size() > 1) {
				mViewflow.setTimeSpan(10000L);
				// start far from zero so the carousel can scroll both ways
				mViewflow.setSelection(mCarLst.size() * 1000);
				mViewflow.startAutoFlowTimer();
			} else {
				mViewflow.stopAutoFlowTimer();
			}
		}
	}
}
