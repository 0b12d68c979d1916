/*
 * Bean for one search keyword stored in a single indexed, non-null key column; cursorToBean and
 * beanToValues map only that column, and JSON conversion returns null.
 */
package com.v1.haowai.option.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.iss.db.TableColumn;

import org.json.JSONObject;

public class SearchKeyInfo extends BaseBean<SearchKeyInfo> {

	private static final long serialVersionUID = 1L;
	@TableColumn(isIndex = true,isNotNull=true, type = TableColumn.Types.TEXT)
	public String key;
	
	public SearchKeyInfo() {
		super();
		// Starts as empty text so a default bean never puts a null key into the not-null column.
		key = "";
	}
	
	public SearchKeyInfo(int startHour, int startMinute, String key){
		this.key = key;
	}

	@Override
	public SearchKeyInfo parseJSON(JSONObject jsonObj) {
		
		return null;
	}

	@Override
	public JSONObject toJSON() {
		
		return null;
	}

	@Override
	public SearchKeyInfo cursorToBean(Cursor cursor) {
		this.key = cursor.getString(cursor.getColumnIndex("key"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues values=new ContentValues();
		values.put("key" , key);

		return values;
	}

}
