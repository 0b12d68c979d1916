/*
 * Stores search keywords through the content resolver at the URI ZeroVideoProvider builds for
 * SearchKeyInfo, matching rows on the key column. addSearchKeyInfo inserts only when updateTime
 * reports no matching row, so this path stores each key once.
 */
package com.v1.haowai.option.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.v1.haowai.headline.zerodelivery.ZeroVideoProvider;

import java.util.ArrayList;

public class SearchKeyDbUtil {
	
	public static Uri URI_SEARCH_KEY = ZeroVideoProvider.buildUri(SearchKeyInfo.class);
	
	/**
	 * 增加数据
	 * @param context
	 * @param keyInfo
	 * @return
	 */
	public static boolean addSearchKeyInfo(Context context, SearchKeyInfo keyInfo) {
		// Returns true only when a new key was inserted; an existing key yields false.
		boolean response = false;
		try {  
			//先更新表中该数据,如果返回值为0表示没有,反之表示有该数据
			int i = updateTime(context, keyInfo);
			if(i==0){
				ContentResolver mResolver = context.getContentResolver();
				Uri uri=mResolver.insert(URI_SEARCH_KEY, keyInfo.beanToValues());
				// A last segment of -1 means the insert failed; a null URI throws and is also
				// caught.
				if(uri.getLastPathSegment().equals("-1")){
					throw new Exception("insert error");
				}
				else{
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
	 * @param context
	 * @param keyInfo
	 * @return 删除记录数
	 */
	public static int deleteSearchKey(Context context, SearchKeyInfo keyInfo) {
		ContentResolver mResolver = context.getContentResolver();
		// Removes every row whose key equals keyInfo.key and returns that count.
		int result=mResolver.delete(URI_SEARCH_KEY, "key=?",
				new String[] { keyInfo.key });
		return result;
	}	
	
	/**
	 * 删除数据
	 * @param context
	 * @param key 
	 * @return 删除记录数
	 */
	public static int deleteSearchKey(Context context, String key) {
		ContentResolver mResolver = context.getContentResolver();
		int result=mResolver.delete(URI_SEARCH_KEY, "key=?",
				new String[] { key });
		return result;
	}	
	
	/**
	 * 修改数据
	 * @param context
	 * @param keyInfo
	 * @return
	 */
	public static int updateTime(Context context, SearchKeyInfo keyInfo) {
		ContentResolver mResolver = context.getContentResolver();
		// beanToValues holds only key, so the update rewrites the key with itself; its row count
		// just tells whether the key is stored.
		int result=mResolver.update(URI_SEARCH_KEY, keyInfo.beanToValues(),
				"key=?", new String[] { keyInfo.key });
		return result;
	}
	/**
	 * 判断数据库中是否有数据
	 * @param context
	 * @return
	 */
	public static boolean isHasData(Context context){
		ArrayList<SearchKeyInfo> beanList = getKeyInfo(context);
		// getKeyInfo never returns null, so the size check is direct.
		if(beanList.size() >= 1){
			return true;
		}else{
			return false;
		}
		
	}
	
	
	/**
	 * 获取表中所有数据
	 * @param context
	 * @return
	 */
	public static ArrayList<SearchKeyInfo> getKeyInfo(Context context) {
		ContentResolver mResolver = context.getContentResolver();
		// A null cursor gives an empty list.
		Cursor cursor = mResolver.query(URI_SEARCH_KEY, null, null, null, null);
		// No sort order is passed, so keys come back in the provider's default order.
		ArrayList<SearchKeyInfo> beanList = new ArrayList<SearchKeyInfo>();
		if (cursor == null) {
			return beanList;
		}
		while (cursor.moveToNext()) {
			SearchKeyInfo bean = new SearchKeyInfo();
			bean.cursorToBean(cursor);
			beanList.add(bean);
		}
		cursor.close();
		return beanList;
	}
	
}
