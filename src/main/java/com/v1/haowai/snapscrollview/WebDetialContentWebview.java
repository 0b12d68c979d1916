/*
 * Wraps the article WebView as the top page of the snap layout. The constructor enables JavaScript
 * and DOM storage, picks the cache mode from the connection state, registers appInterface, and
 * loads the adLink extra through RequestManager.resolveUrl. WebView events become listener calls,
 * with hasError and isLocal deciding whether a finished load reports finish(), localFinish() or
 * nothing. isAtTop and isAtBottom compare the scroll position with the scaled content height,
 * telling McoySnapPageLayout when it may take a pull. The page's script stores share content
 * through appInterface, which sharedNews() then offers.
 */
package com.v1.haowai.snapscrollview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.v1.haowai.R;
import com.v1.haowai.activity.SharePlatformActionListener2;
import com.v1.haowai.domain.ShareEntry;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.ToastAlone;
import com.v1.haowai.view.CustomShareSheetDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The top page of the article screen: the article's web page (the "adLink" extra) in a WebView.
 * Without a connection the page is read from the WebView cache and reports localFinish() instead
 * of finish(). The page hands its share content to appInterface.sharedNews(json); the share button
 * then offers it to the platforms.
 */
public class WebDetialContentWebview implements McoySnapPageLayout.McoySnapPage {
	private Activity context;
	private View rootView;
	private WebView webView;
	private OnWebViewChangeLisener mOnWebViewChangeLisener;
	private ShareEntry shareEntry;
	/**
	 * Fixed once in the constructor from the connection check; it picks both the cache mode and
	 * whether a finished load reports localFinish() or finish().
	 */
	private boolean isLocal = false;
	/**
	 * True from an error until the next page start.
	 */
	private boolean hasError = false;

	/**
	 * Loading callbacks. start, finish and error always come; closeLoading comes when the page has
	 * fully drawn, localFinish when an offline load from the cache ends.
	 */
	public static abstract class OnWebViewChangeLisener {
		public abstract void start();

		public abstract void finish();

		public abstract void error();

		public void closeLoading() {
		}

		public void localFinish() {
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public WebDetialContentWebview(Activity context, View view, Intent intent) {
		this.context = context;
		this.rootView = view;
		webView = (WebView) rootView.findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		isLocal = !Helper.checkConnection(context);
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy even if it has expired, and goes to the
		// network only when nothing is cached.
		settings.setCacheMode(isLocal ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
		// Registered before loadUrl below, because an injected object only becomes visible to
		// pages loaded after it is added.
		webView.addJavascriptInterface(new JsInterface(), "appInterface");

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				hasError = false;
				if (mOnWebViewChangeLisener != null) {
					mOnWebViewChangeLisener.start();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// If onPageFinished still arrives after onReceivedError, the hasError check makes
				// that load report error() only.
				if (mOnWebViewChangeLisener == null || hasError) {
					return;
				}
				if (isLocal) {
					mOnWebViewChangeLisener.localFinish();
				} else {
					mOnWebViewChangeLisener.finish();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				hasError = true;
				if (mOnWebViewChangeLisener != null) {
					mOnWebViewChangeLisener.error();
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Every progress report of 100 calls closeLoading(), so it can come more than once
				// for one load.
				if (newProgress >= 100 && mOnWebViewChangeLisener != null) {
					mOnWebViewChangeLisener.closeLoading();
				}
			}
		});

		String adLink = intent.getStringExtra("adLink");
		// Without adLink nothing is loaded, and none of the loading callbacks occur.
		if (!TextUtils.isEmpty(adLink)) {
			webView.loadUrl(RequestManager.resolveUrl(adLink));
		}
	}

	/**
	 * Loading starts in the constructor, so callbacks fired before this is called are dropped by
	 * the null checks.
	 */
	public void setOnWebViewChangeLisener(OnWebViewChangeLisener lisener) {
		mOnWebViewChangeLisener = lisener;
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public boolean isAtTop() {
		return webView.getScrollY() == 0;
	}

	/**
	 * A hidden page counts as scrolled to its end, so the comments can still be pulled up.
	 */
	@Override
	public boolean isAtBottom() {
		if (webView.getVisibility() != View.VISIBLE) {
			return true;
		}
		// getContentHeight is in CSS pixels; scaling converts it to view pixels. For example,
		// content 2000 at scale 1.5 is 3000. A view 800 high scrolled to 2199 reaches 2999, which
		// passes the check: the -1 absorbs rounding from the int cast.
		return webView.getScrollY() + webView.getHeight() >= contentHeight() - 1;
	}

	private int contentHeight() {
		return (int) (webView.getContentHeight() * webView.getScale());
	}

	/** 无网络时隐藏网页 */
	public void setGone() {
		webView.setVisibility(View.GONE);
	}

	public boolean canBack() {
		return webView.canGoBack();
	}

	public void webGoback() {
		webView.goBack();
	}

	public void webViewScrollBottom() {
		// Scrolls so the last screenful shows; with content 3000 and height 800 that is 2200.
		// Content shorter than the view leaves the scroll unchanged.
		int bottom = contentHeight() - webView.getHeight();
		if (bottom > 0) {
			webView.scrollTo(0, bottom);
		}
	}

	/**
	 * Offers the page's share content: the platforms, or copying the link.
	 */
	public void sharedNews() {
		// shareEntry stays null until the page's script has called appInterface.sharedNews.
		if (shareEntry == null) {
			ToastAlone.showToast(context, "未获取到分享内容", Toast.LENGTH_SHORT);
			return;
		}
		final CustomShareSheetDialog dialog = new CustomShareSheetDialog(context);
		dialog.setOnShareSheetItemClick(new CustomShareSheetDialog.OnShareSheetItemClick() {
			@Override
			public void onClick(int type) {
				// The sheet is dismissed before acting, so it is gone by the time a share screen
				// or the toast appears.
				dialog.dismiss();
				switch (type) {
				case CustomShareSheetDialog.TYPE_WEIXIN:
					share(Wechat.NAME);
					break;
				case CustomShareSheetDialog.TYPE_WEIXIN_MOMENTS:
					share(WechatMoments.NAME);
					break;
				case CustomShareSheetDialog.TYPE_QQ_SPACE:
					share(QZone.NAME);
					break;
				case CustomShareSheetDialog.TYPE_QQ:
					share(QQ.NAME);
					break;
				case CustomShareSheetDialog.TYPE_SINA_WEIBO:
					share(SinaWeibo.NAME);
					break;
				case CustomShareSheetDialog.TYPE_TENCET_WEIBO:
					share(TencentWeibo.NAME);
					break;
				case CustomShareSheetDialog.TYPE_COPY:
					ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					// Only the article link is copied, not the title or description.
					c.setPrimaryClip(ClipData.newPlainText("url", shareEntry.getShareArticle()));
					Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		dialog.show();
	}

	private void share(String platformName) {
		Platform plat = ShareSDK.getPlatform(context, platformName);
		Platform.ShareParams sp = new Platform.ShareParams();
		// SHARE_WEBPAGE makes the platforms show a link card built from the title, text, image and
		// article URL below.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(shareEntry.getTitle());
		sp.setTitleUrl(shareEntry.getShareArticle());
		sp.setText(shareEntry.getDesc());
		sp.setUrl(shareEntry.getShareArticle());
		sp.setImageUrl(shareEntry.getImgurl());
		// A fresh listener is attached on each share, replacing any left on the shared Platform
		// object from an earlier one.
		plat.setPlatformActionListener(new SharePlatformActionListener2(context));
		plat.share(sp);
	}

	private class JsInterface {
		/**
		 * The page sends its share content, URL-encoded JSON.
		 */
		@JavascriptInterface
		public void sharedNews(String json) {
			try {
				// Each call replaces the previous entry. URLDecoder also turns '+' into a space,
				// so a literal plus in the JSON has to arrive as %2B. The method runs on the
				// WebView's JavaScript thread, not the main thread.
				shareEntry = new Gson().fromJson(URLDecoder.decode(json, "utf-8"), ShareEntry.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
