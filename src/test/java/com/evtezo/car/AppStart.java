package com.evtezo.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtezo.car.ui.GuideAct;
import com.evtezo.car.ui.SplashAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import server.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start command (README): starts the backend stand-in, opens the launcher
 * activity in Robolectric, follows the screens the app starts (tapping through the guide as a new
 * user does), then prints the texts on screen and saves a screenshot under target/.
 * Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; server.port() reports it.
        Server server = Server.start(0);
        // Set before any activity starts, so the app sees this server's address.
        System.setProperty("evtezo.api", "http://127.0.0.1:" + server.port());
        // The pictures' fixed hosts reach the stand-in through the JVM's proxy; loopback bypasses it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        Activity activity = Robolectric.buildActivity(SplashAct.class).setup().get();
        // At most 20 screens. Each step lets 1.5 s pass and then follows the next started
        // activity.
        for (int step = 0; step < 20; step++) {
            run(1500);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                // No new screen means stop, except on the guide, which goes on only after a tap on
                // its image.
                if (!(activity instanceof GuideAct)) {
                    break;
                }
                activity.findViewById(R.id.img).performClick();
                continue;
            }
            // Robolectric only records the started intent, so it is built into a fresh activity
            // here.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        run(3000);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static void run(long millis) throws InterruptedException {
        // Each 100 ms of looper time also takes 20 ms of real time, so network threads can answer;
        // 1500 gives 15 rounds.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static void printTexts(View view) {
        // Hidden and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
