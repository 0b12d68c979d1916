/*
 * Shows a web page in a WebView and lets the page's video go full screen in a separate frame.
 * initwidget sets the caption from the "title" extra, configures the WebView, loads the "adLink"
 * extra through RequestManager.resolveUrl and attaches the two clients. The page client shows a
 * progress dialog when a page starts, the chrome client updates its percentage, and either one
 * closes it. The activity and the chrome client share xCustomView and xCustomViewCallback: a
 * non-null xCustomView means a video is full screen, and then both the title-bar back button and
 * the Back key leave full screen instead of finishing.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.httpmanager.RequestManager;

public class WebViewActivity2 extends BaseActivity {
	
	private Boolean islandport = true;
	private String url = "http://www.video-portal.example/active/live.shtml";
	private ProgressDialog progressBar = null;
	private WebView videowebview;
	private FrameLayout videoview;
	private View xCustomView;
	private xWebChromeClient xwebchromeclient;
	private CustomViewCallback xCustomViewCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_webview2);
		initwidget();
		initListener();
	 }
	
	private void initListener() {
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				    // With a video full screen, the first press only leaves full screen and a
				    // second press finishes.
				    if(inCustomView()){
				      hideCustomView();
			      }else{
			    	  finish();
		          }
			}
		});
	}

	private void initwidget() {
		// Falls back to a fixed default caption when the intent carries no "title" extra.
		if(getIntent().getExtras().containsKey("title")){
			((TextView)findViewById(R.id.tv_caption)).setText(getIntent().getExtras().getString("title"));
		}else{
			((TextView)findViewById(R.id.tv_caption)).setText("详情");
		}
		// One dialog is shared by both clients: onPageStarted shows it, onProgressChanged updates
		// it, and onProgressChanged at 100 or onPageFinished dismisses it.
		progressBar = new ProgressDialog(this);
		progressBar.setTitle("页面加载中,请稍后...");  
		progressBar.setMessage("Loading...");  
		videoview =(FrameLayout)findViewById(R.id.video_view);
		videowebview = (WebView) findViewById(R.id.video_webview);
		WebSettings webSettings = videowebview.getSettings();
		videowebview.getSettings().setDisplayZoomControls(true);
		videowebview.getSettings().setSupportZoom(true); //support zoom  
        videowebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  // no cache 
        videowebview.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		videowebview.setHorizontalScrollBarEnabled(false);// 水平不显示 
		videowebview.setVerticalScrollBarEnabled(false); // 垂直不显示
		videowebview.getSettings().setSupportZoom(false);
		videowebview.getSettings().setJavaScriptEnabled(true);
		videowebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		videowebview.getSettings().setBuiltInZoomControls(true);
		videowebview.getSettings().setPluginsEnabled(true);
		videowebview.getSettings().setPluginState(PluginState.ON);
		videowebview.getSettings().setUseWideViewPort(true);
		videowebview.getSettings().setLoadWithOverviewMode(true);
		
		// A page is loaded only when adLink is non-empty; otherwise the WebView stays blank.
		String adLink = getIntent().getStringExtra("adLink");
		if(!TextUtils.isEmpty(adLink)){
			videowebview.loadUrl(RequestManager.resolveUrl(adLink));
		}
		
		
		// Kept in a field so hideCustomView can call its onHideCustomView directly.
		xwebchromeclient = new xWebChromeClient();
		videowebview.setWebChromeClient(xwebchromeclient);
		videowebview.setWebViewClient(new xWebViewClientent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) // 监听键盘上的返回键
	    {       
	      // Full screen is left first; otherwise about:blank replaces the page so its media stops
	      // before the activity finishes.
	      if(inCustomView()){
	        hideCustomView();
	        return true;
	      }
	      else{
	    	  videowebview.loadUrl("about:blank");
	    	  finish();
	    	  Log.i("testwebview", "===>>>2");
	      }
	    }
	    // Other keys return false, so the default key handling still runs for them.
	    return false;
	}
		
	/**
	 * Returning false from shouldOverrideUrlLoading lets the WebView load each link itself; the
	 * override only logs the URL.
	 */
	public class xWebViewClientent extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
			return false;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Runs on every page start, including redirects, so the dialog may be shown again
			// after being dismissed.
			progressBar.show();
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// Guarded because onProgressChanged may already have dismissed the dialog at 100%.
			if (progressBar.isShowing()) {
	            progressBar.dismiss();
	        }
			super.onPageFinished(view, url);
		}
	}
	 
	//退出webview全屏显示错位显示
	public boolean inCustomView() {
	    return (xCustomView != null);
	  }

	  public void hideCustomView() {
	    // Toolbar, Back key and the WebView's own exit request all end in the same
	    // onHideCustomView path.
	    xwebchromeclient.onHideCustomView();
	  }
 
	//专门监控网页进度的
	public class xWebChromeClient extends WebChromeClient{
		private Bitmap xdefaltvideo;
		private View xprogressvideo;
		// video will play and complete will call
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		    // A second full-screen request while one is active is refused at once through its
		    // callback, but the orientation and WebView visibility changes above still apply.
		    WebViewActivity2.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    videowebview.setVisibility(View.GONE);
		    if (xCustomView != null) {
		      callback.onCustomViewHidden();
		    } else {
		      videoview.addView(view);
		      // Both are saved so onHideCustomView can remove the view and notify the WebView
		      // later.
		      xCustomView = view;
		      xCustomViewCallback = callback;
		      videoview.setVisibility(View.VISIBLE); // 显示webview全屏View
		    }
		 }

		@Override
		public void onHideCustomView() {
		    // Does nothing when no video is full screen, so repeated calls are harmless.
		    if (xCustomView == null)
		      return;
		    WebViewActivity2.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    xCustomView.setVisibility(View.GONE);
		    videoview.removeView(xCustomView);
		    // Clearing this makes inCustomView false, so the next Back press finishes the
		    // activity.
		    xCustomView = null;
		    videoview.setVisibility(View.GONE);
		    // Uses the callback saved in onShowCustomView to tell the WebView that full screen has
		    // ended.
		    xCustomViewCallback.onCustomViewHidden();
		    videowebview.setVisibility(View.VISIBLE);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// Decoded on first request and reused afterwards.
			if (xdefaltvideo == null) {
		      xdefaltvideo = BitmapFactory.decodeResource(WebViewActivity2.this.getResources(),R.drawable.ic_launcher);
		    }
		    return xdefaltvideo;
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once with no parent and reused for each video.
			if (xprogressvideo == null) {
		      LayoutInflater inflater = LayoutInflater.from(WebViewActivity2.this);
		      xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
		    }
		    return xprogressvideo;
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
		    // Sets the activity title, not the tv_caption text set in initwidget.
		    setTitle(title);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// For example, newProgress 45 gives "Loading...45%"; at 100 the dialog is dismissed.
			progressBar.setMessage("Loading..."+newProgress+"%");
            if (newProgress >= 100) {
                progressBar.dismiss();
            }
		    super.onProgressChanged(view, newProgress);
		}

	};

	@Override
	protected void onPause() {
		// Forwarding the lifecycle lets the WebView pause and resume its page work together with
		// the activity.
		videowebview.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		videowebview.onResume();
	}
 
	}
