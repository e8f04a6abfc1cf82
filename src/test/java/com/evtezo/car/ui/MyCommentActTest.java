/*
 * Boards subway order 1 and rates its driver 2 through ApiTask.addComment. It calls get() on the
 * answer before opening MyCommentAct, so the screen loads its list after the rating is sent. It
 * then checks the row's driver name, the user's own rating bar and the driver's overall rating
 * bar.
 */
package com.evtezo.car.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.Order;
import com.evtezo.car.http.NoData;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.widget.ProperRatingBar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyCommentActTest extends ServerCase {

    @Test
    public void listsTheRatingGivenToTheDriver() throws Exception {
        Order order = boardSubway(1);
        Answer<NoData> rated = new Answer<NoData>() {};
        ApiTask.addComment(order.getOrderid() + "", 2, rated);
        rated.get();

        MyCommentAct act = start(MyCommentAct.class);
        final RecyclerView list = act.findViewById(R.id.listView);
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("王师傅", text(row, R.id.item_name));
        assertEquals(2, ((ProperRatingBar) row.findViewById(R.id.item_my_count)).getRating());
        // The driver's overall rating: 8 ratings of 5 and this 2 round to 5.
        assertEquals(5, ((ProperRatingBar) row.findViewById(R.id.item_count)).getRating());
    }
}
