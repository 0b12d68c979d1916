package com.v1.haowai.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.v1.haowai.domain.CityChoiceinfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the city list from city.db, which CityChoiceActivity copies from assets into the files
 * folder. The database has a table city(proname, cityname, charindex), charindex being the
 * pinyin initial of the city.
 */
public class CityChoiceDBUtil {

	private Context mContext;

	public CityChoiceDBUtil(Context context) {
		mContext = context;
	}

	/**
	 * All cities ordered by initial, so each letter's rows come together.
	 */
	public List<CityChoiceinfo> getCitys() {
		List<CityChoiceinfo> list = new ArrayList<CityChoiceinfo>();
		File file = new File(mContext.getFilesDir(), "city.db");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("select proname, cityname, charindex from city order by charindex", null);
		while (cursor.moveToNext()) {
			CityChoiceinfo info = new CityChoiceinfo();
			info.setProname(cursor.getString(0));
			info.setCityname(cursor.getString(1));
			info.setCharindex(cursor.getString(2));
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}
}
