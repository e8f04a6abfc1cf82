/*
 * Shows the VIP center screen: sets its layout and a toolbar with a back icon and title.
 */
package com.evtezo.car.ui;

import android.os.Bundle;

import com.evtezo.car.R;

/**
 * VIP中心
 */
public class VipAct extends BaseAct {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_vip);
        setToolBar(R.mipmap.ic_back, "VIP中心");
    }

    @Override
    public void processExtraData() {

    }
}
