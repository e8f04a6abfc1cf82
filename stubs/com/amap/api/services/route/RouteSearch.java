/*
 * Stand-in for the AMap search SDK's RouteSearch (driving only). The path runs from the start
 * through the waypoints to the end; its distance is the sum of the great-circle legs in metres,
 * its duration that distance at 30 km/h in seconds, and the taxi cost Tianjin's fare (8 yuan for
 * the first 3 km, 1.7 yuan each further km). Answered on the main looper with result code 0.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {

    private static final double METRES_PER_SECOND = 30 / 3.6;

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.fromAndTo.from);
        if (query.passedBy != null) {
            points.addAll(query.passedBy);
        }
        points.add(query.fromAndTo.to);
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            metres += Places.distance(points.get(i - 1), points.get(i));
        }
        DrivePath path = new DrivePath((float) metres, Math.round(metres / METRES_PER_SECOND), points);
        float taxiCost = (float) (8 + Math.max(0, metres / 1000 - 3) * 1.7);
        final DriveRouteResult result = new DriveRouteResult(query.fromAndTo.from, query.fromAndTo.to, path, taxiCost);
        Places.post(new Runnable() {
            @Override
            public void run() {
                listener.onDriveRouteSearched(result, 0);
            }
        });
    }

    public static class FromAndTo {

        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /**
     * Mode and avoid areas do not apply to straight legs.
     */
    public static class DriveRouteQuery {

        final FromAndTo fromAndTo;
        final List<LatLonPoint> passedBy;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedBy = passedBy;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }
}
