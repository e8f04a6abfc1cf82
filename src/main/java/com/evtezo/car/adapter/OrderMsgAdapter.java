/*
 * Lists requests tied to an order, showing each requester's nickname, avatar and party size. Agree
 * and disagree buttons hand the whole OrderMsg to an OnButtonClickListener, so the caller decides
 * what to do with it. Replacing the list through setOrderMsgList refreshes every row, and a null
 * list shows none.
 */
package com.evtezo.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtezo.car.R;
import com.evtezo.car.bean.OrderMsg;
import com.evtezo.car.holder.OrderMsgViewHolder;

import java.util.List;

public class OrderMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<OrderMsg> orderMsgList;
    private OnItemClickListener onItemClickListener;
    private OnButtonClickListener onButtonClickListener;

    public void setOrderMsgList(List<OrderMsg> orderMsgList) {
        this.orderMsgList = orderMsgList;
        notifyDataSetChanged();
    }

    public OrderMsgAdapter(Context context, List<OrderMsg> orderMsgList) {
        this.mContext = context;
        this.orderMsgList = orderMsgList;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.i_order_msg, null);
        return OrderMsgViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OrderMsgViewHolder viewHolder = (OrderMsgViewHolder) holder;
        // Final so both click handlers report the message bound now. Each bind sets new handlers
        // on a reused holder, which replace the ones from its last row.
        final OrderMsg om = orderMsgList.get(position);
        // getInfo must return a non-null value for every message, or binding fails here.
        viewHolder.setItemName(om.getInfo().getNickname());
        viewHolder.setItemAvatar(mContext, om.getInfo().getHead());
        viewHolder.setItemCount(om.getPeople());

        viewHolder.itemAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the button is tapped, so a tap before one is set is
                // ignored.
                if (onButtonClickListener != null) {
                    onButtonClickListener.onAgreeButtonClickListener(om);
                }
            }
        });

        viewHolder.itemDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onDisAgreeButtonClickListener(om);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        return orderMsgList == null ? 0 : orderMsgList.size();
    }

    /**
     * Receives the full message for whichever button was pressed on a row.
     */
    public interface OnButtonClickListener {
        public void onAgreeButtonClickListener(OrderMsg orderMsg);

        public void onDisAgreeButtonClickListener(OrderMsg orderMsg);
    }
}
