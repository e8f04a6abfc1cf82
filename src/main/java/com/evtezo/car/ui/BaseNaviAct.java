package com.evtezo.car.ui;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the navigation screen. Once navigation is ready it plans a driving route between the
 * points in the extras start_la/start_lo and end_la/end_lo; the subclass sets mAMapNaviView and
 * starts navigation when the route is calculated. The view follows the activity's lifecycle.
 */
public class BaseNaviAct extends Activity implements AMapNaviListener, AMapNaviViewListener {

    protected AMapNaviView mAMapNaviView;
    protected AMapNavi mAMapNavi;
    private NaviLatLng mStartLatLng;
    private NaviLatLng mEndLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, so a point without extras lies at 0, 0.
        mStartLatLng = new NaviLatLng(getIntent().getDoubleExtra("start_la", 0), getIntent().getDoubleExtra("start_lo", 0));
        mEndLatLng = new NaviLatLng(getIntent().getDoubleExtra("end_la", 0), getIntent().getDoubleExtra("end_lo", 0));
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // Without this listener, onInitNaviSuccess and onCalculateRouteSuccess never reach this
        // screen.
        mAMapNavi.addAMapNaviListener(this);
    }

    @Override
    public void onInitNaviSuccess() {
        List<NaviLatLng> from = new ArrayList<>();
        from.add(mStartLatLng);
        List<NaviLatLng> to = new ArrayList<>();
        to.add(mEndLatLng);
        // One start, one end and no waypoints (null), with the default driving strategy.
        mAMapNavi.calculateDriveRoute(from, to, null, AMapNavi.DrivingDefault);
    }

    /**
     * NaviAct starts GPS navigation after calling this.
     */
    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subclass must set mAMapNaviView before onResume, or this throws
        // NullPointerException.
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view goes first, then navigation is stopped and the navigator destroyed.
        mAMapNaviView.onDestroy();
        mAMapNavi.stopNavi();
        mAMapNavi.destroy();
    }
}
