/*
 * Loads the user's friend list from the network and lets the user pick one friend or several, then
 * hands the picks back to the caller as an activity result. The "flag" intent extra picks the
 * request (0 calls getUserFriend with userId and groupId, 1 calls getFriendsByShareVideo with
 * userId) and the title strings. Each background task builds the FriendsListAdapter, marks any
 * friends passed in as "selectedList", and installs the pinned section header and the A–Z index
 * touch handler. The confirm button reads the selection back out of the shared adapter in
 * resultData and finishes.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.R;
import com.v1.haowai.adapter.FriendsListAdapter;
import com.v1.haowai.domain.GetFriendBySharePageInfo;
import com.v1.haowai.domain.GetUserFriendPageInfo;
import com.v1.haowai.domain.PlayerInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:我的好友
 */
public class MyFriendsActivity extends BaseActivity {

	private final String TAG = "MyFriendsActivity";
	LinearLayout layout_head = null;
	RelativeLayout layout_head_title = null;
	private PullToRefreshListView refreshListViewFriends;
	TextView btn_title_left;
	TextView text_title;
	private ListView listView;
	private AlphabetIndexer indexer;
	/**
	 * Holds 27 characters, '#' then A to Z, so a touch section index from 0 to 26 maps straight
	 * onto a letter in setAlpabetListener.
	 */
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private RelativeLayout titleLayout;
	private TextView title, sectionToastText;
	private Button alphabetButton;
	private RelativeLayout sectionToastLayout;
	/**
	 * When true, resultData collects every item marked selected; when false, it returns only the
	 * adapter's single selected position.
	 */
	private boolean isCanDouble = true;// 多选
	/**
	 * Intent extra key for isCanDouble; a missing extra defaults to multi-select.
	 */
	public final String strCanDouble = "isCanDouble";// 多选
	//参数,群id，用户id
	private String groupId,userId;
	//用于标记是创建群和视频分享 
	private int flag = 0;
	//已选定的好友。
	private ArrayList<PlayerInfo> mSelectedFriends;
	/**
	 * Pressing this runs resultData, which always ends the activity.
	 */
	private Button btnSure= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there reads from it.
		setContentView(R.layout.activity_myfriends);
	}
	
	@Override
	protected void initView() {
		// Every view used later by the listeners and both tasks is looked up here, so this must
		// run before setListener and before any load finishes.
		layout_head = (LinearLayout)findViewById(R.id.myfriends_title_back);
		layout_head_title = (RelativeLayout)findViewById(R.id.head_top_myfriends);
		layout_head_title.setVisibility(View.VISIBLE);
		btn_title_left = (TextView)findViewById(R.id.head_myfriends_left1);
		listView = (ListView) findViewById(R.id.myfriends_listview);
		titleLayout = (RelativeLayout) findViewById(R.id.friends_sorttitle_back);
		title = (TextView) findViewById(R.id.friends_title);
		alphabetButton = (Button) findViewById(R.id.alphabetButton);
		sectionToastLayout = (RelativeLayout) findViewById(R.id.section_toast_layout);
		sectionToastText = (TextView) findViewById(R.id.section_toast_text);
		btnSure = (Button) findViewById(R.id.myfriends_btn_sure);
	}
	@Override
	protected void initData() {
		Intent intent = getIntent();
		this.userId = intent.getStringExtra("userId");
		// A missing groupId becomes the empty string, so getUserFriend never gets null for it.
		this.groupId = intent.getStringExtra("groupId");
		if(groupId == null){
			groupId = "";
		}
		this.isCanDouble = intent.getBooleanExtra(strCanDouble, true);
		this.flag = intent.getIntExtra("flag", 0);

		// Friends chosen earlier arrive here and are passed to adapter.updataSelect after loading,
		// so they show as already marked.
		Serializable obj = intent.getSerializableExtra("selectedList");
		//可能是已经选择过的好友.
		if (obj != null) {
			mSelectedFriends = (ArrayList<PlayerInfo>) obj;
		}
		 //区分视频分享和建群	
		if(flag == 0){
			Logger.i(TAG, "flag=="+flag);
			((TextView)findViewById(R.id.head_myfriends_title)).setText(R.string.myfriends_title_quanzi);
			((TextView)findViewById(R.id.friends_myfriends_title)).setText(R.string.myfriends_title_quanzi);
		}else if(flag ==1){
			Logger.i(TAG, "flag11111=="+flag);
			((TextView)findViewById(R.id.head_myfriends_title)).setText(R.string.myfriends_title_add_friend);
			((TextView)findViewById(R.id.friends_myfriends_title)).setText(R.string.myfriends_title_add_friend);
		}
		
		// With no connection only a toast appears and the list stays empty. Otherwise flag 0
		// starts GetDataAsync and flag 1 starts GetFriendsAsync; any other flag starts no request.
		if (!Helper.checkConnection(MyFriendsActivity.this)) {
			ToastAlone.showToast(MyFriendsActivity.this,getResources().getString(R.string.net_no), Toast.LENGTH_LONG);
		} else {
			if(flag == 0){
				new GetDataAsync().execute();
			}else if(flag ==1){
				new GetFriendsAsync().execute();
			}
		}
	}
	
	@Override
	protected void setListener() {
		btn_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyFriendsActivity.this.onBackPressed();
			}
		});
		
		// The item click body is empty; resultData reads the selection only from the adapter's own
		// fields.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			
		}
      	});
		//结果确认。
		btnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resultData();
			}
		});
	}
	
	/**
	 * 结果封装,通过flag来区别.
	 */
	private void resultData() {
		switch (flag) {
			case 0 :
			case 1 :
				// The list is built even when adapter is null, so an empty "listdata" list can
				// still come back with RESULT_OK.
				ArrayList<PlayerInfo> listData = new ArrayList<PlayerInfo>();
				//多选
				if(isCanDouble){
					// Keeps list order. For example, infos selected as [1, 0, 1] return items 0
					// and 2.
					if(adapter!=null && adapter.infos!=null){
						for(int i = 0; i < adapter.infos.size(); i++){
							if(adapter.infos.get(i).getIsSelected() == 1){
								listData.add(adapter.infos.get(i));
							}
						}
					}
				}else{//单选
					// Adds the item at nSelectedPos only when the adapter's isSelected flag is
					// set.
					if(adapter!=null&&adapter.isSelected&&adapter.infos!=null){
						listData.add(adapter.infos.get(adapter.nSelectedPos));
					}
				}
				//返回结果
				setResult(RESULT_OK, new Intent().putExtra("listdata", listData));
				break;

			default :
				break;
		}
		// Runs for every flag; for flags other than 0 and 1 the activity ends without calling
		// setResult.
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(android.app.Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Null until one of the tasks builds it from a response; resultData, the scroll listener and
	 * the index touch handler all read it.
	 */
	private FriendsListAdapter adapter;

	/**
	 * Runs the flag 0 request off the UI thread and fills the list on the UI thread.
	 */
	private class GetDataAsync extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog pd;
		private String errorMsg = "";
		private GetUserFriendPageInfo friendPageInfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(MyFriendsActivity.this, MyFriendsActivity.this.getResources().getString(R.string.get_data), this);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// An exception leaves friendPageInfo unset and stores a message; the returned
				// Boolean is always false and onPostExecute does not use it.
				friendPageInfo = new NetEngine().getUserFriend(userId, groupId);
			} catch (Exception e) {
				e.printStackTrace();
				// toString is the fallback, so errorMsg becomes non-empty on any failure; an empty
				// errorMsg means the call returned.
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
			// A code of 0 with a non-empty obj list fills the list and turns on both listeners; a
			// code of 0 with an empty list leaves the list blank.
			if (errorMsg.equals("")) {
				if (friendPageInfo.getCode() == 0) {
					if (friendPageInfo.getObj() != null && friendPageInfo.getObj().size() > 0) {
						adapter = new FriendsListAdapter(MyFriendsActivity.this,friendPageInfo.getObj(), isCanDouble);
						if (listView != null) {
							listView.setAdapter(adapter);
							adapter.updataSelect(mSelectedFriends);
							setListenerOfListView();
							setAlpabetListener();
						}
					} 
				} else {
					// On a non-zero code the server message is shown, and the previously selected
					// friends are listed alone, without the scroll or alphabet listeners.
					ToastAlone.showToast(MyFriendsActivity.this, friendPageInfo.getMsg(), Toast.LENGTH_LONG);
					if(mSelectedFriends != null && mSelectedFriends.size() > 0){
						adapter = new FriendsListAdapter(MyFriendsActivity.this,mSelectedFriends, isCanDouble);
						listView.setAdapter(adapter);
						adapter.updataSelect(mSelectedFriends);
					}
				}
			} else {
				ToastAlone.showToast(MyFriendsActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		
		}
	}

	/**
	 * Each mapping returns 0, getSections returns null, and setSctions does nothing.
	 */
	class IndexerFriends implements SectionIndexer {

		@Override
		public int getPositionForSection(int section) {
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}
		public void setSctions() {

		}
	}

	/**
	 * Starts at -1 so the first onScroll always sets the header text.
	 */
	private int lastFirstVisibleItem = -1;

	private void setListenerOfListView() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int nFirstVisibleItem, int visibleItemCount, int totalItemCount) {

				// The next section becomes the current one when it reaches totalItemCount, so no
				// section past that is asked for.
				int nCurSection = adapter.getSectionForPosition(nFirstVisibleItem);
				int nNextSection = nCurSection + 1;
				if (nNextSection >= totalItemCount) {
					nNextSection = nCurSection;
				}
				int nNextSecPosition = adapter.getPositionForSection(nNextSection);
				// Sets the header text and resets its offset only when the first visible row
				// changes.
				if (nFirstVisibleItem != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					title.setText(String.valueOf(adapter.sections[nCurSection]));
				}
				// Pushes the header up when the next section begins right below the top row. For
				// example, a 40px header over a top child whose bottom is at 25 gets topMargin
				// -15.
				if (nNextSecPosition == nFirstVisibleItem + 1) {
					View childView = absListView.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
						if (bottom < titleHeight) {
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							if (params.topMargin != 0) {
								params.topMargin = 0;
								titleLayout.setLayoutParams(params);
							}
						}
					}
				}
				// Saved so the next scroll event can tell whether the top row changed.
				lastFirstVisibleItem = nFirstVisibleItem;
			}
		});

	}

	private void setAlpabetListener() {
		alphabetButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float hight = alphabetButton.getHeight();
				float y = event.getY();
				// Divides the button into 27 equal bands. For example, height 540 and y 110 give
				// 110/540*27 = 5.5, which becomes 5, the letter 'E'.
				int nSection = (int) (y / hight / (1f / 27f));
				// Clamps touches dragged above or below the button to '#' or 'Z'.
				if (nSection < 0) {
					nSection = 0;
				} else if (nSection > 26) {
					nSection = 26;
				}
				char cSection = alphabet.charAt(nSection);
				String sSection = String.valueOf(cSection);
				int position = -1;
				// A letter past the adapter's section count keeps position at -1, so the list does
				// not jump.
				if (nSection < adapter.sections.length) {
					position = adapter.getPositionForSection(nSection);
				}
				int action = event.getAction();
				// DOWN shows the pressed image and the letter bubble and jumps; MOVE updates the
				// letter and jumps; any other action, such as UP or CANCEL, restores the image and
				// hides the bubble. Case order does not matter, since the switch matches by label.
				switch (action) {
					case MotionEvent.ACTION_DOWN :
						alphabetButton.setBackgroundResource(R.drawable.a_z_click);
						sectionToastLayout.setVisibility(View.VISIBLE);
						sectionToastText.setText(sSection);
						if (position != -1) {
							listView.setSelection(position);
						}
						break;
					default :
						alphabetButton.setBackgroundResource(R.drawable.a_z);
						sectionToastLayout.setVisibility(View.GONE);
						break;
					case MotionEvent.ACTION_MOVE :
						sectionToastText.setText(sSection);
						if (position != -1) {
							listView.setSelection(position);
						}
						break;
				}
				// Consuming every event keeps the MOVE and UP events coming to this button.
				return true;
			}
		});
	}
	/**
	 * Returns the first character in upper case if it is A–Z, otherwise "#". For example, "bob"
	 * gives "B" and "1a" gives "#"; an empty string throws from substring.
	 */
	private String getSortKey(String sortKeyString) {
		String key = sortKeyString.substring(0, 1).toUpperCase();
		if (key.matches("[A-Z]")) {
			return key;
		} else {
			return "#";
		}

	}
	/**
	 * Runs the flag 1 request, which sends only userId.
	 */
	private class GetFriendsAsync extends AsyncTask<Void, Void, Boolean>{
		private String errorMsg = "";
		private ProgressDialog pd;
		private GetFriendBySharePageInfo friendPageInfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(MyFriendsActivity.this, MyFriendsActivity.this.getResources().getString(R.string.get_data), this);
			pd.show();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				friendPageInfo = new NetEngine().getFriendsByShareVideo(userId);
			} catch (Exception e) {
				e.printStackTrace();
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			} 
			if (errorMsg.equals("")) {
				// A call that returned null shows a generic error toast.
				if(friendPageInfo != null){
					// The result code here is compared as the string "0", not as an int.
					if (friendPageInfo.getResult().getCode().equals("0")) {
						if(friendPageInfo.getApp_list() != null && friendPageInfo.getApp_list().size() > 0){
							adapter = new FriendsListAdapter(MyFriendsActivity.this,friendPageInfo.getApp_list(), isCanDouble);
							// Here the selection is marked before the adapter is attached, the
							// reverse of the order in GetDataAsync.
							adapter.updataSelect(mSelectedFriends);
							listView.setAdapter(adapter);
							setListenerOfListView();
							setAlpabetListener();
						}
					}else{
						ToastAlone.showToast(MyFriendsActivity.this, friendPageInfo.getResult().getMessage(), Toast.LENGTH_LONG);
						if(mSelectedFriends != null && mSelectedFriends.size() > 0){
							adapter = new FriendsListAdapter(MyFriendsActivity.this,mSelectedFriends, isCanDouble);
							listView.setAdapter(adapter);
							adapter.updataSelect(mSelectedFriends);
						}
					}
				}else{
					ToastAlone.showToast(MyFriendsActivity.this, "未知错误", Toast.LENGTH_LONG);
				}
			}else{
				ToastAlone.showToast(MyFriendsActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		}
	}
}
