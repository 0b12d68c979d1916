/*
 * Hosts a ranking page in a WebView and switches it between two server pages: the ranking list
 * (showFlag 1) and a category switch page (showFlag 2), both addressed by the category code in
 * Constant. Page script can call changePhb through the appInterface bridge; the chosen code and
 * name are stored in Constant and in preferences, and myHandler then reloads the list. The back
 * icon, the back key and myHandler all return from the switch page to the list, and going back
 * from the list closes the screen. User-centre links with a weixin parameter open in
 * H5ContentActivity instead of this WebView.
 */
package com.v1.haowai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.AppContext;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.PhbEntry;
import com.v1.haowai.util.Helper;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

public class PaiHBH5ContentActivity extends BaseActivity {
	private IWXAPI api;
	private TextView tv_title;
	private WebView myWebView;
	/**
	 * Kept across intents: a new intent without an adLink extra reloads the previous link.
	 */
	private String adLink;
	private View tv_change;
	private ProgressBar progressBar = null;
	/**
	 * 1 while the ranking list is shown, 2 while the category switch page is shown.
	 */
	private int showFlag = 1;
	/**
	 * Last user-centre URL handed to H5ContentActivity; onResume clears it so that the same link
	 * can open again after returning.
	 */
	private String oldurl="";
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "排行榜"); // 记录
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		oldurl="";
		StatService.onPageStart(this, "排行榜"); // 记录
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this); // 初始化
		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WEIXIN_APP_ID");
		// 将应用的appid注册到微信
		api.registerApp("YOUR_WEIXIN_APP_ID");
		setContentView(R.layout.activity_webview);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reuses this instance for the new intent, applying its title and link extras.
		refreshdata(intent);
	}

	@Override
	protected void initView() {
		super.initView();
		myWebView = (WebView) findViewById(R.id.webview);
		tv_title = (TextView) findViewById(R.id.tv_caption);
		tv_change = findViewById(R.id.tv_change);
		tv_change.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.loadprg);
		// Only warns; initData still loads the page.
		if (!Helper.checkConnectionIsGood(this)) {
			Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// Of the two setSupportZoom calls below, the later one with false is the one in effect.
		myWebView.getSettings().setAllowFileAccess(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setDatabaseEnabled(true);
		myWebView.getSettings().setDisplayZoomControls(true);
		// 设置可以支持缩放
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		myWebView.setHorizontalScrollBarEnabled(false);
		myWebView.setVerticalScrollBarEnabled(false);
		// 设置是否支持缩放
		myWebView.getSettings().setSupportZoom(false);
		// 设置是否支持JavaScript
		myWebView.getSettings().setJavaScriptEnabled(true);
		// 设置能否打开新窗口
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.setBackgroundResource(R.color.transparent);
		// Exposes this object to page script as appInterface; on Android 4.2 and later only
		// methods annotated with @JavascriptInterface can be called.
		myWebView.addJavascriptInterface(new JavascriptInterface(
				getApplicationContext()), "appInterface");
		refreshdata(getIntent());
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Resets the bar for each new page; onProgressChanged then moves it from 0 up to
				// 100.
				progressBar.setProgress(0);
				super.onPageStarted(view, url, favicon);
			}

			// Returning true stops the WebView from loading the URL. That happens when offline,
			// when a user-centre link is handed to H5ContentActivity, and when that same link
			// comes again; any other URL gets the default handling.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean b=true;
				if (!Helper.checkConnection(PaiHBH5ContentActivity.this)) {
					Toast.makeText(PaiHBH5ContentActivity.this, "网络不可用！",
							Toast.LENGTH_SHORT).show();
				} else {
					if(url.indexOf("http://api.rankings.example/appsite_api/html5/get_page?page=userCenter&weixin=")>=0){
						try {
							if(oldurl.equals(url)){
								return b;
							}else{
								// Recorded before the launch, so a second identical request is
								// swallowed until onResume clears it.
								oldurl=url;
							}
							// Example: the query page=userCenter&weixin=abc splits into
							// page=userCenter and weixin=abc; the second pair's key matches, and
							// H5ContentActivity opens with the full URL.
							URI uri = new URI(url);
							String query = uri.getQuery();
							String[] strs = query.split("&");
							for(int i=0;i<strs.length;i++){
								String[] strs2 =strs[i].split("=");
								if(strs2[0].equals("weixin")){
									Intent intent = new Intent(PaiHBH5ContentActivity.this,
											H5ContentActivity.class);
									intent.putExtra("title", "公众号详情");
									intent.putExtra("adLink", url);
									startActivity(intent);
									return b;
								}
							}
							
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
						
					}
					b = super.shouldOverrideUrlLoading(view, url);
				}
				return b;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * The title and adLink extras are each applied only when present, and nothing loads while
	 * adLink is null or empty.
	 */
	private void refreshdata(Intent paramIntent) {
		if (paramIntent.hasExtra("title")) {
			this.tv_title.setText(paramIntent.getExtras().getString("title"));
		}
		if (paramIntent.hasExtra("adLink")) {
			adLink = paramIntent.getStringExtra("adLink");
		}
		if (!TextUtils.isEmpty(adLink)) {
			myWebView.loadUrl(adLink);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// From the switch page, the list comes back after a 200 ms delay through
				// myHandler, instead of the screen closing.
				if(showFlag==2){
					myHandler.sendMessageDelayed(myHandler.obtainMessage(), 200);
				}else{
					finish();
				}
			}
		});
		tv_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Helper.checkConnection(PaiHBH5ContentActivity.this)) {
					Toast.makeText(PaiHBH5ContentActivity.this, "网络不可用！",
							Toast.LENGTH_SHORT).show();
				} else {
					// The switch button is hidden while the switch page shows, so the list comes
					// back through the back icon, the back key or changePhb.
					if(showFlag==1){
						showFlag=2;
						tv_title.setText("");
						tv_change.setVisibility(View.GONE);
						myWebView.loadUrl("http://api.rankings.example/appsite_api/html5/get_page?page=sort_switch&cateid="+ Constant.PAI_HB_CODE);
					}else{
						showFlag=1;
						tv_title.setText(Constant.PAI_HB_NAME+"排行榜");
						myWebView.loadUrl("http://api.rankings.example/appsite_api/html5/get_page?page=sort_list&cateid="+ Constant.PAI_HB_CODE);
					}
				}
			}
		});
	}

	/**
	 * Every message gets the same handling, whatever its what: it restores the list state and
	 * reloads the list for the current Constant.PAI_HB_CODE. Because it was created on the UI
	 * thread, the bridge and the delayed clicks change views from that thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			tv_change.setVisibility(View.VISIBLE);
			tv_title.setText(Constant.PAI_HB_NAME+"排行榜");
			showFlag=1;
			myWebView.loadUrl("http://api.rankings.example/appsite_api/html5/get_page?page=sort_list&cateid="+ Constant.PAI_HB_CODE);
		};
	};

	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context paramContext) {
			this.context = paramContext;
		}

		/**
		 * WebView calls this on its JavaBridge thread rather than the UI thread, hence the delayed
		 * post to myHandler for the reload. The argument is URL-encoded JSON; when it parses to
		 * null, the category stays unchanged.
		 */
		@android.webkit.JavascriptInterface
		public void changePhb(String paramJson) {
			if (!Helper.checkConnection(PaiHBH5ContentActivity.this)) {
				Toast.makeText(PaiHBH5ContentActivity.this, "网络不可用！",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					String newjson = URLDecoder.decode(paramJson, "utf-8");
					Gson gson = new Gson();
					PhbEntry phb = gson.fromJson(newjson, PhbEntry.class);
					if (phb != null) {
						Constant.PAI_HB_CODE = phb.getPcode();
						Constant.PAI_HB_NAME = phb.getPname();
						AppContext.savePreference("PAI_HB_CODE",
								Constant.PAI_HB_CODE);
						AppContext.savePreference("PAI_HB_NAME",
								Constant.PAI_HB_NAME);
						myHandler.sendMessageDelayed(
								myHandler.obtainMessage(), 500);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only the back key is handled here: on the switch page it returns to the list and is
	 * consumed; otherwise the screen finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent paramKeyEvent) {
		if (keyCoder != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCoder, paramKeyEvent);
		}
		boolean b = true;
		if(this.showFlag==2){
			this.showFlag=1;
			tv_change.setVisibility(View.VISIBLE);
			tv_title.setText(Constant.PAI_HB_NAME+"排行榜");
			myWebView.loadUrl("http://api.rankings.example/appsite_api/html5/get_page?page=sort_list&cateid="+ Constant.PAI_HB_CODE);
		}else{
			this.finish();
			b = super.onKeyDown(keyCoder, paramKeyEvent);
		}
		return b;
	}

	@Override
	protected void onDestroy() {
		// The WebView is paused and destroyed before the activity's own teardown runs.
		myWebView.onPause();
		myWebView.destroy();
		super.onDestroy();
	}
}
