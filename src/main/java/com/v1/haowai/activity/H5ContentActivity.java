package com.v1.haowai.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.domain.ArticleStateEntry;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;

/**
 * WebView page for articles, WeChat-account pages and other H5 pages: shows the "title" extra and
 * loads the "adLink" extra. The page calls the app through JSSDKInterface as "appInterface". A
 * logged-in user's token is handed to the page host as the cookie "token".
 * Every way of closing answers the caller with result code 500 and "readnum": the read count of
 * the "aid" extra, fetched once the page has loaded (0 before that or without an aid, which the
 * lists read as "one more read, no server count").
 */
public class H5ContentActivity extends BaseActivity {

	/** Result code the lists test for (their changeReadNum). */
	protected static final int changeReadnum = 500;

	protected WebView myWebView;
	private ProgressBar progressBar;
	private String adLink;
	/** Token the cookie was last set with; "" when logged out. */
	private String cookieToken = "";
	private int readnum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
	}

	protected int getLayoutId() {
		return R.layout.activity_h5_content;
	}

	/** The page to load. */
	protected String getPageUrl() {
		return getIntent().getStringExtra("adLink");
	}

	@Override
	protected void initView() {
		myWebView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.loadprg);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tv_caption)).setText(TextUtils.isEmpty(title) ? getString(R.string.screens_detail) : title);
		if (!Helper.checkConnectionIsGood(this)) {
			Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void initData() {
		WebSettings settings = myWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		myWebView.addJavascriptInterface(new JSSDKInterface(this, this), "appInterface");
		// Links open inside this page; Back walks the page history first.
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				getReadNum();
			}
		});
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				super.onProgressChanged(view, newProgress);
			}
		});
		adLink = RequestManager.resolveUrl(getPageUrl());
		if (!TextUtils.isEmpty(adLink)) {
			setCookie();
			myWebView.loadUrl(adLink);
		}
	}

	@Override
	protected void setListener() {
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myWebView.canGoBack()) {
				myWebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		myWebView.onResume();
		// The page's unLogin opens the register screen; coming back logged in (or out) reloads
		// the page with the new cookie.
		if (!TextUtils.isEmpty(adLink) && !currentToken().equals(cookieToken)) {
			setCookie();
			myWebView.reload();
		}
	}

	@Override
	protected void onPause() {
		myWebView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		myWebView.destroy();
		super.onDestroy();
	}

	/** Extras sent back to the caller. */
	protected void putResult(Intent data) {
		data.putExtra("readnum", readnum);
	}

	/** The page's read count, as the article reader fetches it. */
	private void getReadNum() {
		String aid = getIntent().getStringExtra("aid");
		if (TextUtils.isEmpty(aid)) {
			return;
		}
		ParamList param = new ParamList();
		param.add(new ParamList.Parameter("devid", Constant.DEVID));
		param.add(new ParamList.Parameter("version", Constant.PVERSION));
		param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		param.add(new ParamList.Parameter("aid", aid));
		RequestManager.getInstance().getRequest(this, "http://api.app.example/api/article/get_stat_by_aid", param, "article_state",
				new RequestManager.OnResponseListener() {
					@Override
					public void onSuccess(Object object, int code, String message, String keyId) {
						try {
							readnum = Integer.parseInt(new Gson().fromJson(String.valueOf(object), ArticleStateEntry.class).getList().getRead_num());
						} catch (Exception e) {
							readnum = 0;
						}
					}

					@Override
					public void onFailure(int code, String message) {
					}
				});
	}

	/** Also reached from the page's pageClose(), so the caller is answered on every way out. */
	@Override
	public void finish() {
		Intent data = new Intent();
		putResult(data);
		setResult(changeReadnum, data);
		super.finish();
	}

	private String currentToken() {
		String token = LoginInfo.getInstance().isLogin() ? LoginInfo.getInstance().getToken() : null;
		return token == null ? "" : token;
	}

	@SuppressWarnings("deprecation")
	private void setCookie() {
		cookieToken = currentToken();
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		if (!TextUtils.isEmpty(cookieToken)) {
			cookieManager.setCookie(adLink, "token=" + cookieToken + ";domain=" + Uri.parse(adLink).getHost() + ";path=/");
		}
		CookieSyncManager.getInstance().sync();
	}
}
