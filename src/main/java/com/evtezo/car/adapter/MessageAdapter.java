/*
 * Binds Message objects into rows inflated from i_message, showing the title and content as text,
 * and calls the optional OnItemClickListener with the row position when a row is tapped.
 * setMessageList replaces the backing list and redraws all rows, and a null list yields no rows.
 */
package com.evtezo.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtezo.car.R;
import com.evtezo.car.bean.Message;
import com.evtezo.car.holder.MessageViewHolder;

import java.util.List;

/**
 * Lists messages by title and content; a tap reports the position.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Message> messageList;
    /**
     * Stays null until setOnItemSelectedListener is called, and taps are ignored until then.
     */
    private OnItemClickListener onItemClickListener;

    public MessageAdapter(Context context, List<Message> messageList) {
        this.mContext = context;
        this.messageList = messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemClickListener onItemSelectedListener) {
        this.onItemClickListener = onItemSelectedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.i_message, parent, false);
        return MessageViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        Message message = messageList.get(position);
        viewHolder.setItemTitle(message.getTitle());
        viewHolder.setItemContent(message.getContent());
        // The handler is attached again on every bind, so a recycled row reports the position it
        // was last bound to rather than the one it was created for.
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
        // A null list is reported as zero rows, so nothing is bound before setMessageList supplies
        // data.
        return messageList == null ? 0 : messageList.size();
    }
}
