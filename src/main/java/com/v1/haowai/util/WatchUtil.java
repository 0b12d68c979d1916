/*
 * A lazily created singleton keeps one Context and uses it to watch for the home key and for the
 * screen turning off. When either event fires, it sets Constant.closeApp, saves the visit end time
 * and stops both watchers. getInstant must run before registerListener, because registerListener
 * reads the stored context.
 */
package com.v1.haowai.util;

import android.content.Context;
import android.util.Log;

import com.v1.haowai.Constant;

public class WatchUtil {
    /**
     * 点击物理home键
     */
    private static HomeWatcher mHomeWatcher;
    /**
     * 监听屏幕锁屏事件
     */
    private static ScreenListener mScreenListener;

    private static WatchUtil mInstant = null;

    private  static Context mContext;

    public  static boolean isregister=false;
    /**
     * Only the first call's context is kept; later arguments are ignored.
     */
    public static WatchUtil getInstant(Context context){
        if(mInstant==null){
            mInstant=new WatchUtil(context);
        }
        return mInstant;
    }

    private WatchUtil(Context context){
        mContext=context;
    }

    /**
     * 注册监听
     */
    public static void registerListener(){

        // Each call builds fresh watchers from the stored context, so calling it twice without
        // unRegisterListener leaves the earlier ones running.
        mHomeWatcher = new HomeWatcher(mContext);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Constant.closeApp = true;
                VisitAsk.saveEndTime();
                // Stopping both watchers right away means a later screen-off does not repeat the
                // save until registerListener is called again.
                unRegisterListener();
            }
            @Override
            public void onHomeLongPressed() {
                Log.i("msg", "longhome");
            }
        });
        mHomeWatcher.startWatch();

        mScreenListener = new ScreenListener(mContext);
        mScreenListener.begin(new ScreenListener.ScreenStateListener() {

            @Override
            public void onUserPresent() {

            }

            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {
                // Does the same work as a home press.
                Constant.closeApp = true;
                VisitAsk.saveEndTime();
                unRegisterListener();
            }
        });
        isregister=true;
    }

    /**
     * 解除监听
     */
    public static void unRegisterListener(){

        // Null checks let this run repeatedly; later calls only reset isregister.
        if(mHomeWatcher!=null){
            mHomeWatcher.stopWatch();
            mHomeWatcher=null;
        }
        if(mScreenListener!=null){
            mScreenListener.unregisterListener();
            mScreenListener=null;
        }
        isregister=false;
    }
}
