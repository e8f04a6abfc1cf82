/*
 * Plain record holder with an id, order id, user id, type, record text and time; each setter only
 * assigns and each getter only returns.
 */
package com.evtezo.car.bean;

/**
 * Unlike Account, this class does not implement Serializable.
 */
public class AccountRecord {

    private int id;
    /**
     * Kept as a String here, while Order and Comment store their order ids as long.
     */
    private String orderid;
    private int uid;
    private int type;
    private String record;
    private long time;

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getOrderid() {
        return orderid;
    }

    public int getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public String getRecord() {
        return record;
    }

    public long getTime() {
        return time;
    }
}
