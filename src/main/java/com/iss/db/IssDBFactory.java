package com.iss.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

/**
 * Opens the database a DBConfig describes: one table per bean class, named after the class, with
 * an _id key and a column for each @TableColumn field. A new version drops and rebuilds the
 * tables.
 */
public class IssDBFactory {

	private static DBConfig sConfig;
	private static SQLiteOpenHelper sHelper;

	public static void init(Context context, DBConfig config) {
		sConfig = config;
		sHelper = new DBHelper(context, config);
	}

	static DBConfig getConfig() {
		return sConfig;
	}

	static SQLiteDatabase getDatabase() {
		return sHelper.getWritableDatabase();
	}

	static String getTableName(Class<?> beanClass) {
		return beanClass.getSimpleName();
	}

	private static class DBHelper extends SQLiteOpenHelper {

		private DBConfig config;

		DBHelper(Context context, DBConfig config) {
			super(context, config.getName(), null, config.getVersion());
			this.config = config;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (Class<?> beanClass : config.getTables()) {
				createTable(db, beanClass);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			for (Class<?> beanClass : config.getTables()) {
				db.execSQL("DROP TABLE IF EXISTS " + getTableName(beanClass));
			}
			onCreate(db);
		}

		/**
		 * e.g. SearchKeyInfo gives "CREATE TABLE SearchKeyInfo (_id INTEGER PRIMARY KEY
		 * AUTOINCREMENT, key TEXT NOT NULL)" and an index on key.
		 */
		private void createTable(SQLiteDatabase db, Class<?> beanClass) {
			String table = getTableName(beanClass);
			StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : beanClass.getDeclaredFields()) {
				TableColumn column = field.getAnnotation(TableColumn.class);
				if (column != null) {
					sql.append(", ").append(field.getName()).append(" ").append(column.type().name());
					if (column.isNotNull()) {
						sql.append(" NOT NULL");
					}
				}
			}
			sql.append(")");
			db.execSQL(sql.toString());
			for (Field field : beanClass.getDeclaredFields()) {
				TableColumn column = field.getAnnotation(TableColumn.class);
				if (column != null && column.isIndex()) {
					db.execSQL("CREATE INDEX " + table + "_" + field.getName() + " ON " + table + " ("
							+ field.getName() + ")");
				}
			}
		}
	}
}
