package com.amap.api.navi;

/**
 * Stand-in for the AMap navigation SDK's listener, with the events the stand-in AMapNavi sends.
 */
public interface AMapNaviListener {

    void onInitNaviSuccess();

    void onCalculateRouteSuccess();

    void onStartNavi(int type);
}
