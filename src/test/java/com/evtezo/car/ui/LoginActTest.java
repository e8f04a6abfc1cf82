/*
 * Drives the login screen against the test server through the ServerCase helpers. open() fetches
 * the stored push client id with cid() and then starts LoginAct, and submit() types into the phone
 * and password fields and taps the login button. One test checks that a rejected password leaves
 * no current user. It then checks that the right password finishes the screen, starts MainAct,
 * stores the session id in both the user and preferences, and logs an alias bind built from uid 10
 * and the client id. The other test checks that blank fields or a cleared client id end in a toast
 * and no user.
 */
package com.evtezo.car.ui;

import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.http.UrlParser;
import com.evtezo.car.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActTest extends ServerCase {

    private LoginAct act;

    /** Opens the login screen once the push client id from App start has been stored. */
    private String open() throws Exception {
        // The id is returned so that a test can rebuild the expected alias log text from it.
        String cid = cid();
        act = start(LoginAct.class);
        return cid;
    }

    private void submit(String phone, String password) {
        edit(act, R.id.phoneEt, phone);
        edit(act, R.id.passwordEt, password);
        act.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void wrongPasswordShowsServerMessageAndRightOneLogsInAndBindsAlias() throws Exception {
        String cid = open();
        submit("13900000001", "654321");
        // The server's reply comes back asynchronously, so the toast is polled for rather than
        // read at once.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(App.getInstance().getCurrentUser());

        submit("13900000001", "123456");
        waitUntil(act::isFinishing);
        started(MainAct.class);
        assertEquals(10, App.getInstance().getCurrentUser().getUid());
        assertNotNull(UrlParser.sid);
        assertEquals(UrlParser.sid, App.getInstance().getCurrentUser().getSid());
        assertTrue(PreferenceUtils.getPrefString(App.getInstance(), "CURRENT_USER", "").contains(UrlParser.sid));
        // Every log item under the tag "car" is scanned, and the |= keeps the flag true once any
        // line starts with the bind text, for example "ALIAS(10_" + cid + ") --> true".
        boolean bound = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("car")) {
            bound |= item.msg.startsWith("ALIAS(10_" + cid + ") --> true");
        }
        assertTrue(bound);
    }

    @Test
    public void emptyFieldsAndMissingPushIdStopBeforeTheServer() throws Exception {
        open();
        submit("", "123456");
        assertEquals("请填写手机号.", ShadowToast.getTextOfLatestToast());
        submit("13900000001", "");
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());

        // With the stored cid cleared, a submit with both fields filled still fails with the
        // network-error toast. run(500) then gives pending work time to finish before the check
        // that no user was set.
        PreferenceUtils.setPrefString(App.getInstance(), "cid", null);
        submit("13900000001", "123456");
        assertEquals("网络异常。", ShadowToast.getTextOfLatestToast());
        run(500);
        assertNull(App.getInstance().getCurrentUser());
    }
}
