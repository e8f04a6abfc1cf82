/*
 * Holds the name and street text views of one picker row. newInstance finds them by id once and
 * the setters copy strings in, so a recycled row can be rebound cheaply.
 */
package com.evtezo.car.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtezo.car.R;

public class PickerViewHolder extends RecyclerView.ViewHolder {

    private TextView itemName;
    private TextView itemStreet;
    /**
     * Same view as the inherited itemView, which this public field hides.
     */
    public View itemView;

    public static PickerViewHolder newInstance(View view) {
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        TextView itemStreet = (TextView) view.findViewById(R.id.item_street);
        return new PickerViewHolder(view, itemName, itemStreet);
    }

    public PickerViewHolder(View itemView, TextView itemName, TextView itemStreet) {
        super(itemView);
        this.itemView = itemView;
        this.itemName = itemName;
        this.itemStreet = itemStreet;
    }

    public void setItemName(String name) {
        itemName.setText(name);
    }

    public void setItemStreet(String street) {
        itemStreet.setText(street);
    }
}
