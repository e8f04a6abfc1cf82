/*
 * Draws an AMap driving route for one DrivePath between a start point and an end point, using the
 * app's own start and end icons and a fixed line color. Node icons are switched off in the
 * constructor, and the drive icon is left to the parent class.
 */
package com.evtezo.car.bean;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.evtezo.car.R;

public class PathOverlay extends DrivingRouteOverlay {

    public PathOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end) {
        super(context, amap, path, start, end);
        setNodeIconVisibility(false);//设置节点marker是否显示
    }

    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_start);
    }

    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_end);
    }

    @Override
    protected BitmapDescriptor getDriveBitmapDescriptor() {
        // Defers to the parent, so drive icons look as they do in the base overlay.
        return super.getDriveBitmapDescriptor();
    }

    @Override
    protected int getDriveColor() {
        // Parsed from the hex string on every call; an invalid string would throw
        // IllegalArgumentException.
        return Color.parseColor("#90c67b");
    }
}
