/*
 * Shows the current user's avatar, nickname and point balance. All three are read from App's
 * current user and account when the screen is created, and this code expects a current user to be
 * set.
 */
package com.evtezo.car.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evtezo.car.App;
import com.evtezo.car.R;

/**
 * 积分
 */
public class ScoreAct extends BaseAct {

    private RoundedImageView avatarImg;
    private TextView usernameTv;
    private TextView scoreTv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_score);
        setToolBar(R.mipmap.ic_back, "我的积分");
        avatarImg = $(R.id.avatarImg);
        usernameTv = $(R.id.usernameTv);
        // An empty head value leaves the avatar as the layout defines it. A head that already
        // contains the server host is loaded as it is; otherwise the host is prepended, so
        // "/up/a.jpg" becomes host + "/up/a.jpg".
        if (!TextUtils.isEmpty(App.getInstance().getCurrentUser().getHead())) {
            if (App.getInstance().getCurrentUser().getHead().contains("http://www.car-app.example")) {
                Picasso.with(this)
                        .load(App.getInstance().getCurrentUser().getHead())
                        .fit()
                        .transform(App.getTransformation())
                        .into(avatarImg);
            } else {
                Picasso.with(this)
                        .load("http://www.car-app.example" + App.getInstance().getCurrentUser().getHead())
                        .fit()
                        .transform(App.getTransformation())
                        .into(avatarImg);
            }
        }
        usernameTv.setText(App.getInstance().getCurrentUser().getNickname());
        scoreTv = $(R.id.scoreTv);
        // A null account shows "0分"; a score of 120 shows "120分".
        scoreTv.setText(App.getInstance().getAccount() != null ? (App.getInstance().getAccount().getScore() + "分") : "0分");
    }

    @Override
    public void processExtraData() {

    }
}
