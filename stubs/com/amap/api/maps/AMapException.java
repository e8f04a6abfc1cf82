package com.amap.api.maps;

/**
 * Stand-in for the AMap SDK's checked AMapException.
 */
public class AMapException extends Exception {
}
