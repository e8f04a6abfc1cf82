/*
 * Shows a recommended shared-ride order read from the intent. It fills in the id, time, passenger
 * nickname and a count. When the route belongs to the current user, the cancel and join buttons
 * are hidden. Otherwise join opens PassengerAct in recommend mode with the same order, and cancel
 * pops.
 */
package com.evtezo.car.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtezo.car.R;
import com.evtezo.car.bean.Order;
import com.evtezo.car.utils.TimeUtil;

public class RecommendDetailAct extends BaseAct {

    private TextView orderIdTv, timeTv, passengerTv, countTv;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_recommend_detail);
        setToolBar(R.mipmap.ic_back,"推荐拼车");

        // The Order sits inside a Bundle extra, both stored under the key "order". It is final so
        // the join listener can pass it on.
        final Order order = (Order) getIntent().getBundleExtra("order").getSerializable("order");
        orderIdTv = $(R.id.orderId);
        orderIdTv.setText(order.getOrderid()+"");
        timeTv = $(R.id.timeTv);
        timeTv.setText(TimeUtil.longToString(order.getTime()*1000L,"yyyy-MM-dd HH:mm"));
        passengerTv = $(R.id.passengerTv);
        passengerTv.setText(order.getPassenger().getNickname());
        countTv = $(R.id.countTv);
        // The count shown is 6 minus the order's people value; e.g. 2 people displays 4.
        countTv.setText(""+(6-order.getPeople()));
        if(order.getRoute().getIsMe()==1){//是自己的
            $(R.id.cancelBtn).setVisibility(View.GONE);
            $(R.id.joinBtn).setVisibility(View.GONE);
        }else{
            // Visibility is set both ways so the buttons show whatever the layout's default is.
            $(R.id.cancelBtn).setVisibility(View.VISIBLE);
            $(R.id.joinBtn).setVisibility(View.VISIBLE);
            $(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop();
                }
            });
            $(R.id.joinBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RecommendDetailAct.this,PassengerAct.class);
                    intent.putExtra(PassengerAct.TYPE_KEY, PassengerAct.RECOMMEND_TYPE);
                    intent.putExtra("order",order);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void processExtraData() {

    }
}
