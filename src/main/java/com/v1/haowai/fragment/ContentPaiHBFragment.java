/*
 * Shows a ranking screen with server-loaded categories in a left list and, on the right, either
 * ranked articles or ranked 公众号 entries for the selected category. The root view is built once.
 * getChannels then fetches the categories and, on success, calls getArticleList or getGongzhList
 * according to usertype. Category taps (onItemClick) and tab taps (onClick) share curIndex and
 * usertype, clear the right-hand adapters and send a new request. Responses are parsed with Gson
 * into shared lists that the three inner BaseAdapters read, and row taps open detail activities
 * with links built from Constant values.
 */
package com.v1.haowai.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.ArticlePaihbEntry;
import com.v1.haowai.domain.ArticlePaihbEntry.ArticleData;
import com.v1.haowai.domain.ChanelEntry;
import com.v1.haowai.domain.ChanelEntry.ChanelData;
import com.v1.haowai.domain.GongZHPaihbEntry;
import com.v1.haowai.domain.GongZHPaihbEntry.GongzhData;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.ParamList.Parameter;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.httpmanager.RequestManager.OnResponseListener;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.ImageHelper;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;

/**
 * 分类的fragment，左边栏目，右边对应的文章或公众号列表
 * 
 */
@SuppressLint("ResourceAsColor")
public class ContentPaiHBFragment extends V1BaseFragment implements
		OnItemClickListener, OnClickListener {
	/**
	 * Request code passed to startActivityForResult when an article row opens its detail page; the
	 * host activity receives the result under this code.
	 */
	public static final int Request_detail = 100;
	private ListView listview_chanel;
	private ListView listview_phb;
	private LayoutInflater mInflater;
	private View mRootView;
	private ChanelAdapter channelAdapter;
	private TextView tv_article;
	private TextView tv_gongzh; // 公众号的布局
	private View line_article;
	private View line_gzh;
	private RelativeLayout rl_gzh;
	private RelativeLayout rl_article;
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Index into category_list of the selected category; it starts at 0, so the first category is
	 * loaded and highlighted once getChannels succeeds. ChanelAdapter compares row positions
	 * against it to draw the selection.
	 */
	private int curIndex = 0;
	private ImageView iv_loading;
	/**
	 * Also read inside the response callbacks to drop replies for the tab no longer shown, and by
	 * getChannels to choose which list to fetch first.
	 */
	private int usertype = 0; // 0代表文章，1代表公众号
	private MainActivity mActivity;
	private View noNetworkly;
	private AnimationDrawable animationdrawable;
	private ChanelEntry chanelEntry;
	private ArticlePhbAdapter articleAdapter;
	private GongzhPhbAdapter gongzhAdapter;
	private ArticlePaihbEntry articleEntry;
	private GongZHPaihbEntry zhPaihbEntry;
	/**
	 * Category rows from the server; getArticleList and getGongzhList index it with curIndex, so
	 * they may only run while it holds that index.
	 */
	private ArrayList<ChanelData> category_list = new ArrayList<ChanelData>();
	/**
	 * These lists are read directly by ArticlePhbAdapter and GongzhPhbAdapter, and they are
	 * cleared and refilled in place so the adapters keep pointing at the same objects.
	 */
	private ArrayList<ArticleData> articleList = new ArrayList<ArticleData>();
	private ArrayList<GongzhData> gongzhList = new ArrayList<GongZHPaihbEntry.GongzhData>();
	private ImageView iv_zhanwei;
	/**
	 * Width of each article thumbnail in pixels, computed once in onCreateView.
	 */
	private float mSmallImgWidth = 0;
	private float rate = Constant.PIC_RATE;
	private int screenWidth;
	/**
	 * One LayoutParams object shared by every article thumbnail; its height is the width times
	 * rate.
	 */
	private LinearLayout.LayoutParams smallPicParam;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity; any other activity makes this cast throw
		// ClassCastException.
		mActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mActivity.setTitle("排行榜");
		// The root view is inflated and wired only on the first call; later calls, such as after
		// the fragment returns from the back stack, reuse it together with its loaded data.
		if (mRootView == null) {
			mRootView = mInflater.inflate(R.layout.activity_paihangbang, null);

			float dpi = WindowUtils.getDensity(getActivity());
			screenWidth = WindowUtils.getScreenWidth(getActivity());
			// Splits the screen width, less 44 dp of margins, into three. For example, a 1080 px
			// screen at density 3 gives (1080 - 132) / 3 = 316 px per thumbnail.
			mSmallImgWidth = (int) ((screenWidth - 44 * dpi) / 3);
			smallPicParam = new LinearLayout.LayoutParams(
					(int) mSmallImgWidth, (int) (mSmallImgWidth * rate));

			// Order matters: initView finds the views, initListener attaches to them, and initdata
			// needs iv_loading and listview_chanel already found.
			initView();
			initListener();
			initdata();
		}
		// A cached root view may still belong to its previous container, and Android throws if a
		// view that has a parent is added again, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void initView() {
		// 侧边栏以及下面列表listview的布局
		listview_chanel = (ListView) mRootView
				.findViewById(R.id.listview_chanel);
		listview_phb = (ListView) mRootView.findViewById(R.id.listview_phb);
		tv_article = (TextView) mRootView.findViewById(R.id.tv_article);
		tv_gongzh = (TextView) mRootView.findViewById(R.id.tv_gongzh);
		line_article = mRootView.findViewById(R.id.line_article);
		line_gzh = mRootView.findViewById(R.id.line_gzh);
		rl_article = (RelativeLayout) mRootView.findViewById(R.id.rl_article);
		rl_gzh = (RelativeLayout) mRootView.findViewById(R.id.rl_gzh);
		iv_loading = (ImageView) mRootView.findViewById(R.id.iv_pai_loading);
		noNetworkly = mRootView.findViewById(R.id.noNetworkly);
		iv_zhanwei = (ImageView) mRootView.findViewById(R.id.iv_zhanwei);
		// Without a good connection the retry panel is shown instead of the spinner; initdata
		// still runs afterwards and sends its request.
		if (Helper.checkConnectionIsGood(getActivity()) == false) {
			noNetworkly.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
		} else {
			noNetworkly.setVisibility(View.GONE);
			iv_loading.setVisibility(View.VISIBLE);
		}

		listview_chanel.setOnItemClickListener(this);
		rl_article.setClickable(true);
		// The article tab (usertype 0) starts highlighted, matching the default usertype.
		tv_article.setTextColor(Color.RED);
		line_article.setBackgroundResource(R.color.paihb_downline);
	}

	private void initdata() {
		// The loading drawable must be set before getDrawable is cast to AnimationDrawable; every
		// request callback later stops this same animation.
		iv_loading.setImageResource(R.drawable.loading_animation);
		animationdrawable = (AnimationDrawable) iv_loading.getDrawable();
		animationdrawable.start();
		// When initdata runs again from the retry panel, the existing adapter is reused, so
		// category_list stays bound to the same adapter.
		if (channelAdapter == null) {
			channelAdapter = new ChanelAdapter();
		}
		listview_chanel.setAdapter(channelAdapter);
		getChannels();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Begins page timing for the two analytics services; onPause ends it with the same page
		// names, so the two calls must stay paired.
		StatService.onPageStart(mActivity, "排行榜"); // 【2】百度统计Fragment
		MobclickAgent.onPageStart("PHBPage"); // 【2】umeng统计Fragment界面的统计
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(mActivity, "排行榜"); // 页面名为页面的中文名称，和代码无关
		MobclickAgent.onPageEnd("PHBPage");
	}

	/**
	 * 获取侧边栏的分类
	 */
	private void getChannels() {
		// The same three device and version parameters go with every request in this class.
		ParamList param = new ParamList();
		param.add(new Parameter("devid", Constant.DEVID));
		param.add(new Parameter("version", Constant.PVERSION));
		param.add(new Parameter("pcode", Constant.PCODE));
		RequestManager.getInstance().getRequest(getActivity(),
				"http://api.rank-news.example/api/rank/get_rank_category_list", param, "chanel_list",
				new OnResponseListener() {

					@Override
					public void onSuccess(Object object, int code,
							String message, String keyId) {
						// Only a non-empty category list returns early. An empty body, a result
						// code other than 1 or an empty list falls through to stop the spinner and
						// show the placeholder.
						if (object != null
								&& !TextUtils.isEmpty(object.toString())) {
							Gson gson = new Gson();
							chanelEntry = gson.fromJson(object.toString(),
									ChanelEntry.class);
							if (chanelEntry.getResult().getCode() == 1) {
								// Clears and refills the existing list, so ChanelAdapter, which
								// reads category_list directly, shows the new data after
								// notifyDataSetChanged.
								category_list.removeAll(category_list);
								category_list.addAll(chanelEntry
										.getCategory_list());
								channelAdapter.notifyDataSetChanged();
								if (category_list.size() > 0) {
									// The tab may have been switched to 公众号 before the categories
									// arrived; onClick only records usertype in that case, so the
									// first content request honours it here.
									if (usertype == 1) {
										getGongzhList();
									} else {
										getArticleList(); // 侧边栏正确获取后再去获取内容
									}
									return;
								}
							}
						}
						animationdrawable.stop();
						iv_loading.setVisibility(View.GONE);
						iv_zhanwei.setVisibility(View.VISIBLE);

					}

					@Override
					public void onFailure(int code, String message) {
						// On failure the spinner stops and the server message is shown, but the
						// placeholder is not made visible, unlike the empty-result path.
						animationdrawable.stop();
						iv_loading.setVisibility(View.GONE);
						Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 通过分类来获取文章列表
	 */
	protected void getArticleList() {
		// Requires category_list to contain curIndex; each caller in this class reaches here only
		// once the list has at least one item.
		String typeid = category_list.get(curIndex).getTypeid(); // 当前分类的typeid;
		ParamList param = new ParamList();
		param.add(new Parameter("devid", Constant.DEVID));
		param.add(new Parameter("version", Constant.PVERSION));
		param.add(new Parameter("pcode", Constant.PCODE));
		param.add(new Parameter("cateid", typeid));
		RequestManager.getInstance().getRequest(getActivity(),
				"http://api.rank-news.example/api/rank/get_article_by_cateid", param, "article_list",
				new OnResponseListener() {

					@Override
					public void onSuccess(Object object, int code,
							String message, String keyId) {
						if (object != null
								&& !TextUtils.isEmpty(object.toString())) {
							// Drops a reply that arrives after the user switched to the 公众号 tab,
							// so it cannot overwrite that list or stop its spinner.
							if (usertype != 0) {
								return;
							}
							animationdrawable.stop();
							iv_loading.setVisibility(View.GONE);
							Gson gson = new Gson();
							articleEntry = gson.fromJson(object.toString(),
									ArticlePaihbEntry.class);
							// A result code other than 1 shows the placeholder image instead of
							// the list.
							if (articleEntry != null
									&& articleEntry.getResult().getCode() == 1) {
								iv_zhanwei.setVisibility(View.GONE);
								articleList.removeAll(articleList);
								articleList.addAll(articleEntry.getList());
								// A null adapter, on first load or after clearAdapter, means
								// listview_phb may still hold the other tab's adapter, so a new
								// one is created and set; otherwise the existing one is refreshed.
								if (articleAdapter == null) {
									articleAdapter = new ArticlePhbAdapter();
									listview_phb.setAdapter(articleAdapter);
								} else {
									articleAdapter.notifyDataSetChanged();
								}
							} else {
								iv_zhanwei.setVisibility(View.VISIBLE);
							}
						}

					}

					@Override
					public void onFailure(int code, String message) {
						animationdrawable.stop();
						iv_loading.setVisibility(View.GONE);
						iv_zhanwei.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 通过分类来获取公众号列表
	 */
	protected void getGongzhList() {
		String typeid = category_list.get(curIndex).getTypeid(); // 当前分类的typeid;
		ParamList param = new ParamList();
		param.add(new Parameter("devid", Constant.DEVID));
		param.add(new Parameter("version", Constant.PVERSION));
		param.add(new Parameter("pcode", Constant.PCODE));
		param.add(new Parameter("cateid", typeid));
		RequestManager.getInstance().getRequest(getActivity(),
				"http://api.rank-news.example/api/rank/get_rank_by_cateid", param, "gongzh_list",
				new OnResponseListener() {

					@Override
					public void onSuccess(Object object, int code,
							String message, String keyId) {
						if (object != null
								&& !TextUtils.isEmpty(object.toString())) {
							// Same guard as in getArticleList, for replies that arrive after a
							// switch to the article tab.
							if (usertype != 1) {
								return;
							}
							animationdrawable.stop();
							iv_loading.setVisibility(View.GONE);
							Gson gson = new Gson();
							zhPaihbEntry = gson.fromJson(object.toString(),
									GongZHPaihbEntry.class);
							if (zhPaihbEntry != null
									&& zhPaihbEntry.getResult().getCode() == 1) {
								iv_zhanwei.setVisibility(View.GONE);
								gongzhList.removeAll(gongzhList);
								gongzhList.addAll(zhPaihbEntry.getList());
								// As with articles, a fresh adapter replaces whatever listview_phb
								// was showing.
								if (gongzhAdapter == null) {
									gongzhAdapter = new GongzhPhbAdapter();
									listview_phb.setAdapter(gongzhAdapter);
								} else {
									gongzhAdapter.notifyDataSetChanged();
								}
							} else {
								iv_zhanwei.setVisibility(View.VISIBLE);
							}
						}

					}

					@Override
					public void onFailure(int code, String message) {
						animationdrawable.stop();
						iv_loading.setVisibility(View.GONE);
						iv_zhanwei.setVisibility(View.VISIBLE);

					}
				});
	}

	private void initListener() {
		rl_article.setOnClickListener(this);
		rl_gzh.setOnClickListener(this);
		// Tapping the no-network panel retries the whole load only when the connection is now
		// good; otherwise the tap does nothing.
		noNetworkly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Helper.checkConnectionIsGood(mActivity) == true) {
					noNetworkly.setVisibility(View.GONE);
					initdata();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the category that is already selected does nothing, so no duplicate request is
		// sent.
		if (curIndex == position) {
			return;
		}
		iv_loading.setVisibility(View.VISIBLE);
		animationdrawable.start();
		// curIndex is updated before notifyDataSetChanged, so ChanelAdapter moves the highlight to
		// the new row, and before the fetch, so the request uses the new typeid.
		curIndex = position;
		channelAdapter.notifyDataSetChanged();
		clearAdapter();
		switch (usertype) {
		case 0: // 文章
			getArticleList();
			break;
		case 1: // 公众号
			getGongzhList();
			break;
		default:
			break;
		}

	}

	/**
	 * 切换列表分类时，需要清理一下adapter，更新一下数据
	 */
	private void clearAdapter() {
		// Emptying the list and notifying removes the old rows at once. Nulling the adapter makes
		// the next successful response create a new adapter and call setAdapter, which is how
		// listview_phb switches between the article and 公众号 adapters.
		if (articleList != null && articleAdapter != null) {
			articleList.removeAll(articleList);
			articleAdapter.notifyDataSetChanged();
			articleAdapter = null;
		}
		if (gongzhList != null && gongzhAdapter != null) {
			gongzhList.removeAll(gongzhList);
			gongzhAdapter.notifyDataSetChanged();
			gongzhAdapter = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_article: // 文章
			if (usertype == 0) { // 说明当前已经是文章了
				return;
			}
			// Before the categories have loaded there is no cateid to query, so only the tab state
			// and colours change; getChannels later reads usertype to fetch the right list.
			if (chanelEntry == null || category_list.isEmpty()) {
				usertype = 0;
				tv_article.setTextColor(getActivity()
						.getApplicationContext().getResources()
						.getColor(R.color.main_color));
				line_article.setBackgroundResource(R.color.main_color);
				tv_gongzh.setTextColor(getActivity()
						.getApplicationContext().getResources()
						.getColor(R.color.black_33));
				line_gzh.setBackgroundResource(R.color.transparent);
				return;
			}
			// The old rows are cleared before usertype changes and the spinner starts, so the
			// right-hand list stays empty while the article request runs.
			clearAdapter();
			usertype = 0;
			iv_loading.setVisibility(View.VISIBLE);
			animationdrawable.start();
			tv_article.setTextColor(getActivity()
					.getApplicationContext().getResources()
					.getColor(R.color.main_color));
			line_article.setBackgroundResource(R.color.main_color);
			tv_gongzh.setTextColor(getActivity()
					.getApplicationContext().getResources()
					.getColor(R.color.black_33));
			line_gzh.setBackgroundResource(R.color.transparent);
			getArticleList();

			break;
		case R.id.rl_gzh: // 公众号
			if (usertype == 1) { // 说明当前已经是公众号了
				return;
			}
			// Same no-category case as for articles: the 公众号 tab is selected without sending a
			// request.
			if (chanelEntry == null || category_list.isEmpty()) {
				usertype = 1;
				tv_gongzh.setTextColor(getActivity()
						.getApplicationContext().getResources()
						.getColor(R.color.main_color));
				line_gzh.setBackgroundResource(R.color.main_color);
				tv_article.setTextColor(getActivity()
						.getApplicationContext().getResources()
						.getColor(R.color.black_33));
				line_article.setBackgroundResource(R.color.transparent);
				return;
			}
			clearAdapter();
			usertype = 1;
			iv_loading.setVisibility(View.VISIBLE);
			animationdrawable.start();
			tv_gongzh.setTextColor(getActivity()
					.getApplicationContext().getResources()
					.getColor(R.color.main_color));
			line_gzh.setBackgroundResource(R.color.main_color);
			tv_article.setTextColor(getActivity()
					.getApplicationContext().getResources()
					.getColor(R.color.black_33));
			line_article.setBackgroundResource(R.color.transparent);
			getGongzhList();
			break;
		default:
			break;
		}
	}

	/**
	 * One holder class serves all three adapters; each adapter fills only the fields for its own
	 * row layout and leaves the rest null.
	 */
	private class ViewHolder {
		TextView tv;
		public ImageView iv_article_icon;
		public TextView tv_article_title;
		public TextView tv_nickname;
		public TextView tv_num;
		public TextView tv_desc;
		public ImageView iv_gzh_icon;
		public TextView tv_gzh_title;
		public TextView tv_gzh_desc;
		public RelativeLayout viewbg;
		View selView;
		View rightView;
	}

	/**
	 * 侧边栏
	 * 
	 */
	class ChanelAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return category_list.size();
		}

		@Override
		public Object getItem(int position) {
			return category_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_listview_chanel_new, null);
				holder = new ViewHolder();

				holder.viewbg = (RelativeLayout) convertView
						.findViewById(R.id.viewbg);
				holder.tv = (TextView) convertView.findViewById(R.id.chanelname);
				holder.selView = convertView.findViewById(R.id.selView);
				holder.rightView = convertView.findViewById(R.id.rightView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChanelEntry.ChanelData chanelData = category_list.get(position);
			if (chanelData != null) {
				holder.tv.setText(chanelData.getCategory_name());
			}

			// Each bind first resets the row to the unselected style, because a recycled row may
			// still carry the selected style from another position; only the row at curIndex is
			// then restyled.
			holder.tv.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.black_33));
			holder.selView.setVisibility(View.INVISIBLE);
			holder.rightView.setVisibility(View.VISIBLE);
			
			holder.viewbg.setBackgroundResource(R.color.color_bar_bg);
			if (curIndex == position) {
				holder.viewbg.setBackgroundResource(R.color.white);
				holder.tv.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.main_color));
				holder.selView.setVisibility(View.VISIBLE);
				holder.rightView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * 右边文章的adapter
	 */
	class ArticlePhbAdapter extends BaseAdapter {
		/**
		 * Overwritten on every getView call, so the click listeners capture the final local
		 * entrycopy instead; by the time a tap happens, this field may point at a later row.
		 */
		private ArticleData articleData;

		@Override
		public int getCount() {
			return articleList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_paihb_article, null);
				holder = new ViewHolder();

				holder.iv_article_icon = (ImageView) convertView
						.findViewById(R.id.iv_article_icons);
				holder.tv_article_title = (TextView) convertView
						.findViewById(R.id.tv_article_title);
				holder.tv_nickname = (TextView) convertView
						.findViewById(R.id.tv_nickname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every thumbnail shares smallPicParam, so each is sized mSmallImgWidth wide and
			// mSmallImgWidth times rate high.
			holder.iv_article_icon.setLayoutParams(smallPicParam);
			if (articleList != null) {
				articleData = articleList.get(position);
				holder.tv_article_title.setText(articleData.getTitle());
				// Rows without an image URL get a fixed placeholder; otherwise ImageHelper derives
				// a smaller image URL from the screen width before loading.
				if (TextUtils.isEmpty(articleData.getImgurl())) {
					holder.iv_article_icon
							.setImageResource(R.drawable.video9_16_loading);
				} else {
					String smallpicUrl = ImageHelper.getSmallpicUrl(
							screenWidth, articleData.getImgurl());
					ImageLoader.getInstance().displayImage(smallpicUrl,
							holder.iv_article_icon,
							Constant.VIDEO_9_16_OPTION, null);
				}

				final ArticleData entrycopy = articleData;
				if (!TextUtils.isEmpty(articleData.getNickname())) {
					// Names longer than six characters are cut to five characters plus "...". A
					// seven-character name shows its first five characters followed by "...",
					// while a six-character name is shown whole.
					if (articleData.getNickname().length() > 6) {
						holder.tv_nickname.setText(articleData.getNickname()
								.substring(0, 5) + "...");
					} else {
						holder.tv_nickname.setText(articleData.getNickname());
					}
					final String weixin = articleData.getWeixin();
					final String new_source = articleData.getNew_source();
					// Tapping the nickname opens the account page in H5ContentActivity with a link
					// carrying weixin and new_source; the connection check runs first, so nothing
					// opens while offline.
					holder.tv_nickname.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!Helper.checkConnection(getActivity())) {
								Toast.makeText(getActivity(), "网络不可用！",
										Toast.LENGTH_SHORT).show();
								return;
							}
							Intent intent = new Intent(getActivity(),
									H5ContentActivity.class);
							Gson gson = new Gson();
							intent.putExtra("title", "公众号详情");
							intent.putExtra("newSource",
									entrycopy.getNew_source());
							intent.putExtra(
									"adLink",
									"http://api.rank-news.example/api/article/get_template?template=userCenter&weixin="
											+ weixin + "&devid="
											+ Constant.DEVID + "&version="
											+ Constant.PVERSION + "&pcode="
											+ Constant.PCODE + "&newSource="
											+ new_source);
							getActivity().startActivity(intent);
						}
					});
				} else {
					holder.tv_nickname.setText("");
					// Clearing the listener stops a recycled row from opening the account of the
					// item it showed before.
					holder.tv_nickname.setOnClickListener(null);
				}
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Helper.checkConnection(getActivity())) {
							Toast.makeText(getActivity(), "网络不可用！",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// 根据aid查找数据库中的状态(点赞和收藏)
						NewStatesTB entry_state = NewStatesDB.getInstance()
								.getState(entrycopy.getAid());
						// If no state is saved for this aid, a blank record holding only the aid
						// is used, so the link's collected value and the entry_state extra still
						// come from a record.
						if (entry_state == null) {
							entry_state = new NewStatesTB();
							entry_state.setAid(entrycopy.getAid());
						}
						Gson gson = new Gson();
						Intent intent = new Intent(getActivity(),
								WebViewContentActivityQuery.class);
						intent.putExtra("title", "文章详情页");
						intent.putExtra("adLink", "http://api.rank-news.example/api"
								+ "/article/get_template?template=content&"
								+ "devid=" + Constant.DEVID
								+ "&version=" + Constant.PVERSION
								+ "&pcode=" + Constant.PCODE
								+ "&aid=" + entrycopy.getAid()
								+ "&collected="
								+ entry_state.getCollectioned());
						intent.putExtra("aid", entrycopy.getAid());
						// The whole article goes along as JSON with its aid and saved state, so
						// the detail screen has the item without fetching it again.
						intent.putExtra("NewObj", gson.toJson(entrycopy));
						intent.putExtra("prefer", "14");
						if (entry_state != null) {
							intent.putExtra("entry_state",
									gson.toJson(entry_state));
						}
						// Started through the host activity, so the result for Request_detail
						// reaches that activity's onActivityResult rather than this fragment's.
						getActivity().startActivityForResult(intent,
								Request_detail);

					}
				});
			} else {
				convertView = null;
			}

			return convertView;
		}

	}

	/**
	 * 右边公众号的adapter
	 */
	class GongzhPhbAdapter extends BaseAdapter {
		/**
		 * Overwritten on each bind, so the click listener captures new_source and weixin in final
		 * locals instead.
		 */
		private GongzhData gongzhData;
		@Override
		public int getCount() {
			return gongzhList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_paihb_gzh, null);
				holder = new ViewHolder();

				holder.iv_gzh_icon = (ImageView) convertView
						.findViewById(R.id.iv_gzh_icon);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tv_gzh_title = (TextView) convertView.findViewById(R.id.tv_gzh_title);
				holder.tv_gzh_desc = (TextView) convertView.findViewById(R.id.tv_gzh_desc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (gongzhList != null) {
				gongzhData = gongzhList.get(position);
				holder.tv_gzh_title.setText(gongzhData.getNickname());
				holder.tv_gzh_desc.setText(gongzhData.getDesc());
				// Once the avatar loads, the listener replaces it with a round version made by
				// Utils.toRoundBitmap; a null bitmap leaves the loader's own result.
				ImageLoader.getInstance().displayImage(gongzhData.getAvatar(),
						holder.iv_gzh_icon,
						Constant.IMAGE_OPTIONS_FOR_USER_OTHER,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									ImageView iv = ((ImageView) view);
									iv.setImageBitmap(Utils
											.toRoundBitmap(loadedImage));
								}
							}
						});
				// Rank numbers are 1-based: positions 0 to 2, shown as 1 to 3, use main_color, and
				// all other rows use paihb_color.
				if (position < 3) {
					holder.tv_num.setText("" + (position + 1));
					holder.tv_num.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.main_color));
				} else {
					holder.tv_num.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.paihb_color));
					holder.tv_num.setText("" + (position + 1));
				}
				final String new_source = gongzhData.getNew_source();
				final String weixin = gongzhData.getWeixin();
				// Tapping anywhere on the row opens the same account page as the article nickname
				// link, built from this row's weixin and new_source.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!Helper.checkConnection(getActivity())) {
							Toast.makeText(getActivity(), "网络不可用！", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(getActivity(), H5ContentActivity.class);
						Gson gson = new Gson();
						intent.putExtra("title", "公众号详情");
						intent.putExtra("newSource", new_source);
						intent.putExtra("adLink", "http://api.rank-news.example/api"
							+ "/article/get_template?template=userCenter&weixin="
							+ weixin + "&devid=" + Constant.DEVID + "&version="
							+ Constant.PVERSION + "&pcode=" + Constant.PCODE
							+ "&newSource=" + new_source);
						getActivity().startActivity(intent);
					}
				});
			} else {
				convertView = null;
			}
			return convertView;
		}
	}
}
