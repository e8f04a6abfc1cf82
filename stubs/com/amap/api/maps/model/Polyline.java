/*
 * Stand-in for the AMap SDK's Polyline: the points its options held when it was added to the map.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

    private final List<LatLng> points;

    public Polyline(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * Nothing is drawn and nothing lists the map's lines, so there is nothing to take away.
     */
    public void remove() {
    }
}
