/*
 * Stand-in for the AMap SDK's UiSettings. The stand-in map draws no controls, so the settings
 * change nothing.
 */
package com.amap.api.maps;

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
