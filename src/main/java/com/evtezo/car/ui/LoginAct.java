/*
 * Signs a user in by phone and password. The login button validates both fields, shows a loading
 * dialog, reads the stored cid preference and, when it is set, calls ApiTask.login with it; the
 * dialog is hidden on every outcome. On success the user is stored in App, all tracked activities
 * are popped and MainAct is started before this screen closes. The register and forgot buttons
 * open RegisterAct and ForgetAct.
 */
package com.evtezo.car.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.bean.User;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.utils.ActivityManager;
import com.evtezo.car.utils.PreferenceUtils;

public class LoginAct extends BaseAct {

    private EditText phoneEt, passwordEt;
    private Button loginBtn, registerBtn, forgotBtn;
    private String username, password;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_login);
        setToolBar(R.mipmap.ic_back, "登录");

        phoneEt = $(R.id.phoneEt);
        passwordEt = $(R.id.passwordEt);
        loginBtn = $(R.id.loginBtn);
        registerBtn = $(R.id.registerBtn);
        forgotBtn = $(R.id.forgotBtn);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = phoneEt.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    toast("请填写手机号.");
                } else {
                    // Password is read only after the phone passes, so an empty phone is reported
                    // first.
                    password = passwordEt.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        toast("请填写密码");
                    } else {
                        showLoadingDialog("正在登陆...");
                        // A cid still at its default "0" stops the login before any request, with
                        // the dialog hidden first.
                        String cid = PreferenceUtils.getPrefString(LoginAct.this, "cid", "0");
                        if (cid.equals("0")) {
                            hiddenLoadingDialog();
                            toast("网络异常。");
                        } else {
                            ApiTask.login(username, password, cid, new ResultCallback<User>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    hiddenLoadingDialog();
                                    toast(e.getMessage());
                                }

                                @Override
                                public void onResponse(User user) {
                                    hiddenLoadingDialog();
                                    // Order of steps: store the user, clear the activity stack
                                    // through ActivityManager, then start MainAct with
                                    // FLAG_ACTIVITY_NEW_TASK and finish this screen.
                                    App.getInstance().setCurrentUser(user);
                                    ActivityManager.getInstance().popAllActivity();
                                    Intent intent = new Intent(LoginAct.this, MainAct.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    pop();
                                }
                            });
                        }
                    }
                }
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                push(RegisterAct.class);
            }
        });

        forgotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                push(ForgetAct.class);
            }
        });
    }

    /**
     * Shows the notice that the account was signed in on another client and this one was forced
     * offline; no extras are read.
     */
    @Override
    public void processExtraData() {
        toast("您的账号已其他客户端登录，您已被迫下线。");
    }
}
