/*
 * Checks that MainFilter starts hidden and that toggle flips it between GONE and VISIBLE. After
 * layout, the filter holds two ListViews: the first has four entries and the second has no
 * adapter. Tapping a row of the first list marks that row selected.
 */
package com.evtezo.car.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFilterTest {

    @Test
    public void toggleShowsAndHidesTheTwoListsAndATapMarksTheRow() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        MainFilter filter = new MainFilter(act);
        act.setContentView(filter);
        assertEquals(View.GONE, filter.getVisibility());
        filter.toggle();
        assertEquals(View.VISIBLE, filter.getVisibility());
        // Idling lays out the list, so getChildAt returns real rows.
        ShadowLooper.idleMainLooper();

        ListView first = (ListView) filter.getChildAt(0);
        assertEquals(2, filter.getChildCount());
        assertNull(((ListView) filter.getChildAt(1)).getAdapter());
        assertEquals(4, first.getAdapter().getCount());
        View row = first.getChildAt(1);
        assertEquals("按时间", ((TextView) row).getText().toString());
        shadowOf(first).performItemClick(1);
        assertTrue(row.isSelected());

        filter.toggle();
        assertEquals(View.GONE, filter.getVisibility());
    }
}
