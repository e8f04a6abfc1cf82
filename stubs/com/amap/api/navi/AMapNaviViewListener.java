package com.amap.api.navi;

/**
 * Stand-in for the AMap navigation SDK's view listener. The stand-in view has no buttons, so it
 * never calls it.
 */
public interface AMapNaviViewListener {

    void onNaviCancel();
}
