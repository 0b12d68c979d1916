/*
 * Holds one news item as a row of NEW_RECOMMEND_TB plus display and ad state that lives only in
 * memory. Its shape matches NewMasterTB, except that lastId is a Long and there is no weixinLogo
 * field. The full constructor takes the column values in column order and routes showType through
 * setShowType, so showTypeReplace matches it once construction ends. setImgList spreads a url list
 * over img1 to img3. The ad list, the three booleans, readed, collectioned and imgList are not
 * constructor arguments and keep their defaults until a caller sets them.
 */
package com.v1.haowai.db.dao;

import com.telnenor.config.MMUAdInfo;

import java.util.ArrayList;

/**
 * Entity mapped to table "NEW_RECOMMEND_TB".
 * Only the fields of the full constructor are columns; the other fields are not stored.
 */
public class NewRecommendTB {

    /**
     * Null until a key is assigned; the one-argument constructor sets only this field.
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
    /**
     * A Long here, so the value compares and sorts as a number in Java without parsing, unlike the
     * String lastId of NewMasterTB.
     */
    private Long lastId;
    private String videourls;
    private String videoCovers;
    private String flag;
    private String showType;
    private String img1;
    private String img2;
    private String img3;
    private String video_duration;

    /**
     * Starts null, and the three flags below start false; no constructor sets any of them.
     */
    private ArrayList<MMUAdInfo> adviewInfos;
    private boolean isAliupload;
    private boolean isAd;
    private boolean isVideoAd;
    /**
     * 0 = small picture, 1 = big picture, 2 = three pictures in a row; setShowType keeps it in
     * step with showType.
     */
    private int showTypeReplace = 2;
    /** Read and collected flags ("1"/"0") joined in from NEW_STATES_TB; not columns of this table. */
    private String readed = "0";
    private String collectioned = "0";
    /**
     * Holds the list last passed to setImgList; img1 to img3 are the fields that carry the urls as
     * columns.
     */
    private ArrayList<String> imgList;

    /**
     * Leaves showType null and showTypeReplace at its default 2, which agrees with what
     * setShowType(null) gives.
     */
    public NewRecommendTB() {
    }

    public NewRecommendTB(Long id) {
        this.id = id;
    }

    /**
     * Parameter order is the column order: lastId is a Long at position 9, and flag comes directly
     * after videoCovers.
     */
    public NewRecommendTB(Long id, String aid, String typeid, String title, String imgurl, String new_source, String readNum, String nickname, String weixin, Long lastId, String videourls, String videoCovers, String flag, String showType, String img1, String img2, String img3, String video_duration) {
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
        // Calling the setter instead of assigning keeps showTypeReplace in line with the value, so
        // a "big" row gets 1 rather than the default 2.
        setShowType(showType);
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.video_duration = video_duration;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getTitle() {
        return title;
    }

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
     * Also sets showTypeReplace: "small" gives 0, "big" gives 1, anything else 2.
     */
    public void setShowType(String showType) {
        // null reaches the final branch because "small".equals(null) is false, so showTypeReplace
        // becomes 2 while showType stays null.
        this.showType = showType;
        if ("small".equals(showType)) {
            this.showTypeReplace = 0;
        } else if ("big".equals(showType)) {
            this.showTypeReplace = 1;
        } else {
            this.showTypeReplace = 2;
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

    public String getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public ArrayList<MMUAdInfo> getAdviewInfos() {
        return adviewInfos;
    }

    public void setAdviewInfos(ArrayList<MMUAdInfo> adviewInfos) {
        this.adviewInfos = adviewInfos;
    }

    public boolean isAliupload() {
        return isAliupload;
    }

    public void setAliupload(boolean isAliupload) {
        this.isAliupload = isAliupload;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean isAd) {
        this.isAd = isAd;
    }

    public boolean isVideoAd() {
        return isVideoAd;
    }

    public void setVideoAd(boolean isVideoAd) {
        this.isVideoAd = isVideoAd;
    }

    public int getShowTypeReplace() {
        return showTypeReplace;
    }

    /**
     * Sets the layout code on its own without touching showType; the next setShowType call
     * overwrites it.
     */
    public void setShowTypeReplace(int showTypeReplace) {
        this.showTypeReplace = showTypeReplace;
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
     * The server sends up to three picture urls as imgList; they are copied into img1..img3,
     * which are the stored columns.
     */
    public void setImgList(ArrayList<String> imgList) {
        // The list reference is stored as passed, and only positions the list has are copied. A
        // one-url list sets img1 alone and leaves img2 and img3 with their earlier values, and a
        // null or empty list changes no img field.
        this.imgList = imgList;
        if (imgList != null) {
            if (imgList.size() > 0) {
                img1 = imgList.get(0);
            }
            if (imgList.size() > 1) {
                img2 = imgList.get(1);
            }
            if (imgList.size() > 2) {
                img3 = imgList.get(2);
            }
        }
    }

}
