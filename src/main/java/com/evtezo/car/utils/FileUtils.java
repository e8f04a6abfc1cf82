package com.evtezo.car.utils;

import android.net.Uri;

import com.evtezo.car.App;

import java.io.File;

public class FileUtils {

    /**
     * A file:// URI in the app's external cache, where a cropping app can write the picked
     * avatar before it is uploaded.
     */
    public static Uri getTempUri() {
        // Always the same name, so a new pick overwrites the last one.
        return Uri.fromFile(new File(App.getInstance().getExternalCacheDir(), "avatar_temp.jpg"));
    }
}
