/*
 * An earnings screen with three tabs: rewards received, rewards given to others, and withdrawals.
 * Each tab has its own pull-to-refresh list, backing list, adapter and page counter, and the type
 * code 0, 1 or 2 picks the tab. initData reads the "rewardStyle" extra to choose the starting tab
 * and loads its first page. A tab click only switches visibility, and it fetches data only the
 * first time that tab's adapter is null. Pull gestures reset or advance the page counter and start
 * a GetDataAsync task, whose onPostExecute merges rows into the tab's list, creates or refreshes
 * the adapter and switches the allowed pull direction.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.R;
import com.v1.haowai.domain.MyShouYiPageInfo;
import com.v1.haowai.domain.MyShouYiPageObj;
import com.v1.haowai.domain.RewardInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 我的收益界面Activity
 */
public class MyShouYiActivity extends BaseActivity{
	/**
	 * Log tag passed to Logger.i.
	 */
	private final String TAG = "MyShouYiActivity";
	/**
	 * The three pull-to-refresh wrappers, one per tab; the titleXInit methods keep only the
	 * selected one visible.
	 */
	PullToRefreshListView refreshView_my_zanShang = null;
	PullToRefreshListView refreshView_my_zanShang_other = null;
	PullToRefreshListView refreshView_tixian = null;
	private ListView listView_my_zanShang,listView_my_zanShang_other,listView_tixian;
	/**
	 * Mode flags; after any titleXInit call exactly one is true, and it tells initData and
	 * titleInit which tab is active.
	 */
	private boolean isMyZanShang = true,isZanShangOther=false,isTixianTips=false;//是否是我的赞赏
	private TextView txtMyZan=null,txtMyZanOther=null,txtMyTiXian=null;
	/**
	 * Backing lists for the three adapters, which read these fields directly, so every change must
	 * be followed by notifyDataSetChanged or a new adapter.
	 */
	List<RewardInfo> rewardInfos = new ArrayList<RewardInfo>();
	List<RewardInfo> rewardInfoOthers = new ArrayList<RewardInfo>();
	List<RewardInfo> rewardInfoTixians = new ArrayList<RewardInfo>();
	/**
	 * Each adapter stays null until the first response for its tab that carries a non-null obj,
	 * and the tab click handlers use that null to decide whether to fetch.
	 */
	AdapterMyZan adapterMyZan = null;
	AdapterMyZanOther adapterMyZanOther = null;
	AdapterMyTixian adapterMyTixian = null;
	LinearLayout  layoutTotalMoneyBack=null;
	TextView txtMoney = null;
	View line_1=null;
	/**
	 * Requested page size; a response with fewer rows than this is treated as the last page.
	 */
	private final int PAGE_SIZE = 20;//分页每页大小
	/**
	 * One-based page numbers, one per tab: pull-down sets them to 1, pull-up adds 1 before
	 * requesting, a failed later page steps back by one, and a short page resets to 1.
	 */
	private int pageIndexMyZan = 1;
	private int pageIndexZanOther = 1;
	private int pageIndexMyTiXian = 1;
	/**
	 * Starting tab from the intent: 0 rewards received, 1 rewards given, 2 withdrawals.
	 */
	private int style = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set here because initView looks up every view in it.
		setContentView(R.layout.activity_my_shouyi);		
	}
	
	@Override
	protected void initView() {
		
		((TextView)findViewById(R.id.tv_title)).setText(R.string.myself_shouyi);
		
		
		// Mode.BOTH allows both pull directions until the first response narrows the mode in
		// onPostExecute.
		refreshView_my_zanShang = (PullToRefreshListView)findViewById(R.id.myshouyi_zanshang);
		refreshView_my_zanShang.setScrollingWhileRefreshingEnabled(false);
		refreshView_my_zanShang.setMode(PullToRefreshBase.Mode.BOTH);
		listView_my_zanShang = refreshView_my_zanShang.getRefreshableView();
		
		refreshView_my_zanShang_other = (PullToRefreshListView)findViewById(R.id.myshouyi_zanshang_other);
		refreshView_my_zanShang_other.setScrollingWhileRefreshingEnabled(false);
		refreshView_my_zanShang_other.setMode(PullToRefreshBase.Mode.BOTH);
		listView_my_zanShang_other = refreshView_my_zanShang_other.getRefreshableView();
		
		refreshView_tixian = (PullToRefreshListView)findViewById(R.id.myshouyi_tixian);
		refreshView_tixian.setScrollingWhileRefreshingEnabled(false);
		refreshView_tixian.setMode(PullToRefreshBase.Mode.BOTH);
		listView_tixian = refreshView_tixian.getRefreshableView();
		
		txtMyZan = (TextView)findViewById(R.id.myshouyi_txt_my_zanshang);
		txtMyZanOther = (TextView)findViewById(R.id.myshouyi_txt_zanshang_other);
		txtMyTiXian = (TextView)findViewById(R.id.myshouyi_txt_tixian_tips);
		
		layoutTotalMoneyBack = (LinearLayout)findViewById(R.id.myshouyi_tixian_totalmoney_back);
		txtMoney = (TextView)findViewById(R.id.myshouyi_tixian_totalmoney);
		
		line_1 = findViewById(R.id.myshouyi_line_1);
	}

	@Override
	protected void initData() {
		
		// Defaults to 0 when the extra is missing; a value other than 0, 1 or 2 leaves the field
		// defaults, so the rewards-received tab is shown.
		style = getIntent().getIntExtra("rewardStyle", 0);//判断从那边进入的赞赏页面
		if(style==0){
			isMyZanShang = true;
			isZanShangOther = false;//选中赞赏他人的标示
			isTixianTips = false;
		}else if(style==1){
			isMyZanShang = false;
			isZanShangOther = true;//选中赞赏他人的标示
			isTixianTips = false;
		}else if(style==2){
			isMyZanShang = false;
			isZanShangOther = false;//选中赞赏他人的标示
			isTixianTips = true;
		}
		
		// Applies the selected tab's colours and visibility before its data arrives.
		titleInit();
		
	
		// Loads the current page (initially 1) of whichever tab the flags select.
		if(isMyZanShang){
			new GetDataAsync(0,pageIndexMyZan).execute();
		}else if(isZanShangOther){
			new GetDataAsync(1,pageIndexZanOther).execute();
		}else  if(isTixianTips){
			new GetDataAsync(2,pageIndexMyTiXian).execute();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();

	}
	/**
	 * Dispatches to the styling method of the tab whose flag is set.
	 */
	private void titleInit(){
		if(isMyZanShang){
			titleMyZanInit();
		}else if(isZanShangOther){
			titleMyZanOtherInit();
		}else if(isTixianTips){
			titleTiXianInit();
		}
	}
	
	/**
	 * Each titleXInit method sets the three flags, colours the chosen tab blue on white and the
	 * others black on the page background, and shows only that tab's list; this one also shows the
	 * total-money bar and hides line_1, which only this tab does.
	 */
	private void titleTiXianInit(){
		isZanShangOther =false;
		isMyZanShang = false;
		isTixianTips=true;
		txtMyZan.setTextColor(getResources().getColor(R.color.black));
		txtMyZan.setBackgroundColor(getResources().getColor(R.color.color_page_bg));
		txtMyZanOther.setTextColor(getResources().getColor(R.color.black));
		txtMyZanOther.setBackgroundColor(getResources().getColor(R.color.color_page_bg));
		txtMyTiXian.setTextColor(getResources().getColor(R.color.color_blue));
		txtMyTiXian.setBackgroundColor(getResources().getColor(R.color.white));
		refreshView_my_zanShang.setVisibility(View.GONE);
		refreshView_my_zanShang_other.setVisibility(View.GONE);
		refreshView_tixian.setVisibility(View.VISIBLE);
		layoutTotalMoneyBack.setVisibility(View.VISIBLE);
		line_1.setVisibility(View.GONE);
	}
	
	private void titleMyZanOtherInit(){
		isTixianTips=false;
		isMyZanShang = false;
		isZanShangOther = true;
		txtMyZan.setTextColor(getResources().getColor(R.color.black));
		txtMyZan.setBackgroundColor(getResources().getColor(R.color.color_page_bg));
		txtMyZanOther.setTextColor(getResources().getColor(R.color.color_blue));
		txtMyZanOther.setBackgroundColor(getResources().getColor(R.color.white));
		txtMyTiXian.setTextColor(getResources().getColor(R.color.black));
		txtMyTiXian.setBackgroundColor(getResources().getColor(R.color.color_page_bg));
		refreshView_my_zanShang.setVisibility(View.GONE);
		refreshView_my_zanShang_other.setVisibility(View.VISIBLE);
		refreshView_tixian.setVisibility(View.GONE);
		layoutTotalMoneyBack.setVisibility(View.GONE);
		line_1.setVisibility(View.VISIBLE);
	}
	
	private void titleMyZanInit(){
		isMyZanShang = true;
		isTixianTips=false;
		isZanShangOther=false;
		txtMyZan.setTextColor(getResources().getColor(R.color.color_blue));
		txtMyZan.setBackgroundColor(getResources().getColor(R.color.white));
		txtMyZanOther.setTextColor(getResources().getColor(R.color.black));
		txtMyZanOther.setBackgroundColor(getResources().getColor(R.color.color_page_bg));
		txtMyTiXian.setTextColor(getResources().getColor(R.color.black));
		txtMyTiXian.setBackgroundColor(getResources().getColor(R.color.color_page_bg));
		refreshView_my_zanShang.setVisibility(View.VISIBLE);
		refreshView_my_zanShang_other.setVisibility(View.GONE);
		refreshView_tixian.setVisibility(View.GONE);
		layoutTotalMoneyBack.setVisibility(View.GONE);
		line_1.setVisibility(View.VISIBLE);
	}
	@Override
	protected void setListener() {
		// Each tab click restyles first, then fetches only when that tab has no adapter yet;
		// otherwise the list already loaded is shown again without a request.
		txtMyZan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
	
				titleMyZanInit();
				if(adapterMyZan==null){
					new GetDataAsync(0,pageIndexMyZan).execute();
				}else{
					refreshView_my_zanShang.setVisibility(View.VISIBLE);
				}
			}
		});
		
		txtMyZanOther.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				titleMyZanOtherInit();
				if(adapterMyZanOther==null){
					new GetDataAsync(1,pageIndexZanOther).execute();
				}else{
					refreshView_my_zanShang_other.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		txtMyTiXian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				titleTiXianInit();
				if(adapterMyTixian==null){
					new GetDataAsync(2,pageIndexMyTiXian).execute();
				}else{
					refreshView_tixian.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Returns to MainPageNewActivity with extra tag 3; CLEAR_TOP removes activities above an
		// existing instance, SINGLE_TOP reuses it if it is on top, and finish closes this screen.
		findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MyShouYiActivity.this, MainPageNewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //如果栈中存在该activity，则将该activity上的其他activity都移除  
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//已在栈顶时不重新创建
				intent.putExtra("tag", 3);
				startActivity(intent);
				finish();
			}
		});
		
		// Pull-down stamps the current time as the last-updated label and reloads page 1; pull-up
		// requests the next page of the same tab.
		refreshView_my_zanShang.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				Logger.i(TAG, "下拉刷新");
				pageIndexMyZan = 1;
				new GetDataAsync(0, pageIndexMyZan).execute();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logger.i(TAG, "上拉加载");
				// Incremented before the request, so after page 1 a pull-up asks for page 2; if
				// that load fails, onPostExecute sets the index back to 1.
				pageIndexMyZan++;
				new GetDataAsync(0, pageIndexMyZan).execute();
			}

		});
		
		// Same paging scheme for the rewards-given tab, with type 1 and its own page counter.
		refreshView_my_zanShang_other.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageIndexZanOther =1;
				new GetDataAsync(1, pageIndexZanOther).execute();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndexZanOther ++;
				new GetDataAsync(1, pageIndexZanOther).execute();
			}

		});
		
		// Same paging scheme for the withdrawals tab, with type 2 and its own page counter.
		refreshView_tixian.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageIndexMyTiXian =1;
				new GetDataAsync(2, pageIndexMyTiXian).execute();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndexMyTiXian ++;
				new GetDataAsync(2, pageIndexMyTiXian).execute();
			}

		});
	}

	/**
	 * @description  适配器
	 */
	private class AdapterMyTixian extends BaseAdapter {

		@Override
		public int getCount() {
			return rewardInfoTixians.size();
		}

		@Override
		public Object getItem(int position) {
			return rewardInfoTixians.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled row is reused only when it is a LinearLayout, and its holder is the one
			// stored with setTag when it was inflated.
			if (convertView != null && convertView instanceof LinearLayout) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(MyShouYiActivity.this,
						R.layout.item_my_shouyi_zanshang, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_myshouyi_zanshang_title);
				holder.userName = (TextView) convertView
						.findViewById(R.id.item_myshouyi_zanshang_username);
				holder.money = (TextView) convertView
						.findViewById(R.id.item_myshouyi_zanshang_money);
				holder.time = (TextView) convertView
						.findViewById(R.id.item_myshouyi_zanshang_time);
				convertView.setTag(holder);
			}
			RewardInfo info = rewardInfoTixians.get(position);
			
			holder.title.setText(info.getTitle());
			
			// Status "0" shows as pending, "1" as succeeded in red, and "2" as rejected.
			if(info.getStatus().equals("0")){
				holder.money.setText("申请中");
				holder.money.setTextColor(MyShouYiActivity.this.getResources().getColor(R.color.black_33));
			}else if(info.getStatus().equals("1")){
				holder.money.setText("提现成功");
				holder.money.setTextColor(MyShouYiActivity.this.getResources().getColor(R.color.red));
			}else if(info.getStatus().equals("2")){
				holder.money.setText("拒绝");
				holder.money.setTextColor(MyShouYiActivity.this.getResources().getColor(R.color.black_33));
			}
			
			holder.userName.setVisibility(View.GONE);
			// Shows the time string without its last three characters, so a 16-character value is
			// displayed as its first 13.
			holder.time.setText(info.getTime().substring(0,
					info.getTime().length() - 3));
			
			return convertView;
		}

	}
	/**
	 * Rows for rewards received: amount plus the sender's name from getFromUserName.
	 */
	private class AdapterMyZan extends BaseAdapter {

		@Override
		public int getCount() {
			return rewardInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return rewardInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView != null && convertView instanceof LinearLayout) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(MyShouYiActivity.this,
						R.layout.item_my_shouyi_zanshang, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_myshouyi_zanshang_title);
				holder.userName = (TextView) convertView
						.findViewById(R.id.item_myshouyi_zanshang_username);
				holder.money = (TextView) convertView
						.findViewById(R.id.item_myshouyi_zanshang_money);
				holder.time = (TextView) convertView
						.findViewById(R.id.item_myshouyi_zanshang_time);
				convertView.setTag(holder);
			}
			// Logs on every row bind, which happens for each visible row on every scroll and
			// refresh.
			Logger.i(TAG, "getview 里也执行了");
			RewardInfo info = rewardInfos.get(position);
			
			holder.title.setText(info.getTitle());
			
			holder.money.setText(info.getAmount());
			
			holder.userName.setText("打赏人："+info.getFromUserName());
			holder.time.setText(info.getTime().substring(0,
					info.getTime().length() - 3));
			
			return convertView;
		}

	}
	/**
	 * Rows for rewards given: amount plus the author's name from getToUserName.
	 */
	private class AdapterMyZanOther extends BaseAdapter {

		@Override
		public int getCount() {
			return rewardInfoOthers.size();
		}

		@Override
		public Object getItem(int position) {
			return rewardInfoOthers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView != null && convertView instanceof LinearLayout) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(MyShouYiActivity.this,
						R.layout.item_my_shouyi_zanshang, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_myshouyi_zanshang_title);
				holder.userName = (TextView) convertView
						.findViewById(R.id.item_myshouyi_zanshang_username);
				holder.money = (TextView) convertView
						.findViewById(R.id.item_myshouyi_zanshang_money);
				holder.time = (TextView) convertView
						.findViewById(R.id.item_myshouyi_zanshang_time);
				convertView.setTag(holder);
			}
			RewardInfo info = rewardInfoOthers.get(position);
			
			holder.title.setText(info.getTitle());
			
			holder.money.setText(info.getAmount());
			holder.userName.setText("作者："+info.getToUserName());
			holder.time.setText(info.getTime().substring(0,
					info.getTime().length() - 3));
			
			return convertView;
		}

	}
	/**
	 * @description 内部类，用于ListView的缓存item布局
	 */
	private static class ViewHolder {

		/**
		 * Row views found once at inflation and cached in the row's tag so recycled rows skip
		 * findViewById.
		 */
		TextView title,userName,money,time;

	}

	/**
	 * @description 异步从服务器获取数据
	 */
	private class GetDataAsync extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog pd;
		private String errorMsg = "";
		/**
		 * Stays null if the request throws or the type is not 0, 1 or 2.
		 */
		private MyShouYiPageInfo myPageInfo = null;
		private int type=0;
		private int page=1;
		public GetDataAsync(int type,int page) {
			this.type = type;
			this.page = page;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shows a progress dialog on the UI thread before the background request; the task
			// itself is passed to Utils.getProgressDialog.
			pd = Utils.getProgressDialog(MyShouYiActivity.this, getResources()
					.getString(R.string.get_data), this);
			pd.show();

		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			try {
				NetEngine engine = new NetEngine();
				// Page and size are sent as decimal strings, for example "2" and "20".
				if(type==0){
					myPageInfo = engine.getMyshouyiOfMyZanShang(page+"", PAGE_SIZE+"");
				}else if(type==1){
					myPageInfo = engine.getMyshouyiOfZanShangOther(page+"", PAGE_SIZE+"");
				}else if(type==2){
					myPageInfo = engine.getMyshouyiOfTiXian(page+"", PAGE_SIZE+"");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// A non-empty errorMsg is the failure signal onPostExecute checks; toString is the
				// fallback when the exception has no message.
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			// onPostExecute never reads this result and decides only from errorMsg and myPageInfo.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any list update or toast.
			if (pd != null && pd.isShowing())
				pd.cancel();

			// A failed pull-up load steps the index back so the same page is requested again.
			if(type==0&&page>1&&(!errorMsg.equals("")||myPageInfo==null||myPageInfo.getObj()==null)){
				pageIndexMyZan = page-1;
			}
			// Example: page 3 fails with an exception, so the index returns to 2 and the next
			// pull-up asks for page 3 again; a failure on page 1 leaves the index at 1.
			if(type==1&&page>1&&(!errorMsg.equals("")||myPageInfo==null||myPageInfo.getObj()==null)){
				pageIndexZanOther = page-1;
			}
			if(type==2&&page>1&&(!errorMsg.equals("")||myPageInfo==null||myPageInfo.getObj()==null)){
				pageIndexMyTiXian = page-1;
			}
			// Success path: no exception was recorded, though the response may still be null or
			// carry no obj.
			if (errorMsg.equals("")) {
				if(type==0){
					if (myPageInfo != null) {
						if(myPageInfo.getObj()!=null){
							// Page 1 replaces the list only when it has rows, so an empty first
							// page keeps the rows already shown, while later pages append.
							if(page==1){
								if(myPageInfo.getObj().getRows()!=null&&myPageInfo.getObj().getRows().size()>0){
									rewardInfos.clear();
									rewardInfos.addAll(myPageInfo.getObj().getRows());
								}
							}else if(myPageInfo.getObj().getRows()!=null){
								rewardInfos.addAll(myPageInfo.getObj().getRows());
							}
							
							// The first usable response creates and attaches the adapter; later
							// ones only notify it because it already reads the shared list.
							if(adapterMyZan==null){
								Logger.i(TAG, "这里执行了");
								adapterMyZan = new AdapterMyZan();
								listView_my_zanShang.setVisibility(View.VISIBLE);
								listView_my_zanShang.setAdapter(adapterMyZan);
							}else{
								adapterMyZan.notifyDataSetChanged();
							}
							
							// Example: 7 rows means no more pages, so the index resets to 1 and
							// only pull-down remains; 20 rows enables pull-up for the next page,
							// and pull-down is then disabled. If rows is null, the else branch
							// also switches to pull-up.
							if(myPageInfo.getObj().getRows()!=null&&myPageInfo.getObj().getRows().size()<PAGE_SIZE){
								pageIndexMyZan = 1;
								refreshView_my_zanShang.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							}else{
								refreshView_my_zanShang.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
							}
							
						}else{
							// The response arrived but had no obj, so its server message is shown
							// and the list is left unchanged.
							toast(myPageInfo.getMsg());
						}
					}else{
						// Null response without an exception: a generic server-busy message is
						// shown.
						toast("服务器繁忙，请稍后再试~");
					}
				}else if(type==1){
					if (myPageInfo != null) {
						if(myPageInfo.getObj()!=null){
							if(page==1){
								if(myPageInfo.getObj().getRows()!=null&&myPageInfo.getObj().getRows().size()>0){
									rewardInfoOthers.clear();
									rewardInfoOthers.addAll(myPageInfo.getObj().getRows());
								}
							}else if(myPageInfo.getObj().getRows()!=null){
								rewardInfoOthers.addAll(myPageInfo.getObj().getRows());
							}
							
							// Rewards-given branch, handled exactly like type 0 but with its own
							// list, adapter, view and page counter.
							if(adapterMyZanOther==null){
								Logger.i(TAG, "这里执行了");
								adapterMyZanOther = new AdapterMyZanOther();
								listView_my_zanShang_other.setVisibility(View.VISIBLE);
								listView_my_zanShang_other.setAdapter(adapterMyZanOther);
							}else{
								adapterMyZanOther.notifyDataSetChanged();
							}
							
							if(myPageInfo.getObj().getRows()!=null&&myPageInfo.getObj().getRows().size()<PAGE_SIZE){
								pageIndexZanOther = 1;
								refreshView_my_zanShang_other.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							}else{
								refreshView_my_zanShang_other.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
							}
							
						}else{
							toast(myPageInfo.getMsg());
						}
					}else{
						toast("服务器繁忙，请稍后再试~");
					}
				}else if(type==2){
					if (myPageInfo != null) {
						if(myPageInfo.getObj()!=null){
							if(page==1){
								if(myPageInfo.getObj().getRows()!=null&&myPageInfo.getObj().getRows().size()>0){
									rewardInfoTixians.clear();
									rewardInfoTixians.addAll(myPageInfo.getObj().getRows());
								}
							}else if(myPageInfo.getObj().getRows()!=null){
								rewardInfoTixians.addAll(myPageInfo.getObj().getRows());
							}
							
							// Withdrawals branch, handled like type 0, and it also fills the
							// total-money bar.
							if(adapterMyTixian==null){
								Logger.i(TAG, "这里执行了");
								adapterMyTixian = new AdapterMyTixian();
								listView_tixian.setVisibility(View.VISIBLE);
								listView_tixian.setAdapter(adapterMyTixian);
							}else{
								adapterMyTixian.notifyDataSetChanged();
							}
							
							//填充总收益及可用金额
							MyShouYiPageObj obj = myPageInfo.getObj();
							// Builds the bar text from three string resources placed around the
							// total amount and the available amount from the same response.
							txtMoney.setText(getResources().getString(R.string.reward_myshouyi_tixian_money)+obj.getTotalAmount()+getResources().getString(R.string.reward_myshouyi_tixian_moneytips1)+obj.getValidAmount()+getResources().getString(R.string.reward_myshouyi_tixian_moneytips2));
							
							if(myPageInfo.getObj().getRows()!=null&&myPageInfo.getObj().getRows().size()<PAGE_SIZE){
								pageIndexMyTiXian =  1;
								refreshView_tixian.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							}else{
								refreshView_tixian.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
							}
							
						}else{
							toast(myPageInfo.getMsg());
						}
					}else{
						toast("服务器繁忙，请稍后再试~");
					}
				}
				
			} else {
				// The exception text is shown to the user as is.
				toast(errorMsg);
			}
			
			// Ends the refresh animation on all three views, since the task does not record which
			// view started it.
			if(refreshView_my_zanShang!=null)
				refreshView_my_zanShang.onRefreshComplete();
			if(refreshView_my_zanShang_other!=null)
				refreshView_my_zanShang_other.onRefreshComplete();
			if(refreshView_tixian!=null)
				refreshView_tixian.onRefreshComplete();
		}

	}
}
