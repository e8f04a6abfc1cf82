/*
 * Registers a passenger, fetches the recommended carpools newest departure first, and opens the
 * first one in RecommendDetailAct. It then follows the join button into PassengerAct, where the
 * boarding place and seat count are filled in. Submitting first without a place, then with a place
 * too far away, checks that both are refused and that the earlier place survives. The test ends
 * when the join request reaches the carpool owner's outbox on the test server with the chosen
 * type, head count and place.
 */
package com.evtezo.car.ui.frag;

import android.content.Intent;
import android.os.Bundle;

import com.evtezo.car.R;
import com.evtezo.car.bean.Order;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.ui.RecommendDetailAct;
import com.evtezo.car.widget.pickerview.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RecommendFragTest extends RideCase {

    @Test
    public void joinsRecommendedCarpoolWithPlaceAndCount() throws Exception {
        newPassenger("13900000002");
        Answer<List<Order>> recommended = new Answer<List<Order>>() {};
        // Answer collects the callback's result, and get() reads the list the call delivered.
        ApiTask.recommendOrder("", "setOut desc", recommended);
        Order order = recommended.get().get(0); // 13900000001's seed carpool, 2 seats taken
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        RecommendDetailAct detail = start(RecommendDetailAct.class, new Intent().putExtra("order", bundle));
        assertEquals("" + order.getOrderid(), text(detail, R.id.orderId));
        assertEquals("小明", text(detail, R.id.passengerTv));
        assertEquals("4", text(detail, R.id.countTv));

        detail.findViewById(R.id.joinBtn).performClick();
        run(500);
        // nextStarted() is the intent the join button launched, so PassengerAct is built from it
        // and does not open fresh.
        act = start(PassengerAct.class, nextStarted());
        run(1000);
        assertTrue(text(R.id.typeTv).endsWith("拼车回家"));
        assertEquals("天津医科大学", text(R.id.routeStartTv));
        click(R.id.submit);
        assertEquals("请选择上车地点.", ShadowToast.getTextOfLatestToast());

        pickPlace(9); // 鞍山道地铁站, 1.8 km from the start
        pickPlace(5); // 2.7 km from the start
        assertEquals("选取的上车地点距离发车地点较远，请重新选择", ShadowToast.getTextOfLatestToast());
        click(R.id.btnCancel); // keeps the place accepted before
        assertEquals("鞍山道地铁站", text(R.id.placeTv));
        click(R.id.countContainer);
        ((WheelView) act.findViewById(R.id.pickerCount)).setSelected(1);
        click(R.id.btnSubmit);
        click(R.id.submit);
        // The join request is asynchronous, so the toast is polled instead of read at once.
        waitUntil(() -> "已成功申请加入订单，请等待发起人同意。".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(act.isFinishing());
        String request = server.outbox("13900000001").get(0);
        assertTrue(request.contains("\"type\":1020") && request.contains("\"people\":2")
                && request.contains("鞍山道地铁站"));
    }
}
