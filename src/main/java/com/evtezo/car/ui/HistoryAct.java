/*
 * Lists the current user's past orders in a RecyclerView. The adapter is created before any data
 * arrives, with orderList still null, and ApiTask.getHistoryOrders later fills the field and hands
 * the same list to the adapter. Tapping an order opens OrderDetailAct for status 3 or 0, passing
 * the order as an extra; for any other status it opens PassengerAct with the order type only when
 * the current user's type is 1, and does nothing otherwise.
 */
package com.evtezo.car.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.okhttp.Request;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.adapter.HistoryOrderAdapter;
import com.evtezo.car.adapter.OnItemClickListener;
import com.evtezo.car.bean.Order;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;

import java.util.List;

public class HistoryAct extends BaseAct {

    private RecyclerView listView;
    private List<Order> orderList;
    private HistoryOrderAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_history);
        setToolBar(R.mipmap.ic_back, "我的订单");

        listView = $(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryOrderAdapter(this, orderList);
        adapter.setOnItemSelectedListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads orderList at tap time, so positions come from the list set in onResponse.
                if (orderList.get(position).getOrderStatus() == 3 || orderList.get(position).getOrderStatus() == 0) {
                    Intent intent = new Intent(HistoryAct.this, OrderDetailAct.class);
                    intent.putExtra("order", orderList.get(position));
                    startActivity(intent);
                } else {
                    if (App.getInstance().getCurrentUser().getType() == 1) {
                        Intent intent = new Intent(HistoryAct.this, PassengerAct.class);
                        intent.putExtra(PassengerAct.TYPE_KEY, orderList.get(position).getOrderType());
                        startActivity(intent);
                    }
                }
            }
        });
        listView.setAdapter(adapter);
        ApiTask.getHistoryOrders(new ResultCallback<List<Order>>() {
            @Override
            public void onError(Request request, Exception e) {
                toast(e.getMessage());
            }

            @Override
            public void onResponse(List<Order> response) {
                // The field and the adapter share this list, so positions reported by the adapter
                // index into orderList.
                orderList = response;
                adapter.setOrderList(orderList);
            }
        });
    }

    @Override
    public void processExtraData() {

    }
}
