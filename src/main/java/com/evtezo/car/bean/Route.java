/*
 * A trip between two Positions with a per-seat price, a direction flag and isMe. It is
 * Serializable so it travels inside Order through Bundles. isEmpty and exChange keep checks and
 * orientation in one place for the caller.
 */
package com.evtezo.car.bean;

import java.io.Serializable;

/**
 * 路线。direction 为 0 时在起点附近选上车地点，为 1 时在终点附近选下车地点。price 为每人票价。
 */
public class Route implements Serializable {

    private Position from;
    private Position to;
    private float price;
    private int direction;
    private int isMe;

    public Position getFrom() {
        return from;
    }

    public void setFrom(Position from) {
        this.from = from;
    }

    public Position getTo() {
        return to;
    }

    public void setTo(Position to) {
        this.to = to;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getDirection() {
        return direction;
    }

    public int getIsMe() {
        return isMe;
    }

    /**
     * Returns true when either end is missing, so callers can check it before reading an address.
     */
    public boolean isEmpty() {
        return from == null || to == null;
    }

    /**
     * 起终点互换，方向随之翻转。
     */
    public void exChange() {
        Position t = from;
        from = to;
        to = t;
        // Only 0 maps to 1, and any other value, including 2 or -1, maps to 0. For example,
        // direction 0 from A to B becomes direction 1 from B to A.
        direction = direction == 0 ? 1 : 0;
    }
}
