package com.evtezo.car.ui.frag;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.Order;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.PassengerAct;

import org.junit.After;

import java.util.TimeZone;

/** Base of the tests of the ride screens: PassengerAct with the fragment of a ride type. */
public abstract class RideCase extends ServerCase {

    protected PassengerAct act;

    /**
     * Read once when the class loads, so zoneBack restores the zone in force before any test
     * shifted it.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    /** Puts the device in the time zone where it is hour:minute now (zoneBack undoes it). */
    protected static void clockAt(int hour, int minute) {
        // Minutes from UTC now to the wanted time, kept in 0..1439: Java's % can be negative,
        // hence the second +1440 and % 1440. At 10:00 UTC, clockAt(22, 30) gives (1350 - 600) =
        // 750, which is GMT+12:30.
        long shift = ((hour * 60 + minute - System.currentTimeMillis() / 60000) % 1440 + 1440) % 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", shift / 60, shift % 60)));
    }

    /**
     * Runs even when the test fails, so a shifted zone never leaks into the next test.
     */
    @After
    public void zoneBack() {
        TimeZone.setDefault(ZONE);
    }

    /** Starts PassengerAct for the ride type (PassengerAct.SUBWAY_TYPE, ...). */
    protected void open(int type) {
        act = start(PassengerAct.class, new Intent().putExtra(PassengerAct.TYPE_KEY, type));
    }

    protected String text(int id) {
        return text(act, id);
    }

    protected void click(int id) throws Exception {
        act.findViewById(id).performClick();
        run(500);
    }

    /** Taps the row of the screen's list (a picker's places, ends, ...). */
    protected void tapRow(int index) throws Exception {
        row((RecyclerView) act.findViewById(R.id.listView), index).performClick();
        run(1000);
    }

    /** Opens the place picker and taps the index-th place around the marker. */
    protected void pickPlace(int index) throws Exception {
        click(R.id.placeContainer);
        tapRow(index);
    }

    /** Waits until the screen shows the order (POrderFrag) and returns it. */
    protected Order orderShown() throws Exception {
        // The order is read only once POrderFrag holds the container, the sign that the booking
        // went through.
        waitUntil(() -> act.getSupportFragmentManager().findFragmentById(R.id.container) instanceof POrderFrag);
        return App.getInstance().getOrder();
    }

    /** 13900000001 logs in and creates a dinner, 天津大学 to 起士林西餐厅 in 2 hours; returns its id. */
    protected long dinner() throws Exception {
        login("13900000001", "123456");
        Answer<Order> created = new Answer<Order>() {};
        // Coordinates go longitude first: 117 is out of the latitude range.
        ApiTask.addDinnerOrder(1, "117.1729,39.1090", "天津大学", "117.2106,39.1122", "起士林西餐厅",
                System.currentTimeMillis() / 1000 + 7200, 3.27f, 24, created);
        return created.get().getOrderid();
    }
}
