/*
 * Builds order history on the test server and checks HistoryAct. A passenger books a subway ride
 * for two for an hour ahead, its driver starts and finishes it, and the passenger then books a
 * ride for now. The list must show three rows, newest first. The finished row opens OrderDetailAct
 * with the booked fields. The seeded open carpool opens PassengerAct with type 2.
 */
package com.evtezo.car.ui;

import android.support.v7.widget.RecyclerView;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.DriverOrder;
import com.evtezo.car.bean.Order;
import com.evtezo.car.http.NoData;
import com.evtezo.car.task.ApiTask;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HistoryActTest extends ServerCase {

    @Test
    public void finishedOrderOpensDetailAndOpenOrderItsPassengerScreen() throws Exception {
        // A booked subway ride for 2 (3 元 a seat), started and finished by its driver.
        login("13900000001", "123456");
        // The departure time is in epoch seconds, one hour ahead.
        long setOut = System.currentTimeMillis() / 1000 + 3600;
        Map<String, String> p = subway(2);
        p.put("setOut", "" + setOut);
        Answer<Order> booked = new Answer<Order>() {};
        ApiTask.advanceOrder(p).post(booked);
        long id = booked.get().getOrderid();
        login("13800000001", "123456");
        Answer<NoData> started = new Answer<NoData>() {};
        ApiTask.startCar(id, started);
        started.get();
        Answer<DriverOrder> finished = new Answer<DriverOrder>() {};
        ApiTask.finishedOrder(id, finished);
        finished.get();

        login("13900000001", "123456");
        // Then a ride for now: it shows the time it was booked at.
        long before = System.currentTimeMillis() / 1000;
        long now = book(1).getTime();
        // The ride for now is stamped by the server at booking, so its time can be no earlier than
        // just before the call.
        assertTrue(now >= before);

        HistoryAct history = start(HistoryAct.class);
        final RecyclerView list = history.findViewById(R.id.listView);
        waitUntil(() -> list.getChildCount() == 3);
        // Newest first: the ride for now, the finished subway ride, then the seeded open carpool.
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Times are in seconds, so they are multiplied by 1000 for Date and shown to the minute.
        assertEquals(minutes.format(new Date(now * 1000)), text(list.getChildAt(0), R.id.timeTv));
        assertEquals("已完成", text(list.getChildAt(1), R.id.stateTv));
        list.getChildAt(1).performClick();
        OrderDetailAct act = start(OrderDetailAct.class, started(OrderDetailAct.class));
        assertEquals("飞到地铁", text(act, R.id.orderType));
        assertEquals("" + id, text(act, R.id.orderId));
        assertEquals("天津大学(卫津路校区) - 地铁天塔站", text(act, R.id.orderRoute));
        assertEquals(minutes.format(new Date(setOut * 1000)), text(act, R.id.orderTime));
        assertEquals("2人", text(act, R.id.orderCount));
        // Two seats at 3 元 each give 6.0元.
        assertEquals("6.0元", text(act, R.id.orderPrice));

        list.getChildAt(2).performClick();
        // The third row, the seeded carpool, opens PassengerAct with type 2 in TYPE_KEY.
        assertEquals(2, started(PassengerAct.class).getIntExtra(PassengerAct.TYPE_KEY, 0));
    }
}
