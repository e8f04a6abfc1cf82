/*
 * Drives PassengerAct's subway screen through the RideCase helpers. startSubway waits until the
 * start field has text, which shows that the routes have loaded. The tests cover several paths: a
 * booking after 22:00 rolling to the next day, place and route rules, head count and price,
 * waiting for a free car, the logged-out path, a swapped route, and routes that fail to load.
 * Server state is steered with setWork and stop before the screen acts.
 */
package com.evtezo.car.ui.frag;

import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.bean.Order;
import com.evtezo.car.ui.LoginAct;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.utils.TimeUtil;
import com.evtezo.car.widget.dialog.SweetAlertDialog;
import com.evtezo.car.widget.pickerview.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SubWayFragTest extends RideCase {

    private void startSubway() throws Exception {
        open(PassengerAct.SUBWAY_TYPE);
        waitUntil(() -> act.findViewById(R.id.routeStartTv) != null && text(R.id.routeStartTv).length() > 0);
    }

    @Test
    public void bookingTwoHoursOnAfter22StartsTomorrow() throws Exception {
        // At 22:30 local time the default booking is 2 hours ahead, 00:30, so the day wheel shows
        // tomorrow and the hour wheel shows 00.
        clockAt(22, 30);
        startSubway();
        long opened = System.currentTimeMillis();
        click(R.id.bookTv);
        assertEquals("明天", ((WheelView) act.findViewById(R.id.day)).getSelected());
        assertEquals("00", ((WheelView) act.findViewById(R.id.hour)).getSelected());
        click(R.id.btnSubmit);
        // The booked time is the moment the screen opened plus 7200 s, formatted to the minute.
        assertEquals(TimeUtil.longToString(opened + 7200 * 1000, "yyyy-MM-dd HH:mm"), text(R.id.timeTv));
    }

    @Test
    public void booksNearestRouteAndWaitsForFreeCar() throws Exception {
        login("13900000001", "123456");
        // With that account not at work, the booking below finds no free car until setWork turns
        // it back on.
        server.setWork("13800000001", false);
        startSubway();
        assertEquals("天津大学(卫津路校区)", text(R.id.routeStartTv));
        assertEquals("地铁天塔站", text(R.id.routeEndTv));

        click(R.id.submit);
        assertEquals("请选择上车地点.", ShadowToast.getTextOfLatestToast());

        pickPlace(9); // 水上公园, 2.2 km from the departure
        assertEquals("选取的上车地点距离发车地点较远，请重新选择", ShadowToast.getTextOfLatestToast());
        click(R.id.btnCancel);
        click(R.id.submit); // the far place was refused, so none is picked
        assertEquals("请选择上车地点.", ShadowToast.getTextOfLatestToast());
        pickPlace(0);
        assertEquals("天津大学", text(R.id.placeTv));
        click(R.id.routeContainer);
        tapRow(1); // another route drops the place picked for the first
        // The next toast has the same text as an earlier one, so the reset makes the assertion
        // prove that a new toast was shown.
        ShadowToast.reset();
        click(R.id.submit);
        assertEquals("请选择上车地点.", ShadowToast.getTextOfLatestToast());
        click(R.id.routeContainer);
        tapRow(0);
        pickPlace(0);

        click(R.id.countContainer);
        ((WheelView) act.findViewById(R.id.pickerCount)).setSelected(2);
        click(R.id.btnSubmit);
        assertEquals("3人", text(R.id.countTv));

        click(R.id.submit);
        // 9.0 is the unit price 3.0 times 3 people; the single-person booking in the next test
        // confirms 3.0.
        confirm("该路线所支付的钱数为:9.0元(价格=单价*选择的同乘人数)");
        SweetAlertDialog loading = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The loading dialog's title changes into the no-free-car question, and confirming it
        // keeps the booking waiting.
        waitUntil(() -> title(loading).equals("暂无空闲车辆，是否继续等待？"));
        loading.findViewById(R.id.sweet_confirm).performClick();

        run(6000); // the first poll, 5 s on, still finds no car
        assertNull(App.getInstance().getOrder());
        server.setWork("13800000001", true);
        // Once a car works, a later poll finds it and the order screen appears.
        Order order = orderShown();
        assertEquals(3, order.getPeople());
        assertEquals("天津大学", order.getPassenger().getCoord_name());
        // Exactly one message reaches the working account.
        assertEquals(1, server.outbox("13800000001").size());
    }

    @Test
    public void loggedOutGoesToLoginSwappedRouteBooksDropOff() throws Exception {
        startSubway();
        click(R.id.submit);
        // Submitting without a session sends the user to LoginAct.
        started(LoginAct.class);

        login("13900000001", "123456");
        // The swap turns the route around, so the picked place becomes a drop-off and the
        // missing-place toast changes to match.
        click(R.id.routeChangeBtn);
        assertEquals("地铁天塔站", text(R.id.routeStartTv));
        assertEquals("天津大学(卫津路校区)", text(R.id.routeEndTv));
        click(R.id.submit);
        assertEquals("请选择下车地点.", ShadowToast.getTextOfLatestToast());

        pickPlace(0); // 天津大学, beside the drop-off end
        click(R.id.bookTv);
        click(R.id.btnSubmit);
        long booked = TimeUtil.stringToLong(text(R.id.timeTv), "yyyy-MM-dd HH:mm") / 1000;
        assertTrue(booked > System.currentTimeMillis() / 1000);
        click(R.id.submit);
        confirm("该路线所支付的钱数为:3.0元(价格=单价*选择的同乘人数)");

        Order order = orderShown();
        // The order time equals the minute-precision text parsed back to seconds, so no seconds
        // from the clock leak in.
        assertEquals(booked, order.getTime());
        assertEquals(1, order.getRoute().getDirection());
        assertEquals("天津大学", order.getPassenger().getCoord_name());
    }

    @Test
    public void tapsDoNothingWhenRoutesFailToLoad() throws Exception {
        login("13900000001", "123456");
        // With the server stopped, the routes never load.
        server.stop();
        open(PassengerAct.SUBWAY_TYPE);
        waitUntil(() -> act.findViewById(R.id.placeContainer) != null);
        // Gives the failed request time to finish before tapping.
        run(1000);
        click(R.id.placeContainer);
        click(R.id.routeChangeBtn);
        click(R.id.submit);
        // Place and swap taps did nothing, so submit still asks for a boarding place.
        assertEquals("请选择上车地点.", ShadowToast.getTextOfLatestToast());
    }
}
