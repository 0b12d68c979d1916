/*
 * Keeps upload records and a friends list in a per-user SQLite file opened through a single shared
 * instance. The constructor opens the file named from the prefix and the logged-in user id, then
 * creates both tables. Static helpers fetch that instance with the given context and run raw SQL
 * through execSQL and query. Each insert helper first reads the whole table, then either updates
 * the state of a matching row or inserts a new one. db_close drops the instance, so the next
 * getInstance opens the file for whoever is logged in at that moment.
 */
package com.v1.haowai.option.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.v1.haowai.domain.Header;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.PlayerInfo;
import com.v1.haowai.util.Logger;

import java.util.ArrayList;

public class PersonalCenterUploadDB {
	private static final String TAG = "PersonalCenterUploadDB";
	/**
	 * Shared instance; once set, later getInstance calls ignore the context they pass until
	 * db_close clears it.
	 */
	private static PersonalCenterUploadDB myDBInstance = null;
	private SQLiteDatabase mDatabase = null;
	/**
	 * File name prefix; with user id 123 the file is ppload123.db.
	 */
	private String mDBFilename = "ppload";

	private PersonalCenterUploadDB(Context context) {
		db_open(context);
	}

	public static PersonalCenterUploadDB getInstance(Context context) {
		if (myDBInstance == null) {
			myDBInstance = new PersonalCenterUploadDB(context);
		}
		return myDBInstance;
	}

	/**
	 * Returns 0 when the file opened, and 1 when context is null or no database came back; in the
	 * failing case mDatabase stays null.
	 */
	public int db_open(Context context) {
		int nret = 1;
		if (context != null) {
			String userid = LoginInfo.getInstance().getUserId();
			Logger.i(TAG, "userid==" + userid);
			Logger.i(TAG, "mDBFilename+userid+.db=" + mDBFilename + userid
					+ ".db");
			mDatabase = context.openOrCreateDatabase(mDBFilename + userid
					+ ".db", Context.MODE_PRIVATE, null);
			if (mDatabase != null) {
				create();
				nret = 0;
			}
		}
		return nret;
	}

	public void db_close() {
		if (mDatabase != null) {
			mDatabase.close();
		}
		// Both fields are cleared even when mDatabase was already null, so a later getInstance
		// always builds a fresh instance.
		mDatabase = null;
		myDBInstance = null;
	}

	/**
	 * 创建上传表和当前用户的好友表
	 */
	public void create() {
		// Both statements use if not exists, so running create on every open leaves existing data
		// alone; sourceid is the primary key, so a second row with the same sourceid fails to
		// insert.
		String sql = "create table if not exists personUpload(sourceid varchar(256) primary key,user_Id varchar(256),keyType varchar(256),related_Video_Id varchar(256),title varchar(256),detail varchar(256),address varchar(256),scenario varchar(256),duration varchar(256),Content_Length varchar(256),filename varchar(256),ssotype varchar(256),comments varchar(256),state varchar(256),filePath varchar(256));";
		// The friends table name ends with the user id, e.g. sinaV1Friends123 for user 123.
		String sqlSina = "create table if not exists sinaV1Friends"
				+ LoginInfo.getInstance().getUserId()
				+ "(userId varchar(256),userSex varchar(256),userImg varchar(256),userName varchar(256),nickName varchar(256),sinaName varchar(256),sinaId varchar(256),sinaImg varchar(256),detail varchar(256),address varchar(256),state varchar(256),type varchar(256),style varchar(256));";
		mDatabase.execSQL(sql);
		mDatabase.execSQL(sqlSina);
	}

	/**
	 * 执行非查询语句
	 * 
	 * @param sql
	 * @return 是否执行成功
	 */
	public boolean execSQL(String sql) {
		// Any exception is printed, the SQL is logged and false is returned instead of the
		// exception propagating.
		boolean bret = true;
		try {
			mDatabase.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.v("error", sql);
			bret = false;
		}
		return bret;
	}

	/**
	 * 执行带绑定参数的非查询语句
	 * 
	 * @param sql
	 * @param bindArgs
	 * @return 是否执行成功
	 */
	public boolean execSQL(String sql, Object[] bindArgs) {
		boolean bret = true;
		try {
			mDatabase.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.v("error", sql);
			bret = false;
		}
		return bret;
	}

	/**
	 * 数据库查询
	 * 
	 * @param sql
	 * @return
	 */
	public Cursor query(String sql) {
		return mDatabase.rawQuery(sql, null);
	}

	// 按 %s 的格式把参数转成字符串再绑定
	private static Object[] toStringArgs(Object... args) {
		Object[] result = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			// String.valueOf turns a null argument into the text null, so null fields are stored
			// as that four-letter string rather than SQL NULL.
			result[i] = String.valueOf(args[i]);
		}
		return result;
	}

	/**
	 * 插入一条记录,首先得从数据库读取整个表，看看有无该条数据，有的话更新状态，否则插入
	 * 
	 * @param
	 * @return 查询结果 1成功
	 */
	public static int insertUploadInfo(Header header, Context context) {
		// Stays -1 when header is null or the write fails; 1 means a row was inserted or updated.
		int result = -1;
		if (header != null) {
			String sql = "insert into personUpload(sourceid,user_Id,keyType,related_Video_Id,title,detail,address,scenario,duration,Content_Length,filename,ssotype,comments,state,filePath) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			Object[] bindArgs = toStringArgs(header.sourceid, header.user_Id,
					header.keyType, header.related_Video_Id, header.title,
					header.detail, header.address, header.scenario,
					header.duration, header.Content_Length,
					header.filename, header.ssotype, header.comments,
					header.state, header.filePath);
			Logger.i(TAG, "插入sql==" + sql);
			// getUploadInfos returns null for an empty table, hence the null check before
			// scanning.
			ArrayList<Header> infoList = getUploadInfos(context);
			if (infoList != null && infoList.size() > 0) {
				boolean isSame = false; // 是否和库里的重复
				// 库里有数据，然后比较是否已有该条数据
				for (int i = 0; i < infoList.size(); i++) {
					Header tempObj = infoList.get(i);
					if (tempObj.sourceid.equals(header.sourceid)) {
						isSame = true;
						break;
					}
				}
				// On a match only state is updated; the other fields of header are not written.
				if (isSame) {
					// 库里已有该数据，只更新状态
					if (updataUploadInfo(header, context)) {
						result = 1;
					}
					return result;
				}
			}
			// 库里没有该数据，需要插入
			if (getInstance(context).execSQL(sql, bindArgs)) {
				result = 1;
			}
		}
		return result;
	}

	public static boolean deleteUploadInfo(Header header, Context context) {
		String sql = "delete from personUpload where sourceid=? ";
		// header must not be null; its sourceid is bound as text, matching how insertUploadInfo
		// stored it.
		return getInstance(context).execSQL(sql,
				toStringArgs(header.sourceid));
	}

	public static boolean updataUploadInfo(Header header, Context context) {
		String sql = "update personUpload set state = ? where sourceid=?";
		Logger.i(TAG, "更新sql==" + sql);
		// state is bound as-is while sourceid goes through String.valueOf; an update that matches
		// no row still reports true.
		return getInstance(context).execSQL(sql,
				new Object[] { header.state, String.valueOf(header.sourceid) });
	}

	/**
	 * 从数据库里获取所有数据
	 * 
	 * @return 没有数据时返回null
	 */
	public static ArrayList<Header> getUploadInfos(Context context) {
		String sql = "select * from personUpload";
		Cursor cursor = null;
		ArrayList<Header> lstUsers = new ArrayList<Header>();
		try {
			cursor = getInstance(context).query(sql);
			// A false moveToFirst means no rows, which this method reports as null.
			if (!cursor.moveToFirst()) {
				cursor.close();
				lstUsers = null;
			} else {
				do {
					Header tempObj = new Header();
					tempObj.sourceid = cursor.getString(cursor
							.getColumnIndex("sourceid"));
					tempObj.user_Id = cursor.getString(cursor
							.getColumnIndex("user_Id"));
					tempObj.address = cursor.getString(cursor
							.getColumnIndex("address"));
					tempObj.comments = cursor.getString(cursor
							.getColumnIndex("comments"));
					tempObj.Content_Length = cursor.getString(cursor
							.getColumnIndex("Content_Length"));
					tempObj.detail = cursor.getString(cursor
							.getColumnIndex("detail"));
					tempObj.duration = cursor
							.getString(cursor.getColumnIndex("duration"));
					tempObj.filename = cursor.getString(cursor
							.getColumnIndex("filename"));
					tempObj.keyType = cursor.getString(cursor
							.getColumnIndex("keyType"));
					tempObj.related_Video_Id = cursor.getString(cursor
							.getColumnIndex("related_Video_Id"));
					tempObj.scenario = cursor.getString(cursor
							.getColumnIndex("scenario"));
					tempObj.ssotype = cursor.getString(cursor
							.getColumnIndex("ssotype"));
					tempObj.title = cursor.getString(cursor
							.getColumnIndex("title"));
					tempObj.state = cursor.getString(cursor
							.getColumnIndex("state"));
					tempObj.filePath = cursor.getString(cursor
							.getColumnIndex("filePath"));
					lstUsers.add(tempObj);
				} while (cursor.moveToNext());

				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != cursor) {
				cursor.close();
			}
		}
		return lstUsers;
	}

	// sinav1所用数据库
	/**
	 * 插入一条记录,首先得从数据库读取整个表，看看有无该条数据，有的话更新状态，否则插入
	 * 
	 * @param
	 * @return 查询结果 1成功
	 */
	public static int insertV1SinaInfo(PlayerInfo playerInfo, Context context) {
		// Same read-then-update-or-insert flow as insertUploadInfo, keyed on the player's user id
		// in the current user's friends table.
		int result = -1;
		if (playerInfo != null) {
			String sql = "insert into sinaV1Friends"
					+ LoginInfo.getInstance().getUserId()
					+ "(userId,userSex,userImg,userName,sinaName,detail,address,state,type,style) values(?,?,?,?,?,?,?,?,?,?)";
			// The ten values match the ten listed columns; region goes into address, type and
			// style are fixed to 0, and nickName, sinaId and sinaImg are left unset.
			Object[] bindArgs = toStringArgs(
					Long.valueOf(playerInfo.getUserId()), playerInfo.getSex(),
					playerInfo.getUserImg(), playerInfo.getUserName(),
					playerInfo.getSinaName(), playerInfo.getDetail(),
					playerInfo.getRegion(), playerInfo.getState(), "0",
					"0");
			Logger.i(TAG, "插入sql==" + sql);
			ArrayList<PlayerInfo> infoList = getV1SinaInfo(context);
			if (infoList != null && infoList.size() > 0) {
				boolean isSame = false; // 是否和库里的重复
				// 库里有数据，然后比较是否已有该条数据
				for (int i = 0; i < infoList.size(); i++) {
					PlayerInfo userInfo = infoList.get(i);
					if (userInfo.getUserId() == playerInfo.getUserId()) {
						isSame = true;
						break;
					}
				}
				if (isSame) {
					// 库里已有该数据，只更新状态
					if (updataV1SinaInfo(playerInfo, context)) {
						result = 1;
					}
					return result;
				}
			}
			// 库里没有该数据，需要插入
			if (getInstance(context).execSQL(sql, bindArgs)) {
				result = 1;
			}
		}
		return result;
	}

	public static boolean deleteV1SinaInfo(PlayerInfo playerInfo,
			Context context) {
		// The user id is formatted as text inside quotes rather than bound, matching the text form
		// insertV1SinaInfo stores.
		String sql = String.format(
				"delete from sinaV1Friends"
						+ LoginInfo.getInstance().getUserId()
						+ " where userId='%s' ", playerInfo.getUserId() + "");
		return getInstance(context).execSQL(sql);
	}

	public static boolean updataV1SinaInfo(PlayerInfo playerInfo,
			Context context) {
		String sql = "update sinaV1Friends"
				+ LoginInfo.getInstance().getUserId()
				+ " set state = ? where userId=?";
		Logger.i(TAG, "更新sql==" + sql);
		// state is bound as-is and the user id as its decimal text.
		return getInstance(context).execSQL(sql,
				new Object[] { playerInfo.getState(), playerInfo.getUserId() + "" });
	}

	/**
	 * 从数据库里获取所有数据
	 * 
	 * @return 没有数据时返回null
	 */
	public static ArrayList<PlayerInfo> getV1SinaInfo(Context context) {
		// The table name uses the user id at call time; if it no longer matches the one create
		// used, rawQuery fails and the empty list is returned.
		String sql = "select * from sinaV1Friends"
				+ LoginInfo.getInstance().getUserId();
		Cursor cursor = null;
		ArrayList<PlayerInfo> lstUsers = new ArrayList<PlayerInfo>();
		try {
			cursor = getInstance(context).query(sql);
			if (!cursor.moveToFirst()) {
				cursor.close();
				lstUsers = null;
			} else {
				do {
					PlayerInfo userInfo = new PlayerInfo();

					userInfo.setUserId(Long.parseLong(cursor.getString(cursor
							.getColumnIndex("userId"))));
					userInfo.setSex(cursor.getString(cursor
							.getColumnIndex("userSex")));
					userInfo.setUserImg(cursor.getString(cursor
							.getColumnIndex("userImg")));
					userInfo.setUserName(cursor.getString(cursor
							.getColumnIndex("userName")));
					userInfo.setSinaName(cursor.getString(cursor
							.getColumnIndex("sinaName")));
					userInfo.setDetail(cursor.getString(cursor
							.getColumnIndex("detail")));
					userInfo.setState(cursor.getString(cursor
							.getColumnIndex("state")));
					lstUsers.add(userInfo);
				} while (cursor.moveToNext());

				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != cursor) {
				cursor.close();
			}
		}
		return lstUsers;
	}
}
