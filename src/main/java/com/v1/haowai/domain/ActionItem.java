/*
 * Describes one selectable entry with an id, title, short title, icon and three display flags,
 * built through a fluent chain that starts at builder(Context). Every setter returns the same
 * instance. The int overloads look up resource ids through the stored Context, so that context
 * must be non-null whenever they are used.
 */
package com.v1.haowai.domain;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
    /**
     * ID
     */
	public String mID ;
	
    /**
     * 标题
     */
    public CharSequence mTitle;

    /**
     * 短标题
     */
    public CharSequence mShortTitle;
    
    /**
     * 图标
     */
    public Drawable mDrawable;
    
    /**
     * 是否选中
     */
	public boolean mIsSelected = false;
	
	/**
     * 是否显示分割线
     */
	public boolean mIsLine = false;

	/**
	 * 是否显示小红点
	 */
	public boolean mIsShowRedPoint = false;

    private Context mCxt;

    /**
     * Private, so instances come only from builder, which captures the Context that the
     * resource-based setters rely on.
     */
    private ActionItem(Context cxt){
        mCxt = cxt;
    }
    
    public static ActionItem builder(Context cxt){
        return new ActionItem(cxt);
    }
    
    public ActionItem setId(String id){
    	mID = id;
        return this;
    }
    
    /**
     * Also assigns the title to the short title, so call setShortTitle afterwards. For example,
     * setTitle("Share") then setShortTitle("S") leaves mTitle "Share" and mShortTitle "S", while
     * the reverse order overwrites "S" with "Share".
     */
    public ActionItem setTitle(CharSequence title){
    	mShortTitle = mTitle = title;
        return this;
    }
    
    public ActionItem setShortTitle(CharSequence shortTitle){
    	mShortTitle = shortTitle;
        return this;
    }
    
    public ActionItem setTitle(int titleId) {
    	mShortTitle = mTitle = mCxt.getResources().getText(titleId);
        return this;
    }
    
    public ActionItem setShortTitle(int shortTitleId){
    	mShortTitle = mCxt.getResources().getText(shortTitleId);
        return this;
    }
    
    public ActionItem setIcon(Drawable drawable) {
        mDrawable = drawable;
        return this;
    }
    
    public ActionItem setIcon(int drawableId) {
        mDrawable = mCxt.getResources().getDrawable(drawableId);
        return this;
    }
    
    public ActionItem setSelected(boolean selected){
        mIsSelected = selected;
        return this;
    }
	
	public ActionItem setIsLine(boolean isLine){
		mIsLine = isLine;
		return this;
	}

	/**
	 * 设置是否显示小红点
	 * @param isShowRedPoint 是否显示
	 * @return 本ActionItem对象
	 */
	public ActionItem setIsShowRedPoint(boolean isShowRedPoint){
		mIsShowRedPoint = isShowRedPoint;
		return this;
	}
}
