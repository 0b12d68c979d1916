/*
 * Shows a page in a WebView under a title bar, with a loading animation and a progress bar,
 * loading the URL from the "adLink" extra. Taps on article-detail and user-center template links
 * are intercepted and opened in other activities, with device parameters appended; other links
 * load in place. A fullscreen custom view, such as video, swaps places with the WebView inside
 * frameLayout. The back button first leaves fullscreen, then steps back through history, then
 * finishes; the back key skips the fullscreen step. Page script can close the screen through the
 * "appInterface" object.
 */
package com.v1.haowai.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.util.Helper;

import java.net.URI;
import java.net.URISyntaxException;

public class WebViewActivity extends BaseActivity {
	private WebView myWebView;
	private LinearLayout frameLayout = null;
	private ProgressBar progressBar = null;
	
	/**
	 * Non-null only while a fullscreen custom view replaces the WebView; the callback ends that
	 * view.
	 */
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;
	
	/**
	 * Set just before goBack so the loading animation is skipped for that navigation;
	 * onPageFinished clears it.
	 */
	boolean isback=false;
	
	private ImageView iv_loading;
	private AnimationDrawable animationdrawable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
	}

	@Override
	protected void initView() {
		frameLayout = (LinearLayout) findViewById(R.id.framelayout);
		myWebView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.loadprg);
		
		iv_loading = (ImageView) findViewById(R.id.iv_pai_loading);
		iv_loading.setImageResource(R.drawable.loading_animation);
		// The drawable is an AnimationDrawable only when loading_animation is an animation list,
		// which this cast requires.
		animationdrawable = (AnimationDrawable) iv_loading.getDrawable();
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {

		((TextView) findViewById(R.id.tv_caption)).setText("详情");
		// Zoom support is turned back off further down, so the final setting is off.
		myWebView.getSettings().setDisplayZoomControls(true);
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不缓存
		myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 适应屏幕
		myWebView.setHorizontalScrollBarEnabled(false);
		myWebView.setVerticalScrollBarEnabled(false);
		myWebView.getSettings().setSupportZoom(false);// 不支持缩放
		myWebView.getSettings().setJavaScriptEnabled(true);// 允许js代码
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Page script reaches JavascriptInterface as window.appInterface; only methods marked with
		// the annotation, here pageClose, are callable.
		myWebView.addJavascriptInterface(new JavascriptInterface(getApplicationContext()), "appInterface");
		myWebView.getSettings().setBuiltInZoomControls(true);
		
		// 支持插件播放
		myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		//任意比例缩放
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		
		// 获取intent中相关内容
		if (getIntent().getExtras().containsKey("title"))
		{
			((TextView) findViewById(R.id.tv_caption)).setText(getIntent().getExtras().getString("title"));
		}
		else
		{
			((TextView) findViewById(R.id.tv_caption)).setText("详情");
		}
		// With no adLink the WebView loads nothing and stays blank.
		String adLink=getIntent().getStringExtra("adLink");
		if(!TextUtils.isEmpty(adLink))
		{
			myWebView.loadUrl(adLink);
		}
		

		myWebView.setWebViewClient(new WebViewClient()
		{

			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
			
				// Offline taps are consumed with a toast so the WebView does not try to load them.
				if (!Helper.checkConnection(WebViewActivity.this))
				{
					Toast.makeText(WebViewActivity.this, "网络不可用！", Toast.LENGTH_SHORT).show();
					return true;
				}
				try
				{
					URI uri = new URI(url);
		
					// Matched as a substring anywhere in the URL, so extra query parameters after
					// the prefix still match.
					if (url.indexOf("http://api.appserver.example/api/article/get_template?template=content&aid=") >= 0)
					{
	
						// For "...?template=content&aid=123", the pairs split into
						// "template","content" and "aid","123", giving aid "123".
						String[] strs = uri.getQuery().split("&");
						for (int i = 0; i < strs.length; i++)
						{
							String[] sbstrs = strs[i].split("=");
							if (sbstrs[0].equals("aid"))
							{
								Gson gson = new Gson();
								// Reuses the stored state for this article if one exists;
								// otherwise a new record with typeid "0" is created.
								NewStatesTB entry_state = NewStatesDB.getInstance().getState(sbstrs[1]);
								if (entry_state == null)
								{
									entry_state = new NewStatesTB();
									entry_state.setAid(sbstrs[1]);
									entry_state.setTypeid("0");
								}
								// 文章详情
								Intent intent = new Intent(WebViewActivity.this, WebViewContentActivityQuery.class);
								intent.putExtra("title", "文章详情页");
								// Device id, version and product code are appended to the tapped
								// URL for the detail screen.
								intent.putExtra("adLink", url+"&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE);
								intent.putExtra("aid", entry_state.getAid());
								if (entry_state != null)
								{
									intent.putExtra("entry_state", gson.toJson(entry_state));
								}
								startActivity(intent);
								// Stops at the first aid; the tap is consumed even when no aid
								// pair is found.
								break;
							}
						}
						return true;
					}
					else if (url.indexOf("http://api.appserver.example/api/article/get_template?template=userCenter&weixin=") >= 0)
					{
						String[] strs = uri.getQuery().split("&");
						String weixin="";
						String newsource="";
						for (int i = 0; i < strs.length; i++)
						{
							String[] sbstrs = strs[i].split("=");
							if(sbstrs[0].equals("weixin"))
							{
								// Only the presence of the weixin key matters; its value is not
								// used. For "...&weixin=x&newSource=7", newsource becomes "7".
								weixin="weixin";
							}
							if(sbstrs[0].equals("newSource"))
							{
								newsource=sbstrs[1];
							}
						}
						if(!TextUtils.isEmpty(weixin))
						{
							Intent intent = new Intent(WebViewActivity.this, H5ContentActivity.class);
							intent.putExtra("title", "公众号详情");
							intent.putExtra("newSource", newsource);
							intent.putExtra("adLink", url+"&devid=" + Constant.DEVID + "&version=" + Constant.PVERSION + "&pcode=" + Constant.PCODE);
							startActivity(intent);
						}
						
						// The tap is consumed even when no activity is started.
						return true;
					}
					else
					{
						
						// Any other URL loads inside this WebView.
						return false;
					}
				}
				catch (URISyntaxException e)
				{
				}
				// A URL that URI cannot parse is also left to the WebView to load.
				return false;

			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setProgress(0);
				super.onPageStarted(view, url, favicon);if (!isback) {
					
					iv_loading.setVisibility(View.VISIBLE);
					animationdrawable.start();
				}
				
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// On a back navigation the animation was never started, so only the flag is
				// cleared, letting the next page show it again.
				if (!isback) {
					animationdrawable.stop();
					iv_loading.setVisibility(View.GONE);
				}else {
					isback=false;
				}
			
				
			}

		});
		
		// 设置setWebChromeClient对象
		myWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback)
			{
				// A second fullscreen request is refused by reporting it hidden at once.
				if (myView != null)
				{
					callback.onCustomViewHidden();
					return;
				}
				frameLayout.removeView(myWebView);// 移除web全屏视图。
				frameLayout.addView(view);// 加入flash全屏视图。
				myView = view;
				myCallBack = callback;
			}

			@Override
			public void onHideCustomView()
			{
				// Does nothing when no fullscreen view is showing.
				if (myView == null)
					return;
				frameLayout.removeView(myView);// 移除flash全屏视图。
				myView = null;
				frameLayout.addView(myWebView);// 重新加入web视图。
				// Tells the WebView its fullscreen view has been removed.
				myCallBack.onCustomViewHidden();// 通知web视图。
			}

			// 载入进度改变而触发
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				progressBar.setProgress(newProgress);
				
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void setListener()
	{
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// While fullscreen is showing, the back button only ends it through the saved
				// callback and does not navigate.
				if (myView != null)
				{
					myCallBack.onCustomViewHidden();
				}
				else
				{
					if (myWebView.canGoBack())
					{
						isback=true;
						myWebView.goBack();
					}
					else
					{
						finish();
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key with history steps back and consumes the event; with no history it finishes
		// and still passes the key to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack())
		{
			isback=true;
			myWebView.goBack();
		}
		else
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Opens every URL in an external app via ACTION_VIEW and consumes it, so nothing loads in the
	 * WebView.
	 */
	private class MyWebViewClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// 交给系统浏览器打开
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			return true;
		}
	}

	/**
	 * 
	 * 描述：JS调用安卓类.
	 * 
	 */
	public class JavascriptInterface
	{
		private Context context;

		public JavascriptInterface(Context ctx)
		{
			context = ctx;
		}

		/**
		 * Called from page script as appInterface.pageClose(); it shows a confirmation toast and
		 * closes this activity.
		 */
		@android.webkit.JavascriptInterface
		public void pageClose()
		{
			// 由页面JS调用：提示提交成功并关闭页面
			Toast.makeText(WebViewActivity.this, "您已提交成功！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	@Override
	protected void onPause() {
		// Pausing the WebView stops media and timers while the activity is not visible.
		myWebView.onPause();//暂停网页中正在播放的视频
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		myWebView.onResume();//恢复网页中正在播放的视频
		
	}

	@Override
	protected void onDestroy()
	{
		// The WebView is paused and destroyed before super.onDestroy, releasing its resources with
		// the activity.
		myWebView.onPause();
		myWebView.destroy();
		super.onDestroy();
	}
	
	
}
