/*
 * Tests the carpool booking fragment through RideCase helpers that open PassengerAct, click views,
 * tap picker rows and read dialogs. plan() books as a new passenger and checks the local refusals
 * along the way. One test sets the clock near midnight to check the time picker. The others check
 * joining a similar order, which sends a message to the seed order's owner, and creating an order
 * with a fare from the distance when none is similar. The last checks that cancelling the creation
 * hides every dialog and that a new end drops the picked place.
 */
package com.evtezo.car.ui.frag;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.evtezo.car.R;
import com.evtezo.car.bean.Order;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.utils.TimeUtil;
import com.evtezo.car.widget.dialog.SweetAlertDialog;
import com.evtezo.car.widget.pickerview.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CarPoolingFragTest extends RideCase {

    /** A new passenger picks the ends (rows of getPoint), a time and the place nearest the start. */
    private void plan(int start, int end) throws Exception {
        newPassenger("13900000002");
        open(PassengerAct.CARPOOLING_TYPE);
        run(1000);
        // Tapping the place before a route is picked is refused, and submitting before a time is
        // picked is refused as well.
        click(R.id.placeContainer);
        assertEquals("请选择学校和终点", ShadowToast.getTextOfLatestToast());
        click(R.id.routeStartTv);
        tapRow(start);
        click(R.id.routeEndTv);
        tapRow(end);
        click(R.id.submit);
        assertEquals("请选择时间。", ShadowToast.getTextOfLatestToast());
        // The time picker is confirmed with its default selection, and then the first place is
        // picked.
        click(R.id.timeContainer);
        click(R.id.btnSubmit);
        pickPlace(0);
        click(R.id.submit);
    }

    /** Taps the wheel's row rows below its selected one. */
    private WheelView tapWheel(int id, int rows) {
        WheelView wheel = act.findViewById(id);
        // Worked: y is half the height plus rows × 40 dp in pixels, so at density 1 a rows value
        // of 1 taps 40 px below the center and −1 taps 40 px above it.
        float y = wheel.getHeight() / 2f + rows * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same time and spot make a tap with no movement.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        return wheel;
    }

    @Test
    public void timeThirtyMinutesOnAfter2345IsTomorrowWithEveryMinuteOfLaterHours() throws Exception {
        // The clock is set to 23:50, so the first selectable time falls on the next day at hour
        // 00.
        clockAt(23, 50);
        newPassenger("13900000002");
        open(PassengerAct.CARPOOLING_TYPE);
        run(1000);
        long opened = System.currentTimeMillis();
        click(R.id.timeContainer);
        assertEquals("明天", ((WheelView) act.findViewById(R.id.day)).getSelected());
        assertEquals("00", ((WheelView) act.findViewById(R.id.hour)).getSelected());
        click(R.id.btnSubmit);
        // Worked: a screen opened at 23:50 shows the next day's 00:05, the open moment plus 15
        // minutes.
        assertEquals(TimeUtil.longToString(opened + 15 * 60 * 1000, "yyyy-MM-dd HH:mm"), text(R.id.timeTv));

        // 后天 at 00, the hour of the floor: every minute from 00.
        click(R.id.timeContainer);
        // One row down moves the day wheel to 后天. The hour wheel is moved down and back to 00 so
        // the minute wheel is rebuilt for that hour and starts at 00.
        assertEquals("后天", tapWheel(R.id.day, 1).getSelected());
        tapWheel(R.id.hour, 1);
        assertEquals("00", tapWheel(R.id.hour, -1).getSelected());
        assertEquals("00", ((WheelView) act.findViewById(R.id.min)).getSelected());
    }

    @Test
    public void joinsSimilarOrder() throws Exception {
        plan(2, 2); // 天津医科大学 → 地铁营口道站, as the seed order of 13900000001
        assertEquals("天津医科大学", text(R.id.routeStartTv));
        assertEquals("地铁营口道站", text(R.id.routeEndTv));
        assertEquals("天津医科大学", text(R.id.placeTv));
        // With a similar order found, the latest dialog lists it, and joining row 0 sends a
        // request.
        SweetAlertDialog orders = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        row((RecyclerView) orders.findViewById(R.id.listView), 0).findViewById(R.id.item_join).performClick();
        waitUntil(() -> "已成功申请加入订单，请等待发起人同意。".equals(ShadowToast.getTextOfLatestToast()));
        // The seed order's owner must receive a message with type 1020 in their outbox.
        assertTrue(server.outbox("13900000001").get(0).contains("\"type\":1020"));
    }

    @Test
    public void createsOrderWhenNoneIsSimilarWithFareOfDistance() throws Exception {
        plan(0, 0); // 天津大学(卫津路校区) → 地铁天塔站
        SweetAlertDialog empty = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // A title starting with "很抱歉" means no similar order was found, and confirming it leads on
        // to the fare prompt.
        waitUntil(() -> title(empty).startsWith("很抱歉"));
        empty.findViewById(R.id.sweet_confirm).performClick();
        run(500);
        // 1.22 km from the place picked (天津大学) to 地铁天塔站, times 1.6, cut to two decimals
        confirm("若无人拼车，您所需支付的费用大约为：1.95元");
        Order order = orderShown();
        assertEquals(2, order.getOrderType());
        assertEquals(1.95f, order.getRoute().getPrice(), 0.001f);
    }

    @Test
    public void cancelledCreateHidesLoadingAndNewEndAsksForPlace() throws Exception {
        plan(2, 2);
        SweetAlertDialog orders = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        orders.findViewById(R.id.createBtn).performClick();
        run(500);
        // Cancelling at the fare prompt must leave no dialog showing, including any loading
        // dialog, after run(1000).
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_cancel).performClick();
        run(1000);
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }

        click(R.id.routeEndTv);
        tapRow(0); // another end drops the place picked for the old route
        // With the place cleared by the new end, submitting is refused until a place is picked
        // again.
        click(R.id.submit);
        assertEquals("请选择上车地点.", ShadowToast.getTextOfLatestToast());
    }
}
