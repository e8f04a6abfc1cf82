/*
 * Stand-in for the AMap location SDK's client options (defaults as the SDK's: continuous, every
 * 2 s). There is one position source, so the mode changes nothing.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    boolean once;
    long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.once = once;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
