package com.v1.haowai.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.view.common.ToastAlone;
import com.v1.haowai.AppContext;
import com.v1.haowai.R;
import com.v1.haowai.activity.DoubleListviewActivity;
import com.v1.haowai.activity.MainPageNewActivity;
import com.v1.haowai.activity.MyShouYiActivity;
import com.v1.haowai.activity.PersonalHomeActivity;
import com.v1.haowai.activity.PersonalOptionActivity;
import com.v1.haowai.activity.SettingLoginActivity;
import com.v1.haowai.activity.SettingMessageActivity;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.MessageRedPointPageInfo;
import com.v1.haowai.domain.MyCenterInfo;
import com.v1.haowai.domain.OptionInfo;
import com.v1.haowai.domain.SetHead;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.util.Utils;

/**
 * 
 * @类描述：我的页面
 */
public class MainPageMyFragement extends V1BaseFragment
{
	/**
	 * 日志标记
	 */
	private final String     TAG = "MainPageMyFragement";
	/**
	 * 根布局文件
	 */
	private View             rootView;
	/**
	 * 是否销毁的标示
	 */
	private boolean          mIsDestory                    = false;
	
	/**
	 * Shown only while logged in. onResume always shows exactly one of this and mLayout_UnLogin.
	 */
	private RelativeLayout   mLayout_Login, layoutUserInfo, layoutUserMsg;
	private LinearLayout     layoutUserAddFriend, layoutUserQuanZi, layoutUserAlbum,
			layoutUserShouyi, layoutUserSetup;
	/**
	 * 用户统计数量、昵称及简介
	 */
	private TextView         txtVideoNum, txtCollectNum, txtAttentionNum, txtFansNum, txtUserName,
			txtUserDes;
	/**
	 * 用户头像
	 */
	private ImageView        userHead;
	private LinearLayout     mLayout_UnLogin;
	
	/**
	 * 消息红点背景
	 */
	private RelativeLayout   messLayoutCount;
	/**
	 * 消息数量
	 */
	private TextView         messTxtCount;
	
	private boolean isFirstLoad = true;
	
	/**
	 * 异步任务-获取消息提醒
	 */
	private GetMessageDataAsync taskMessage = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i("fragment", "MainPageDiscoveryFragment-onCreate");
		mIsDestory = false;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.i("fragment", "MainPageDiscoveryFragment-onDestroy");
		// Set before any pending task finishes, so onPostExecute in both task classes skips all
		// view updates once the fragment is gone.
		mIsDestory = true;
		if (taskMessage != null)
		{
			// Only the message task is held in a field, so it is the only one cancelled here. The
			// others rely on mIsDestory.
			taskMessage.cancel(true);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.activity_my_mylogin, container, false);
		// initView must run first because initData and setListener use the fields it fills.
		initView();
		initData();
		setListener();
		return rootView;
	}
	
	/**
	 * <p>
	 * Title: initView
	 * </p>
	 * <p>
	 * Description:
	 * </p>
	 * 初始化View
	 */
	private void initView()
	{
		mLayout_UnLogin = (LinearLayout) rootView.findViewById(R.id.myUnlogin_user_bg);
		mLayout_Login = (RelativeLayout) rootView.findViewById(R.id.mylogin_user_bg);
		layoutUserInfo = (RelativeLayout) rootView.findViewById(R.id.mylogin_user_info_bg);
		layoutUserMsg = (RelativeLayout) rootView.findViewById(R.id.mylogin_message_bg);
		layoutUserAddFriend = (LinearLayout) rootView.findViewById(R.id.mylogin_add_friend_bg);
		layoutUserQuanZi = (LinearLayout) rootView.findViewById(R.id.mylogin_quanzi_bg);
		layoutUserAlbum = (LinearLayout) rootView.findViewById(R.id.mylogin_zhuanji_bg);
		layoutUserShouyi = (LinearLayout) rootView.findViewById(R.id.mylogin_shouyi_bg);
		layoutUserSetup = (LinearLayout) rootView.findViewById(R.id.mylogin_setup_bg);
		txtVideoNum = (TextView) rootView.findViewById(R.id.mylogin_user_video_num);
		txtCollectNum = (TextView) rootView.findViewById(R.id.mylogin_user_collect_num);
		txtAttentionNum = (TextView) rootView.findViewById(R.id.mylogin_user_attention_num);
		txtFansNum = (TextView) rootView.findViewById(R.id.mylogin_user_fans_num);
		userHead = (ImageView) rootView.findViewById(R.id.mylogin_user_head_img);
		txtUserName = (TextView) rootView.findViewById(R.id.mylogin_user_nickname);
		txtUserDes = (TextView) rootView.findViewById(R.id.mylogin_user_description);
		messTxtCount = (TextView) rootView.findViewById(R.id.mess_txt_count);
		messLayoutCount = (RelativeLayout) rootView.findViewById(R.id.mess_itemcount_back);
	}
	
	/**
	 * <p>
	 * Title: initData
	 * </p>
	 * <p>
	 * Description:
	 * </p>
	 * 初始化数据
	 */
	private void initData()
	{
		// A nickname that is the literal text "null" counts as absent, and the user name is shown
		// instead.
		if(!TextUtils.isEmpty(LoginInfo.getInstance().getNickName())&&!LoginInfo.getInstance().getNickName().equals("null")){
			txtUserName.setText(LoginInfo.getInstance().getNickName());
		}else{
			txtUserName.setText(LoginInfo.getInstance().getUserName());
		}
		
		setTextDetail(LoginInfo.getInstance().getDetail());
	}
	
	public void initDataOfResume()
	{
		 
		// A cached head bitmap takes priority. Otherwise SetHead loads the image from the user's
		// image and sex.
		if (AppContext.getHeadBitmap() != null)
		{
			userHead.setImageBitmap(Utils.toRoundBitmap(AppContext.getHeadBitmap()));
			
		}
		else
		{
			SetHead setHead = new SetHead();
			setHead.setHead(LoginInfo.getInstance().getUserImg(), LoginInfo.getInstance().getSex(),
					userHead);
		}
		// Stats are requested only for a logged-in user, because the request needs the user id.
		if(LoginInfo.getInstance().isLogin()){
			new GetDataAsync().execute();
		}
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(LoginInfo.getInstance().isLogin() == true)
		{
			mLayout_UnLogin.setVisibility(View.GONE);
			mLayout_Login.setVisibility(View.VISIBLE);
			
			// Any earlier message task is cancelled first, so at most one tracked count request is
			// running.
			if(taskMessage != null)
			{
				taskMessage.cancel(true);
				taskMessage = null;
				taskMessage = new GetMessageDataAsync();
				taskMessage.execute();
			}
			else
			{
				taskMessage = new GetMessageDataAsync();
				taskMessage.execute();
			}
			
			// Profile text is refreshed only when logged in. When logged out, old text stays in
			// the hidden layout.
			initData();
			initDataOfResume();
		}
		else 
		{
			mLayout_UnLogin.setVisibility(View.VISIBLE);
			mLayout_Login.setVisibility(View.GONE);
		}
		
		displayBriefMemory();
	}
	
	private void displayBriefMemory()
	{
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// Runs on show/hide, which onResume does not cover. This task is not stored in
		// taskMessage, so onDestroy cannot cancel it.
		if(hidden == false)
		{
			if(LoginInfo.getInstance().isLogin() == true)
				    new GetMessageDataAsync().execute();
			else {
				if(messLayoutCount != null) messLayoutCount.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * <p>
	 * Title: setListener
	 * </p>
	 * <p>
	 * Description:
	 * </p>
	 * 设置监听
	 */
	private void setListener()
	{
		layoutUserInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				Intent intentPerson = new Intent();
				intentPerson.setClass(MainPageMyFragement.this.getActivity(),
						PersonalHomeActivity.class);
				startActivity(intentPerson);
			}
		});
		// 用户消息
		layoutUserMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				if (LoginInfo.getInstance().isLogin())
				{
					Intent intent_message = new Intent(MainPageMyFragement.this.getActivity(),
							SettingMessageActivity.class);
					// The badge is hidden before the message screen opens, and closeMyRed is
					// called on the host activity class as well.
					if (messLayoutCount != null)
						messLayoutCount.setVisibility(View.GONE);
					startActivity(intent_message);
					MainPageNewActivity.closeMyRed();
				}
				else
				{
					login();
				}
			} // end method onClick
		});
		
		// 我的收益
		layoutUserShouyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				
				if (LoginInfo.getInstance().isLogin())
				{
					Intent intent2 = new Intent(getActivity(), MyShouYiActivity.class);
					intent2.putExtra("userId", LoginInfo.getInstance().getUserId());
					startActivity(intent2);
				}
				else
				{
					login();
				}
				
			}
		});
		layoutUserAlbum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent intent2 = new Intent(getActivity(),DoubleListviewActivity.class);
				startActivity(intent2);
			}
		});
		layoutUserSetup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
					Intent intent_set = new Intent(MainPageMyFragement.this.getActivity(),
							PersonalOptionActivity.class);
					startActivity(intent_set);
				
			}
		});
		rootView.findViewById(R.id.lay_video).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(v.getContext(), PersonalHomeActivity.class);
						// flag 0–3 follows the order of the four count blocks: video, collect,
						// attention, fans.
						intent.putExtra("flag", 0);
						startActivity(intent);
					}
				});
		rootView.findViewById(R.id.lay_collect).setOnClickListener(
				
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(v.getContext(), PersonalHomeActivity.class);
						intent.putExtra("flag", 1);
						startActivity(intent);
					}
				});
		rootView.findViewById(R.id.lay_attention).setOnClickListener(
				
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(v.getContext(), PersonalHomeActivity.class);
						intent.putExtra("flag", 2);
						startActivity(intent);
					}
				});
		rootView.findViewById(R.id.lay_fans).setOnClickListener(
				
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(v.getContext(), PersonalHomeActivity.class);
						intent.putExtra("flag", 3);
						startActivity(intent);
					}
				});
		rootView.findViewById(R.id.myUnlogin_user_head_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				MainPageMyFragement.this.login();
			}
		});
	}
	
	/**
	 * 
	* @Title: login 
	* @Description: 未登录就登录
	 */
	private void login()
	{
		Intent intent_login = new Intent(getActivity(), SettingLoginActivity.class);
		// Request code 101 must match the case in onActivityResult, or a successful login will not
		// refresh this page.
		intent_login.putExtra("loginFlag", 7);
		startActivityForResult(intent_login, 101);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 101:
				if (resultCode == Activity.RESULT_OK)
				{
					// Calling onResume directly re-runs the logged-in branch: it swaps the
					// layouts, restarts the message task and reloads the stats.
					onResume();
				}
				break;
		}
	}
	
	/**
	 * 
	 * @类描述：用户信息的内部类
	 */
	private class GetDataAsync extends AsyncTask<Void, Void, Boolean>
	{
		private ProgressDialog pd;
		private String         errorMsg = "";
		/**
		 * Stays null unless getMyCenter returns data. The counts are filled only when this is
		 * non-null and errorMsg is empty.
		 */
		MyCenterInfo userNumInfo = null;
		
		public GetDataAsync()
		{
			super();
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pd = Utils.getProgressDialog(getActivity(),
					getResources().getString(R.string.get_data), this);
			pd.show();
		}
		
		@Override
		protected Boolean doInBackground(Void... params)
		{
			try
			{
				NetEngine engine = new NetEngine();
				userNumInfo = engine.getMyCenter(LoginInfo.getInstance().getUserId());
				// A null result is stored as an error, so onPostExecute shows a toast instead of
				// reading the counts.
				if(userNumInfo == null) errorMsg = "获取数据失败！";
			}
			catch (Exception e)
			{
				e.printStackTrace();
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			// The result is always false. onPostExecute decides from errorMsg and userNumInfo
			// instead.
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			// The dialog is dismissed before the mIsDestory check, so it closes even if the
			// fragment is already destroyed.
			if (pd != null && pd.isShowing()) pd.cancel();
			if (!mIsDestory)
			{
				if (errorMsg.equals("") && null != userNumInfo)
				{
					// An empty count string is shown as "0". For example, "" shows "0" and "12"
					// shows "12".
					if (userNumInfo.getReleaseCounts().equals(""))
					{
						txtVideoNum.setText("0");
					}
					else
					{
						txtVideoNum.setText(userNumInfo.getReleaseCounts());
					}
					if (userNumInfo.getCollectionCounts().equals(""))
					{
						txtCollectNum.setText("0");
					}
					else
					{
						txtCollectNum.setText(userNumInfo.getCollectionCounts());
					}
					if (userNumInfo.getFocusOnCounts().equals(""))
					{
						txtAttentionNum.setText("0");
					}
					else
					{
						txtAttentionNum.setText(userNumInfo.getFocusOnCounts());
					}
					if (userNumInfo.getFansCounts().equals(""))
					{
						txtFansNum.setText("0");
					}
					else
					{
						txtFansNum.setText(userNumInfo.getFansCounts());
					}
				
				}
				else
				{
					ToastAlone.showToast(getActivity(), errorMsg, Toast.LENGTH_LONG);
				}
			}
		}
		
	}
	
	@Override
	public void refresh(Object tag)
	{
		
	}
	
	/**
	 * 
	 * @Title: setTextDetail
	 * @Description: 设置介绍或者描述
	 * @param detail 介绍内容
	 * @return void 返回类型
	 */
	private void setTextDetail(String detail)
	{
		// A null or empty detail shows the placeholder text in dark_gray. Any other text is shown
		// in gray_bg.
		if(detail == null || detail.equals(""))
		{
			txtUserDes.setText("Ta很懒，什么都没说");
			txtUserDes.setTextColor(getResources().getColor(R.color.dark_gray));
		}else{
			txtUserDes.setText(detail);
			txtUserDes.setTextColor(getResources().getColor(R.color.gray_bg));
		}
	}
	
	/**
	 * 新消息提示音播放器
	 */
	MediaPlayer player = null;
	/**
	 * Fetches the unread message count with no progress dialog, so the badge updates silently.
	 */
	private class GetMessageDataAsync extends AsyncTask<Void, Void, Boolean>
	{
		private String         errorMsg = "";
		MessageRedPointPageInfo messageNum = null;
		
		public GetMessageDataAsync()
		{
			super();
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... params)
		{
			try
			{
				NetEngine engine = new NetEngine();
				messageNum = engine.getMessageRedPoint(LoginInfo.getInstance().getUserId());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			if (!mIsDestory)
			{
				if (errorMsg.equals(""))
				{
					// A non-zero code shows the server's msg. Code 0 means getObj holds the unread
					// count.
					if(messageNum.getCode() != 0)
					{
						ToastAlone.showToast(getActivity(), messageNum.getMsg(), Toast.LENGTH_LONG);
					}
					else
					{
						// A count of 0 or less leaves the badge as it was and does not hide it.
						if(messageNum.getObj() > 0)
						{
							// The count is turned into text for the badge, for example 5 becomes
							// "5".
							String messNum = messageNum.getObj() + "";
							if (messLayoutCount != null)
							{
								messLayoutCount.setVisibility(View.VISIBLE);
								messTxtCount.setText(messNum);
								
								// The alert sound plays only when the notice alarm option is on.
								if(OptionInfo.getInstance(getActivity()).isNoticeAlarm())
								{
									// Only one player exists at a time. On completion it is
									// released and the field cleared, so the next alert creates a
									// new one.
									if(player == null)
									{
										player = MediaPlayer.create(getActivity(),R.raw.msg);
										player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											@Override
											public void onCompletion(MediaPlayer arg0) 
											{
												player.release();
												player = null;
											}
										});
										player.start();
									}
									else if(!player.isPlaying())
									{
										player.reset();
										player.start();
									}
								}
							}
						}
					}
					
				}
				else
				{
					ToastAlone.showToast(getActivity(), errorMsg, Toast.LENGTH_LONG);
				}
			}
		}
		
	}
	
}
