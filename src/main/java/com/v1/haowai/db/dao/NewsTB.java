/*
 * Holds one NEWS_TB row: a nullable Long id used as the table key and a title, each read and
 * written through plain getters and setters.
 */
package com.v1.haowai.db.dao;

/**
 * Entity mapped to table "NEWS_TB".
 */
public class NewsTB {

    private Long id;
    private String title;

    public NewsTB() {
    }

    public NewsTB(Long id) {
        this.id = id;
    }

    public NewsTB(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
