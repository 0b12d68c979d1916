package com.v1.haowai.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {
    /**
     * Set custom window title
     *
     * @param act          Activity对象
     * @param resLayoutID R.layoutID，标题布局文件
     */
    public static void setCustomWindowTitle(Activity act, int resLayoutID){
        // requestWindowFeature must run before setContentView. setFeatureInt then picks the title
        // layout.
        act.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        act.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, resLayoutID);
    }

    /**
     * 获取手机高度
     *
     * @param mContext activity内容
     * @return 手机高度
     */
    public static int getScreenHeight(Context mContext){
        int height = 0;

        // A null context gives 0; getScreenWidth and getDensity behave the same way.
        if (mContext != null){
            DisplayMetrics dm = new DisplayMetrics();

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

            wm.getDefaultDisplay().getMetrics(dm);

            height = dm.heightPixels;
        }

        return height;
    }

    /**
     * 获取手机宽度
     *
     * @param mContext activity内容
     * @return 手机宽度
     */
    public static int getScreenWidth(Context mContext){
        int width = 0;

        if (mContext != null){
            DisplayMetrics dm = new DisplayMetrics();

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

            wm.getDefaultDisplay().getMetrics(dm);

            width = dm.widthPixels;
        }

        return width;
    }

    /**
     * convert dip to its equivalent px
     *
     * @param context context
     * @param px      size in dip
     * @return converted value(int type)
     */
    public static int dip2px(Context context, float px) {
        final float scale = getDensity(context);
        // Adding 0.5 rounds to nearest, e.g. 11 dip at density 1.5 gives 16.5 + 0.5, so 17. A null
        // context makes the density 0, so the result is 0.
        return (int) (px * scale + 0.5);
    }

    /**
     * get the density of screen
     *
     * @param mContext context
     * @return density of screen (float type)
     */
    public static float getDensity(Context mContext){
        float density = 0;

        if (mContext != null){
            DisplayMetrics dm = new DisplayMetrics();

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

            wm.getDefaultDisplay().getMetrics(dm);

            density = dm.density;
        }

        return density;
    }

    /**
     * 获取状态栏高度
     *
     * @param act Activity对象
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Activity act){
        int statusBarHeight = 0;

        if (act != null){
            Rect frame = new Rect();

            // The top of the visible display frame is taken as the status bar height. It is 0 for
            // a null activity or a fullscreen window.
            act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            statusBarHeight = frame.top;
        }

        return statusBarHeight;
    }

    /**
     * 获取标题栏高度
     *
     * @param act Activity对象
     * @return 标题栏高度
     */
    public static int getTitleBarHeight(Activity act){
        int titleBarHeight = 0;

        if (act != null){
            int statusBarHeight = getStatusBarHeight(act);

            int contentViewTop = act.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

            // Title bar height is the content top minus the status bar, e.g. 120 - 50 = 70.
            titleBarHeight = contentViewTop - statusBarHeight;
        }

        return titleBarHeight;
    }

    /**
     * 获取状态栏+标题栏高度
     *
     * @param act Activity对象
     * @return 状态栏+标题栏高度
     */
    public static int getStatusAndTitleHeight(Activity act){
        int statusAndTitleHeight = 0;

        if (act != null){
            statusAndTitleHeight = act.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        }

        return statusAndTitleHeight;
    }

    /**
     * Hide title bar
     *
     * @param act    The Activity Object
     */
    public static void hideTitleBar(Activity act){
        // Must be called before setContentView.
        act.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Full screen (hide state bar)
     *
     * @param act The Activity Object
     */
    public static void hideStatusBar(Activity act){
        // The mask equals the flag, so only the fullscreen bit changes.
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 设置屏幕为横屏模式
     *
     * @param act The Activity Object
     */
    public static void setScreenLandscape(Activity act){
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 设置屏幕为竖屏模式
     *
     * @param act The Activity Object
     */
    public static void setScreenPortrait(Activity act){
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
