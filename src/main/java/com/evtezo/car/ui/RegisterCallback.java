/*
 * Handles the registration reply for RegisterAct. An error's message is toasted. On success it
 * logs in with the activity's saved phone, the password given at construction and the id from
 * Toolkit.getPhoneUniqueId, and hands the reply to LoginCallback.
 */
package com.evtezo.car.ui;

import com.squareup.okhttp.Request;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.utils.Toolkit;

class RegisterCallback extends ResultCallback<NoData> {
    final RegisterAct activity;
    final String password;

    RegisterCallback(RegisterAct activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onError(Request request, Exception e) {
        activity.toast(e.getMessage());
    }

    @Override
    public void onResponse(NoData response) {
        ApiTask.login(activity.phone, password, Toolkit.getPhoneUniqueId(activity), new LoginCallback(activity));
    }
}
