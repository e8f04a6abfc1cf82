/*
 * Binds recommended Order objects into i_recommend_order rows and, when a row is tapped, starts
 * the detail screen itself instead of reporting to a listener. The Order is serialized into a
 * Bundle, and that Bundle is stored in the Intent under the same key. The receiving screen must
 * therefore read the Bundle extra first and then the order inside it. setOrderList swaps the list
 * and redraws all rows.
 */
package com.evtezo.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtezo.car.R;
import com.evtezo.car.bean.Order;
import com.evtezo.car.holder.RecommendOrderViewHolder;
import com.evtezo.car.ui.RecommendDetailAct;
import com.evtezo.car.utils.TimeUtil;

import java.util.List;

/**
 * Lists recommended carpools: the creator, both ends, the time, the trip type and the driver's
 * rating. A tap opens RecommendDetailAct with the order in the Bundle "order".
 */
public class RecommendOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Order> orderList;

    public RecommendOrderAdapter(Context context, List<Order> orderList) {
        this.mContext = context;
        this.orderList = orderList;
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.i_recommend_order, parent, false);
        return RecommendOrderViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendOrderViewHolder viewHolder = (RecommendOrderViewHolder) holder;
        // final so the click handler captures this exact Order object, and a tap opens the order
        // that was bound, not whatever sits at that position later.
        final Order order = orderList.get(position);
        // In a recommendation the passenger is the order's creator.
        viewHolder.setItemAvatar(mContext, order.getPassenger().getHead());
        viewHolder.setItemName(order.getPassenger().getNickname());
        viewHolder.setItemRoute(order.getRoute().getFrom().address, order.getRoute().getTo().address);
        viewHolder.setItemTime(TimeUtil.longToString(order.getTime() * 1000L, "MM-dd HH:mm"));
        // The raw orderType number goes to the holder, so no label table is applied in this
        // adapter.
        viewHolder.setItemType(order.getOrderType());
        viewHolder.setItemCount(order.getDriver().getStar());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // putSerializable accepts Order only because it is Serializable, and the Route and
                // Position objects it holds are Serializable as well.
                bundle.putSerializable("order", order);
                Intent intent = new Intent(mContext, RecommendDetailAct.class);
                intent.putExtra("order", bundle);
                // The activity is started with the context passed to the constructor.
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderList == null ? 0 : orderList.size();
    }
}
