package com.v1.haowai.db.dao;

/**
 * Entity mapped to table "CACHE_TB".
 * The key is the primary key, so insertOrReplace and update act on the row with the same ckey.
 */
public class CacheTB {

    private String ckey;
    private String cvalue;

    public CacheTB() {
    }

    public CacheTB(String ckey) {
        this.ckey = ckey;
    }

    public CacheTB(String ckey, String cvalue) {
        this.ckey = ckey;
        this.cvalue = cvalue;
    }

    public String getCkey() {
        return ckey;
    }

    public void setCkey(String ckey) {
        this.ckey = ckey;
    }

    public String getCvalue() {
        return cvalue;
    }

    public void setCvalue(String cvalue) {
        this.cvalue = cvalue;
    }

}
