package com.iss.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A row of one IssContentProvider table: the bean turns itself into ContentValues and reads
 * itself back from a cursor, and to and from JSON.
 */
public abstract class BaseBean<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public BaseBean() {
	}

	public abstract ContentValues beanToValues();

	public abstract T cursorToBean(Cursor cursor);

	public abstract JSONObject toJSON();

	public abstract T parseJSON(JSONObject jsonObj);
}
