/*
 * Lists the user's saved articles from the local collection table and opens each one in a detail
 * screen chosen by its flag and video URL. onCreate sizes the images from the screen width.
 * initData loads the rows and shows either the list or an empty-state label. onResume reloads the
 * table and rebuilds the adapter only when compareDiff finds that the saved set has changed. Rows
 * still holding old ids are sent to a server endpoint in one comma-joined string, the returned ids
 * are written back, and the list is rebuilt. A read count returned by a detail screen is stored on
 * the opened row and saved.
 */
package com.v1.haowai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.db.dao.MyCollectionTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.MyCollectionDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.AidEncryptEntry;
import com.v1.haowai.fragment.IControlVideo;
import com.v1.haowai.fragment.PlaceBigHolder;
import com.v1.haowai.fragment.PlaceCoverHolder;
import com.v1.haowai.fragment.PlaceHolderHelper;
import com.v1.haowai.fragment.PlaceSmallHolder;
import com.v1.haowai.fragment.PlaceVideoHolder;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.WindowUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Implements IControlVideo through SaveVideoState and finishVideo, which only touch closeVideo,
 * mIndex and the adapter.
 */
public class MyCollectionActivity2 extends BaseActivity implements IControlVideo {

	private TextView text_title;
	private ListView lv_content;
	private LayoutInflater mInflater;

	private ArrayList<MyCollectionTB> newsList;
	private MyAdapter mAdapter;
	// 比较变化的集合
	private HashSet<String> comparediff = new HashSet<String>();

	/**
	 * Width of each of the three small thumbnails in pixels, set in onCreate.
	 */
	private float mSmallImgWidth = 0;
	private float mBigImgwidth = 0;
	/**
	 * Height-to-width ratio for small thumbnails: each height is its width times this value.
	 */
	private float rate = Constant.PIC_RATE;
	private android.widget.LinearLayout.LayoutParams smallPicParam;
	private LinearLayout.LayoutParams smallLeftPicParam;
	private RelativeLayout.LayoutParams bigPicParam;
	//打开第一条的位置
	private int listviewpostion = 0;
	//当前可见item数
	private int visibleCount = 0;
	/**
	 * True while the list is flinging or being dragged. Row taps are ignored then, so a scroll
	 * gesture does not open an article.
	 */
	private boolean isScroll = false;
	/**
	 * Request code for every detail screen. onActivityResult acts only on this code together with
	 * the changeReadNum result.
	 */
	public static final int Request_detail = 100;
	//详情阅读数返回码
	public static final int changeReadNum = 500;
	/**
	 * Empty-state label, shown instead of the list when there are no saved rows.
	 */
	private TextView txt_toast;
	private int mIndex = -1;
	/**
	 * Position of the row whose detail screen was opened last. It stays -1 until a row is tapped,
	 * and onActivityResult ignores results while it is -1.
	 */
	private int openDetailIndex = -1;
	/**
	 * Old ids gathered by ChangeOldAid, comma-joined in table order. UpdateOldData splits this
	 * string again and pairs each piece by index with the server's reply.
	 */
	String aids = "";//旧id,拼字符串 1000,1001
	/**
	 * Set to true on every row tap and to false by SaveVideoState.
	 */
	boolean closeVideo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float dpi = WindowUtils.getDensity(this);
		int screenWidth = WindowUtils.getScreenWidth(this);
		// The three thumbnails share the width left after 44dp of padding and gaps. For example, a
		// 1080px screen at density 3 gives (1080 - 132) / 3 = 316px, and each thumbnail is 316 *
		// rate tall.
		mSmallImgWidth = (int) ((screenWidth - 44 * dpi) / 3);
		smallPicParam = new LinearLayout.LayoutParams(
				(int) mSmallImgWidth,
				(int) (mSmallImgWidth * rate));
		smallLeftPicParam = new LinearLayout.LayoutParams(
				(int) mSmallImgWidth,
				(int) (mSmallImgWidth * rate));
		// The second and third thumbnails get a 7dp left margin to space them from the one before.
		smallLeftPicParam.setMargins((int) (7 * dpi), 0, 0, 0);
		mBigImgwidth = WindowUtils.getScreenWidth(this) - 30 * dpi;
		// The big image spans the screen minus 30dp and is half as tall as it is wide. For
		// example, 1080 - 90 = 990px wide by 495px tall.
		bigPicParam = new RelativeLayout.LayoutParams((int) mBigImgwidth, (int) (mBigImgwidth * 0.5f));
		mInflater = LayoutInflater.from(this);
		setContentView(R.layout.activity_my_collection);
	}

	@Override
	protected void initView() {
		text_title = (TextView) findViewById(R.id.tv_title);
		text_title.setText("我的收藏");
		lv_content = (ListView) findViewById(R.id.lv_content);
		txt_toast = (TextView) findViewById(R.id.txt_toast);

	}

	@Override
	protected void initData() {
		text_title.setText(R.string.menu_my_collection);
		newsList = MyCollectionDB.getInstance().getAllData();
		Gson gson = new Gson();
		// A null result from the table becomes an empty list, so the later size checks and
		// compareDiff can work on it.
		if (newsList == null) {
			newsList = new ArrayList<MyCollectionTB>();
		}
		// With rows, the list is shown with a fresh adapter. With none, only the empty label is
		// shown and mAdapter stays null.
		if (newsList != null && newsList.size() > 0) {
			txt_toast.setVisibility(View.GONE);
			lv_content.setVisibility(View.VISIBLE);
			mAdapter = new MyAdapter();
			lv_content.setAdapter(mAdapter);
		} else {
			txt_toast.setVisibility(View.VISIBLE);
			lv_content.setVisibility(View.GONE);
		}
		// Old-id conversion starts after the first render. Its reply rebuilds the adapter again if
		// rows exist.
		ChangeOldAid();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_content.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the list moves and resumes once it settles. isScroll
				// follows the same states, so taps made during movement are dropped.
				switch (scrollState) {
				case SCROLL_STATE_FLING:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				case SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					isScroll = false;
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					isScroll = true;
					ImageLoader.getInstance().pause();
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Records the first visible position and the number of visible rows on every
				// scroll callback.
				listviewpostion = firstVisibleItem;
				visibleCount = visibleItemCount;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing and session tracking start in two analytics agents here and end in onPause.
		StatService.onPageStart(this, "我的收藏");
		MobclickAgent.onResume(this);
		//收藏不一样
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
	public void onPause() {
		StatService.onPageEnd(this, "我的收藏");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 获取收藏数据中的旧的aid，并请求对应的新aid
	 */
	private void ChangeOldAid() {
		// Builds the comma-joined id string. The first id is added bare and each later one with a
		// leading comma, so ids 1000 and 1001 give "1000,1001". A null list or an empty string
		// skips the request.
		ArrayList<MyCollectionTB> collections = MyCollectionDB.getInstance().getAllOldData();
		if (collections != null) {
			for (int i = 0; i < collections.size(); i++) {
				if (i == 0) {
					aids += collections.get(i).getAid();
				} else {
					aids += "," + collections.get(i).getAid();
				}
			}
			if (!TextUtils.isEmpty(aids)) {
				getEncryptAids(aids);
			}
		}

	}

	/**
	 * 更新收藏表里的旧数据
	 */
	private void UpdateOldData(ArrayList<AidEncryptEntry.EncryptData> encryptAids) {

		// Pairs each old id with the reply entry at the same index, written as "newAid,oldAid".
		// This depends on the reply listing new ids in the order they were sent and holding at
		// least as many.
		String[] oldAids = aids.split(",");
		ArrayList<String> changeAid = new ArrayList<>();
		for (int i = 0; i < oldAids.length; i++) {
			String aid = encryptAids.get(i).getAid() + "," + oldAids[i];
			changeAid.add(aid);
		}

		// After the table is rewritten, the list is reloaded from it. With no rows, the adapter is
		// left as it was.
		MyCollectionDB.getInstance().updateOldData(changeAid);
		newsList = MyCollectionDB.getInstance().getAllData();
		if (newsList != null && newsList.size() > 0) {
			mAdapter = new MyAdapter();
			lv_content.setAdapter(mAdapter);
		}
	}

	/**
	 * 获取新的aid
	 */
	private void getEncryptAids(String aidList) {

		// Sends the devid, version and pcode constants along with the comma-joined id string.
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aidList", aidList));

		RequestManager.getInstance().getRequest(this, "http://api.newsapp.example/api/app/encrypt", param, "1",
				new RequestManager.OnResponseListener() {

					@Override
					public void onSuccess(Object object, int code, String message, String keyId) {
						// Parses the reply as JSON with Gson and updates rows only when the result
						// code is 1. Any exception during parsing or updating is caught and
						// dropped, so the rows keep their old ids.
						if (object != null && !TextUtils.isEmpty(object.toString())) {
							Gson gson = new Gson();
							try {
								AidEncryptEntry encrypt = gson.fromJson(object.toString(), AidEncryptEntry.class);
								if (encrypt.getResult().getCode() == 1) {
									UpdateOldData(encrypt.getAidList());
								}
							} catch (Exception e) {
							}

						}

					}

					@Override
					public void onFailure(int code, String message) {
						// On failure only the shared Constant.OpenAd flag is cleared, and the old
						// ids stay in the table.
						Constant.OpenAd = false;
					}

				});
	}

	/**
	 * 比较新老列表的差距
	 * @return newsList原来新闻列表不一样
	 */
	private boolean compareDiff() {
		// Reads the table fresh and treats a null result as an empty list.
		ArrayList<MyCollectionTB> lastnewsList = MyCollectionDB.getInstance().getAllData();
		if (lastnewsList == null) {
			lastnewsList = new ArrayList<MyCollectionTB>();
		}
		if (newsList != null) {
			// A change in count is a difference. newsList is emptied and refilled in place from
			// the table, so the adapter keeps reading the same list object.
			if (lastnewsList.size() != newsList.size()) {
				newsList.removeAll(newsList);
				newsList.addAll(lastnewsList);
				return true;
			}
			// With equal counts, the aids of both lists are pooled in one set. If both hold the
			// same ids, the set size equals the count: [1,2] against [2,1] gives {1,2}, size 2, so
			// no change. [1,2] against [1,3] gives {1,2,3}, size 3, so the list is refilled. Order
			// alone never counts as a difference.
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
		// Also returned when newsList is null.
		return false;
	}

	/**
	 * Reads newsList directly, so the list refreshes by changing that list's contents and then
	 * either notifying or setting a new adapter.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			PlaceSmallHolder smallHolder = null;
			PlaceBigHolder bigHolder = null;
			PlaceCoverHolder coverHolder = null;
			PlaceVideoHolder videoHolder = null;
			final MyCollectionTB entry = newsList.get(position);
			// The row type is the entry's stored show type. It becomes 3 (video) when the flag is
			// "2" or the video URL contains ".mp4" in any letter case. getItemViewType applies the
			// same rule, so recycled views match their rows.
			int itemType = entry.getShowTypeReplace();
			if ((!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2"))
					|| (!TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase()
						.lastIndexOf(".mp4") >= 0)) {
				itemType = 3;
			}
			// A view is inflated and its holder attached as the tag only when there is nothing to
			// recycle. Otherwise the tag is cast back to this type's holder, which works because
			// getItemViewType keeps views of different types apart.
			if (convertView == null) {
				switch (itemType) {
					case 0:
						convertView = mInflater.inflate(R.layout.fragment_collection_item_small, null);
						smallHolder = new PlaceSmallHolder();
						PlaceHolderHelper.initHolder(smallHolder, convertView);
						smallHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
						smallHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
						smallHolder.img3 = (ImageView) convertView.findViewById(R.id.img3);
						smallHolder.img1.setLayoutParams(smallPicParam);// 重置图片的宽高
						smallHolder.img2.setLayoutParams(smallLeftPicParam);// 重置图片的宽高
						smallHolder.img3.setLayoutParams(smallLeftPicParam);// 重置图片的宽高
						convertView.setTag(smallHolder);
						break;
					case 1:
						convertView = mInflater.inflate(R.layout.fragment_collection_item_big, null);
						bigHolder = new PlaceBigHolder();
						PlaceHolderHelper.initHolder(bigHolder, convertView);
						bigHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
						bigHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
						bigHolder.iv_url.setLayoutParams(bigPicParam);
						convertView.setTag(bigHolder);
						break;
					case 2:
						convertView = mInflater.inflate(R.layout.fragment_item_cover, null);
						coverHolder = new PlaceCoverHolder();
						PlaceHolderHelper.initHolder(coverHolder, convertView);
						coverHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
						coverHolder.iv_url.setLayoutParams(smallPicParam);// 重置图片的宽高
						convertView.setTag(coverHolder);
						break;
					case 3:
						convertView = mInflater.inflate(R.layout.fragment_collection_item_video, null);
						videoHolder = new PlaceVideoHolder();
						PlaceHolderHelper.initHolder(videoHolder, convertView);
						videoHolder.videoPicLayout = (RelativeLayout) convertView.findViewById(R.id.videoPicLayout);
						videoHolder.pictitleBar = (LinearLayout) convertView.findViewById(R.id.pictitleBar);
						videoHolder.ivStopState = (ImageView) convertView.findViewById(R.id.ivStopState);
						videoHolder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
						videoHolder.tv_discuss = (TextView) convertView.findViewById(R.id.tv_discuss);
						videoHolder.vedioMini = convertView.findViewById(R.id.videoPlayLayout);
						videoHolder.iv_url = (ImageView) convertView.findViewById(R.id.iv_url);
						convertView.setTag(videoHolder);
						break;
				}
			} else {
				switch (itemType) {
					case 0:
						smallHolder = (PlaceSmallHolder) convertView.getTag();
						break;
					case 1:
						bigHolder = (PlaceBigHolder) convertView.getTag();
						break;
					case 2:
						coverHolder = (PlaceCoverHolder) convertView.getTag();
						break;
					case 3:
						videoHolder = (PlaceVideoHolder) convertView.getTag();
						break;
				}
			}
			switch (itemType) {
				case 0:
					smallHolder.tv_title.setVisibility(android.view.View.VISIBLE);
					PlaceHolderHelper.initSmallData(smallHolder, entry);
					smallHolder.img1.setLayoutParams(smallPicParam);// 重置图片的宽高
					smallHolder.img2.setLayoutParams(smallLeftPicParam);// 重置图片的宽高
					smallHolder.img3.setLayoutParams(smallLeftPicParam);// 重置图片的宽高
					break;
				case 1:
					PlaceHolderHelper.initBigData(bigHolder, entry);
					break;
				case 2:
					PlaceHolderHelper.initCoverData(coverHolder, entry);
					break;
				case 3:
					PlaceHolderHelper.initVideoData(videoHolder, entry);
					break;
			}
			final MyCollectionTB entrycopy = entry;
			// The listener is replaced on every bind, so a recycled view opens the entry now at
			// this position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeVideo = true;
					convertViewClick(position, entrycopy);
				}
			});
			return convertView;
		}

		private void convertViewClick(int position, MyCollectionTB entrycopy) {
			// Taps are ignored while the list scrolls. With no connection, a toast is shown and
			// the method returns before openDetailIndex changes.
			if (!isScroll) {
				if (!Helper.checkConnection(MyCollectionActivity2.this)) {
					Toast.makeText(MyCollectionActivity2.this, "网络不可用！", Toast.LENGTH_SHORT).show();
					return;
				}
				openDetailIndex = position;
				// Loads the stored state for this aid, or makes a new one holding only the aid.
				// entry_state is therefore non-null below, and its collected value goes into the
				// detail URLs.
				NewStatesTB entry_state = NewStatesDB.getInstance().getState(entrycopy.getAid());
				if (entry_state == null) {
					entry_state = new NewStatesTB();
					entry_state.setAid(entrycopy.getAid());
				}
				// Flag "3" opens the VR screen, flag "2" or an .mp4 URL opens the video page, and
				// anything else opens the article page. Each passes the entry and its state as
				// Gson JSON and starts the screen for a result with Request_detail.
				if (!TextUtils.isEmpty(entrycopy.getFlag()) && entrycopy.getFlag().equals("3")) {
					Intent intent =
							new Intent(MyCollectionActivity2.this, VRContentActivity.class);
					Gson gson = new Gson();
					intent.putExtra("title", entrycopy.getTitle());
					intent.putExtra("videourl", entrycopy.getVideourls());
					intent.putExtra("NewObj", gson.toJson(entrycopy));
					intent.putExtra("aid", entrycopy.getAid());
					if (entry_state != null) {
						intent.putExtra("entry_state", gson.toJson(entry_state));
					}
					startActivityForResult(intent, Request_detail);
				} else if((!TextUtils.isEmpty(entrycopy.getFlag()) && entrycopy.getFlag().equals("2"))
						|| (!TextUtils.isEmpty(entrycopy.getVideourls()) && entrycopy.getVideourls()
						.toLowerCase().lastIndexOf(".mp4") >= 0)){
					Intent intent =
							new Intent(MyCollectionActivity2.this, VideoH5ContentActivity.class);
					Gson gson = new Gson();
					intent.putExtra("title", entrycopy.getTitle());
					intent.putExtra("videourl", entrycopy.getVideourls());
					// The video page is told to start playback from position 0.
					intent.putExtra("CurrentPlayPosition", 0);
					intent.putExtra(
							"adLink",
							"http://api.newsapp.example/api/article/get_template?template=contentVideo&devid="
									+ Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode="
									+ Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected="
									+ entry_state.getCollectioned());
					intent.putExtra("NewObj", gson.toJson(entrycopy));
					intent.putExtra("aid", entrycopy.getAid());
					if (entry_state != null) {
						intent.putExtra("entry_state", gson.toJson(entry_state));
					}
					startActivityForResult(intent, Request_detail);
				}

				else {
					Intent intent =
							new Intent(MyCollectionActivity2.this, WebViewContentActivityQuery.class);
					Gson gson = new Gson();
					intent.putExtra("title", "文章详情页");
					intent.putExtra(
							"adLink",
							"http://api.newsapp.example/api/article/get_template?template=content&devid="
									+ Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode="
									+ Constant.PCODE + "&aid=" + entrycopy.getAid() + "&collected="
									+ entry_state.getCollectioned());
					intent.putExtra("aid", entrycopy.getAid());
					intent.putExtra("NewObj", gson.toJson(entrycopy));
					if (entry_state != null) {
						intent.putExtra("entry_state", gson.toJson(entry_state));
					}
					startActivityForResult(intent, Request_detail);
				}
			}
		}

		/**
		 * 根据类型共享视图
		 *
		 * @param position
		 * @return
		 */
		@Override
		public int getItemViewType(int position) {
			// Must give the same type as getView's override, or a recycled view's tag would be
			// cast to the wrong holder.
			final MyCollectionTB entry = newsList.get(position);
			if ((!TextUtils.isEmpty(entry.getFlag()) && entry.getFlag().equals("2"))
					|| (!TextUtils.isEmpty(entry.getVideourls()) && entry.getVideourls().toLowerCase()
							.lastIndexOf(".mp4") >= 0)) {
				return 3;
			}
			return entry.getShowTypeReplace();
		}

		/**
		 * 最大视图数
		 *
		 * @return
		 */
		@Override
		public int getViewTypeCount() {
			// getItemViewType must return a value from 0 to 3 for ListView recycling to accept it.
			return 4;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Acts only after a row has been opened, and only for the Request_detail code with a
		// changeReadNum result that carries a readnum extra.
		if (openDetailIndex != -1) {
			MyCollectionTB master = newsList.get(openDetailIndex);
			if (master != null) {
				if (requestCode == Request_detail && resultCode == changeReadNum) {
					if (data.hasExtra("readnum")) {
						int readnum = data.getIntExtra("readnum", 0);
						// A positive readnum replaces the stored count. Zero or less adds one to
						// the stored count instead, so "41" becomes "42", and a count that is not
						// a number is left unchanged.
						if (readnum > 0) {
							master.setReadNum(readnum + "");
						} else {
							try {
								int oldrandnum = Integer.parseInt(master.getReadNum());
								master.setReadNum((oldrandnum + 1) + "");
							} catch (Exception e) {
							}
						}
						// The updated row is written back to the table and the list is redrawn.
						MyCollectionDB.getInstance().insertOrReplaceTxOne(master);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void SaveVideoState() {
		// Clears closeVideo. The next row tap sets it back to true.
		closeVideo = false;
	}

	@Override
	public void finishVideo() {
		// Resets mIndex to -1 and redraws the rows when an adapter exists.
		mIndex = -1;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
