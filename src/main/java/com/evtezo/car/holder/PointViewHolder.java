/*
 * Holds the single name text view of a row, found by id in newInstance and filled through
 * setItemName.
 */
package com.evtezo.car.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtezo.car.R;

public class PointViewHolder extends RecyclerView.ViewHolder {

    private TextView itemName;
    /**
     * Same view as the inherited itemView, which this public field hides.
     */
    public View itemView;

    public static PointViewHolder newInstance(View view) {
        TextView tv_name = (TextView) view.findViewById(R.id.item_name);
        return new PointViewHolder(view, tv_name);
    }

    public PointViewHolder(View itemView, TextView itemName) {
        super(itemView);
        this.itemView = itemView;
        this.itemName = itemName;
    }

    public void setItemName(String name) {
        itemName.setText(name);
    }
}
