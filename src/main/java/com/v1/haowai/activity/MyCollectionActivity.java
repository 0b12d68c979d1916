/*
 * Lists the user's saved articles from MyCollectionDB. An empty-state view is shown instead when
 * there are none. After loading, old records' aids are joined into one comma-separated string and
 * sent to the server. The encrypted aids in the reply are paired by position with the old ones,
 * written back, and the list is reloaded. Each onResume compares the stored rows with the shown
 * list and rebuilds the adapter when they differ. Tapping a row opens a VR, video or article page
 * depending on the entry's flag and video URL.
 */
package com.v1.haowai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.db.dao.MyCollectionTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.MyCollectionDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.AidEncryptEntry;
import com.v1.haowai.fragment.PlaceCoverHolder;
import com.v1.haowai.fragment.PlaceHolderHelper;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class MyCollectionActivity extends BaseActivity {

	private TextView text_title;
	private ListView lv_content;
	private LayoutInflater mInflater;
	private ArrayList<MyCollectionTB> newsList;
	private MyAdapter mAdapter;
	/**
	 * Scratch set refilled by each compareDiff call.
	 */
	private HashSet<String> comparediff = new HashSet<String>();

	private float mSmallImgWidth = 0;
	private float mBigImgwidth = 0;

	private LinearLayout.LayoutParams smallPicParam;

	private RelativeLayout.LayoutParams bigPicParam;

	private LinearLayout.LayoutParams smallLeftPicParam;

	private View txt_toast;

	/**
	 * Height-to-width ratio used for the small thumbnails.
	 */
	float rate = Constant.PIC_RATE;

	/**
	 * Built by ChangeOldAid and split again by UpdateOldData, which relies on its order matching
	 * the server reply. New aids are appended to whatever it already holds.
	 */
	String aids = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final float dpi = WindowUtils.getDensity(MyCollectionActivity.this);
		int widthPixels = WindowUtils.getScreenWidth(MyCollectionActivity.this);
		// Three thumbnails share the width left after 44dp. With 1080 px at density 3: (1080 −
		// 132) / 3 = 316 px wide, and 316 × rate high.
		mSmallImgWidth = (int) ((widthPixels - 44 * dpi) / 3);
		smallPicParam = new LinearLayout.LayoutParams(
				(int) mSmallImgWidth, (int) (mSmallImgWidth
				* rate));
		smallLeftPicParam = new LinearLayout.LayoutParams(
				(int) mSmallImgWidth, (int) (mSmallImgWidth
				* rate));
		smallLeftPicParam.setMargins((int) (7 * dpi), 0, 0, 0);

		// Full width minus 30dp, at half that height. With 1080 px at density 3: 990 × 495.
		mBigImgwidth = WindowUtils
				.getScreenWidth(MyCollectionActivity.this) - (30 * dpi);
		bigPicParam = new RelativeLayout.LayoutParams(
				(int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));

		mInflater = LayoutInflater.from(this);
		// The content view is set only after all sizes are ready.
		setContentView(R.layout.activity_my_collection);
	}

	@Override
	protected void initView() {
		text_title = (TextView) findViewById(R.id.tv_title);
		text_title.setText("我的收藏");
		lv_content = (ListView) findViewById(R.id.lv_content);
		txt_toast = findViewById(R.id.txt_toast);
	}

	@Override
	protected void initData() {

		text_title.setText(R.string.menu_my_collection);

		newsList = MyCollectionDB.getInstance().getAllData();
		Gson gson = new Gson();
		// A null DB result becomes an empty list, so size() and the adapter never see null.
		if(newsList==null)
			newsList = new ArrayList<MyCollectionTB>();
		if (newsList != null && newsList.size() > 0) {
			txt_toast.setVisibility(View.GONE);
			lv_content.setVisibility(View.VISIBLE);
			mAdapter = new MyAdapter();
			lv_content.setAdapter(mAdapter);
		} else {
			txt_toast.setVisibility(View.VISIBLE);
			lv_content.setVisibility(View.GONE);
		}

		// Migration starts after the current list is already on screen. Its result reloads the
		// list later.
		ChangeOldAid();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"我的收藏");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "我的收藏");
		MobclickAgent.onResume(this);

		// compareDiff refreshes newsList in place and returns true only when the stored rows
		// differ from what is shown.
		if (compareDiff()) {
			if (newsList != null && newsList.size() > 0) {
				txt_toast.setVisibility(View.GONE);
				lv_content.setVisibility(View.VISIBLE);
				mAdapter = new MyAdapter();
				lv_content.setAdapter(mAdapter);
			} else {
				txt_toast.setVisibility(View.VISIBLE);
				lv_content.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void ChangeOldAid(){
		ArrayList<MyCollectionTB> list = MyCollectionDB.getInstance().getAllOldData();
		if(list!=null) {
			// Joins the old aids, e.g. 12, 34 and 56 give "12,34,56".
			for (int i=0; i<list.size(); i++){
				if (i==0)
					aids  = aids + list.get(i).getAid();
				else
					aids  = aids +","+ list.get(i).getAid();
			}
			// No request is made when there are no old records.
			if (!TextUtils.isEmpty(aids)){
				getEncryptAids(aids);
			}
		}
	}

	private void UpdateOldData(ArrayList<AidEncryptEntry.EncryptData> encryptAids){
		String[] oldAids = aids.split(",");
		ArrayList<String> changeAid = new ArrayList<String>();
		// Pairs position i of the reply with old aid i as "newAid,oldAid", e.g. E1 and 12 give
		// "E1,12". A reply with fewer entries throws IndexOutOfBoundsException, which the try
		// block in onSuccess catches.
		for (int i=0; i<oldAids.length; i++){
			String aid = encryptAids.get(i).getAid()+","+oldAids[i];
			changeAid.add(aid);
		}
		MyCollectionDB.getInstance().updateOldData(changeAid);
		newsList = MyCollectionDB.getInstance().getAllData();
		// The adapter is replaced only when rows exist. The empty-state view is left as it was.
		if (newsList != null && newsList.size() > 0) {
			mAdapter = new MyAdapter();
			lv_content.setAdapter(mAdapter);
		}
	}

	/**
	 * Requests the encrypted form of the old, comma-separated aids.
	 */
	private void getEncryptAids(String aidList){
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aidList", aidList));
		RequestManager.getInstance().getRequest(this, "http://api.newsapp.example/api/app/encrypt",
				param, "1",new RequestManager.OnResponseListener() {

					@Override
					public void onSuccess(Object object, int objType, String state, String message) {

						// Parse errors and any exception while updating are caught and ignored. A
						// code other than 1 leaves the records unchanged.
						if (object != null && !TextUtils.isEmpty(object.toString())) {
							Gson gson = new Gson();
							try {
								AidEncryptEntry encrypt = gson.fromJson(object.toString(), AidEncryptEntry.class);

								if(encrypt.getResult().getCode()==1) {
									UpdateOldData(encrypt.getAidList());
								}
							}catch (Exception e){

							}
						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// A failed request sets the shared Constant.OpenAd flag to false.
						Constant.OpenAd = false;
					}
				});
	}

	/**
	 * A size change copies the stored rows and returns true. Otherwise both lists' aids go into
	 * one set, and a set larger or smaller than the list means they differ. [a,b] against [a,c]
	 * gives {a,b,c}, size 3, so true. The same aids in another order give size 2, so false.
	 * Duplicates within a list, such as [a,a], also give true. A null newsList returns false.
	 */
	private boolean compareDiff() {
		ArrayList<MyCollectionTB> lastnewsList = MyCollectionDB.getInstance()
				.getAllData();
		if(lastnewsList==null)
			lastnewsList = new ArrayList<MyCollectionTB>();
		if (newsList != null) {
			if (lastnewsList.size() != newsList.size()) {
				// Empties and refills the same list object instead of replacing it.
				newsList.removeAll(newsList);
				newsList.addAll(lastnewsList);
				return true;
			}
			comparediff.clear();
			for (int i = 0; i < lastnewsList.size(); i++) {
				comparediff.add(lastnewsList.get(i).getAid());
				comparediff.add(newsList.get(i).getAid());
			}
			if (comparediff.size() != lastnewsList.size()) {
				newsList.removeAll(newsList);
				newsList.addAll(lastnewsList);
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads newsList directly, so a change to that list shows up after the adapter is rebuilt or
	 * notified. Every row uses one layout, getItem returns null and every id is 0.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newsList.size();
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
		public int getItemViewType(int position) {
			
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyCollectionTB entry = newsList.get(position);
			int viewtype = entry.getShowTypeReplace();
			
			PlaceCoverHolder coverHolder;
			// A recycled row keeps its holder. The thumbnail size is applied only when a row is
			// first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fragment_item_cover,
						null);
				coverHolder = new PlaceCoverHolder();
				PlaceHolderHelper.initHolder(coverHolder, convertView);
				coverHolder.iv_url = (ImageView) convertView
						.findViewById(R.id.iv_url);
				coverHolder.iv_url.setLayoutParams(smallPicParam);
				convertView.setTag(coverHolder);
			} else {
				coverHolder = (PlaceCoverHolder) convertView.getTag();
			}
			// Row contents are refilled from the entry on every call, so recycled rows never show
			// stale data.
			PlaceHolderHelper.initCoverData(coverHolder, entry);
			
			final MyCollectionTB entrycopy=entry;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (!Helper.checkConnection(MyCollectionActivity.this)) {
						Toast.makeText(MyCollectionActivity.this,
								"网络不可用！", Toast.LENGTH_SHORT).show();
					} else {
						// An entry with no stored state gets a new one that holds only its aid.
						NewStatesTB entry_state = NewStatesDB.getInstance()
								.getState(entrycopy.getAid());
						if (entry_state == null) {
							entry_state = new NewStatesTB();
							entry_state.setAid(entrycopy.getAid());
						}
						
						// Flag "3" opens the VR page. Flag "2", or a video URL containing ".mp4"
						// in any letter case, opens the video page. Anything else opens the
						// article page. For example, an empty flag with "clip.MP4" opens the video
						// page.
						if ((!TextUtils.isEmpty(entrycopy.getFlag()))&&(entrycopy.getFlag().equals("3"))) {							
							Intent intent = new Intent(
									MyCollectionActivity.this,
									VRContentActivity.class);							
							Gson gson = new Gson();
							intent.putExtra("title", entrycopy.getTitle());
							intent.putExtra("videourl", entrycopy.getVideourls());
							intent.putExtra("NewObj", gson.toJson(entrycopy));
							
							intent.putExtra("aid", entrycopy.getAid());
							
							if (entry_state != null) {
								intent.putExtra("entry_state",
										gson.toJson(entry_state));
							}
							startActivity(intent);
						} else if (((!TextUtils.isEmpty(entrycopy.getFlag()))&&(entrycopy.getFlag().equals("2")))||((!TextUtils.isEmpty(entrycopy.getVideourls()))&&(entrycopy.getVideourls().toLowerCase().lastIndexOf(".mp4")>=0))) {							
							Intent intent = new Intent(
									MyCollectionActivity.this,
									WebViewVideoActivity3.class);
							Gson gson = new Gson();
							
							intent.putExtra("title", entrycopy.getTitle());
							intent.putExtra("videourl", entrycopy.getVideourls());
							intent.putExtra("CurrentPlayPosition", 0);
							// The template URL carries the device, version, aid and the state's
							// collected value.
							intent.putExtra(
									"adLink", "http://api.newsapp.example/api/article/get_template?template=contentVideo"+"&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&aid="+entrycopy.getAid()+"&collected="+entry_state.getCollectioned());
							intent.putExtra("NewObj", gson.toJson(entrycopy));
							
							intent.putExtra("aid", entrycopy.getAid());
							
							if (entry_state != null) {
								intent.putExtra("entry_state",
										gson.toJson(entry_state));
							}
							startActivity(intent);
							// Only the video page slides in from the right.
							overridePendingTransition(R.anim.trans_right_in,
									R.anim.trans_right_out);
						} else {

							Intent intent = new Intent(
									MyCollectionActivity.this,
									WebViewContentActivityQuery.class);
							Gson gson = new Gson();
							
							// Article pages always get this fixed title instead of the entry's
							// title.
							intent.putExtra("title", "文章详情页");
							intent.putExtra( "adLink", "http://api.newsapp.example/api/article/get_template?template=content"+"&devid="+Constant.DEVID+"&version="+Constant.PVERSION+"&pcode="+Constant.PCODE+"&aid="+entrycopy.getAid()+"&collected="+entry_state.getCollectioned());
							
							intent.putExtra("aid", entrycopy.getAid());
							intent.putExtra("NewObj", gson.toJson(entrycopy));
							if (entry_state != null) {
								intent.putExtra("entry_state",
										gson.toJson(entry_state));
							}
							startActivity(intent);
						}
							
					}
				}
			});
			
			return convertView;
		}
	}
}
