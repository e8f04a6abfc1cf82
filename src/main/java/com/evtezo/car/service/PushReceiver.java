/*
 * Handles broadcasts from the push SDK by switching on the integer "action" extra. Action 10001
 * sends a receipt to the SDK, then decodes the JSON payload into a PushMessage whose extra type
 * picks a title and a target page. pushActivity then restarts that page if it is the last tracked
 * activity, hands the message to MainAct while NaviAct is last, or posts a notice. Action 10002
 * saves the client id and, for a logged-in user, binds it as an alias. mContext and title are
 * per-broadcast fields that the helpers read, so onReceive and parseData must set them first.
 */
package com.evtezo.car.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.igexin.sdk.PushManager;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.bean.PushMessage;
import com.evtezo.car.ui.LoginAct;
import com.evtezo.car.ui.MainAct;
import com.evtezo.car.ui.NaviAct;
import com.evtezo.car.ui.PassengerAct;
import com.evtezo.car.ui.WebContentAct;
import com.evtezo.car.utils.ActivityManager;
import com.evtezo.car.utils.L;
import com.evtezo.car.utils.PreferenceUtils;

/**
 * 接收个推推送消息的广播类
 */
public class PushReceiver extends BroadcastReceiver {
    /**
     * Extra key for the PushMessage, re-serialised to JSON with the app's Gson.
     */
    public static final String PUSH_MESSAGE = "PUSH_MESSAGE";

    /**
     * Set at the start of each onReceive; the helpers start activities and post notices through
     * it.
     */
    private Context mContext;
    private String des = "点击查看";
    /**
     * Written by parseData just before pushActivity, which hands it to createNotification.
     */
    private String title;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        Bundle bundle = intent.getExtras();
        // getInt returns 0 when the key is missing, so such a broadcast falls to the default
        // branch.
        L.e("onReceive() action=" + bundle.getInt("action"));
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                L.e("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Decodes with the platform default charset, which is UTF-8 on Android; with a
                    // null payload the receipt is still sent, but nothing is parsed.
                    String data = new String(payload);
                    L.e("payload ----> " + data);
                    parseData(data);
                }
                break;

            case 10002:
                // 获取ClientID(CID)，并与当前用户绑定别名
                String cid = bundle.getString("clientid");
                // The id is saved whether or not a user is logged in.
                PreferenceUtils.setPrefString(context, "cid", cid);
                L.e("clientid --> " + cid);
                if (App.getInstance().getCurrentUser() != null) {
                    // The alias is uid, underscore, client id: uid 42 with cid "abc" binds
                    // "42_abc"; the bind result is only logged.
                    L.e("ALIAS(" + App.getInstance().getCurrentUser().getUid() + "_" + cid + ") --> "
                            + PushManager.getInstance().bindAlias(context,
                            App.getInstance().getCurrentUser().getUid() + "_" + cid));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Maps the extra type to a title and page: 1000, 1001, 2010 and 10010 go to MainAct; 1020,
     * 1021, 1030 to 1032 and 3000 go to PassengerAct; 3010 goes to WebContentAct; 0 opens LoginAct
     * at once. Any other type does nothing.
     */
    private void parseData(String data) {
        PushMessage pushMessage = App.getInstance().getGson().fromJson(data, PushMessage.class);
        switch (pushMessage.getExtra().getType()) {
            // 账号异常登录
            case 0:
                title = "账号异常登录";
                // Type 0 bypasses pushActivity, so LoginAct opens directly with no notice;
                // NEW_TASK is needed because a receiver context is not an activity.
                Intent intent = new Intent(mContext, LoginAct.class);
                intent.putExtra(PUSH_MESSAGE, App.getInstance().getGson().toJson(pushMessage));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                break;

            case 1000:
                title = "订单取消";
                pushActivity(MainAct.class, pushMessage);
                break;

            case 1001:
                title = "有人撤销了订单";
                pushActivity(MainAct.class, pushMessage);
                break;

            case 1020:
                title = "有新的拼友申请加入";
                pushActivity(PassengerAct.class, pushMessage);
                break;

            case 1021:
                title = "发起人同意了您的申请";
                pushActivity(PassengerAct.class, pushMessage);
                break;

            case 1030:
                title = "有新的拼友申请加入";
                pushActivity(PassengerAct.class, pushMessage);
                break;

            case 1031:
                title = "发起人同意了您的申请";
                pushActivity(PassengerAct.class, pushMessage);
                break;

            case 1032:
                title = "发起人确认了订单";
                pushActivity(PassengerAct.class, pushMessage);
                break;

        case 2010:
            title = "新的订单动态";
            pushActivity(MainAct.class, pushMessage);
            break;
        case 3000:
            title = "有乘客撤销了订单，价钱发生变化。";
            pushActivity(PassengerAct.class, pushMessage);
            break;
        case 3010:
            title = "新的消息";
            pushActivity(WebContentAct.class, pushMessage);
            break;

        case 10010:
            // Type 10010 has an empty title, so a posted notice shows only the fixed description.
            title = "";
            pushActivity(MainAct.class, pushMessage);
            break;
        }
    }

    /**
     * 处理要跳转的页面逻辑
     */
    private void pushActivity(Class cls, PushMessage pushMessage) {
        // This branch cannot be reached from parseData, which opens LoginAct itself.
        if (cls == LoginAct.class) {
            createNotification(title, des, cls, pushMessage);
            ActivityManager.getInstance().popAllActivity();
            Intent intent = new Intent(mContext, cls);
            intent.putExtra(PUSH_MESSAGE, App.getInstance().getGson().toJson(pushMessage));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return;
        }

        // If the last activity ActivityManager tracks is the target page, that page is started
        // again with the message instead of a notice.
        if (ActivityManager.getInstance().getLastActivity() != null
                && ActivityManager.getInstance().getLastActivity().getClass() == cls) {
            Intent intent = new Intent(mContext, cls);
            intent.putExtra(PUSH_MESSAGE, App.getInstance().getGson().toJson(pushMessage));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return;
        }

        // While NaviAct is last, the message goes to the existing MainAct whatever the target page
        // is; if getActivity finds no MainAct, the message is dropped and no notice is posted.
        if (ActivityManager.getInstance().getLastActivity() != null
                && ActivityManager.getInstance().getLastActivity().getClass() == NaviAct.class) {
            MainAct mainAct = (MainAct) ActivityManager.getInstance().getActivity(MainAct.class);
            if (mainAct != null) {
                mainAct.pushMessage = pushMessage;
                mainAct.processExtraData();
            }
            return;
        }

        // Every other case, including an empty activity list, ends in a notice.
        createNotification(title, des, cls, pushMessage);

    }

    /**
     * 创建新的通知栏提示
     */
    public void createNotification(String title, String des, Class cls, PushMessage pushMessage) {
        // Posts under id 0, the id PollingService uses for its matching notice, so each push
        // replaces both the previous push notice and that notice.
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(mContext);
        RemoteViews mViews = new RemoteViews(mContext.getPackageName(), R.layout.v_notification);

        mViews.setImageViewResource(R.id.notificationImage, R.mipmap.ic_launcher);
        mViews.setTextViewText(R.id.notificationTitle, title);
        mViews.setTextViewText(R.id.notificationDes, des);

        builder.setContent(mViews);

        // 点击通知后跳转到指定页面
        Intent onClickIntent = new Intent(Intent.ACTION_MAIN);
        onClickIntent.setClass(mContext, cls);
        // TYPE_KEY here comes from the order type, while PollingService sets a fixed CARPOOLING_TYPE.
        onClickIntent.putExtra(PassengerAct.TYPE_KEY, pushMessage.getExtra().getOrderType());
        onClickIntent.putExtra(PUSH_MESSAGE, App.getInstance().getGson().toJson(pushMessage));
        onClickIntent.addCategory(Intent.CATEGORY_HOME);
        // Intents for the same page differ only in extras, so with request code 0 and
        // FLAG_UPDATE_CURRENT they share one pending intent that carries the latest message.
        PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, 0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(mPendingIntent);
        builder.setTicker(mContext.getString(R.string.app_name));
        builder.setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).setAutoCancel(true);
        Notification notification = builder.getNotification();

        // Sound is on by default when VOICEABLE_KEY has never been stored.
        if (PreferenceUtils.getPrefBoolean(mContext, "VOICEABLE_KEY", true)) {
            notification.defaults |= Notification.DEFAULT_SOUND;
            //这里通过URI获取铃声
            notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
        }
        // Vibration is added regardless of the sound setting.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // The pattern alternates off and on times in milliseconds: no delay, buzz 100, pause 200,
        // buzz 300.
        long[] vibrate = {0, 100, 200, 300};
        notification.vibrate = vibrate;

        notificationManager.notify(0, notification);
    }
}
