/*
 * Handles the login reply for RegisterAct. An error's message is toasted. A returned User is
 * stored as the app's current user, MainAct is pushed only when the user's type is 2, and the
 * register screen is then popped in every success case.
 */
package com.evtezo.car.ui;

import com.squareup.okhttp.Request;
import com.evtezo.car.App;
import com.evtezo.car.bean.User;
import com.evtezo.car.http.callback.ResultCallback;

class LoginCallback extends ResultCallback<User> {
    final RegisterAct activity;

    LoginCallback(RegisterAct activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e) {
        activity.toast(e.getMessage());
    }

    @Override
    public void onResponse(User response) {
        App.getInstance().setCurrentUser(response);
        if (response.getType()==2){
            activity.push(MainAct.class);
        }
        activity.pop();
    }
}
