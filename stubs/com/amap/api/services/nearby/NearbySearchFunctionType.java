package com.amap.api.services.nearby;

/**
 * Stand-in for the AMap search SDK's nearby search type.
 */
public enum NearbySearchFunctionType {
    DRIVING_DISTANCE_SEARCH
}
