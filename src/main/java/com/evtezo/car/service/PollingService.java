/*
 * Runs one of two server polls, chosen by the start intent's action, and reports results through
 * notices and a static listener. onCreate posts an ongoing matching notice under id 0. A
 * POLLING_RECEIVE start fetches an Order, stores it in App and forwards it to the listener. A
 * POLLING_WAITING start fetches order messages and, on success, posts a tappable notice under id
 * 1. The listener is a static field shared by every instance, and onDestroy cancels the id 0
 * notice.
 */
package com.evtezo.car.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.squareup.okhttp.Request;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.bean.Order;
import com.evtezo.car.bean.OrderMsg;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.utils.L;
import com.evtezo.car.utils.TimeUtil;

import java.util.List;

public class PollingService extends Service {

    /**
     * Intent actions that select the poll in onStartCommand; any other action, or none, sends no
     * request.
     */
    public static final String POLLING_RECEIVE = "POLLING_RECEIVE";
    public static final String POLLING_WAITING = "POLLING_WAITING";


    /**
     * Static, so it can be set with no running instance; while null, fetched orders are only
     * stored in App.
     */
    private static PollingResultCallBack pollingResultCallBack;

    //通知栏消息
    private RemoteViews mViews;
    private NotificationManager notificationManager;
    private PendingIntent mPendingIntent;
    private Intent onClickIntent;  // 当按钮点击之后的动作
    private Notification notification;
    /**
     * Id of the ongoing matching notice; the success notice uses the literal 1, so the two never
     * replace each other.
     */
    private final int notification_id = 0;

    public PollingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 在 startService 之后调用
    @Override
    public void onCreate() {
        createNotification();
    }

    // 每次 startService 之后调用
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && POLLING_RECEIVE.equals(intent.getAction())) {
            ApiTask.pollingReceive().post(new ResultCallback<Order>() {
                @Override
                public void onError(Request request, Exception e) {
                    L.e(TimeUtil.longToString(System.currentTimeMillis(), "HH:mm:ss") + " --> failed");
                }

                @Override
                public void onResponse(Order response) {
                    L.e(TimeUtil.longToString(System.currentTimeMillis(), "HH:mm:ss") + " --> success");
                    // The order is stored before the listener runs, so the listener can already
                    // read it from App.
                    App.getInstance().setOrder(response);

                    if (pollingResultCallBack != null) {
                        pollingResultCallBack.PollingResult(response);
                    }
                }
            });
        } else if (intent != null && POLLING_WAITING.equals(intent.getAction())) {
            ApiTask.pollingWaiting().post(new ResultCallback<List<OrderMsg>>() {
                @Override
                public void onError(Request request, Exception e) {
                    L.e(TimeUtil.longToString(System.currentTimeMillis(), "HH:mm:ss") + " --> failed " + e.getMessage());
                }

                @Override
                public void onResponse(List<OrderMsg> response) {
                    // The list is not inspected: any successful response, even an empty list,
                    // raises the notice.
                    showSuccessNotification();
                    L.e(TimeUtil.longToString(System.currentTimeMillis(), "HH:mm:ss") + " --> success");
                }
            });
        }
        // The base Service returns START_STICKY (or its compatibility form), so a killed service
        // may restart with a null intent, which both branches skip.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    /**
     * Called from onCreate; the notice has no content intent, so tapping it opens nothing.
     */
    public void createNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        mViews = new RemoteViews(getPackageName(), R.layout.v_notification);

        mViews.setImageViewResource(R.id.notificationImage, R.mipmap.ic_launcher);
        mViews.setTextViewText(R.id.notificationTitle, "正在匹配...");

        builder.setContent(mViews);
        builder.setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).setAutoCancel(false);
        notification = builder.getNotification();
        // Plain assignment replaces the flag bits the builder set; FLAG_NO_CLEAR keeps the notice
        // through clear-all.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(notification_id, notification);
    }

    /**
     * Builds fresh views on each call and posts under id 1, so a later success replaces the
     * earlier notice instead of stacking.
     */
    public void showSuccessNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        mViews = new RemoteViews(getPackageName(), R.layout.v_notification);

        mViews.setImageViewResource(R.id.notificationImage, R.mipmap.ic_launcher);
        mViews.setTextViewText(R.id.notificationTitle, "有新的拼友申请加入您的订单！");

        builder.setContent(mViews);

        // 点击通知后跳转到乘客页面
        onClickIntent = new Intent(PollingService.this, PassengerAct.class);
        // CARPOOLING_TYPE is what PassengerAct gets when this notice is tapped.
        onClickIntent.putExtra(PassengerAct.TYPE_KEY, PassengerAct.CARPOOLING_TYPE);
        onClickIntent.addCategory(Intent.CATEGORY_HOME);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and overwrites
        // its extras with these.
        mPendingIntent = PendingIntent.getActivity(PollingService.this, 0,
                onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(mPendingIntent);
        builder.setTicker("开始下载，点击可查看");
        builder.setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).setAutoCancel(true);
        notification = builder.getNotification();
        notificationManager.notify(1, notification);
    }

    @Override
    public void onDestroy() {
        L.e("service destroy");
        // This clears any foreground state and its notification. The id 0 notice posted with
        // notify() is not tied to it, so it is cancelled here.
        stopForeground(true);
        // notificationManager was set by createNotification in onCreate, so it is non-null here.
        notificationManager.cancel(notification_id);
        super.onDestroy();
    }

    /**
     * Replaces the shared listener; passing null stops forwarding while orders are still saved in
     * App.
     */
    public static void setPollingResultCallBack(PollingResultCallBack pollingResultCallBack) {
        PollingService.pollingResultCallBack = pollingResultCallBack;
    }

    /**
     * Receives each Order from a successful POLLING_RECEIVE poll.
     */
    public interface PollingResultCallBack {
        void PollingResult(Order order);
    }


}
