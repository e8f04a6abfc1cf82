package com.evtezo.car.widget;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.adapter.BaseAdapter;
import com.evtezo.car.bean.Message;
import com.evtezo.car.bean.Order;
import com.evtezo.car.http.UrlParser;
import com.evtezo.car.task.ApiTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SwipeRecyclerViewTest extends ServerCase {

    private SwipeRecyclerView view;
    private BaseAdapter adapter;
    private SwipeRefreshLayout swipe;

    /** A caller's list in a screen: the control fed from the endpoint with the conditions. */
    private void show(String method, Class<?> dataClass, int layout, String... conditions) {
        Activity act = start(Activity.class);
        view = new SwipeRecyclerView(act);
        act.setContentView(view);
        adapter = new BaseAdapter(act, layout, dataClass);
        swipe = view.findViewById(R.id.swipe_refresh_layout);
        // Conditions come as name, value pairs, as select takes them.
        view.set(adapter, UrlParser.getUrl(method), conditions);
    }

    private long firstTime() {
        return ((Order) adapter.getDataList().get(0)).getTime();
    }

    @Test
    public void pagesOfTenAndConditionsReachTheServer() throws Exception {
        login("13900000001", "123456");
        // The seeded carpool (in 24 hours) and 11 more, leaving in 2 to 12 hours: 12 to recommend.
        long now = System.currentTimeMillis() / 1000;
        for (int k = 0; k < 11; k++) {
            Answer<Order> made = new Answer<Order>() {};
            // k from 0 to 10 gives departures 2 h to 12 h on, all before the seed at 24 h.
            ApiTask.createOrder(1, 203, 103, "117.1975,39.1118", "天津医科大学东门", now + 7200 + k * 3600, 3.2f, 12, made);
            // Each creation is awaited, so all 12 exist before the list asks for them.
            made.get();
        }
        show("recommendOrder", Order.class, R.layout.i_recommend_order, "orderName", "setOut desc");
        // The first page starts loading at once, with the spinner on.
        assertTrue(swipe.isRefreshing());
        waitUntil(() -> adapter.getItemCount() == 10);
        assertFalse(swipe.isRefreshing());
        // Latest first: the seed, more than 20 h on, heads the page.
        assertTrue(firstTime() > now + 20 * 3600);

        // Scrolling to the end of a full page loads page 2 (the other two), once.
        row(view.getRecyclerView(), 9);
        waitUntil(() -> adapter.getItemCount() == 12);
        // Page 2 held fewer than 10, so reaching its end loads nothing more; the pause gives a
        // stray load time to show.
        row(view.getRecyclerView(), 11);
        run(300);
        assertEquals(12, adapter.getItemCount());

        // The new condition replaces the list from page 1: the earliest order comes first.
        view.select("orderName", "setOut asc");
        // Earliest first: the order 2 h on, under 3 h.
        waitUntil(() -> firstTime() < now + 3 * 3600);
    }

    @Test
    public void aRefreshWithNothingEndsWithAnEmptyList() throws Exception {
        login("13900000001", "123456");
        show("getHistoryOrders", Order.class, R.layout.i_recommend_order);
        waitUntil(() -> adapter.getItemCount() > 0 && !swipe.isRefreshing());

        // Another user has no orders: the refresh ends and the passenger's rows go.
        login("13800000002", "123456");
        // The refresh runs with the new user's session.
        view.onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        // An empty answer clears the rows left from the other user.
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void failuresToastExceptARefreshOfAnEmptyList() throws Exception {
        show("getMessages", Message.class, R.layout.i_message);
        // No session: the server refuses, the spinner stops, and an empty list shows no message.
        waitUntil(() -> !swipe.isRefreshing());
        // The refused first load leaves an empty list, and that raises no toast.
        assertNull(ShadowToast.getLatestToast());

        login("13900000001", "123456");
        view.onRefresh();
        waitUntil(() -> adapter.getItemCount() == 2);
        // Clearing UrlParser.sid sends the next request without a session; the server answers
        // 请先登录.
        UrlParser.sid = null;
        view.onLoadMore();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // Cleared so the wait below sees only a toast from this refresh.
        ShadowToast.reset();
        view.onRefresh();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A failed refresh of a filled list toasts, stops the spinner and keeps the rows.
        assertFalse(swipe.isRefreshing());
        assertEquals(2, adapter.getItemCount());
    }
}
