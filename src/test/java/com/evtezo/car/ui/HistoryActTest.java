package com.evtezo.car.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.DriverOrder;
import com.evtezo.car.bean.Order;
import com.evtezo.car.http.NoData;
import com.evtezo.car.task.ApiTask;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class HistoryActTest extends ServerCase {

    private static String text(OrderDetailAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void finishedOrderOpensDetailAndOpenOrderItsPassengerScreen() throws Exception {
        // A booked subway ride for 2 (3 元 a seat), started and finished by its driver.
        login("13900000001", "123456");
        long setOut = System.currentTimeMillis() / 1000 + 3600;
        Map<String, String> p = new HashMap<>();
        p.put("departure", "101");
        p.put("dest", "201");
        p.put("people", "2");
        p.put("coord", "117.1713,39.1095");
        p.put("coord_name", "天津大学正门");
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
        HistoryAct history = start(HistoryAct.class);
        final RecyclerView list = history.findViewById(R.id.listView);
        waitUntil(() -> list.getChildCount() == 2);
        // Newest first: the finished subway ride, then the seeded open carpool.
        assertEquals("已完成", ((TextView) list.getChildAt(0).findViewById(R.id.stateTv)).getText().toString());
        list.getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(OrderDetailAct.class.getName(), detail.getComponent().getClassName());
        OrderDetailAct act = start(OrderDetailAct.class, detail);
        assertEquals("飞到地铁", text(act, R.id.orderType));
        assertEquals("" + id, text(act, R.id.orderId));
        assertEquals("天津大学(卫津路校区) - 地铁天塔站", text(act, R.id.orderRoute));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(setOut * 1000)),
                text(act, R.id.orderTime));
        assertEquals("2人", text(act, R.id.orderCount));
        assertEquals("6.0元", text(act, R.id.orderPrice));

        list.getChildAt(1).performClick();
        Intent open = nextStarted();
        assertEquals(PassengerAct.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra(PassengerAct.TYPE_KEY, 0));
    }
}
