/*
 * Logs in, opens MessageAct and waits until two message rows are bound. It then checks that
 * tapping the first row starts WebContentAct with the server's /message/2 address, and that the
 * started page shows the row's title and loads that address into its WebView.
 */
package com.evtezo.car.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageActTest extends ServerCase {

    @Test
    public void tapOpensTheMessagePageUnderItsTitle() throws Exception {
        login("13900000001", "123456");
        MessageAct act = start(MessageAct.class);
        final RecyclerView list = act.findViewById(R.id.listView);
        // Rows appear only after the server answers, so the test waits for exactly two children
        // before reading row 0.
        waitUntil(() -> list.getChildCount() == 2);
        // Newest first.
        assertEquals("新用户优惠", text(list.getChildAt(0), R.id.itemTitle));
        list.getChildAt(0).performClick();
        Intent opened = started(WebContentAct.class);
        // The expected address is built from server.port(), so it matches whatever port the test
        // server reports.
        String url = "http://127.0.0.1:" + server.port() + "/message/2";
        assertEquals(url, opened.getStringExtra("KEY_URL"));

        // started() yields only the intent, so the page is started from it to check what
        // WebContentAct does with those extras.
        WebContentAct page = start(WebContentAct.class, opened);
        assertEquals("新用户优惠", text(page, R.id.titleTv));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
