package com.v1.haowai.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.iss.view.common.ToastAlone;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.AppContext;
import com.v1.haowai.AppManager;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.ActionItem;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.MaiPaigeLiveInfo;
import com.v1.haowai.domain.MaiPaigeLoadinImage;
import com.v1.haowai.domain.MainPageUploadEntity;
import com.v1.haowai.domain.MessageRedPointPageInfo;
import com.v1.haowai.domain.OptionInfo;
import com.v1.haowai.domain.VersionCheckPageInfo;
import com.v1.haowai.domain.VersionCheckPageInfo2;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.fragment.MainPageFindFragment;
import com.v1.haowai.fragment.MainPageHeadlineFragment;
import com.v1.haowai.fragment.MainPageMyFragement;
import com.v1.haowai.fragment.MainPageSubscribeFragment;
import com.v1.haowai.fragment.V1BaseFragment;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.interfaces.OnVideoCameraListener;
import com.v1.haowai.util.ImageGetFromHttp;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.SDCardFileUtils;
import com.v1.haowai.util.Utils;
import com.v1.haowai.view.CustomActionSheetDialog;
import com.v1.haowai.view.PopupMenuControl;
import com.v1.haowai.widgets.MyDialog;

/**
 * @Description: 项目主页，包含四个页签：头条，订阅，发现，个人
 */
public class MainPageNewActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener,
		PopupMenuControl.OnItemOnClickListener, PopupMenuControl.OnWindowCloseListener {
	private CustomActionSheetDialog mCasdialog;
	public static final int FLAG_HEADLINE = 0;
	public static final int FLAG_SUBSCRIBE = 1;
	private static final int FLAG_FIND = 2;
	public static final int FLAG_PERSONAL = 3;
	public final String TAG = "MainPageNewActivtiy";
	private static final String CHECK_LOCAL = "11";
	private static final String LOOK_STATE = "12";
	// 记录当前的页签
	private int mCurIndex = -1;
	private V1BaseFragment mCurFragmet;
	// 退出键的处理标记
	private boolean canFinish = false;
	private FragmentManager mFragmentManager = null;
	private ImageView mIvhome, mIvFind, mIvSubscribe, mIvPersonal;
	private TextView mTvhome, mTvFind, mTvSubscribe, mTvPersonal;
	private static ImageView mRedPointMy;//消息

	private ImageView mSearch;
	// 延迟退出程序的处理
	private static final long DELAYED_FINISH_TIME = 3 * 1000;
	private static final int FINISH_APP = 1000;
	private static final String RECORD_VIDEO = "10";
	private boolean isLoginOut = false;

	private MyDialog dialogCommon;

	private static RelativeLayout layoutPointDataMyBack = null; // 个人页的红点背景
	private TextView txtPointMy;// 个人页红点数
	private GetMessageDataAsync taskMessage = null;
	public int getmCurIndex(){
		return mCurIndex;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("anr", "create");
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		initWithApiKey(); // 初始化百度推送服务
		// 首页的Umeng自定义事件
		MobclickAgent.onEvent(this, "homePage_id");
		setContentView(R.layout.activity_mainpage_new);

		Utils.mainPageActivity = this;

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("tag")) {
				if (mCurIndex != bundle.getInt("tag")) {
					isLoginOut = true;
					setCurPageSelected(bundle.getInt("tag"));
					isLoginOut = false;
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("主页"); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.i(TAG, "MainPageNewActivity的onResume执行了");
		MobclickAgent.onPageStart("主页"); // 统计页面
		MobclickAgent.onResume(this);
		mRedPointMy = (ImageView) findViewById(R.id.redPointPerson);
		layoutPointDataMyBack = (RelativeLayout) findViewById(R.id.redpoint_data_txt_back);
		if (LoginInfo.getInstance().isLogin()) {
			new CheakUserStateTask(LoginInfo.getInstance().getUserId())
					.execute();
		}
	}

	// 绑定页面控件
	protected void initView() {
		mSearch = (ImageView) findViewById(R.id.search);
		mFragmentManager = getSupportFragmentManager();
		mIvhome = (ImageView) findViewById(R.id.iv_home);
		mIvFind = (ImageView) findViewById(R.id.iv_find);
		mIvSubscribe = (ImageView) findViewById(R.id.iv_subscribe);
		mIvPersonal = (ImageView) findViewById(R.id.iv_personal);
		mTvhome = (TextView) findViewById(R.id.tv_home);
		mTvFind = (TextView) findViewById(R.id.tv_find);
		mTvSubscribe = (TextView) findViewById(R.id.tv_subscribe);
		mTvPersonal = (TextView) findViewById(R.id.tv_personal);
		mRedPointMy = (ImageView) findViewById(R.id.redPointPerson);
		layoutPointDataMyBack = (RelativeLayout) findViewById(R.id.redpoint_data_txt_back);
		txtPointMy = (TextView) findViewById(R.id.redpoint_data_txt);

	}

	protected void initData() {
		LoginInfo.getInstance().getLoginInfo(this);
		getUpdataFrom();

		// 默认显示的资讯页面
		mIvhome.setImageResource(R.drawable.icon_home_press);
		mTvhome.setTextColor(getResources().getColor(R.color.color_text_selected));
		changeFragment(FLAG_HEADLINE);
		mCurIndex = FLAG_HEADLINE;
	}

	protected void setListener() {
		findViewById(R.id.lay_home).setOnClickListener(this);
		findViewById(R.id.lay_subscribe).setOnClickListener(this);
		findViewById(R.id.lay_find).setOnClickListener(this);
		findViewById(R.id.lay_personal).setOnClickListener(this);
		
		findViewById(R.id.lay_home).setOnLongClickListener(this);
		findViewById(R.id.lay_subscribe).setOnLongClickListener(this);
		findViewById(R.id.lay_find).setOnLongClickListener(this);
		findViewById(R.id.lay_personal).setOnLongClickListener(this);
		
	
		mSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_search=new Intent(MainPageNewActivity.this,OptionSearchActivity.class);
				startActivity(intent_search);
			}
		});

	}

	@Override
	public void onDimiss(PopupMenuControl pc) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		V1BaseFragment f;
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FLAG_SUBSCRIBE:
			if (resultCode == RESULT_OK) {
				if (mCurIndex != FLAG_SUBSCRIBE) {
					setCurPageSelected(FLAG_SUBSCRIBE);
				} else {
					f = (V1BaseFragment) mFragmentManager
							.findFragmentByTag("SubscribeFragment");
					if (f != null) {
						f.refresh(null);
					}
				}
			}
			break;
		case FLAG_PERSONAL:
			if (resultCode == RESULT_OK) {
				if (mCurIndex != FLAG_PERSONAL) {
					setCurPageSelected(FLAG_PERSONAL);
					mRedPointMy.setVisibility(View.GONE);
					layoutPointDataMyBack.setVisibility(View.GONE);
				} else {
					f = (V1BaseFragment) mFragmentManager
							.findFragmentByTag("MyFragement");
					if (f != null) {
						f.refresh(null);
					}
				}
			}

			break;

		}
	}

	private void initWithApiKey() {
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));
	}

	/**
	 * @Title: closeMyRed
	 * @Description: 隐藏个人页的消息红点
	 * @return void 返回类型
	 */
	public static void closeMyRed() {
		if (mRedPointMy != null) {
			mRedPointMy.setVisibility(View.GONE);
			layoutPointDataMyBack.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_picture:
			clickStatistics("android_camera_id", "拍摄页");
			Utils.showVideoCameraSheet(this, new OnVideoCameraListener() {
				
				@Override
				public void onVideoCamera(Intent mIntent, int mCode) {
					startActivityForResult(mIntent, mCode);
				}
			});
			break;
		case R.id.lay_home:
			if (mCurIndex != FLAG_HEADLINE) {
				setCurPageSelected(FLAG_HEADLINE);
			}
			break;
		case R.id.lay_subscribe:
			if (mCurIndex != FLAG_SUBSCRIBE) {
				setCurPageSelected(FLAG_SUBSCRIBE);
			}
			break;
		case R.id.lay_find:
			if (mCurIndex != FLAG_FIND) {
				setCurPageSelected(FLAG_FIND);
			}
			break;
		case R.id.lay_personal:
			if (mCurIndex != FLAG_PERSONAL) {
				setCurPageSelected(FLAG_PERSONAL);
				mRedPointMy.setVisibility(View.GONE);
				layoutPointDataMyBack.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.lay_home:
			if (mCurIndex != FLAG_HEADLINE) {
				setCurPageSelected(FLAG_HEADLINE);
			}
			break;
		case R.id.lay_subscribe:
			if (mCurIndex != FLAG_SUBSCRIBE) {
				setCurPageSelected(FLAG_SUBSCRIBE);
			}
			break;
		case R.id.lay_find:
			if (mCurIndex != FLAG_FIND) {
				setCurPageSelected(FLAG_FIND);
			}
			break;
		case R.id.lay_personal:
			if (mCurIndex != FLAG_PERSONAL) {
				setCurPageSelected(FLAG_PERSONAL);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void setCurPageSelected(int index) {
		if (index != mCurIndex) {
			switch (index) {
			case FLAG_HEADLINE:
				mIvhome.setImageResource(R.drawable.icon_home_press);
				mTvhome.setTextColor(getResources().getColor(
						R.color.color_text_selected));
				setOldPageSelected();
				break;
			case FLAG_SUBSCRIBE:
				mIvSubscribe.setImageResource(R.drawable.icon_attention_press);
				mTvSubscribe.setTextColor(getResources().getColor(
						R.color.color_text_selected));
				setOldPageSelected();
				break;
			case FLAG_FIND:
				mIvFind.setImageResource(R.drawable.icon_discovery_press);
				mTvFind.setTextColor(getResources().getColor(
						R.color.color_text_selected));
				setOldPageSelected();
				break;
			case FLAG_PERSONAL:
				mIvPersonal.setImageResource(R.drawable.icon_personal_press);
				mTvPersonal.setTextColor(getResources().getColor(
						R.color.color_text_selected));
				setOldPageSelected();
				break;
			default:
				break;
			}
			changeFragment(index);
			mCurIndex = index;
		}
	}

	private void setOldPageSelected() {
		switch (mCurIndex) {
		case FLAG_HEADLINE:
			mIvhome.setImageResource(R.drawable.icon_home_normal);
			mTvhome.setTextColor(getResources().getColor(
					R.color.color_text_normal));
			break;
		case FLAG_SUBSCRIBE:
			mIvSubscribe.setImageResource(R.drawable.icon_attention_normal);
			mTvSubscribe.setTextColor(getResources().getColor(
					R.color.color_text_normal));
			break;
		case FLAG_FIND:
			mIvFind.setImageResource(R.drawable.icon_discovery_normal);
			mTvFind.setTextColor(getResources().getColor(
					R.color.color_text_normal));
			break;
		case FLAG_PERSONAL:
			mIvPersonal.setImageResource(R.drawable.icon_personal_normal);
			mTvPersonal.setTextColor(getResources().getColor(
					R.color.color_text_normal));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.i(TAG, "MainPageNewActivity的onKeyDown方法执行了。。。");
			if (canFinish) {
				AppManager.getAppManager().AppExit(this);
			} else {
				ToastAlone.showToast(this, R.string.finish_app, 1);
				canFinish = true;
				handler.sendEmptyMessageDelayed(FINISH_APP, DELAYED_FINISH_TIME);
			}
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}

		return isDown;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH_APP:
				canFinish = false;
				break;
			}
		}
	};

	private void changeFragment(int flag) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		Fragment f;
		if (isLoginOut) {
		// 退出登录，则移除订阅页面
			f = mFragmentManager.findFragmentByTag("SubscribeFragment");
			if (f != null) {
				transaction.remove(f);
			}
		}
		switch (flag) {
		case FLAG_HEADLINE:
			f = mFragmentManager.findFragmentByTag("FindFragment");
			if (f != null) {
				transaction.hide(f);
			}
			f = mFragmentManager.findFragmentByTag("SubscribeFragment");
			if (f != null) {
				transaction.hide(f);
			}
			f = mFragmentManager.findFragmentByTag("MyFragement");
			if (f != null) {
				transaction.hide(f);
			}

			f = mFragmentManager.findFragmentByTag("HeadlineFragment");
			if (f != null) {
				transaction.show(f);
			} else {
				f = new MainPageHeadlineFragment();
				transaction.add(R.id.lay_maincontent, f, "HeadlineFragment");
			}
			break;
		case FLAG_SUBSCRIBE:
			f = mFragmentManager.findFragmentByTag("MyFragement");
			if (f != null) {
				transaction.hide(f);
			}
			f = mFragmentManager.findFragmentByTag("HeadlineFragment");
			if (f != null) {
				transaction.hide(f);
			}
			f = mFragmentManager.findFragmentByTag("FindFragment");
			if (f != null) {
				transaction.hide(f);
			}
			f = mFragmentManager.findFragmentByTag("SubscribeFragment");
			if (f != null && !isLoginOut) {
				transaction.show(f);
			} else {
				f = new MainPageSubscribeFragment();
				transaction.add(R.id.lay_maincontent, f, "SubscribeFragment");
			}

			break;
		case FLAG_FIND:
			f = mFragmentManager.findFragmentByTag("SubscribeFragment");
			if (f != null) {
				transaction.hide(f);
			}
			f = mFragmentManager.findFragmentByTag("MyFragement");
			if (f != null) {
				transaction.hide(f);
			}
			f = mFragmentManager.findFragmentByTag("HeadlineFragment");
			if (f != null) {
				transaction.hide(f);
			}

			f = mFragmentManager.findFragmentByTag("FindFragment");
			if (f != null) {
				transaction.show(f);
			} else {
				f = new MainPageFindFragment();
				transaction.add(R.id.lay_maincontent, f, "FindFragment");
			}
			break;
		case FLAG_PERSONAL:
			f = mFragmentManager.findFragmentByTag("SubscribeFragment");
			if (f != null) {
				transaction.hide(f);
			}
			f = mFragmentManager.findFragmentByTag("HeadlineFragment");
			if (f != null) {
				transaction.hide(f);
			}
			f = mFragmentManager.findFragmentByTag("FindFragment");
			if (f != null) {
				transaction.hide(f);
			}
			f = mFragmentManager.findFragmentByTag("MyFragement");
			if (f != null) {
				transaction.show(f);
			} else {
				f = new MainPageMyFragement();
				transaction.add(R.id.lay_maincontent, f, "MyFragement");
			}
			break;
		}
		transaction.commitAllowingStateLoss();
	}

	private void updataShow(String msg, final String url, final String ver,
			final String forceUp) {
		if (dialogCommon != null) {
			dialogCommon = null;
		}
		dialogCommon = new MyDialog(this, R.style.dialog_custom);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout linearlayout = (RelativeLayout) inflater.inflate(
				R.layout.dialog_version_updata, null);
		linearlayout.setMinimumWidth(10000);
		dialogCommon.setCanceledOnTouchOutside(true);
		dialogCommon.setContentView(linearlayout);
		dialogCommon.setCancelable(false);
		dialogCommon.setCanceledOnTouchOutside(false);
		if (!msg.equals("")) {
			String strMess = msg.trim().replaceAll("。", "");
			((TextView) dialogCommon.findViewById(R.id.version_intro_1))
					.setText(strMess);
		} else {

			((TextView) dialogCommon.findViewById(R.id.version_intro_1))
					.setText(getResources().getString(R.string.version_updata_1)
							+ "Ver" + ver);
		}

		dialogCommon.findViewById(R.id.version_btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialogCommon.dismiss();
					}
				});
		dialogCommon.findViewById(R.id.version_btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialogCommon.dismiss();
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				});

		dialogCommon.show();
	}

	private void updataShow(String msg, final String url, final String forceUp) {
		if (dialogCommon != null) {
			dialogCommon = null;
		}
		dialogCommon = new MyDialog(this, R.style.dialog_custom, true);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout linearlayout = (RelativeLayout) inflater.inflate(
				R.layout.dialog_version_updata, null);
		linearlayout.setMinimumWidth(10000);
		dialogCommon.setCanceledOnTouchOutside(true);
		dialogCommon.setContentView(linearlayout);
		dialogCommon.setCancelable(false);
		dialogCommon.setCanceledOnTouchOutside(false);
		if (!msg.equals("")) {
			String strMess = msg.trim();
			((TextView) dialogCommon.findViewById(R.id.version_intro_1))
					.setText(strMess);
		} else {

			((TextView) dialogCommon.findViewById(R.id.version_intro_1))
					.setText(getResources().getString(R.string.version_updata_1)
							+ "Ver" + "4.0");
		}

		dialogCommon.findViewById(R.id.version_btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialogCommon.dismiss();
						if (forceUp.equals("1")) {
							AppManager.getAppManager().AppExit(MainPageNewActivity.this);
						}
					}
				});
		dialogCommon.findViewById(R.id.version_btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialogCommon.dismiss();
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				});

		dialogCommon.show();
	}

	private void getUpdataFrom() {
		RequestManager.getInstance()
				.getRequest(
						this,
						"http://203.0.113.105:81/www/dynamic.php?mod=mob&ctl=apistatus&act=index&pcode=010110000&version=4.0",
						null,
						MainPageUploadEntity.class, 0, "MainPageNewActivity",
						new RequestManager.OnResponseListener() {

							@Override
							public void onSuccess(Object object, int code,
									String message, String key) {
								Logger.i(TAG, "onSuccess.object=" + object.toString());
								if (object != null) {
									MainPageUploadEntity mainData = (MainPageUploadEntity) object;
									if (mainData.getHeader() != null) {
										if (mainData.getHeader().getStatus()
												.equals("1")) {
											// 版本更新的弹窗提示
											VersionCheckPageInfo2 version = mainData
													.getBody().getUpgrade();
											if (version != null) {
												if (!version.getUptype().equals("0"))
													updataShow(
															version.getMsg(),
															version.getUrl(),
															version.getUptype());
											}

											// 是否是直播状态
											MaiPaigeLiveInfo liveInfo = mainData
													.getBody().getIslive();
											// 缓存直播信息
											AppContext context = (AppContext) getApplicationContext();
											context.setLiveInfo(liveInfo);

											// 加载页，启动页
											MaiPaigeLoadinImage loadingInfo = mainData
													.getBody().getBootimg();
											// 没有获取到地址则不处理
											// 下载完后修改Constant.isDownLoadedImg=true，
											// 当前进程不
											// 再重复下载最新的启动页
											if (loadingInfo != null
													&& !Constant.isDownLoadedImg
													&& loadingInfo.getBootimg() != null
													&& loadingInfo.getBootimg()
															.length() >= 5) {
												new AsyncLoadImage(
														loadingInfo.getBootimg())
														.execute();
											}
										} else {
											ToastAlone.showToast(
													MainPageNewActivity.this,
													mainData.getHeader()
															.getMessage(), 1);
										}

									}
								}
							}

							@Override
							public void onFailure(int code, String message) {
								Logger.i("tag---onFailure", message);
							}
						});
	}

	private class AsyncLoadImage extends AsyncTask<Void, Void, Void> {
		String downUrl = "";

		public AsyncLoadImage(String downUrl) {
			this.downUrl = downUrl;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				ImageGetFromHttp.download(MainPageNewActivity.this, downUrl,
						"load.jpg");

			} catch (Exception e) {

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Constant.isDownLoadedImg = true;
			editSave();
		}

	}

	private void editSave() {
		SharedPreferences sp = getSharedPreferences("app_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("loading_page_path", (SDCardFileUtils
				.getSDCardPath() + "V1/cache/load.jpg"));
		edit.commit();
	}

	@SuppressWarnings("unused")
	private class GetVersionAsync extends AsyncTask<Void, Void, Boolean> {

		private String errorMsg = "";
		private int version = 0;
		String PackageName = "";
		VersionCheckPageInfo resultInfo = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				resultInfo = engine.getVersionData();

				// 获取本地版本号
				PackageManager pm = getPackageManager();
				PackageName = getPackageName();
				PackageInfo pi = pm.getPackageInfo(PackageName, 0);
				version = pi.versionCode;

			} catch (Exception e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (errorMsg.equals("")) {
				if (resultInfo != null) {
					float ver2 = resultInfo.getVersion_number();
					Logger.i(TAG, "本地version=" + version);
					Logger.i(TAG, "resultInfo.getVersions()==" + resultInfo.getVersions());
					if (version < ver2) {
						updataShow(resultInfo.getDetails(),
								resultInfo.getDownload_url(),
								resultInfo.getVersion_name(),
								resultInfo.getForcedup());
					}

				}

			}
		}
	}

	/**
	 * 页面销毁时取消消息任务并关闭弹窗
	 */

	@Override
	protected void onDestroy() {
		if (taskMessage != null)
			taskMessage.cancel(true);
		if (mRedPointMy != null && mRedPointMy.getContext() == this) {
			mRedPointMy = null;
			layoutPointDataMyBack = null;
		}
		if (mCasdialog != null) {
			if (mCasdialog.isShowing()) {
				mCasdialog.dismiss();
			}
			mCasdialog = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(ActionItem item, int position) {
	}

	private class CheakUserStateTask extends
			AsyncTask<Void, Void, Void> {

		private String userId, errorMsg;
		private boolean isDisable;

		public CheakUserStateTask(String userId) {
			this.userId = userId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				NetEngine engine = new NetEngine();
				isDisable = engine.checkIfUserDisable(userId);
			} catch (ServicesException e) {
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Logger.i(TAG, "CheakUserStateTask的onPostExecute执行了");
			if (TextUtils.isEmpty(errorMsg)) {
				if (isDisable) {
					LoginInfo.getInstance().clear(MainPageNewActivity.this);
					final View view = View.inflate(MainPageNewActivity.this,
							R.layout.dialog_title_done, null);
					final Dialog dialog = new Dialog(MainPageNewActivity.this,
							R.style.dialog_custom);
					Display display = getWindowManager().getDefaultDisplay();
					int width = display.getWidth();
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							(int) (width * 0.9),
							ViewGroup.LayoutParams.MATCH_PARENT);
					dialog.setContentView(view, params);
					dialog.setCancelable(true);
					view.findViewById(R.id.tv_dialog_title).setVisibility(
							View.INVISIBLE); // 标题不显示
					((TextView) view.findViewById(R.id.tv_dialog_content))
							.setText("该用户已经被禁用");
					view.findViewById(R.id.tv_dialog_ok).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					dialog.show();
				} else {
                    if(taskMessage != null ){
                        taskMessage.cancel(true);
                        taskMessage = null ;
                        taskMessage = new GetMessageDataAsync();
                        taskMessage.execute();
                    }else{
                        taskMessage = new GetMessageDataAsync();
                        taskMessage.execute();
                    }
				}
			} else {
				ToastAlone.showToast(MainPageNewActivity.this, errorMsg, 1);
			}

		}

	}
    private class GetMessageDataAsync extends AsyncTask<Void, Void, Boolean> {
        private String errorMsg = "";
        MessageRedPointPageInfo messageNum = null;
		private ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
			pd = Utils.getProgressDialog(MainPageNewActivity.this,
					getResources().getString(R.string.get_data), GetMessageDataAsync.this);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                NetEngine engine = new NetEngine();
                messageNum = engine.getMessageRedPoint(LoginInfo.getInstance().getUserId());
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Logger.i(TAG,"消息红点执行了onPostExecute");
			if (pd != null) {
				pd.cancel();
			}
			if (mRedPointMy == null) {
				return;
			}
            if (errorMsg.equals("")) {
                if (messageNum.getCode() == 0) {
                    /**控制个人消息红点显示*/
                    if (messageNum.getObj() > 0) {
                        mRedPointMy.setVisibility(View.VISIBLE);
                        layoutPointDataMyBack.setVisibility(View.VISIBLE);
                        //个人红点
                        txtPointMy.setText(messageNum.getObj()+"");
                        // 判断是否提示消息提醒声音
						if (OptionInfo.getInstance(MainPageNewActivity.this).isNoticeAlarm()) {
                            if (player == null) {
                                player = MediaPlayer.create(MainPageNewActivity.this, R.raw.msg);
                                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer arg0) {

                                        player.release();
                                        player = null;
                                    }
                                });
                                player.start();
                            } else {
                                if (!player.isPlaying()) {
                                    player.reset();
                                    player.start();
                                }
                            }
                        }
                    } else {
                        mRedPointMy.setVisibility(View.GONE);
                        layoutPointDataMyBack.setVisibility(View.GONE);
                    }
                } else {
                    mRedPointMy.setVisibility(View.GONE);
                    layoutPointDataMyBack.setVisibility(View.GONE);

                }
            } else {
                ToastAlone.showToast(MainPageNewActivity.this,
                        errorMsg,
                        1);
            }
        }
    }
    MediaPlayer player = null;
}
