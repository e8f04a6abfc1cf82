/*
 * A place with an id, address text and coordinates. It is Serializable so it can travel inside
 * Route and Order through Bundles, and the adapters read its public fields directly, such as
 * getFrom().address.
 */
package com.evtezo.car.bean;

import java.io.Serializable;

/**
 * 地点：起点（学校）或站点。
 */
public class Position implements Serializable {

    public int id;
    public String address;
    public double latitude;
    public double longitude;

    public Position() {
    }

    /**
     * Sets only the coordinates: id stays 0 and address stays null.
     */
    public Position(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
