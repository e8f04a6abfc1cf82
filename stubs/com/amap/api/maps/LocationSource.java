/*
 * Stand-in for the AMap SDK's LocationSource: the map calls activate when its location layer is
 * enabled (AMap.setMyLocationEnabled).
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
