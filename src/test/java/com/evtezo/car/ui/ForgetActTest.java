package com.evtezo.car.ui;

import android.view.View;
import android.widget.EditText;

import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.User;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.utils.PreferenceUtils;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class ForgetActTest extends ServerCase {

    private static final String PHONE = "13900000001";
    private ForgetAct act;

    private void edit(int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /** The server's answer to a login with the password: "ok" or its error message. */
    private String tryLogin(String password) throws Exception {
        final String[] answer = new String[1];
        ApiTask.login(PHONE, password, "cid-test", new ResultCallback<User>() {
            @Override
            public void onError(Request request, Exception e) {
                answer[0] = e.getMessage();
            }

            @Override
            public void onResponse(User response) {
                answer[0] = "ok";
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void differentPasswordsAreRefusedAndTheNewOneReplacesTheOld() throws Exception {
        waitUntil(() -> !PreferenceUtils.getPrefString(App.getInstance(), "cid", "0").equals("0"));
        act = start(ForgetAct.class);
        edit(R.id.phoneEt, PHONE);
        act.findViewById(R.id.getBtn).performClick();
        waitUntil(() -> server.lastCode(PHONE) != null);
        edit(R.id.verEt, server.lastCode(PHONE));
        waitUntil(() -> {
            act.findViewById(R.id.nextBtn).performClick();
            return act.findViewById(R.id.nextContainer).getVisibility() == View.VISIBLE;
        });

        edit(R.id.newPassEt, "abc789");
        edit(R.id.confimPassEt, "abc788");
        act.findViewById(R.id.registerBtn).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        edit(R.id.confimPassEt, "abc789");
        act.findViewById(R.id.registerBtn).performClick();
        waitUntil(act::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("用户名或密码错误", tryLogin("123456"));
        assertEquals("ok", tryLogin("abc789"));
    }
}
