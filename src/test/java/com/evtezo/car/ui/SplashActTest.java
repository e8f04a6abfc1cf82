/*
 * Checks SplashAct's routing. On a first run nothing is started at 500 ms and GuideAct is started
 * by 1500 ms. Once the guide has been seen and the server stopped, MainAct is started without
 * waiting for the server.
 */
package com.evtezo.car.ui;

import com.evtezo.car.ServerCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SplashActTest extends ServerCase {

    @Test
    public void firstRunShowsGuideAfterOneSecond() throws Exception {
        start(SplashAct.class);
        run(500);
        assertNull(nextStarted());
        run(1000);
        started(GuideAct.class);
    }

    @Test
    public void laterRunOpensMainAndUnreachableServerMovesOnAtOnce() throws Exception {
        guideSeen();
        server.stop();
        start(SplashAct.class);
        // shadowNext() keeps the intent that ended the wait in last, because the poll's condition
        // can only return a boolean.
        waitUntil(() -> shadowNext() != null);
        assertEquals(MainAct.class.getName(), last.getComponent().getClassName());
    }

    private android.content.Intent last;

    private android.content.Intent shadowNext() {
        last = nextStarted();
        return last;
    }
}
