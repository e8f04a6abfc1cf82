/*
 * Stand-in for the AMap search SDK's GeocodeSearch, answering from the place data (see Places)
 * on the main looper. Reverse geocoding gives the 10 places nearest the point within 3000 m (the
 * widest radius AMap accepts; the data file is far sparser than AMap's). Geocoding gives an
 * address for each place whose name or address contains the name. Result code 0, or 1 with a
 * null result when nothing is found.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        List<PoiItem> pois = Places.near(query.point, Math.max(query.radius, 3000));
        final RegeocodeResult result = pois.isEmpty() ? null
                : new RegeocodeResult(new RegeocodeAddress(new ArrayList<>(pois.subList(0, Math.min(10, pois.size())))));
        Places.post(new Runnable() {
            @Override
            public void run() {
                listener.onRegeocodeSearched(result, result == null ? 1 : 0);
            }
        });
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final List<GeocodeAddress> found = new ArrayList<>();
        for (PoiItem p : Places.match(query.name, "")) {
            found.add(new GeocodeAddress());
        }
        Places.post(new Runnable() {
            @Override
            public void run() {
                listener.onGeocodeSearched(found.isEmpty() ? null : new GeocodeResult(found), found.isEmpty() ? 1 : 0);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
