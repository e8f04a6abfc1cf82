/*
 * Stand-in for the AMap SDK's Marker. A marker pinned to a screen pixel (setPositionByPixels)
 * stays under the screen centre, so its position is the camera target; setPosition unpins it.
 * setPosition and setRotateAngle may be called off the main thread.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {

    private final AMap map;
    private volatile LatLng position;
    private volatile boolean pinned;
    private String title;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return pinned ? map.getCameraPosition().target : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pinned = false;
    }

    /**
     * x and y are ignored; the SDK pins the marker to that pixel, not the centre.
     */
    public void setPositionByPixels(int x, int y) {
        pinned = true;
    }

    public void setRotateAngle(float angle) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this, true);
    }

    public void hideInfoWindow() {
        map.showInfoWindow(this, false);
    }

    public void remove() {
        hideInfoWindow();
        map.getMapScreenMarkers().remove(this);
    }
}
