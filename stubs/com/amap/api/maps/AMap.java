/*
 * Stand-in for the AMap SDK's map controller. It keeps the camera, markers and
 * listeners of one MapView and draws nothing but marker info windows (added to the MapView).
 * Camera updates take effect at once; the change events and the callback's onFinish are posted to
 * the main looper. The camera starts at the device position (Places.here()).
 */
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.Places;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {

    public static final int LOCATION_TYPE_LOCATE = 1;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private volatile CameraPosition camera;
    private OnCameraChangeListener cameraListener;
    private LocationSource locationSource;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoMarker;
    private View infoView;

    AMap(MapView view) {
        this.view = view;
        double[] here = Places.here();
        camera = new CameraPosition(new LatLng(here[0], here[1]), 10);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return 19;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 250, callback);
    }

    /**
     * durationMs is ignored: the camera jumps at once, where the SDK moves it over that many
     * milliseconds.
     */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        final CameraPosition position = new CameraPosition(update.target != null ? update.target : camera.target,
                update.zoom >= 0 ? update.zoom : camera.zoom);
        camera = position;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(position);
                    cameraListener.onCameraChangeFinish(position);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    /**
     * The map counts as loaded as soon as someone listens: onMapLoaded is posted once.
     */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onMapLoaded();
            }
        });
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /**
     * Enabling calls the source's activate at once, as the SDK does; the fixes it reports are not
     * drawn.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    /**
     * Does nothing here; in the SDK it sets how the map shows the device position.
     */
    public void setMyLocationType(int type) {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * The stand-in map takes no touches, so the click listeners below are never called.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /**
     * The live list of markers on the map; Marker.remove takes itself out of it.
     */
    public List<Marker> getMapScreenMarkers() {
        return markers;
    }

    /**
     * The polyline keeps a copy of the options' points at this moment. May run off the main thread.
     */
    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options.getPoints());
    }

    /**
     * Used by Marker: shows the marker's info window from the InfoWindowAdapter inside the map
     * view (one at a time, as the SDK does), or hides it when show is false and it is the one shown.
     */
    public void showInfoWindow(Marker marker, boolean show) {
        if (infoView != null && (show || marker == infoMarker)) {
            view.removeView(infoView);
            infoView = null;
            infoMarker = null;
        }
        if (show && infoWindowAdapter != null) {
            infoView = infoWindowAdapter.getInfoWindow(marker);
            if (infoView == null) {
                infoView = infoWindowAdapter.getInfoContents(marker);
            }
            if (infoView != null) {
                infoMarker = marker;
                view.addView(infoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
