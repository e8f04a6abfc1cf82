package com.evtezo.car.ui.frag;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.Order;
import com.evtezo.car.task.ApiTask;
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

public class DinnerFragTest extends ServerCase {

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

    private void startDinner() throws Exception {
        act = start(PassengerAct.class, new Intent().putExtra(PassengerAct.TYPE_KEY, PassengerAct.DINNER_TYPE));
        run(1000);
    }

    @Test
    public void createsDinnerOrderAndSharesInvitation() throws Exception {
        login("13900000001", "123456");
        startDinner();
        click(R.id.routeStartTv);
        tapRow(0); // 天津大学(卫津路校区)
        click(R.id.routeEndTv);
        ((EditText) act.findViewById(R.id.searchEt)).setText("起士林");
        run(500);
        tapRow(0);
        assertEquals("起士林西餐厅", text(R.id.routeEndTv));
        click(R.id.submit);
        assertEquals("请选择时间。", ShadowToast.getTextOfLatestToast());
        click(R.id.timeContainer);
        click(R.id.btnSubmit);
        click(R.id.placeContainer);
        tapRow(0); // 天津大学

        click(R.id.submit);
        SweetAlertDialog fare = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // 3.27 km from 天津大学 to the restaurant, times 1.6, cut to two decimals
        assertEquals("若无人拼车，您所需支付的费用大约为：5.23元",
                ((TextView) fare.findViewById(R.id.sweet_title)).getText().toString());
        fare.findViewById(R.id.sweet_confirm).performClick();
        waitUntil(() -> act.getSupportFragmentManager().findFragmentById(R.id.container) instanceof POrderFrag);
        Order order = App.getInstance().getOrder();
        assertEquals(3, order.getOrderType());
        assertEquals("起士林西餐厅", order.getRoute().getTo().address);

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/orderid/" + order.getOrderid()));
    }

    @Test
    public void joinsDinnerByOrderId() throws Exception {
        login("13900000001", "123456");
        Answer<Order> created = new Answer<Order>() {};
        ApiTask.addDinnerOrder(1, "117.1729,39.1090", "天津大学", "117.2106,39.1122", "起士林西餐厅",
                System.currentTimeMillis() / 1000 + 7200, 3.27f, 24, created);
        long id = created.get().getOrderid();
        newPassenger("13900000002");
        startDinner();

        click(R.id.joinBtn);
        SweetAlertDialog join = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) join.findViewById(R.id.numEt)).setText("" + id);
        join.findViewById(R.id.placeTv).performClick();
        run(1000);
        tapRow(0); // 鞍山道地铁站, nearest the device
        join = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("鞍山道地铁站", ((TextView) join.findViewById(R.id.placeTv)).getText().toString());
        join.findViewById(R.id.confirmBtn).performClick();
        waitUntil(() -> "成功申请加入，请等待发起人同意。".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.outbox("13900000001").get(0).contains("\"type\":1030"));
    }
}
