/*
 * Runs a paged search for public accounts and shows the hits in a list where each account can be
 * opened or followed. The search box, the search button or the Enter key start showSearch, which
 * resets paging and runs a SearchTask in the background. The task's result handler either shows
 * the empty-result panel, stops paging, or appends the page to user_list. The adapter adds one
 * footer row while more pages may exist; drawing that row posts a delayed handler message, and
 * getServiceMoreData then runs another SearchTask for the next page. The field page, the list and
 * the footer flag loadMoreNum are shared by the task, the adapter and the handler, all on the UI
 * thread apart from the network fetch.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.GuanzhuEntry;
import com.v1.haowai.domain.UserEntry;
import com.v1.haowai.domain.UserEntry.UserData;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.ParamList.Parameter;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.httpmanager.RequestManager.OnResponseListener;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.SharedPreUtil;
import com.v1.haowai.util.ToastAlone;
import com.v1.haowai.util.Utils;
import com.v1.haowai.widgets.MyDialog;

import java.util.ArrayList;

public class DingzhiSearchActivity extends BaseActivity {

	/**
	 * Holds the confirmation dialog shown after a submission succeeds; it is replaced by a new
	 * dialog on each success.
	 */
	private MyDialog dialogCommon;
	private ImageView iv_delete;
	private EditText et_search;
	private TextView tv_saosuo,go_phb,tv_nofind,tv_tijiao_gzh;
	private ListView lv_serachview;
	private MyAdapter serachAdapter;
	private TextView mTv_tip;
	private ImageView iv_loading;
	private AnimationDrawable animationdrawable;
	private LinearLayout ll_root;
	/**
	 * The trimmed text of the last search started; both the paging task and the submit button read
	 * it.
	 */
	private String query;
	private GuanzhuEntry.GuanzhuInfo guanzhuInfo;
	/**
	 * Passed in by the starting Intent and sent with each search and follow request.
	 */
	private String token;
	/**
	 * Cleared and then set by the background fetch, and read in onPostExecute; an empty value
	 * means the fetch raised no ServicesException.
	 */
	private String errorMsg = "";
	/**
	 * The next page to ask for; showSearch resets it to 1 and each parsed response raises it by
	 * one, so loading more asks for page 2, 3 and so on.
	 */
	private int page = 1;
	private int size = 10;
	/**
	 * Either 0 or 1, added to the adapter count to add or drop the load-more footer row.
	 */
	private int loadMoreNum=0;
	/**
	 * The task in flight; a new search or page load cancels it before starting another, so only
	 * one runs at a time.
	 */
	private SearchTask task;
	/**
	 * All hits loaded so far across pages, in page order; the adapter's positions index straight
	 * into it.
	 */
	private ArrayList<UserData> user_list = new ArrayList<UserData>();
	private View ll_back;
	private boolean isloading=false;
	private View ll_nosearch_bg,ll_noresult_bg;
	/**
	 * Only message 101 does anything: it loads the next page, and the adapter posts it when the
	 * footer row is drawn. Other codes fall to the empty default branch.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				getServiceMoreData();// 获取更多数据
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout is set, so the token is ready for any request made later.
		token = getIntent().getStringExtra("token");
		setContentView(R.layout.activity_gzh_serach);
	}
	@Override
	protected void initView() {
		super.initView();
		ll_nosearch_bg=findViewById(R.id.ll_nosearch_bg);
		ll_noresult_bg=findViewById(R.id.ll_noresult_bg);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_saosuo = (TextView) findViewById(R.id.tv_saosuo);
		lv_serachview = (ListView) findViewById(R.id.lv_serachview);
		mTv_tip = (TextView) findViewById(R.id.tv_tip);
		go_phb = (TextView) findViewById(R.id.go_phb);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		tv_nofind=(TextView) findViewById(R.id.tv_nofind);
		tv_tijiao_gzh=(TextView) findViewById(R.id.tv_tijiao_gzh);
		ll_root=(LinearLayout) findViewById(R.id.ll_root);
		iv_loading = (ImageView) findViewById(R.id.iv_pai_loading);
		iv_loading.setImageResource(R.drawable.loading_animation);
		animationdrawable = (AnimationDrawable) iv_loading.getDrawable();
		// Starts with only the "nothing searched yet" panel visible; the list and the no-result
		// panel stay hidden until a response arrives.
		ll_nosearch_bg.setVisibility(View.VISIBLE);
		lv_serachview.setVisibility(View.GONE);
		ll_noresult_bg.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		super.initData();
		// The 300 ms delay gives the window time to attach before focus is forced and the soft
		// keyboard is asked to show.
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
		StatService.onPageStart(this, "定制搜索页");
		MobclickAgent.onPageStart("DingZhiSearchPage"); // 统计页面
	}

	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "定制搜索页");
		MobclickAgent.onPageEnd("DingZhiSearchPage");
	}
	/**
	 * Makes the field focusable, asks the window to show the keyboard, and then asks the input
	 * method manager to show it on the field.
	 */
	private void showEditFouse() {
		et_search.setFocusable(true);
		et_search.setFocusableInTouchMode(true);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); // 打开软键盘
		InputMethodManager inputManager = (InputMethodManager) et_search
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et_search, 0);
	}

	/**
	 * The mcontext argument is not used; the keyboard is hidden through the window token of v, so
	 * v must be attached.
	 */
	public void hideSystemKeyBoard(Context mcontext, View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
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
				showSearch(v); 
			}
		});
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
				// Any change to the text, including clearing it, shows the delete icon; only the
				// delete button itself hides it again.
				if (s != null) {
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					iv_delete.setVisibility(View.GONE);
				}
			}
		});
		et_search.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					showSearch(v);
				}
				// Returning false leaves the key event to the field's default handling even after
				// a search starts.
				return false;
			}
		});
		tv_tijiao_gzh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submits the current query as the account name to add, using the same device,
				// version and product code parameters as the other requests.
				ParamList param = new ParamList();
				param.add(new Parameter("devid", Constant.DEVID));
				param.add(new Parameter("version", Constant.PVERSION));
				param.add(new Parameter("pcode", Constant.PCODE));
				param.add(new Parameter("weixin",query));
				RequestManager.getInstance().getRequest(DingzhiSearchActivity.this, "http://api.newsapp.example/api/weixin/save",param , "tijiao_weixin", new OnResponseListener() {
					
					@Override
					public void onSuccess(Object object, int resultCode, String message, String keyId) {
						// Drops the reference to the previous dialog so a fresh one is built for
						// each success.
						if (dialogCommon != null) {
							dialogCommon = null;
						}
						dialogCommon = new MyDialog(DingzhiSearchActivity.this, R.style.dialog_applyhw_custom, true);
						WindowManager.LayoutParams layoutparams = dialogCommon.getWindow().getAttributes();
						layoutparams.x = 0; // 设置对话框的位置
						dialogCommon.onWindowAttributesChanged(layoutparams);
						LinearLayout linearlayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_apply_sucess, null);
						// A very large minimum width makes the dialog content stretch to the full
						// width the window allows.
						linearlayout.setMinimumWidth(10000); 
						dialogCommon.setCanceledOnTouchOutside(true);
						dialogCommon.setContentView(linearlayout);
						dialogCommon.setCancelable(true);
						dialogCommon.findViewById(R.id.tv_apply_ok).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								dialogCommon.dismiss();
								// Confirming the dialog closes this screen as well.
								finish();
							}
						});
						dialogCommon.show();
					}
					
					@Override
					public void onFailure(int resultCode, String message) {
						Toast.makeText(DingzhiSearchActivity.this, TextUtils.isEmpty(message) ? "提交失败" : message, Toast.LENGTH_SHORT).show();
						
					}
				});
			}
		});
		ll_root.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// When the root view is more than 100 px taller than ll_root, something
						// such as the soft keyboard is taking the space, so the bottom link is
						// hidden while it shows.
						if (ll_root.getRootView().getHeight()
								- ll_root.getHeight() > 100) {// 显示键盘,将导航条隐藏
							go_phb.setVisibility(View.GONE); 

						} else {//关闭键盘，显示导航条
							go_phb.setVisibility(View.VISIBLE);  
						}

					}
				});
		go_phb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DingzhiSearchActivity.this,
						MainActivity.class);
				// Index 3 selects which page MainActivity opens to when it reads this extra.
				intent.putExtra("index", 3);
				startActivity(intent);
			}
		});

	}
	/* 开始搜索页面信息 */
	private void showSearch(View v) {
		if (!Helper.checkConnectionIsGood(DingzhiSearchActivity.this)) {
			Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
			return;
		}
		// Reads back the query saved after the last successful search. For example, after "abc"
		// returns results, searching "abc" again returns here without reloading; onDestroy clears
		// this value.
		String oldQuery = SharedPreUtil.getInstant(this)
				.getPreference("search");
		query = et_search.getText().toString().trim();// 去空格操作
		// A non-empty query equal to the last successful one is ignored. An empty query falls
		// through to the empty check.
		if (!TextUtils.isEmpty(query) && oldQuery.equals(query)) {
			return;
		}
		if (query == null || query.equals("")) {
			ToastAlone.showToast(DingzhiSearchActivity.this, "搜索内容不能为空", 0);
			return;
		}
		// Hides the keyboard and shows the loading animation until onPostExecute stops it.
		hideSystemKeyBoard(this, v);
		iv_loading.setVisibility(View.VISIBLE);
		animationdrawable.start();
		// A new search always starts from page 1 with an empty list and no footer row, so hits
		// from the old query are not mixed in.
		page=1;
		if(user_list!=null && user_list.size()>0 && serachAdapter!=null){
			user_list.removeAll(user_list);
			loadMoreNum=0;
			serachAdapter.notifyDataSetChanged();
		}
		// Cancels the old task so that a late result for a previous query or page cannot be
		// appended after this reset.
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
			task = null;
		}
		task = new SearchTask();
		task.execute();
	}

	private class SearchTask extends AsyncTask<Void, Void, String> {
		private UserEntry userEntry;
		@Override
		protected String doInBackground(Void... params) {
			String goodsInfo = null;
			// errorMsg is cleared first so that an error from an earlier run does not hide this
			// run's result.
			errorMsg = "";
			try {
				goodsInfo = new NetEngine().getDingzhiSearchData(Constant.DEVID,
						Constant.PVERSION, Constant.PCODE, page + "", size + "",
						query,token);
			} catch (ServicesException e) {
				errorMsg = e.getMessage();
				e.printStackTrace();
			}
			return goodsInfo;
		}

		@Override
		protected void onPostExecute(String result) {
			iv_loading.setVisibility(View.GONE);
			animationdrawable.stop();
			isloading = false;
			if(TextUtils.isEmpty(errorMsg)){
				try {
					// page is raised before parsing, so a response that fails to parse still moves
					// the next request on by one page.
					page++;
					userEntry = new Gson().fromJson(result, UserEntry.class);
				} catch (Exception e) {
					Toast.makeText(DingzhiSearchActivity.this, "数据格式错误！", Toast.LENGTH_SHORT).show();
					return;
				}
				ll_nosearch_bg.setVisibility(View.GONE);
				ll_noresult_bg.setVisibility(View.GONE);
				lv_serachview.setVisibility(View.VISIBLE);
				// A code of 0 while nothing has been loaded means the first page had no hits. The
				// no-result panel names the query, and the query is saved so the same search is
				// not sent again.
				if (userEntry != null && userEntry.getResult().getCode()==0 && user_list!=null && user_list.size()==0) {
					ll_noresult_bg.setVisibility(View.VISIBLE);
					tv_nofind.setText("没有搜到 “"+query+"”");
					lv_serachview.setVisibility(View.GONE);
					ll_nosearch_bg.setVisibility(View.GONE);
					SharedPreUtil.getInstant(DingzhiSearchActivity.this).savePreference("search", query);
				}else if(userEntry != null && userEntry.getUser_list() != null && userEntry.getUser_list().size() == 0
						&& user_list.size() > 0){
					// 没有更多数据
					initNotify(0, "没有更多内容了");
					loadMoreNum = 0;
					serachAdapter.notifyDataSetChanged();
				}else {
					// Hits are appended only when the code is 1 and the page is not empty; the
					// footer row then stays, so scrolling to it asks for the next page.
					if(userEntry != null && userEntry.getUser_list().size() > 0 && userEntry.getResult().getCode()==1) {
						user_list.addAll(userEntry.getUser_list());
						loadMoreNum = 1;
					}
					// The adapter is made once, on the first displayed response, and is reused by
					// later pages and searches.
					if (serachAdapter == null) {
						serachAdapter = new MyAdapter();
						lv_serachview.setAdapter(serachAdapter);
					}
					serachAdapter.notifyDataSetChanged();
					SharedPreUtil.getInstant(DingzhiSearchActivity.this).savePreference("search", query);
				}
			}else{
				Toast.makeText(DingzhiSearchActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			task.cancel(true);
		}
		// Removing all pending messages stops a page load posted by the footer row from running
		// after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		// Clearing the saved query lets the same search run again the next time the screen opens.
		SharedPreUtil.getInstant(this).savePreference("search", "");
		hideSystemKeyBoard(this, et_search);
	}

	private class MyAdapter extends BaseAdapter {

		private UserEntry.UserData entry;

		@Override
		public int getCount() {
			// One row per hit plus the footer when loadMoreNum is 1; with 10 hits that gives 11
			// rows, and position 10 is the footer.
			return user_list.size() + loadMoreNum;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),R.layout.item_dingzhi_search, null);
				holder = new ViewHolder();
				holder.iv_gzh = (ImageView) convertView
						.findViewById(R.id.iv_gzh);
				holder.tv_guanzhu = (TextView) convertView
						.findViewById(R.id.tv_guanzhu);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.loadMore = convertView.findViewById(R.id.loadMore);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows may have shown the footer before, so it is hidden first and shown only
			// for the footer position.
			holder.loadMore.setVisibility(View.GONE);
			// Drawing the footer row posts message 101 after 500 ms, and that message loads the
			// next page; the row returns early because it has no hit to bind.
			if(loadMoreNum > 0 && position == user_list.size()){
				isloading = true;
				holder.loadMore.setVisibility(View.VISIBLE);
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(101), 500);
				return convertView;
			}
			if (user_list != null) {
				entry = user_list.get(position);
				if (!TextUtils.isEmpty(entry.getNickname())) {
					holder.tv_name.setText(entry.getNickname());
				}
				// An is_follow value of "0" shows the follow state; any other value shows the
				// followed state with the gray style.
				if (entry.getIs_follow().equals("0")) {
					holder.tv_guanzhu.setText("关注");
					holder.tv_guanzhu
							.setBackgroundResource(R.drawable.shape_yiguanzhu_bg);
					holder.tv_guanzhu.setTextColor(getResources().getColor(R.color.main_color));
				} else {
					holder.tv_guanzhu.setText("已关注");
					holder.tv_guanzhu
							.setBackgroundResource(R.drawable.shape_guanzhu_bg);
					holder.tv_guanzhu.setTextColor(getResources().getColor(R.color.gray));
				}
				ImageLoader.getInstance().displayImage(
						entry.getAvatar(),
						holder.iv_gzh,
						Constant.IMAGE_OPTIONS_FOR_USER_OTHER,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The loaded avatar is replaced with a round copy before it is set
								// on the view.
								if (loadedImage != null) {
									ImageView iv = (ImageView) view;
									iv.setImageBitmap(Utils
											.toRoundBitmap(loadedImage));
								}
							}

						});
				// The values are copied into final locals so the click listeners below keep the
				// hit of this row, not the shared entry field that the next row will overwrite.
				final String new_source=entry.getNew_source();
				final String weixin=entry.getWeixin();
				final UserEntry.UserData item = entry;
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Helper.checkConnection(DingzhiSearchActivity.this)) {
							Toast.makeText( DingzhiSearchActivity.this, "网络不可用！", Toast.LENGTH_SHORT).show();
						} else{
							Intent intent = new Intent(DingzhiSearchActivity.this, H5ContentActivity.class);
							Gson gson = new Gson();
							intent.putExtra("title", "公众号详情");
							intent.putExtra("newSource", new_source);
							// The details page URL is built from the account name, the source and
							// the same device, version and product code values used by the API
							// calls.
							intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?" + "template=userCenter" + "&weixin="+weixin + "&devid=" + Constant.DEVID + "&version="+ Constant.PVERSION + "&pcode=" + Constant.PCODE+ "&newSource=" + new_source);
							startActivity(intent);
						}
					}
				});
				holder.tv_guanzhu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles following for this account, posting the account, source and
						// token to the follow endpoint.
						ParamList param = new ParamList();
						param.add(new Parameter("devid", Constant.DEVID));
						param.add(new Parameter("version", Constant.PVERSION));
						param.add(new Parameter("pcode", Constant.PCODE));
						param.add(new Parameter("weixin", weixin));
						param.add(new Parameter("newSource", new_source));
						param.add(new Parameter("token", token));
						RequestManager.getInstance().postRequest(DingzhiSearchActivity.this,"http://api.newsapp.example/api/weixin/follow" , param,
								"guanzhu", new OnResponseListener() {
									@Override
									public void onSuccess(Object object,int resultCode,String message, String keyId) {
										if (object != null&& !TextUtils.isEmpty(object.toString())) {
											Gson gson = new Gson();
											GuanzhuEntry guanzhuEntry = gson.fromJson(object.toString(),GuanzhuEntry.class);
											if (guanzhuEntry != null) {
												guanzhuInfo = guanzhuEntry
														.getAction();
												if (guanzhuInfo != null) {
													// The server's action decides the new state:
													// "addfollow" marks the hit as followed and any
													// other action marks it as not followed. The server
													// message is shown, and the list is redrawn so the
													// button matches.
													if (guanzhuInfo.getAction().equals("addfollow")) {
														item.setIs_follow("1");
														Toast.makeText( DingzhiSearchActivity.this,guanzhuInfo.getMessage(),Toast.LENGTH_SHORT).show();
													} else {
														item.setIs_follow("0");
														Toast.makeText(DingzhiSearchActivity.this,guanzhuInfo.getMessage(),Toast.LENGTH_SHORT).show();
													}
													serachAdapter.notifyDataSetChanged();	
												}

											}
										}
									}

									@Override
									public void onFailure(int resultCode,String message) {
									}
								});
					}
				});
			}
			return convertView;
		}
	}
	/**
	 * Caches the row's child views in the view tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private TextView tv_desc, tv_guanzhu, tv_name;
		private ImageView iv_gzh,iv_guanzhu;
		private View loadMore;
	}

	/**
	 * Loads the next page with the current query and page; with no good connection it shows a
	 * toast and posts message 100 instead, which the handler does not act on.
	 */
	protected void getServiceMoreData() { 
		if (!Helper.checkConnectionIsGood(DingzhiSearchActivity.this)) {
			mHandler.obtainMessage(100).sendToTarget();
			Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
			return;
		}
		// Cancels any running task first so only one page request is in flight.
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
			task = null;
		}
		task = new SearchTask();
		task.execute();
	}
	private void initNotify(int num,final String msg) {
		// Waits 1000 ms, then sets the tip text; if the tip is hidden, it fades in from 0 to 0.8
		// opacity over one second, then fades out and is hidden again.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mTv_tip.setText(msg);
				if(mTv_tip.getVisibility()!=View.VISIBLE){
					AlphaAnimation anim = new AlphaAnimation(0, 0.8f);
					anim.setDuration(1000);// 设置动画显示时间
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
							anim.setDuration(1000);// 设置动画显示时间
							mTv_tip.startAnimation(anim);
							mTv_tip.setVisibility(View.GONE);
						}
					});
				}
			}
		}, 1000);
	}
}
