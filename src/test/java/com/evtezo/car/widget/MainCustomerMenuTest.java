/*
 * Builds a MainCustomerMenu in a bare Robolectric activity and feeds it three setItems calls. It
 * checks that the grid has four columns and holds only the items from calls whose name and icon
 * arrays match. It also checks that the click listener receives adapter positions in the order the
 * rows are tapped.
 */
package com.evtezo.car.widget;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtezo.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainCustomerMenuTest {

    @Test
    public void gridAddsMatchingItemsAndReportsTaps() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        MainCustomerMenu menu = new MainCustomerMenu(act);
        act.setContentView(menu);
        final List<Integer> taps = new ArrayList<>();
        menu.setOnItemClickListener(new MainCustomerMenu.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                taps.add(position);
            }
        });
        menu.setItems(new String[]{"钱包", "订单"}, new int[]{R.mipmap.ic_wallet, R.mipmap.ic_order});
        // Names and icons of different lengths add nothing; a second matching call appends.
        menu.setItems(new String[]{"消息"}, new int[0]);
        menu.setItems(new String[]{"关于"}, new int[]{R.mipmap.ic_regards});
        // Idling the main looper lets the grid lay out, so the view holders below exist.
        ShadowLooper.idleMainLooper();

        assertEquals(4, ((GridLayoutManager) menu.getLayoutManager()).getSpanCount());
        // 2 items from the first call, 0 from the mismatched one and 1 from the last make 3.
        assertEquals(3, menu.getAdapter().getItemCount());
        RecyclerView.ViewHolder last = menu.findViewHolderForAdapterPosition(2);
        assertEquals("关于", ((TextView) last.itemView.findViewById(R.id.item_name)).getText().toString());
        last.itemView.performClick();
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Positions arrive in tap order, the last row first.
        assertEquals("[2, 0]", taps.toString());
    }
}
