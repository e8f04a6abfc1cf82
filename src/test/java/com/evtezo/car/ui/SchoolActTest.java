/*
 * Runs with native graphics so that shows() can compare the drawn image colors. It waits for the
 * ViewPager inside bannerView to get an adapter and a page, checks that there are two pages, and
 * checks that the first page is drawn in the expected color and that tapping it opens its page. It
 * then checks that item_1, item_2 and item_4 open WebContentAct with their titles and
 * /learnDrive/cate/ addresses, and that item_3 opens JoinSchoolAct.
 */
package com.evtezo.car.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SchoolActTest extends ServerCase {

    @Test
    public void carouselInfoPagesAndEnrolment() throws Exception {
        SchoolAct act = start(SchoolAct.class);
        // The pager is taken as the first child of bannerView, so this cast depends on that
        // layout.
        final ViewPager pager = (ViewPager) ((ViewGroup) act.findViewById(R.id.bannerView)).getChildAt(0);
        // The banner fills only after the server answers, so both the adapter and a first page are
        // waited for.
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // The two category-2 items; a tap opens the item's page.
        assertEquals(2, pager.getAdapter().getCount());
        waitUntil(() -> shows((ImageView) pager.getChildAt(0), Color.parseColor("#4CAF50")));
        pager.getChildAt(0).performClick();
        assertTrue(started(WebContentAct.class).getStringExtra("KEY_URL").endsWith("/cate/2/id/3"));

        // The cate number follows the array position, not the id: item_4 sits at index 2, so its
        // address ends in /learnDrive/cate/3.
        int[] items = {R.id.item_1, R.id.item_2, R.id.item_4};
        String[] titles = {"报名须知", "学车手册", "应试小技巧"};
        for (int i = 0; i < items.length; i++) {
            act.findViewById(items[i]).performClick();
            Intent page = started(WebContentAct.class);
            assertEquals(titles[i], page.getStringExtra("KEY_TITLE"));
            assertTrue(page.getStringExtra("KEY_URL").endsWith("/learnDrive/cate/" + (i + 1)));
        }
        act.findViewById(R.id.item_3).performClick();
        started(JoinSchoolAct.class);
    }
}
