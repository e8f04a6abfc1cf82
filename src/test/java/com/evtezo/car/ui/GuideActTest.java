/*
 * Covers GuideAct and GuideAdapter. Only the sixth tap on the guide image stores the IS_NOT_FIRST
 * flag, opens MainAct and finishes the guide, and a later tap does nothing. Afterwards SplashAct
 * goes straight to MainAct. A second test sets a GuideAdapter on a bare ViewPager and checks which
 * page views are attached as the current page changes.
 */
package com.evtezo.car.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.utils.PreferenceUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class GuideActTest extends ServerCase {

    @Test
    public void sixTapsStoreTheFlagOpenMainAndTheNextLaunchSkipsTheGuide() throws Exception {
        GuideAct act = start(GuideAct.class);
        View img = act.findViewById(R.id.img);
        for (int i = 0; i < 5; i++) {
            img.performClick();
        }
        // Five taps are not enough: still on the guide, nothing stored.
        assertNull(nextStarted());
        assertFalse(act.isFinishing());
        // The flag reads 0, the default, while it is unset.
        assertEquals(0, PreferenceUtils.getPrefInt(act, GuideAct.IS_NOT_FIRST, 0));

        img.performClick();
        assertEquals(1, PreferenceUtils.getPrefInt(act, GuideAct.IS_NOT_FIRST, 0));
        // The sixth tap stores 1 and starts MainAct.
        started(MainAct.class);
        assertTrue(act.isFinishing());
        // a quick further tap before the screen is gone changes nothing
        img.performClick();
        assertNull(nextStarted());

        start(SplashAct.class);
        final Intent[] next = new Intent[1];
        // The assignment is made inside the lambda through the array, and SplashAct may start its
        // next screen only after a delay, so the test polls for it.
        waitUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(MainAct.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void guideAdapterPagesItsImageViews() throws Exception {
        GuideAct act = start(GuideAct.class);
        ImageView[] views = new ImageView[3];
        for (int i = 0; i < views.length; i++) {
            views[i] = new ImageView(act);
        }
        ViewPager pager = new ViewPager(act);
        // The pager replaces the guide's layout so that it is attached and can be measured.
        act.setContentView(pager);
        pager.setAdapter(new GuideAdapter(act, views));
        run(100);
        assertEquals(3, pager.getAdapter().getCount());
        // With the pager's default of one page kept on each side of page 0, only views 0 and 1 are
        // added.
        assertSame(pager, views[0].getParent());
        assertSame(pager, views[1].getParent());
        assertNull(views[2].getParent());

        // Moving to the last page adds it and drops the first (one page kept each side).
        pager.setCurrentItem(2, false);
        run(100);
        assertSame(pager, views[2].getParent());
        assertNull(views[0].getParent());
    }
}
