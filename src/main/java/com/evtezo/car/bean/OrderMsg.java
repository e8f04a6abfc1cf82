/*
 * Read-only join request holding its id, the requesting user and the number of seats, filled by
 * Gson, for example inside PushMessage extras.
 */
package com.evtezo.car.bean;

/**
 * 加入订单的申请。
 */
public class OrderMsg {

    private int id;
    private User info;
    private int people;

    public int getId() {
        return id;
    }

    public User getInfo() {
        return info;
    }

    public int getPeople() {
        return people;
    }
}
