/*
 * Runs a two-step password reset. Step one requests a verification code for the typed phone
 * through ApiTask.getVerify, keeps the returned code in verify and starts a 60-second countdown
 * that locks the request button; the next button moves on only when both the typed code and the
 * typed phone match what was requested. Step two swaps the visible container, checks the new
 * password twice and sends phone, code and password through ApiTask.forget, closing the screen on
 * success. The handler, runnable and time field are shared by the request button, the error path
 * and onDestroy.
 */
package com.evtezo.car.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.squareup.okhttp.Request;
import com.evtezo.car.R;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.utils.PreferenceUtils;

public class ForgetAct extends BaseAct {

    private LinearLayout firstContainer;
    private EditText phoneEt, verEt, newPassEt, confimPassEt;
    private Button nextBtn, getBtn, registerBtn;
    /**
     * Phone number the last code was requested for; set on each request and later sent with the
     * reset, so editing the field afterwards does not change what is sent.
     */
    private String phone;
    private LinearLayout nextContainer;

    /**
     * Seconds left before a new code can be requested; reset to 60 whenever the countdown ends or
     * the request fails.
     */
    private int time = 60;
    private Handler handler = new Handler();
    // Counts down once per second before the code can be requested again
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before display, so the first tick, one second after the click, shows 59秒
            // and the sixtieth shows 0秒 just before the text switches to 重新获取.
            getBtn.setText(--time + "秒");
            if (time <= 0) {
                getBtn.setClickable(true);
                getBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                getBtn.setText("重新获取");
                time = 60;
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Code returned by the last successful getVerify call; empty until then, and since an empty
     * entry is rejected before the comparison, nothing typed can match before a code arrives.
     */
    private String verify = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_forget);
        setToolBar(R.mipmap.ic_back, "忘记密码");

        initFirstContainer();
    }

    @Override
    public void processExtraData() {

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);// the countdown stops with the screen
        super.onDestroy();
    }

    private void initFirstContainer() {
        firstContainer = $(R.id.firstContainer);
        phoneEt = $(R.id.phoneEt);
        verEt = $(R.id.verEt);
        nextBtn = $(R.id.nextBtn);
        getBtn = $(R.id.getBtn);
        getBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = phoneEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    toast("请填写手机号");
                } else {
                    // The button stays unclickable until the countdown ends or the request fails,
                    // which stops repeated requests.
                    getBtn.setClickable(false);
                    getBtn.setTextColor(getResources().getColor(R.color.secondary_text));
                    getVer();
                    // First tick after one second; each tick reposts itself until time reaches
                    // zero.
                    handler.postDelayed(runnable, 1000);
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typed = phoneEt.getText().toString();
                if (TextUtils.isEmpty(typed)) {
                    toast("请填写手机号");
                } else {
                    String ver = verEt.getText().toString();
                    if (TextUtils.isEmpty(ver)) {
                        toast("请填写验证码");
                    } else if (!ver.equals(verify) || !typed.equals(phone)) {// the code holds only for the phone it was sent to
                        toast("请填写正确的验证码。");
                    } else {
                        initNextContainer();
                    }
                }
            }
        });
    }

    private void getVer() {
        ApiTask.getVerify(phoneEt.getText().toString(), new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                toast(e.getMessage());
                getBtn.setClickable(true);
                getBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                getBtn.setText("获取");
                // Stops the pending tick and restores the button at once, so the user can retry
                // without waiting out the countdown.
                handler.removeCallbacks(runnable);
                time = 60;
            }

            @Override
            public void onResponse(String response) {
                // Stored only; it is compared when the next button is pressed.
                verify = response;
            }
        });
    }

    /**
     * Called each time step one passes; it hides step one, shows step two and sets the reset
     * handler.
     */
    private void initNextContainer() {
        firstContainer.setVisibility(View.GONE);
        nextContainer = $(R.id.nextContainer);
        nextContainer.setVisibility(View.VISIBLE);
        newPassEt = $(R.id.newPassEt);
        confimPassEt = $(R.id.confimPassEt);
        registerBtn = $(R.id.registerBtn);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPass = newPassEt.getText().toString();
                if (TextUtils.isEmpty(newPass)) {
                    toast("请填写新密码");
                } else {
                    String confimPass = confimPassEt.getText().toString();
                    if (TextUtils.isEmpty(confimPass)) {
                        toast("请确认密码");
                    } else if (!newPass.equals(confimPass)) {
                        toast("两次密码不一致");
                    } else {
                        // A stored cid preference still at its default "0" is reported as a
                        // network problem and no request is sent.
                        String cid = PreferenceUtils.getPrefString(ForgetAct.this, "cid", "0");
                        if (cid.equals("0")) {
                            toast("网络异常。");
                        } else {
                            // Sends phone as captured when the code was requested, together with
                            // the code still in verEt.
                            ApiTask.forget(phone, verEt.getText().toString(), newPass, new ResultCallback<NoData>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    toast(e.getMessage());
                                }

                                @Override
                                public void onResponse(NoData response) {
                                    toast("修改成功");
                                    pop();
                                }
                            });
                        }
                    }
                }
            }
        });
    }
}
