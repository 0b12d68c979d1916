/*
 * Shows a web page above an embedded video player and keeps the two in step. The launching intent
 * supplies the page link, video URL, title and start position; refreshdata loads the page with the
 * login cookie set or cleared, and onResume creates the player. Scripts in the page call back
 * through JavascriptInterface to save or drop collection state, ask for login, open the share
 * sheet or switch the video, which reaches the UI thread through myHandler. Taps on links are
 * opened in new H5ContentActivity screens rather than in place, and back() either leaves full
 * screen or returns the read count and playback state to the caller.
 */
package com.v1.haowai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.iss.view.common.ToastAlone;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.db.dao.MyCollectionTB;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.MyCollectionDB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.ShareEntry;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Util;
import com.v1.haowai.util.Utils;
import com.v1.haowai.util.WindowUtils;
import com.v1.haowai.view.CustomShareSheetDialog;
import com.v1.haowai.view.VideoViewHelper;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

/**
 * Implements VideoViewDelegate so the player helper, given this activity through setDelegate, can
 * report full-screen changes through fullScreen.
 */
public class VideoH5ContentActivity extends BaseActivity implements VideoViewHelper.VideoViewDelegate{


	private WebView myWebView;
	private String adLink;
	private ProgressBar progressBar = null;
	/**
	 * NewObj and StateObj are filled from the JSON extras "NewObj" and "entry_state"; the script
	 * bridge reads StateObj and replaces or clears it.
	 */
	private NewMasterTB NewObj;
	private NewStatesTB StateObj;

	private static final int REQCODE = 100;
	/**
	 * Static, so a login result outlives this instance; -1 equals Activity.RESULT_OK and makes
	 * onResume reload the page with a fresh cookie, while -10 makes the next onResume skip its
	 * reload and playback block once and resets to -100.
	 */
	private static int resultCode = -100;

	/**
	 * Message codes handled by myHandler; changeReadnum is the result code that back() sends to
	 * the caller.
	 */
	private static final int ChangeVideoCode = 233;
	private static final int ChangeVideoScreen = 234;
	private static int changeReadnum =500;

	private View videoPlace;
	private View vedioMini;
	private VideoViewHelper mVideoHelper = null;

	private String videoUrl;
	private String videoTitle;
	/**
	 * Last known playback position, taken from the "CurrentPlayPosition" extra, from onPause or
	 * from request 10000. Zero means start from the beginning, because every seekTo call is
	 * guarded by a non-zero check.
	 */
	private int mCurrentPlayPosition = 0;
	/**
	 * Last URL intercepted by shouldOverrideUrlLoading, so a repeated tap on the same link opens
	 * nothing; onResume empties it, so the link works again after returning.
	 */
	private String oldurl = "";
	/**
	 * Set by fullScreen() from the helper and read by back() to choose between leaving full screen
	 * and finishing.
	 */
	private boolean mFullScreen =false;
	/**
	 * Overwritten by the page through addReadNum and returned to the caller as "readnum".
	 */
	private int readnum =0;

	/**
	 * The share SDK and the WeChat API object are set up here; api is later used to check whether
	 * WeChat is installed before sharing to it.
	 */
	@SuppressLint("NewApi") protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		setContentView(R.layout.activity_video_webview);
	}

	/**
	 * Builds a new helper on the vedioMini view each time it is called, so it must only run when
	 * mVideoHelper is null, as onResume checks. The seek happens after start so a saved position
	 * resumes.
	 */
	private void PlayVideo(){
		mVideoHelper = new VideoViewHelper(this,vedioMini,true);
		mVideoHelper.setmTitle(videoTitle);
		mVideoHelper.setVideoURI(videoUrl);
		mVideoHelper.start();
		if (mCurrentPlayPosition !=0) {
			mVideoHelper.seekTo(mCurrentPlayPosition);
		}
		mVideoHelper.setDelegate(this);

	}

	/**
	 * Runs the same extraction as the first launch. Extras missing from the new intent keep their
	 * old values, so the previous adLink is loaded again if the new intent has none.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		refreshdata(intent);
	}


	protected void initView() {
		super.initView();
		videoPlace = findViewById(R.id.videoPlace);
		myWebView = (WebView) findViewById(R.id.webview);
		vedioMini = findViewById(R.id.videoPlayLayout);
		progressBar = (ProgressBar) findViewById(R.id.loadprg);

		// Only warns; setup continues and the page still tries to load.
		if (!Helper.checkConnectionIsGood(VideoH5ContentActivity.this)) {
			Toast.makeText(VideoH5ContentActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" }) 
	@SuppressWarnings("deprecation")
	protected void initData() {
		super.initData();
		myWebView.getSettings().setAllowFileAccess(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setDatabaseEnabled(true);
		myWebView.getSettings().setDisplayZoomControls(true);
		myWebView.getSettings().setSupportZoom(true);
		// LOAD_NO_CACHE makes every page request go to the network.
		myWebView.getSettings().setCacheMode(myWebView.getSettings().LOAD_NO_CACHE);
		myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		myWebView.setHorizontalScrollBarEnabled(false);
		myWebView.setVerticalScrollBarEnabled(false);
		myWebView.getSettings().setSupportZoom(false);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.setBackgroundResource(R.color.transparent);
		//设置js交互
		myWebView.addJavascriptInterface(new JavascriptInterface(getApplicationContext()), "appInterface");

		
		refreshdata(getIntent());
		
		
		myWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Resets the bar for each new page; onProgressChanged below then moves it from 0
				// to 100.
				progressBar.setProgress(0);
				super.onPageStarted(view, url, favicon);
			}


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// With no connection the method still returns true, so the WebView loads nothing
				// and only the toast appears.
				if (!Helper.checkConnection(VideoH5ContentActivity.this)) {
					Toast.makeText(VideoH5ContentActivity.this, "网络不可用！", Toast.LENGTH_SHORT).show();
				}else {
					try {
						// A URL equal to the last one intercepted falls through to return true
						// with nothing launched.
						if (!oldurl.equals(url)) {
							oldurl = url;
							URI uri = new URI(url);
							// Article links are read for their aid. For the query
							// "page=content&aid=123" the split gives "page=content" and "aid=123",
							// and the second pair yields aid "123". A stored state for that aid is
							// passed on as JSON, or a new one typed "0" if none is stored.
							if (url.indexOf("http://api.newsvideo.example/appsite_api/html5/get_page?page=content&aid=") >= 0) {// 文章详情界面
								String[] strs = uri.getQuery().split("&");
								for (int i = 0; i < strs.length; i++) {
									String[] sbstrs = strs[i].split("=");
									if (sbstrs[0].equals("aid")) {
										Gson gson = new Gson();
										NewStatesTB entry_state = NewStatesDB.getInstance().getState(sbstrs[1]);
										if (entry_state == null) {
											entry_state = new NewStatesTB();
											entry_state.setAid(sbstrs[1]);
											entry_state.setTypeid("0");// 普通文章
										}
										Intent intent = new Intent(VideoH5ContentActivity.this, H5ContentActivity.class);
										intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("title", "文章详情页");
										intent.putExtra("adLink", url);
										if (entry_state != null) {
											intent.putExtra("entry_state", gson.toJson(entry_state));
										}
										startActivity(intent);// 生成新的activity
										return true;
									}
								}
								// Reached when no pair is named aid; the tap is consumed and
								// nothing opens.
								return true;
							} else if (url.indexOf("http://api.newsvideo.example/appsite_api/html5/get_page?page=userCenter&weixin=") >= 0) {//公众号详情页面
								String[] strs = uri.getQuery().split("&");
								for (int i = 0; i < strs.length; i++) {
									String[] sbstrs = strs[i].split("=");
									if (sbstrs[0].equals("weixin")) {
										Intent intent = new Intent(VideoH5ContentActivity.this, H5ContentActivity.class);
										intent.putExtra("title", "公众号详情");
										intent.putExtra("adLink", url);
										startActivity(intent);// 生成新的activity
										return true;
									}
								}
								return true;
							} else {// 普通的跳转
								Intent intent = new Intent(VideoH5ContentActivity.this, H5ContentActivity.class);
								intent.putExtra("title", "文章详情页");
								intent.putExtra("adLink", url);
								startActivity(intent);// 生成新的activity
							}
						}

					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
				// Every branch ends by returning true, so this WebView never follows a link
				// itself.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

			}

		});

		myWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});

	}

	/**
	 * Each extra is applied only when present, and empty JSON strings are ignored. The cookie is
	 * set before loadUrl so the first request carries the token. Title, video URL and position are
	 * only stored here; the player picks them up when PlayVideo runs from onResume.
	 */
	private void refreshdata(Intent intent){
		Gson gson = new Gson();
		if(intent.hasExtra("NewObj")){
			String newobj = intent.getStringExtra("NewObj");
			if (!TextUtils.isEmpty(newobj)) {
				NewObj = gson.fromJson(newobj, NewMasterTB.class);
			}
		}
		if(intent.hasExtra("entry_state")){
			String stateobj = intent.getStringExtra("entry_state");
			if (!TextUtils.isEmpty(stateobj)) {
				StateObj = gson.fromJson(stateobj, NewStatesTB.class);
			}
		}

		if (intent.hasExtra("adLink")) {
			adLink = intent.getStringExtra("adLink");
			if (LoginInfo.getInstance().isLogin()) {
				setCookie(adLink, LoginInfo.getInstance().getToken());
			} else {
				clearCookie();
			}
		}
		// adLink may be left over from an earlier intent, so this reloads the old page when the
		// new intent carries no link.
		if (!TextUtils.isEmpty(adLink)) {
			myWebView.loadUrl(adLink);
		}

		if (intent.hasExtra("title")) {
			videoTitle =intent.getStringExtra("title");
		}
		if (intent.hasExtra("videourl")) {
			videoUrl =intent.getStringExtra("videourl");
		}
		if (intent.hasExtra("CurrentPlayPosition")) {
			mCurrentPlayPosition = intent.getIntExtra("CurrentPlayPosition", 0);
		}
	}

	protected void setListener() {
		super.setListener();
		
	}


	/**
	 * Created on the main thread and bound to its looper, so messages sent from the script bridge
	 * thread or from back() are handled on the UI thread.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Points the page at the video content page for the new aid and replaces the
				// player with one playing shareEntry's video. The position is reset to 0 first, so
				// the seek below is skipped and playback starts from the beginning.
				case ChangeVideoCode:
					if (shareEntry !=null) {
						adLink = "http://api.newsvideo.example/appsite_api/html5/get_page?page=contentVideo&aid="+shareEntry.getAid();
						myWebView.loadUrl(adLink);
						mCurrentPlayPosition = 0;

						if (mVideoHelper !=null) {
							mVideoHelper.stop();
							mVideoHelper.release();
							mVideoHelper = null;
						}
						mVideoHelper = new VideoViewHelper(VideoH5ContentActivity.this, vedioMini, true);
						mVideoHelper.setFullScreen(false);
						mVideoHelper.setmTitle(shareEntry.getTitle());
						mVideoHelper.setVideoURI(shareEntry.getVideourls());
						mVideoHelper.start();
						if (mCurrentPlayPosition != 0) {
							mVideoHelper.seekTo(mCurrentPlayPosition);
						}
						mVideoHelper.setDelegate(VideoH5ContentActivity.this);
					}
					break;
				// Sent only by back() while mFullScreen is true, so !mFullScreen passes false to
				// the helper. The box returns to 220dp; at a density of 3.0 that is 660 pixels.
				case ChangeVideoScreen:
					// 从全屏切回竖屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					mVideoHelper.setFullScreen(!mFullScreen);
					// 设置视频由缩放显示变为正常显示
					// videoPlace为播放框
					videoPlace.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							(int) (220 * WindowUtils.getDensity(VideoH5ContentActivity.this))));// 220dp 为布局初衷就要显示的大小
					mVideoHelper.setVideoDefauleScale();
					mFullScreen = false;
					mVideoHelper.getVideoView().start();
					break;

			}
		}
	};


	
	/**
	 * The position is saved before pausing so onResume can seek back to it.
	 */
	@Override
	protected void onPause() {
		myWebView.onPause();
		if (mVideoHelper !=null) {
			mCurrentPlayPosition = mVideoHelper.getCurrentPosition();
			mVideoHelper.getVideoView().pause();
		}
		super.onPause();
	}

	/**
	 * REQCODE is the login screen started by unLogin; its result is kept for onResume. Request
	 * 10000 returns a position in the "position" extra, used only when the result is RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int rCode, Intent data) {
		switch (requestCode) {
		case REQCODE:
			resultCode = rCode;
			break;
		case 10000:
			if (rCode == Activity.RESULT_OK) {
				mCurrentPlayPosition = data.getIntExtra("position", mCurrentPlayPosition);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared so a link tapped before leaving can be opened again.
		oldurl = "";
		if (mVideoHelper!=null) {
			// The existing player restarts on every resume, before resultCode is checked,
			// including the -10 case.
			mVideoHelper.getVideoView().start();
		}
		if (resultCode == -10) {
			resultCode = -100;
		} else {
			if (resultCode == -1 && !TextUtils.isEmpty(adLink)) {
				if (LoginInfo.getInstance().isLogin()) {
					setCookie(adLink, LoginInfo.getInstance().getToken());
				} else {
					clearCookie();
				}
				myWebView.loadUrl(adLink);
			}
			myWebView.onResume();
			// The first resume builds the player; later ones restart it and seek to the position
			// saved in onPause.
			if (mVideoHelper == null) {
				// 设置视频播放器
				PlayVideo();
			}else{
				mVideoHelper.start();
				if (mCurrentPlayPosition != 0) {
					mVideoHelper.seekTo(mCurrentPlayPosition);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through back(), which leaves full screen first when the video
		// fills the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	// 界面配置发生变化的时候会回调
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Shows or hides the status bar to match the orientation that fullScreen and the
		// ChangeVideoScreen message request.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			// 显示状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			// 横屏
			// 隐藏状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	@Override
	protected void onDestroy() {
		// The player is stopped and released before the WebView is destroyed.
		if (mVideoHelper !=null) {
			mVideoHelper.stop();
			mVideoHelper.release();
			mVideoHelper = null;
		}
		myWebView.onPause();
		myWebView.destroy();
		super.onDestroy();
	}

	/**
	 * For URLs on the app's host, every existing cookie is removed and a single token cookie is
	 * set. Token "abc" on that host gives "token=abc;domain=api.newsvideo.example;path=/". For any
	 * other host everything is cleared instead, so the token is not sent there.
	 */
	@SuppressWarnings("deprecation")
	private void setCookie(String url, String token) {
		// 解析要存的域
		Uri dd = Uri.parse(url);
		if (!isAppHost(dd)) {
			clearCookie();
			return;
		}
		// 创建CookieSyncManager，接着创建Cookie管理器
		CookieSyncManager.createInstance(myWebView.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		// 允许接受cookie
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie(); // 移除
		cookieManager.removeAllCookie();

		String cookieValue = "token=" + token + ";domain=" + dd.getHost() + ";path=/";
		cookieManager.setCookie(url, cookieValue);
		// 同步保存到内存与闪存
		CookieSyncManager.getInstance().sync();
	}

	private boolean isAppHost(Uri uri) {
		String host = uri.getHost();
		// Compares hosts ignoring case; a URI with no host, such as a relative one, gives false.
		return host != null && host.equalsIgnoreCase(Uri.parse("http://api.newsvideo.example/").getHost());
	}

	/**
	 * 移除cookie中的数据
	 */
	@SuppressWarnings("deprecation")
	private void clearCookie() {
		// 创建CookieSyncManager，接着创建Cookie管理器
		CookieSyncManager.createInstance(myWebView.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		// 允许接受cookie
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie(); // 移除
		cookieManager.removeAllCookie();
	}
	
	/************************************* 以下属于分享的内容 ***************************************/
	private CustomShareSheetDialog mSharedialog;
	/**
	 * Prefills the text box and counter of the microblog share dialog; while it is empty the
	 * counter starts at "0/140".
	 */
	private String strShareTitle="";
	/**
	 * Each call builds a new sheet. The sheet is dismissed and dropped before the chosen type is
	 * handled: 1 and 3 go to WeChat only if it is installed, 2 and 5 to the QQ share, 4 and 6 to
	 * the text dialog, and 7 copies the share link to the clipboard.
	 */
	private void showShareBack() {
		mSharedialog = new CustomShareSheetDialog(this);
		mSharedialog.setOnShareSheetItemClick(new CustomShareSheetDialog.OnShareSheetItemClick() {

			@Override
			public void onClick(int type) {
				if (mSharedialog !=null && mSharedialog.isShowing()) {
					mSharedialog.dismiss();
				}
				mSharedialog =null;
				switch (type) {
				case 1:// 微信好友
					if (api.isWXAppInstalled()) {
						onkeyshare(null, ShareSDK.getPlatform(VideoH5ContentActivity.this, Wechat.NAME));
					} else {
						ToastAlone.showToast(VideoH5ContentActivity.this, "亲，您尚未安装微信客户端，请下载安装~", Toast.LENGTH_LONG);
					}
					break;
				case 2:// QQ空间
					onkeyshareQQ(null, ShareSDK.getPlatform(VideoH5ContentActivity.this, QZone.NAME));
					break;
				case 3:// 微信朋友圈
					if (api.isWXAppInstalled()) {
						onkeyshare(null, ShareSDK.getPlatform(VideoH5ContentActivity.this, WechatMoments.NAME));
					} else {
						ToastAlone.showToast(VideoH5ContentActivity.this, "亲，您尚未安装微信客户端，请下载安装~", Toast.LENGTH_LONG);
					}
					break;
				case 4:// 新浪微博
					showSharedDialog(VideoH5ContentActivity.this,0);
					break;
				case 5:// QQ
					onkeyshareQQ(null, ShareSDK.getPlatform(VideoH5ContentActivity.this, QQ.NAME));
					break;
				case 6:// 腾讯微博
					showSharedDialog(VideoH5ContentActivity.this,1);
					break;
				case 7:// 复制链接
					ClipboardManager c = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
					c.setPrimaryClip(ClipData.newPlainText("url", shareEntry.getShareArticle()));  //普通文本
					Toast.makeText(VideoH5ContentActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

			}
		});
		mSharedialog.show();
	}

	private IWXAPI api;

	/**
	 * Sends a fixed web page with the app icon as its thumbnail; scene 0 posts to the timeline and
	 * any other value to a chat.
	 */
	private void onkeyshareWEiXin( int scene) {
		if (shareEntry != null) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.baidu.com";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
			msg.description = "WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
			msg.thumbData = Util.bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
			Constant.setShare(true);
			Constant.listenerShare.init(this,"0");
		} else {
			ToastAlone.showToast(this, "未获取到分享内容", Toast.LENGTH_SHORT);
		}
	}

	private String buildTransaction(final String type) {
		// Gives a per-request tag such as "webpage" followed by the current time in milliseconds;
		// a null type gives only the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Written by sharedNews or clickVideo on the bridge thread and read later on the UI thread by
	 * the share methods and myHandler.
	 */
	private ShareEntry shareEntry;

	/**
	 * Shares shareEntry as a web page with title, description, link and image, then raises the
	 * shared flag in Constant and starts its share listener.
	 */
	private void onkeyshare(View v, Platform plat) {
		if (shareEntry != null) {
			String content = (shareEntry.getDesc());
			String url = (shareEntry.getShareArticle());

			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(shareEntry.getTitle());
			sp.setText(content);
			sp.setUrl(url);
			sp.setImageUrl(shareEntry.getImgurl());
			plat.setPlatformActionListener(new SharePlatformActionListener2(this));

			plat.share(sp);
			Constant.setShare(true);
			Constant.listenerShare.init(this,"0");
		} else {
			ToastAlone.showToast(this, "未获取到分享内容", Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Same share as onkeyshare, except that the link goes in as the title URL and the Constant
	 * share flag is not set.
	 */
	private void onkeyshareQQ(View v, Platform plat) {
		if (shareEntry != null) {
			String content = (shareEntry.getDesc());
			String url = (shareEntry.getShareArticle());

			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(shareEntry.getTitle());
			sp.setTitleUrl(url);
			sp.setText(content);
			Logger.i("json", "拍客视频url="+url);
			sp.setImageUrl(shareEntry.getImgurl());
			plat.setPlatformActionListener(new SharePlatformActionListener2(this));

			plat.share(sp);
		} else {
			ToastAlone.showToast(this, "未获取到分享内容", Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Used by the text dialog: the edited text and the share link are joined by a newline, and no
	 * title is set.
	 */
	private void onkeyshare(View v, Platform plat, String content) {
		if (shareEntry != null) {
			String shareV1 = shareEntry.getTitle();

			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setText(content + "\n" + shareEntry.getShareArticle());
			sp.setImageUrl(shareEntry.getImgurl());
			plat.setPlatformActionListener(new SharePlatformActionListener2(this));
			plat.share(sp);
		} else {
			ToastAlone.showToast(this, "未获取到标题", Toast.LENGTH_SHORT);
		}

	}
	
	/**
	 * Type 0 hides the QQ row and type 1 hides the microblog row, so each dialog offers one
	 * target. The width is 90% of the display; a 1080-pixel screen gives 972.
	 */
	public void showSharedDialog(Context context, final int type) {
		View shareView = View.inflate(context, R.layout.dialog_one_key_share, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_custom);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		LayoutParams params = new LayoutParams((int) (width * 0.9), LayoutParams.MATCH_PARENT);
		dialog.setContentView(shareView, params);
		dialog.setCancelable(true);

		final EditText contentEt = (EditText) shareView.findViewById(R.id.tv_shared_content);
		final TextView contentNum = (TextView) shareView.findViewById(R.id.tv_content_num);
		View sinaSelect = shareView.findViewById(R.id.rl_sina);
		View qqSelect = shareView.findViewById(R.id.rl_qq_share);
		contentEt.setText(strShareTitle);
		if (type == 0) {
			qqSelect.setVisibility(View.GONE);
		} else if (type == 1) {
			sinaSelect.setVisibility(View.GONE);
		}
		if (!strShareTitle.equals("")) {
			String number = Utils.calculateLength(strShareTitle) + "/" + 140;
			contentNum.setText(number);
		} else {
			contentNum.setText("0/" + 140);
		}
		contentEt.addTextChangedListener(new TextWatcher() {
			// temp keeps the text passed to beforeTextChanged so afterTextChanged can check
			// whether it is over the limit.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the length measured by Utils.calculateLength against a limit
				// of 140.
				String number = Utils.calculateLength(s) + "/" + 140;
				contentNum.setText(number);
				selectionStart = contentEt.getSelectionStart();
				selectionEnd = contentEt.getSelectionEnd();
				// The excess is cut from just before the cursor: an excess of 3 with the cursor at
				// 50 deletes 47 to 50, then restores the text and puts the cursor at 47.
				if (Utils.calculateLength(temp) > 140) {
					int deleteStart = selectionStart - (int) (Utils.calculateLength(s) - 140);
					s.delete(deleteStart, selectionEnd);
					contentEt.setText(s);
					contentEt.setSelection(deleteStart);
				}
			}
		});
		shareView.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed text must be non-empty; only types 0 and 1 share, and any other type
				// shows the missing-platform message.
				String contentStr = contentEt.getText().toString().trim();
				if (!TextUtils.isEmpty(contentStr)) {
					if (type == 0) {
						onkeyshare(v, ShareSDK.getPlatform(VideoH5ContentActivity.this, SinaWeibo.NAME), contentStr);
						dialog.dismiss();
					} else if (type == 1) {
						onkeyshare(v, ShareSDK.getPlatform(VideoH5ContentActivity.this, TencentWeibo.NAME),
								contentStr);
						dialog.dismiss();
					} else {
						ToastAlone.showToast(VideoH5ContentActivity.this, R.string.share_plat_not_null, Toast.LENGTH_SHORT);
					}

				} else {
					ToastAlone.showToast(VideoH5ContentActivity.this, R.string.share_content_not_null, Toast.LENGTH_SHORT);
				}
			}
		});

		shareView.findViewById(R.id.close_account_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		shareView.findViewById(R.id.iv_cleanup).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the box and resets the counter by hand to the empty state.
				contentEt.setText("");
				contentNum.setText("0/140");
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		dialog.show();
	}

	/******************************** 以下内容属于js交互 ********************************/
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public boolean isCollection() {
			// Counts as collected only when a state exists and its collectioned value is "1".
			return StateObj==null ? false : StateObj.getCollectioned().equals("1") ;
		}
		
		@android.webkit.JavascriptInterface
		public void collectionArticle(String json) {
			try {
				String newjson = URLDecoder.decode(json, "utf-8");
				Gson gson = new Gson();
				MyCollectionTB collecttb = gson.fromJson(newjson, MyCollectionTB.class);
				NewStatesDB.getInstance().insertOrUpdateCollectioned(collecttb);
				MyCollectionDB.getInstance().insertOrReplaceTxOne(collecttb);
				NewStatesTB entry_state = NewStatesDB.getInstance().getState(collecttb.getAid());
				if (entry_state == null) {
					entry_state = new NewStatesTB();
					entry_state.setAid(collecttb.getAid());
				}
				StateObj = entry_state;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		@android.webkit.JavascriptInterface
		public void cancelcollection() {
			if (StateObj!=null && StateObj.getCollectioned().equals("1")) {
				if (NewObj != null) {
					NewObj.setCollectioned("0");
				}
				NewStatesDB.getInstance().deleteObj(StateObj);
				StateObj = null;
			}
		}
		
		@android.webkit.JavascriptInterface
		public void unLogin() {
			Intent intent = new Intent(VideoH5ContentActivity.this, SettingLoginActivity.class);
			intent.putExtra("loginFlag", 10);
			startActivityForResult(intent, REQCODE);
		}
		
		@android.webkit.JavascriptInterface
		public void sharedNews(String json) {
			try {
				String newjson = URLDecoder.decode(json, "utf-8");
				Gson gson = new Gson();
				shareEntry = gson.fromJson(newjson, ShareEntry.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showShareBack();
					}
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		@android.webkit.JavascriptInterface
		public void addReadNum(int count) {
			readnum=count;
		}
		@android.webkit.JavascriptInterface
		public void clickVideo(String json) {
			try {
				String newjson = URLDecoder.decode(json, "utf-8");
				Gson gson = new Gson();
				shareEntry = gson.fromJson(newjson, ShareEntry.class);
				myHandler.sendMessageDelayed(myHandler.obtainMessage(ChangeVideoCode), 200);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}



	@Override
	public void back() {
		if (mFullScreen) {
			// 退出全屏
			mVideoHelper.getVideoView().pause();
			myHandler.sendMessageDelayed(myHandler.obtainMessage(ChangeVideoScreen), 100);
		}else {
			// 退出当前activity
			Intent intent = new Intent();
			intent.putExtra("readnum",readnum);
			int loc = 0;
			try {
				loc = mVideoHelper.getStopPosition();
				if (loc <= 1) {
					loc = mVideoHelper.getCurrentPosition();
				}
			}catch (Exception e){
				loc = 0;
			}
			intent.putExtra("position", loc);
			intent.putExtra("isPause",mVideoHelper.getIsStop());
			intent.putExtra("isFinish",mVideoHelper.getIsFinish());
			setResult(changeReadnum, intent);
			finish();
		}
	}
	// The helper already shows the end state; back() reports isFinish.
	@Override
	public void finishVideo() {
	}

	@Override
	public void fullScreen(boolean isFullScreen) {
		mFullScreen = isFullScreen;
		if (mFullScreen) {
			// 播放进入全屏
			// 改变视频动画到大屏幕
			videoPlace.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else {
			// 退出全屏
			videoPlace.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					(int) (220 * WindowUtils.getDensity(VideoH5ContentActivity.this))));// 220dp 为布局初衷就要显示的大小
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

}
