package com.evtezo.car.ui.frag;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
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

public class SubWayFragTest extends ServerCase {

    private PassengerAct act;

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        act.findViewById(id).performClick();
        run(500);
    }

    private void startSubway() throws Exception {
        act = start(PassengerAct.class, new Intent().putExtra(PassengerAct.TYPE_KEY, PassengerAct.SUBWAY_TYPE));
        waitUntil(() -> act.findViewById(R.id.routeStartTv) != null && text(R.id.routeStartTv).length() > 0);
    }

    /** Opens the place picker and taps the index-th place around the marker. */
    private void pickPlace(int index) throws Exception {
        click(R.id.placeContainer);
        row((RecyclerView) act.findViewById(R.id.listView), index).performClick();
        run(1000);
    }

    /** Taps submit, then the confirm dialog's 提交; returns the confirm dialog's title. */
    private String submit() throws Exception {
        click(R.id.submit);
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        String title = ((TextView) confirm.findViewById(R.id.sweet_title)).getText().toString();
        confirm.findViewById(R.id.sweet_confirm).performClick();
        return title;
    }

    private Order orderShown() throws Exception {
        waitUntil(() -> act.getSupportFragmentManager().findFragmentById(R.id.container) instanceof POrderFrag);
        return App.getInstance().getOrder();
    }

    @Test
    public void booksNearestRouteAndWaitsForFreeCar() throws Exception {
        login("13900000001", "123456");
        server.setWork("13800000001", false);
        startSubway();
        assertEquals("天津大学(卫津路校区)", text(R.id.routeStartTv));
        assertEquals("地铁天塔站", text(R.id.routeEndTv));

        click(R.id.submit);
        assertEquals("请选择上车地点.", ShadowToast.getTextOfLatestToast());

        pickPlace(9); // 水上公园, 2.2 km from the departure
        assertEquals("选取的上车地点距离发车地点较远，请重新选择", ShadowToast.getTextOfLatestToast());
        click(R.id.btnCancel);
        pickPlace(0);
        assertEquals("天津大学", text(R.id.placeTv));

        click(R.id.countContainer);
        ((WheelView) act.findViewById(R.id.pickerCount)).setSelected(2);
        click(R.id.btnSubmit);
        assertEquals("3人", text(R.id.countTv));

        assertEquals("该路线所支付的钱数为:9.0元(价格=单价*选择的同乘人数)", submit());
        SweetAlertDialog loading = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        final TextView title = (TextView) loading.findViewById(R.id.sweet_title);
        waitUntil(() -> title.getText().toString().equals("暂无空闲车辆，是否继续等待？"));
        loading.findViewById(R.id.sweet_confirm).performClick();

        run(6000); // the first poll, 5 s on, still finds no car
        assertNull(App.getInstance().getOrder());
        server.setWork("13800000001", true);
        Order order = orderShown();
        assertEquals(3, order.getPeople());
        assertEquals("天津大学", order.getPassenger().getCoord_name());
        assertEquals(1, server.outbox("13800000001").size());
    }

    @Test
    public void loggedOutGoesToLoginSwappedRouteBooksDropOff() throws Exception {
        startSubway();
        click(R.id.submit);
        assertEquals(LoginAct.class.getName(), nextStarted().getComponent().getClassName());

        login("13900000001", "123456");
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
        assertEquals("该路线所支付的钱数为:3.0元(价格=单价*选择的同乘人数)", submit());

        Order order = orderShown();
        assertEquals(booked, order.getTime());
        assertEquals(1, order.getRoute().getDirection());
        assertEquals("天津大学", order.getPassenger().getCoord_name());
    }
}
