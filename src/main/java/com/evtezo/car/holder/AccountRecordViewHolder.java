/*
 * Holds the three text views of one account-record row, found once by newInstance so an adapter
 * can rebind recycled rows without searching the layout again. The two setters that take an int
 * code choose both text and color from it, and only codes 5030 and 5032 change anything.
 */
package com.evtezo.car.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtezo.car.R;

public class AccountRecordViewHolder extends RecyclerView.ViewHolder {

    private TextView itemType;
    private TextView itemTime;
    private TextView itemMoney;
    /**
     * Refers to the same view as the inherited itemView field, which this public field hides; the
     * setters read its Context for color resources.
     */
    public View itemView;

    public static AccountRecordViewHolder newInstance(View view) {
        TextView itemType = (TextView) view.findViewById(R.id.typeTv);
        TextView itemTime = (TextView) view.findViewById(R.id.timeTv);
        TextView itemMoney = (TextView) view.findViewById(R.id.moneyTv);
        return new AccountRecordViewHolder(view, itemType, itemTime, itemMoney);
    }

    public AccountRecordViewHolder(View itemView, TextView itemType, TextView itemTime, TextView itemMoney) {
        super(itemView);
        this.itemView = itemView;
        this.itemType = itemType;
        this.itemTime = itemTime;
        this.itemMoney = itemMoney;
    }

    public void setItemTime(String time) {
        itemTime.setText(time);
    }

    // 5030: spending, 5032: top-up
    public void setItemMoney(int state, String money) {
        // Any other code leaves the amount's text and color untouched, so a recycled row keeps its
        // earlier values. For 5030 and "12.50" the text becomes "-12.50", and for 5032 it becomes
        // "+12.50".
        if (state == 5030) {
            itemMoney.setTextColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
            itemMoney.setText("-" + money);
        } else if (state == 5032) {
            itemMoney.setTextColor(itemView.getContext().getResources().getColor(R.color.red_btn_bg_pressed_color));
            itemMoney.setText("+" + money);
        }
    }

    public void setItemType(int state) {
        Context context = itemView.getContext();
        // Both known codes use the same color and differ only in label; other codes change
        // nothing.
        if (state == 5030) {
            itemType.setTextColor(context.getResources().getColor(R.color.secondary_text));
            itemType.setText("消费");
        } else if (state == 5032) {
            itemType.setTextColor(context.getResources().getColor(R.color.secondary_text));
            itemType.setText("充值");
        }
    }

}
