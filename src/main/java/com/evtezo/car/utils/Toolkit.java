/*
 * Reads the device's Android id from the secure settings through the context's content resolver.
 */
package com.evtezo.car.utils;

import android.content.Context;
import android.provider.Settings;

public class Toolkit {

    /**
     * The device's Android id.
     */
    public static String getPhoneUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
