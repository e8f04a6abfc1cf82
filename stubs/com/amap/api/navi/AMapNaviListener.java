/*
 * Stand-in for the AMap navigation SDK's listener, with the events the stand-in AMapNavi sends.
 */
package com.amap.api.navi;

public interface AMapNaviListener {

    void onInitNaviSuccess();

    void onCalculateRouteSuccess();
}
