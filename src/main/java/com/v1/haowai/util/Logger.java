/*
 * Wraps android.util.Log with an on/off switch and a level threshold.
 */
package com.v1.haowai.util;

import android.util.Log;

/**
 * <p/>
 * 提供日志记录功能 <br/>
 */
public class Logger
{
    private final static boolean ISPRINT = true;
    
    /**
     * A message prints only when LOG_LEVEL is strictly greater than that method's level constant.
     * At -10 no call passes. Setting it to 6 enables all five methods, and setting it to 3 enables
     * only w and e.
     */
    private static int LOG_LEVEL = -10;
    
    private final static int VERBOSE = 5;
    private final static int DEBUG = 4;
    private final static int INFO = 3;
    private final static int WARN = 2;
    private final static int ERROR = 1;
    
    public static void v(String tag, String msg)
    {
        if (ISPRINT && LOG_LEVEL > VERBOSE)
        {
            Log.v(tag, msg);
        }
    }
    
    public static void d(String tag, String msg)
    {
        if (ISPRINT && LOG_LEVEL > DEBUG)
        {
            Log.d(tag, msg);
        }
    }
    
    public static void i(String tag, String msg)
    {
        if (ISPRINT && LOG_LEVEL > INFO)
        {
            Log.i(tag, msg);
        }
    }
    
    public static void w(String tag, String msg)
    {
        if (ISPRINT && LOG_LEVEL > WARN)
        {
            Log.w(tag, msg);
        }
    }
    
    public static void e(String tag, String msg)
    {
        if (ISPRINT && LOG_LEVEL > ERROR)
        {
            Log.e(tag, msg);
        }
    }
    
}
