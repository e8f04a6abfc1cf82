/*
 * Runs the password reset flow of ForgetAct against the test server. A code is requested for a
 * phone, then checked in the app and on the server against a different phone and a wrong code. The
 * flow moves on to the second step, refuses mismatched passwords, and saves a new one. The last
 * checks log in through ApiTask: the old password must now fail and the new one must succeed.
 */
package com.evtezo.car.ui;

import android.view.View;

import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.User;
import com.evtezo.car.http.NoData;
import com.evtezo.car.task.ApiTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ForgetActTest extends ServerCase {

    private static final String PHONE = "13900000001";
    private ForgetAct act;

    /** The server's error message for a login with the password, or null when it logs in. */
    private static String tryLogin(String password) throws Exception {
        Answer<User> answer = new Answer<User>() {};
        ApiTask.login(PHONE, password, "cid-test", answer);
        // Answer.error blocks for the reply and gives null on success.
        return answer.error();
    }

    @Test
    public void differentPasswordsAreRefusedAndTheNewOneReplacesTheOld() throws Exception {
        cid();
        act = start(ForgetAct.class);
        edit(act, R.id.phoneEt, PHONE);
        act.findViewById(R.id.getBtn).performClick();
        // The test server keeps the last code it sent to each phone, so the test can read it back
        // instead of receiving an SMS.
        waitUntil(() -> server.lastCode(PHONE) != null);
        edit(act, R.id.verEt, server.lastCode(PHONE));
        waitUntil(() -> !"".equals(ReflectionHelpers.getField(act, "verify")));// the app has the code
        // the code holds only for the phone it was sent to, here and on the server
        edit(act, R.id.phoneEt, "13800000001");
        // With the phone changed after the code was sent, the next step is refused and the first
        // container stays shown.
        act.findViewById(R.id.nextBtn).performClick();
        assertEquals("请填写正确的验证码。", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, act.findViewById(R.id.firstContainer).getVisibility());
        Answer<NoData> wrong = new Answer<NoData>() {};
        // Picks a four-digit code certain to differ from the one sent: 1111 if the real code is
        // 0000, otherwise 0000.
        ApiTask.forget(PHONE, server.lastCode(PHONE).equals("0000") ? "1111" : "0000", "abc789", wrong);
        assertEquals("请填写正确的验证码。", wrong.error());
        edit(act, R.id.phoneEt, PHONE);
        // Clicks again on each poll until the second container shows, since the step may not
        // advance on the first click.
        waitUntil(() -> {
            act.findViewById(R.id.nextBtn).performClick();
            return act.findViewById(R.id.nextContainer).getVisibility() == View.VISIBLE;
        });

        edit(act, R.id.newPassEt, "abc789");
        edit(act, R.id.confimPassEt, "abc788");
        act.findViewById(R.id.registerBtn).performClick();
        // Mismatched passwords are refused before anything is sent.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        edit(act, R.id.confimPassEt, "abc789");
        act.findViewById(R.id.registerBtn).performClick();
        waitUntil(act::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("用户名或密码错误", tryLogin("123456"));
        assertNull(tryLogin("abc789"));
    }
}
