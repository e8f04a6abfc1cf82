/*
 * Fixes the device location through the "amap.location" system property. It then taps rightBtn on
 * a driver's home screen for account 13800000003 and checks that NaviAct is started. The start
 * coordinates must equal that fix and the end coordinates the order's end, and the started NaviAct
 * must leave AMapNavi in GPS mode.
 */
package com.evtezo.car.ui;

import android.content.Intent;

import com.amap.api.navi.AMapNavi;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NaviActTest extends ServerCase {

    @Test
    public void navigationFromTheDriversOrderStartsInGpsMode() throws Exception {
        System.setProperty("amap.location", "39.1150,117.1900");
        driverHome("13800000003", R.id.actionBtn).findViewById(R.id.rightBtn).performClick();
        Intent intent = started(NaviAct.class);
        // From the car's fix to the order's end, 地铁营口道站.
        assertEquals(39.1150, intent.getDoubleExtra("start_la", 0), 1e-9);
        assertEquals(117.1900, intent.getDoubleExtra("start_lo", 0), 1e-9);
        assertEquals(39.1230, intent.getDoubleExtra("end_la", 0), 1e-9);
        assertEquals(117.2050, intent.getDoubleExtra("end_lo", 0), 1e-9);

        final NaviAct navi = start(NaviAct.class, intent);
        // The navigation type is set after the activity starts, so it is polled for.
        waitUntil(() -> AMapNavi.getInstance(navi).getNaviType() == AMapNavi.GPSNaviMode);
    }
}
