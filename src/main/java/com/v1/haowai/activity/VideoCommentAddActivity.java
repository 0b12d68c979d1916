/*
 * Lets a logged-in user write a comment of up to 140 counted units and post it for the item named
 * by the "newsId" and "newsLink" extras. With a non-empty link, SendCommentTaskForV1 saves the
 * comment and receives the page given by "curPage", which it returns to the caller under "clinfo".
 * With an empty link, SendCommentTaskForPaike posts through addCommentsForPaike and returns only a
 * "refresh" flag. Both tasks set RESULT_OK and close only on success; an error shows a toast and
 * keeps the screen open. The two share rows only show or hide their selection marks.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iss.view.common.ToastAlone;
import com.v1.haowai.R;
import com.v1.haowai.domain.CommentListInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utility;
import com.v1.haowai.util.Utils;

public class VideoCommentAddActivity extends BaseActivity implements OnClickListener{
	private EditText contentEt;
	private TextView contentNumTv;
	private ImageView sinaIv,qqIv,sinaSelectIv,qqSelectIv;
	private RelativeLayout qqShareRl,sinaShareRl;
	private String newsId;
	private String newsLink;
	private int curPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_add_comment);
	}

	@Override
	protected void initView() {
		this.contentEt=(EditText) findViewById(R.id.et_content);
		this.contentNumTv=(TextView) findViewById(R.id.tv_content_num);
		this.qqShareRl=(RelativeLayout) findViewById(R.id.rl_qq_share);
		this.sinaShareRl=(RelativeLayout)findViewById(R.id.rl_sina_share);
		this.sinaIv=(ImageView) findViewById(R.id.iv_sina);
		this.qqIv=(ImageView) findViewById(R.id.iv_qq);
		this.sinaSelectIv=(ImageView) findViewById(R.id.iv_sina_select);
		this.qqSelectIv=(ImageView) findViewById(R.id.iv_qq_select);
	}

	@Override
	protected void initData() {
		newsId = getIntent().getStringExtra("newsId");
		newsLink = getIntent().getStringExtra("newsLink");
		// Falls back to page 1 when the caller did not pass "curPage".
		curPage=getIntent().getIntExtra("curPage", 1);

		((TextView) findViewById(R.id.tv_caption)).setText(R.string.add_comment);		
		// Input filters strip emoji before the length watcher below ever counts them.
		this.contentEt.setFilters(Utility.GetEmojiFilter());//将Emoji过滤掉
		Utility.AddTextWatcher(this.contentEt);

		this.contentNumTv.setText("0/140");
		contentEt.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s; 
			}
			@Override
			public void afterTextChanged(Editable s) {
				String number=Utils.calculateLength(s)+"/"+140;
				contentNumTv.setText(number);
				selectionStart = contentEt.getSelectionStart();  
				selectionEnd = contentEt.getSelectionEnd();  
				if (Utils.calculateLength(temp) > 140L) {  
					// Trims the overflow just before the cursor. For example, a length of 142 with
					// the cursor at 50 removes characters 48 to 50.
					int deleteStart = selectionStart - (int)(Utils.calculateLength(s)-140L);
					s.delete(deleteStart,selectionEnd);  
					contentEt.setText(s);  
					contentEt.setSelection(deleteStart);  
				}  
			}

		});

	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_cleanup).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_send).setOnClickListener(this);
		qqShareRl.setOnClickListener(this);
		sinaShareRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_cleanup:
			contentEt.setText("");
			contentNumTv.setText("0/140");
			break;
		case R.id.rl_sina_share:
			// isShown is true only while the mark and all its ancestors are visible, so each tap
			// flips the mark between shown and gone.
			if(sinaSelectIv.isShown()){
				sinaSelectIv.setVisibility(View.GONE);
			}else{
				
				sinaSelectIv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_qq_share:
			if(qqSelectIv.isShown()){
				qqSelectIv.setVisibility(View.GONE);
			}else{
				qqSelectIv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_send:
			// Trimming makes input that is only whitespace count as empty.
			String content=contentEt.getText().toString().trim();
			if(LoginInfo.getInstance().isLogin()){
				if(TextUtils.isEmpty(content)){
					//内容为空
					ToastAlone.showToast(VideoCommentAddActivity.this, R.string.comment_not_null,1);
				}else{
					Logger.i(TAG,"发表评论时_newsLink=="+newsLink);
					// The link picks the backend: an empty link posts through the news-comment
					// call, and any other link uses saveComment.
					if(TextUtils.isEmpty(newsLink)){
						new SendCommentTaskForPaike(content,LoginInfo.getInstance().getUserId()).execute();
					}else{
						new SendCommentTaskForV1(content,LoginInfo.getInstance().getUserId()).execute();
					}
				}
			}else{
				ToastAlone.showToast(VideoCommentAddActivity.this, R.string.login_not,1);
			}
			break;
		}
	}
	/**
	 * 发表评论并返回评论列表
	 */
	private class SendCommentTaskForV1 extends AsyncTask<Void, Void, Void> {
		private String errorMsg,content,userId;
		private ProgressDialog pd;
		private CommentListInfo clinfo;
		public SendCommentTaskForV1(String content,String userId) {
			this.content=content;
			this.userId=userId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(VideoCommentAddActivity.this, "正在发表评论...", this);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine=new NetEngine();	
				// Sends the caller's page number so the response holds the comment list for that
				// page.
				clinfo=engine.saveComment(newsId, newsLink, curPage+"", content, userId);
			} catch (ServicesException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed before the result is examined, on every path.
			if (pd != null&&pd.isShowing()) {
				pd.cancel();
			}
			if(TextUtils.isEmpty(errorMsg)){
				// A null result without an error leaves the screen open and shows no message.
				if(clinfo!=null){
					Intent intent=new Intent();
					intent.putExtra("newsId", newsId);
					intent.putExtra("newsLink", newsLink);
					intent.putExtra("clinfo", clinfo);
					VideoCommentAddActivity.this.setResult(RESULT_OK,intent);
					VideoCommentAddActivity.this.finish();
				}
			}else{
				ToastAlone.showToast(VideoCommentAddActivity.this, errorMsg, 1);
			}
				
		}
	}
	/**
	 * 发表新闻评论
	 */
	private class SendCommentTaskForPaike extends AsyncTask<Void, Void, Boolean> {
		private String content,userId,errorMsg;
		private ProgressDialog pd;
		public SendCommentTaskForPaike(String content,String userId) {
			this.content=content;
			this.userId=userId;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(VideoCommentAddActivity.this, "正在发表评论...", this);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// b stays null when the call throws, and only errorMsg is then set.
			Boolean b = null;
			try {
				NetEngine engine=new NetEngine();
				b=engine.addCommentsForPaike(userId,newsId,content,null);
			} catch (ServicesException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null&&pd.isShowing()) {
				pd.cancel();
			}
			if(TextUtils.isEmpty(errorMsg)){
				// Reached only when no error text was set. A false result leaves the screen open
				// without a message.
				if(result){
					ToastAlone.showToast(VideoCommentAddActivity.this, "您的评论已提交成功~", 1);
					Intent intent = new Intent();
					// Only a flag is returned here, with no comment list, unlike the other task.
					intent.putExtra("refresh", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			}else{
				ToastAlone.showToast(VideoCommentAddActivity.this, errorMsg, 1);
			}
		}
	}
}
