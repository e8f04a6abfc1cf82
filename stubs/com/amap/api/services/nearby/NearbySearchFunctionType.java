/*
 * Stand-in for the AMap search SDK's nearby search type.
 */
package com.amap.api.services.nearby;

public enum NearbySearchFunctionType {
    DRIVING_DISTANCE_SEARCH
}
