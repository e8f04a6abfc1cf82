/*
 * Robolectric tests of the passenger's order screen for subway, carpool and dinner orders. Each
 * test sets up server state through ApiTask under different logins and opens the screen with
 * show(). deliverLast() feeds the screen the user's newest push, which can open a dialog of join
 * requests that requests() reads. requestJoin leaves the new passenger logged in, so tests log the
 * creator back in before opening the screen.
 */
package com.evtezo.car.ui.frag;

import android.support.v7.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.UploadInfo;
import com.evtezo.car.R;
import com.evtezo.car.bean.Order;
import com.evtezo.car.bean.OrderMsg;
import com.evtezo.car.http.NoData;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.ui.PayDetailAct;
import com.evtezo.car.widget.ProperRatingBar;
import com.evtezo.car.widget.dialog.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class POrderFragTest extends RideCase {

    private static final String CREATOR = "13900000001";

    /**
     * Opens the screen for the given order type, waits until an order is shown, then lets 500 ms
     * of work run so that the views fill in.
     */
    private void show(int type) throws Exception {
        open(type);
        orderShown();
        run(500);
    }

    /** Hands the user's latest push to the open screen. */
    private void deliverLast(String phone) throws Exception {
        List<String> box = server.outbox(phone);
        // Only the newest push is handed over; older ones in the outbox are ignored.
        newIntent(act, push(box.get(box.size() - 1)));
        run(500);
    }

    /** The list of the join requests dialog that a push opened. */
    private static RecyclerView requests() {
        return (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
    }

    /** A new passenger asks to join the carpool order with one seat. */
    private void requestJoin(String phone, long id) throws Exception {
        newPassenger(phone);
        Answer<NoData> asked = new Answer<NoData>() {};
        // The joiner asks for one seat with a pickup at the given point. The call is awaited so
        // the request exists before the creator looks for it.
        ApiTask.mergeOrder(id, 1, "117.1960,39.1110", "天津医科大学", asked);
        asked.get();
    }

    /** As requestJoin, then the creator agrees through ApiTask. */
    private void acceptJoin(String phone, long id) throws Exception {
        requestJoin(phone, id);
        login(CREATOR, "123456");
        Answer<List<OrderMsg>> waiting = new Answer<List<OrderMsg>>() {};
        // pollingWaiting lists the creator's pending requests, and the first one is agreed with
        // decision value 1.
        ApiTask.pollingWaiting().post(waiting);
        Answer<Order> agreed = new Answer<Order>() {};
        ApiTask.decision(waiting.get().get(0).getId(), 1, agreed);
        agreed.get();
    }

    @Test
    public void showsOpenOrderWithDriverCarThenBoards() throws Exception {
        bookSubway(2);
        UploadInfo car = new UploadInfo();
        // A nearby upload for user 1 places the car, so the screen can draw one marker for it;
        // LatLonPoint takes the latitude first.
        car.setUserID("1");
        car.setPoint(new LatLonPoint(39.1095, 117.1713));
        NearbySearch.getInstance(RuntimeEnvironment.getApplication()).uploadNearbyInfoAsyn(car);
        show(PassengerAct.SUBWAY_TYPE);
        assertEquals("王师傅", text(R.id.nameTv));
        assertEquals(5, ((ProperRatingBar) act.findViewById(R.id.countView)).getRating());
        assertEquals("6.0", text(R.id.priceTv));
        final List<Marker> markers = ((MapView) act.findViewById(R.id.mapView)).getMap().getMapScreenMarkers();
        waitUntil(() -> markers.size() == 1);
        Marker driverCar = markers.get(0);
        // The marker keeps the uploaded latitude to within 1e-9.
        assertEquals(39.1095, driverCar.getPosition().latitude, 1e-9);

        click(R.id.callBtn);
        assertEquals("tel:13800000001", nextStarted().getData().toString());
        click(R.id.sureBtn);
        // Once the passenger has boarded, the car marker is removed, the button turns to payment
        // and the server records isOn as 2.
        confirm("确认您已上车？");
        waitUntil(() -> text(R.id.sureBtn).equals("去付款"));
        assertFalse(markers.contains(driverCar));
        assertEquals(2, myOrder(1).getPassenger().getIsOn());
        click(R.id.sureBtn);
        started(PayDetailAct.class);
    }

    @Test
    public void revokesOrder() throws Exception {
        bookSubway(1);
        show(PassengerAct.SUBWAY_TYPE);
        click(R.id.revokeOrder);
        confirm("确认取消订单？");
        waitUntil(() -> "取消成功。".equals(ShadowToast.getTextOfLatestToast()));
        // Revoking finishes the screen and leaves the passenger with no type 1 order.
        assertTrue(act.isFinishing());
        assertNull(myOrder(1));
    }

    @Test
    public void carpoolCreatorAgreesAndRefusesJoinRequests() throws Exception {
        login(CREATOR, "123456");
        long id = myOrder(2).getOrderid(); // the seed carpool: 2 seats, fare 5.12
        requestJoin("13900000002", id);
        requestJoin("13900000003", id);
        login(CREATOR, "123456");
        show(PassengerAct.CARPOOLING_TYPE);
        assertEquals("5.12", text(R.id.priceTv));

        deliverLast(CREATOR);
        // Agreeing with the first request adds a seat, so the fare shown drops from 5.12. The
        // newest push is then delivered again to answer the second request.
        row(requests(), 0).findViewById(R.id.item_agree).performClick();
        waitUntil(() -> text(R.id.priceTv).equals("3.42")); // the fare now shared by 3 seats
        deliverLast(CREATOR);
        row(requests(), 1).findViewById(R.id.item_disagree).performClick();
        final SweetAlertDialog requests = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> !requests.isShowing());
        // The creator's 2 seats plus the one agreed joiner make 3; the refused request adds
        // nothing.
        assertEquals(3, myOrder(2).getPeople());
    }

    @Test
    public void joinedPassengerSeesPriceChangePushWhenAnotherRevokes() throws Exception {
        login(CREATOR, "123456");
        long id = myOrder(2).getOrderid();
        acceptJoin("13900000002", id);
        acceptJoin("13900000003", id);
        // An agreed join sends no price push.
        assertFalse(server.outbox("13900000002").toString().contains("\"type\":3000"));
        login("13900000002", "123456");
        show(PassengerAct.CARPOOLING_TYPE);
        assertEquals("1.28", text(R.id.priceTv)); // 5.12 shared by 4 seats

        login("13900000003", "123456");
        Answer<NoData> revoked = new Answer<NoData>() {};
        // The third passenger leaves, so the second passenger's share rises from 1.28 to 1.71 once
        // the push is delivered.
        ApiTask.revokeOrder(id, 2, revoked);
        revoked.get();
        deliverLast("13900000002");
        assertEquals("1.71", text(R.id.priceTv)); // 5.12 shared by 3 seats
    }

    @Test
    public void dinnerCreatorConfirmsRouteThroughPassengers() throws Exception {
        String id = "" + dinner();
        newPassenger("13900000002");
        Answer<NoData> asked = new Answer<NoData>() {};
        // Two dinner join requests are queued with different pickups; the first will be agreed and
        // the second refused.
        ApiTask.mergeDinnerOrder(id, 1, "117.1717,39.1037", "南开大学", asked);
        asked.get();
        newPassenger("13900000003");
        Answer<NoData> refused = new Answer<NoData>() {};
        ApiTask.mergeDinnerOrder(id, 1, "117.1960,39.1110", "天津医科大学", refused);
        refused.get();
        login(CREATOR, "123456");
        show(PassengerAct.DINNER_TYPE);
        assertEquals("点击查看订单详情", text(R.id.titleTv));

        deliverLast(CREATOR);
        row(requests(), 0).findViewById(R.id.item_agree).performClick();
        final RecyclerView passengers = (RecyclerView) act.findViewById(R.id.listView);
        // Agreeing adds the joiner to the passenger list on the screen.
        waitUntil(() -> passengers.getAdapter().getItemCount() == 1);
        // The refusal goes to the dinner endpoint: the request is answered and the dialog closes.
        deliverLast(CREATOR);
        row(requests(), 1).findViewById(R.id.item_disagree).performClick();
        final SweetAlertDialog requests = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> !requests.isShowing());
        Answer<List<OrderMsg>> waiting = new Answer<List<OrderMsg>>() {};
        ApiTask.pollingWaiting().post(waiting);
        // After both answers nothing is pending, so polling fails with this message instead of
        // giving a list.
        assertEquals("暂无新的申请", waiting.error());
        click(R.id.submitBtn);
        // Confirming closes the order to new requests. The total is then worked out over the route
        // through the agreed pickup, and that passenger gets a push of type 1032.
        confirm("确定订单后将不再接收加入请求，是否确认？");
        waitUntil(() -> text(R.id.submitBtn).equals("已确认订单"));
        // 4.09 km from 天津大学 through 南开大学 to 起士林西餐厅, times 1.6
        assertEquals(6.54f, myOrder(3).getTotal(), 0.001f);
        assertTrue(server.outbox("13900000002").toString().contains("\"type\":1032"));
    }
}
