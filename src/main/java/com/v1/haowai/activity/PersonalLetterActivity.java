/*
 * Runs a private-message conversation between the logged-in user from LoginInfo and the user given
 * by the "userId" and "userName" extras. loadData starts LetterListAsyncTask, which fetches page
 * mPageIndex of 20 messages through NetEngine; a pull-down refresh calls loadData again and older
 * pages are inserted at the top. The send button runs SendLetterAsyncTask, which appends the sent
 * message, clears the input, resets mPageIndex to 1 and reloads. Both tasks share the single pd
 * dialog field and mPageIndex, and the adapter draws own messages on the right and others on the
 * left under minute-level time headers.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshBase.Mode;
import com.iss.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.R;
import com.v1.haowai.domain.AddLetterInfoConfig;
import com.v1.haowai.domain.LetterInfo;
import com.v1.haowai.domain.LetterInfoConfig;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.SetHead;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.util.Utility;
import com.v1.haowai.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信管理界面
 * 
 * @ClassName: PersonalLetterActivity
 */
public class PersonalLetterActivity extends BaseActivity implements OnClickListener {
	private View mView;
	private TextView mTvTitle;
	private EditText mEtContent;
	private PullToRefreshListView mRefreshListView;
	private ListView mLvLetter;
	private PersonalletterAdapter mAdapter;
	private ProgressDialog pd;

	/** 用户的昵称，ID **/
	private String mUserName;
	private String mUserId;

	/**
	 * Starts at 1, rises only after a load that has not yet covered the server's total, and is set
	 * back to 1 after a successful send.
	 */
	private int mPageIndex = 1;// 页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalletter);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("私信消息");
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("私信消息");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a still-showing dialog here keeps Android from reporting a leaked window when
		// the activity is destroyed while a task is running.
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			pd = null;
		}
		if (mAdapter != null) {
			mAdapter = null;
		}
	}

	@Override
	protected void initView() {
		// Inflated without a parent and kept aside; it becomes the list's empty view when the
		// first page comes back with no rows.
		mView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mEtContent = (EditText) findViewById(R.id.et_content);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_letter);
		mLvLetter = mRefreshListView.getRefreshableView();
		mRefreshListView.setScrollingWhileRefreshingEnabled(false);
		// Refresh can only be pulled from the top of the list, which is where older pages are
		// inserted.
		mRefreshListView.setMode(Mode.PULL_FROM_START);

		mEtContent.setFilters(Utility.GetEmojiFilter());
		Utility.AddTextWatcher(mEtContent);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		mUserName = intent.getStringExtra("userName");
		mUserId = intent.getStringExtra("userId");

		mTvTitle.setText(mUserName);
		mAdapter = new PersonalletterAdapter();
		mLvLetter.setAdapter(mAdapter);

		loadData();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);

		mRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_result:
			finish();
			break;
		case R.id.btn_send:// 发送按钮
			String msg = mEtContent.getText().toString().trim();
			// The text is trimmed first, so a message made only of whitespace is never sent.
			if (!TextUtils.isEmpty(msg)) {
				new SendLetterAsyncTask(mUserId, msg).execute();
			}

			break;

		default:
			break;
		}
	}

	/***
	 * 加载数据
	 */
	private void loadData() {
		// A load starts only when both the logged-in id and the target id are non-empty; otherwise
		// the call does nothing.
		if (!TextUtils.isEmpty(LoginInfo.getInstance().getUserId()) && !TextUtils.isEmpty(mUserId)) {
			new LetterListAsyncTask(mUserId).execute();
		}
	}

	/***
	 * 异步获取该用户的私信总列表
	 */
	@SuppressWarnings("rawtypes")
	private class LetterListAsyncTask extends AsyncTask<Void, Void, LetterInfoConfig> {
		private String mToUserId;
		private String errorMsg;

		public LetterListAsyncTask(String toUserId) {
			this.mToUserId = toUserId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is stored in the shared pd field, so whichever task finishes first
			// cancels it and nulls the field.
			pd = Utils.getProgressDialog(PersonalLetterActivity.this,this);
			pd.show();
		}

		@Override
		protected LetterInfoConfig doInBackground(Void... params) {
			LetterInfoConfig config = null;
			try {
				// The page size "20" must stay in step with the 20 used in the paging test in
				// onPostExecute.
				config = new NetEngine().getLetterMessage(LoginInfo.getInstance().getUserId(), mToUserId, mPageIndex + "", "20");
			} catch (Exception e) {
				e.printStackTrace();
				// errorMsg is only shown when no result came back, as a short Toast.
				errorMsg = e.getMessage();
			}
			return config;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(LetterInfoConfig result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
			pd = null;

			if (mRefreshListView != null) {
				mRefreshListView.onRefreshComplete();
			}

			if (result != null && mAdapter != null) {
				if (result.getObj() != null && result.getObj().getRows() != null && result.getObj().getRows().size() > 0) {
					// On later pages, rows the adapter already holds are skipped using
					// List.contains, and the rest are inserted at the top by setmLstData. For
					// example, if 5 of 20 returned rows are already present, 15 are added.
					if (mPageIndex != 1) {
						int mLength = result.getObj().getRows().size();
						List<LetterInfo> mLst = new ArrayList<LetterInfo>();
						for (int i = 0; i < mLength; i++) {
							LetterInfo info = result.getObj().getRows().get(i);
							if (!mAdapter.getmLstData().contains(info)) {
								mLst.add(info);

							}
						}
						if (mLst.size() > 0) {
							mAdapter.setmLstData(mLst);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						// Page 1 replaces the whole list and then scrolls to its last row.
						mAdapter.getmLstData().clear();
						mAdapter.setmLstData(result.getObj().getRows());
						mLvLetter.setSelection(mAdapter.getCount() - 1);
					}

					// Worked example with total 45: after page 1, 20 < 45 so the index becomes 2;
					// after page 2, 40 < 45 so it becomes 3; after page 3, 60 is not < 45 so it
					// stays 3, and a later refresh fetches page 3 again, where the contains check
					// drops the repeats.
					int numLeight = mPageIndex * 20;
					if (numLeight < result.getObj().getTotal()) {
						mPageIndex += 1;
					}
				} else {
					// Only an empty first page sets the empty view, and only if none is set yet.
					if (mPageIndex == 1) {
						View view = mLvLetter.getEmptyView();
						if (view == null) {
							mLvLetter.setEmptyView(mView);
						}
					}
				}

			} else {
				if (!TextUtils.isEmpty(errorMsg)) {
					Toast.makeText(PersonalLetterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled load still stops the pull-to-refresh indicator.
			if (mRefreshListView != null) {
				mRefreshListView.onRefreshComplete();
			}
		}
	}

	/***
	 * 异步发送用户私信
	 */
	@SuppressWarnings("rawtypes")
	private class SendLetterAsyncTask extends AsyncTask<Void, Void, AddLetterInfoConfig> {
		private String mToUserId;
		private String mMessage;
		private String errorMsg;

		public SendLetterAsyncTask(String toUserId, String message) {
			this.mToUserId = toUserId;
			this.mMessage = message;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Same shared pd field as the list task, here with a sending message.
			pd = Utils.getProgressDialog(PersonalLetterActivity.this ,"正在发送数据",this);
			pd.show();
		}

		@Override
		protected AddLetterInfoConfig doInBackground(Void... params) {
			AddLetterInfoConfig config = null;
			try {
				config = new NetEngine().sendLetterMessage(LoginInfo.getInstance().getUserId(), mToUserId, mMessage);
			} catch (Exception e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return config;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(AddLetterInfoConfig result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
			pd = null;
			if (result != null) {
				if (result.getObj() != null && mAdapter != null) {
					if (!TextUtils.isEmpty(result.getObj().getCreateTime())) {
						// createTime must parse as a long, or Long.parseLong throws
						// NumberFormatException on the UI thread; it is then replaced by the
						// string Utils.getParseTime returns.
						String dateStr = Utils.getParseTime(Long.parseLong(result.getObj().getCreateTime()));
						result.getObj().setCreateTime(dateStr);
					}
					// The sent message is shown at the bottom right away; the page-1 reload
					// started below later clears the list and refills it from the server.
					mAdapter.getmLstData().add(result.getObj());
					mAdapter.notifyDataSetChanged();
					mLvLetter.setSelection(mAdapter.getCount() - 1);
					mEtContent.setText("");
					mPageIndex = 1;
					loadData();
				}
			} else {
				if (!TextUtils.isEmpty(errorMsg)) {
					Toast.makeText(PersonalLetterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	private class PersonalletterAdapter extends BaseAdapter {

		private List<LetterInfo> mLstData;
		private LayoutInflater mLayoutInflater;
		private String mDateTime;

		public PersonalletterAdapter() {
			mLayoutInflater = LayoutInflater.from(PersonalLetterActivity.this);
			mLstData = new ArrayList<LetterInfo>();
		}

		public List<LetterInfo> getmLstData() {
			return mLstData;
		}

		/**
		 * Despite the name, this never replaces the list: it inserts the given rows at index 0,
		 * ahead of the existing ones, and refreshes the view.
		 */
		public void setmLstData(List<LetterInfo> mLstData) {
			this.mLstData.addAll(0, mLstData);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mLstData.size();
		}

		@Override
		public Object getItem(int position) {
			return mLstData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position, so ids are not stable across inserts at the top.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new row inflates its views once and stores them in a Holder tag; a recycled row
			// reuses that Holder, so every field below must be set on each call.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.activity_personalletter_item, null);
				holder = new Holder();
				holder.datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
				holder.layLeftmsg = (RelativeLayout) convertView.findViewById(R.id.lay_left_msg);
				holder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left_image);
				holder.left_msg = (TextView) convertView.findViewById(R.id.tv_left_msg);
				holder.layRightmsg = (RelativeLayout) convertView.findViewById(R.id.lay_msg_right);
				holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right_image);
				holder.right_msg = (TextView) convertView.findViewById(R.id.tv_right_msg);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			LetterInfo info = mLstData.get(position);

			/** 时间 **/
			if (!TextUtils.isEmpty(info.getCreateTime())) {
				// dateTimeSubString keeps the first 16 characters, so a "yyyy-MM-dd HH:mm:ss"
				// value becomes "yyyy-MM-dd HH:mm", and rows differing only in seconds compare
				// equal.
				String dateTiemStr = dateTimeSubString(info.getCreateTime());
				mDateTime = position > 0 ? dateTimeSubString(mLstData.get(position - 1).getCreateTime()) : null;
				// mDateTime holds the header of the row above. A row hides its time header
				// when the row above it in the list has the same minute, whatever the drawing
				// order.
				if (!TextUtils.isEmpty(mDateTime) && mDateTime.equals(dateTiemStr)) {
					holder.datetime.setVisibility(View.GONE);
				} else {
					mDateTime = dateTiemStr;
					holder.datetime.setVisibility(View.VISIBLE);
					holder.datetime.setText(dateTiemStr);
				}
			} else {
				// The text is cleared as well, so a recycled row does not keep an older time.
				holder.datetime.setVisibility(View.GONE);
				holder.datetime.setText("");
			}

			if (!TextUtils.isEmpty(info.getFromUserId())) {
				// Messages whose sender id matches the logged-in user are drawn in the right-hand
				// bubble, and all others in the left.
				if (info.getFromUserId().equals(LoginInfo.getInstance().getUserId())) {// 自己的信息
					holder.layLeftmsg.setVisibility(View.GONE);
					holder.layRightmsg.setVisibility(View.VISIBLE);

					/*** 头像 **/
					SetHead setHead = new SetHead();
					// The own avatar is passed the logged-in user's sex, while the other side's
					// avatar is passed an empty sex string.
					setHead.setHead(info.getFromUserImg(), LoginInfo.getInstance().getSex(), holder.ivRight);
					/** 消息内容 **/
					if (!TextUtils.isEmpty(info.getContent())) {
						holder.right_msg.setText(info.getContent());
					} else {
						holder.right_msg.setText("");
					}
				} else {
					holder.layLeftmsg.setVisibility(View.VISIBLE);
					holder.layRightmsg.setVisibility(View.GONE);

					/*** 头像 **/
					SetHead setHead = new SetHead();
					setHead.setHead(info.getFromUserImg(), "", holder.ivLeft);
					/** 消息内容 **/
					if (!TextUtils.isEmpty(info.getContent())) {
						holder.left_msg.setText(info.getContent());
					} else {
						holder.left_msg.setText("");
					}
				}
			}

			return convertView;
		}

	}

	/***
	 * 去秒
	 */
	private String dateTimeSubString(String dateTimeStr) {
		// Null, empty, and strings of 16 or fewer characters come back unchanged.
		if (!TextUtils.isEmpty(dateTimeStr) && dateTimeStr.length() > 16) {
			dateTimeStr = dateTimeStr.substring(0, 16);
		}
		return dateTimeStr;
	}

	/**
	 * Caches a row's views, with one bubble layout, avatar and text for each side, so getView can
	 * switch sides without further lookups.
	 */
	private class Holder {
		public TextView datetime;

		public RelativeLayout layLeftmsg;
		public ImageView ivLeft;
		public TextView left_msg;

		public RelativeLayout layRightmsg;
		public ImageView ivRight;
		public TextView right_msg;
	}

}
