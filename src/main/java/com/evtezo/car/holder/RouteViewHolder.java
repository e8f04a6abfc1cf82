/*
 * Holds the from, to and price text views of one route row. newInstance looks them up by id once
 * and each setter copies its string unchanged, so any price formatting is up to the caller.
 */
package com.evtezo.car.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtezo.car.R;

public class RouteViewHolder extends RecyclerView.ViewHolder {

    private TextView itemFrom;
    private TextView itemTo;
    private TextView itemPrice;
    /**
     * Same view as the inherited itemView, which this public field hides.
     */
    public View itemView;

    public static RouteViewHolder newInstance(View view) {
        TextView itemFrom = (TextView) view.findViewById(R.id.item_from);
        TextView itemTo = (TextView) view.findViewById(R.id.item_to);
        TextView itemPrice = (TextView) view.findViewById(R.id.item_price);
        return new RouteViewHolder(view, itemFrom, itemTo, itemPrice);
    }

    public RouteViewHolder(View itemView, TextView itemFrom, TextView itemTo, TextView itemPrice) {
        super(itemView);
        this.itemView = itemView;
        this.itemFrom = itemFrom;
        this.itemTo = itemTo;
        this.itemPrice = itemPrice;
    }

    public void setItemFrom(String from) {
        itemFrom.setText(from);
    }

    public void setItemTo(String to) {
        itemTo.setText(to);
    }

    public void setItemPrice(String price) {
        // The price string is shown as given, with no unit or label added.
        itemPrice.setText(price);
    }
}
