/*
 * Holds one item's stored state: an optional Long id, aid, typeid, and two marker strings. A fresh
 * entity starts with both markers at "0". The full constructor, by contrast, takes whatever values
 * are passed, including null. No method derives or validates any field.
 */
package com.v1.haowai.db.dao;

public class NewStatesTB {

    private Long id;
    private String aid;
    private String typeid;
    /**
     * The "0" defaults apply only to the no-arg and id-only constructors.
     */
    private String readed = "0";
    private String collectioned = "0";

    public NewStatesTB() {
    }

    public NewStatesTB(Long id) {
        this.id = id;
    }

    /**
     * Both marker values replace the "0" defaults as given, so passing null leaves them null.
     */
    public NewStatesTB(Long id, String aid, String typeid, String readed, String collectioned) {
        this.id = id;
        this.aid = aid;
        this.typeid = typeid;
        this.readed = readed;
        this.collectioned = collectioned;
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

}
