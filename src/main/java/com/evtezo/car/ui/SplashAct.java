/*
 * Shows a splash image fetched from the server and then calls jump to leave the screen. A failed
 * request calls jump at once; a successful one starts loading the image and calls jump 1000 ms
 * later. jump picks MainAct or GuideAct from a preference set under GuideAct's key.
 */
package com.evtezo.car.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.evtezo.car.R;
import com.evtezo.car.bean.LunBo;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.utils.PreferenceUtils;

/**
 * 启动页
 */
public class SplashAct extends BaseAct {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_splash);
        final ImageView container = $(R.id.container);

        ApiTask.getSplash(new ResultCallback<LunBo>() {
            @Override
            public void onError(Request request, Exception e) {
                jump();
            }

            @Override
            public void onResponse(LunBo response) {
                Picasso.with(SplashAct.this)
                        .load("http://www.car-app.example" + response.getCover_path())
                        .fit()
                        .into(container);
                // A Handler made with no argument posts to the looper of the thread that creates
                // it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jump();
                    }
                }, 1000L);
            }
        });

    }

    @Override
    public void processExtraData() {

    }

    private void jump() {
        // MainAct is chosen only when the key exists and its int value is not 0. A missing key, or
        // a stored 0, leads to GuideAct.
        if (PreferenceUtils.hasKey(this, GuideAct.IS_NOT_FIRST)
                && PreferenceUtils.getPrefInt(this, GuideAct.IS_NOT_FIRST, 0) != 0) {
            push(MainAct.class);
            pop();
        } else {
            push(GuideAct.class);
            pop();
        }
    }

}
