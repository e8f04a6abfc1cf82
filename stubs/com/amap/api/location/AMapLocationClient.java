/*
 * Stand-in for the AMap location SDK's client. startLocation posts a fix (error code 0) at the
 * device position, the system property "amap.location" ("lat,lng", read at each fix; default in
 * Tianjin), to the main looper: once, or again every interval until stopLocation or onDestroy,
 * as the option last set says.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!option.once) {
                handler.postDelayed(this, option.interval);
            }
            double[] here = Places.here();
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(here[0], here[1]));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stopLocation() {
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
