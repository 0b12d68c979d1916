/*
 * Holds one RECOMMEND_TB row: a nullable Long id key plus cid and title strings. RecommendTBDao
 * fills it through the three-argument constructor when reading a cursor; callers can also use the
 * setters.
 */
package com.v1.haowai.db.dao;

/**
 * Entity mapped to table "RECOMMEND_TB".
 */
public class RecommendTB {

    private Long id;
    private String cid;
    private String title;

    public RecommendTB() {
    }

    public RecommendTB(Long id) {
        this.id = id;
    }

    public RecommendTB(Long id, String cid, String title) {
        this.id = id;
        this.cid = cid;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
