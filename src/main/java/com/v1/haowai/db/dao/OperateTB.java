/*
 * Holds one OPERATE_TB row, which has only its nullable Long id key.
 */
package com.v1.haowai.db.dao;

/**
 * Entity mapped to table "OPERATE_TB".
 */
public class OperateTB {

    private Long id;

    public OperateTB() {
    }

    public OperateTB(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
