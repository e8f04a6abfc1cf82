package com.evtezo.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evtezo.car.bean.User;
import com.evtezo.car.http.UrlParser;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.task.PollingTask;
import com.evtezo.car.utils.ActivityManager;
import com.evtezo.car.utils.PreferenceUtils;
import com.squareup.okhttp.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.Server;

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
        System.setProperty("evtezo.api", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        PollingTask.stopPollingService();
        ActivityManager.getInstance().popAllActivity();
        UrlParser.sid = null;
        server.stop();
    }

    /** Runs the main looper (and lets its clock pass) until the condition holds, 10 s at most. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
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

    /** Logs in through the app's own call and stores the user as LoginAct does. */
    protected User login(String phone, String password) throws Exception {
        final User[] user = new User[1];
        ApiTask.login(phone, password, "cid-test", new ResultCallback<User>() {
            @Override
            public void onError(Request request, Exception e) {
                throw new AssertionError(e.getMessage());
            }

            @Override
            public void onResponse(User response) {
                user[0] = response;
            }
        });
        waitUntil(() -> user[0] != null);
        App.getInstance().setCurrentUser(user[0]);
        return user[0];
    }

    /** Marks the guide as seen, as GuideAct does after its last page. */
    protected static void guideSeen() {
        PreferenceUtils.setPrefInt(RuntimeEnvironment.getApplication(), "IS_NOT_FIRST", 1);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
