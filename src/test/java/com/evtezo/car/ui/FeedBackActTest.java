/*
 * Checks that FeedBackAct counts the typed characters out of 100, refuses text over that limit and
 * keeps the earlier text and count, then submits the text to the test server, shows a thank-you
 * toast and closes.
 */
package com.evtezo.car.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class FeedBackActTest extends ServerCase {

    @Test
    public void counterStopsAtTheLimitAndSubmittedTextReachesTheServer() throws Exception {
        login("13900000001", "123456");
        FeedBackAct act = start(FeedBackAct.class);
        EditText content = (EditText) act.findViewById(R.id.contentEt);
        TextView num = (TextView) act.findViewById(R.id.numTv);
        content.setText("司机很准时");
        assertEquals("5/100", num.getText().toString());
        // Builds 101 copies of one character, one over the limit, so it is refused with a toast
        // and the count stays at the earlier 5.
        content.setText(new String(new char[101]).replace('\0', '好'));
        assertEquals("已达到最大字数限制。", ShadowToast.getTextOfLatestToast());
        assertEquals("5/100", num.getText().toString());

        content.setText("司机很准时，车很干净");
        act.findViewById(R.id.submitBtn).performClick();
        waitUntil(act::isFinishing);
        assertEquals("感谢您的提交。", ShadowToast.getTextOfLatestToast());
        // The server's stored feedback list must hold exactly the submitted text.
        assertEquals(Collections.singletonList("司机很准时，车很干净"), server.feedbacks());
    }
}
