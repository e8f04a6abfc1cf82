/*
 * Starts WebContentAct with a fixed address and an optional title. It checks that the WebView
 * loaded that address, then reports a page title through the activity's WebChromeClient. A given
 * title stays on titleTv, and without one the page's own title is shown.
 */
package com.evtezo.car.ui;

import android.content.Intent;
import android.webkit.WebView;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebContentActTest extends ServerCase {

    private static final String URL = "http://www.carpool.example/index.php/Taxi/index/active";

    private static WebContentAct open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebContentAct.class);
        intent.putExtra("KEY_URL", URL);
        // A null title leaves the extra out rather than sending an empty value, and that is the
        // case where the page's title must show.
        if (title != null) {
            intent.putExtra("KEY_TITLE", title);
        }
        return start(WebContentAct.class, intent);
    }

    /** Loads the page and lets it report its own title, as the WebView does once it has loaded. */
    private static String titleAfterLoad(WebContentAct act) {
        WebView webView = act.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(URL, shadow.getLastLoadedUrl());
        // Calling onReceivedTitle directly plays the WebView's part, and it relies on the activity
        // having set a chrome client.
        shadow.getWebChromeClient().onReceivedTitle(webView, "页面标题");
        return text(act, R.id.titleTv);
    }

    @Test
    public void givenTitleStaysAndWithoutOneThePageTitleShows() {
        assertEquals("活动专区", titleAfterLoad(open("活动专区")));
        assertEquals("页面标题", titleAfterLoad(open(null)));
    }
}
