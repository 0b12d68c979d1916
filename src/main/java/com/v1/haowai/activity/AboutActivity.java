/*
 * Shows the about screen: a version label read from the package manager, rows that open other
 * screens, and an online version check. Tapping the check-version row tests the connection, sets
 * isCheck and runs GetVersionAsync. Its onPostExecute clears isCheck, then opens the update dialog
 * through updataShow, toasts that there is no update, or toasts an error. The installed
 * versionCode in ver1 is shared state read by that result handler, so initData must have run
 * before a check. Umeng page timing starts in onResume and ends in onPause.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iss.view.common.ToastAlone;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.R;
import com.v1.haowai.domain.VersionCheckPageInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;
import com.v1.haowai.widgets.MyDialog;

public class AboutActivity extends BaseActivity {
    // "关于"主页面类名
    private final String TAG = AboutActivity.class.getSimpleName();
    
    private AboutActivity instance;
    
    RelativeLayout layout_freshman_guide = null;
    RelativeLayout layout_users_protocol = null;
    RelativeLayout layout_idea_feedback = null;
    RelativeLayout layout_about = null;
    RelativeLayout layout_check_version = null;
    RelativeLayout layout_app_commend = null;
    
    //顶部公共标题部分
    private ImageView view_btn_return;
    TextView text_title;

    private TextView txtVer = null;

    /**
     * Set while a version request is running so repeated taps on the check row start no second
     * task; each task's onPostExecute resets it.
     */
    private boolean isCheck = false;
    

    /**
     * A new dialog is built on each updataShow call, and the button listeners read this field to
     * dismiss it.
     */
    private MyDialog dialogCommon;
    
    /**
     * Installed versionName; it stays empty if the package lookup fails, and the label then reads
     * just "Ver".
     */
    private String version = "";
    
    /**
     * 版本号
     */
    private int ver1 = 0;
    
    /**
     * 应用包名
     */
    private String PackageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// 填充主页面
	setContentView(R.layout.activity_about);
	instance = this;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.v1.haowai.activity.BaseActivity#initView()
     */
    @Override
    protected void initView() {
	// 关于主页面组件初始化
	layout_freshman_guide = (RelativeLayout) findViewById(R.id.about_freshman_guide_bg);
	layout_users_protocol = (RelativeLayout) findViewById(R.id.about_user_protocol_bg);
	layout_idea_feedback = (RelativeLayout) findViewById(R.id.about_idea_feedback_bg);
	layout_about = (RelativeLayout) findViewById(R.id.about_about_bg);
	layout_check_version = (RelativeLayout) findViewById(R.id.about_check_version_bg);
	layout_app_commend = (RelativeLayout) findViewById(R.id.about_app_commend);
	
	view_btn_return = (ImageView) findViewById(R.id.iv_result);
	text_title = (TextView) findViewById(R.id.tv_title);

	// 下方：版本信息
	txtVer = (TextView) findViewById(R.id.about_version_now_content);
	
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.v1.haowai.activity.BaseActivity#initData()
     */
    @Override
    protected void initData() {
	// Uses text_title and txtVer, which initView looks up, so initView has to run before this
	// method.
	text_title.setText(R.string.about_title_about);
	
	PackageManager pm = getPackageManager();
	// 获取该程序的VersionCode
	try {
	    PackageName = this.getPackageName();
	    // Flags 0 asks only for the basic PackageInfo, which already carries versionName and
	    // versionCode.
	    PackageInfo pi = pm.getPackageInfo(PackageName, 0);
	    //对应版本号
	    version = pi.versionName;
	    //版本号
	    ver1 = pi.versionCode;
	} catch (PackageManager.NameNotFoundException e) {
	}

	// For versionName "2.1" the label reads "Ver2.1".
	txtVer.setText("Ver" + version);
	Logger.i(TAG, "txtVer=" + version);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.v1.haowai.activity.BaseActivity#setListener()
     */
    @Override
    protected void setListener() {
	// 新人指引按钮处理
	layout_freshman_guide.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
	    }
	});

	// 用户协议处理
	layout_users_protocol.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(AboutActivity.this,
			AboutUserProtocolActivity.class);
		startActivity(intent);
	    }
	});

	// 意见反馈处理
	layout_idea_feedback.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(AboutActivity.this, AboutIdeaActivity.class);
		startActivity(intent);
	    }
	});

	// 关于我们处理
	layout_about.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(AboutActivity.this, AboutDetailActivity.class);
		startActivity(intent);
	    }
	});

	layout_check_version.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Offline taps stop here with a toast and leave isCheck unchanged, so a later tap can
		// still start a check.
		if (!Helper.checkConnection(AboutActivity.this)) {// 网络链接
		    ToastAlone.showToast(AboutActivity.this, AboutActivity.this
			    .getResources().getString(R.string.net_no),
			    1);
		    return;
		}
		if (!isCheck) {
		    isCheck = true;
		    // Each AsyncTask instance can run only once, so every accepted tap creates a new one.
		    new GetVersionAsync().execute();
		}
	    }
	});
	
	//返回按钮
	findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
		finish();
	    }
	});
	
	// 好玩应用推荐处理
	layout_app_commend.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent_app = new Intent(AboutActivity.this,  SettingRecommendAppActivity.class);
			startActivity(intent_app);
		}
	});
    }

    @Override
    public void onBackPressed() {
	super.onBackPressed();
    }

    /**
     * 显示版本更新
     * 
     * @param msg
     *            version according msg
     * @param url
     *            new version big apk loading url address
     * @param ver
     *            New version number string
     */
    private void updataShow(final String msg, final String url, String ver) {
	if (dialogCommon != null) {
	    dialogCommon = null;
	}
	// Replaces any earlier dialog reference; the listeners below close over the field, not this
	// instance.
	dialogCommon = new MyDialog(this, R.style.dialog_custom);

	RelativeLayout linearlayout = (RelativeLayout) ((LayoutInflater) this
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
		R.layout.dialog_version_updata, null);
	linearlayout.setMinimumWidth(10000);

	dialogCommon.setCanceledOnTouchOutside(true);
	dialogCommon.setContentView(linearlayout);
	dialogCommon.setCancelable(false);
	// This later call overrides the earlier true. Together with setCancelable(false), the dialog
	// closes only through its cancel or confirm button.
	dialogCommon.setCanceledOnTouchOutside(false);

	// The server text is trimmed and each full stop becomes a line break, so "新功能。修复问题。" shows as
	// two lines. Empty text falls back to the resource string followed by "Ver" and the server
	// version name.
	if (!msg.equals("")) {
	    // 将"。"替换为换行符，成行显示
	    String strMess = msg.trim().replaceAll("。", "\n");
	    ((TextView) dialogCommon.findViewById(R.id.version_intro_1))
		    .setText(strMess);
	} else {
	    ((TextView) dialogCommon.findViewById(R.id.version_intro_1))
		    .setText(getResources().getString(R.string.version_updata_1)
			    + "Ver" + ver);
	}

	// 取消按钮
	dialogCommon.findViewById(R.id.version_btn_cancel).setOnClickListener(
		new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
			dialogCommon.dismiss();
		    }
		});
	// 确定按钮
	dialogCommon.findViewById(R.id.version_btn_sure).setOnClickListener(
		new View.OnClickListener() {

		    @Override
		    public void onClick(View arg0) {
			// Dismisses before leaving the screen. The url is handed to an ACTION_VIEW intent, so
			// whichever app handles that link opens the download.
			dialogCommon.dismiss();
			// 启动浏览器，进行更新
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		    }
		});
	dialogCommon.show();

    }

    /**
     * 版本查询（测试数据）：异步线程处理
     */
    private class GetDataAsync extends AsyncTask<Void, Void, Boolean> {
	private ProgressDialog pd;
	private String errorMsg = "";
	/**
	 * Read by onPostExecute. When it is null and errorMsg is empty, the no-network toast is shown.
	 */
	VersionCheckPageInfo resultInfo = null;

	public GetDataAsync() {
	}

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    pd = Utils.getProgressDialog(AboutActivity.this, AboutActivity.this
		    .getResources().getString(R.string.get_data),
		    this);
	    pd.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
	    // Any exception is caught and its message kept in errorMsg. A non-empty errorMsg makes
	    // onPostExecute toast it instead of comparing versions.
	    try {
		NetEngine engine = new NetEngine();
		engine.getTestRegistData();
	    } catch (Exception e) {
		e.printStackTrace();
		errorMsg = e.getMessage();
	    }
	    // The Boolean result is always false, and onPostExecute does not read it.
	    return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
	    super.onPostExecute(result);
	    if (null != pd && pd.isShowing()) {
		pd.cancel();
	    }
	    isCheck = false;
	    if (errorMsg.equals("")) {
		if (null != resultInfo) {
		    /**
		     * 版本比较（float型进行比较）
		     */
		    float ver1 = Float.parseFloat(version);
		    // Compares versionName strings parsed as floats: installed "1.2" against server "1.3"
		    // gives 1.2 < 1.3 and opens the dialog. The local ver1 here shadows the versionCode
		    // field.
		    float ver2 = Float.parseFloat(resultInfo.getVersions());
		    Logger.i(TAG, "resultInfo.getVersions()==" + resultInfo.getVersions());
		    
		    if (ver1 < ver2) {
			//版本不同，进行更新
			updataShow(resultInfo.getDetails(),
				resultInfo.getDownload_url(),
				resultInfo.getVersions());
		    } else {
			//版本相同，没有更新
			ToastAlone.showToast(AboutActivity.this, AboutActivity.this
			    .getResources().getString(R.string.version_noupdata),
			    1);
			return;
		    }
		    
		} else {
		    ToastAlone.showToast(AboutActivity.this, AboutActivity.this
			    .getResources().getString(R.string.net_no),
			    1);
		}
	    } else {
		ToastAlone.showToast(AboutActivity.this, errorMsg,
			1);
	    }
	}
    }

    /**
     * 手机客户端版本查询： 异步线程处理
     */
    private class GetVersionAsync extends AsyncTask<Void, Void, Boolean> {

	private ProgressDialog pd;
	private String errorMsg = "";
	VersionCheckPageInfo resultInfo = null;

	public GetVersionAsync() {
	}

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    pd = Utils.getProgressDialog(AboutActivity.this, AboutActivity.this
		    .getResources().getString(R.string.get_data),
		    this);
	    pd.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
	    try {
		NetEngine engine = new NetEngine();
		// Only ServicesException is caught here, and its message becomes errorMsg; an empty
		// errorMsg afterwards means the request succeeded.
		resultInfo = engine.getVersionData();
	    } catch (ServicesException e) {
		e.printStackTrace();
		errorMsg = e.getMessage();
	    }
	    // The result is always false, and onPostExecute ignores it; success is signalled by
	    // errorMsg and resultInfo instead.
	    return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
	    super.onPostExecute(result);
	    if (null != pd && pd.isShowing()) {
		pd.cancel();
	    }
	    // Cleared before any branch, so every outcome, errors included, lets the check row start a
	    // new request.
	    isCheck = false;
	    if (errorMsg.equals("")) {
		if (null != resultInfo) {
		    /**
		     * 版本号比较
		     */
		    float ver2 = resultInfo.getVersion_number();
		    Logger.i(TAG, "resultInfo.getVersions()==" + resultInfo.getVersions());
		    
		    // Compares the installed versionCode with the server's version_number. For example,
		    // code 12 against 13.0 opens the dialog with the server's version name, while 13
		    // against 13.0 shows the no-update toast.
		    if (ver1 < ver2) {
			//版本不同，进行更新
			updataShow(resultInfo.getDetails(),
				resultInfo.getDownload_url(),
				resultInfo.getVersion_name());
		    } else {
			//版本相同，没有更新
			ToastAlone.showToast(AboutActivity.this, AboutActivity.this
			    .getResources().getString(R.string.version_noupdata),
			    1);
			return;
		    }
		} else {
		    // A null result with no error message is reported with the same no-network text as an
		    // offline tap.
		    ToastAlone.showToast(AboutActivity.this, AboutActivity.this
			    .getResources().getString(R.string.net_no),
			    1);
		}
	    } else {
		ToastAlone.showToast(AboutActivity.this, errorMsg,
			1);
	    }
	}
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.v1.haowai.activity.BaseActivity#onResume()
     */
    @Override
    public void onResume() {
	super.onResume();
	// 页面进入
	MobclickAgent.onPageStart("关于第一视频页");
	// Uses the same page label as onPause so the page start and end calls pair up.
	MobclickAgent.onResume(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.v1.haowai.activity.BaseActivity#onPause()
     */
    @Override
    public void onPause() {
	super.onPause();
	// 页面结束
	MobclickAgent.onPageEnd("关于第一视频页");
	// Ends the page timing begun in onResume under the same label.
	MobclickAgent.onPause(this);
    }
}
