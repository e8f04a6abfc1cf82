/*
 * Keeps at most one polling loop for the whole app, because the Handler and Runnable are static.
 * Starting cancels any earlier loop, starts PollingService, and schedules a Runnable on the main
 * looper that posts the request and then schedules itself again. Stopping removes that Runnable
 * and stops the service.
 */
package com.evtezo.car.task;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evtezo.car.App;
import com.evtezo.car.bean.Order;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.http.request.OkHttpRequest;
import com.evtezo.car.service.PollingService;

/**
 * 轮询：每隔 seconds 秒重发同一个请求，直到 stopPollingService；期间 PollingService 显示“正在匹配...”。
 */
public class PollingTask {

    private static Handler handler;
    private static Runnable polling;

    public static void startPollingService(final int seconds, final OkHttpRequest.Builder builder,
                                           final ResultCallback<Order> callback) {
        // Cancels the previous loop first, so calling start twice leaves only the second loop
        // running.
        stopPollingService();
        handler = new Handler(Looper.getMainLooper());
        polling = new Runnable() {
            @Override
            public void run() {
                builder.post(callback);
                handler.postDelayed(this, seconds * 1000L);
            }
        };
        App.getInstance().startService(new Intent(App.getInstance(), PollingService.class));
        handler.postDelayed(polling, seconds * 1000L);
    }

    public static void stopPollingService() {
        // A null polling means no loop is running, so repeated calls do nothing, and the service
        // is stopped only once per start.
        if (polling != null) {
            // Drops only the pending repeat; a request that has already been sent still reaches
            // its callback.
            handler.removeCallbacks(polling);
            polling = null;
            App.getInstance().stopService(new Intent(App.getInstance(), PollingService.class));
        }
    }
}
