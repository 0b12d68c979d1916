/*
 * Mutable bag of public String fields, set directly or through a no-argument constructor, three
 * field-list constructors of 13, 18 and 23 arguments, or a copy constructor. The 18- and
 * 23-argument forms and the copy constructor share one rule: a non-empty virtualAddress replaces
 * comments. Fields a constructor does not set keep their declared defaults.
 */
package com.v1.haowai.domain;

public class Header {
	public String keyType;
	public String user_Id;
	public String related_Video_Id;
	public String title;
	public String detail;
	public String address;
	public String scenario;
	public String duration;
	public String Content_Length;
	public String filename;
	public String sourceid;
	public String ssotype;
	public String comments;
	/**
	 * albumName through deviceType start as empty strings, except state, which starts as "0"; the
	 * fields above and scenario1, related_Video_Id1, videoWidth and videoHeight start null.
	 */
	public String albumName = "";
	// 群组id
	public String groupId = "";
	// 虚拟地址
	public String virtualAddress = "";
	// 好友id
	public String friendsId = "";
	// 标记
	public String state = "0";
	/**
	 * No constructor sets filePath, the copy constructor included, so it stays empty unless
	 * assigned directly.
	 */
	public String filePath = "";
	// 活动的id
	public String activityId = "";
	// 主题名称
	public String topicName = "";
	// 栏目
	public String categoryId = "";
	// 版本类型
	public String deviceType = "";
	public String scenario1;
	public String related_Video_Id1;
	// 上传视频的宽和高
	public String videoWidth;
	public String videoHeight;
	public Header() {
		super();
	}

	/**
	 * Sets only the thirteen core fields; comments is kept as given because virtualAddress stays
	 * empty here.
	 */
	public Header(String keyType, String user_Id, String related_Video_Id,
			String title, String detail, String address, String scenario,
			String duration, String Content_Length, String filename,
			String sourceid, String ssotype, String comments) {
		super();
		this.keyType = keyType;
		this.user_Id = user_Id;
		this.related_Video_Id = related_Video_Id;
		this.title = title;
		this.detail = detail;
		this.address = address;
		this.scenario = scenario;
		this.duration = duration;
		this.Content_Length = Content_Length;
		this.filename = filename;
		this.sourceid = sourceid;
		this.ssotype = ssotype;
		this.comments = comments;
	}

	/**
	 * Adds album, group, friend, virtual address and activity; note friendsId comes before
	 * virtualAddress in the parameter list.
	 */
	public Header(String keyType, String user_Id, String related_Video_Id,String title, String detail,
			String address, String scenario, String duration,
			String Content_Length, String filename, String sourceid,
			String ssotype, String comments, String albumName, String groupId,
			String friendsId, String virtualAddress, String activityId) {
		super();
		this.keyType = keyType;
		this.user_Id = user_Id;
		this.related_Video_Id = related_Video_Id;
		this.title = title;
		this.detail = detail;
		this.address = address;
		this.scenario = scenario;
		this.duration = duration;
		this.Content_Length = Content_Length;
		this.filename = filename;
		this.sourceid = sourceid;
		this.ssotype = ssotype;
		this.comments = comments;
		this.albumName = albumName;
		this.groupId = groupId;
		this.virtualAddress = virtualAddress;
		this.friendsId = friendsId;
		this.activityId = activityId;

		// 有虚拟地址时用它作为评论
		if (null != virtualAddress && !virtualAddress.equals(""))
			this.comments = this.virtualAddress;
	}

	/**
	 * 带主题、栏目、版本类型和视频宽高的构造
	 */
	public Header(String keyType, String user_Id, String related_Video_Id,
			String title, String detail, String address, String scenario,
			String duration, String Content_Length, String filename,
			String sourceid, String ssotype, String comments,
			String albumName, String groupId, String friendsId,
			String virtualAddress, String activityId,
			String theme, String columnid,
			String deviceType, String videoWidth, String videoHeight) {
		super();
		this.keyType = keyType;
		this.user_Id = user_Id;
		this.related_Video_Id = related_Video_Id;
		this.title = title;
		this.detail = detail;
		this.address = address;
		this.scenario = scenario;
		this.duration = duration;
		this.Content_Length = Content_Length;
		this.filename = filename;
		this.sourceid = sourceid;
		this.ssotype = ssotype;
		this.comments = comments;
		this.albumName = albumName;
		this.groupId = groupId;
		this.virtualAddress = virtualAddress;
		this.friendsId = friendsId;
		this.activityId = activityId;
		// Example: comments "hi" with virtualAddress "x" ends as "x"; a null or empty
		// virtualAddress leaves "hi".
		if (null != virtualAddress && !virtualAddress.equals("")) {
			this.comments = this.virtualAddress;
		}
		// theme and columnid are stored under the different names topicName and categoryId.
		this.topicName = theme;
		this.categoryId = columnid;
		this.deviceType = deviceType;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}
	/**
	 * Copies the eighteen-argument fields plus scenario1, related_Video_Id1 and state; topicName,
	 * categoryId, deviceType, videoWidth, videoHeight and filePath are not copied and keep their
	 * defaults.
	 */
	public Header(Header headOld) {
		super();
		keyType=headOld.keyType;
		user_Id=headOld.user_Id;
		related_Video_Id=headOld.related_Video_Id;
		title=headOld.title;
		detail=headOld.detail;
		address=headOld.address;
		scenario=headOld.scenario;
		duration=headOld.duration;
		Content_Length=headOld.Content_Length;
		filename=headOld.filename;
		sourceid=headOld.sourceid;
		ssotype=headOld.ssotype;
		comments=headOld.comments;
		albumName=headOld.albumName;
		groupId=headOld.groupId;
		virtualAddress=headOld.virtualAddress;
		friendsId=headOld.friendsId;
		activityId=headOld.activityId;
		scenario1=headOld.scenario1;
		related_Video_Id1=headOld.related_Video_Id1;
		state=headOld.state;
		// Reapplies the virtualAddress rule, so if the source's comments was changed after
		// construction, the copy still takes its virtualAddress, e.g. comments "a" with
		// virtualAddress "v" gives "v".
		if (headOld.virtualAddress != null && !headOld.virtualAddress.equals(""))
			comments = headOld.virtualAddress;

	}
}
