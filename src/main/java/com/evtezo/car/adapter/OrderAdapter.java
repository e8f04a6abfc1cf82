/*
 * Binds search-result Order objects into i_order rows, showing the creator's avatar and nickname,
 * the route price, a month-day time and the driver's star count. Only the join button reports the
 * row position to the optional listener, so tapping elsewhere on the row does nothing. There is no
 * list setter, so the list passed to the constructor is the one shown.
 */
package com.evtezo.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtezo.car.R;
import com.evtezo.car.bean.Order;
import com.evtezo.car.holder.OrderViewHolder;
import com.evtezo.car.utils.TimeUtil;

import java.util.List;

/**
 * Lists similar carpool orders to join: the creator, the current price per seat, the time and the
 * driver's rating. The join button reports the position.
 */
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Order> orderList;
    private OnItemClickListener onItemClickListener;

    public OrderAdapter(Context context, List<Order> orderList) {
        this.mContext = context;
        this.orderList = orderList;
    }

    public void setOnItemSelectedListener(OnItemClickListener onItemSelectedListener) {
        this.onItemClickListener = onItemSelectedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.i_order, parent, false);
        return OrderViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OrderViewHolder viewHolder = (OrderViewHolder) holder;
        Order order = orderList.get(position);
        // In a search result the passenger is the order's creator.
        viewHolder.setItemAvatar(mContext, order.getPassenger().getHead());
        viewHolder.setItemName(order.getPassenger().getNickname());
        // The price is a float, so appending "" gives Float.toString text: 12.5f shows "12.5" and
        // 12f shows "12.0".
        viewHolder.setItemPrice(order.getRoute().getPrice() + "");
        // Seconds are converted to milliseconds, and the pattern leaves out the year.
        viewHolder.setItemTime(TimeUtil.longToString(order.getTime() * 1000L, "MM-dd HH:mm"));
        // Every order must include a driver, because the star count shown is read from it
        // directly.
        viewHolder.setItemCount(order.getDriver().getStar());
        // The handler goes on itemJoin, not itemView, so only the join button triggers the
        // callback.
        viewHolder.itemJoin.setOnClickListener(new View.OnClickListener() {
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
        return orderList == null ? 0 : orderList.size();
    }
}
