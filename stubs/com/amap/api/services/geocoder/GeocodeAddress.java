/*
 * Stand-in for the AMap search SDK's geocoded address, one per matching place. The app reads
 * none of its details, so it holds none.
 */
package com.amap.api.services.geocoder;

public class GeocodeAddress {
}
