package com.evtezo.car.utils;

import android.content.Context;

import com.umeng.socialize.controller.UMSocialService;

/**
 * Shares a link through the share SDK.
 */
public class ShareUtil {
    private static final UMSocialService mController = new UMSocialService();
    private static ShareUtil instance;
    private Context mContext;

    /**
     * One shared instance; each call replaces the context that share() uses.
     */
    public static ShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ShareUtil();
        }
        // The latest caller's context, so sharing starts from the screen now shown.
        instance.mContext = context;
        return instance;
    }

    public static UMSocialService getController() {
        return mController;
    }

    /**
     * The text is the title, the content and the link; the image (the callers pass null) is not
     * sent, as the share is plain text.
     */
    public void share(String url, String title, String content, String image) {
        // A title "T" with an empty content gives "T", a newline, then the url; trim drops the
        // space left by the empty content.
        mController.openShare(mContext, title, (title + " " + content).trim() + "\n" + url);
    }
}
