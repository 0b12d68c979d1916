/*
 * Shows a list of news entries for one id in a pull-to-refresh list whose rows can be marked as
 * collected. Loading is driven by visibility: setUserVisibleHint posts SET_NEWSLIST, and the
 * handler then either starts a pull-down refresh when no data is held yet, or attaches the adapter
 * to data already loaded. Pull-down resets curpage to 1 and pull-up increments it; both then call
 * getServerCarousel, whose success path writes entries to NewMasterDB and rereads curpage*10 rows
 * through getLocalData. newsList is shared by the request callback, the local read and MyAdapter,
 * which reads it for every row.
 */
package com.v1.haowai.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshBase.Mode;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.R;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.service.NewMasterDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;

public class ContentFragment extends V1BaseFragment
{
	/**
	 * This is the only message what-code the handler acts on.
	 */
	public static final int SET_NEWSLIST = 0;
    private Activity mActivity;
    private View mRootView;
	private LayoutInflater mInflater;
	
	private static final String TAG = "NewsFragment";
	/**
	 * The id is stored under the key "cid", and onCreate reads it back into aid.
	 */
	public static ContentFragment newInstance(String aid) {
        
		ContentFragment f = new ContentFragment();
        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putString("cid", aid);
        f.setArguments(args);
        return f;
    }
	private String aid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Bundle args = getArguments();
		// aid becomes "" when the fragment was created without arguments.
		aid = args != null ? args.getString("cid") : "";
		
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		
		this.mActivity = activity;
		super.onAttach(activity);
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
    	this.mInflater = inflater;
        mRootView = inflater.inflate(R.layout.fragment_content, null);
        // With rate 0.75, getView sizes each image to this width and three quarters of it in
        // height; for example, a 1080-pixel-wide screen gives 360×270.
        imgwidth  = WindowUtils.getScreenWidth(getActivity()) / 3;
        initView();
        initListener();
        return mRootView;
    }
    

   

	private TextView mDetail_loading;
	private ListView mListView;
	/**
	 * getServerCarousel builds pagesize entries per page, and getLocalData reads curpage*10 rows,
	 * so both rely on a page being 10 entries.
	 */
	int curpage = 1,pagesize=10;
	private ArrayList<NewMasterTB> newsList;
	private PullToRefreshListView mPtrLv;
    private void initView() {
    	mDetail_loading = (TextView) mRootView.findViewById(R.id.detail_loading);
		mPtrLv = (PullToRefreshListView) mRootView.findViewById(R.id.ptrLv);
		mPtrLv.setMode(Mode.BOTH); //pull both
		mListView = mPtrLv.getRefreshableView();
		mTv_tip = (TextView) mRootView.findViewById(R.id.tv_tip);
		
    }
    
    //下拉、上拉刷新监听
    private void initListener() {
    	mPtrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				// Page 1 makes the success path clear newsList before rebuilding it.
				curpage = 1;
				getServerCarousel(curpage);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				// curpage is raised before the request, and onFailure lowers it again if that page
				// fails.
				curpage++;
				getServerCarousel(curpage);
			}
		});		
	}

	private float rate = (float) 0.75;
	private TextView mTv_tip;
	
	private float imgwidth = 0;
	private MyAdapter mAdapter;
	@Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
		
    	// Only becoming visible starts loading. This can happen before onCreateView, which is why
    	// the handler checks the views for null.
    	if (isVisibleToUser) {
    		Logger.i("test", "xianshi:" + aid);
    		 mHandler.obtainMessage(SET_NEWSLIST).sendToTarget();
    	}
    	super.setUserVisibleHint(isVisibleToUser);
    }
    
    private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case SET_NEWSLIST:
				
				Logger.i("test", "SET_NEWSLIST");
				if(mDetail_loading!=null){
					mDetail_loading.setVisibility(View.GONE);
				}
				// newsList is still null until a request has succeeded or a local read has run.
				if(newsList==null){
					if(mPtrLv!=null){
						mPtrLv.doPullRefreshing(500);
					}else {
						Logger.i("test", "handler:mPtrLv == null");
						// The handler retries every 1000 ms until onCreateView has created the
						// list.
						mHandler.sendMessageDelayed(mHandler.obtainMessage(SET_NEWSLIST), 1000);
					}
				} else {
					Logger.i("test", "handler:显示");
					if(mAdapter==null){
						Logger.i("test", "handler:显示 mAdapter == null");
						mAdapter = new MyAdapter();
					}
					// When data already exists, for example after the view was recreated, the
					// adapter is attached to the current ListView.
					mListView.setAdapter(mAdapter);
					Logger.i("test", "handler:显示 setAdapter(mAdapter);");
				} 
				break;
			default:
				break;
			}
		}
    };
	private void initNotify() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 提示框
				mTv_tip.setText(String.format(getString(R.string.ss_pattern_update), 10));
				mTv_tip.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mTv_tip.setVisibility(View.GONE);
					}
				}, 2000);
			}
		}, 1000);
	}
	

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the adapter makes the next handler message or local read create a new adapter
		// and attach it to the new ListView.
		mAdapter = null;
	}

	/**
	 * The response object is not read. On success, the method appends pagesize entries numbered
	 * (page-1)*pagesize+i; for example, page 2 gives numbers 11 to 20, with aid values aid+"n11"
	 * through aid+"n20".
	 */
	private void getServerCarousel(final int page) {
		RequestManager.getInstance().getRequest(getActivity(), "http://api.example/find/find.json", aid, new RequestManager.OnResponseListener(){

			@Override
			public void onSuccess(Object object, int status, String msg,
					String tag) {
				if(newsList==null){
					newsList = new ArrayList<NewMasterTB>();
				}
				if(page==1){
					newsList.clear();
				}
				for(int i=1; i<=pagesize; i++){
					int n = (page-1)*pagesize+i;
					NewMasterTB entry = new NewMasterTB();
					entry.setNew_source("from"+n);
					entry.setAid(aid+"n"+n);
					entry.setImgurl("http://www.baidu.com");
					entry.setReadNum("5");
					entry.setTitle(aid+"*title*"+n);
					entry.setTypeid(aid);
					newsList.add(entry);
				}
				// The whole of newsList is written, including entries from earlier pages still
				// held in memory.
				NewMasterDB.getInstance().insertOrReplaceTx(newsList);
				getLocalData();
			}

			@Override
			public void onFailure(int status, String msg) {
				// For example, if a pull-up moves curpage from 2 to 3 and the request fails,
				// curpage returns to 2. The curpage==page check leaves curpage alone if a newer
				// pull has already changed it, and page 1 is never lowered.
				if(page>1 && curpage==page){
					curpage--;
				}
				mPtrLv.onRefreshComplete();
				Toast.makeText(mActivity, "error", Toast.LENGTH_SHORT).show();
			}
			
		});	
	}
	private void getLocalData() {
			mPtrLv.post(new Runnable() {
				@Override
				public void run() {
					// Replaces newsList with up to curpage*10 rows for aid; for example, curpage 3
					// reads at most 30 rows.
					newsList = NewMasterDB.getInstance().getAllData(aid, "1", curpage*10);
					mPtrLv.onRefreshComplete();
					// The adapter is created and attached on the first read; later reads only
					// notify it.
					if(mAdapter==null){
						Logger.i("test", "request:mAdapter == null");
						mAdapter = new MyAdapter();
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
						Logger.i("test", "request:datachange");
					}
				}
			});
	}
	private class MyAdapter extends BaseAdapter {

    	@Override
    	public int getCount() {
    		// The adapter reads newsList directly. It is only created once newsList has been set,
    		// either by the handler's else branch or by getLocalData.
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
    		PlaceHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_album_video, null);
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
			
			// The image size is reapplied on every bind, so recycled rows keep the width from
			// onCreateView.
			holder.iv_url.setLayoutParams(new LinearLayout.LayoutParams((int) imgwidth, (int)(imgwidth *rate))); //宽高
			
			holder.lv_detail.setVisibility(View.VISIBLE);
			
			final NewMasterTB entry = newsList.get(position);
			
			holder.tv_title.setText(entry.getTitle());
			holder.tv_from.setText(entry.getNew_source());
			holder.tv_pressCount.setText(entry.getReadNum());
			
			//是否是收藏
			if(entry.getCollectioned().equals("1")){
				holder.tv_from.setText("收藏");
			}
			
			// The listener is replaced on every bind and looks up the entry by position when
			// clicked.
			convertView.setOnClickListener(new View.OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {
        			
        			final NewMasterTB entry = newsList.get(position);
                	if(entry.getCollectioned().equals("1")){
                		Toast.makeText(getActivity(), "已经收藏", Toast.LENGTH_SHORT).show();
                	}else{
                		// The collected state is written to NewStatesDB first, then set in memory.
                		// The refresh redraws the row with the collected marker; a second click
                		// only shows the "已经收藏" toast.
                		NewStatesDB.getInstance().insertOrUpdateCollectioned(entry);
                		entry.setCollectioned("1");
                		mAdapter.notifyDataSetChanged();
                	}
        		
        		}
        	});
    		return convertView;
    	}
    	
    	/**
    	 * Holds the row's views, kept through setTag, so a recycled row skips findViewById.
    	 */
    	private class PlaceHolder {
    		
    		private ImageView iv_url;
    		private View lv_detail;
    		private TextView tv_title ;
    		private TextView tv_from;
    		private TextView tv_pressCount;
    	}
    }

}
