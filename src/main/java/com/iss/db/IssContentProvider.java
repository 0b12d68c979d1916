package com.iss.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Content provider over the tables of the DBConfig that init() hands to IssDBFactory. A table is
 * reached through buildUri(beanClass): content://authority/BeanClassName.
 */
public abstract class IssContentProvider extends ContentProvider {

	/**
	 * Builds the DBConfig and calls IssDBFactory.init.
	 */
	public abstract void init();

	@Override
	public boolean onCreate() {
		init();
		return true;
	}

	/**
	 * The authority comes from the DBConfig, so the provider must have been created first, as
	 * Android does for every provider in the manifest before the app starts.
	 */
	public static Uri buildUri(Class<?> beanClass) {
		return Uri.parse("content://" + IssDBFactory.getConfig().getAuthority() + "/"
				+ IssDBFactory.getTableName(beanClass));
	}

	private String getTable(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return IssDBFactory.getDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null,
				sortOrder);
	}

	/**
	 * The returned uri ends with the new row id, or with -1 when the insert failed.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = IssDBFactory.getDatabase().insert(getTable(uri), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return IssDBFactory.getDatabase().update(getTable(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return IssDBFactory.getDatabase().delete(getTable(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + getTable(uri);
	}
}
