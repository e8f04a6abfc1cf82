/*
 * Stand-in for the Getui push SDK's PushManager. The real SDK registers the device with the push
 * servers and its service broadcasts the client id to the app's receiver. Here initialize() makes
 * the client id itself (once per app data, then kept) and sends the same broadcast: action
 * {@link #ACTION}, extras "action" = 10002 and "clientid". A pass-through message is that
 * broadcast with "action" = 10001 and "payload" (JSON bytes); tests deliver those themselves.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    public static final String ACTION = "com.igexin.sdk.action.PUSH";

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("igexin", Context.MODE_PRIVATE);
        String cid = prefs.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", cid).apply();
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", cid);
        context.sendBroadcast(intent);
    }

    /**
     * The push servers would map the alias to this device; there is no server here, so it is
     * always accepted.
     */
    public boolean bindAlias(Context context, String alias) {
        return true;
    }

    /**
     * Receipt for a delivered pass-through message; always accepted.
     */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return true;
    }
}
