/*
 * Builds a flat, all-text view of one video from a VideoDetailInfoNew3, for code that wants
 * strings rather than numbers. The constructor turns ids, counts and the creation time into text
 * by concatenating with "", and lifts the user's name, avatar, region and sex out of the nested
 * user info. After that every field is a plain property with a getter and setter. Only some fields
 * are filled by the constructor: about_list, focusOntype, isbrowsed and result keep their defaults
 * until a setter is called.
 */
package com.v1.haowai.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VPaikeVideoInfo implements Serializable {

    private String videoId; // 视频id
    private String userId; // 用户id
    private String videoUrl; // 视频URL
    private String imgUrl; // 视频图片
    private String detail;// 视频描述
    private String userName; // 姓名
    private String userImg;// 用户头像
    private String region;// 地区
    private String sex;// 性别
    private String create_time;// 创建视频时间
    private String scenario;// 拍摄场景
    private String address;// 视频拍摄地址
    private String title;// 视频标题

    private String wabSiteUrl;// web网页地址

    /**
     * forward, comments, praise and playnum hold the source's Integer counts as decimal text, for
     * example 15 becomes "15", or the text "null" when the source count was null.
     */
    private String forward;
    public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	private String comments;
    private String praise;
    private String playnum;

    /**
     * 关注舞台，剧院类型专辑ID
     */
    private String focusOntype;

    /**
     * The constructor never fills this, so it stays null until setAbout_list is called.
     */
    private List<VideoForPaikeInfo> about_list;

    /**
     * 是否已经浏览过本条视频
     */
    private boolean isbrowsed;

    /**
     * Copied unchanged from the source's stype, with no conversion.
     */
    private String stype;
    private String virtualAddress = ""; //虚拟地址
    /**
     * The constructor never fills this, so it stays null until setResult is called.
     */
    private ResultInfo result;

    /**
     * paikeVideo must not be null, because it is read on the first line. String concatenation
     * turns a null Integer into the text "null". A videoId of 42 becomes "42", and a createTime of
     * 1500000000000 becomes "1500000000000". userId and createTime are primitive longs in the
     * source, so an unset value gives "0" rather than "null".
     */
    public  VPaikeVideoInfo(VideoDetailInfoNew3 paikeVideo) {
        	this.videoId =""+paikeVideo.getVideoId();
        	this.userId =""+paikeVideo.getUserId();
        	this.videoUrl =paikeVideo.getVideoUrl();
        	this.imgUrl =paikeVideo.getImgUrl();
        	this.detail =paikeVideo.getDetail();
        	this.create_time =""+paikeVideo.getCreateTime();
        	this.scenario =paikeVideo.getScenario();
        	this.address =paikeVideo.getAddress();
        	this.title =paikeVideo.getTitle();
        	this.praise =""+paikeVideo.getPraise();
        	this.comments =""+paikeVideo.getComments();
        	this.forward =""+paikeVideo.getForward();
        	this.playnum =""+paikeVideo.getPlayNum();
        	this.stype =paikeVideo.getStype();
            // Without user info, userName, userImg, region and sex all stay null.
            if (paikeVideo.getUserInfo()!=null){
                // The nickname wins unless it is empty or is the literal text "null", which is
                // what a null turned into text looks like. If it loses, a non-empty user name is
                // used. For example, a nickname of "null" with a user name of "abc" gives "abc".
                // If both are empty, userName stays null.
                if (!TextUtils.isEmpty(paikeVideo.getUserInfo().getNickname()) &&
                        !paikeVideo.getUserInfo().getNickname().equals("null")){
                    this.userName =paikeVideo.getUserInfo().getNickname();
                }else if (!TextUtils.isEmpty(paikeVideo.getUserInfo().getUserName())){
                    this.userName =paikeVideo.getUserInfo().getUserName();
                }

                this.userImg =paikeVideo.getUserInfo().getUserImg();
                // Whatever getRegion returns is turned into text, so a null region becomes "null"
                // rather than staying null.
                this.region =paikeVideo.getUserInfo().getRegion()+"";
                this.sex =paikeVideo.getUserInfo().getSex();
            }
            // Only this constructor exists, so the "" default above is always replaced by the
            // source's value. That value is null if the source's virtualAddress was set to null.
            this.virtualAddress =paikeVideo.getVirtualAddress();

        	// Only the list reference is assigned, and the source getter returns its own field.
        	// Both objects therefore share one list, and a change through either one shows in the
        	// other.
        	this.topics =paikeVideo.getTopics();

            this.wabSiteUrl =paikeVideo.getWabSiteUrl();
    }

    /**
     * false unless setIsbrowsed(true) is called, because the constructor does not touch it.
     */
    public boolean isIsbrowsed() {
        return isbrowsed;
    }

    public void setIsbrowsed(boolean isbrowsed) {
        this.isbrowsed = isbrowsed;
    }

    public ResultInfo getResult() {
        return result;
    }

    public void setResult(ResultInfo result) {
        this.result = result;
    }


    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getWabSiteUrl() {
        return wabSiteUrl;
    }

    public void setWabSiteUrl(String wabSiteUrl) {
        this.wabSiteUrl = wabSiteUrl;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }


    public List<VideoForPaikeInfo> getAbout_list() {
        return about_list;
    }

    public void setAbout_list(List<VideoForPaikeInfo> about_list) {
        this.about_list = about_list;
    }

    public String getFocusOntype() {
        return focusOntype;
    }

    public void setFocusOntype(String focusOntype) {
        this.focusOntype = focusOntype;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getVirtualAddress() {
        return virtualAddress;
    }

    public void setVirtualAddress(String virtualAddress) {
        this.virtualAddress = virtualAddress;
    }
	public String getPlaynum() {
		return playnum;
	}

	public void setPlaynum(String playnum) {
		this.playnum = playnum;
	}
    /**
     * Declared down here but filled by the constructor above. Java field order does not affect
     * which members a constructor can use.
     */
    private ArrayList<ThemeInfo> topics; // 关联话题
	public ArrayList<ThemeInfo> getTopics() {
		return topics;
	}

	public void setTopics(ArrayList<ThemeInfo> topics) {
		this.topics = topics;
	}
	
}
