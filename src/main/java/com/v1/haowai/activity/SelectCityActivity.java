/*
 * Lets the user pick a city from a letter-sectioned, indexed list and returns the choice to the
 * caller as result extras. initData fetches the city list over HTTP. On success the parsed cities
 * replace cityList, and refreshListView prepends a current-city entry. filledData then turns
 * cityList into the flat items list and the sections array. SimpleAdapter reads items and sections
 * directly, so every rebuild is followed by setting a fresh adapter. Typing in the search box
 * reruns filledData with the text as filter, and tapping a city row finishes with RESULT_OK and
 * that city's fields.
 */
package com.v1.haowai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.CityEntry;
import com.v1.haowai.domain.CityEntry.CityData;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.PinnedSectionListView.CharacterParser;
import com.v1.haowai.view.PinnedSectionListView.ClearEditText;
import com.v1.haowai.view.PinnedSectionListView.PinnedSectionIndexListView;
import com.v1.haowai.view.PinnedSectionListView.PinyinComparator;
import com.v1.haowai.view.PinnedSectionListView.SortIndexModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectCityActivity extends BaseActivity {

	
	/**
	 * Request tag passed to RequestManager with the city-list request.
	 */
	private final static int CATA_DATA_TAG = 0X12d;
	
	PinnedSectionIndexListView lv; 
	SimpleAdapter mAdapter;
	/**
	 * Raw cities from the last successful response plus the prepended current-city entry; it is
	 * never filtered in place, so clearing the search text restores the full list.
	 */
	private ArrayList<CityData> cityList = new ArrayList<CityData>();
    

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	/** 保存全部的数据 */
	private ArrayList<SortIndexModel> items = new ArrayList<SortIndexModel>();
	private ClearEditText mClearEditText;
	private View mLoading;
	private Button btnReload;
	private TextView tv_title;
	/**
	 * One header model per distinct sort letter, in list order; the SectionIndexer methods index
	 * into it and read each header's listPosition.
	 */
	private SortIndexModel[] sections;
	/**
	 * Set by filledData when any kept city's pinyin is not a single letter A–Z; while true, row 0
	 * is drawn as the "您当前可能在" label and taps on it are ignored.
	 */
	private boolean haveOther = false ;
	
	/**
	 * City passed in by the starting intent; used for the prepended entry only when
	 * Constant.KE_CurCityCode is empty.
	 */
	private String curCityCode = "";
	private String curCityName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
    	Intent intent = getIntent();
    	// getStringExtra returns null for a missing key, so these fields can become null despite
    	// the "" defaults; TextUtils.isEmpty in refreshListView treats null as empty.
    	if(intent.getExtras() != null){
    		curCityCode= intent.getStringExtra("Constant.CurCityCode");
    		curCityName= intent.getStringExtra("Constant.CurCityName");
    	}
	}

	@Override
	protected void initView() {
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mLoading = findViewById(R.id.loading);
		btnReload=(Button)findViewById(R.id.btnReload);
		tv_title=(TextView)findViewById(R.id.tv_caption);
		tv_title.setText("城市切换");
		lv = (PinnedSectionIndexListView) findViewById(R.id.listview);
		
		// Both are used by filledData: characterParser for search matching, pinyinComparator for
		// sorting.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	@Override
	protected void initData() {
        // The loading view stays visible until a response arrives; both callbacks hide it.
        getCitys();
	}

    /**
     * Runs after each successful fetch, when cityList holds only the server's cities. It prepends
     * one current-city entry taken from the Constant.KE_* values if a KE code is set, otherwise
     * from the intent's city if a name was passed, otherwise adds none; then it rebuilds items
     * with no filter and attaches a new adapter.
     */
    private void refreshListView(){
    	
    	if(!TextUtils.isEmpty(Constant.KE_CurCityCode)){
    		CityData curpos = new CityEntry().new  CityData();
    		// "#" is not a single letter A–Z, so filledData files this entry under "#" and sets
    		// haveOther.
    		curpos.setPinyin("#");
    		curpos.setCityCode(Constant.KE_CurCityCode);
    		curpos.setCityName(Constant.KE_CurCityName);
    		curpos.setTypeid(Constant.KE_CurTypeid);
    		curpos.setWeatherCode(Constant.KE_CurWeatherCode);
    		curpos.setMojiCode(Constant.KE_CurMoJiWeatherCode);
    		curpos.setAd_type(Constant.KE_CurAdType);
    		curpos.setAndroid_key(Constant.KE_CurAndroidKey);
    		curpos.setAd_json(Constant.KE_Cur_CT_AD_JSON);
    		
    		cityList.add(0, curpos);
    	}else if(!TextUtils.isEmpty(curCityName)){
    		CityData curpos = new CityEntry().new  CityData();
    		curpos.setPinyin("#");
    		curpos.setCityCode(curCityCode);
    		curpos.setCityName(curCityName);
    		curpos.setCityCode(curCityCode);
    		curpos.setWeatherCode(Constant.CurWeatherCode);
    		curpos.setMojiCode(Constant.CurMoJiWeatherCode);
    		
    		curpos.setAd_type(Constant.CurAdType);
    		curpos.setAndroid_key(Constant.CurAndroidKey);		
    		curpos.setAd_json(Constant.CurADJSON);
    		
    		cityList.add(0, curpos);
    	}
		// 根据a-z进行排序源数据
		filledData(cityList,"");
		
		mAdapter = new SimpleAdapter(this);
		// A new adapter is set instead of notifying the old one, so the list view picks up the new
		// sections array.
		lv.setAdapter(mAdapter);

	}

	/**
	 * Requests the city list with device id, version and product code; the reload button calls it
	 * again.
	 */
	private void getCitys(){
	    ParamList param=new ParamList();
	    param.add(new ParamList.Parameter("devid",Constant.DEVID));
	    param.add(new ParamList.Parameter("version",Constant.PVERSION));
	    param.add(new ParamList.Parameter("pcode",Constant.PCODE));
	    RequestManager.getInstance().getRequest(this, "http://api.cityapp.example/api/city/get_city_list", param, Integer.valueOf(CATA_DATA_TAG), new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int code, String message,String keyId) {
				mLoading.setVisibility(View.GONE);
				if (object != null
						&& !TextUtils.isEmpty(object.toString())) {
					Gson gson = new Gson();
					CityEntry mChannels = gson.fromJson(object.toString(),
							CityEntry.class);
					// removeAll on the list itself empties it, so a reload replaces the cities
					// rather than appending to them.
					cityList.removeAll(cityList);
					cityList.addAll(mChannels.getCityList());
					refreshListView();
				}
			}

			@Override
			public void onFailure(int code, String message) {
				mLoading.setVisibility(View.GONE);
				// The reload button is the retry path; its click hides it again and calls
				// getCitys.
				btnReload.setVisibility(View.VISIBLE);
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(SelectCityActivity.this, "获取失败", 0)
				.show();
			}
	    });
	}
	
	@Override
	protected void setListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                SortIndexModel item = (SortIndexModel) lv.getAdapter()
                        .getItem(position);
                // With haveOther set, row 0 is the "您当前可能在" label, not a city, so taps on it do
                // nothing.
                if(haveOther && position == 0){
                	return;
                }
            	
                // Type 1 rows are section headers and carry no city.
                if(item.type == 1)
                	return ;
                
                //传递城市code和name  
                if (item != null) {
                    Intent intent = new Intent();
                    intent.putExtra("CityCode", item.getCityData().getCityCode());
                    intent.putExtra("CityName", item.getCityData().getCityName());
                    intent.putExtra("weatherCode", item.getCityData().getWeatherCode());
                    intent.putExtra("mojiweatherCode", item.getCityData().getMojiCode());
                    intent.putExtra("typeid", item.getCityData().getTypeid());
                    intent.putExtra("AdType", item.getCityData().getAd_type());
                    intent.putExtra("AndroidKey", item.getCityData().getAndroid_key());
                    // Ad_json is sent as a string, "" when the city has none, so the receiver gets
                    // a non-null value.
                    intent.putExtra("Ad_json", (item.getCityData().getAd_json() == null ? "" : item.getCityData().getAd_json().toString()));
                    // The caller reads these keys from the result; the back button instead returns
                    // RESULT_CANCELED with no data.
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
		
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 setResult(RESULT_CANCELED);
				 finish();
			}
		});
		
		btnReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnReload.setVisibility(View.GONE);
				getCitys();

			}
		});
		
		/**根据输入框输入值的改变来过滤搜索*/
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filledData(cityList,s.toString());

				mAdapter = null;
				// A fresh adapter again, since the sections and their count can change with the
				// filter.
				mAdapter = new SimpleAdapter(SelectCityActivity.this);
				lv.setAdapter(mAdapter);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}


	/**
	 * Rebuilds items and sections from the given cities. A city is kept when the filter is empty,
	 * when its name contains the filter, or when getSelling of the name starts with it. Kept
	 * cities are sorted with pinyinComparator, and a type 1 header is inserted before each run of
	 * the same sort letter. Example: sorted letters #, A, A, B give items [#hdr, city, Ahdr, city,
	 * city, Bhdr, city], listPositions 0–6, sectionPositions 0,0,1,1,1,2,2, and sections holding
	 * the three headers.
	 */
	private void filledData(ArrayList<CityData> cityList, String filter) {
		items.clear();
		haveOther = false ;
		List<SortIndexModel> mSortList = new ArrayList<SortIndexModel>();
		List<SortIndexModel> sectionArray = new ArrayList<SortIndexModel>();

		for (int i = 0; i < cityList.size(); i++) {
			// Both indexOf and startsWith are case-sensitive, so the filter must match the case of
			// the name or of the getSelling result.
			if(!TextUtils.isEmpty(filter) && cityList.get(i).getCityName().indexOf(filter.toString())==-1 && 
					!characterParser.getSelling(cityList.get(i).getCityName()).startsWith(filter.toString())){
			   continue;
			}
			
		    SortIndexModel sortIndexModel = new SortIndexModel(0, cityList.get(i).getCityName());
		    sortIndexModel.setCityData(cityList.get(i));

			String pinyin = cityList.get(i).getPinyin();
			// Only the city's own pinyin field picks the section, not its name: "b" becomes "B"
			// and matches, while "#", "" or a multi-letter value such as "bj" fails [A-Z] and goes
			// under "#".
			String sortString = pinyin.toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortIndexModel.setSortLetters(sortString.toUpperCase());
			} else {
				// Reset at the start of each rebuild, so it reflects only the current filter.
				haveOther = true ;
				sortIndexModel.setSortLetters("#");
			}

			mSortList.add(sortIndexModel);
		}

		// 根据a-z进行排序
		if(mSortList.size()>0){
			Collections.sort(mSortList,pinyinComparator);
		}
		// A header is added whenever a row's letter differs from the previous row's, starting from
		// "", so the first kept city always opens a section and equal letters must be adjacent
		// after sorting to share one header.
		String curSection = "";
		int cunrSectionPos =-1;
		int listPos = 0;
		for(SortIndexModel sModel:mSortList){
			if (!curSection.equals(sModel.getSortLetters())) {
				curSection = sModel.getSortLetters();
				SortIndexModel section = new SortIndexModel(1, curSection);
				cunrSectionPos++;
				section.sectionPosition = cunrSectionPos;
				// listPos counts headers and cities alike, so it always equals the row's index in
				// items.
				section.listPosition = listPos++;

				items.add(section);
				sectionArray.add(section);
			}
			sModel.sectionPosition = cunrSectionPos;
			sModel.listPosition = listPos++;
			items.add(sModel);
		}

		// Copied into an array because getSections hands it out directly.
		sections = new SortIndexModel[sectionArray.size()];
		sectionArray.toArray(sections);
		mSortList.clear();
		sectionArray.clear();
	}

	/**
	 * Adapter over the activity's own items and sections fields, not a copy. It has two view
	 * types, 0 for cities and 1 for section headers, pins the headers, and implements
	 * SectionIndexer for the index bar.
	 */
	private class SimpleAdapter extends BaseAdapter implements PinnedSectionIndexListView.PinnedSectionListAdapter, SectionIndexer {

		private class PlaceHolder {
			private TextView curlocal;
			private TextView textView1;
		}

		private LayoutInflater inflater;

		private SimpleAdapter(Context cxt) {
			inflater = LayoutInflater.from(cxt);	
		}
		
		@Override
		public int getItemViewType(int position) {
			return items.get(position).type;
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener looks rows up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SelectCityActivity.SimpleAdapter.PlaceHolder holder = null;

			// Rows are inflated once and reused through the PlaceHolder tag; the branches below
			// reset visibility, height and colour because a recycled view may come from either row
			// type.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_pinned_section_simple_index_listview_item, null);
				holder = new SelectCityActivity.SimpleAdapter.PlaceHolder();
				 holder.curlocal = (TextView) convertView.findViewById(R.id.curlocal);
				holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (SelectCityActivity.SimpleAdapter.PlaceHolder) convertView.getTag();
			}
			
            SortIndexModel SortModel = items.get(position);
			
			holder.textView1.setTextColor(Color.parseColor("#000000"));
			
			if(haveOther && position == 0){
            	holder.curlocal.setBackgroundColor(Color.parseColor("#f2f2f2"));
            	// Heights are dp times density: at density 3.0, 35 becomes 105 px for headers and
            	// 45 becomes 135 px for city rows.
            	holder.curlocal.setHeight( (int) (35 * WindowUtils.getDensity(SelectCityActivity.this)));
				holder.curlocal.setVisibility(View.VISIBLE);
				holder.textView1.setVisibility(View.GONE);
				holder.curlocal.setText("您当前可能在");
			}else{
				holder.curlocal.setVisibility(View.GONE);
				holder.textView1.setVisibility(View.VISIBLE);
				holder.textView1.setText(SortModel.text);
		        holder.textView1.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			
			if (SortModel.type == 1){
				holder.textView1.setBackgroundColor(Color.parseColor("#f2f2f2"));
				holder.textView1.setHeight( (int) (35 * WindowUtils.getDensity(SelectCityActivity.this)));
			}else{
				holder.textView1.setHeight( (int) (45 * WindowUtils.getDensity(SelectCityActivity.this)));
		        holder.textView1.setBackgroundColor(Color.parseColor("#ffffff"));
			}
				

			return convertView;
		}

		@Override
		public Object[] getSections() {
			return sections;
		}

		@Override
		public int getPositionForSection(int section) {
			// A section index past the end is clamped to the last section; with 3 sections,
			// section 5 returns sections[2].listPosition.
			if (section >= sections.length) {
				section = sections.length - 1;
			}
			return sections[section].listPosition;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Likewise, a position past the end maps to the last row's section.
			if (position >= items.size()) {
				position = items.size() - 1;
			}

			return items.get(position).sectionPosition;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only header rows stay pinned at the top while scrolling.
			return viewType == 1;
		}
	}
}
