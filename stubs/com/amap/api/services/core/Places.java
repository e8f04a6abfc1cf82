/*
 * Stand-in for AMap's servers and place data, shared by the AMap stand-ins: the places of the
 * classpath file amap-places.tsv (lines of name, address, type, latitude, longitude separated by
 * tabs; '#' starts a comment line), the device position setting, great-circle distance and
 * delivery of answers on the main looper.
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Places {

    private static List<PoiItem> all;

    /**
     * The device position: system property "amap.location" as "lat,lng", default in Tianjin.
     */
    public static double[] here() {
        String[] p = System.getProperty("amap.location", "39.1256,117.1909").split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    /**
     * Great-circle (haversine) distance in metres.
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static double distance(LatLonPoint a, LatLonPoint b) {
        return distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    private static synchronized List<PoiItem> all() {
        if (all == null) {
            all = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("/amap-places.tsv"), "UTF-8"))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t");
                    all.add(new PoiItem(new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4])), f[0], f[1], f[2]));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return all;
    }

    /**
     * Places within radius metres of the point, nearest first.
     */
    public static List<PoiItem> near(final LatLonPoint point, double radius) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem p : all()) {
            if (distance(point, p.getLatLonPoint()) <= radius) {
                found.add(p);
            }
        }
        Collections.sort(found, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return Double.compare(distance(point, a.getLatLonPoint()), distance(point, b.getLatLonPoint()));
            }
        });
        return found;
    }

    /**
     * Places whose type contains the given type and whose name or address contains the keyword
     * (an empty keyword or type matches all), in file order.
     */
    public static List<PoiItem> match(String keyword, String type) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem p : all()) {
            if (p.type.contains(type) && (p.getTitle().contains(keyword) || p.getSnippet().contains(keyword))) {
                found.add(p);
            }
        }
        return found;
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
