/*
 * Stand-in for the AMap search SDK's UploadInfo: a user id and its point (AMap coordinates).
 */
package com.amap.api.services.nearby;

import com.amap.api.services.core.LatLonPoint;

public class UploadInfo {

    String userID;
    LatLonPoint point;

    /**
     * Ignored here, unlike the SDK, which keeps the coordinate type.
     */
    public void setCoordType(int coordType) {
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }
}
