/*
 * Caches news items in NEW_MASTER_TB per typeid and reads them back a page at a time, each joined
 * with its read and collected flags from NEW_STATES_TB. One lazily created instance holds the
 * greenDAO table DAO taken from AppContext's session. Writes go through the DAO's
 * insert-or-replace, while deletes and the paged read run raw SQL on the DAO's database, using the
 * column names in NewMasterTBDao.Properties. getAllData pages backwards by LastId: the caller
 * passes the LastId of the last row it holds to get the next older rows. deleteParts clears the
 * rows of one typeid from a given LastId upward.
 */
package com.v1.haowai.db.service;

import android.database.Cursor;
import android.text.TextUtils;

import com.v1.haowai.AppContext;
import com.v1.haowai.db.dao.NewMasterTB;
import com.v1.haowai.db.dao.NewMasterTBDao;
import com.v1.haowai.db.dao.NewStatesTBDao;
import com.v1.haowai.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NewMasterDB {

	/**
	 * DAO for NEW_MASTER_TB; its getDatabase() runs the raw SQL statements below.
	 */
	private NewMasterTBDao mNewMasterTBDao;
	/**
	 * Set on the first getInstance call and reused after that.
	 */
	private static NewMasterDB mInstance;

	private NewMasterDB() {
		// AppContext.getDaoSession() must already return a session by the first getInstance call.
		mNewMasterTBDao = AppContext.getDaoSession().getNewMasterTBDao();
	}

	public static NewMasterDB getInstance() {
		if (mInstance == null) {
			mInstance = new NewMasterDB();
		}
		return mInstance;
	}

	/**
	 * The DAO binds the values as parameters, so titles are stored and read back as given. A null
	 * or empty list writes nothing. Any failure is logged under "savedata" and not rethrown, so
	 * the caller cannot tell whether the batch was stored.
	 */
	public void insertOrReplaceTx(List<NewMasterTB> entities) {
		try {
			if (entities != null && entities.size() > 0) {
				mNewMasterTBDao.insertOrReplaceInTx(entities);
			}
		} catch (Exception e) {
			Logger.e("savedata", e.getMessage());
		}
	}

	public void insertOrReplace(NewMasterTB entitie) {
		if (entitie != null) {
			try {
				// The varargs form writes this single entity inside its own transaction and
				// replaces any row with the same key.
				mNewMasterTBDao.insertOrReplaceInTx(entitie);
			} catch (Exception e) {
				Logger.e("savedata", e.getMessage());
			}
		}
	}

	public void deleteByTypeid(String typeid) {
		// Only rows of the given typeid are removed. Matching NEW_STATES_TB rows stay, so their
		// read and collected flags rejoin if an item with the same aid and typeid is saved again.
		String sql = "delete from NEW_MASTER_TB where "+NewMasterTBDao.Properties.Typeid.columnName+" = ?";
		mNewMasterTBDao.getDatabase().execSQL(sql, new Object[]{typeid});
	}
	
	public void deleteAll(){
		// Empties the cache for every typeid; NEW_STATES_TB is left as it is.
		String sql = "delete from NEW_MASTER_TB";
		mNewMasterTBDao.getDatabase().execSQL(sql);
	}

	public void deleteParts(String typeid, String lastid) {
		// Removes the rows of one typeid whose LastId compares greater than or equal to lastid and
		// keeps the older ones; both values are bound as parameters.
		String sql = "delete from NEW_MASTER_TB where "+NewMasterTBDao.Properties.Typeid.columnName+" = ? and "+NewMasterTBDao.Properties.LastId.columnName+" >= ?";
		mNewMasterTBDao.getDatabase().execSQL(sql, new Object[]{typeid, lastid});
	}

	/**
	 * Returns null, not an empty list, when no row matches, so callers must check for null. rows
	 * becomes the LIMIT count.
	 */
	public ArrayList<NewMasterTB> getAllData(String typeid, String lastid, int rows) {
		ArrayList<NewMasterTB> newList = null;
		NewMasterTB entry = null;

		// The inner query picks one typeid, left joins each row's state on both aid and typeid,
		// and sorts by LastId descending. The outer query then filters and cuts the page, so the
		// limit applies after sorting.
		String sql = "select * from (" + "select n." + NewMasterTBDao.Properties.Id.columnName
				+ ",n." + NewMasterTBDao.Properties.Imgurl.columnName + ",n."
				+ NewMasterTBDao.Properties.Aid.columnName + ",n."
				+ NewMasterTBDao.Properties.New_source.columnName + ",n."
				+ NewMasterTBDao.Properties.ReadNum.columnName + ",n."
				+ NewMasterTBDao.Properties.Title.columnName + ",n."
				+ NewMasterTBDao.Properties.Typeid.columnName + ",n."
				+ NewMasterTBDao.Properties.Weixin.columnName + ",n."
				+ NewMasterTBDao.Properties.Nickname.columnName + ",n."
				+ NewMasterTBDao.Properties.LastId.columnName + ",n."
				+ NewMasterTBDao.Properties.Videourls.columnName + ",n."
				+ NewMasterTBDao.Properties.VideoCovers.columnName + ",n."
				+ NewMasterTBDao.Properties.WeixinLogo.columnName + ",n."
				+ NewMasterTBDao.Properties.Flag.columnName + ",n."
				+ NewMasterTBDao.Properties.ShowType.columnName + ",n."
				+ NewMasterTBDao.Properties.Img1.columnName + ",n."
				+ NewMasterTBDao.Properties.Img2.columnName + ",n."
				+ NewMasterTBDao.Properties.Img3.columnName + ",n."
				+ NewMasterTBDao.Properties.Video_duration.columnName + ",s."
				+ NewStatesTBDao.Properties.Readed.columnName + ",s."
				+ NewStatesTBDao.Properties.Collectioned.columnName + " from "
				+ "NEW_MASTER_TB as n left join NEW_STATES_TB"
				+ " as s on n." + NewMasterTBDao.Properties.Aid.columnName + " = s."
				+ NewStatesTBDao.Properties.Aid.columnName + " and n."
				+ NewMasterTBDao.Properties.Typeid.columnName + " = s."
				+ NewStatesTBDao.Properties.Typeid.columnName + " where n."
				+ NewMasterTBDao.Properties.Typeid.columnName + " = ? order by n."
				+ NewMasterTBDao.Properties.LastId.columnName + " desc ) a";
		String[] args;
		// A null, empty or "0" lastid means the first page: only typeid is bound and the newest
		// rows come back. Example: lastid "0" with rows 20 gives the 20 highest LastId rows;
		// lastid "120" gives up to 20 rows whose LastId compares below "120".
		if (!TextUtils.isEmpty(lastid) && !"0".equals(lastid)) {
			sql += " where a." + NewMasterTBDao.Properties.LastId.columnName + " < ?";
			args = new String[]{typeid, lastid};
		} else {
			args = new String[]{typeid};
		}
		// rows is appended as a literal, not bound; "limit 0,n" skips no rows and takes n.
		sql += " limit 0," + rows;

		Cursor cursor = mNewMasterTBDao.getDatabase().rawQuery(sql, args);
		try {
			// The count check keeps the do-while from reading an empty cursor, and moveToFirst
			// puts it on the first row before the body runs.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				newList = new ArrayList<NewMasterTB>();

				do {
					entry = new NewMasterTB();
					entry.setId(cursor.getLong(cursor.getColumnIndex(NewMasterTBDao.Properties.Id.columnName)));

					String val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.Aid.columnName));
					// Each text column is copied only when it is non-empty, so null or "" leaves
					// the field as a new NewMasterTB has it.
					if (!TextUtils.isEmpty(val)) {
						entry.setAid(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.Title.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setTitle(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.Typeid.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setTypeid(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.New_source.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setNew_source(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.ReadNum.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setReadNum(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.Imgurl.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setImgurl(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.Nickname.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setNickname(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.LastId.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setLastId(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.Videourls.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setVideourls(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.VideoCovers.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setVideoCovers(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.WeixinLogo.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setWeixinLogo(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.Flag.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setFlag(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.ShowType.columnName));
					if (!TextUtils.isEmpty(val)) {
						// ShowTypeReplace is derived from ShowType: "small" gives 0, "big" gives
						// 1, and any other non-empty value gives 2. A null or empty ShowType sets
						// neither field.
						entry.setShowType(val);
						// 0=小图，1=大图，2=一行三图
						if (val.equals("small")) {
							entry.setShowTypeReplace(0);
						} else if (val.equals("big")) {
							entry.setShowTypeReplace(1);
						} else {
							entry.setShowTypeReplace(2);
						}
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.Img1.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setImg1(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.Img2.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setImg2(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.Img3.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setImg3(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.Video_duration
							.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setVideo_duration(val);
					}

					val = cursor.getString(cursor.getColumnIndex(NewMasterTBDao.Properties.Weixin.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setWeixin(val);
					}

					// Both state columns come from the left join and are null when no state row
					// matches this aid and typeid, so each falls back to "0".
					val = cursor
							.getString(cursor.getColumnIndex(NewStatesTBDao.Properties.Collectioned
									.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setCollectioned(val);
					} else {
						entry.setCollectioned("0");
					}

					val = cursor.getString(cursor.getColumnIndex(NewStatesTBDao.Properties.Readed.columnName));
					if (!TextUtils.isEmpty(val)) {
						entry.setReaded(val);
					} else {
						entry.setReaded("0");
					}
					newList.add(entry);

				} while (cursor.moveToNext());
			}
		} finally {
			// Don't forget to close the Cursor once you are done to avoid memory leaks.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return newList;
	}

}
