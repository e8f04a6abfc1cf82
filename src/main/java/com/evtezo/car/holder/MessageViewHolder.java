/*
 * Holds the title and content text views of a message row; newInstance finds them by id, and the
 * two setters copy strings into them, so an adapter can rebind without repeated lookups.
 */
package com.evtezo.car.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtezo.car.R;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    private TextView itemTitle;
    private TextView itemContent;
    /**
     * Same view as the inherited itemView, which this public field hides.
     */
    public View itemView;

    public static MessageViewHolder newInstance(View view) {
        TextView itemTitle = (TextView) view.findViewById(R.id.itemTitle);
        TextView itemContent = (TextView) view.findViewById(R.id.itemContent);
        return new MessageViewHolder(view, itemTitle, itemContent);
    }

    public MessageViewHolder(View itemView, TextView itemTitle, TextView itemContent) {
        super(itemView);
        this.itemView = itemView;
        this.itemTitle = itemTitle;
        this.itemContent = itemContent;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle.setText(itemTitle);
    }

    public void setItemContent(String itemContent) {
        this.itemContent.setText(itemContent);
    }
}
