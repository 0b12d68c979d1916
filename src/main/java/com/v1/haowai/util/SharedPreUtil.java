/*
 * Lazily creates one shared instance that reads and writes strings in the app's default
 * SharedPreferences.
 */
package com.v1.haowai.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreUtil
{
    private static SharedPreUtil mInstant = null;
    
    private static Context mContext;
    
    public static SharedPreUtil getInstant(Context cxt)
    {
        if (mInstant == null)
        {
            // The context from the first call is kept for good; cxt arguments on later calls are
            // ignored.
            mInstant = new SharedPreUtil(cxt);
        }
        return mInstant;
    }
    
    private SharedPreUtil(Context cxt)
    {
        mContext = cxt;
    }
    
    public void savePreference(String key, String value)
    {
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(mContext);
        // commit writes to storage synchronously before returning.
        sf.edit().putString(key, value).commit();
    }
    
    public String getPreference(String key)
    {
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing key reads as an empty string, never null.
        return sf.getString(key, "");
    }
}
