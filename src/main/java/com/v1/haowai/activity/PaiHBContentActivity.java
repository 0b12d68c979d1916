/*
 * Shows a ranking screen with two lists: on the left, channels read from the app's stored custom
 * channel list, and on the right, forty generated entries for the selected channel. initView must
 * run before initData, because initData reaches initAdapter, which sets adapters on the list views
 * that initView finds. Tapping a channel updates curIndex, refills the shared `list` and refreshes
 * both adapters. The two tab labels switch `type` and install a fresh ranking adapter, which
 * changes how each row's title and icon are bound.
 */
package com.v1.haowai.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.AppContext;
import com.v1.haowai.R;
import com.v1.haowai.domain.CategoryEntry.CategoryData;
import com.v1.haowai.domain.CustomChannelLst;
import com.v1.haowai.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class PaiHBContentActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener {

	private String adLink;
	private IWXAPI api;
	private ListView listview_chanel;
	private ListView listview_phb;
	private ChanelAdapter channelAdapter;
	private ArticlePhbAdapter articleAdapter;
	private List<CategoryData> mChannelList;
	private String oldurl = "";
	private TextView tv_article, tv_gongzh;
	private TextView tv_title;
	/**
	 * Backing data for ArticlePhbAdapter. getData refills this same instance rather than replacing
	 * it, so the adapter sees the new rows after notifyDataSetChanged.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Only onClick assigns this, and only ever to 0 or 1. ArticlePhbAdapter.getView reads it each
	 * time a row is bound.
	 */
	private int type = 0;// 0. 文章 1. 公众号
	/**
	 * Position of the highlighted channel. It starts at 0 to match the getData(0) call that
	 * initAdapter makes for the first channel.
	 */
	private int curIndex = 0;

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "排行榜");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		oldurl = "";
		StatService.onPageStart(this, "排行榜");
		MobclickAgent.onResume(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);

		setContentView(R.layout.activity_paihangbang);
	};

	@Override
	protected void initView() {
		super.initView();
		tv_title = (TextView) findViewById(R.id.tv_caption);
		listview_chanel = (ListView) findViewById(R.id.listview_chanel);
		listview_phb = (ListView) findViewById(R.id.listview_phb);
		tv_article = (TextView) findViewById(R.id.tv_article);
		tv_gongzh = (TextView) findViewById(R.id.tv_gongzh);
		// The literal 0 is Toast.LENGTH_SHORT. The check only warns the user; setup continues
		// either way.
		if (!Helper.checkConnectionIsGood(this)) {
			Toast.makeText(this, "网络不可用", 0).show();
		}
		listview_chanel.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		tv_title.setText("排行榜");
		CustomChannelLst mCustomChannelLst = AppContext.getInstance()
				.getChannels2();
		if (mCustomChannelLst != null) {
			// mChannelList falls back to an empty list below when no channels are stored.
			mChannelList = mCustomChannelLst.getUserLst();
		}
		// This covers both a missing channel container and a null user list, so the adapters and
		// the isEmpty check below never see null.
		if (mChannelList == null) {
			mChannelList = new ArrayList<CategoryData>();
		}
		initAdapter();
	}

	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PaiHBContentActivity.this.finish();
			}
		});
		tv_article.setOnClickListener(this);
		tv_gongzh.setOnClickListener(this);
	}

	private void initAdapter() {
		if (channelAdapter == null) {
			channelAdapter = new ChanelAdapter();
			listview_chanel.setAdapter(channelAdapter);
		} else {
			channelAdapter.notifyDataSetChanged();
		}
		// getData reads element 0, which would throw IndexOutOfBoundsException on an empty channel
		// list. In that case the ranking list stays empty.
		if (!mChannelList.isEmpty()) {
			getData(0);
		}
		if (articleAdapter == null) {
			articleAdapter = new ArticlePhbAdapter();
			listview_phb.setAdapter(articleAdapter);
		} else {
			articleAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// curIndex is set before the redraw so that ChanelAdapter highlights the tapped row.
		// articleAdapter is notified after getData because `list` changed in place.
		curIndex = position;
		channelAdapter.notifyDataSetChanged();
		getData(position);
		articleAdapter.notifyDataSetChanged();
	}

	private void getData(int index) {
		// index must be a valid position in mChannelList; both callers pass either 0 after a
		// non-empty check or a position from the channel list view.
		String name = mChannelList.get(index).getCategory_name();
		// Removing all of list from itself empties it while keeping the instance the adapter
		// holds. The loop then runs i from 1 to 40, so a channel named X yields X1 through X40.
		list.removeAll(list);
		for (int i = 1; i < 41; i++) {
			list.add(name + i);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_article:
			type = 0;
			tv_article
					.setBackgroundResource(R.drawable.shape_paihb_text_title_selected);
			tv_gongzh
					.setBackgroundResource(R.drawable.shape_paihb_text_title_normal);
			// Installing a new adapter makes the list view rebind every row under the new type.
			// The row data in `list` is left unchanged.
			articleAdapter = new ArticlePhbAdapter();
			listview_phb.setAdapter(articleAdapter);
			break;
		case R.id.tv_gongzh:
			type = 1;
			tv_gongzh
					.setBackgroundResource(R.drawable.shape_paihb_text_title_selected);
			tv_article
					.setBackgroundResource(R.drawable.shape_paihb_text_title_normal);
			articleAdapter = new ArticlePhbAdapter();
			listview_phb.setAdapter(articleAdapter);
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	class ArticlePhbAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_listview_phb_article, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_article_icon);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_article_title);
				holder.tv_desc = (TextView) convertView
						.findViewById(R.id.tv_article_desc);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// For example, in type 1 the row "X3" is shown as "X3公众号" with the public-account
			// icon. In type 0 only the title text is set.
			String str = list.get(position);
			if (type == 0) {
				holder.tv_title.setText(str);
			} else if (type == 1) {
				holder.tv_title.setText(str + "公众号");
				holder.iv_icon.setImageResource(R.drawable.icon_gongzonghao);
			}
			return convertView;
		}

	}

	/**
	 * Each bind first applies the unselected styling and then overrides it for the row matching
	 * curIndex. The reset is needed because a recycled convertView may still carry the selected
	 * look from another position.
	 */
	class ChanelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mChannelList.size();
		}

		@Override
		public Object getItem(int position) {
			return mChannelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_listview_chanel, null);
				holder = new ViewHolder();
				holder.viewbg = convertView.findViewById(R.id.viewbg);
				holder.tv = (TextView) convertView.findViewById(R.id.chanelname);
				holder.selView = convertView.findViewById(R.id.selView);
				holder.leftView = convertView.findViewById(R.id.leftView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CategoryData data = mChannelList.get(position);
			holder.tv.setText(data.getCategory_name());
			holder.tv.setTextColor(Color.BLACK);
			holder.selView.setVisibility(View.INVISIBLE);
			holder.leftView.setVisibility(View.VISIBLE);
			holder.viewbg.setBackgroundResource(R.color.color_bar_bg);

			if (curIndex == position) {
				holder.viewbg.setBackgroundResource(R.color.white);
				holder.tv.setTextColor(Color.RED);
				holder.selView.setVisibility(View.VISIBLE);
				holder.leftView.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * Shared by both adapters. ArticlePhbAdapter fills iv_icon, tv_title and tv_desc, while
	 * ChanelAdapter fills tv, selView, leftView and viewbg, so the fields the other adapter uses
	 * stay null in each holder.
	 */
	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_desc;
		TextView tv;
		View selView;
		View leftView;
		View viewbg;
	}
}
