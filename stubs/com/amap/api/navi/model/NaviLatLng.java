/*
 * Stand-in for the AMap navigation SDK's NaviLatLng, a point in degrees. The stand-in navigation
 * plans no roads, so nothing reads the point back.
 */
package com.amap.api.navi.model;

public class NaviLatLng {

    public NaviLatLng(double latitude, double longitude) {
    }
}
