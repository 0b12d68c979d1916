/*
 * Holds one STATISTICS_TB row: a nullable Long id key, a cid string and a count. The count is kept
 * as a String rather than a number, so any arithmetic on it needs parsing first.
 */
package com.v1.haowai.db.dao;

/**
 * Entity mapped to table "STATISTICS_TB".
 */
public class StatisticsTB {

    private Long id;
    private String cid;
    private String count;

    public StatisticsTB() {
    }

    public StatisticsTB(Long id) {
        this.id = id;
    }

    public StatisticsTB(Long id, String cid, String count) {
        this.id = id;
        this.cid = cid;
        this.count = count;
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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

}
