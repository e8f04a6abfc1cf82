package com.evtezo.car.ui.frag;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.Order;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.widget.dialog.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CarPoolingFragTest extends ServerCase {

    private PassengerAct act;

    /** TimePickerView offers no hour from 23:45 on (its floor passes 23:59): the test runs by day. */
    @Before
    public void daytime() {
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 23) {
            ShadowSystemClock.advanceBy(Duration.ofHours(1));
        }
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        act.findViewById(id).performClick();
        run(500);
    }

    private void tapRow(int index) throws Exception {
        row((RecyclerView) act.findViewById(R.id.listView), index).performClick();
        run(1000);
    }

    private static String title(SweetAlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.sweet_title)).getText().toString();
    }

    /** A new passenger picks the ends (rows of getPoint), a time and the place nearest the start. */
    private void plan(int start, int end) throws Exception {
        newPassenger("13900000002");
        act = start(PassengerAct.class, new Intent().putExtra(PassengerAct.TYPE_KEY, PassengerAct.CARPOOLING_TYPE));
        run(1000);
        click(R.id.placeContainer);
        assertEquals("请选择学校和终点", ShadowToast.getTextOfLatestToast());
        click(R.id.routeStartTv);
        tapRow(start);
        click(R.id.routeEndTv);
        tapRow(end);
        click(R.id.submit);
        assertEquals("请选择时间。", ShadowToast.getTextOfLatestToast());
        click(R.id.timeContainer);
        click(R.id.btnSubmit);
        click(R.id.placeContainer);
        tapRow(0);
        click(R.id.submit);
    }

    @Test
    public void joinsSimilarOrder() throws Exception {
        plan(2, 2); // 天津医科大学 → 地铁营口道站, as the seed order of 13900000001
        assertEquals("天津医科大学", text(R.id.routeStartTv));
        assertEquals("地铁营口道站", text(R.id.routeEndTv));
        assertEquals("天津医科大学", text(R.id.placeTv));
        SweetAlertDialog orders = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        row((RecyclerView) orders.findViewById(R.id.listView), 0).findViewById(R.id.item_join).performClick();
        waitUntil(() -> "已成功申请加入订单，请等待发起人同意。".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.outbox("13900000001").get(0).contains("\"type\":1020"));
    }

    @Test
    public void createsOrderWhenNoneIsSimilarWithFareOfDistance() throws Exception {
        plan(0, 0); // 天津大学(卫津路校区) → 地铁天塔站
        SweetAlertDialog empty = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> title(empty).startsWith("很抱歉"));
        empty.findViewById(R.id.sweet_confirm).performClick();
        run(500);
        SweetAlertDialog fare = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // 1.22 km from the place picked (天津大学) to 地铁天塔站, times 1.6, cut to two decimals
        assertEquals("若无人拼车，您所需支付的费用大约为：1.95元", title(fare));
        fare.findViewById(R.id.sweet_confirm).performClick();
        waitUntil(() -> act.getSupportFragmentManager().findFragmentById(R.id.container) instanceof POrderFrag);
        Order order = App.getInstance().getOrder();
        assertEquals(2, order.getOrderType());
        assertEquals(1.95f, order.getRoute().getPrice(), 0.001f);
    }
}
