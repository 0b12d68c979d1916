/*
 * Keeps app settings and notification switches in one shared object, stored per user in a
 * SharedPreferences file named "user" plus the current LoginInfo user ID. getInstance reloads the
 * values whenever that ID differs from the one last loaded, so switching accounts brings in that
 * account's settings. Setters change memory only; saveData writes all sixteen flags to the current
 * user's file. A user without a saved file gets defaults, which loadData writes out immediately.
 */
package com.v1.haowai.domain;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 选项信息
 */
public class OptionInfo {
	
	/**
	 * These initial values apply only until the first load. loadData then overwrites every flag,
	 * using true as the default for all but videoAutoPlayAny.
	 */
	private boolean videoDetailPageAutoPlay = true;// 详情页自动播放，默认值true
	private boolean videoAutoPlayAny = false;
	/**
	 * Starts false, but is loaded with a default of true when nothing is stored.
	 */
	private boolean uploadAny = false;
	private boolean doubleClickClose = true;// 默认开启双击关闭图片查看
	private boolean horizontalFlip = true;// 默认打开横向翻页
	// 推送消息总开关=====================
	private boolean noticeAlarm;//推送消息开关
	/**
	 * Persisted under the key noticeShake, not under its own name.
	 */
	private boolean noticeDisturb;//震动开关
	private boolean systemNotice;// 系统消息
	private boolean commentNotice;// 评论消息
	private boolean focusNotice;// 关注消息
	private boolean bendiNotice;// 本地消息
	private boolean circleSiXin;// 圈子私信
	private boolean circleTidaoMe;// 圈子提到我
	private boolean circleXinTie;
	private boolean focousXinTie;
	private boolean mySiXin;// 我的私信
	//================不需要保存到本地的变量
	private static boolean loaded = false;
	/**
	 * User ID whose file was last loaded; getInstance compares against it to detect an account
	 * change.
	 */
	private static String loadedUserId;

	private static OptionInfo instance;

	/**
	 * Only getInstance creates objects, so all callers share one settings object.
	 */
	private OptionInfo() {

	}

	public static OptionInfo getInstance(Context context) {
		if (instance == null) {
			instance = new OptionInfo();
		}
		// String.valueOf turns a null ID into the text "null", so the equals check below cannot
		// fail on null.
		String userId = String.valueOf(LoginInfo.getInstance().getUserId());
		// Example: settings were loaded for ID 42. After clear the ID is an empty string, which
		// differs, so values are reloaded from the file named plainly "user".
		if (!loaded || !userId.equals(loadedUserId)) {
			instance.loadData(context);
			loaded = true;
			loadedUserId = userId;
		}
		return instance;
	}

	public boolean isVideoDetailPageAutoPlay() {
		return videoDetailPageAutoPlay;
	}

	public void setVideoDetailPageAutoPlay(boolean videoDetailPageAutoPlay) {
		this.videoDetailPageAutoPlay = videoDetailPageAutoPlay;
	}

	public boolean isVideoAutoPlayAny() {
		return videoAutoPlayAny;
	}

	public void setVideoAutoPlayAny(boolean videoAutoPlayAny) {
		this.videoAutoPlayAny = videoAutoPlayAny;
	}

	public boolean isUploadAny() {
		return uploadAny;
	}

	public void setUploadAny(boolean uploadAny) {
		this.uploadAny = uploadAny;
	}

	public boolean isDoubleClickClose() {
		return doubleClickClose;
	}

	public void setDoubleClickClose(boolean doubleClickClose) {
		this.doubleClickClose = doubleClickClose;
	}

	public boolean isHorizontalFlip() {
		return horizontalFlip;
	}

	public void setHorizontalFlip(boolean horizontalFlip) {
		this.horizontalFlip = horizontalFlip;
	}

	public boolean isFocusNotice() {
		return focusNotice;
	}

	public void setFocusNotice(boolean focusNotice) {
		this.focusNotice = focusNotice;
	}

	public boolean isCommentNotice() {
		return commentNotice;
	}

	public void setCommentNotice(boolean commentNotice) {
		this.commentNotice = commentNotice;
	}

	public boolean isSystemNotice() {
		return systemNotice;
	}

	public void setSystemNotice(boolean systemNotice) {
		this.systemNotice = systemNotice;
	}

	public boolean isNoticeAlarm() {
		return noticeAlarm;
	}

	public void setNoticeAlarm(boolean noticeAlarm) {
		this.noticeAlarm = noticeAlarm;
	}

	public boolean isNoticeDisturb() {
		return noticeDisturb;
	}

	public void setNoticeDisturb(boolean noticeDisturb) {
		this.noticeDisturb = noticeDisturb;
	}

	public boolean isCircleSiXin() {
		return circleSiXin;
	}

	public void setCircleSiXin(boolean circleSiXin) {
		this.circleSiXin = circleSiXin;
	}

	public boolean isCircleXinTie() {
		return circleXinTie;
	}

	public boolean isCircleTidaoMe() {
		return circleTidaoMe;
	}

	public void setCircleTidaoMe(boolean circleTidaoMe) {
		this.circleTidaoMe = circleTidaoMe;
	}

	public void setCircleXinTie(boolean circleXinTie) {
		this.circleXinTie = circleXinTie;
	}

	public boolean isFocousXinTie() {
		return focousXinTie;
	}

	public void setFocousXinTie(boolean focousXinTie) {
		this.focousXinTie = focousXinTie;
	}

	public boolean isMySiXin() {
		return mySiXin;
	}

	public void setMySiXin(boolean mySiXin) {
		this.mySiXin = mySiXin;
	}

	public boolean isBendiNotice() {
		return bendiNotice;
	}

	public void setBendiNotice(boolean bendiNotice) {
		this.bendiNotice = bendiNotice;
	}

	/**
	 *  将信息保存到本地。根据loginInfo里的userid来区分保存的文件
	 */
	public void saveData(Context context) {
		// 根据loginInfo里的userid来区分保存的文件
		SharedPreferences settings = context.getSharedPreferences("user"
				+ LoginInfo.getInstance().getUserId(), 0);
		// The file is chosen by the user ID at save time. After an account change, getInstance
		// must run before saving, or the previous user's values are written to the new user's
		// file.
		SharedPreferences.Editor spEditor = settings.edit();
		spEditor.putBoolean("videoDetailPageAutoPlay", videoDetailPageAutoPlay);
		spEditor.putBoolean("uploadAny", uploadAny);
		spEditor.putBoolean("doubleClickClose", doubleClickClose);
		spEditor.putBoolean("horizontalFlip", horizontalFlip);

		spEditor.putBoolean("focusNotice", focusNotice);
		spEditor.putBoolean("commentNotice", commentNotice);
		spEditor.putBoolean("systemNotice", systemNotice);
		spEditor.putBoolean("noticeAlarm", noticeAlarm);
		spEditor.putBoolean("noticeShake", noticeDisturb);
		spEditor.putBoolean("bendiNotice", bendiNotice);

		spEditor.putBoolean("circleSiXin", circleSiXin);
		spEditor.putBoolean("circleXinTie", circleXinTie);
		spEditor.putBoolean("circleTidaoMe", circleTidaoMe);
		spEditor.putBoolean("mySiXin", mySiXin);
		spEditor.putBoolean("focousXinTie", focousXinTie);
		spEditor.putBoolean("videoAutoPlayAny", videoAutoPlayAny);
		

		// commit is synchronous; its result is ignored.
		spEditor.commit();
	}

	private void loadData(Context context) {
		// A null user ID gives the file name "usernull" through string concatenation.
		SharedPreferences settings = context.getSharedPreferences("user"
				+ LoginInfo.getInstance().getUserId(), 0);
		// Only this one key decides whether the user has a saved file. Both branches read the same
		// keys with the same defaults.
		if (settings.contains("videoDetailPageAutoPlay")) {
			setVideoDetailPageAutoPlay(settings.getBoolean(
					"videoDetailPageAutoPlay", true));
			// Defaults to true when missing, unlike the field's initial false.
			setUploadAny(settings.getBoolean("uploadAny", true));
			setDoubleClickClose(settings.getBoolean("doubleClickClose", true));
			setHorizontalFlip(settings.getBoolean("horizontalFlip", true));

			setFocusNotice(settings.getBoolean("focusNotice", true));
			setCommentNotice(settings.getBoolean("commentNotice", true));
			setSystemNotice(settings.getBoolean("systemNotice", true));
			setNoticeAlarm(settings.getBoolean("noticeAlarm", true));
			// Read from noticeShake, the key saveData uses for this flag.
			setNoticeDisturb(settings.getBoolean("noticeShake", true));
			setBendiNotice(settings.getBoolean("bendiNotice", true));

			setCircleSiXin(settings.getBoolean("circleSiXin", true));
			setCircleXinTie(settings.getBoolean("circleXinTie", true));
			setCircleTidaoMe(settings.getBoolean("circleTidaoMe", true));
			setMySiXin(settings.getBoolean("mySiXin", true));
			setFocousXinTie(settings.getBoolean("focousXinTie", true));
			setVideoAutoPlayAny(settings.getBoolean("videoAutoPlayAny", false));
		} else {
			setVideoDetailPageAutoPlay(settings.getBoolean(
					"videoDetailPageAutoPlay", true));
			setUploadAny(settings.getBoolean("uploadAny", true));
			setDoubleClickClose(settings.getBoolean("doubleClickClose", true));
			setHorizontalFlip(settings.getBoolean("horizontalFlip", true));

			setFocusNotice(settings.getBoolean("focusNotice", true));
			setCommentNotice(settings.getBoolean("commentNotice", true));
			setSystemNotice(settings.getBoolean("systemNotice", true));
			setNoticeAlarm(settings.getBoolean("noticeAlarm", true));
			setNoticeDisturb(settings.getBoolean("noticeShake", true));
			setBendiNotice(settings.getBoolean("bendiNotice", true));

			setCircleSiXin(settings.getBoolean("circleSiXin", true));
			setCircleXinTie(settings.getBoolean("circleXinTie", true));
			setCircleTidaoMe(settings.getBoolean("circleTidaoMe", true));
			setMySiXin(settings.getBoolean("mySiXin", true));
			setFocousXinTie(settings.getBoolean("focousXinTie", true));
			setVideoAutoPlayAny(settings.getBoolean("videoAutoPlayAny", false));
			// Writes out the defaults just read, so the next load takes the first branch.
			saveData(context);
		}
	}

}
