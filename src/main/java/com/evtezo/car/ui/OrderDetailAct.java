/*
 * Shows one Order passed in the "order" intent extra: its type label, id, route endpoints, start
 * time, passenger count and price.
 */
package com.evtezo.car.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.evtezo.car.R;
import com.evtezo.car.bean.Order;
import com.evtezo.car.utils.TimeUtil;

public class OrderDetailAct extends BaseAct {
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_order_detail);
        setToolBar(R.mipmap.ic_back,"订单详情");
        // The extra is a precondition, since every line below dereferences order.
        Order order = (Order) getIntent().getSerializableExtra("order");
        TextView orderTypeTv = $(R.id.orderType);
        TextView orderIdTv = $(R.id.orderId);
        TextView orderRouteTv = $(R.id.orderRoute);
        TextView orderTimeTv = $(R.id.orderTime);
        TextView orderCountTv = $(R.id.orderCount);
        TextView orderPriceTv = $(R.id.orderPrice);
        String[] orderTypeArr = {"飞到地铁","拼车回家","拼车聚餐"};
        // orderType is 1-based: 1 selects the first label and 3 the last. Values 1 to 3 are
        // expected.
        orderTypeTv.setText(orderTypeArr[(order.getOrderType() - 1)]);
        orderIdTv.setText(order.getOrderid() + "");
        orderRouteTv.setText(order.getRoute().getFrom().address + " - " + order.getRoute().getTo().address);
        // time is in seconds. Multiplying by 1000L converts it to milliseconds in long arithmetic,
        // so 1500000000 becomes 1500000000000 without int overflow.
        orderTimeTv.setText(TimeUtil.longToString(order.getTime() * 1000L, "yyyy-MM-dd HH:mm"));
        orderCountTv.setText(order.getPeople() + "人");
        orderPriceTv.setText(order.getRoute().getPrice() + "元");
    }

    @Override
    public void processExtraData() {

    }
}
