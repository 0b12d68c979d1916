/*
 * Shows the logged-in user's messages as a pull-to-refresh list that loads one page at a time.
 * initData checks the login state and either starts GetReplyDataTask or shows the login prompt,
 * which returns through onActivityResult and then starts the same task. Pulling down resets the
 * static curPage to 1 and pulling up increments it. Each task fetches one page through
 * SearchAboutUtil and turns its rows into MessageFocusInfo items in listInfo, the same list the
 * adapter draws from. The adapter lays out each row by its message type, and for type 4 rows its
 * ignore button starts SendMessageStateAsync, which sets that message's status to "3".
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.iss.view.common.ToastAlone;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshBase.Mode;
import com.iss.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.v1.haowai.R;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.MessageFocusInfo;
import com.v1.haowai.domain.ScenarioVideoInfo;
import com.v1.haowai.domain.SetHead;
import com.v1.haowai.domain.SettingMessageInfo;
import com.v1.haowai.domain.SettingMessagePageInfo3;
import com.v1.haowai.domain.SettingMessagePageObj3;
import com.v1.haowai.domain.SettingMessageStatusPageInfo3;
import com.v1.haowai.option.util.SearchAboutUtil;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: SettingMessageActivity
 * @Description: 我的消息
 */
public class SettingMessageActivity extends BaseActivity implements OnClickListener{

	/**
	 * Sent as its decimal string as the second argument of getSettingMessage3; nothing in this
	 * class changes it.
	 */
	public static int isPage = 0;
	public static final String MESSAGE_COMMENT = "message_comment";
	
	private ViewFlipper viewFlipper;
	RelativeLayout layoutReplyZero = null;//回复中零状态布局
	RelativeLayout layoutReplyNoLogin = null;//回复中未登录状态布局
	PullToRefreshListView replyRefreshView = null;
	Button btnReplyLogin = null;//回复中登陆按钮
	private ListView listView_reply;
	/**
	 * Static, so its value is shared by every instance of this activity. initData and pull-down
	 * set it to 1, pull-up adds one, and onPostExecute takes one back when a page comes back null.
	 */
	public static int curPage = 1;
	/**
	 * Used both as the page size sent to the server and as the threshold that decides whether
	 * pull-up stays enabled.
	 */
	public static int countPerPage = 20;
	public static int pageTotal = 200;
	String userId = "";//用户标识，后台用
	private boolean isLogin = false;
	/**
	 * Set to true while the empty-state layout is shown and to false once listInfo has rows.
	 */
	private boolean isNoCommInfo = false;
	/**
	 * The adapter keeps a reference to this same list object. GetReplyDataTask changes it in place
	 * and then notifies the adapter, so assigning a new list here would leave the adapter showing
	 * the old one.
	 */
	private List<MessageFocusInfo> listInfo = new ArrayList<MessageFocusInfo>();
	
	SettingMessageAdapter adpaterReply = null;
	private TextView txtTitle = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_message);
	}
	@Override
	protected void initView() {
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		layoutReplyZero = (RelativeLayout) findViewById(R.id.message_reply_zero_back);
		layoutReplyNoLogin = (RelativeLayout) findViewById(R.id.message_reply_nologin_back);
		btnReplyLogin = (Button) findViewById(R.id.message_btn_login);
		replyRefreshView = (PullToRefreshListView) findViewById(R.id.listView_reply);
		// Scrolling is blocked during a refresh, and Mode.BOTH enables both pull-down (reload) and
		// pull-up (next page).
		replyRefreshView.setScrollingWhileRefreshingEnabled(false);
		replyRefreshView.setMode(Mode.BOTH);
		txtTitle = (TextView) findViewById(R.id.tv_title);
	}
	
	@Override
	protected void initData() {
		//页码为静态变量，每次进入时从第一页开始
		curPage = 1;
		// Reads the login state once on entry; onActivityResult and GetReplyDataTask later set the
		// flag to true.
		isLogin = LoginInfo.getInstance().isLogin();
		txtTitle.setText(R.string.login_label_message);
		// The adapter is bound to the empty listInfo before any fetch starts, so rows appear as
		// soon as the task fills the list and calls notifyDataSetChanged.
		adpaterReply = new SettingMessageAdapter(this, listInfo);
		listView_reply = replyRefreshView.getRefreshableView();
		listView_reply.setAdapter(adpaterReply);
		if (isLogin) {
			userId = LoginInfo.getInstance().getUserId();
			// While the first page loads, the list is hidden and the zero-state layout is shown.
			// onPostExecute swaps them back once rows arrive.
			isNoCommInfo = true;
			viewFlipper.setVisibility(View.GONE);
			layoutReplyZero.setVisibility(View.VISIBLE);
			layoutReplyNoLogin.setVisibility(View.GONE);
			btnReplyLogin.setVisibility(View.GONE);
			new GetReplyDataTask(userId).execute();
		}else{
			viewFlipper.setVisibility(View.GONE);
			layoutReplyNoLogin.setVisibility(View.VISIBLE);
			btnReplyLogin.setVisibility(View.VISIBLE);
			layoutReplyZero.setVisibility(View.GONE);
		}
		
		// Runs in both branches, so the flipper always starts on its first child, whether or not
		// it is visible.
		viewFlipper.setDisplayedChild(0);
	}
	
	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnReplyLogin.setOnClickListener(new OnClickListener() {//未登录点击去登陆
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(SettingMessageActivity.this, SettingLoginActivity.class);
				// onActivityResult does not check the request code. Any result of RESULT_OK is
				// treated as a finished login.
				intent.putExtra("loginFlag", 3);
				SettingMessageActivity.this.startActivityForResult(intent, 3);
			}
		});
		
		replyRefreshView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The label shows the current date and time with abbreviated fields and is set as
				// the "last updated" text of the pull-down header.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting to page 1 makes onPostExecute clear listInfo before it adds the fresh
				// rows, so a reload replaces the list instead of appending to it.
				curPage = 1;
				new GetReplyDataTask(userId).execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the request. If the result is null,
				// onPostExecute lowers it again so that the next pull-up asks for the same page.
				curPage ++;
				new GetReplyDataTask(userId).execute();
			}
		});
		
	}

	/**点击处理单击事件**/
	public void onClick(View v) {
		// Only the iv_result id is handled here; any other view id does nothing.
		switch (v.getId()) {
		case R.id.iv_result://返回
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.i(TAG, "登录返回了");
		// curPage is not reset at this point, so the fetch uses whatever page number is current.
		if (resultCode == RESULT_OK) {
			Logger.i(TAG, "登录返回去获取数据...");
			isLogin = true;
			viewFlipper.setVisibility(View.VISIBLE);
			layoutReplyZero.setVisibility(View.GONE);
			layoutReplyNoLogin.setVisibility(View.GONE);
			btnReplyLogin.setVisibility(View.GONE);
			userId = LoginInfo.getInstance().getUserId();
			new GetReplyDataTask(userId).execute();
		}
	}
	
	/**服务器获取回复中信息**/
	private class GetReplyDataTask extends AsyncTask<Object, Void, Void> {
		
		private ProgressDialog pd;
		/**回复中**/
		SettingMessagePageInfo3 msgPageInfo;
		/**
		 * The task keeps its own copy of the user id, taken when it is constructed, and this field
		 * shadows the activity's userId inside the task.
		 */
		String userId = "";
		/**构造函数**/
		public GetReplyDataTask(String userId){
			this.userId = userId;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = Utils.getProgressDialog(SettingMessageActivity.this, getResources().getString(R.string.get_data), this);
			pd.show();
		}
		@Override
		protected void onCancelled() {
			if (replyRefreshView != null) {
				replyRefreshView.onRefreshComplete();
			}
			super.onCancelled();
		}
		@Override
		protected Void doInBackground(Object... arg0) {
			// Any exception leaves msgPageInfo null, which onPostExecute then treats as an empty
			// result. The dialog is cancelled here and checked again in onPostExecute.
			try {
				SearchAboutUtil util = new SearchAboutUtil();
				// All three numbers are sent as strings. For example, isPage 0, curPage 2 and
				// countPerPage 20 become "0", "2" and "20".
				msgPageInfo = util.getSettingMessage3(userId, ""+isPage , ""+curPage, ""+countPerPage);

			} catch (Exception e) {
				e.printStackTrace();
				if (pd != null && pd.isShowing()) {
					pd.cancel();
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
			isLogin = true;
			
			// A null page undoes the pull-up increment. For example, a pull-up moves curPage from
			// 2 to 3 and gets null, so curPage goes back to 2. Page 1 is never lowered.
			if (msgPageInfo == null) {
				Logger.i(TAG, "msgPageInfo == null");
				if (curPage > 1) {
					curPage--;
				}
				replyRefreshView.onRefreshComplete();
				ToastAlone.showToast(SettingMessageActivity.this, "数据为空", Toast.LENGTH_LONG);
			} else {
				try {
					// This assigns the task's own userId field, which shadows the activity's
					// field, so the activity's userId is not changed here.
					userId = LoginInfo.getInstance().getUserId();
					List<SettingMessageInfo> listMessage = new ArrayList<SettingMessageInfo>();
					
					if (msgPageInfo.getObj() != null) {   
						
						Logger.i(TAG, "执行此处1111111111");

						// Page 1 replaces the list; later pages are appended after the rows
						// already loaded.
						if (curPage == 1) {
							listInfo.clear();
						}
						SettingMessagePageObj3 obj = msgPageInfo.getObj();
						listMessage = obj.getRows();
						
						for (int i = 0; i < listMessage.size(); i++) {
							SettingMessageInfo messageInfo = listMessage.get(i);
							MessageFocusInfo info = new MessageFocusInfo(messageInfo);
							listInfo.add(info);

						}
						
						// A short page marks the end of the data. For example, 7 rows is fewer
						// than 20, so only pull-down stays enabled. A full page of exactly 20
						// keeps pull-up enabled, and the following page, if it is empty, then
						// switches it off.
						if (listMessage.size() < countPerPage) {//不足一页时关闭上拉加载
							replyRefreshView.setMode(Mode.PULL_FROM_START);
						}else {
							replyRefreshView.setMode(Mode.BOTH);
						}
						
						//listview 回复中有数据
						if (listInfo != null && listInfo.size() > 0) {
							isNoCommInfo = false;
							viewFlipper.setVisibility(View.VISIBLE);
							viewFlipper.setDisplayedChild(0);
							layoutReplyNoLogin.setVisibility(View.GONE);
							btnReplyLogin.setVisibility(View.GONE);
							layoutReplyZero.setVisibility(View.GONE);
							adpaterReply.notifyDataSetChanged();
						}else {
							isNoCommInfo = true;
							viewFlipper.setVisibility(View.GONE);
							layoutReplyNoLogin.setVisibility(View.GONE);
							btnReplyLogin.setVisibility(View.GONE);
							layoutReplyZero.setVisibility(View.VISIBLE);
						}
					} else {
						// When the page object is missing, the zero-state layout is shown but
						// listInfo is left as it is.
						isNoCommInfo = true;
						viewFlipper.setVisibility(View.GONE);
						layoutReplyNoLogin.setVisibility(View.GONE);
						btnReplyLogin.setVisibility(View.GONE);
						layoutReplyZero.setVisibility(View.VISIBLE);
					}
					replyRefreshView.onRefreshComplete();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**设定回复的数据适配器**/
	private class SettingMessageAdapter extends BaseAdapter{
		public final String TAG = "SettingMessageReplyAdapter";
		private Context mContext;
		List<MessageFocusInfo> infos;
		/**
		 * Built once for every row: the loading drawable is used as the placeholder for loading,
		 * empty URI and failure. Images are decoded as RGB_565, scaled exactly, cached in memory
		 * and on disk, reset before each load and drawn with a corner radius of 15.
		 */
		private DisplayImageOptions optionsVideo;
		public SettingMessageAdapter(Context context,List<MessageFocusInfo> infos){
			mContext = context;
			this.infos = infos;
			optionsVideo = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bendi_loading_bg).showImageForEmptyUri(R.drawable.bendi_loading_bg).showImageOnFail(R.drawable.bendi_loading_bg).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(15)).build();
		}

		@Override
		public int getCount() {
			return infos.size();
		}
		
		/**
		 * Appends to the shared list and refreshes the view. A null argument or a null list skips
		 * the copy, but the adapter is still notified.
		 */
		public void addList(List<MessageFocusInfo> list){
			if (list != null && infos != null) {
				for (int i = 0; i < list.size(); i++) {
					infos.add(list.get(i));
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an object, not the MessageFocusInfo at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view is reused only if it is a LinearLayout; otherwise a new row is
			// inflated. This check must match the root type of item_setting_message_reply, or
			// holders are never reused.
			if (convertView == null || !(convertView instanceof LinearLayout)) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_setting_message_reply, null);
				holder.backVideo = (RelativeLayout) convertView.findViewById(R.id.msg_video_back);
				holder.txtDesc = (TextView) convertView.findViewById(R.id.textView_desc);
				holder.tips  = (TextView) convertView.findViewById(R.id.textView_time_tips);
				holder.userName = (TextView) convertView.findViewById(R.id.textView_name);
				holder.timeTip = (TextView) convertView.findViewById(R.id.textView_time);
				holder.videoTitle = (TextView) convertView.findViewById(R.id.textView_title);
				holder.head = (ImageView) convertView.findViewById(R.id.imageView_head);
				holder.head_v = (ImageView)convertView.findViewById(R.id.userHeadImg_v);
				holder.videoImg = (ImageView) convertView.findViewById(R.id.imageView_pic);
				
				holder.layoutBtnBack = (LinearLayout) convertView.findViewById(R.id.textView_btn_back);
				holder.btnCheck = (Button) convertView.findViewById(R.id.textView_btn_check);
				holder.btnHuLve = (Button) convertView.findViewById(R.id.textView_btn_hulve);
				// The original button backgrounds are saved so that type 4 rows can restore them
				// after a status of "3" replaced them with the greyed drawable.
				holder.btnCheckBg = holder.btnCheck.getBackground();
				holder.btnHuLveBg = holder.btnHuLve.getBackground();
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final MessageFocusInfo info = infos.get(position);
			// Recycled rows keep the settings of earlier rows. The time is therefore made visible
			// again, and the tips click listener, which only type 13 sets, is cleared before the
			// type-specific layout runs.
			holder.timeTip.setVisibility(View.VISIBLE);
			holder.tips.setOnClickListener(null);
			holder.tips.setClickable(false);
			
			// The verified badge is changed only when isCertification is "1". It is shown for user
			// type "1" and hidden for other user types.
			if(info.getIsCertification()!=null && info.getIsCertification().equals("1")){
				if(info.getUserType().equals("1")){
					holder.head_v.setVisibility(View.VISIBLE);
				}else{
					holder.head_v.setVisibility(View.GONE);
				}
			}
			
			// Comment and reply rows show the other party's name and avatar from the focus-user
			// fields. The video block, description and buttons are hidden.
			if (info.getType() == 1 || info.getType() == 2) {//回复 type = 1(评论) , 2 (回复)
				holder.userName.setText(info.getFocusUserName());
				if (info.getCreateTime() != null && !info.getCreateTime().equals("")) {
					holder.timeTip.setText(Utils.getFormatTime(info.getCreateTime()));
				}else {
					holder.timeTip.setVisibility(View.GONE);
				}
				holder.tips.setText(info.getDetails());
				
				holder.videoTitle.setVisibility(View.GONE);
				holder.backVideo.setVisibility(View.GONE);
				holder.txtDesc.setVisibility(View.GONE);
				
				holder.layoutBtnBack.setVisibility(View.GONE);
				
				SetHead setHead = new SetHead();
				setHead.setHead(info.getFocusUserImg(), info.getFocusUserSex(), holder.head);
				
				// Tapping the row opens PersonalHomeActivity only when the focus user id equals
				// the logged-in user's id.
				convertView.setOnClickListener(new OnClickListener() {//item的点击事件
					
					@Override
					public void onClick(View v) {
						String myUserId = LoginInfo.getInstance().getUserId();
						if (myUserId.equals(info.getFocusUserId())) {
							Intent center = new Intent();
							center.setClass(mContext, PersonalHomeActivity.class);
							center.putExtra("userId", info.getFocusUserId());
							mContext.startActivity(center);
						}
					}
				});
				
			}else if (info.getType() == 0 || info.getType() == 3) {// type = 0(提到) , 3(@)
				holder.userName.setText(info.getUserName());
				//时间
				if (info.getCreateTime() != null && !info.getCreateTime().equals("")) {
					holder.timeTip.setText(Utils.getFormatTime(info.getCreateTime()));
				}else {
					holder.timeTip.setVisibility(View.GONE);
				}
				//隐藏右侧button
				holder.layoutBtnBack.setVisibility(View.GONE);
				//评论内容
				holder.txtDesc.setVisibility(View.VISIBLE);
				// A literal "null" string is treated the same as a missing or empty comment, and
				// the description is hidden.
				if (info.getComments() != null && !info.getComments().equals("") && !info.getComments().equals("null")) {
					holder.txtDesc.setText(info.getComments());
				}else {
					holder.txtDesc.setVisibility(View.GONE);
				}
				if(info.getType() == 3){
					holder.tips.setText("@了您");
				}
				else{
					holder.tips.setText("提到了你");
				}
				//视频
				holder.videoTitle.setVisibility(View.VISIBLE);
				holder.videoTitle.setText(info.getTitle());
				holder.backVideo.setVisibility(View.VISIBLE);
				//图片
				if (info.getImg_url()!= null && !info.getImg_url().equals("")) {
					// On completion the listener sets the loaded bitmap on the target view again.
					ImageLoader.getInstance().displayImage(info.getImg_url(), holder.videoImg, optionsVideo,new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							ImageView iv = (ImageView)view;
							iv.setImageBitmap(loadedImage);
						}
					});
				}else {
					holder.videoImg.setImageResource(R.drawable.bendi_loading_bg);
				}
				//头像
				SetHead setHead = new SetHead();
				setHead.setHead(info.getUserImg(), info.getSex(), holder.head);
				
				// Tapping the video block wraps this message in a ScenarioVideoInfo and opens
				// PaikeVideoDetailActivity with it as the "videoInfo" extra.
				holder.backVideo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ScenarioVideoInfo videoInfo = new ScenarioVideoInfo(info);
						if (videoInfo != null) {
							mContext.startActivity(new Intent(mContext, PaikeVideoDetailActivity.class).putExtra("videoInfo", videoInfo));
						}
					}
				});
			}else if (info.getType() == 5 || info.getType() == 6 || info.getType() == 7 || info.getType() == 8 
					|| info.getType() == 9 || info.getType() == 10 || info.getType() == 11 || info.getType() == 12) {
				//type = 5~12(圈子相关通知)
				holder.userName.setText(info.getUserName());
				//时间
				if (info.getCreateTime() != null && !info.getCreateTime().equals("")) {
					holder.timeTip.setText(Utils.getFormatTime(info.getCreateTime()));
				}else {
					holder.timeTip.setVisibility(View.GONE);
				}
				//是否显示button
				holder.layoutBtnBack.setVisibility(View.VISIBLE);
				//不显示标题
				holder.videoTitle.setVisibility(View.GONE);
				holder.backVideo.setVisibility(View.GONE);
				holder.txtDesc.setVisibility(View.GONE);
				//不显示 通过邀请 忽略按钮
				holder.layoutBtnBack.setVisibility(View.GONE);
				
				//头像
				SetHead setHead = new SetHead();
				setHead.setHead(info.getUserImg(), info.getSex(), holder.head);
				// Types 6 and 11 show plain text. Types 5, 7, 8, 9, 10 and 12 colour the inserted
				// circle name, starting at the length of the fixed prefix. For example, "邀请你加入"
				// has 5 characters, so a 3-character name is coloured over 5 to 8.
				if (info.getType()==6 || info.getType()==11) {
					if (info.getType()==6) {
						holder.tips.setText("删除了您加入的"+info.getFocusUserName());
					}else {
						holder.tips.setText("解散了您加入的"+info.getFocusUserName());
					}
				}else if (info.getType() == 5) {               //邀请
					String tips = "邀请你加入" +info.getFocusUserName();
					SpannableString sp = new SpannableString(tips);
					// The start index 5 equals the character count of "邀请你加入"; the end adds the
					// name's length.
					sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_alpha_blue)), 5, 5+info.getFocusUserName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.tips.setText(sp);
				}else if (info.getType() == 7) {
					String tips = "退出了您创建的"+info.getFocusUserName();
					SpannableString sp = new SpannableString(tips);
					// "退出了您创建的" is 7 characters, so the name starts at index 7.
					sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_alpha_blue)), 7, 7+info.getFocusUserName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.tips.setText(sp);
				}else if(info.getType() == 8){//8
					String tips = "已通过您加入"+info.getFocusUserName()+"的申请";
					SpannableString sp = new SpannableString(tips);
					// "已通过您加入" is 6 characters. The span ends right after the name, before "的申请".
					sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_alpha_blue)), 6, 6+info.getFocusUserName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.tips.setText(sp);
				}else if(info.getType() == 9){
					String tips = "将您加入的公开圈"+ info.getFocusUserName() + "修改为私密圈";
					SpannableString sp = new SpannableString(tips);
					// "将您加入的公开圈" is 8 characters. The span covers only the name, not the trailing
					// "修改为私密圈".
					sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_alpha_blue)), 8, 8+info.getFocusUserName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.tips.setText(sp);
				}else if(info.getType() == 10){
					String tips = "将您加入的私密圈"+ info.getFocusUserName() + "修改为公开圈";
					SpannableString sp = new SpannableString(tips);
					// "将您加入的私密圈" is 8 characters, so the name runs from 8 to 8 plus its length.
					sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_alpha_blue)), 8, 8+info.getFocusUserName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.tips.setText(sp);
				}else if (info.getType() == 12) {
					String tips = "加入了您创建的"+info.getFocusUserName();
					SpannableString sp = new SpannableString(tips);
					// "加入了您创建的" is 7 characters, so the name starts at index 7.
					sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_alpha_blue)), 7, 7+info.getFocusUserName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.tips.setText(sp);
				}
				
			}else if (info.getType() == 13) {
				//type = 13(站内信)
				
				holder.userName.setText(info.getUserName());
				holder.timeTip.setVisibility(View.VISIBLE);
				
				holder.videoTitle.setVisibility(View.GONE);
				holder.backVideo.setVisibility(View.GONE);
				holder.txtDesc.setVisibility(View.GONE);
				
				holder.layoutBtnBack.setVisibility(View.GONE);
				
				SetHead setHead = new SetHead();
				setHead.setHead(info.getUserImg(), info.getSex(), holder.head);

				if (info.getCreateTime() != null && !info.getCreateTime().equals("")) {
					holder.timeTip.setText(Utils.getFormatTime(info.getCreateTime()));
				}
				
				String tips = "给你发了私信，请点击查看";
				SpannableString sp = new SpannableString(tips);
				// The indexes 7 to 12 cover the last five characters, "请点击查看", of the 12-character
				// text.
				sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_alpha_blue)), 7, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.tips.setText(sp);
				
				holder.tips.setOnClickListener(new OnClickListener() {//打开私信页面
					
					@Override
					public void onClick(View arg0) {
						Intent inLetter = new Intent();
						inLetter.setClass(SettingMessageActivity.this, PersonalLetterActivity.class);
						inLetter.putExtra("userName", info.getUserName());
						inLetter.putExtra("userId", info.getReplyUserId());
						SettingMessageActivity.this.startActivity(inLetter);
					}
				});
			}else if(info.getType()==4){//type = 4
				holder.userName.setText(info.getUserName());
				//时间
				if (info.getCreateTime() != null && !info.getCreateTime().equals("")) {
					holder.timeTip.setText(Utils.getFormatTime(info.getCreateTime()));
				}else {
					holder.timeTip.setVisibility(View.GONE);
				}
				//不展示标题
				holder.videoTitle.setVisibility(View.GONE);
				holder.backVideo.setVisibility(View.GONE);
				holder.txtDesc.setVisibility(View.GONE);
				
				String tips = "申请加入你创建的"+info.getFocusUserName();
				SpannableString sp = new SpannableString(tips);
				// "申请加入你创建的" is 8 characters, so the name starts at index 8.
				sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_alpha_blue)), 8, 8+info.getFocusUserName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.tips.setText(sp);
				
				holder.layoutBtnBack.setVisibility(View.VISIBLE);
				holder.btnCheck.setText("通过");
				//头像
				SetHead setHead = new SetHead();
				setHead.setHead(info.getUserImg(), info.getSex(), holder.head);
				
				// The row index is captured so that SendMessageStateAsync can update this item in
				// infos once the server accepts the change.
				final int pos = position;
				holder.btnHuLve.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Logger.i(TAG, "忽略他人请求");
						// The request is sent only when the status is known and not already "3"; a
						// null status does nothing.
						if(info.getMessageStatus()!=null && !info.getMessageStatus().equals("3")){
							new SendMessageStateAsync(pos,info.getMessageId()).execute();
						}
					}
				});
				//状态
				if(info.getMessageStatus()!=null && info.getMessageStatus().equals("3")){
					holder.btnCheck.setBackgroundResource(R.drawable.btn_audit_bg2);
					holder.btnHuLve.setBackgroundResource(R.drawable.btn_audit_bg2);
					holder.btnCheck.setEnabled(false); //通过
					holder.btnHuLve.setEnabled(false); //忽略
				}else {
					holder.btnCheck.setBackgroundDrawable(holder.btnCheckBg);
					holder.btnHuLve.setBackgroundDrawable(holder.btnHuLveBg);
					holder.btnCheck.setEnabled(true);
					holder.btnHuLve.setEnabled(true);
				}
				

			}
			
			// Each bind sets a new listener, so the closure always sees this row's info. Type 1
			// and 2 rows compare the focus-user id, and every other type except 0 compares the
			// reply-user id. The user page opens only on a match with the logged-in user.
			holder.head.setOnClickListener(new OnClickListener() {//点击头像
				
				@Override
				public void onClick(View v) {
					// For type 0 the intent is started only when the reply user is the
					// logged-in user, and it targets PersonalHomeActivity.
					if (info.getType() == 0) {
						Intent otherCenter = new Intent();
						if (LoginInfo.getInstance().getUserId().equals(info.getReplyUserId())) {
							otherCenter.setClass(mContext, PersonalHomeActivity.class);
							otherCenter.putExtra("userId", info.getReplyUserId());
							mContext.startActivity(otherCenter);
						}
					}else if(info.getType() == 1 || info.getType() == 2){
						if (LoginInfo.getInstance().getUserId().equals(info.getFocusUserId())) {
							Intent center = new Intent();
							center.setClass(mContext, PersonalHomeActivity.class);
							center.putExtra("userId", info.getFocusUserId());
							mContext.startActivity(center);
						}
					}else {
						if (LoginInfo.getInstance().getUserId().equals(info.getReplyUserId())) {
							Intent center = new Intent();
							center.setClass(mContext, PersonalHomeActivity.class);
							center.putExtra("userId", info.getReplyUserId());
							mContext.startActivity(center);
						}
					}
				}
			});
			
			return convertView;
		}
		
		/**
		 * Caches each row's child views, plus the two original button drawables used to undo the
		 * disabled look.
		 */
		class ViewHolder{
			RelativeLayout backVideo;
			TextView txtDesc;
			TextView tips,userName,timeTip,videoTitle;
			ImageView head,head_v;
			ImageView videoImg;
			LinearLayout layoutBtnBack;
			Button btnCheck,btnHuLve;
			Drawable btnCheckBg,btnHuLveBg;
		}
		
		/**
		 * Sends status "3" for one message. On a server code of 0 it marks the row at pos locally,
		 * so the buttons are disabled without refetching.
		 */
		private class SendMessageStateAsync extends AsyncTask<Void,Void,Boolean>{
			private ProgressDialog pd;

			/**
			 * An empty errorMsg means the request threw no exception; onPostExecute branches on
			 * this, not on the returned Boolean.
			 */
			private String errorMsg="";
			private SettingMessageStatusPageInfo3 pageInfo;
			private int pos = 0;
			String messageId;
			
			public SendMessageStateAsync(int pos,String messageId){
				this.pos = pos;
				this.messageId = messageId;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = Utils.getProgressDialog(SettingMessageActivity.this, 
						getResources().getString(R.string.get_data), this);
				pd.show();
			}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					SearchAboutUtil engine = new SearchAboutUtil();
					pageInfo = engine.setSettingMessageStatus("3", messageId);
				} catch (Exception e) {
					e.printStackTrace();
					errorMsg=e.getMessage() != null ? e.getMessage() : "未知错误";
				}
				// The returned value is always false, and onPostExecute decides its outcome from
				// errorMsg and pageInfo instead.
				return false;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				
				if (pd != null && pd.isShowing()) {
					pd.cancel();
				}
				if (errorMsg.equals("")) {
					if (pageInfo != null) {
						if (pageInfo.getCode() == 0) {
							// Only the local copy is updated. Re-rendering then takes the status
							// "3" branch in getView and disables both buttons.
							infos.get(pos).setMessageStatus("3");
							notifyDataSetChanged();
						}
					}else {
						// The length argument 1 is the value of Toast.LENGTH_LONG. A non-zero code
						// with a non-null pageInfo shows no toast.
						ToastAlone.showToast(SettingMessageActivity.this, "未知错误", 1);
					}
				}else {
					ToastAlone.showToast(SettingMessageActivity.this, errorMsg, 1);
				}
			}
		}
	}


	
	/***
	 * 根据当前日期与message的时间匹配
	 * 
	 * @return 0:当天 1:昨天 2:昨天以前
	 */
	private int isSwitchDay(String startTime) {
		// Expects startTime to begin with "yyyy-MM-dd" before the first space; any other shape
		// throws while splitting or parsing. For example, a message on day 14 checked on day 15 of
		// the same month and year gives an interval of 1, and the method returns 1.
		String[] messageFullDate = startTime.split(" ");//yyyy-MM-dd HH:mm:ss
		String[] messageDayArray = messageFullDate[0].split("-");
		int messageYear = Integer.parseInt(messageDayArray[0]);
		int messageMonth = Integer.parseInt(messageDayArray[1]) - 1;
		int messageToday = Integer.parseInt(messageDayArray[2]);

		String currentString = getCurrentDayStart();
		String[] currentArray = currentString.split(" ");
		String[] currentDayArray = currentArray[0].split("-");
		int currentYear = Integer.parseInt(currentDayArray[0]);
		int currentMonth = Integer.parseInt(currentDayArray[1]) - 1;
		int currentToday = Integer.parseInt(currentDayArray[2]);


		// The year, month and day tests are separate: a later current year or month alone gives 2,
		// whatever the day numbers are.
		boolean isYestData = currentYear > messageYear ? true : false;
		boolean isMonth = currentMonth > messageMonth ? true : false;
		int dayInterval = currentToday - messageToday;
		boolean isYesterday = (dayInterval >= 1 && dayInterval < 2) ? true
				: false;

		if (isYestData || isMonth || dayInterval >= 2) {
			return 2;
		} else if (isYesterday) {
			return 1;
		}
		return 0;
	}
	
	/***
	 * 获取当前系统日期‘yyyy-MM-dd 00:00:00’
	 * 
	 * @return
	 */
	public static String getCurrentDayStart() {

		// In SimpleDateFormat, digits and colons are not pattern letters, so "00:00:00" is printed
		// as it stands after the formatted date. The formatter uses the default locale and time
		// zone.
		String format = "yyyy-MM-dd 00:00:00";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String date = sdf.format(new Date(System.currentTimeMillis()));

		return date;
	}
	
}
