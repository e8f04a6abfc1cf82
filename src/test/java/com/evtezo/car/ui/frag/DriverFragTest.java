/*
 * Robolectric tests of the driver's home fragment and its map. The system property amap.location
 * sets the fix that location updates report. The tests check that the car position, the camera and
 * the car marker follow that fix, and that a pushed order without the driver's route stays on
 * screen while fixes keep coming.
 */
package com.evtezo.car.ui.frag;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.User;
import com.evtezo.car.ui.MainAct;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class DriverFragTest extends ServerCase {

    @Test
    public void driverWithoutOrderSeesWorkView() throws Exception {
        System.setProperty("amap.location", "39.1150,117.1900");
        MainAct act = driverHome("13800000001", R.id.stateTv);
        // The map follows the car's fix.
        DriverFrag driver = (DriverFrag) act.getSupportFragmentManager().findFragmentById(R.id.main_container);
        LatLng car = App.getInstance().getDriverLatLng();
        LatLng camera = driver.aMap.getCameraPosition().target;
        // Doubles print without trailing zeros, so 39.1150 reads back as 39.115.
        assertEquals("39.115,117.19", car.latitude + "," + car.longitude);
        assertEquals("39.115,117.19", camera.latitude + "," + camera.longitude);
        assertEquals("上班中", text(act, R.id.stateTv));
        // A driver with no orders shows zero orders and zero hours.
        assertEquals("0单", text(act, R.id.orderNumTv));
        assertEquals("0小时", text(act, R.id.workHourTv));
    }

    @Test
    public void pushedOrderWithoutDriverRouteOutlastsTheNextFixes() throws Exception {
        final MainAct act = driverHome("13800000001", R.id.stateTv);
        User driver = App.getInstance().getCurrentUser();
        login("13900000001", "123456");
        book(1);
        App.getInstance().setCurrentUser(driver);
        // The new-order push (2010) of that booking, without the driver's route.
        List<String> box = server.outbox("13800000001");
        JsonObject payload = new JsonParser().parse(box.get(box.size() - 1)).getAsJsonObject();
        // With myRoute removed only the passenger's route is left, and the screen must still show
        // it after later fixes.
        payload.getAsJsonObject("extra").getAsJsonObject("order").remove("myRoute");
        newIntent(act, push(payload.toString()));
        waitUntil(() -> act.findViewById(R.id.actionBtn) != null);
        // 1500 ms spans three fixes at 500 ms each.
        run(1500); // fixes come every 500 ms while driving
        assertEquals("天津大学(卫津路校区) 到 地铁天塔站", text(act, R.id.orderRouteTv));
    }

    @Test
    public void carMarkerFollowsTheDriverEastThenNorth() throws Exception {
        System.setProperty("amap.location", "39.1150,117.1900");
        MainAct act = driverHome("13800000001", R.id.stateTv);
        DriverFrag driver = (DriverFrag) act.getSupportFragmentManager().findFragmentById(R.id.main_container);
        run(1000);
        // Moving east first and then north gives two legs, and the marker must reach the second.
        System.setProperty("amap.location", "39.1150,117.1910");
        run(1000);
        System.setProperty("amap.location", "39.1151,117.1910");
        // The car's marker moves up the second leg to the last fix.
        waitUntil(() -> {
            for (Marker m : driver.aMap.getMapScreenMarkers()) {
                // A longitude of exactly 117.191 puts the marker on the north leg. A latitude
                // above 39.11505, halfway from 39.1150 to 39.1151, puts it past that leg's
                // midpoint.
                if (m.getPosition().longitude == 117.191 && m.getPosition().latitude > 39.11505) {
                    return true;
                }
            }
            return false;
        });
    }
}
