/*
 * Stand-in for the AMap navigation SDK's view listener. The stand-in view has no buttons to report,
 * so it declares no events.
 */
package com.amap.api.navi;

public interface AMapNaviViewListener {
}
