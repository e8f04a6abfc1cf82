package com.evtezo.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtezo.car.bean.Order;
import com.evtezo.car.bean.User;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.UrlParser;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.task.PollingTask;
import com.evtezo.car.ui.MainAct;
import com.evtezo.car.utils.ActivityManager;
import com.evtezo.car.utils.PreferenceUtils;
import com.evtezo.car.widget.dialog.SweetAlertDialog;
import com.igexin.sdk.PushManager;
import com.squareup.okhttp.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the backend stand-in: a fresh server on a free
 * loopback port for each test, the app pointed at it, and the app's static state reset after.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    protected Server server;

    @Before
    public void startServer() throws Exception {
        server = Server.start(0);
        // Set for each test, so each test reaches its own server on its own port.
        System.setProperty("evtezo.api", "http://127.0.0.1:" + server.port());
        // The pictures' fixed hosts reach the stand-in through the JVM's proxy; loopback bypasses it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
    }

    @After
    public void stopServer() {
        // This static state would otherwise carry over to the next test in the same JVM: polling,
        // the location override, the activity stack and the session id.
        PollingTask.stopPollingService();
        System.clearProperty("amap.location");
        ActivityManager.getInstance().popAllActivity();
        UrlParser.sid = null;
        server.stop();
        // The list is copied and cleared first, so the next test starts empty even if a close
        // throws.
        List<ActivityController<?>> open = new ArrayList<>(started);
        started.clear();
        for (ActivityController<?> c : open) {
            c.close();
        }
    }

    /** Runs the main looper (and lets its clock pass) until the condition holds, 10 s at most. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Real time bounds the wait, while the looper's clock moves 50 ms each round.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            // The real sleep gives network threads time to deliver before the next round.
            Thread.sleep(10);
        }
    }

    /** Lets the given time pass on the main looper, with real time for the network. */
    protected static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * Whether the image view shows a loaded picture with the colour at its centre (the class
     * needs NATIVE graphics for real pixels).
     */
    protected static boolean shows(ImageView view, int colour) {
        // Also false while the view shows a drawable that is not a bitmap, such as a placeholder.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only the centre pixel is compared, alpha included, so the colour must match exactly.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == colour;
    }

    /** Logs in through the app's own call and stores the user as LoginAct does. */
    protected User login(String phone, String password) throws Exception {
        Answer<User> answer = new Answer<User>() {};
        ApiTask.login(phone, password, "cid-test", answer);
        // Blocks until the server answers; a login error fails the test with the server's message.
        User user = answer.get();
        App.getInstance().setCurrentUser(user);
        return user;
    }

    /** Registers the phone as a new passenger (password 123456) through ApiTask and logs it in. */
    protected User newPassenger(String phone) throws Exception {
        Answer<String> code = new Answer<String>() {};
        ApiTask.getVerify(phone, code);
        Answer<NoData> done = new Answer<NoData>() {};
        ApiTask.register(phone, code.get(), "小红", "123456", 0, done);
        done.get();
        return login(phone, "123456");
    }

    /** Scrolls the list to the row and returns the row's view once it is laid out. */
    protected static View row(final RecyclerView list, final int index) throws Exception {
        // Two waits: first until the adapter holds the row, then until layout after the scroll has
        // bound a holder for it.
        waitUntil(() -> list.getAdapter().getItemCount() > index);
        list.scrollToPosition(index);
        waitUntil(() -> list.findViewHolderForAdapterPosition(index) != null);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    /**
     * An ApiTask callback that keeps the answer. Make it as {@code new Answer<Order>() {}} so that
     * ResultCallback sees the type; get() waits, and a server error fails with the server's message.
     */
    protected static class Answer<T> extends ResultCallback<T> {
        private T value;
        private Exception error;
        /**
         * done, not value, marks the answer, since a successful answer may be null.
         */
        private boolean done;

        @Override
        public void onError(Request request, Exception e) {
            error = e;
            done = true;
        }

        @Override
        public void onResponse(T response) {
            value = response;
            done = true;
        }

        /** Waits for the answer; returns the server's error message, or null when it succeeded. */
        public String error() throws Exception {
            waitUntil(() -> done);
            return error == null ? null : error.getMessage();
        }

        public T get() throws Exception {
            waitUntil(() -> done);
            if (error != null) {
                throw new AssertionError(error.getMessage());
            }
            return value;
        }
    }

    /** The parameters of a booking of subway route 1 for the people, from 天津大学正门. */
    protected static Map<String, String> subway(int people) {
        Map<String, String> p = new HashMap<>();
        p.put("departure", "101");
        p.put("dest", "201");
        p.put("people", "" + people);
        // Longitude first, then latitude, separated by a comma.
        p.put("coord", "117.1713,39.1095");
        p.put("coord_name", "天津大学正门");
        return p;
    }

    /** The current user books subway route 1 with ApiTask.addOrder; returns the order as addOrder gives it. */
    protected static Order book(int people) throws Exception {
        Answer<Order> booked = new Answer<Order>() {};
        ApiTask.addOrder(subway(people)).post(booked);
        return booked.get();
    }

    /** As boardSubway, without boarding; returns the order as addOrder gives it. */
    protected Order bookSubway(int people) throws Exception {
        login("13900000001", "123456");
        return book(people);
    }

    /** The current user's open order of the type, as getMyOrder gives it. */
    protected static Order myOrder(int type) throws Exception {
        Answer<Order> order = new Answer<Order>() {};
        ApiTask.getMyOrder(type, order);
        return order.get();
    }

    /**
     * The passenger 13900000001 logs in, books subway route 1 (天津大学(卫津路校区) to 地铁天塔站,
     * 3 元 a seat, driver 13800000001) with ApiTask.addOrder and boards it (getOn); returns the order
     * as getMyOrder gives it.
     */
    protected Order boardSubway(int people) throws Exception {
        Answer<NoData> on = new Answer<NoData>() {};
        ApiTask.getOn(bookSubway(people).getOrderid(), on);
        on.get();
        return myOrder(1);
    }

    /** The driver logs in and opens the home screen; waits for its view with the id (stateTv: work, actionBtn: order). */
    protected MainAct driverHome(String phone, final int id) throws Exception {
        login(phone, "123456");
        final MainAct act = start(MainAct.class);
        waitUntil(() -> act.findViewById(id) != null);
        return act;
    }

    /** Waits until App start has stored the push client id (login and sign-up need it); returns it. */
    protected static String cid() throws Exception {
        // "0" is the default when nothing is stored yet.
        waitUntil(() -> !PreferenceUtils.getPrefString(App.getInstance(), "cid", "0").equals("0"));
        return PreferenceUtils.getPrefString(App.getInstance(), "cid", "0");
    }

    /** Marks the guide as seen, as GuideAct does after its last page. */
    protected static void guideSeen() {
        PreferenceUtils.setPrefInt(RuntimeEnvironment.getApplication(), "IS_NOT_FIRST", 1);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Every activity started here is recorded, so stopServer can close it.
        return keep(Robolectric.buildActivity(cls, intent).setup()).get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return keep(Robolectric.buildActivity(cls).setup()).get();
    }

    /**
     * Activities started by the test are destroyed after it, so the app's singletons that their
     * screens release on destroy (SuperMap, TTSUtils, AMapNavi) do not reach the next test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private static <T extends Activity> ActivityController<T> keep(ActivityController<T> controller) {
        started.add(controller);
        return controller;
    }

    /** Hands the intent to the running activity, as Android does for a singleTask/singleTop screen. */
    protected static void newIntent(Activity activity, Intent intent) {
        // Matched by identity; an activity not started through start() gets no intent.
        for (ActivityController<?> c : started) {
            if (c.get() == activity) {
                c.newIntent(intent);
            }
        }
    }

    /**
     * Delivers a pass-through push message as the push service does (PushManager's broadcast,
     * action 10001, the payload's bytes) and returns the screen the app then started, or null.
     */
    protected static Intent push(String payload) {
        Intent intent = new Intent(PushManager.ACTION);
        // An explicit package, so only this app's receivers get the broadcast.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling runs the receiver, and whatever it posts, before the started screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    /** The next activity the app started, asserted to be of the class. */
    protected static Intent started(Class<?> cls) {
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Cast to TextView, which also covers buttons and edit texts since they extend it.
     */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static EditText edit(Activity act, int id, String text) {
        EditText et = (EditText) act.findViewById(id);
        et.setText(text);
        return et;
    }

    /** The title of a SweetAlertDialog. */
    protected static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.sweet_title)).getText().toString();
    }

    /** Asserts the title of the latest dialog and taps its confirm button. */
    protected static void confirm(String title) {
        // The cast fails if the latest dialog is of another kind.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, title(dialog));
        // A real click goes through SweetAlertDialog.onClick, so the confirm listener or the
        // default close runs.
        dialog.findViewById(R.id.sweet_confirm).performClick();
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        // Each call takes one recorded intent off the queue; a second call gives the next one or
        // null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
