package com.evtezo.car.utils;

import android.util.Log;

/**
 * Logger over android.util.Log; logs only in debug mode.
 */
public class L {
    private static final String TAG = "car";
    /**
     * Off until debugMode(true); earlier messages are dropped.
     */
    private static boolean debug = false;

    public static void debugMode(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * The message may be null (callers pass e.getMessage()); Log rejects null, so it is logged as
     * "null".
     */
    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
