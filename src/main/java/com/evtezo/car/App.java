/*
 * Holds app-wide state for the process: the singleton instance, one shared Gson, the logged-in
 * user, the current order, the account, the driver position and an image transformation. onCreate
 * assigns the instance, Gson and transformation, so getInstance, getGson and getTransformation
 * return null until it has run. User and order are cached in memory and also stored as JSON in
 * preferences under CURRENT_USER and CURRENT_ORDER, so their getters can rebuild them after a
 * restart. setCurrentUser and logout also set or clear the session id in UrlParser.sid.
 */
package com.evtezo.car;

import android.app.Application;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;
import com.tencent.bugly.crashreport.CrashReport;
import com.evtezo.car.bean.Account;
import com.evtezo.car.bean.Order;
import com.evtezo.car.bean.User;
import com.evtezo.car.http.UrlParser;
import com.evtezo.car.utils.L;
import com.evtezo.car.utils.PreferenceUtils;

public class App extends Application {
    /**
     * Set once in onCreate; static so getInstance can reach it from anywhere.
     */
    private static App mApp;
    private User currentUser;
    private Account account;
    private Gson gson;
    private Order order;
    private static Transformation transformation;
    private LatLng driverLatLng;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        gson = new Gson();
        // Built once and shared statically: an oval crop with a one-unit border in the primary
        // colour, for Picasso image loads.
        transformation = new RoundedTransformationBuilder()
                .scaleType(ImageView.ScaleType.CENTER)
                .borderColor(getResources().getColor(R.color.colorPrimary))
                .borderWidth(1)
                .oval(true)
                .build();
        PushManager.getInstance().initialize(this.getApplicationContext());
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        L.debugMode(true);
    }

    public static Transformation getTransformation() {
        return transformation;
    }

    public static App getInstance() {
        return mApp;
    }

    public User getCurrentUser() {
        // Lazy restore: the first call after a restart parses the stored JSON and caches it. If
        // nothing is stored, null is returned without caching, so later calls read preferences
        // again.
        if (currentUser == null) {
            String userStr = PreferenceUtils.getPrefString(this, "CURRENT_USER", null);
            if (userStr == null) {
                return null;
            }
            currentUser = gson.fromJson(userStr, User.class);
        }
        return currentUser;
    }

    /**
     * A null user is ignored; logging out goes through logout instead.
     */
    public void setCurrentUser(User user) {
        if (user != null) {
            currentUser = user;
            // The session id goes into the static UrlParser.sid, which logout resets to null.
            UrlParser.sid = user.getSid();
            // bind the push alias "<uid>_<cid>" once a push client id is known
            if (!PreferenceUtils.getPrefString(this, "cid", "").equals("")) {
                // The bind result is only logged; a failed bind does not stop the user from being
                // saved below.
                L.e("ALIAS(" + user.getUid() + "_" + PreferenceUtils.getPrefString(this, "cid", "") + ")" + " --> " + PushManager.getInstance().bindAlias(this, user.getUid() + "_" + PreferenceUtils.getPrefString(this, "cid", "")));
            }
            PreferenceUtils.setPrefString(this, "CURRENT_USER", gson.toJson(user));
        }
    }

    public void logout() {
        // Clears all three places the user lives: the memory cache, the shared sid and the stored
        // JSON.
        currentUser = null;
        UrlParser.sid = null;
        PreferenceUtils.setPrefString(this, "CURRENT_USER", null);
    }

    public Order getOrder() {
        if (order == null) {
            String orderStr = PreferenceUtils.getPrefString(this, "CURRENT_ORDER", null);
            if (orderStr == null) {
                return null;
            }
            order = gson.fromJson(orderStr, Order.class);
        }
        return order;
    }

    public void setOrder(Order order) {
        // A null order is also written: Gson turns null into the text "null", which getOrder later
        // parses back to null.
        this.order = order;
        PreferenceUtils.setPrefString(this, "CURRENT_ORDER", gson.toJson(this.order));
    }

    /**
     * Account and driver position are kept only in memory and are not stored, so they are gone
     * after a restart.
     */
    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Gson getGson() {
        return gson;
    }

    public LatLng getDriverLatLng() {
        return driverLatLng;
    }

    public void setDriverLatLng(LatLng driverLatLng) {
        this.driverLatLng = driverLatLng;
    }
}
