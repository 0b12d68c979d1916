/*
 * Carries one row of HOT_POINT_TB, along with in-memory display and ad state that the paired DAO
 * never writes or reads. Only the 19 values in the full constructor map to columns. The ad info,
 * image list, read and collected strings, and showTypeReplace live only in memory. showType and
 * showTypeReplace are linked: every call to setShowType, including the one the row constructor
 * makes, recomputes showTypeReplace. setImgList copies list entries into img1 to img3 so that they
 * are saved with the row.
 */
package com.v1.haowai.db.dao;

import com.telnenor.config.MMUAdInfo;

import java.util.ArrayList;
import java.util.Date;

/**
 * Entity mapped to table "HOT_POINT_TB".
 */
public class HotPointTB {

    /**
     * Primary key. It is null until the row is inserted, and then the DAO writes back the SQLite
     * row id.
     */
    private Long id;
    /** Not-null value. */
    private String aid;
    private String typeid;
    /** Not-null value. */
    private String title;
    private String imgurl;
    private String new_source;
    private String readNum;
    private String nickname;
    private String weixin;
    private Long lastId;
    private String videourls;
    private String videoCovers;
    private String flag;
    private String showType;
    private String img1;
    private String img2;
    private String img3;
    private Date createTime;
    private String video_duration;
    /**
     * Ad data is held only in memory. The DAO never binds or reads this field or adviewInfo, and
     * it does not touch isAliupload or isAd either.
     */
    private ArrayList<MMUAdInfo> adviewInfos;
    private boolean isAliupload;
	private boolean isAd;
	private MMUAdInfo adviewInfo;
	/**
	 * Display mode derived from showType: 0 for "small", 1 for "big", 2 for anything else. The
	 * default of 2 matches an entity whose showType is still null.
	 */
	private int showTypeReplace=2;
	/**
	 * Read and collected markers kept as strings. They start as "0" and are not stored in
	 * HOT_POINT_TB.
	 */
	private String readed="0";
	private String collectioned="0";
    
    /**
     * Image list set by callers. It is not persisted itself; its first three entries reach the
     * database only through img1 to img3.
     */
    private ArrayList<String> imgList;

    /**
     * With the no-arg constructor, showType stays null and showTypeReplace keeps its default of 2,
     * the same value setShowType(null) would give.
     */
    public HotPointTB() {
    }

    public HotPointTB(Long id) {
        this.id = id;
    }

    /**
     * The DAO uses this constructor when it builds a new entity from a row. It sets showType
     * through setShowType, so showTypeReplace follows the stored showType.
     */
    public HotPointTB(Long id, String aid, String typeid, String title, String imgurl, String new_source, String readNum, String nickname, String weixin, Long lastId, String videourls, String videoCovers, String flag, String showType, String img1, String img2, String img3, Date createTime, String video_duration) {
        this.id = id;
        this.aid = aid;
        this.typeid = typeid;
        this.title = title;
        this.imgurl = imgurl;
        this.new_source = new_source;
        this.readNum = readNum;
        this.nickname = nickname;
        this.weixin = weixin;
        this.lastId = lastId;
        this.videourls = videourls;
        this.videoCovers = videoCovers;
        this.flag = flag;
        setShowType(showType);
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.createTime = createTime;
        this.video_duration = video_duration;
    }
    
    /**
     * This sets the mode directly without changing showType. A later setShowType call, or a reload
     * from the DAO, overwrites the value.
     */
    public void setShowTypeReplace(int showTypeReplace) {
		this.showTypeReplace = showTypeReplace;
	}
	
	public int getShowTypeReplace() {
		return showTypeReplace;
	}

	public MMUAdInfo getAdviewInfo() {
		return adviewInfo;
	}

	public void setAdviewInfo(MMUAdInfo adviewInfo) {
		this.adviewInfo = adviewInfo;
	}
    
    public boolean isAliupload() {
        return isAliupload;
    }

    public void setAliupload(boolean isAliupload) {
        this.isAliupload = isAliupload;
    }

    public ArrayList<MMUAdInfo> getAdviewInfos() {
        return adviewInfos;
    }

    public void setAdviewInfos(ArrayList<MMUAdInfo> adviewInfos) {
        this.adviewInfos = adviewInfos;
    }

    public boolean isAd() {
		return isAd;
	}

	public void setAd(boolean isAd) {
		this.isAd = isAd;
	}

	public String getReaded() {
		return readed;
	}

	public void setReaded(String readed) {
		this.readed = readed;
	}

	public String getCollectioned() {
		return collectioned;
	}

	public void setCollectioned(String collectioned) {
		this.collectioned = collectioned;
	}

	public ArrayList<String> getImgList() {
		return imgList;
	}

	/**
	 * The list is kept as given. Its entries are copied into img fields only when it holds 1, 2 or
	 * 3 items. For example, ["a","b"] sets img1="a" and img2="b" and leaves img3 as it was. A null
	 * list, an empty list, or a list of four or more items changes no img field.
	 */
	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
		if(imgList!=null && imgList.size()>0){
			switch(imgList.size()){
			case 1:
				img1=imgList.get(0);
				break;
			case 2:
				img1=imgList.get(0);
				img2=imgList.get(1);
				break;
			case 3:
				img1=imgList.get(0);
				img2=imgList.get(1);
				img3=imgList.get(2);
				break;
			}
		}
	}

	public String getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getAid() {
        return aid;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    /** Not-null value. */
    public String getTitle() {
        return title;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getNew_source() {
        return new_source;
    }

    public void setNew_source(String new_source) {
        this.new_source = new_source;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public Long getLastId() {
        return lastId;
    }

    public void setLastId(Long lastId) {
        this.lastId = lastId;
    }

    public String getVideourls() {
        return videourls;
    }

    public void setVideourls(String videourls) {
        this.videourls = videourls;
    }

    public String getVideoCovers() {
        return videoCovers;
    }

    public void setVideoCovers(String videoCovers) {
        this.videoCovers = videoCovers;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getShowType() {
        return showType;
    }

    /**
     * The match is exact and case-sensitive. "Big" and null both fall through to 2. Because the
     * row constructor and the DAO's in-place read both call this setter, showTypeReplace always
     * follows the stored showType after a load.
     */
    public void setShowType(String showType) {
        this.showType = showType;
        if("small".equals(showType)){
        	this.showTypeReplace=0;
        }else if("big".equals(showType)){
        	this.showTypeReplace=1;
        }else{
        	this.showTypeReplace=2;
        }
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    /**
     * The DAO stores this as epoch milliseconds from getTime() and rebuilds it with new
     * Date(long).
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

}
