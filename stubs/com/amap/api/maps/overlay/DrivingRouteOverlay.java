/*
 * Stand-in for the AMap SDK's DrivingRouteOverlay: puts a driving path on the map as one polyline
 * with start and end markers, plus a node marker at each waypoint while node icons are visible.
 * Subclasses choose the icons and the line colour through the protected getters.
 */
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {

    private final AMap map;
    private final DrivePath path;
    private final LatLonPoint start;
    private final LatLonPoint end;
    private final List<Marker> markers = new ArrayList<>();
    private Polyline polyline;
    private boolean nodeIconVisible = true;

    public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        this.path = path;
        this.start = start;
        this.end = end;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void addToMap() {
        PolylineOptions options = new PolylineOptions().color(getDriveColor());
        List<LatLonPoint> points = path.getPolyline();
        for (int i = 0; i < points.size(); i++) {
            options.add(latLng(points.get(i)));
            if (nodeIconVisible && i > 0 && i < points.size() - 1) {
                addMarker(points.get(i), getDriveBitmapDescriptor());
            }
        }
        polyline = map.addPolyline(options);
        addMarker(start, getStartBitmapDescriptor());
        addMarker(end, getEndBitmapDescriptor());
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    private void addMarker(LatLonPoint point, BitmapDescriptor icon) {
        markers.add(map.addMarker(new MarkerOptions().position(latLng(point)).icon(icon)));
    }

    private static LatLng latLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * null means the map's default marker icon, here and in the two getters below.
     */
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return null;
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return null;
    }

    protected BitmapDescriptor getDriveBitmapDescriptor() {
        return null;
    }

    protected int getDriveColor() {
        return Color.BLUE;
    }
}
