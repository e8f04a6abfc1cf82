/*
 * Two-step registration screen. First, a verification code is requested for the typed phone while
 * a 60-second countdown locks the request button. The code returned by the server is kept in
 * verify, and the next step opens only if the typed code matches it and the phone is unchanged.
 * The second step filters the nickname and picks sex. It then registers with the saved phone, logs
 * in with the stored cid, and stores the user the same way LoginCallback does.
 */
package com.evtezo.car.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.squareup.okhttp.Request;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.bean.User;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.utils.PreferenceUtils;

public class RegisterAct extends BaseAct {
    private LinearLayout firstContainer;
    EditText phoneEt;
    EditText verEt;
    private Button nextBtn;
    private Button getBtn;
    private LinearLayout nextContainer;
    private EditText nickEt;
    private EditText passwordEt;
    private RadioGroup groupSex;
    private Button registerBtn;

    /**
     * Phone captured when the code was requested; register, login and the next-step check all use
     * this value rather than the field.
     */
    String phone;
    /**
     * Seconds left on the countdown; reset to 60 when it ends or the code request fails.
     */
    private int time = 60;
    private Handler handler = new Handler();
    /**
     * Ticks once a second, decrementing before display, so the first tick shows 59. At 0 it
     * re-enables the button and resets time; otherwise it reposts itself.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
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
     * Code string returned by the server; while it is still empty, any non-empty typed code fails
     * the match.
     */
    String verify = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_register);
        setToolBar(R.mipmap.ic_back, "注册");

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
                    // The button is locked and the first tick is scheduled before the request
                    // returns; getVer's error path undoes both.
                    getBtn.setClickable(false);
                    getBtn.setTextColor(getResources().getColor(R.color.secondary_text));
                    getVer();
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

    /**
     * Requests a code for the phone field's text. The response is kept for the next-step check,
     * and a failure resets the countdown and button to their start state.
     */
    private void getVer() {
        ApiTask.getVerify(phoneEt.getText().toString(), new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                toast(e.getMessage());
                getBtn.setClickable(true);
                getBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
                getBtn.setText("获取");
                // Removing the pending tick stops the countdown; time is reset right after so a
                // new request starts at 60.
                handler.removeCallbacks(runnable);
                time = 60;
            }

            @Override
            public void onResponse(String response) {
                verify = response;
            }
        });
    }

    /**
     * Sent with registration: 1 when male is checked, otherwise 0, including when nothing was
     * chosen.
     */
    private int sex = 0;

    /**
     * Swaps the first container for the second and wires the nickname filter, sex choice and
     * register button.
     */
    final void initNextContainer() {
        firstContainer.setVisibility(View.GONE);
        nextContainer = $(R.id.nextContainer);
        nextContainer.setVisibility(View.VISIBLE);
        nickEt = $(R.id.nickEt);
        passwordEt = $(R.id.passwordEt);
        // The length cap applies first, then the space filter. The space filter returns null for
        // an empty source, so deletions pass unchanged. Otherwise it copies non-space chars, and
        // trim() drops the unused zero chars at the end; e.g. "a b" gives "ab".
        nickEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15),new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.length() < 1) return null;
                char[] originals = source.toString().toCharArray();
                char[] copys = new char[originals.length];
                int k = 0;

                for (int i = 0; i < originals.length; i++) {
                    if (originals[i] != ' ') {
                        copys[k++] = originals[i];
                    }
                }
                return String.valueOf(copys).trim();
            }
        }});
        groupSex = $(R.id.groupSex);
        groupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                sex = checkedId == R.id.male ? 1 : 0;
            }
        });
        registerBtn = $(R.id.registerBtn);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String nick = nickEt.getText().toString();
                if (TextUtils.isEmpty(nick)) {
                    toast("请填写昵称");
                    return;
                }
                final String password = passwordEt.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    toast("请填写密码");
                } else {
                    // A cid of "0" is the default for a missing preference, and registration is
                    // refused with a network message until a real cid is stored.
                    final String cid = PreferenceUtils.getPrefString(RegisterAct.this, "cid", "0");
                    if (!cid.equals("0")) {
                        // Sends the phone saved at code request, the code still in the field, the
                        // nickname, password and sex. On success it logs in with the same phone
                        // and password.
                        ApiTask.register(phone, verEt.getText().toString(), nick, password, sex, new ResultCallback<NoData>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                toast(e.getMessage());
                            }

                            @Override
                            public void onResponse(NoData response) {
                                ApiTask.login(phone, password, cid,new ResultCallback<User>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        toast(e.getMessage());
                                    }

                                    @Override
                                    public void onResponse(User response) {
                                        App.getInstance().setCurrentUser(response);
                                        // Only type 2 users push MainAct; every successful login
                                        // then pops this screen.
                                        if (response.getType()==2){
                                            push(MainAct.class);
                                        }
                                        pop();
                                    }
                                });
                            }
                        });
                    }else{
                        toast("网络异常。");
                    }
                }
            }
        });
    }


}
