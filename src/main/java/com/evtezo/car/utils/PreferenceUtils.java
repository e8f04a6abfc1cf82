/*
 * Static getters and setters over one default SharedPreferences file, fetched from the given
 * context on each call. The setters use apply, so a read right after a set sees the new value
 * while the disk write happens in the background.
 */
package com.evtezo.car.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, in its default SharedPreferences.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * A null value removes the key, so getPrefString then returns its default.
     */
    public static void setPrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        // SharedPreferences throws ClassCastException if the key holds another type, for example a
        // key first saved with setPrefInt.
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * True for any stored type, so a key can exist and still fail in a getter of the wrong type.
     */
    public static boolean hasKey(Context context, String key) {
        return prefs(context).contains(key);
    }
}
