/*
 * Reads and writes RecommendAppInfo rows through the content resolver at the URI ZeroVideoProvider
 * builds for that class, matching rows by packageName. Adding tries an update first and inserts
 * only when no row changed.
 */
package com.v1.haowai.option.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.v1.haowai.domain.RecommendAppInfo;
import com.v1.haowai.headline.zerodelivery.ZeroVideoProvider;

import java.util.ArrayList;

/**
 * 推荐应用数据库
 */
public class RecommendAppDbUtil {
	/**
	 * Built once when the class loads and shared by every method here.
	 */
	public static Uri URI_APP = ZeroVideoProvider.buildUri(RecommendAppInfo.class);
	
	/**
	 * 增加数据
	 * 
	 * @param context
	 * @param Info
	 * @return
	 */
	public static boolean addAppInfo(Context context, RecommendAppInfo Info) {
		// Returns true only for a fresh insert; when updateAppInfo changed an existing row, the
		// data is saved but false comes back.
		boolean response = false;
		try {
			// 先更新表中该数据,如果返回值为0表示没有,反之表示有该数据
			int i = updateAppInfo(context, Info);
			if (i == 0) {
				ContentResolver mResolver = context.getContentResolver();
				Uri uri = mResolver.insert(URI_APP, Info.beanToValues());
				// The inserted URI's last segment is treated as the row id, with -1 meaning
				// failure; a null URI also ends in the catch and returns false.
				if (uri.getLastPathSegment().equals("-1")) {
					throw new Exception("insert error");
				} else {
					response = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 删除数据
	 * 
	 * @param context
	 * @param info
	 * @return 删除记录数
	 */
	public static int deleteAppInfo(Context context, RecommendAppInfo info) {
		ContentResolver mResolver = context.getContentResolver();
		int result = mResolver.delete(URI_APP, "packageName=?",
				new String[] { info.getPackageName() });
		return result;
	}

	/**
	 * 删除数据
	 * 
	 * @param context
	 * @param packageName
	 * @return 删除记录数
	 */
	public static int deleteAppInfo(Context context, String packageName) {
		ContentResolver mResolver = context.getContentResolver();
		int result = mResolver.delete(URI_APP, "packageName=?",
				new String[] { packageName });
		return result;
	}

	/**
	 * 修改数据
	 * 
	 * @param context
	 * @param info
	 * @return
	 */
	public static int updateAppInfo(Context context, RecommendAppInfo info) {
		ContentResolver mResolver = context.getContentResolver();
		// Writes every value from beanToValues to each row with this package name and returns how
		// many rows changed.
		int result = mResolver.update(URI_APP, info.beanToValues(),
				"packageName=?", new String[] { info.getPackageName() });
		return result;
	}
	
	/**
	 * 判断数据库中是否有数据
	 * @param context
	 * @return
	 */
	public static boolean isHasData(Context context){
		ArrayList<RecommendAppInfo> beanList = getAppInfo(context);
		// getAppInfo never returns null, so size can be read directly.
		if(beanList.size() >= 1){
			return true;
		}
		return false;
		
	}

	/**
	 * 获取表中所有数据
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<RecommendAppInfo> getAppInfo(Context context) {
		ContentResolver mResolver = context.getContentResolver();
		// A null projection asks for all columns, and with no sort order the rows come back in the
		// provider's default order.
		Cursor cursor = mResolver.query(URI_APP, null, null, null, null);
		ArrayList<RecommendAppInfo> beanList = new ArrayList<RecommendAppInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				RecommendAppInfo bean = new RecommendAppInfo();
				bean.cursorToBean(cursor);
				beanList.add(bean);
			}
			cursor.close();
			return beanList;
		}
		return beanList;
	}

}
