/*
 * Shows a list of recommended apps, each with a status computed from whether it is installed and
 * what DownloadAppUtil reports, backed by a local store in RecommendAppDbUtil. initData loads the
 * stored apps; if there are none, GetRecommendAppTask fetches them, saves each one, then rereads
 * the store and builds the adapter. The adapter is given handler and the list, and messages sent
 * to handler set an app's status (and progress) by list index, then refresh the adapter. A package
 * broadcast receiver, registered in onResume and removed in onPause, and updataListApp both reload
 * the store and recompute every status. Back and HOME stop the downloads of apps that are not
 * installed.
 */
package com.v1.haowai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.R;
import com.v1.haowai.adapter.OptionRecommendAdapter;
import com.v1.haowai.domain.RecommendAppInfo;
import com.v1.haowai.domain.RecommendAppPageInfo;
import com.v1.haowai.domain.RecommendInfoApp;
import com.v1.haowai.option.db.RecommendAppDbUtil;
import com.v1.haowai.option.util.DownloadAppUtil;
import com.v1.haowai.option.util.SearchAboutUtil;
import com.v1.haowai.util.Logger;

import java.util.List;

public class SettingRecommendAppActivity extends BaseActivity implements OnClickListener
{

    private final String TAG = "SettingRecommendAppActivity";

    private List<RecommendAppInfo> listInfo = null;
    private ListView listView;
    private TextView txtTitle = null;
    OptionRecommendAdapter adapter = null;
    /**
     * Public static flag read in onResume; when true, resuming reloads the list and its statuses.
     * Nothing in this class sets it.
     */
    public static boolean isCanRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_recommend_app);
    }

    /**
     * msg.what doubles as the new status value: for 1, 2, 3 or 6 it is stored with setStatus, and
     * for 1 arg2 is also stored as progress. arg1 is the index into listInfo. Any other what
     * changes nothing but still refreshes the adapter.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Logger.i(TAG, "此处在执行");
            switch (msg.what)
            {
                case 1:
                    // arg1 must be a valid index into listInfo, the same list the adapter
                    // currently shows.
                    listInfo.get(msg.arg1).setStatus((msg.what));
                    listInfo.get(msg.arg1).progress = msg.arg2;

                    break;

                case 2:
                    listInfo.get(msg.arg1).setStatus((msg.what));
                    break;

                case 3:
                    listInfo.get(msg.arg1).setStatus((msg.what));
                    break;
                case 6:
                    listInfo.get(msg.arg1).setStatus((msg.what));
                    break;
            }
            // The adapter exists only once a list has been shown, so messages before that only
            // update listInfo.
            if (adapter != null) {
                adapter.updata(listInfo);
            }
        }
    };

    @Override
    protected void initView()
    {
        txtTitle = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.recommend_list);
    }

    @Override
    protected void initData()
    {

        txtTitle.setText(R.string.about_label_app);
        listInfo = RecommendAppDbUtil.getAppInfo(this);
        if (listInfo != null) {
            if (listInfo.size() > 0) {
                for (int i = 0; i < listInfo.size(); i++) {
                    RecommendAppInfo app = listInfo.get(i);
                    // Stored apps with state 0 are given state 1 and written back to the store.
                    if (app.state == 0) {
                        app.state = 1;
                        RecommendAppDbUtil.addAppInfo(this, app);
                    }
                    // Status is recomputed from the device on every load rather than taken from
                    // the store.
                    app.status = getAppInState(app);
                }
                adapter = new OptionRecommendAdapter(this, listInfo, handler);
                listView.setAdapter(adapter);
            } else {
                // A null store result and an empty one both lead to a network fetch.
                new GetRecommendAppTask().execute();
            }
        } else {
            new GetRecommendAppTask().execute();
        }

    }

    @Override
    protected void setListener()
    {

        findViewById(R.id.lay_result).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                SettingRecommendAppActivity.this.finish();
            }
        });

        // Item clicks only log the position.
        listView.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
            {
                Logger.i("OptionRecommendAdapter", "点击应用第几个111=" + pos);
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_result:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Same stop loop as onBackPressed, run for the HOME key before normal key handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            if (listInfo != null) {
                for (int i = 0; i < listInfo.size(); i++) {
                    RecommendAppInfo app = listInfo.get(i);

                    // Installed apps are skipped; every other app in the list has its download
                    // stopped.
                    if (!isInstall(app.getPackageName())) {
                        DownloadAppUtil.stopDownLoad(app);
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新列表应用
     */
    @SuppressWarnings("static-access")
    private void updataListApp()
    {
        // Does nothing before the adapter exists, for example while the first fetch is still
        // running.
        if (adapter != null) {
            List<RecommendAppInfo> listApp = RecommendAppDbUtil.getAppInfo(this);
            RecommendAppInfo appinfo = null;
            // Statuses are recomputed for the freshly read objects, not the ones the adapter held.
            for (int i = 0; i < listApp.size(); i++) {
                appinfo = listApp.get(i);
                appinfo.status = getAppInState(appinfo);
                Logger.i(TAG, "appinfo.status==" + appinfo.status);
            }
            // listInfo is replaced so that handler's indices refer to the list the adapter now
            // shows.
            listInfo = listApp;
            adapter.updata(listApp);
        }
    }

    /**
     * Status code: 7 if installed; otherwise 3 when DownloadAppUtil.isExist returns 2, 2 when it
     * returns 1, and 6 for any other value; 0 if isExist throws. isExist is called a second time
     * when the first call does not return 2.
     */
    private int getAppInState(RecommendInfoApp app)
    {
        int type = 0;
        if (isInstall(app.getPackageName())) {
            type = 7;
        } else {
            try {
                if (DownloadAppUtil.isExist(app) == 2) {
                    type = 3;
                }else if (DownloadAppUtil.isExist(app) == 1) {
                    type = 2;
                }else {
                    type = 6;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return type;
    }
    /**
     * Same mapping as the overload above, for the stored RecommendAppInfo type.
     */
    private int getAppInState(RecommendAppInfo app)
    {
        int type = 0;
        if (isInstall(app.getPackageName())) {
            type = 7;
        } else {
            try {
                if (DownloadAppUtil.isExist(app) == 2) {
                    type = 3;
                }else if (DownloadAppUtil.isExist(app) == 1) {
                    type = 2;
                }else {
                    type = 6;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Package add and change broadcasts carry a package: URI, so addDataScheme("package") is
        // needed for them to match; a filter without a scheme would not.
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("Intent.ACTION_PACKAGE_ADDED");
        itFilter.addAction("Intent.ACTION_PACKAGE_INSTALL");
        itFilter.addAction("android.intent.action.PACKAGE_ADDED");
        itFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        itFilter.addAction("android.intent.action.PACKAGE_INSTALL");
        itFilter.addDataScheme("package");
        // Paired with the unregister in onPause; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        this.registerReceiver(receiver, itFilter);

        // Page tracking start, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("应用推荐");
        if (isCanRefresh) {// 重新打开界面更新应用列表
            updataListApp();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        this.unregisterReceiver(receiver);
        MobclickAgent.onPageEnd("应用推荐");
    }

    @Override
    protected void onStop()
    {
        super.onStop();

    }

    @Override
    public void finish()
    {
        super.finish();

    }

    @Override
    public void onBackPressed()
    {
        // Stops the downloads of apps that are not installed before the default back handling
        // closes the screen.
        if (listInfo != null) {
            for (int i = 0; i < listInfo.size(); i++) {
                RecommendAppInfo app = listInfo.get(i);

                if (!isInstall(app.getPackageName())) {
                    DownloadAppUtil.stopDownLoad(app);
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * 用于获取推荐应用异步任务
     */
    private class GetRecommendAppTask extends AsyncTask<Void, Void, Void>
    {

        /**
         * Set in the background and read in onPostExecute; it stays null if the request throws,
         * and then only a log line is written.
         */
        RecommendAppPageInfo pageInfo = null;

        @Override
        protected Void doInBackground(Void... params)
        {
            try {

                SearchAboutUtil util = new SearchAboutUtil();
                pageInfo = util.getRecommendApp();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {

            if (pageInfo != null) {
                List<RecommendInfoApp> listInfo = pageInfo.getApp_list();
                RecommendAppInfo app = null;
                RecommendInfoApp info = null;
                for (int i = 0; i < listInfo.size(); i++) {
                    info = listInfo.get(i);
                    // The download path is DOWNLOADDIR + "/" + package + ".apk", set before the
                    // status is computed.
                    info.saveFilePath = DownloadAppUtil.DOWNLOADDIR + "/" + info.getPackageName() + ".apk";
                    info.status = getAppInState(info);
                    app = new RecommendAppInfo(info);
                    // Each fetched app is saved; the list shown is then reread from the store, not
                    // built from the fetched objects.
                    RecommendAppDbUtil.addAppInfo(SettingRecommendAppActivity.this, app);
                }
                List<RecommendAppInfo> listApp = RecommendAppDbUtil.getAppInfo(SettingRecommendAppActivity.this);
                // Assigns the outer field, which the local listInfo above shadows.
                SettingRecommendAppActivity.this.listInfo = listApp;
                adapter = new OptionRecommendAdapter(SettingRecommendAppActivity.this, listApp, handler);
                listView.setAdapter(adapter);
            } else {
                Logger.i(TAG, "返回应用列表数据为空v");
            }
        }
    }

    private boolean isInstall(String packageName)
    {
        // A null or empty package name counts as not installed.
        if (packageName != null && !packageName.equals("")) {
            try {
                // GET_UNINSTALLED_PACKAGES also finds apps removed while their data was kept;
                // NameNotFoundException means the package is not present.
                getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    // 定义广播接收器
    InstallReceiver receiver = new InstallReceiver();

    // 实现广播接收器
    class InstallReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            // Any matching broadcast recomputes the status of every stored app, not only the
            // package named in the intent.
            List<RecommendAppInfo> listApp = RecommendAppDbUtil.getAppInfo(SettingRecommendAppActivity.this);
            RecommendAppInfo appinfo = null;
            for (int i = 0; i < listApp.size(); i++) {
                appinfo = listApp.get(i);
                appinfo.status = getAppInState(appinfo);
                Logger.i(TAG, "appinfo.status==" + appinfo.status);
            }
            // 列表还在加载时适配器尚未创建
            if (adapter != null) {
                // listInfo is swapped together with the adapter's data, so indices in handler
                // messages keep pointing at the rows on screen.
                listInfo = listApp;
                adapter.updata(listApp);
            }

        }

    }

}
