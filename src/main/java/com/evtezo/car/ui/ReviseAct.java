/*
 * Nickname edit screen. The input is capped at 15 chars with spaces stripped as they are typed. An
 * empty value is rejected; otherwise it is sent as the "nickname" field. After the server accepts
 * it, the cached current user gets the new nickname and the screen pops.
 */
package com.evtezo.car.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.bean.User;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;

public class ReviseAct extends BaseAct {

    private EditText reviseEt;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_revise);
        setToolBar(R.mipmap.ic_back,"修改昵称");

        reviseEt = $(R.id.reviseEt);
        // Same filter pair as the registration nickname: the length cap first, then space removal,
        // where trim() clears the unused zero chars at the end; e.g. "a b" becomes "ab".
        reviseEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15),new InputFilter() {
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
        $(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces never reach the field, so only an empty field is rejected here.
                if(TextUtils.isEmpty(reviseEt.getText().toString())){
                    toast("请填写新的昵称");
                }else{
                    ApiTask.editMyInfo("nickname",reviseEt.getText().toString(),new ResultCallback<NoData>() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(NoData response) {
                            // The field is read again when the reply arrives and written into the
                            // cached user, so the app shows the new nickname without refetching.
                            User user = App.getInstance().getCurrentUser();
                            user.setNickname(reviseEt.getText().toString());
                            App.getInstance().setCurrentUser(user);
                            pop();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void processExtraData() {

    }
}
