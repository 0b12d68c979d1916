/*
 * Shows a web page in a WebView and bridges it to native sharing, favourites, login and image
 * download. The address to load arrives in the launching Intent: onCreate sets up the share SDKs,
 * initData configures the WebView and calls refreshdata, which decodes the extras, sets or clears
 * the login cookie and loads the page, and onNewIntent repeats refreshdata for a reused instance.
 * Links the page follows are never loaded in place; shouldOverrideUrlLoading sends each to a new
 * activity. Page JavaScript calls JavascriptInterface, which updates the shared fields StateObj,
 * NewObj, shareEntry and readnum, and hands UI work to the main thread. A login started from the
 * page reports back through onActivityResult, and onResume then refreshes the cookie and
 * relaunches this activity.
 */
package com.v1.haowai.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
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
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.NetException;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Util;
import com.v1.haowai.util.Utils;
import com.v1.haowai.view.CustomShareSheetDialog;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

/**
 * WebView封装的内容页
 */
public class H5ContentActivity_Video extends BaseActivity {
	
	/**
	 * WeChat API handle, created and registered in onCreate; showShareBack uses it to check
	 * whether WeChat is installed before the two WeChat share targets.
	 */
	private IWXAPI api;
	private WebView myWebView;
	private TextView tv_title;
	private ProgressBar progressBar=null;

	/**
	 * Request code for the login screen that unLogin starts; onActivityResult records a result
	 * only for this code.
	 */
	private static final int REQCODE = 100;
	/**
	 * Last login result, which onResume acts on. It is static, so it outlives an instance that
	 * finishes itself; -100 means nothing pending and -2 means already handled, so the relaunched
	 * copy does not relaunch again.
	 */
	private static int resultCode = -100;
	private static int changeReadnum = 500;
	/**
	 * Article record decoded from the "NewObj" extra; cancelcollection clears its collected flag.
	 */
	private NewMasterTB NewObj;
	/**
	 * Local favourite and read state of the shown article, decoded from the "entry_state" extra
	 * and replaced or cleared by the JavaScript favourite calls. Null means no state is known.
	 */
	private NewStatesTB StateObj;
	/**
	 * Share data the page last sent through sharedNews; every share path reads it and shows a
	 * toast while it is still null.
	 */
	private ShareEntry shareEntry;
	/**
	 * Address of the page being shown. It keeps its value when a later Intent has no "adLink"
	 * extra, so refreshdata then reloads the same page.
	 */
	private String adLink;
	private int readnum = 0;//阅读量
	/**
	 * Last URL handed to shouldOverrideUrlLoading, used to drop an immediate repeat of the same
	 * link. onResume resets it so the same link can be opened again after coming back.
	 */
	private String oldurl = "";
	/**
	 * Title from the Intent, kept so the relaunch in onResume can pass it on.
	 */
	private String titleStr = "";
	private CustomShareSheetDialog mSharedialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ShareSDK must be initialised and the WeChat app registered before any share option in
		// showShareBack can run.
		super.onCreate(savedInstanceState);
		
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// 将应用的appId注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Inflates the layout whose ids initView looks up.
		setContentView(R.layout.activity_webview);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// With a reused instance the new Intent replaces title, state and address, and the page
		// loads again.
		refreshdata(intent);
	}

	
	@Override
	protected void initView() {
		super.initView();
		// Binds the WebView, title and progress bar that initData, refreshdata and the web clients
		// use.
		myWebView = (WebView)findViewById(R.id.webview);
		tv_title = (TextView)findViewById(R.id.tv_caption);
		progressBar = (ProgressBar)findViewById(R.id.loadprg);
		
		// Only warns when the connection is poor; loading still goes ahead.
		if(!Helper.checkConnectionIsGood(H5ContentActivity_Video.this)){
			Toast.makeText(H5ContentActivity_Video.this, "网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sets up the WebView, exposes the JavaScript bridge, loads the first page through refreshdata
	 * and then installs the clients for navigation and progress.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		super.initData();

		//允许读取本地文件
		myWebView.getSettings().setAllowFileAccess(true); 
		// DOM storage and the web database let the page keep data on the device through its own
		// scripts.
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setDatabaseEnabled(true);
		//设置内置的缩放控件
		myWebView.getSettings().setDisplayZoomControls(true);
		myWebView.getSettings().setSupportZoom(true);
		
		//设置webview缓存模式,不用缓存
		myWebView.getSettings().setCacheMode(myWebView.getSettings().LOAD_NO_CACHE);
		// Later calls override earlier ones: setSupportZoom(false) below is the value that ends in
		// effect, while the built-in zoom controls stay on.
		myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		myWebView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
		myWebView.setVerticalScrollBarEnabled(false);// 垂直不显示滚动条
		myWebView.getSettings().setSupportZoom(false);// 不支持缩放
		
		//开启js渲染
		myWebView.getSettings().setJavaScriptEnabled(true);
		//允许JS自动打开窗口
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		//支持缩放
		myWebView.getSettings().setBuiltInZoomControls(true);
		
		// Wide viewport with overview mode starts the page zoomed out to fit the screen width.
		myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);//显示flash动画
		//extraSettings
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.setBackgroundResource(R.color.transparent);
		//为JavaScript创建一个接口
		myWebView.addJavascriptInterface(new JavascriptInterface(getApplicationContext()), "appInterface");
		
		// Runs the first load. It uses myWebView and tv_title, so it has to come after initView
		// has bound them and after the JavaScript interface is added.
		refreshdata(getIntent());
		
        //设置Web视图
		myWebView.setWebViewClient(new WebViewClient(){
			
		    /**设置加载开始时的进度条progressstart**/
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Resets the bar at each page start; onProgressChanged then moves it from 0 to
				// 100.
				progressBar.setProgress(0);
	            super.onPageStarted(view, url, favicon);
	        }
	        
	        /** 设置结束加载函数 **/
			public void onPageFinished(WebView view, String url) {
	            super.onPageFinished(view, url);
	        }
	        
	        // Always returns true, so the WebView never follows a link itself: every link opens in
	        // a new activity, and a link with no network or a repeated link is dropped.
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Without a connection the tap is ignored and nothing is opened.
				if(!Helper.checkConnection(H5ContentActivity_Video.this)){
					Toast.makeText(H5ContentActivity_Video.this, "网络不可用！", Toast.LENGTH_SHORT).show();
					return true;
				}
				
				try {
					// A second call with the same URL before onResume resets oldurl is ignored, so
					// one link does not open two screens.
					if(oldurl.equals(url))
						return true;
					oldurl = url;
					
					// 附带参数的网络连接
					URI uri = new URI(url);
					//文章详情
					if(url.indexOf("http://api.app.example/appsite_api/html5/get_page?page=content&aid=") >= 0 ){
						// Reads aid from the query: for "...get_page?page=content&aid=42" the
						// query splits into "page=content" and "aid=42", giving aid "42". If there
						// is no aid parameter, nothing is opened.
						String aid = "";
						String [] strs = uri.getQuery().split("&");
						for(int i=0;i<strs.length;i++){
							String [] sbstrs = strs[i].split("=");
							if(sbstrs[0].equals("aid")){
								aid = sbstrs[1];
								//查询本地数据库的状态
								Gson gson = new Gson();
								// Loads the saved state for this article, or creates a blank one
								// with type "0", and passes it as JSON so the new screen's
								// isCollection answers at once.
								NewStatesTB entry_state = NewStatesDB.getInstance().getState(aid);
								if(entry_state == null){
									entry_state = new NewStatesTB();
									entry_state.setAid(aid);
									entry_state.setTypeid("0");
								}
								// Article pages open in this same class; links to the public
								// account and all other links open in H5ContentActivity.
								Intent intent = new Intent(H5ContentActivity_Video.this,H5ContentActivity_Video.class);
								intent.putExtra("title", "文章详情页");
								intent.putExtra("adLink", url);
								if(entry_state != null)
								intent.putExtra("entry_state", gson.toJson(entry_state));
								startActivity(intent);
								// Stops at the first aid parameter, so only one screen opens.
								break;
							}
						}
						
					}
					//公众号
					else if(url.indexOf("http://api.app.example/appsite_api/html5/get_page?page=userCenter&weixin=") >= 0){
						// Opens the account page only if a weixin parameter is present; the value
						// itself is not read.
						String [] strs = uri.getQuery().split("&");
						for(int i=0;i<strs.length;i++){
							String []sbstrs = strs[i].split("=");
							if(sbstrs[0].equals("weixin")){
								Intent intent = new Intent(H5ContentActivity_Video.this,H5ContentActivity.class);
								intent.putExtra("title", "公众号详情");
								intent.putExtra("adLink", url);
								startActivity(intent);
								break;
							}
						}
						
					}else{
						Intent intent = new Intent(H5ContentActivity_Video.this,H5ContentActivity.class);
						intent.putExtra("title", "文章详情页");
						intent.putExtra("adLink", url);
						startActivity(intent);
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

				return true;
			}
	        
	        
	    });
		
        //设置Web视图
		myWebView.setWebChromeClient(new WebChromeClient() {
			
            // Passes the WebView's 0 to 100 progress straight to the progress bar.
            public void onProgressChanged(WebView view, int newProgress) {
            	progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
		
	}
	
	/**
	 * Takes the extras of an Intent into the fields and loads the page. Each extra is optional,
	 * and a missing one leaves the old value in place.
	 */
	private void refreshdata(Intent intent)
	{
		if(intent.hasExtra("title"))
		{
			titleStr = intent.getExtras().getString("title");
			tv_title.setText(titleStr);
		}
		
		// Object extras come as JSON strings; an empty string leaves the field unchanged.
		Gson gson = new Gson();
		
		if(intent.hasExtra("NewObj"))
		{
			String newobj = intent.getStringExtra("NewObj");
			if(!TextUtils.isEmpty(newobj)){
				NewObj = gson.fromJson(newobj, NewMasterTB.class);
			}
		}
		if(intent.hasExtra("entry_state"))
		{
			String stateobj = intent.getStringExtra("entry_state");
			if(!TextUtils.isEmpty(stateobj))
			StateObj = gson.fromJson(stateobj, NewStatesTB.class);
		}
		// The login token cookie is set only for addresses on the app's own host while the user is
		// logged in. Any other address first clears all cookies, so the token is not sent
		// elsewhere.
		if(intent.hasExtra("adLink"))
		{
			adLink = intent.getStringExtra("adLink");
			if(LoginInfo.getInstance().isLogin() && isAppHost(adLink)){
				setCookie(RequestManager.resolveUrl(adLink),LoginInfo.getInstance().getToken());
			}else{
				clearCookie();
			}
		}
		
		// The address is passed through RequestManager.resolveUrl before loading, so relative
		// links from extras can load. Nothing loads while adLink is empty.
		if(!TextUtils.isEmpty(adLink))
		myWebView.loadUrl(RequestManager.resolveUrl(adLink));
	
	}
	
	/**
	 * The on-screen back button steps back through the WebView history first and only closes the
	 * screen when there is none.
	 */
	protected void setListener() {
		super.setListener();
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myWebView.canGoBack()){
					myWebView.goBack();
				}else{
					finish();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// Pauses the WebView's scripts and media before the activity pauses.
		myWebView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int rCode, Intent data) {
		// Keeps only the result of the login started by unLogin; onResume reads it later.
		switch (requestCode) {
		case REQCODE:
			resultCode = rCode;
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the repeat guard so a link tapped before leaving the screen can be opened again.
		oldurl = "";//重置返回当前页面
		// A result of -10 is only reset to -100. In that case the rest of the method, including
		// resuming the WebView, is skipped.
		if(resultCode == -10){
			resultCode = -100;
		}else{
			// -1 is Activity.RESULT_OK, so the login finished. The cookie is renewed for the new
			// session, resultCode becomes -2 so the new instance does not repeat this, and the
			// screen reopens with "&follow=1" added: "...&aid=42" becomes "...&aid=42&follow=1".
			if(resultCode == -1 && !TextUtils.isEmpty(adLink)){
				//由于登录返回当前页面  更新cookie
				if(LoginInfo.getInstance().isLogin() && isAppHost(adLink)){
					setCookie(adLink,LoginInfo.getInstance().getToken());
				}else{
					clearCookie();
				}
				
				
				resultCode = -2;
				if(TextUtils.isEmpty(titleStr))
					titleStr = "文章详情页";
				Intent intent = new Intent(H5ContentActivity_Video.this,H5ContentActivity_Video.class);
				intent.putExtra("title", titleStr);
				intent.putExtra("adLink", adLink+"&follow=1");
				startActivity(intent);
				finish();
			}
			
			// Resumes the WebView paused in onPause.
			myWebView.onResume();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back steps through page history first. At the first page it finishes the activity and
		// still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {  
	        myWebView.goBack();
	        result = true;
	    }else{
	    	if(keyCode == KeyEvent.KEYCODE_BACK){
				finish();
			}
	    	result = super.onKeyDown(keyCode, event);
	    }
	    return result;
	}
	
	@Override
	protected void onDestroy() {
		// Pauses and destroys the WebView to free its resources; the field is then set to null, so
		// no method that uses it may run after this.
		myWebView.onPause();
		myWebView.destroy();
		myWebView = null;
		super.onDestroy();
	}
	
	/** 	
	 * 给当前webview带入当前登录会话的Cookie
	 */
	@SuppressWarnings("deprecation")
	private void setCookie(String url,String token){
		// Removes every cookie, session ones included, and then sets one token cookie for the host
		// of url with path "/". For a url on host api.app.example the value has the form
		// "token=...;domain=api.app.example;path=/".
		Uri parseUri = Uri.parse(url);
        // 设置cookie
        CookieSyncManager.createInstance(myWebView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        // sync pushes the new cookie to storage before the page request goes out.
        cookieManager.setCookie(url,"token="+token+";domain="+parseUri.getHost()+";path=/");
        CookieSyncManager.getInstance().sync();
        String cookie = cookieManager.getCookie(url);
        // 只记录cookie是否存在，不输出token
        Logger.i("cookie", String.format("get cookie info %s", cookie == null ? "none" : "present"));
	}
	
	/**
	 * Returns true only when the URL's host is the app's API host, ignoring case. An empty string
	 * returns false, and a string with no host never matches.
	 */
	private boolean isAppHost(String url){
		if(TextUtils.isEmpty(url))
			return false;
		String host = Uri.parse(url).getHost();
		return "api.app.example".equalsIgnoreCase(host);
	}
	
	@SuppressWarnings("deprecation")
	private void clearCookie(){
        // Empties the cookie store so the page loads without any login cookie.
        CookieSyncManager.createInstance(myWebView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
	}
	
	/**
	 * Downloads one image through NetEngine off the main thread, with a toast before and after.
	 * Network and service errors are only logged, so the "done" toast still shows after a failure.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		private String imgUrl;
		
		public GetDataTask(String url){
			this.imgUrl = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Toast.makeText(H5ContentActivity_Video.this, "开始下载！", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Toast.makeText(H5ContentActivity_Video.this, "下载完成！", Toast.LENGTH_SHORT).show();
		}


		@Override
		protected Void doInBackground(Void... params) {
			try {
				new NetEngine().DownloadFile(H5ContentActivity_Video.this, imgUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ServicesException e) {
				e.printStackTrace();
			} catch (NetException e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}
	
	/** 	
	 * JavaScript Interface. Web页面中调用Android的接口.
	 *
	 */
	public class JavascriptInterface {

	    private Context context;

	    public JavascriptInterface(Context context) {
	        this.context = context;
	    }
	    
	    /** 查询是否已收藏 true 已收藏*/ 
	    @android.webkit.JavascriptInterface
	    public boolean isCollection(){
	    	// True only when state is known and its collected flag is "1"; no state counts as not
	    	// collected.
	    	if(StateObj == null) return false;
	    	return StateObj.getCollectioned().equals("1");
	    }
	    
	    /** 收藏*/ 
	    @android.webkit.JavascriptInterface
	    public void collectionArticle(String json){
	    	try {
				// The page sends URL-encoded JSON. After decoding it, the favourite is written to
				// both the state table and the favourites table, and StateObj is reloaded so
				// isCollection reports the new state.
				String newjson = URLDecoder.decode(json,"utf-8");
				Gson gson = new Gson();
				MyCollectionTB collecttb = gson.fromJson(newjson, MyCollectionTB.class);
				//保存收藏状态
				NewStatesDB.getInstance().insertOrUpdateCollectioned(collecttb);
				//保存到收藏表
				MyCollectionDB.getInstance().insertOrReplaceTxOne(collecttb);
				
				NewStatesTB entry_state = NewStatesDB.getInstance().getState(collecttb.getAid());
				if(entry_state == null){
					entry_state = new NewStatesTB();
					entry_state.setAid(collecttb.getAid());
				}
				StateObj = entry_state;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    }
	    
	    /** 取消收藏*/ 
	    @android.webkit.JavascriptInterface
	    public void cancelcollection(){
	    	// Acts only when the article is currently collected. It sets NewObj's flag to "0",
	    	// deletes the state row through NewStatesDB and drops StateObj, so isCollection then
	    	// returns false.
	    	if(StateObj == null || !StateObj.getCollectioned().equals("1"))
	    		return;
	    	
	    	if(NewObj != null)
	    		NewObj.setCollectioned("0");
	    	NewStatesDB.getInstance().deleteObj(StateObj);
	    	StateObj = null;
	    }
	    
	    /** 重新登录*/ 
	    @android.webkit.JavascriptInterface
	    public void unLogin(){
	    	// Opens login for result with loginFlag 10; onActivityResult and onResume then pick up
	    	// the outcome.
	    	Intent intent = new Intent(H5ContentActivity_Video.this,SettingLoginActivity.class);
			intent.putExtra("loginFlag", 10);
			startActivityForResult(intent, REQCODE);
	    }
	    
	    /** 	调用接口分享 */
	    @android.webkit.JavascriptInterface
	    public void sharedNews(String json){
	    	// Stores the decoded share data first and then opens the share sheet on the UI thread,
	    	// because this call arrives on a WebView thread.
	    	try {
				String newjson = URLDecoder.decode(json,"utf-8");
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

	    /** 设置阅读量*/ 
	    @android.webkit.JavascriptInterface
	    public void addReadNum(int count){
	    	// Stores the read count the page reports, replacing any earlier value.
	    	readnum = count;
	    }
	    
	    /** 下载图片*/ 
	    @android.webkit.JavascriptInterface
	    public void downloadImg(String url){
	    	// Decodes the address and posts message 111 to MyHandler with a 100 ms delay, so the
	    	// download task is started from the main thread. Empty input does nothing.
	    	if (!TextUtils.isEmpty(url)) {
				try {
					String imgUrl = URLDecoder.decode(url,"utf-8");
					Message msg = MyHandler.obtainMessage(111);
					msg.obj = imgUrl;
					MyHandler.sendMessageDelayed(msg, 100);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
	    }
	    
	    /** APP 版本号 */
	    @android.webkit.JavascriptInterface
	    public String appVersion(){
	    	// Reports the app version constant to the page.
	    	return Constant.PVERSION;
	    }
	    
	   
	}
	
	/**
	 * Sends a web page to WeChat directly through the WeChat API. A type of 0 targets the timeline
	 * and any other value a chat.
	 */
	private void onkeyshareWEiXin(int type)
	{

		if(shareEntry != null){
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
	        // buildTransaction makes the transaction id unique per send by appending the current
	        // time.
	        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
	        api.sendReq(req);
	        
	        //持有分享请求
			Constant.setShare(true);
			//记录分享类型
			Constant.listenerShare.init(this,"0");
		}
		else{
			ToastAlone.showToast(this, "未获取到分享内容", Toast.LENGTH_SHORT);
		}
        
	}
	
	/**
	 * Returns type followed by the current milliseconds, or the digits alone when type is null.
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
	/***分享到微信*/
	private void onkeyshare(View v,Platform plat)
	{
		// Shares a web-page card through the given ShareSDK platform, used for both WeChat
		// targets, and marks a pending share in Constant with type "0" for the share listener.
		if(shareEntry != null){
			String content = shareEntry.getDesc();
			String url = shareEntry.getShareArticle();// 分享链接
	
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(shareEntry.getTitle());
			sp.setText(content);
			sp.setUrl(url);
			sp.setImageUrl(shareEntry.getImgurl());
			
			plat.setPlatformActionListener(new SharePlatformActionListener2(this));
			plat.share(sp);
			
			//持有分享请求
			Constant.setShare(true);
			//记录分享类型
			Constant.listenerShare.init(this,"0");
		}else{
			ToastAlone.showToast(this, "未获取到分享内容", Toast.LENGTH_SHORT);
		}
	}
	
	/***分享到QQ/QQ空间*/
	private void onkeyshareQQ(View v,Platform plat)
	{		
		if(shareEntry != null){
			String content = shareEntry.getDesc();
			String url = shareEntry.getShareArticle();// 分享链接
	
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(shareEntry.getTitle());
			// QQ and QZone get a title link as well as the link data. Unlike the WeChat path, this
			// one does not set the pending-share flag in Constant.
			sp.setTitleUrl(url);// 网友点进链接后，可以看到分享的详情
			sp.setText(content);

			// 分享的图片
			Logger.i("json", "拍客视频url="+url);
			sp.setImageUrl(shareEntry.getImgurl());
			
			plat.setPlatformActionListener(new SharePlatformActionListener2(this));
			plat.share(sp);
		}else{
			ToastAlone.showToast(this, "未获取到分享内容", Toast.LENGTH_SHORT);
		}
	}
	
	/***分享到微博
	 * @param content */
	private void onkeyshare(View v,Platform plat ,String content)
	{
		if(shareEntry != null){
			String shareV1 = shareEntry.getTitle();
	
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			// Weibo posts text only, so the link is put on a new line after the user's text for
			// the platform to detect.
			sp.setText(content+"\n"+shareEntry.getShareArticle());//新浪微博自动提取链接
			sp.setImageUrl(shareEntry.getImgurl());
			
			plat.setPlatformActionListener(new SharePlatformActionListener2(this));
			plat.share(sp);
		}else{
			ToastAlone.showToast(this, "未获取到标题", Toast.LENGTH_SHORT);
		}
	}
	
	
	
	/**
	 * 显示带分享界面
	 */
	private void showShareBack() {
		// A new sheet is built on each call. Each tap closes the sheet and is sent by its position
		// code: 1 WeChat friend, 2 QZone, 3 WeChat moments, 4 Sina Weibo, 5 QQ, 6 Tencent Weibo, 7
		// copy link.
		mSharedialog = new CustomShareSheetDialog(H5ContentActivity_Video.this);
		mSharedialog.setOnShareSheetItemClick(new CustomShareSheetDialog.OnShareSheetItemClick() {
			@Override
			public void onClick(int type) {
				if (null != mSharedialog && mSharedialog.isShowing())
					mSharedialog.dismiss();
				mSharedialog = null;
				switch (type) {
				case 1:// 微信好友
					// Both WeChat targets first check that WeChat is installed and show a toast if
					// it is not.
					if (api.isWXAppInstalled()) {
						onkeyshare(null,ShareSDK.getPlatform(H5ContentActivity_Video.this, Wechat.NAME));
					} else {
						ToastAlone.showToast(H5ContentActivity_Video.this, "亲，您尚未安装微信客户端，请下载安装~", 1);
					}
					break;
				case 2:// qq空间
					onkeyshareQQ(null,ShareSDK.getPlatform(H5ContentActivity_Video.this, QZone.NAME));
					break;
				case 3:// 微信朋友圈
					if (api.isWXAppInstalled()) {
						onkeyshare(null,ShareSDK.getPlatform(H5ContentActivity_Video.this, WechatMoments.NAME));
					} else {
						ToastAlone.showToast(H5ContentActivity_Video.this, "亲，您尚未安装微信客户端，请下载安装~", 1);
					}
					break;
				case 4:// 新浪
					// The two Weibo targets go through showSharedDialog so the user can edit the
					// text first; 0 selects Sina and 1 Tencent.
					showSharedDialog(H5ContentActivity_Video.this, 0);
					break;
				case 5:// qq
					onkeyshareQQ(null,ShareSDK.getPlatform(H5ContentActivity_Video.this, QQ.NAME));
					break;
				case 6:// 腾讯微博
					showSharedDialog(H5ContentActivity_Video.this, 1);
					break;
				case 7:// 复制链接
					// Puts the article's share link on the clipboard as plain text labelled "url".
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
                    ClipData clip = ClipData.newPlainText("url", shareEntry.getShareArticle());  
                    clipboard.setPrimaryClip(clip); 
                    
                    Toast.makeText(H5ContentActivity_Video.this, "复制成功", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
		mSharedialog.show();
	}
	
	/**
	 * Created on the main thread with no looper argument, so handleMessage runs there; message 111
	 * carries the decoded image URL and starts GetDataTask.
	 */
	private Handler MyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				new GetDataTask(msg.obj.toString()).execute();
			default:
				break;
			}
		}
	};
	
	/**
	 * Text that fills the Weibo edit box when it opens; nothing in this class sets it, so the box
	 * starts empty.
	 */
	private String strShareTitle = "";
	/**
	 * @param context
	 * @param type 0:新浪微博，1：腾讯微博
	 */
	public void showSharedDialog(Context context, final int type) {
		// Builds the Weibo edit dialog: its width is 90% of the screen (a 1080-pixel screen gives
		// 972), only the row for the chosen platform is shown, and a counter shows the reported
		// length against 140.
		View layout = View.inflate(context,
				R.layout.dialog_one_key_share, null);
		final Dialog dialog = new Dialog(context, R.style.dialog_custom);
		Display display = this.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();	
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int)(width*0.9), ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setContentView(layout, layoutParams);
		dialog.setCancelable(true);

		final EditText contentEt=(EditText) layout.findViewById(R.id.tv_shared_content);
		final TextView contentNum=(TextView) layout.findViewById(R.id.tv_content_num);
		View sinaSelect=layout.findViewById(R.id.rl_sina);
		View qqSelect=layout.findViewById(R.id.rl_qq_share);
		
		contentEt.setText(strShareTitle);
		
		if (type==0) {
			qqSelect.setVisibility(View.GONE);
		}else if (type==1) {
			sinaSelect.setVisibility(View.GONE);
		}
		
		// The counter starts as "length/140" for preset text and as "0/140" when there is none.
		if (!strShareTitle.equals("")) {
			String number=Utils.calculateLength(strShareTitle)+"/"+140;
			contentNum.setText(number);
		}else {
			contentNum.setText("0/140");
		}
		
		contentEt.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;// 监听前的文本
			private int selectionStart;
			private int selectionEnd;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				// Keeps the text before each edit so afterTextChanged can tell whether the limit
				// was passed.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				String number=Utils.calculateLength(s)+"/"+140;
				contentNum.setText(number);
				
				selectionStart = contentEt.getSelectionStart();
				// Over the limit, the excess is removed just before the cursor. At a reported
				// length of 145 with the cursor at 145, deleteStart is 145 - 5 = 140 and the range
				// 140 to 145 is deleted. The text is then set again with the cursor at 140.
				selectionEnd = contentEt.getSelectionEnd();
				// 超过140字时删除多出的部分
				if (Utils.calculateLength(temp) > 140L) {
					int deleteStart = selectionStart
							- (int) (Utils.calculateLength(s) - 140L);
					s.delete(deleteStart,
							selectionEnd);
					contentEt.setText(s);
					contentEt.setSelection(deleteStart);
				}				
			}
			
		});

		// Shares only when the trimmed text is not empty; the dialog closes after a share to
		// either Weibo.
		layout.findViewById(R.id.tv_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String contentStr = contentEt.getText().toString().trim();						
						if(!TextUtils.isEmpty(contentStr) ){
							if (type==0) {
								onkeyshare(v,ShareSDK.getPlatform(H5ContentActivity_Video.this, SinaWeibo.NAME), contentStr);	
								dialog.dismiss();
							}else if (type==1) {
								onkeyshare(v, ShareSDK.getPlatform(H5ContentActivity_Video.this, TencentWeibo.NAME), contentStr);	
								dialog.dismiss();
							}else {
								ToastAlone.showToast(H5ContentActivity_Video.this, R.string.share_plat_not_null, Toast.LENGTH_SHORT);
							}							
						}else {
							ToastAlone.showToast(H5ContentActivity_Video.this, R.string.share_content_not_null, Toast.LENGTH_SHORT);
						}						
					}
				});

		layout.findViewById(R.id.close_account_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// The clear button empties the text and resets the counter to "0/140".
		layout.findViewById(R.id.iv_cleanup).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				contentEt.setText("");	
				contentNum.setText("0/140");
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		// Shows the dialog; it can be dismissed by back or by the cancel button, and nothing extra
		// happens on dismiss.
		dialog.show();
	}

}
