/*
 * Hosts one in-app web page in a WebView and gives it a JavaScript bridge, "appInterface". Through
 * the bridge the page reads and changes the article's favourite state, asks for login, reports a
 * read count and opens a share sheet. refreshdata loads the intent's adLink, and onPageStarted
 * records each page URL so every bridge method can refuse pages whose host differs from adLink's.
 * Login results come back through onActivityResult into the static resultCode and loginstr, and
 * onResume turns them into a token cookie or clears cookies. Share choices go to ShareSDK
 * platforms, the clipboard or a text dialog, all reading the shareEntry that sharedNews parsed;
 * initView must run before initData and refreshdata, which use its views.
 */
package com.v1.haowai.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.FrameLayout;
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
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Util;
import com.v1.haowai.util.Utils;
import com.v1.haowai.view.CustomShareSheetDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebProcessActivity extends BaseActivity {
    private WebView myWebView;
    /**
     * Start URL from the intent's adLink extra after RequestManager.resolveUrl. It is kept when a
     * later intent lacks the extra, is the URL the token cookie is set for in onResume, and its
     * host is the one isAppPage compares against.
     */
    private String adLink;
    /** The page the WebView is on; the bridge serves only pages on adLink's host. */
    private volatile String pageUrl;
    private FrameLayout fl_web;
    /**
     * Request code for the login screen opened by unLogin; onActivityResult reacts only to this
     * code.
     */
    private static final int REQCODE = 100;
    /**
     * Last result code from the login screen; being static, it outlives this activity instance.
     * -100 is the idle value, -1 (Activity.RESULT_OK) lets onResume read loginstr, and -10 makes
     * the next onResume reset it to -100 and skip resuming the WebView.
     */
    private static int resultCode = -100;
    /**
     * JSON of a LoginInfo returned by the login screen, parsed in onResume only while resultCode
     * is -1.
     */
    private String loginstr = "";
    private TextView tv_title;
    /**
     * Article object parsed from the NewObj extra; cancelcollection only flips its collected flag
     * to "0" in memory.
     */
    private NewMasterTB NewObj;
    /**
     * Favourite state parsed from entry_state, reloaded from NewStatesDB after collectionArticle
     * and set to null by cancelcollection. isCollection answers from it, so null means not
     * collected.
     */
    private NewStatesTB StateObj;
    private ProgressBar progressBar = null;
    /**
     * Share content parsed by sharedNews; the share methods check it for null and show a toast
     * instead of sharing.
     */
    private ShareEntry shareEntry;
    private CustomShareSheetDialog mSharedialog;
    /**
     * Passed as the result code to setResult whenever the page is left with no history, together
     * with the readnum extra.
     */
    private static int changeReadnum=500;
    /**
     * Read count last reported by the page through addReadNum, 0 if never reported; returned to
     * the caller in the readnum extra.
     */
    private int readnum =0;

    /**
     * WeChat API handle; the share sheet uses it to check that the client is installed before
     * either WeChat option.
     */
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK is initialised here so that showShareBack can later ask it for platforms.
        ShareSDK.initSDK(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        setContentView(R.layout.activity_webview_h5);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshdata(intent);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void initView() {
        super.initView();
        fl_web = (FrameLayout) findViewById(R.id.fl_web);

        // The WebView is built in code with the application context and placed in fl_web;
        // onDestroy removes it from that container before destroying it.
        myWebView = new WebView(getApplicationContext());
        fl_web.addView(myWebView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv_title = (TextView) findViewById(R.id.tv_caption);
        progressBar = (ProgressBar) findViewById(R.id.loadprg);

        // A bad connection only shows a toast; initData still loads the page.
        if (!Helper.checkConnectionIsGood(this)) {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    protected void initData() {
        super.initData();
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setDatabaseEnabled(true);
        myWebView.getSettings().setDisplayZoomControls(true);
        myWebView.getSettings().setSupportZoom(true);
        // LOAD_NO_CACHE makes each load come from the network, so a reload after login fetches
        // fresh content.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setVerticalScrollBarEnabled(false);

        // This second zoom call overrides the earlier setSupportZoom(true), so zoom support ends
        // up off even though built-in controls are enabled below.
        myWebView.getSettings().setSupportZoom(false);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        //将图片调整到适合webview的大小
        myWebView.getSettings().setUseWideViewPort(true);
        //缩放至屏幕的大小
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.setBackgroundResource(R.color.transparent);
        // The bridge is registered before refreshdata issues the first loadUrl, since objects
        // added with addJavascriptInterface are visible only to pages loaded after the call. Its
        // methods run on the WebView's bridge thread, not the UI thread.
        myWebView.addJavascriptInterface(new JavascriptInterface(getApplicationContext()), "appInterface");
        refreshdata(getIntent());

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded first so that isAppPage, called from the bridge thread, judges against
                // the page now loading; the field is volatile for that cross-thread read.
                pageUrl = url;
                progressBar.setProgress(0);

                // Two known page kinds get fixed titles ("Details" and "Official account
                // details"); any other URL keeps the title from the intent or the previous page.
                if (url.indexOf("http://api.newsapp.example/appsite_api/html5/get_page?page=content&aid=") >= 0) {
                    tv_title.setText("详情");
                } else if (url.indexOf("http://api.newsapp.example/appsite_api/html5/get_page?page=userCenter&weixin=") >= 0) {
                    tv_title.setText("公众号详情");
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        myWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; onPageStarted resets it to 0 for each new page.
                progressBar.setProgress(newProgress);

                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Reads the optional title, NewObj, entry_state and adLink extras, and each missing or empty
     * extra leaves its field as it was. It then loads adLink if one is set, so onNewIntent without
     * adLink reloads the previous link, while no adLink at all loads nothing.
     */
    private void refreshdata(Intent intent) {
        if (intent.hasExtra("title")) {
            tv_title.setText(intent.getExtras().getString("title"));
        }

        Gson gson = new Gson();
        if (intent.hasExtra("NewObj")) {
            String newobj = intent.getStringExtra("NewObj");
            if (!TextUtils.isEmpty(newobj)) {
                NewObj = gson.fromJson(newobj, NewMasterTB.class);
            }
        }

        if (intent.hasExtra("entry_state")) {
            String stateobj = intent.getStringExtra("entry_state");
            if (!TextUtils.isEmpty(stateobj)) {
                StateObj = gson.fromJson(stateobj, NewStatesTB.class);
            }
        }
        if (intent.hasExtra("adLink")) {
            adLink = RequestManager.resolveUrl(intent.getStringExtra("adLink"));
        }
        if (!TextUtils.isEmpty(adLink)) {
            myWebView.loadUrl(adLink);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Same exit rule as the hardware back key in onKeyDown: step back in WebView history
        // first, and only when there is none return readnum with result code changeReadnum and
        // finish.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myWebView.canGoBack()) {
                    myWebView.goBack();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("readnum",readnum);
                    setResult(changeReadnum, intent);
                    finish();
                }
            }
        });
    }

    /**
     * True only once a page has started and its host equals adLink's host exactly; two hosts that
     * are both null also count as equal under TextUtils.equals. Example: adLink and the current
     * page both on host h give true; a page on another host, or no page yet, gives false, and each
     * bridge method then returns false or does nothing.
     */
    private boolean isAppPage() {
        return pageUrl != null && adLink != null && TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(adLink).getHost());
    }

    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * 获取是否已收藏来点此新闻
         */
        @android.webkit.JavascriptInterface
        public boolean isCollection() {
            if (!isAppPage()) {
                return false;
            }
            // Collected means StateObj exists and its collectioned value is "1"; with no state
            // loaded the answer is false.
            return StateObj == null ? false : StateObj.getCollectioned().equals("1") ? true : false;
        }

        /**
         * 收藏来点此新闻
         */
        @android.webkit.JavascriptInterface
        public void collectionArticle(String json) {
            if (!isAppPage()) {
                return;
            }
            try {
                // The page passes URL-encoded JSON, which is decoded as UTF-8 and parsed into a
                // MyCollectionTB.
                String newjson = URLDecoder.decode(json, "utf-8");
                Gson gson = new Gson();
                MyCollectionTB collecttb = gson.fromJson(newjson, MyCollectionTB.class);

                // Both the state table and the collection table are written, then StateObj is
                // re-read by aid so later isCollection calls see the new state.
                NewStatesDB.getInstance().insertOrUpdateCollectioned(collecttb);
                MyCollectionDB.getInstance().insertOrReplaceTxOne(collecttb);
                StateObj = NewStatesDB.getInstance().getState(collecttb.getAid());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * 取消来点此新闻
         */
        @android.webkit.JavascriptInterface
        public void cancelcollection() {
            if (!isAppPage()) {
                return;
            }
            // Acts only when a collected state is loaded, otherwise nothing happens. NewObj is
            // changed in memory only, the state row is deleted, and StateObj is cleared so
            // isCollection now returns false.
            if (StateObj != null) {
                if (StateObj.getCollectioned().equals("1")) {
                    if (NewObj != null) {
                        NewObj.setCollectioned("0");
                    }
                    NewStatesDB.getInstance().deleteObj(StateObj);
                    StateObj = null;
                }

            }
        }

        /**
         * 未登录
         */
        @android.webkit.JavascriptInterface
        public void unLogin() {
            if (!isAppPage()) {
                return;
            }
            // Opens the login screen with loginFlag 10 for a result; onActivityResult stores the
            // outcome and onResume applies it as a cookie.
            final Intent intent = new Intent(WebProcessActivity.this, SettingLoginActivity.class);
            intent.putExtra("loginFlag", 10);
            startActivityForResult(intent, REQCODE);
        }

        /**启动分享对话框
         * @param {json}
         *创建分享内容对象
         */
        @android.webkit.JavascriptInterface
        public void sharedNews(String json) {
            if (!isAppPage()) {
                return;
            }
            try {
                // Same URL-encoded JSON format as collectionArticle. Parsing runs on the bridge
                // thread, but the share sheet is a dialog, so showShareBack is posted to the UI
                // thread.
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

        /**
         * @param {count}
         *记录阅读数
         */
        @android.webkit.JavascriptInterface
        public void addReadNum(int count) {
            if (!isAppPage()) {
                return;
            }
            // The latest value replaces any earlier one; counts are not summed.
            readnum = count;
        }

    }

    @Override
    protected void onPause() {
        // The WebView is paused with the activity; onResume resumes it unless resultCode is -10.
        myWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // JavaScript is switched off while the activity is not visible and switched back on at the
        // start of onResume.
        myWebView.getSettings().setJavaScriptEnabled(false);
        super.onStop();
    }

    private String strShareTitle = "";

    @Override
    protected void onActivityResult(int requestCode, int rCode, Intent data) {
        // Only REQCODE results are handled; resultCode is stored for any outcome, and only -1 also
        // copies loginstr from the returned intent.
        switch (requestCode) {
            case REQCODE:
                resultCode = rCode;
                if (resultCode == -1) {
                    loginstr = data.getStringExtra("loginstr");
                }
                break;
        }
    }


    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    protected void onResume() {
        super.onResume();
        myWebView.getSettings().setJavaScriptEnabled(true);

        // Three cases. A user already logged in gets a token cookie for adLink without a reload. A
        // fresh login result whose loginstr parses as logged in gets the cookie plus a reload of
        // adLink, so the page is requested with it. Anything else clears all cookies.
        if (LoginInfo.getInstance().isLogin()) {
            setCookie(adLink, LoginInfo.getInstance().getToken());
        } else if (resultCode == -1 && !TextUtils.isEmpty(loginstr)) {
            LoginInfo loginInfo = new Gson().fromJson(loginstr, LoginInfo.class);
            if (loginInfo.isLogin()) {
                setCookie(adLink, loginInfo.getToken());
                if (!TextUtils.isEmpty(adLink)) {
                    myWebView.loadUrl(adLink);
                }
            } else {
                clearCookie();
            }
        } else {
            clearCookie();
        }

        // -10 is consumed here and reset to the idle -100, and on that pass the WebView is not
        // resumed.
        if (resultCode == -10) {
            resultCode = -100;
        } else {
            myWebView.onResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history only goes back one page and consumes the key. Back without history
        // sets the readnum result and finishes, and the event still goes to super; other keys go
        // straight to super.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
            myWebView.goBack(); // goBack()表示返回WebView的上一页面
            ret = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Intent intent = new Intent();
                intent.putExtra("readnum",readnum);
                setResult(changeReadnum, intent);
                finish();
            }
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: detach from fl_web, stop loading, pause, then destroy; the fields are
        // nulled so nothing touches the destroyed view.
        fl_web.removeAllViews();
        myWebView.stopLoading();
        myWebView.removeAllViews();
        myWebView.onPause();
        myWebView.destroy();
        myWebView = null;
        fl_web = null;
        System.exit(0);
        super.onDestroy();
    }

    /**
     * Every existing cookie is removed first, so the token cookie is the only one left. It is
     * scoped to the host of url with path /; for example, token t with url on host h gives
     * "token=t;domain=h;path=/".
     */
    private void setCookie(String url, String token) {
        Uri dd = Uri.parse(url);
        CookieSyncManager.createInstance(myWebView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        cookieManager.setCookie(url, "token=" + token + ";domain=" + dd.getHost() + ";path=/");

        CookieSyncManager.getInstance().sync();

        // Reads the cookie back and logs only whether one exists, never its value.
        String str = cookieManager.getCookie(url);
        Logger.i("webtag", String.format("get cookie info %s", str == null ? "none" : "set"));
    }

    /**
     * Same reset as setCookie without setting a token; onResume uses it when no login is known.
     */
    private void clearCookie() {
        CookieSyncManager.createInstance(myWebView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    /**
     * Builds a new share sheet each time. A choice first dismisses and drops the sheet, then maps
     * its code: 1 WeChat chat and 3 WeChat Moments (both need the client installed), 2 QZone, 5
     * QQ, 4 and 6 the text dialog for Sina Weibo (type 0) or Tencent Weibo (type 1), and 7 copies
     * the article link. Other codes do nothing.
     */
    private void showShareBack() {
        mSharedialog = new CustomShareSheetDialog(this);
        mSharedialog.setOnShareSheetItemClick(new CustomShareSheetDialog.OnShareSheetItemClick() {

            @Override
            public void onClick(int shareType) {
                if (mSharedialog != null && mSharedialog.isShowing()) {
                    mSharedialog.dismiss();
                }

                mSharedialog = null;

                switch (shareType) {
                    case 2:
                        onkeyshareQQ(null, ShareSDK.getPlatform(WebProcessActivity.this, QZone.NAME));
                        break;
                    case 3:
                        if (api.isWXAppInstalled()) {
                            onkeyshare(null, ShareSDK.getPlatform(WebProcessActivity.this, WechatMoments.NAME));
                        }else{
                            ToastAlone.showToast(WebProcessActivity.this,"亲，您尚未安装微信客户端，请下载安装~",Toast.LENGTH_LONG);
                        }
                        break;
                    case 1:
                        if (api.isWXAppInstalled()) {
                            onkeyshare(null, ShareSDK.getPlatform(WebProcessActivity.this, Wechat.NAME));
                        }else{
                            ToastAlone.showToast(WebProcessActivity.this,"亲，您尚未安装微信客户端，请下载安装~",Toast.LENGTH_LONG);
                        }
                        break;
                    case 4:
                        showSharedDialog(WebProcessActivity.this, 0);
                        break;
                    case 5:
                        onkeyshareQQ(null, ShareSDK.getPlatform(WebProcessActivity.this, QQ.NAME));
                        break;
                    case 6:
                        showSharedDialog(WebProcessActivity.this, 1);
                        break;
                    case 7:
                        ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("url", shareEntry.getShareArticle());
                        c.setPrimaryClip(clipData);
                        Toast.makeText(WebProcessActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                        break;
                }

            }

        });
        mSharedialog.show();
    }

    private void onkeyshareWEiXin(int strType) {
        if (shareEntry != null) {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = "http://www.baidu.com";
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = "WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title " +
                    "Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
            msg.description = "WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description " +
                    "WebPage Description WebPage Description WebPage Description Very Long Very Long Very Long Very Long " +
                    "Very Long Very Long Very Long";

            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
            msg.thumbData = Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = strType == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
            Constant.setShare(true);
            Constant.listenerShare.init(this,"0");
        } else {
            ToastAlone.showToast(this, "未获取到分享内容", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Appends the current millisecond count to type, so "webpage" becomes "webpage" followed by
     * those digits; a null type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Web-page share with title, desc as text, the article link as URL and the image URL, with
     * results going to SharePlatformActionListener2. Unlike the QQ and microblog paths, this one
     * also marks the share through Constant.setShare and Constant.listenerShare.
     */
    private void onkeyshare(View v, Platform plat) {
        if (shareEntry != null) {
            String shareV1 = shareEntry.getDesc();
            String shareArticle = shareEntry.getShareArticle();

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(shareEntry.getTitle());
            sp.setText(shareV1);
            sp.setUrl(shareArticle);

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
     * Variant for QQ and QZone: the article link goes in as the title link through setTitleUrl
     * rather than setUrl, and Constant is not told about the share.
     */
    private void onkeyshareQQ(View v, Platform plat) {
        if (shareEntry != null) {
            String shareV1 = shareEntry.getDesc();
            String shareArticle = shareEntry.getShareArticle();

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(shareEntry.getTitle());
            sp.setTitleUrl(shareArticle);
            sp.setText(shareV1);
            Logger.i("json", "拍客视频url=" + shareArticle);
            sp.setImageUrl(shareEntry.getImgurl());
            plat.setPlatformActionListener(new SharePlatformActionListener2(this));
            plat.share(sp);
        } else {
            ToastAlone.showToast(this, "未获取到分享内容", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Microblog variant used by showSharedDialog. No title is set; the text is the user's edited
     * content, a newline and the article link. A null shareEntry shows the "title not obtained"
     * toast.
     */
    private void onkeyshare(View v, Platform plat, String strContent) {
        if (shareEntry != null) {

            String shareTitle = (shareEntry.getTitle());

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setText(strContent + "\n" + shareEntry.getShareArticle());

            sp.setImageUrl(shareEntry.getImgurl());
            plat.setPlatformActionListener(new SharePlatformActionListener2(this));
            plat.share(sp);
        } else {
            ToastAlone.showToast(this, "未获取到标题", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 显示分享弹窗
     *
     * @param activity
     * @param type
     */
    public void showSharedDialog(final Context activity, int type) {
        // Builds a dialog 90% of the screen width; for example, 1080 px gives 972 px. Type 0 hides
        // the QQ row (Sina Weibo) and type 1 hides the Sina row (Tencent Weibo), and the send
        // button later uses the same type to choose the platform.
        final View shareView = View.inflate(activity, R.layout.dialog_one_key_share, null);

        final Dialog dialog = new Dialog(activity, R.style.dialog_custom);
        final Display display = getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (width * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(shareView, params);
        dialog.setCancelable(true);
        final EditText contentEt = (EditText) shareView.findViewById(R.id.tv_shared_content);
        final TextView contentNum = (TextView) shareView.findViewById(R.id.tv_content_num);

        final View sinaSelect = shareView.findViewById(R.id.rl_sina);
        final View qqSelect = shareView.findViewById(R.id.rl_qq_share);

        contentEt.setText(strShareTitle);

        if (type == 0) {
            qqSelect.setVisibility(View.GONE);
        } else if (type == 1) {
            sinaSelect.setVisibility(View.GONE);
        }

        // The counter starts at Utils.calculateLength of the prefilled strShareTitle over 140, or
        // 0/140 when that text is empty.
        if (!strShareTitle.equals("")) {
            String number = String.valueOf((Utils.calculateLength(strShareTitle))) + "/" + 140;
            contentNum.setText(number);
        } else {
            contentNum.setText("0/140");
        }

        contentEt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text as it stood before the edit, which afterTextChanged tests against
                // the limit.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = String.valueOf(Utils.calculateLength(s)) + "/" + 140;
                contentNum.setText(number);
                selectionStart = contentEt.getSelectionStart();
                selectionEnd = contentEt.getSelectionEnd();

                // 超过140时删去多出的部分
                if (Utils.calculateLength(temp) > 140) {
                    int deleteStart = selectionStart - (int) (Utils.calculateLength(s) - 140);
                    s.delete(deleteStart, selectionEnd);

                    // setText runs this watcher again with the shortened text.
                    contentEt.setText(s);
                    contentEt.setSelection(deleteStart);
                }
            }
        });

        shareView.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only non-empty trimmed text is sent. The dialog closes only after a share starts
                // for type 0 or 1; any other type keeps it open and shows a toast.
                String strContent = contentEt.getText().toString().trim();

                if (!TextUtils.isEmpty(strContent)) {
                    if (type == 0) {
                        onkeyshare(v, ShareSDK.getPlatform(WebProcessActivity.this, SinaWeibo.NAME), strContent);
                        dialog.dismiss();
                    } else if (type == 1) {
                        onkeyshare(v, ShareSDK.getPlatform(WebProcessActivity.this, TencentWeibo.NAME), strContent);
                        dialog.dismiss();
                    } else {
                        ToastAlone.showToast(WebProcessActivity.this, R.string.share_plat_not_null, Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastAlone.showToast(WebProcessActivity.this, R.string.share_content_not_null, Toast.LENGTH_SHORT);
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
                // Clears the field and resets the counter together.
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

}
