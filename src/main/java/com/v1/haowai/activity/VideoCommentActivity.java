/*
 * Shows a paged list of comments for the video passed in the launching intent, and opens a screen
 * for adding a comment. initView reads the video, initData builds the adapter over the shared
 * commentVo list and starts a first-page load, pull-down reloads page 1 and replaces the list, and
 * pull-up requests the next page and appends it. Both background tasks read and adjust the shared
 * curPage and totalPages, and roll curPage back when a fetch fails or brings nothing. A RESULT_OK
 * from the add screen carrying a "clinfo" list replaces the shown comments. Leaving the screen
 * hands the video's aid and href back to the caller.
 */
package com.v1.haowai.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.ChannelVideoInfo;
import com.v1.haowai.domain.CommentInfo;
import com.v1.haowai.domain.CommentListInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentActivity extends BaseActivity implements OnClickListener{
	private PullToRefreshListView commentPlv;
	private ChannelVideoInfo videoInfo;
	/**
	 * One-based page number of the last requested page. It is raised before a footer load and
	 * restored when that load yields nothing.
	 */
	private int curPage=1;
	private ListView comment;
	private List<CommentInfo> commentVo;
	private PopupWindow popupWindow;
	private Commentdapter commentAdapter;
	/**
	 * Set only by a successful first-page load. It stays 0 until then, which blocks every footer
	 * fetch.
	 */
	private int totalPages;
	/**
	 * onActivityResult acts only on results that come back under this code.
	 */
	private static final int REQUEST_CODE = 0x00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_comment);
	}
	@Override
	protected void initView() {
		// Every network call and back() read aid and href from this object, so the launching
		// intent must carry a "videoInfo" extra.
		videoInfo=(ChannelVideoInfo) getIntent().getSerializableExtra("videoInfo");
		commentPlv = (PullToRefreshListView) findViewById(R.id.lv_content);
	}

	@Override
	protected void initData() {
		((TextView) findViewById(R.id.tv_caption)).setText(R.string.comment);
		commentVo=new ArrayList<CommentInfo>();
		this.commentAdapter=new Commentdapter();
		// The adapter goes on the ListView inside the pull-to-refresh wrapper, not on the wrapper
		// itself.
		comment = commentPlv.getRefreshableView();
		comment.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		comment.setAdapter(commentAdapter);
		// false marks the initial load, the only load that shows a blocking progress dialog.
		GetHeaderDataTask mGetHeaderData=new GetHeaderDataTask(false);
		mGetHeaderData.execute();//开始执行第一个Task
	}

	@Override
	protected void setListener() {
		findViewById(R.id.ll_reply_comment).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		commentPlv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The old page is kept so a failed reload can restore it. For example, after
				// paging to 3, a pull-down sets curPage to 1, and a failed reload puts it back to
				// 3.
				int pageBefore=curPage;
				curPage=1;
				GetHeaderDataTask refresh=new GetHeaderDataTask(true);
				refresh.pageBefore=pageBefore;
				refresh.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the task starts because doInBackground reads curPage.
				// For example, with totalPages 2 and curPage 2, it becomes 3, no fetch runs, and
				// onPostExecute drops it back to 2.
				curPage++;
				GetFooterDataTask mGetFooterDataTask=new GetFooterDataTask();
				mGetFooterDataTask.execute();
			}

		});
	}
	/**
	 * 获取第一页数据
	 */
	private class GetHeaderDataTask extends AsyncTask<Void, Void, Void> {
		private CommentListInfo clinfo;
		private String errorMsg;
		private boolean isflush;
		private ProgressDialog pd;
		/**
		 * Defaults to 1, so a failed initial load leaves curPage at 1.
		 */
		private int pageBefore=1;

		public GetHeaderDataTask(boolean isflush) {
			this.isflush=isflush;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A pull-down already shows the list's own refresh header, so the dialog appears only
			// for the initial load.
			if(!isflush){
				pd =Utils.getProgressDialog(VideoCommentActivity.this, this);  
				pd.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine=new NetEngine();				
				// curPage is read when the task runs, after the listener has already reset it to
				// 1.
				clinfo=engine.queryCommentList(videoInfo.getAid(),videoInfo.getHref(),curPage+"");
			} catch (ServicesException e) {
				errorMsg=e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(TextUtils.isEmpty(errorMsg)){
				if(clinfo!=null&&clinfo.getList()!=null&&!clinfo.getList().isEmpty()){
					// A page-1 load replaces the list instead of appending to it, so a reload
					// drops the pages that were loaded before.
					totalPages=clinfo.getTotalPages();
					commentVo.clear();
					commentVo.addAll(clinfo.getList());
					commentAdapter.notifyDataSetChanged();
				}else{
					curPage=pageBefore;
				}
			}else{
				ToastAlone.showToast(VideoCommentActivity.this, errorMsg, 1);
				curPage=pageBefore;
			}
			// Called on every outcome so the pull header or footer stops spinning.
			commentPlv.onRefreshComplete();
			// pd is null for pull-down refreshes, because onPreExecute created it only when
			// isflush was false.
			if (pd != null&&pd.isShowing()) {
				pd.cancel();
			}
		}
	}
	/**
	 * 获取第n页数据
	 */
	private class GetFooterDataTask extends AsyncTask<Void,Void,Void>{
		private CommentListInfo clinfo;
		private String errorMsg;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine=new NetEngine();
				// totalPages starts at 0, so no later page is fetched until a first page has
				// loaded. A skipped fetch leaves clinfo null, and onPostExecute only steps curPage back.
				if(totalPages>=curPage){
					clinfo=engine.queryCommentList(videoInfo.getAid(),videoInfo.getHref(),curPage+"");
				}
			} catch (ServicesException e) {
				errorMsg=e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(TextUtils.isEmpty(errorMsg)){
				if(clinfo!=null&&clinfo.getList()!=null&&!clinfo.getList().isEmpty()){
					// Later pages are appended after the rows already shown.
					commentVo.addAll(clinfo.getList());
					commentAdapter.notifyDataSetChanged();
				}else{
					// An empty or skipped page undoes the increment made in onPullUpToRefresh.
					curPage--;
				}
			}else{
				ToastAlone.showToast(VideoCommentActivity.this, errorMsg, 1);
				curPage--;
			}
			commentPlv.onRefreshComplete();
		}

	}
	/**
	 * Builds a dialog 90% of the screen wide with a text box capped at 140 units as counted by
	 * Utils.calculateLength. Its share button looks up the comment whose id matches, shows a toast
	 * and closes the dialog.
	 */
	public void showSharedDialog(final Context context,final String id) {
		View contentView = View.inflate(context, R.layout.dialog_one_key_share, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_custom);
		Display display = getWindowManager().getDefaultDisplay();
		int width=display.getWidth();
		// For example, a 1080-pixel-wide display gives a dialog width of 972.
		LayoutParams params=new LayoutParams((int)(width*0.9), LayoutParams.MATCH_PARENT);

		dialog.setContentView(contentView, params);
		dialog.setCancelable(true);

		final EditText content=(EditText) contentView.findViewById(R.id.tv_shared_content);
		final TextView contentNum=(TextView) contentView.findViewById(R.id.tv_content_num);

		contentNum.setText("0/140");
		content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the sequence reported before the edit; afterTextChanged measures it to
				// decide whether to trim.
				temp = s; 
			}
			@Override
			public void afterTextChanged(Editable s) {
				String number=Utils.calculateLength(s)+"/"+140;
				contentNum.setText(number);

				selectionStart = content.getSelectionStart();  
				selectionEnd = content.getSelectionEnd();  
				if (Utils.calculateLength(temp) > 140L) {  
					// The overflow is cut from just before the cursor. For example, a length of
					// 143 with the cursor at 100 gives an overflow of 3, so characters 97 to 100
					// are removed and the cursor moves to 97.
					int deleteStart = selectionStart - (int)(Utils.calculateLength(s)-140L);
					s.delete(deleteStart,selectionEnd);  
					// setText fires this watcher again, but by then the length is within 140, so
					// it does not trim a second time.
					content.setText(s);  
					content.setSelection(deleteStart);  
				}  
			}
		});
		contentView.findViewById(R.id.tv_share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for(CommentInfo info:commentVo){
					if(id.equals(info.getId())){
						info.getUserName();
						break;
					}
				}					
				Utils.showToast(context, "分享\n成功", 0);
				dialog.dismiss();
			}
		});
		contentView.findViewById(R.id.close_account_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		contentView.findViewById(R.id.iv_cleanup).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				content.setText("");
				contentNum.setText("0/140");
			}
		});
		dialog.show();
	}
	/**
	 * 评论列表的适配器
	 *
	 */
	private class Commentdapter extends BaseAdapter {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ContentViewHolder holder = null;
			// Only a recycled LinearLayout is reused with its tagged holder; any other view is
			// inflated fresh.
			if (convertView == null||!(convertView instanceof LinearLayout)) {
				holder = new ContentViewHolder();
				convertView = View.inflate(VideoCommentActivity.this, R.layout.item_video_comment, null);
				holder.nickName = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.content  = (TextView) convertView.findViewById(R.id.tv_content);
				holder.time		= (TextView) convertView.findViewById(R.id.tv_time);
				holder.head		=(ImageView) convertView.findViewById(R.id.iv_head);
				convertView.setTag(holder);
			} else {
				holder = (ContentViewHolder) convertView.getTag();
			}
			final CommentInfo cv=commentVo.get(position);
			holder.nickName.setText(cv.getUserName());
			holder.time.setText(Utils.getFormatTime(cv.getCreateTime()));
			holder.content.setText(cv.getContent());

			// Clears the old bitmap so a recycled row does not show the previous user's avatar
			// while the new one loads.
			holder.head.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(cv.getAvatarPath(), holder.head, Constant.IMAGE_OPTIONS_FOR_USER_OTHER,new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					ImageView iv = (ImageView) view;
					if(loadedImage != null){
						// The avatar is cropped round only after a successful load; a null bitmap
						// leaves the view as it is.
						iv.setImageBitmap(Utils.toRoundBitmap(loadedImage));
					}
				}
			});
			holder.head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A logged-in user who taps their own avatar opens the personal home screen,
					// and other users' avatars do nothing. A logged-out user is sent to login with
					// loginFlag 2.
					if(LoginInfo.getInstance().isLogin()){
						if(cv!=null&&LoginInfo.getInstance().getUserId().equals(cv.getUserId())){
							startActivity(new Intent(v.getContext(), PersonalHomeActivity.class));
						}
					}else{
						startActivity(new Intent(v.getContext(), SettingLoginActivity.class).putExtra("loginFlag", 2));
					}
				}
			});
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return commentVo.get(position);
		}

		@Override
		public int getCount() {
			return commentVo.size();
		}
	}
	private static class ContentViewHolder {
		TextView nickName;
		TextView content;
		ImageView head;
		TextView time;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.ll_reply_comment:
			// Passes aid, href and curPage so the add screen can ask the server for the same page
			// after saving.
			if (LoginInfo.getInstance().isLogin()) {
				Intent intent = new Intent(VideoCommentActivity.this, VideoCommentAddActivity.class);
				intent.putExtra("newsId", videoInfo.getAid());
				intent.putExtra("newsLink", videoInfo.getHref());
				intent.putExtra("curPage", curPage);
				startActivityForResult(intent, REQUEST_CODE);
			} else {
				startActivity(new Intent(v.getContext(), SettingLoginActivity.class).putExtra("loginFlag", 2));
			}
			break;
		}
	}
	private void back(){
		// Returns the video's aid and href with RESULT_OK before the activity closes.
		Intent intent=new Intent();
		intent.putExtra("newsId", videoInfo.getAid());
		intent.putExtra("newsLink", videoInfo.getHref());
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool=false;
		// The back key is routed through back() and consumed, so the result is set before
		// finishing.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			back();
			bool=true;
		}else{
			bool=super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
			if(data!= null){
				CommentListInfo commentListInfo=(CommentListInfo)data.getSerializableExtra("clinfo");
				// A missing or empty list leaves the current comments unchanged. The add screen's
				// news path returns only a "refresh" flag, so it never reloads this list.
				if(commentListInfo!=null&&commentListInfo.getList()!=null&&!commentListInfo.getList().isEmpty()){
					commentVo.clear();
					commentVo.addAll(commentListInfo.getList());
					commentAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
