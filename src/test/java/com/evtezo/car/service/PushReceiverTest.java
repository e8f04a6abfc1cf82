/*
 * Sends push messages to PushReceiver through ServerCase's push helper, which returns the intent
 * of any screen it opened or null when none was opened. The tests cover the client id saved at
 * startup, a forced logout when the same phone logs in with another client id, and how the other
 * message types are routed: a notification, the screen on top, or the driver's home while
 * navigating.
 */
package com.evtezo.car.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.User;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.LoginAct;
import com.evtezo.car.ui.MainAct;
import com.evtezo.car.ui.NaviAct;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.ui.WebContentAct;
import com.evtezo.car.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushReceiverTest extends ServerCase {

    @Test
    public void clientIdIsSavedAndALoginElsewhereForcesTheUserOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Waits for the push client to register at startup and store its client id in the push
        // client's own preferences.
        run(100);
        String cid = app.getSharedPreferences("igexin", Context.MODE_PRIVATE).getString("clientid", null);
        assertNotNull(cid);
        // The app keeps a copy of that id under its own key, cid.
        assertEquals(cid, PreferenceUtils.getPrefString(app, "cid", ""));

        login("13900000001", "123456");
        Answer<User> elsewhere = new Answer<User>() {};
        // A second login of the same phone with a different client id makes the server push a
        // message to the first session.
        ApiTask.login("13900000001", "123456", "another-device", elsewhere);
        elsewhere.get();
        // The test server's outbox for the phone holds that push, and delivering it opens
        // LoginAct.
        Intent opened = push(server.outbox("13900000001").get(0));
        assertEquals(LoginAct.class.getName(), opened.getComponent().getClassName());
        start(LoginAct.class, opened);
        assertEquals("您的账号已其他客户端登录，您已被迫下线。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherTypesGoToANoticeTheScreenOnTopOrMainWhileNavigating() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notices = shadowOf(manager);
        // No screen of the app open: a notice that opens the target with the order type, with sound
        // (SettingActTest covers the sound switch).
        assertNull(push("{\"extra\":{\"type\":3000,\"orderType\":2}}"));
        Notification notice = notices.getNotification(0);
        Intent target = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(PassengerAct.class.getName(), target.getComponent().getClassName());
        assertEquals(2, target.getIntExtra("TYPE_KEY", 0));
        assertNotNull(notice.sound);

        // A type with no case does nothing.
        manager.cancelAll();
        // After cancelAll, an unknown type must leave the notice count at zero.
        assertNull(push("{\"extra\":{\"type\":42}}"));
        assertEquals(0, notices.size());

        // The target screen on top gets the message itself, and no notice is made.
        start(WebContentAct.class);
        // With WebContentAct on top, type 3010 is delivered straight to it, and the raw message is
        // carried in the PUSH_MESSAGE extra.
        Intent opened = push("{\"extra\":{\"type\":3010}}");
        assertEquals(WebContentAct.class.getName(), opened.getComponent().getClassName());
        assertNotNull(opened.getStringExtra(PushReceiver.PUSH_MESSAGE));
        assertEquals(0, notices.size());

        // While navigating, the driver's home takes the message at once: new counters on the work view.
        MainAct main = driverHome("13800000001", R.id.stateTv);
        // NaviAct is started with the destination latitude and longitude it expects.
        start(NaviAct.class, new Intent().putExtra("end_la", 39.1230).putExtra("end_lo", 117.2050));
        // The counters in type 10010 go to MainAct's work view, so 5 becomes 5单 and 2 becomes 2小时.
        assertNull(push("{\"extra\":{\"type\":10010,\"done\":5,\"hour\":2}}"));
        assertEquals("5单", text(main, R.id.orderNumTv));
        assertEquals("2小时", text(main, R.id.workHourTv));
        assertEquals(0, notices.size());
    }
}
