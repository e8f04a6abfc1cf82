/*
 * Binds Order objects into rows built from i_history_order, filling in the pickup and drop-off
 * addresses, a formatted time, a type label and the status, and passes taps to an optional
 * listener with the row position. setOrderList swaps the backing list and redraws every row, and a
 * null list shows no rows.
 */
package com.evtezo.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtezo.car.R;
import com.evtezo.car.bean.Order;
import com.evtezo.car.holder.HistoryOrderViewHolder;
import com.evtezo.car.utils.TimeUtil;

import java.util.List;

/**
 * Lists past and current orders with both ends, time, type and state; a tap reports the position.
 */
public class HistoryOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Labels for orderType 1, 2 and 3, in that order: orderType 2 selects the second entry, so
     * orderType must stay within 1..3 to index this array.
     */
    private static final String[] ORDER_TYPES = {"飞到地铁", "拼车回家", "拼车聚餐"};
    private Context mContext;
    private List<Order> orderList;
    /**
     * Stays null until setOnItemSelectedListener is called, and while it is null taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public HistoryOrderAdapter(Context context, List<Order> orderList) {
        this.mContext = context;
        this.orderList = orderList;
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemClickListener onItemSelectedListener) {
        this.onItemClickListener = onItemSelectedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.i_history_order, parent, false);
        return HistoryOrderViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HistoryOrderViewHolder viewHolder = (HistoryOrderViewHolder) holder;
        Order order = orderList.get(position);
        // Every order needs a route with both ends set, because from and to are dereferenced here
        // without a null check.
        viewHolder.setItemFrom(order.getRoute().getFrom().address);
        viewHolder.setItemTo(order.getRoute().getTo().address);
        // The order time is in seconds.
        viewHolder.setItemTime(TimeUtil.longToString(order.getTime() * 1000L, "yyyy-MM-dd HH:mm"));
        // orderType is 1-based, as in OrderDetailAct.
        viewHolder.setItemType(ORDER_TYPES[order.getOrderType() - 1]);
        viewHolder.setItemState(order.getOrderStatus());
        // Each bind replaces the row's click handler, so a recycled row reports the position it
        // was most recently bound to.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return orderList == null ? 0 : orderList.size();
    }
}
