/*
 * Drives RegisterAct's two steps against the test server. In the first test a code request starts
 * a countdown, and a wrong code keeps step one visible. The right code with a changed phone is
 * also held back, and a direct register call with no code is refused with the same message.
 * Restoring the phone opens step two, where the nickname field is checked and a male registration
 * sets the current user. The second test lets the countdown run out and checks the button is free
 * again. It then checks that a malformed phone frees the button at once, with no countdown and no
 * code recorded.
 */
package com.evtezo.car.ui;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.User;
import com.evtezo.car.http.NoData;
import com.evtezo.car.task.ApiTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActTest extends ServerCase {

    private static final String PHONE = "13700000007";
    private RegisterAct act;

    private Button getBtn() {
        return (Button) act.findViewById(R.id.getBtn);
    }

    @Test
    public void rightCodeLeadsToStepTwoAndRegistersAMan() throws Exception {
        // The push client id is fetched first, as in the login test, before a registration that
        // goes all the way through; the countdown test, which never registers, skips it.
        cid();
        act = start(RegisterAct.class);
        edit(act, R.id.phoneEt, PHONE);
        getBtn().performClick();
        // Advancing the main looper by one second runs one countdown tick, so the button reads 59
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", getBtn().getText().toString());
        // The server records the code asynchronously, so the test waits until lastCode has one.
        waitUntil(() -> server.lastCode(PHONE) != null);

        // Chooses a code certain to differ from the real one: "1111" if the real code is "0000",
        // otherwise "0000".
        edit(act, R.id.verEt, server.lastCode(PHONE).equals("0000") ? "1111" : "0000");
        act.findViewById(R.id.nextBtn).performClick();
        assertEquals("请填写正确的验证码。", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, act.findViewById(R.id.firstContainer).getVisibility());

        edit(act, R.id.verEt, server.lastCode(PHONE));
        // The app's own copy of the code is read by reflection, because nothing on screen shows
        // it; changing the phone before it arrives would test something else.
        waitUntil(() -> !"".equals(ReflectionHelpers.getField(act, "verify")));// the app has the code
        // The right code paired with a different phone must not pass step one, so the code is tied
        // to the phone it was sent to.
        edit(act, R.id.phoneEt, "13700000008");
        act.findViewById(R.id.nextBtn).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.firstContainer).getVisibility());
        Answer<NoData> wrong = new Answer<NoData>() {};
        // Calling register with an empty code for the same phone is refused with the same message,
        // so the check is made on the server side too.
        ApiTask.register(PHONE, "", "小刚", "pw1234", 1, wrong);
        assertEquals("请填写正确的验证码。", wrong.error());
        edit(act, R.id.phoneEt, PHONE);
        // The tap is repeated inside the poll until step two becomes visible, because passing step
        // one can depend on work that finishes later.
        waitUntil(() -> {
            act.findViewById(R.id.nextBtn).performClick();
            return act.findViewById(R.id.nextContainer).getVisibility() == View.VISIBLE;
        });
        // Worked: "小 红" is kept as "小红" with the space dropped, and a 17-character input is cut to
        // 15 characters.
        assertEquals("小红", edit(act, R.id.nickEt, "小 红").getText().toString());
        assertEquals(15, edit(act, R.id.nickEt, "一二三四五六七八九十一二三四五六七").length());
        edit(act, R.id.nickEt, "小刚");
        edit(act, R.id.passwordEt, "pw1234");
        act.findViewById(R.id.male).performClick();
        act.findViewById(R.id.registerBtn).performClick();
        waitUntil(act::isFinishing);

        User user = App.getInstance().getCurrentUser();
        assertEquals(PHONE, user.getUsername());
        assertEquals("小刚", user.getNickname());
        assertEquals(1, user.getSex());
        assertEquals(1, user.getType());
        assertEquals("男", text(start(UserCenterAct.class), R.id.sexTv));
    }

    @Test
    public void countdownFreesTheButtonAfterSixtySecondsAndARefusedPhoneAtOnce() throws Exception {
        act = start(RegisterAct.class);
        edit(act, R.id.phoneEt, PHONE);
        getBtn().performClick();
        // After 58 seconds the countdown is still running; 3 more seconds (61 in total) pass the
        // 60-second mark and free the button with the retry label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(getBtn().isClickable());
        assertTrue(getBtn().getText().toString().endsWith("秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("重新获取", getBtn().getText().toString());
        assertTrue(getBtn().isClickable());

        // A 7-digit phone is refused after the tap, and the button goes straight back to its first
        // label rather than the retry label. Two more seconds of idling show that no countdown was
        // started, and no code is recorded for the number.
        edit(act, R.id.phoneEt, "1370000");
        getBtn().performClick();
        waitUntil(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取", getBtn().getText().toString());
        assertTrue(getBtn().isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取", getBtn().getText().toString());
        assertNull(server.lastCode("1370000"));
    }
}
