/*
 * Robolectric tests of the driver's order screen inside the home activity, run against the server
 * object that ServerCase exposes as server. One test takes a seeded carpool through three stages:
 * the depart label, the finish label with its confirm dialog, and back to the work view. After
 * each step it checks server state with current(). The other test books orders as passengers and
 * hands the driver's queued pushes, in outbox order, to the running activity with deliver().
 * Passenger calls go out under the session id held in UrlParser.sid, so each switch of user is
 * undone before the driver acts again.
 */
package com.evtezo.car.ui.frag;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.amap.api.maps.model.Marker;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.DriverOrder;
import com.evtezo.car.bean.User;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.UrlParser;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.MainAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DOrderFragTest extends ServerCase {

    /**
     * Asks the server for the driver's current order and blocks until it answers; the first test
     * expects null here once the order is finished. The empty braces make an anonymous subclass,
     * which keeps DriverOrder in its generic superclass at runtime.
     */
    private DriverOrder current() throws Exception {
        Answer<DriverOrder> order = new Answer<DriverOrder>() {};
        ApiTask.searchDriverOrder(order);
        return order.get();
    }

    @Test
    public void driverStartsAndFinishesTheSeededCarpool() throws Exception {
        // The seed gives driver 13800000003 the carpool of passenger 10 (2 seats).
        final MainAct act = driverHome("13800000003", R.id.actionBtn);
        final Button action = act.findViewById(R.id.actionBtn);
        assertEquals("发车", action.getText().toString());
        // The new-order announcement for this route is already spoken before any click, as the
        // first spoken line.
        assertTrue(spoken().get(0).startsWith("有新的订单，天津医科大学到地铁营口道站,"));
        assertEquals("天津医科大学 到 地铁营口道站", text(act, R.id.orderRouteTv));
        // The time shows the date and the minute, with no seconds.
        assertTrue(text(act, R.id.orderTimeTv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(1, ((RecyclerView) act.findViewById(R.id.listView)).getAdapter().getItemCount());
        DriverFrag driver = (DriverFrag) act.getSupportFragmentManager().findFragmentById(R.id.main_container);
        boolean passengerMarker = false;
        // The passenger's marker is found by its title, the passenger's user id 10, among all
        // markers on screen.
        for (Marker m : driver.aMap.getMapScreenMarkers()) {
            passengerMarker |= "10".equals(m.getTitle());
        }
        assertTrue(passengerMarker);

        // The label changes only after the server answers, so the test waits for it; isStart then
        // reads 1.
        action.performClick();
        waitUntil(() -> "完成订单".equals(action.getText().toString()));
        assertEquals(1, current().getOrder().getIsStart());

        // Cancelling the confirm dialog finishes nothing.
        action.performClick();
        // A second click only asks for confirmation, so cancelling must leave the button clickable
        // and the order still started.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sweet_cancel).performClick();
        assertTrue(action.isClickable());
        assertEquals(1, current().getOrder().getIsStart());

        action.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        // Finishing swaps back to the work view, which stateTv marks, and the driver then has no
        // current order.
        waitUntil(() -> act.findViewById(R.id.stateTv) != null);
        assertNull(current());

        // The server's push 10010 with the new counters refreshes the work view.
        List<String> outbox = server.outbox("13800000003");
        // The newest entry of the driver's outbox is the push sent on finishing, and its counters
        // show 4 orders.
        Intent opened = push(outbox.get(outbox.size() - 1));
        newIntent(act, opened);
        assertEquals("4单", text(act, R.id.orderNumTv));
    }

    /**
     * Sends a revoke as the passenger by swapping UrlParser.sid. It waits for the answer, then
     * puts the driver's sid back so that later calls act as the driver.
     */
    private void revoke(User passenger, long orderid, User driver) throws Exception {
        UrlParser.sid = passenger.getSid();
        Answer<NoData> done = new Answer<NoData>() {};
        ApiTask.revokeOrder(orderid, 1, done);
        done.get();
        UrlParser.sid = driver.getSid();
    }

    /** Delivers the driver's n-th push from the server to the running home screen. */
    private void deliver(MainAct act, int n) {
        newIntent(act, push(server.outbox("13800000001").get(n)));
    }

    /**
     * Reads the private direction field of the server's record for user 1 by reflection; the
     * second test uses it to see which way the car is heading.
     */
    private int direction() throws Exception {
        Field users = Server.class.getDeclaredField("users");
        users.setAccessible(true);
        Object driver = ((Map<?, ?>) users.get(server)).get(1);
        Field direction = driver.getClass().getDeclaredField("direction");
        direction.setAccessible(true);
        return direction.getInt(driver);
    }

    private static List<String> spoken() {
        // Lists the texts spoken by the latest TextToSpeech instance, so contains() finds an
        // announcement whatever was said before it.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void pushesChangeTheOrderAndDirectionFollowsTheCar() throws Exception {
        final MainAct act = driverHome("13800000001", R.id.stateTv);
        User driver = App.getInstance().getCurrentUser();
        // Both passengers book one seat. The second booking joins the first order, which is why
        // push 1 adds a passenger and both revokes use the same id.
        User a = login("13900000001", "123456");
        long id = book(1).getOrderid();
        User b = newPassenger("13900000002");
        book(1);
        // login changed the app's current user, so the driver is set back before any push is
        // handled.
        App.getInstance().setCurrentUser(driver);

        deliver(act, 0); // 2010: the new order replaces the work view
        waitUntil(() -> act.findViewById(R.id.actionBtn) != null);
        final RecyclerView list = act.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getItemCount());
        // The car (default fix) is nearer the station than the route's start.
        waitUntil(() -> direction() == 1);

        deliver(act, 1); // 2010: b joined
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(spoken().contains("有新的乘客加入"));

        // b revokes first and the list shrinks to one; a's revoke then cancels the whole order.
        revoke(b, id, driver);
        deliver(act, 2); // 1001: b left
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(spoken().contains("有乘客撤销订单,订单刷新中.."));

        revoke(a, id, driver);
        deliver(act, 3); // 1000: cancelled, back to the work view
        waitUntil(() -> act.findViewById(R.id.stateTv) != null);
        assertTrue(spoken().contains("订单取消"));
    }
}
