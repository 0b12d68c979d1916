/*
 * Shows two side-by-side lists of 20 fixed rows each, where tapping a row in the first list makes
 * it the selected parent. The selection is kept in mFristIndex. The click handler updates it,
 * scrolls that row to the top and refreshes both adapters. The first list then repaints its
 * highlight, and every second-list row relabels itself with the new parent index. Both adapters
 * reuse row views through a PlaceHolder stored as the view tag and inflate rows with the shared
 * mInflater.
 */
package com.v1.haowai.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.haowai.R;

public class DoubleListviewActivity extends BaseActivity {
	private ListView mFirstLV, mSecondLV;
	private FirstAdapter mFirstAdapter;
	private SecondAdapter mSecondAdapter;
	private LayoutInflater mInflater;
	
	/**
	 * Position of the selected first-list row, read by both adapters in getView; it starts at row
	 * 0, so the first row is highlighted before any tap.
	 */
	private int mFristIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here because both adapters inflate their rows with it.
		mInflater = LayoutInflater.from(this);
		setContentView(R.layout.activity_double_listview);
	}
	
	@Override
	protected void initView() {
		super.initView();
		mFirstLV = (ListView)findViewById(R.id.firstLV);
		mSecondLV = (ListView)findViewById(R.id.secondLV);
	}

	@Override
	protected void initData() {
		super.initData();
		mFirstAdapter = new FirstAdapter();
		mSecondAdapter = new SecondAdapter();
		mFirstLV.setAdapter(mFirstAdapter);
		mSecondLV.setAdapter(mSecondAdapter);
	}
	@Override
	protected void setListener() {
		super.setListener();
		mFirstLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mFristIndex = position;
				//随后做个动画
				mFirstLV.smoothScrollToPositionFromTop(position, 0);
				// Both lists must redraw: the first to move the highlight, the second because
				// every label embeds the parent index.
				mFirstAdapter.notifyDataSetChanged();
				mSecondAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Its row count is fixed at 20, and getItem and getItemId return placeholders.
	 */
	private class FirstAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 20;
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@SuppressLint("ResourceAsColor") 
		@Override
		public View getView(int index, View v, ViewGroup vg) {
			PlaceHolder ph = null;
			if(null == v){
				v = mInflater.inflate(R.layout.item_double_listview_first, null);
				ph = new PlaceHolder();
				ph.txt = (TextView)v.findViewById(R.id.textView1);
				v.setTag(ph);
			}else{
				ph = (PlaceHolder)v.getTag();
			}
			// Reset before the check because a recycled view may still carry the white background
			// and label of a previously selected row.
			ph.txt.setBackgroundResource(android.R.color.transparent);
			ph.txt.setText("分类" + index);
			if(index == mFristIndex){
				ph.txt.setBackgroundResource(R.color.white);
				ph.txt.setText("分类---" + index);
			}
			return v;
		}
		
	}
	
	private class SecondAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 20;
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@SuppressLint("ResourceAsColor") 
		@Override
		public View getView(int index, View v, ViewGroup vg) {
			PlaceHolder ph = null;
			if(null == v){
				v = mInflater.inflate(R.layout.item_double_listview_second, null);
				ph = new PlaceHolder();
				ph.txt = (TextView)v.findViewById(R.id.textView1);
				ph.img = (ImageView)v.findViewById(R.id.imageView);
				v.setTag(ph);
			}else{
				ph = (PlaceHolder)v.getTag();
			}
			// Depends only on the current parent and the row, so the whole list changes text
			// whenever the selection changes.
			ph.txt.setText("父" + mFristIndex + "的二级分类" + index);
			return v;
		}
		
	}
	
	private class PlaceHolder{
		private TextView txt;
		private ImageView img;
	}
}
