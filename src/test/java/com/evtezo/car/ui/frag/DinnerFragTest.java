/*
 * Robolectric tests of the dinner order screen of PassengerAct, driven through RideCase helpers.
 * They cover making a dinner order from picked places and sharing its invitation. They also cover
 * joining by order id with a pickup place, leaving after the destination picker is closed unused,
 * and showing an order when the creator's agreement arrives as a push. Server calls made directly
 * through ApiTask set up each state that the screen must then reflect.
 */
package com.evtezo.car.ui.frag;

import android.content.Intent;
import android.widget.EditText;

import com.evtezo.car.R;
import com.evtezo.car.bean.Order;
import com.evtezo.car.bean.OrderMsg;
import com.evtezo.car.http.NoData;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.widget.dialog.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DinnerFragTest extends RideCase {

    @Test
    public void createsDinnerOrderAndSharesInvitation() throws Exception {
        login("13900000001", "123456");
        open(PassengerAct.DINNER_TYPE);
        run(1000);
        click(R.id.routeStartTv);
        tapRow(0); // 天津大学(卫津路校区)
        click(R.id.routeEndTv);
        edit(act, R.id.searchEt, "起士林");
        run(500);
        tapRow(0);
        assertEquals("起士林西餐厅", text(R.id.routeEndTv));
        // Submitting before a time is chosen is refused with a toast, so the time picker is used
        // first.
        click(R.id.submit);
        assertEquals("请选择时间。", ShadowToast.getTextOfLatestToast());
        click(R.id.timeContainer);
        click(R.id.btnSubmit);
        pickPlace(0); // 天津大学

        click(R.id.submit);
        // 3.27 km from 天津大学 to the restaurant, times 1.6, cut to two decimals
        confirm("若无人拼车，您所需支付的费用大约为：5.23元");
        Order order = orderShown();
        assertEquals(3, order.getOrderType());
        assertEquals("起士林西餐厅", order.getRoute().getTo().address);

        // Creating the order opens a share chooser, and the wrapped send intent's text ends with
        // the new order's id.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/orderid/" + order.getOrderid()));
    }

    @Test
    public void joinsDinnerByOrderId() throws Exception {
        long id = dinner();
        newPassenger("13900000002");
        open(PassengerAct.DINNER_TYPE);
        run(1000);

        click(R.id.joinBtn);
        SweetAlertDialog join = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) join.findViewById(R.id.numEt)).setText("" + id);
        join.findViewById(R.id.confirmBtn).performClick(); // no place yet
        assertEquals("请选择上车地点.", ShadowToast.getTextOfLatestToast());
        assertTrue(join.isShowing());
        join.findViewById(R.id.placeTv).performClick();
        run(1000);
        tapRow(0); // 鞍山道地铁站, nearest the device
        // Picking a place replaces the dialog, so the latest dialog is fetched again before its
        // place is read.
        join = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("鞍山道地铁站", text(join.getWindow().getDecorView(), R.id.placeTv));
        join.findViewById(R.id.confirmBtn).performClick();
        waitUntil(() -> "成功申请加入，请等待发起人同意。".equals(ShadowToast.getTextOfLatestToast()));
        // The creator gets the join request as a push of type 1030.
        assertTrue(server.outbox("13900000001").get(0).contains("\"type\":1030"));
    }

    @Test
    public void backAfterClosingDestinationPickerLeaves() throws Exception {
        login("13900000001", "123456");
        open(PassengerAct.DINNER_TYPE);
        run(1000);
        click(R.id.routeEndTv);
        // Two back presses are needed: the first only closes the picker, the second finishes the
        // activity.
        act.onBackPressed(); // closes the picker with no place chosen
        run(500);
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void pushedJoinAnswerShowsOrderBeforeAnyPlacePicked() throws Exception {
        long id = dinner();
        newPassenger("13900000002");
        Answer<NoData> asked = new Answer<NoData>() {};
        // The join request is sent before the screen opens, so the agreement push is the first
        // order news the screen gets, before any place is picked there.
        ApiTask.mergeDinnerOrder("" + id, 1, "117.1713,39.1095", "鞍山道地铁站", asked);
        asked.get();
        open(PassengerAct.DINNER_TYPE);
        run(1000);

        // The creator agrees through ApiTask, then the joiner logs back in and the joiner's newest
        // push is handed to the open screen.
        login("13900000001", "123456");
        Answer<List<OrderMsg>> waiting = new Answer<List<OrderMsg>>() {};
        ApiTask.pollingWaiting().post(waiting);
        Answer<Order> agreed = new Answer<Order>() {};
        ApiTask.decisionDinner(waiting.get().get(0).getId(), 1, agreed);
        agreed.get();
        login("13900000002", "123456");
        List<String> box = server.outbox("13900000002");
        newIntent(act, push(box.get(box.size() - 1)));
        assertEquals(id, orderShown().getOrderid());
    }
}
