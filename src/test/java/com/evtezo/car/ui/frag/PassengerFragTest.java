/*
 * Robolectric tests of the passenger's home fragment: the carousel, the recommendation list, the
 * open-order tip and the tiles that open each order type. The tip dialog shows for a single open
 * order. The other tests check that it stays hidden when the server answers after the home screen
 * is destroyed, and when the passenger has two open orders.
 */
package com.evtezo.car.ui.frag;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.Order;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.MainAct;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.ui.SchoolAct;
import com.evtezo.car.ui.WebContentAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode really draws images, which the colour check on the first carousel image
 * needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PassengerFragTest extends ServerCase {

    private View home(MainAct act) {
        return act.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
    }

    private static String firstRoute(RecyclerView list) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
        // Returns null while the first row has no view holder, for example before layout, so
        // callers wait until it is non-null.
        return h == null ? null : text(h.itemView, R.id.item_route);
    }

    @Test
    public void homeShowsCarouselRecommendationsOpenOrderTipAndTiles() throws Exception {
        login("13900000001", "123456");
        MainAct act = start(MainAct.class);
        View home = home(act);
        final ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.bannerView)).getChildAt(0);
        final RecyclerView list = home.findViewById(R.id.listView);
        // The three loads finish at different times, so the test waits until the carousel, the
        // one-row list and the tip dialog all exist.
        waitUntil(() -> pager.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && ShadowDialog.getLatestDialog() != null);

        // Carousel: the two category-1 items; a tap opens the item's page.
        assertEquals(2, pager.getAdapter().getCount());
        waitUntil(() -> shows((ImageView) pager.getChildAt(0), Color.parseColor("#3F51B5")));
        pager.getChildAt(0).performClick();
        assertTrue(started(WebContentAct.class).getStringExtra("KEY_URL").endsWith("/cate/1/id/1"));

        // The passenger's one open carpool (seeded) gives the tip; confirming opens its screen.
        confirm("在拼车回家，您还有未完成的订单，是否点击查看");
        // The tip leads to the carpool screen, type 2, and stores that order in App.
        assertEquals(2, started(PassengerAct.class).getIntExtra("TYPE_KEY", 0));
        assertEquals(2, App.getInstance().getOrder().getOrderType());

        // The tiles map to types 1, 2 and 3 in this order, which is checked as i + 1.
        int[] tiles = {R.id.item_subway, R.id.item_together, R.id.item_meal};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(i + 1, started(PassengerAct.class).getIntExtra("TYPE_KEY", 0));
        }
        home.findViewById(R.id.item_study).performClick();
        started(SchoolAct.class);
        act.findViewById(R.id.rightBtn3).performClick();
        assertEquals("活动专区", started(WebContentAct.class).getStringExtra("KEY_TITLE"));
    }

    @Test
    public void openOrderAnsweredAfterHomeClosedShowsNoTip() throws Exception {
        login("13900000001", "123456");
        // Holding the server's monitor makes any code that synchronizes on the same object wait
        // until the home screen is created and destroyed. run(1000) then lets the answer arrive,
        // and no tip may appear.
        synchronized (server) { // the stand-in answers once the home screen is gone
            ActivityController<MainAct> home = Robolectric.buildActivity(MainAct.class).setup();
            home.pause().stop().destroy();
        }
        run(1000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void spinnerResortsAndTwoOpenOrdersGiveNoTip() throws Exception {
        login("13900000001", "123456");
        Answer<Order> made = new Answer<Order>() {};
        // A second carpool, leaving in 2 hours (the seeded one leaves in 24).
        ApiTask.createOrder(1, 201, 101, "117.1713,39.1095", "天津大学", System.currentTimeMillis() / 1000 + 7200,
                1.5f, 6, made);
        made.get();

        MainAct act = start(MainAct.class);
        final RecyclerView list = home(act).findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && firstRoute(list) != null);
        run(500);
        assertEquals("天津医科大学 地铁营口道站", firstRoute(list));

        ((Spinner) home(act).findViewById(R.id.filterSpinner)).setSelection(2);
        waitUntil(() -> "天津大学(卫津路校区) 地铁天塔站".equals(firstRoute(list)));
        ((Spinner) home(act).findViewById(R.id.filterSpinner)).setSelection(1);
        waitUntil(() -> "天津医科大学 地铁营口道站".equals(firstRoute(list)));
        // Two open orders give no tip dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
