package com.evtezo.car.ui.frag;

import com.amap.api.maps.model.LatLng;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.ui.MainAct;

import org.junit.Test;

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
        assertEquals("39.115,117.19", car.latitude + "," + car.longitude);
        assertEquals("39.115,117.19", camera.latitude + "," + camera.longitude);
        assertEquals("上班中", text(act, R.id.stateTv));
        assertEquals("0单", text(act, R.id.orderNumTv));
        assertEquals("0小时", text(act, R.id.workHourTv));
    }
}
