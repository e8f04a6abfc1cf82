/*
 * Stand-in for the AMap location SDK's fix: an android Location that always succeeded.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    AMapLocation(double latitude, double longitude) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
    }

    public int getErrorCode() {
        return 0;
    }
}
