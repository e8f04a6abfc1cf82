/*
 * Stand-in for the AMap SDK's checked AMapException.
 */
package com.amap.api.maps;

public class AMapException extends Exception {
}
