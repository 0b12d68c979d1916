/*
 * Serializable bean for one special entry, which per its type note is one of two kinds with 2
 * meaning an album, carrying its owner, counts, display names, timestamps, ordering, flags and the
 * videos it contains. Fields come in two groups, private ones and public ones, and every field in
 * both groups also has a getter and setter, so callers may read either way. No logic runs here;
 * each value is stored exactly as given.
 */
package com.v1.haowai.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialInfo implements Serializable {
	
	/**
	 * Owner id as a primitive long, so it reads 0 when unset, unlike id further down, which is a
	 * boxed Long and reads null.
	 */
	private long userId;
	
	private PlayerInfo userInfo;
	
	/**
	 * Both counts start at 0 explicitly; the note marks albumVideoCount, the total video count, as
	 * optional.
	 */
	private long videoCount = 0;
	//视频总数（可以不用）
	private long albumVideoCount = 0;
	//当前专辑后台标签
	private String oaName = "";
	/**
	 * name has no default and can be null, while oaName and aname start empty, so code reading
	 * these must handle both cases.
	 */
	private String name;
	private String aname = "";
	
	/**
	 * lastUseTime and updateTime are raw longs with no unit fixed here; both read 0 until set.
	 */
	private long lastUseTime;
	
	private long updateTime;
	
	public String getAname() {
		return aname;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public long getLastUseTime() {
		return lastUseTime;
	}

	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public PlayerInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(PlayerInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getOaName() {
		return oaName;
	}

	public void setOaName(String oaName) {
		this.oaName = oaName;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	/** ID */
	public Long id;
	/** 类型，1代表精酿馆，2代表专辑 */
	public String type = "";
	/** 类型，1代表普通，0代表置顶 */
	public String style = "";
	/** 创建时间 */
	public long createTime;
	/** ＨＯＴ标签　0：正常　　1：ＨＯＴ */
	public int isHot;
	/**
	 * String flag that starts empty; this class defines no accepted values for it.
	 */
	public String hasDelete = "";
	/** 排序号 */
	public int seq;

	/**
	 * Videos in this entry; null until set, not an empty list.
	 */
	public ArrayList<VideoInfo> listVideo;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public ArrayList<VideoInfo> getListVideo() {
		return listVideo;
	}

	public void setListVideo(ArrayList<VideoInfo> listVideo) {
		this.listVideo = listVideo;
	}

	public String getHasDelete() {
		return hasDelete;
	}

	public void setHasDelete(String hasDelete) {
		this.hasDelete = hasDelete;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public long getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(long videoCount) {
		this.videoCount = videoCount;
	}

	public long getAlbumVideoCount() {
		return albumVideoCount;
	}

	public void setAlbumVideoCount(long albumVideoCount) {
		this.albumVideoCount = albumVideoCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
