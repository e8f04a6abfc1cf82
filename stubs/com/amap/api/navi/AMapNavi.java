/*
 * Stand-in for the AMap navigation SDK's AMapNavi (1.x callbacks). A listener added is told
 * onInitNaviSuccess; calculateDriveRoute tells the listeners onCalculateRouteSuccess; startNavi
 * records the mode (getNaviType; 0 before it and after stopNavi). The callbacks are posted to the
 * main looper. destroy() drops the instance and its listeners.
 */
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

    public static final int GPSNaviMode = 1;
    public static final int DrivingDefault = 0;

    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private int naviType;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        listeners.add(listener);
        Places.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitNaviSuccess();
            }
        });
    }

    /**
     * There are no roads to plan along: a route from the start through the waypoints to the end
     * always succeeds.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        Places.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onCalculateRouteSuccess();
                }
            }
        });
        return true;
    }

    public void startNavi(int mode) {
        naviType = mode;
    }

    public int getNaviType() {
        return naviType;
    }

    public void stopNavi() {
        naviType = 0;
    }

    public void destroy() {
        listeners.clear();
        synchronized (AMapNavi.class) {
            instance = null;
        }
    }
}
