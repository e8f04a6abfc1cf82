/*
 * Collects free-text feedback, shows a live character count against a 100-character limit, and
 * sends the text through ApiTask.feedBack when the submit button is pressed. The watcher and the
 * submit handler both read the same EditText; a successful response closes the screen and an error
 * shows the exception message.
 */
package com.evtezo.car.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evtezo.car.R;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;

public class FeedBackAct extends BaseAct {

    private EditText contentEt;
    private TextView numTv;
    private Button submitBtn;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_feed_back);
        setToolBar(R.mipmap.ic_back, "问题反馈");

        contentEt = $(R.id.contentEt);
        numTv = $(R.id.numTv);
        submitBtn = $(R.id.submitBtn);

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Above 100 characters the counter is not updated and a toast is shown on every
                // further change; the text itself is not cut.
                if (s.length() > 100) {
                    toast("已达到最大字数限制。");
                } else {
                    numTv.setText(s.length() + "/100");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the field's current text with no further checks; pop() runs only after the
                // server answers successfully.
                ApiTask.feedBack(contentEt.getText().toString(), new ResultCallback<NoData>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast(e.getMessage());
                    }

                    @Override
                    public void onResponse(NoData response) {
                        toast("感谢您的提交。");
                        pop();
                    }
                });
            }
        });
    }

    @Override
    public void processExtraData() {

    }
}
