/*
 * Runs a keyword search against the server and shows the matching accounts and articles in one
 * list, fetching further pages as the end of the list is reached. showSearch checks the query,
 * resets page and both lists, and starts a SerachDataTask; its onPostExecute parses the JSON with
 * Gson, appends to user_list and article_list, and advances page. SerachAdapter draws account rows
 * first, then article rows, then an optional footer row; binding that footer posts message 101,
 * which runs getServiceMoreData for the next page. The last query is kept in the "search"
 * preference so the same query is not sent twice, and onDestroy clears it. Tapping a row opens a
 * detail screen chosen by the item's flag or video URL.
 */
package com.v1.haowai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshBase.Mode;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.SearchInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.ImageHelper;
import com.v1.haowai.util.SharedPreUtil;
import com.v1.haowai.util.ToastAlone;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity {

	private EditText et_search;
	private ImageView iv_delete;
	private PullToRefreshListView mPtrLv;
	private ListView lv_serachview;
	private TextView tv_saosuo;
	private SerachDataTask task;
	private LinearLayout iv_search_bg;
	private TextView mTv_tip;

	/**
	 * Read back from the saved state in onCreate under the key "isFirst".
	 */
	private boolean isFirst = true;// 是否第一次加载数据
	/**
	 * Next 1-based page to request; showSearch resets it to 1 and onPostExecute raises it by one
	 * after each parsed response.
	 */
	private int page = 1;
	/**
	 * Number of results asked for per page, sent to the server as a string.
	 */
	private int size = 10;
	/**
	 * Trimmed text of the search box, set in showSearch and sent by every later page request until
	 * the next search.
	 */
	private String query;

	private static final int TYPE_GZG = 0;
	private static final int TYPE_ARTICLE = 1;
	/**
	 * Articles and accounts collected across all fetched pages; the adapter shows user_list first
	 * and article_list after it.
	 */
	private ArrayList<SearchInfo.ArticleInfo> article_list = new ArrayList<SearchInfo.ArticleInfo>();
	private ArrayList<SearchInfo.UserInfo> user_list = new ArrayList<SearchInfo.UserInfo>();

	private String errorMsg = "";
	private float imgwidth = 0;
	private LayoutParams picParam;

	/**
	 * True while the list is being dragged or flung; article row and source taps are ignored while
	 * it is set.
	 */
	private boolean isScroll = false;
	private boolean isloading = false;
	public static final int Request_detail = 100;
	public static final int changeReadNum = 500;

	private TextView title;
	private ImageView iv_loading;
	private AnimationDrawable animationdrawable;
	private RelativeLayout.LayoutParams bigPicParam;
	private LayoutParams smallPicParam;
	private LayoutParams smallLeftPicParam;
	private LayoutParams smallEqualPicParam;
	private LayoutParams smallEqualLeftPicParam;
	/**
	 * 实际的参与宽度
	 */
	private float mSmallImgWidth = 0;
	/**
	 * 实际的参与宽度
	 */
	private float mBigImgwidth = 0;
	/**
	 * Height-to-width factor applied to every picture size built in initView.
	 */
	private float rate = Constant.PIC_RATE;
	private int screenWidth;
	/**
	 * Keeps the current page across recreation; onCreate reads it back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("page", page);
	}

	/**
	 * The saved page replaces the default of 1 only when the bundle holds the key.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("page")) {
				page = savedInstanceState.getInt("page", 1);
			}
			if (savedInstanceState.containsKey("isFirst")) {
				isFirst = savedInstanceState.getBoolean("isFirst", false);
			}
		}

		// Android accepts requestWindowFeature only before setContentView, so this order must
		// stay.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_serach_data);
	}

	/**
	 * Looks up the views and works out image sizes from the screen width and density.
	 */
	@Override
	protected void initView() {
		super.initView();
		et_search = (EditText) findViewById(R.id.et_search);
		mTv_tip = (TextView) findViewById(R.id.tv_tip);

		mPtrLv = (PullToRefreshListView) findViewById(R.id.lv_serachview);
		mPtrLv.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_serachview = mPtrLv.getRefreshableView();
		iv_search_bg = (LinearLayout) findViewById(R.id.iv_search_bg);

		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		tv_saosuo = (TextView) findViewById(R.id.tv_saosuo);


		iv_loading = (ImageView) findViewById(R.id.iv_pai_loading);
		iv_loading.setImageResource(R.drawable.loading_animation);
		animationdrawable = (AnimationDrawable) iv_loading.getDrawable();

		// Width of the general picture slot as a share of the screen width.
		imgwidth=(WindowUtils.getScreenWidth(this)* Constant.PIC_SCREEN_SCATE);
		picParam = new LayoutParams((int) imgwidth,  (int) (imgwidth * rate));


		float dpi = WindowUtils.getDensity(this);
		screenWidth = WindowUtils.getScreenWidth(this);

		// Three small pictures share the width left after 44 dp of gaps; on a 1080 px screen at
		// density 3 that is (1080 - 132) / 3 = 316 px, with height 316 * rate.
		mSmallImgWidth = (int)((screenWidth-44*dpi)/3);

		smallPicParam = new LayoutParams((int)mSmallImgWidth, (int)(mSmallImgWidth * rate));
		smallLeftPicParam = new LayoutParams((int)mSmallImgWidth, (int)(mSmallImgWidth * rate));
		// The left-margined variants add a 7 dp gap so pictures placed side by side do not touch.
		smallLeftPicParam.setMargins((int)(7*dpi), 0, 0, 0);

		// The "Equal" variants are square, using the small width for both sides.
		smallEqualPicParam = new LayoutParams((int)mSmallImgWidth, (int)(mSmallImgWidth));
		smallEqualPicParam.setMargins(0, (int)(7*dpi), 0, 0);
		smallEqualLeftPicParam = new LayoutParams((int)mSmallImgWidth, (int)(mSmallImgWidth));
		smallEqualLeftPicParam.setMargins((int)(7*dpi), (int)(7*dpi), 0, 0);

		// The large picture spans the screen less 30 dp and is half as tall; at 1080 px and
		// density 3 that is 990 by 495 px.
		mBigImgwidth = WindowUtils.getScreenWidth(this)-30*dpi;

		bigPicParam = new RelativeLayout.LayoutParams((int)mBigImgwidth, (int)(mBigImgwidth*0.5f));
	}

	@Override
	protected void initData() {
		super.initData();
		// Opens the keyboard 300 ms later, on the edit text's message queue.
		et_search.postDelayed(new Runnable() {

			@Override
			public void run() {
				showEditFouse();
			}
		}, 300);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics are started here and ended in onPause, so each visit is reported as one
		// page view.
		StatService.onPageStart(this, "搜索页");
		MobclickAgent.onPageStart("SearchPage");
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "搜索页");
		//友盟
		MobclickAgent.onPageEnd("SearchPage");
	}
	/**
	 * 弹出输入法
	 */
	private void showEditFouse() {
		// Makes the field focusable and requests a visible soft input before asking the input
		// method to show the keyboard.
		et_search.setFocusable(true);
		et_search.setFocusableInTouchMode(true);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager inputManager = (InputMethodManager) et_search
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et_search, 0);
	}

	/**
	 * Wires back, search, scroll, clear and keyboard handlers.
	 */
	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_saosuo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearch();
			}
		});

		// Image loading pauses while the list moves and resumes when it stops; the same flag makes
		// taps on moving rows do nothing.
		lv_serachview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						ImageLoader.getInstance().resume();
						isScroll = false;
						break;
					case OnScrollListener.SCROLL_STATE_FLING:
						isScroll = true;
						ImageLoader.getInstance().pause();
						break;
					case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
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
		// Empties the box and hides the clear button at once, without waiting for the text
		// watcher.
		iv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_search.setText("");
				iv_delete.setVisibility(View.GONE);
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the box holds at least one character.
				if (!(s == null) && s.length() > 0) {
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					iv_delete.setVisibility(View.GONE);
				}
			}
		});
		// Only the key-down half of Enter starts a search, so one press makes one request;
		// returning false lets the key go on to its default handling.
		et_search.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					showSearch();
				}
				return false;
			}
		});

	}

	/**
	 * Hides the keyboard of the given view's window; the activity's own input method service is
	 * used and the context argument is not read.
	 */
	public void hideSystemKeyBoard(Context mcontext, View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Fetches the next page for the current query when the footer row asks for it. Without a
	 * usable connection it sends message 100 to end any refresh and shows a toast; otherwise it
	 * cancels a running task and starts a new one that reads the current page.
	 */
	protected void getServiceMoreData() {
		if (!Helper.checkConnectionIsGood(this)) {
			mHandler.obtainMessage(100).sendToTarget();
			Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
		} else {
			if (task != null) {
				if (!task.isCancelled()) {
					task.cancel(true);
					task = null;
				}
			}
			task = new SerachDataTask();
			task.execute();
		}
	}

	/**
	 * Starts a fresh search from the box text. Nothing happens when the text equals the query
	 * stored under "search", so pressing search twice with the same words sends one request. An
	 * empty query only shows a toast.
	 */
	private void showSearch() {
		if (!Helper.checkConnectionIsGood(this)) {
			Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
		} else {
			String oldQuery = SharedPreUtil.getInstant(this).getPreference(
					"search");
			query = et_search.getText().toString().trim();
			if (!oldQuery.equals(query)) {
				if (!(query == null) && !query.equals("")) {
					hideSystemKeyBoard(this, et_search);
					// The loading animation stays on and the list stays hidden until onPostExecute
					// runs.
					iv_loading.setVisibility(View.VISIBLE);
					animationdrawable.start();
					lv_serachview.setVisibility(View.INVISIBLE);
					// A new query starts again at page 1 with pull-to-refresh left disabled;
					// further pages come from the footer row instead.
					page = 1;
					mPtrLv.setMode(Mode.PULL_FROM_END);
					mPtrLv.setMode(Mode.DISABLED);
					// Earlier results and the footer are dropped only when an adapter exists to be
					// told; before the first result the lists are already empty.
					if (article_list != null && article_list.size() > 0 && serachAdapter !=null) {
						article_list.removeAll(article_list);
						loadMoreNum = 0;
						serachAdapter.notifyDataSetChanged();
					}
					if (user_list != null && user_list.size() > 0 && serachAdapter !=null) {
						user_list.removeAll(user_list);
						loadMoreNum = 0;
						serachAdapter.notifyDataSetChanged();
					}
					getData();
				} else {
					ToastAlone.showToast(SearchResultActivity.this, "搜索内容不能为空",
							Toast.LENGTH_SHORT);
				}
			}

		}
	}

	/**
	 * Cancels any running request so that only the newest task writes results, then starts a task
	 * that uses the current page and query.
	 */
	protected void getData() {
		if (task != null) {
			if (!task.isCancelled()) {
				task.cancel(true);
				task = null;
			}
		}
		task = new SerachDataTask();
		task.execute();
	}

	/**
	 * Shows user_list at positions 0 to users - 1, article_list after them, and one footer row
	 * when loadMoreNum is 1. With 2 accounts and 10 articles the count is 13: position 2 is
	 * article 0 and position 12 is the footer.
	 */
	class SerachAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// loadMoreNum adds the footer row on top of the real items.
			return user_list.size() + article_list.size() + loadMoreNum;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private SearchInfo.ArticleInfo articleInfo;
		private SearchInfo.UserInfo userInfo;

		@Override
		public int getViewTypeCount() {
			// 返回 用于下面的类型判断的个数
			return 2;
		}
		@Override
		public int getItemViewType(int position) {
			// Positions below the account count are account rows; every other position, the footer
			// included, uses the article layout.
			return  (user_list != null && user_list.size() > 0  && position < user_list.size()) ? TYPE_GZG : TYPE_ARTICLE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			switch (type) {
				case TYPE_GZG:
					final GzHolder gzholder;
					if (convertView == null) {

						convertView = View.inflate(SearchResultActivity.this, R.layout.item_serach_gzh,
								null);
						gzholder = new GzHolder();
						gzholder.iv_gzh = (ImageView) convertView.findViewById(R.id.iv_gzh);
						gzholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
						gzholder.ll_layout = convertView.findViewById(R.id.ll_layout);
						convertView.setTag(gzholder);

					} else {
						gzholder = (GzHolder) convertView.getTag();
					}

					//设置标题
					if (position == 0) {
						gzholder.ll_layout.setVisibility(View.VISIBLE);
					} else {
						gzholder.ll_layout.setVisibility(View.GONE);
					}
					//设置数据
					if(user_list!=null && !(user_list.size()==0)){
						// Account rows sit at the start of the list, so the position is also the
						// index into user_list.
						userInfo = user_list.get(position);
					}

					if (!TextUtils.isEmpty(userInfo.getAvatar())) {
						ImageLoader.getInstance().displayImage(userInfo.getAvatar(),
								gzholder.iv_gzh, Constant.IMAGE_OPTIONS_FOR_USER_OTHER,
								new SimpleImageLoadingListener() {
									// 圆形
									@Override
									public void onLoadingComplete(String imageUri,
																  View view, Bitmap loadedImage) {
										// The loaded avatar is swapped for a round copy of itself;
										// a null bitmap keeps what the loader shows.
										if (!(loadedImage == null)) {
											ImageView iv = (ImageView) view;
											iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
										}
									}
								});

					} else {
						// Cancelling stops a load still running for a recycled view from filling
						// it with another account's avatar.
						ImageLoader.getInstance().cancelDisplayTask(gzholder.iv_gzh);
						gzholder.iv_gzh.setImageDrawable(null);
					}
					if (!TextUtils.isEmpty(userInfo.getNickname())) {
						// Shows the highlighted nickname as HTML, but only when the plain nickname
						// is non-empty.
						gzholder.tv_name.setText(Html.fromHtml(userInfo.getNickname_highlighted()));
					} else {
						gzholder.tv_name.setText("");
					}
					// Captured as locals so the click listener opens the account page of this row
					// even after the view is reused.
					final String new_source = userInfo.getNew_source();
					final String weixin = userInfo.getWeixin();
					convertView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!Helper.checkConnection(SearchResultActivity.this)) {
										Toast.makeText(SearchResultActivity.this, "网络不可用！",
												Toast.LENGTH_SHORT).show();
									} else {
										Intent intent = new Intent(SearchResultActivity.this,
												H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("newSource", new_source);
										intent.putExtra("adLink",
												"http://api.app.example/api/article/get_template?template=userCenter&weixin="
														+ weixin + "&devid="
														+ Constant.DEVID + "&version="
														+ Constant.PVERSION
														+ "&pcode="
														+ Constant.PCODE
														+ "&newSource="
														+ new_source);
										startActivity(intent);
									}

								}
							});
					break;

				case TYPE_ARTICLE:
					PlaceHolder holder;
					if (convertView == null) {
						convertView = View.inflate(SearchResultActivity.this, R.layout.item_serach_article,
								null);
						holder = new PlaceHolder();
						holder.contentLayout = convertView
								.findViewById(R.id.contentLayout);
						holder.iv_url = (ImageView) convertView
								.findViewById(R.id.iv_url);
						holder.iv_vr = (ImageView) convertView
								.findViewById(R.id.iv_vr);
						holder.tv_title = (TextView) convertView
								.findViewById(R.id.tv_title);
						holder.tv_from = (TextView) convertView
								.findViewById(R.id.tv_from);
						holder.tv_pressCount = (TextView) convertView
								.findViewById(R.id.tv_pressCount);
						holder.loadMore = convertView
								.findViewById(R.id.loadMore);
						holder.NoloadMore = convertView
								.findViewById(R.id.NoloadMore);
						holder.ll_title = convertView
								.findViewById(R.id.ll_title);
						convertView.setTag(holder);
					} else {
						holder = (PlaceHolder) convertView.getTag();
					}

					// The articles header appears on the first article row: right after the last
					// account, or at position 0 when there are no accounts.
					if((user_list.size()>0 && position == user_list.size()) || (user_list.size()==0 && position == 0)) {
						holder.ll_title.setVisibility(View.VISIBLE);
					} else {
						holder.ll_title.setVisibility(View.GONE);
					}
					// A recycled view may have been a footer, so content is shown and both footer
					// views hidden before the row is filled.
					holder.contentLayout.setVisibility(View.VISIBLE);
					holder.loadMore.setVisibility(View.GONE);
					holder.NoloadMore.setVisibility(View.GONE);

					int countRecords = 0;
					if ((article_list != null) && !(article_list.size() == 0)) {
						countRecords += article_list.size();
					}

					if ((user_list != null) && user_list.size() > 0) {
						countRecords += user_list.size();
					}

					// The position just past the last item is the footer. With articles present it
					// shows the loading view and asks, 500 ms later, for the next page; otherwise
					// it shows the no-more view. Every time the footer is bound another message
					// 101 is posted, and getServiceMoreData cancels any running task before
					// starting one.
					if (loadMoreNum > 0 && position == countRecords) {
						holder.contentLayout.setVisibility(View.GONE);
						if (!((article_list == null) || (article_list != null && article_list
							.size() == 0))) {
							isloading = true;
							holder.loadMore.setVisibility(View.VISIBLE);
							mHandler.sendMessageDelayed(mHandler.obtainMessage(101), 500);
						} else {
							holder.NoloadMore.setVisibility(View.VISIBLE);
						}
						convertView.setOnClickListener(null);
						break;
					}

					holder.iv_url.setLayoutParams(picParam);
					if (!(article_list == null)) {
						if ((article_list != null && !(article_list.size() == 0))) {
							if (user_list != null && user_list.size() > 0) {
								// Article index is the position less the account count; with 2
								// accounts, position 5 reads article 3.
								articleInfo = article_list.get(position
										- user_list.size());
							} else {
								articleInfo = article_list.get(position);
							}
						}
					}

					// This replaces the layout params set above, so article pictures end up at the
					// small size from initView.
					holder.iv_url.setLayoutParams(smallPicParam);
					if (TextUtils.isEmpty(articleInfo.getImgurl())) {

						holder.iv_url.setImageResource(R.drawable.video9_16_loading);
					} else {
						// The picture URL is adapted to the screen width before loading; an empty
						// URL shows the placeholder drawable.
						String smallpicUrl = ImageHelper.getSmallpicUrl(screenWidth, articleInfo.getImgurl());
						ImageLoader.getInstance().displayImage(smallpicUrl,
								holder.iv_url, Constant.VIDEO_9_16_OPTION, null);
					}
					if (!TextUtils.isEmpty(articleInfo.getTitle())) {
						holder.tv_title.setText(Html.fromHtml(articleInfo.getTitle_highlighted()));
					} else {
						holder.tv_title.setText("");
					}

					if (!TextUtils.isEmpty(articleInfo.getReadNum())) {
						holder.tv_pressCount
								.setText("阅读" + articleInfo.getReadNum());
					} else {
						holder.tv_pressCount.setText("");
					}

					//						是否显示vr图片

					if ("3".equals(articleInfo.getFlag())) {
						holder.iv_vr.setVisibility(View.VISIBLE);
					} else {
						holder.iv_vr.setVisibility(View.GONE);
					}

					// Final copy used by the listeners, because articleInfo is an adapter field
					// that changes as other rows are bound.
					final SearchInfo.ArticleInfo entrycopy = articleInfo;
					if (!TextUtils.isEmpty(articleInfo.getNickname())) {
						// Names longer than 6 characters are cut to 5 plus "..."; a 7-character
						// name shows its first 5, while a 6-character name is shown whole.
						if(articleInfo.getNickname().length() > 6){
							holder.tv_from.setText(articleInfo.getNickname().substring(0, 5) + "...");
						}else{
							holder.tv_from.setText(articleInfo.getNickname());
						}
						final String weixin1 = articleInfo.getWeixin();
						final String new_source1 = articleInfo.getNew_source();
						holder.tv_from.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!isScroll) {
									if (!Helper
											.checkConnection(SearchResultActivity.this)) {
										Toast.makeText(SearchResultActivity.this,
												"网络不可用！", Toast.LENGTH_SHORT).show();
									} else {
										Intent intent = new Intent(SearchResultActivity.this,
												H5ContentActivity.class);
										Gson gson = new Gson();
										intent.putExtra("title", "公众号详情");
										intent.putExtra("newSource",
												entrycopy.getNew_source());
										intent.putExtra(
												"adLink",
												"http://api.app.example/api/article/get_template?template=userCenter&weixin="
														+ weixin1
														+ "&devid="
														+ Constant.DEVID
														+ "&version="
														+ Constant.PVERSION
														+ "&pcode="
														+ Constant.PCODE
														+ "&newSource="
														+ new_source1);
										startActivity(intent);
									}
								}
							}
						});
					} else {
						holder.tv_from.setText("");
						// The listener is removed so a reused view does not open the source page
						// of an earlier row.
						holder.tv_from.setOnClickListener(null);
					}

					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isScroll) {
								if (!Helper.checkConnection(SearchResultActivity.this)) {
									Toast.makeText(SearchResultActivity.this,
											"网络不可用！", Toast.LENGTH_SHORT).show();
								} else {
									// The stored state for this article is looked up by aid, or a
									// new one is made, so its collected value can go into the
									// detail URL and be passed on as JSON.
									NewStatesTB entry_state = NewStatesDB
											.getInstance().getState(
													entrycopy.getAid());
									if (entry_state == null) {
										entry_state = new NewStatesTB();
										entry_state.setAid(entrycopy.getAid());
									}
									// Flag "3" opens the VR player; flag "2", or a video URL
									// containing ".mp4" anywhere, opens the video page with a
									// slide-in transition; anything else opens the article page.
									// All three start with request code Request_detail.
									if (!TextUtils.isEmpty(entrycopy.getFlag()) && entrycopy.getFlag().equals("3")) {
										Gson gson = new Gson();
										Intent intent = new Intent(
												SearchResultActivity.this,
												VRContentActivity.class);
										intent.putExtra("videourl",
												entrycopy.getVideourls());
										intent.putExtra("title",
												entrycopy.getTitle());
										intent.putExtra(
												"adLink",
												"http://api.app.example/api/article/get_template?template=contentVideo&devid="
														+ Constant.DEVID
														+ "&version="
														+ Constant.PVERSION
														+ "&pcode="
														+ Constant.PCODE
														+ "&aid="
														+ entrycopy.getAid()
														+ "&collected="
														+ entry_state
														.getCollectioned());
										intent.putExtra("aid",
												entrycopy.getAid());
										intent.putExtra("NewObj",
												gson.toJson(entrycopy));
										intent.putExtra("prefer", "10");
										if (entry_state != null) {
											intent.putExtra("entry_state",
													gson.toJson(entry_state));
										}
										startActivityForResult(intent,
													Request_detail);
									} else if ((!TextUtils.isEmpty(entrycopy.getFlag()) && entrycopy.getFlag().equals("2")
													|| (!TextUtils.isEmpty(entrycopy.getVideourls()) && (entrycopy
															.getVideourls()
															.toLowerCase()
															.lastIndexOf(".mp4") >= 0)))) {

										Gson gson = new Gson();
										Intent intent = new Intent(
												SearchResultActivity.this,
												WebViewVideoActivity3.class);
										intent.putExtra("videourl",
												entrycopy.getVideourls());
										intent.putExtra("title",
												entrycopy.getTitle());
										intent.putExtra(
												"adLink",
												"http://api.app.example/api/article/get_template?template=contentVideo&devid="
														+ Constant.DEVID
														+ "&version="
														+ Constant.PVERSION
														+ "&pcode="
														+ Constant.PCODE
														+ "&aid="
														+ entrycopy.getAid()
														+ "&collected="
														+ entry_state
														.getCollectioned());
										intent.putExtra("aid",
												entrycopy.getAid());
										intent.putExtra("NewObj",
												gson.toJson(entrycopy));
										intent.putExtra("prefer", "10");
										if (entry_state != null) {
											intent.putExtra("entry_state",
													gson.toJson(entry_state));
										}
										startActivityForResult(intent,
												Request_detail);
										overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
									}

									else {
										Intent intent = new Intent(
												SearchResultActivity.this,
												WebViewContentActivityQuery.class);
										Gson gson = new Gson();
										intent.putExtra("title", "文章详情页");
										intent.putExtra(
												"adLink",
												"http://api.app.example/api/article/get_template?template=content&devid="
														+ Constant.DEVID
														+ "&version="
														+ Constant.PVERSION
														+ "&pcode="
														+ Constant.PCODE
														+ "&aid="
														+ entrycopy.getAid()
														+ "&collected="
														+ entry_state
														.getCollectioned());
										intent.putExtra("aid",
												entrycopy.getAid());
										intent.putExtra("NewObj",
												gson.toJson(entrycopy));
										intent.putExtra("prefer", "10");

										if (entry_state != null) {
											intent.putExtra("entry_state",
													gson.toJson(entry_state));
										}
										startActivityForResult(intent,
													Request_detail);

									}

								}
							}
						}
					});
					break;

				default:
					break;
			}
			return convertView;
		}
	}

	private class GzHolder {
		View ll_layout;
		private ImageView iv_gzh;
		private TextView tv_name;
	}

	private class PlaceHolder {
		private View contentLayout;
		private View loadMore;
		private View NoloadMore;
		private ImageView iv_url;
		private ImageView iv_vr;
		private TextView tv_title;
		private TextView tv_from;
		private TextView tv_pressCount;
		private View ll_title;
	}

	private int loadMoreNum = 0;

	/**
	 * Fetches one page for the current query and page on a background thread, then merges it into
	 * the lists on the main thread.
	 */
	private class SerachDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 清除上一次请求的错误信息
			errorMsg = "";
		}

		private SearchInfo searchInfo;

		@Override
		protected String doInBackground(Void... params) {
			try {
				NetEngine netEngine = new NetEngine();
				return netEngine.getSearchData(Constant.DEVID,
						Constant.PVERSION, Constant.PCODE, page + "", size + "",
						query);

			} catch (ServicesException e) {
				// The message marks the request as failed; onPostExecute then shows it as a toast
				// instead of parsing.
				errorMsg = e.getMessage();
				e.printStackTrace();
			}
			return null;
		}


		protected void onPostExecute(String result) {

			// The loading animation is stopped on every path, including failures, before the
			// result is read.
			iv_loading.setVisibility(View.GONE);
			animationdrawable.stop();

			isloading = false;
			if (SearchResultActivity.this == null) {
				mPtrLv.onRefreshComplete();
			} else {
				mPtrLv.onRefreshComplete();
				if (TextUtils.isEmpty(errorMsg)) {
					try{
						// page moves forward once a response without error has been parsed.
						Gson gson = new Gson();
						searchInfo = gson.fromJson(result,
								SearchInfo.class);
						page++;
					}catch (Exception e){
						// On unreadable data page is not advanced, so the next request asks for
						// the same page again.
						Toast.makeText(SearchResultActivity.this, "数据格式错误！", Toast.LENGTH_SHORT).show();
						return;
					}
					//调接口后输入框中的字不清空
					iv_search_bg.setVisibility(View.GONE);
					lv_serachview.setVisibility(View.VISIBLE);
					// An empty page when articles are already listed means the end: a tip appears
					// and the footer is removed, so no further loads are triggered.
					if (searchInfo != null
							&& !(searchInfo.getArticle_list() == null) && !(searchInfo
							.getUser_list() == null)
							&& searchInfo.getArticle_list().size() == 0
							&& searchInfo.getUser_list().size() == 0
							&& article_list.size() > 0) {
						initNotify(0, "没有更多内容了");
						loadMoreNum = 0;
						mPtrLv.setMode(Mode.DISABLED);
						serachAdapter.notifyDataSetChanged();
					} else if (searchInfo != null
							&& !(searchInfo.getArticle_list() == null)
							&& searchInfo.getArticle_list().size() == 0
							&& !(searchInfo.getUser_list() == null)
							&& searchInfo.getUser_list().size() == 0
							|| (searchInfo != null && searchInfo.getResult() != null
							&& "0".equals(searchInfo.getResult().getCode()))) {
						iv_search_bg.setVisibility(View.VISIBLE);
						lv_serachview.setVisibility(View.GONE);
						SharedPreUtil.getInstant(SearchResultActivity.this)
								.savePreference("search", query);
					} else {
						// loadMoreNum becomes 1 when either list grew, which adds the footer that
						// fetches the next page.
						if ((searchInfo != null) && searchInfo.getArticle_list() != null
								&& searchInfo.getArticle_list().size() > 0) {
							article_list.addAll(searchInfo.getArticle_list());
							loadMoreNum = 1;
						}
						if ((searchInfo != null) && searchInfo.getUser_list() != null
								&& searchInfo.getUser_list().size() > 0) {
							user_list.addAll(searchInfo.getUser_list());
							loadMoreNum = 1;
						}

						// The adapter is made on the first result that has data and then reused
						// for every later page.
						if (serachAdapter == null) {
							serachAdapter = new SerachAdapter();
							lv_serachview.setAdapter(serachAdapter);
						}
						serachAdapter.notifyDataSetChanged();

						SharedPreUtil.getInstant(SearchResultActivity.this)
								.savePreference("search", query);
					}

				} else {
					Toast.makeText(SearchResultActivity.this, errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			}

		}

		/**
		 * Either cancel callback stops the refresh indicator, so a replaced request leaves no
		 * spinner running.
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

	private SerachAdapter serachAdapter;

	/**
	 * Message 100 ends a pull-to-refresh, 101 loads the next page and 123 runs a search, all on
	 * the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					mPtrLv.onRefreshComplete();
					break;
				case 101:
					getServiceMoreData();
					break;
				case 123:
					showSearch();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Cancels the request and drops pending messages, so a delayed 101 cannot start a fetch
		// after the screen is gone.
		if (task != null) {
			task.cancel(true);
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		// Clearing the stored query lets the same words be searched again the next time this
		// screen opens.
		SharedPreUtil.getInstant(SearchResultActivity.this).savePreference(
				"search", "");
		hideSystemKeyBoard(SearchResultActivity.this, et_search);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 闪烁动画
	 */
	private void initNotify(final int num, final String msg) {
		new Handler().postDelayed(new Runnable() {
			public void run() {

				mTv_tip.setText(msg);
				if (mTv_tip.getVisibility() != View.VISIBLE) {
					AlphaAnimation anim = new AlphaAnimation(0f, 0.8f);
					anim.setDuration(1000);

					mTv_tip.startAnimation(anim);
					mTv_tip.setVisibility(View.VISIBLE);
					anim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							AlphaAnimation anim = new AlphaAnimation(0.8f, 0f);
							anim.setDuration(1000);
							mTv_tip.startAnimation(anim);
							mTv_tip.setVisibility(View.GONE);
						}

						public void onAnimationRepeat(Animation animation) {
						}
					});
				}
			}
		}, 1000);
	}
}
