/*
 * Stand-in for the AMap search SDK's NearbySearch. Uploads are kept in memory for the whole
 * process, the latest per user id (as AMap's server keeps them); a search returns the users whose
 * latest upload lies within the query's radius of its centre and time range (seconds). Answers go
 * to this instance's listeners on the main looper with result code 0. destroy() drops the
 * instance and its listeners, not the uploads.
 */
package com.amap.api.services.nearby;

import android.content.Context;
import android.os.SystemClock;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbySearch {

    public static final int AMAP = 1;

    private static NearbySearch instance;
    private static final Map<String, NearbyInfo> uploads = Collections.synchronizedMap(new HashMap<String, NearbyInfo>());

    private final List<NearbyListener> listeners = new ArrayList<>();

    public static synchronized NearbySearch getInstance(Context context) {
        if (instance == null) {
            instance = new NearbySearch();
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public void addNearbyListener(NearbyListener listener) {
        listeners.add(listener);
    }

    public void uploadNearbyInfoAsyn(UploadInfo info) {
        uploads.put(info.userID, new NearbyInfo(info.userID, info.point, SystemClock.elapsedRealtime()));
        Places.post(new Runnable() {
            @Override
            public void run() {
                for (NearbyListener listener : new ArrayList<>(listeners)) {
                    listener.onNearbyInfoUploaded(0);
                }
            }
        });
    }

    public void searchNearbyInfoAsyn(NearbyQuery query) {
        List<NearbyInfo> found = new ArrayList<>();
        long now = SystemClock.elapsedRealtime();
        synchronized (uploads) {
            for (NearbyInfo info : uploads.values()) {
                if (now - info.time <= query.timeRange * 1000L
                        && Places.distance(query.center, info.getPoint()) <= query.radius) {
                    found.add(info);
                }
            }
        }
        final NearbySearchResult result = new NearbySearchResult(found);
        Places.post(new Runnable() {
            @Override
            public void run() {
                for (NearbyListener listener : new ArrayList<>(listeners)) {
                    listener.onNearbyInfoSearched(result, 0);
                }
            }
        });
    }

    /**
     * Defaults as the SDK's: 1000 m, 1800 s. Coordinates are AMap's already and the distance is
     * the straight one.
     */
    public static class NearbyQuery {

        LatLonPoint center;
        int radius = 1000;
        int timeRange = 1800;

        public void setCoordType(int coordType) {
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void setTimeRange(int seconds) {
            this.timeRange = seconds;
        }

        public void setType(NearbySearchFunctionType type) {
        }

        public void setCenterPoint(LatLonPoint center) {
            this.center = center;
        }
    }

    public interface NearbyListener {
        void onUserInfoCleared(int rCode);

        void onNearbyInfoSearched(NearbySearchResult result, int rCode);

        void onNearbyInfoUploaded(int rCode);
    }
}
