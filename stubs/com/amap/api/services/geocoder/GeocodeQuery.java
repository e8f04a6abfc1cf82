/*
 * Stand-in for the AMap search SDK's geocode query. All places of the data file are in Tianjin,
 * so the city is not needed.
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    final String name;

    public GeocodeQuery(String name, String city) {
        this.name = name;
    }
}
