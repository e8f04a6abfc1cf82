/*
 * Drives PollingService under Robolectric against the test server. Started through PollingTask,
 * the service shows a matching notification and hands the polled order to an Answer; started with
 * an action intent, it reports to the static result callback, which is cleared after each test. A
 * join request to a carpool brings up a second notification that opens PassengerAct, and the
 * destroy broadcast starts the service again.
 */
package com.evtezo.car.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.Order;
import com.evtezo.car.bean.User;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.UrlParser;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.task.PollingTask;
import com.evtezo.car.ui.PassengerAct;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PollingServiceTest extends ServerCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The shadow records every notification posted by id, so tests can read them without a real
     * status bar.
     */
    private ShadowNotificationManager notices() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private String title(Notification notice) {
        // Notifications use a custom content view, so the title is read by inflating that view and
        // looking up its title text.
        return text(notice.contentView.apply(app, null), R.id.notificationTitle);
    }

    private void startCommand(String action) {
        // Builds the service with an intent carrying the given action, then runs onCreate followed
        // by onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(PollingService.class, new Intent(app, PollingService.class).setAction(action))
                .create().startCommand(0, 1);
    }

    /**
     * The result callback is static, so it is cleared here to keep it from reaching later tests.
     */
    @After
    public void noListener() {
        PollingService.setPollingResultCallBack(null);
    }

    @Test
    public void pollingFindsTheMatchedOrderWhileTheMatchingNoticeShows() throws Exception {
        // The seeded carpool of 13900000001 already has a driver.
        login("13900000001", "123456");
        // The anonymous Answer and the lambda write into array slots because locals they capture
        // must be effectively final; slot 0 receives the order from PollingTask and slot 1 the one
        // from the static callback.
        final Order[] found = new Order[2];
        PollingTask.startPollingService(1, ApiTask.pollingReceive(), new Answer<Order>() {
            @Override
            public void onResponse(Order response) {
                found[0] = response;
            }
        });
        // Robolectric only records the start request, so the test checks which service was aimed
        // at and then builds it with that same intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PollingService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(PollingService.class, service).create();
        // The matching notice is posted with id 0 as soon as the service is created.
        assertEquals("正在匹配...", title(notices().getNotification(0)));
        waitUntil(() -> found[0] != null);
        PollingTask.stopPollingService();
        // Stopping is also only recorded, and here the check is on the component that was stopped.
        assertEquals(PollingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        PollingService.setPollingResultCallBack(order -> found[1] = order);
        startCommand(PollingService.POLLING_RECEIVE);
        waitUntil(() -> found[1] != null);
        // Both start paths must report the same matched order, and it must also be stored as App's
        // current order.
        assertEquals(found[0].getOrderid(), found[1].getOrderid());
        assertEquals(found[1].getOrderid(), App.getInstance().getOrder().getOrderid());
    }

    @Test
    public void joinRequestsPostTheWaitingNoticeAndTheDestroyBroadcastRestartsTheService() throws Exception {
        User owner = login("13900000001", "123456");
        newPassenger("13900000002");
        Answer<NoData> asked = new Answer<NoData>() {};
        // The new passenger asks to join the seeded carpool 10001; get blocks until the server
        // answers.
        ApiTask.mergeOrder(10001, 1, "117.1970,39.1112", "天津医科大学正门", asked); // the seeded carpool
        asked.get();
        // Polling then runs with the owner's session, so it sees the pending request on the
        // owner's order.
        UrlParser.sid = owner.getSid();

        startCommand(PollingService.POLLING_WAITING);
        // The join notice uses id 1, separate from the matching notice at id 0.
        waitUntil(() -> notices().getNotification(1) != null);
        Notification notice = notices().getNotification(1);
        assertEquals("有新的拼友申请加入您的订单！", title(notice));
        Intent target = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(PassengerAct.class.getName(), target.getComponent().getClassName());
        // The notice opens PassengerAct with type 2 in TYPE_KEY.
        assertEquals(2, target.getIntExtra("TYPE_KEY", 0));

        app.sendBroadcast(new Intent("com.evtezo.car.destroy").setPackage(app.getPackageName()));
        // Gives the looper time to deliver the broadcast before the service restart is checked.
        run(50);
        assertEquals(PollingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
