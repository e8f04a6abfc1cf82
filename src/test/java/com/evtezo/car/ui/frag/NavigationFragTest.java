/*
 * Robolectric tests of the home activity's navigation drawer for a logged-out user, a passenger
 * and a driver. drawer() finds the drawer fragment's view. tapEntries() clicks each row of its
 * list in order and expects one started screen per row, so the classes passed must match the rows
 * in order and count. The passenger test also checks the header links and that logout clears the
 * stored user.
 */
package com.evtezo.car.ui.frag;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.ui.AboutAct;
import com.evtezo.car.ui.AccountAct;
import com.evtezo.car.ui.CouponAct;
import com.evtezo.car.ui.FeedBackAct;
import com.evtezo.car.ui.HistoryAct;
import com.evtezo.car.ui.LoginAct;
import com.evtezo.car.ui.MainAct;
import com.evtezo.car.ui.MessageAct;
import com.evtezo.car.ui.MyCommentAct;
import com.evtezo.car.ui.SettingAct;
import com.evtezo.car.ui.UserCenterAct;
import com.evtezo.car.ui.WebContentAct;
import com.evtezo.car.utils.PreferenceUtils;
import com.evtezo.car.widget.ProperRatingBar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NavigationFragTest extends ServerCase {

    private static View drawer(MainAct act) {
        return act.getSupportFragmentManager().findFragmentById(R.id.navigation_container).getView();
    }

    /** Taps each entry of the drawer's list and checks the screen it opens. */
    private static Intent[] tapEntries(MainAct act, Class<?>... screens) throws Exception {
        // The row count must equal the number of expected screens, which catches an entry added or
        // dropped.
        final RecyclerView list = drawer(act).findViewById(R.id.listView);
        assertEquals(screens.length, list.getAdapter().getItemCount());
        Intent[] intents = new Intent[screens.length];
        for (int i = 0; i < screens.length; i++) {
            row(list, i).performClick();
            // Each tap is checked against the next started screen before the next row is tapped,
            // so the intents array follows the row order.
            intents[i] = started(screens[i]);
        }
        return intents;
    }

    @Test
    public void loggedOutDrawerIsLockedAndLeftButtonOpensLogin() throws Exception {
        MainAct act = start(MainAct.class);
        DrawerLayout layout = act.findViewById(R.id.drawerLayout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, layout.getDrawerLockMode(Gravity.LEFT));
        // When logged out, the drawer list has no adapter and the drawer cannot be swiped open;
        // the left button leads to login instead.
        assertNull(((RecyclerView) drawer(act).findViewById(R.id.listView)).getAdapter());
        act.findViewById(R.id.leftBtn).performClick();
        started(LoginAct.class);
    }

    @Test
    public void passengerEntriesAvatarSettingsAndLogout() throws Exception {
        login("13900000001", "123456");
        MainAct act = start(MainAct.class);
        DrawerLayout layout = act.findViewById(R.id.drawerLayout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, layout.getDrawerLockMode(Gravity.LEFT));
        assertEquals("小明", text(drawer(act), R.id.usernameTv));

        Intent[] intents = tapEntries(act, AccountAct.class, CouponAct.class, WebContentAct.class, HistoryAct.class,
                MyCommentAct.class, MessageAct.class, FeedBackAct.class, AboutAct.class);
        // Index 2 is the third entry, the WebContentAct page, whose URL ends with this passenger's
        // uid 10.
        assertEquals("VIP会员", intents[2].getStringExtra("KEY_TITLE"));
        assertTrue(intents[2].getStringExtra("KEY_URL").endsWith("/uid/10"));

        drawer(act).findViewById(R.id.avatar).performClick();
        started(UserCenterAct.class);
        drawer(act).findViewById(R.id.settingContainer).performClick();
        started(SettingAct.class);

        // Logout must clear both the in-memory user and the CURRENT_USER preference, then finish
        // the home screen and open login.
        drawer(act).findViewById(R.id.logoutContainer).performClick();
        assertNull(App.getInstance().getCurrentUser());
        assertNull(PreferenceUtils.getPrefString(act, "CURRENT_USER", null));
        assertTrue(act.isFinishing());
        started(LoginAct.class);
    }

    @Test
    public void driverGetsRatingAndTwoEntries() throws Exception {
        login("13800000002", "123456");
        MainAct act = start(MainAct.class);
        // The driver's rating arrives after the screen opens, so the test waits for it to reach 4.
        final ProperRatingBar count = drawer(act).findViewById(R.id.countView);
        assertEquals(View.VISIBLE, count.getVisibility());
        waitUntil(() -> count.getRating() == 4);
        tapEntries(act, HistoryAct.class, AboutAct.class);
    }
}
