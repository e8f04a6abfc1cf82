/*
 * Stand-in for the AMap search SDK's NearbyInfo: a user's latest uploaded point and when it came
 * (elapsed-realtime milliseconds).
 */
package com.amap.api.services.nearby;

import com.amap.api.services.core.LatLonPoint;

public class NearbyInfo {

    private final String userID;
    private final LatLonPoint point;
    final long time;

    NearbyInfo(String userID, LatLonPoint point, long time) {
        this.userID = userID;
        this.point = point;
        this.time = time;
    }

    public String getUserID() {
        return userID;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
