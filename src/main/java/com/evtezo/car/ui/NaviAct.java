/*
 * Turn-by-turn navigation screen built on BaseNaviAct. onCreate configures the AMapNaviView and
 * registers the activity with ActivityManager. Once a route is calculated, it starts GPS
 * navigation. onDestroy pops the activity from ActivityManager before the base teardown runs.
 */
package com.evtezo.car.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.evtezo.car.R;
import com.evtezo.car.utils.ActivityManager;

public class NaviAct extends BaseNaviAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_navi);
        ActivityManager.getInstance().pushActivity(this);
        // mAMapNaviView and mAMapNavi are fields inherited from BaseNaviAct.
        mAMapNaviView = (AMapNaviView) findViewById(R.id.naviView);
        AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
        viewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_start));
        viewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_end));
        viewOptions.setSettingMenuEnabled(false);
        viewOptions.setNaviNight(false);
        // Together with the next line, this recalculates the route when the driver leaves it or
        // traffic jams appear.
        viewOptions.setReCalculateRouteForYaw(true);
        viewOptions.setReCalculateRouteForTrafficJam(true);
        viewOptions.setTrafficInfoUpdateEnabled(true);
        viewOptions.setCameraInfoUpdateEnabled(true);
        viewOptions.setScreenAlwaysBright(true);
        viewOptions.setNaviViewTopic(0);
        mAMapNaviView.setViewOptions(viewOptions);
        // Options are applied before onCreate is forwarded to the view, and the listener is
        // attached last.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
    }


    @Override
    public void onCalculateRouteSuccess() {
        super.onCalculateRouteSuccess();
        // GPSNaviMode follows real location updates rather than a simulated run.
        mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().popActivity(this);
        super.onDestroy();
    }

}
