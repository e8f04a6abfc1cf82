/*
 * Holds the name, description, time and amount text views of a coupon row. There are no setters,
 * so the binding adapter writes to the public fields directly after newInstance has found them by
 * id.
 */
package com.evtezo.car.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtezo.car.R;

public class CouponViewHolder extends RecyclerView.ViewHolder {

    public TextView itemName;
    public TextView itemDes;
    public TextView itemTime;
    public TextView itemMoney;
    /**
     * Same view as the inherited itemView, which this public field hides.
     */
    public View itemView;

    public static CouponViewHolder newInstance(View view) {
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        TextView itemDes = (TextView) view.findViewById(R.id.item_des);
        TextView itemTime = (TextView) view.findViewById(R.id.item_time);
        TextView itemMoney = (TextView) view.findViewById(R.id.item_money);
        return new CouponViewHolder(view, itemName, itemDes, itemTime, itemMoney);
    }

    public CouponViewHolder(View itemView, TextView itemName, TextView itemDes, TextView itemTime, TextView itemMoney) {
        super(itemView);
        this.itemView = itemView;
        this.itemName = itemName;
        this.itemDes = itemDes;
        this.itemTime = itemTime;
        this.itemMoney = itemMoney;
    }
}
