/*
 * Stand-in for the AMap search SDK's PoiItem: one place of the data file (title = name,
 * snippet = address).
 */
package com.amap.api.services.core;

public class PoiItem {

    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    final String type;

    PoiItem(LatLonPoint point, String title, String snippet, String type) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
        this.type = type;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
