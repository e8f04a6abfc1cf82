/*
 * Caches five text views of a past-order row, looked up by id once in newInstance. The String
 * setters copy their value as is, while setItemState maps an int status to a fixed label and a
 * color read through the row view's Context.
 */
package com.evtezo.car.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtezo.car.R;

public class HistoryOrderViewHolder extends RecyclerView.ViewHolder {

    private TextView itemFrom;
    private TextView itemTo;
    private TextView itemTime;
    private TextView itemType;
    private TextView itemState;
    /**
     * Same view as the inherited itemView, which this public field hides.
     */
    public View itemView;

    public static HistoryOrderViewHolder newInstance(View itemView) {
        TextView itemFromTv = (TextView) itemView.findViewById(R.id.fromTv);
        TextView itemToTv = (TextView) itemView.findViewById(R.id.toTv);
        TextView itemTimeTv = (TextView) itemView.findViewById(R.id.timeTv);
        TextView itemTypeTv = (TextView) itemView.findViewById(R.id.typeTv);
        TextView itemStateTv = (TextView) itemView.findViewById(R.id.stateTv);
        return new HistoryOrderViewHolder(itemView, itemFromTv, itemToTv, itemTimeTv, itemTypeTv, itemStateTv);
    }

    public HistoryOrderViewHolder(View itemView, TextView itemFrom, TextView itemTo, TextView itemTime, TextView itemType, TextView itemState) {
        super(itemView);
        this.itemView = itemView;
        this.itemFrom = itemFrom;
        this.itemTo = itemTo;
        this.itemTime = itemTime;
        this.itemType = itemType;
        this.itemState = itemState;
    }

    public void setItemFrom(String item) {
        itemFrom.setText(item);
    }

    public void setItemTo(String item) {
        itemTo.setText(item);
    }

    public void setItemTime(String item) {
        itemTime.setText(item);
    }

    public void setItemType(String item) {
        itemType.setText(item);
    }

    public void setItemState(int state) {
        Context context = itemView.getContext();
        // Status 3 and status 0 get the muted secondary color. Every other value, such as 1 or -1,
        // falls to the last branch and shows its label in the primary color, so no status leaves
        // the view unchanged.
        if (state == 3) {
            itemState.setTextColor(context.getResources().getColor(R.color.secondary_text));
            itemState.setText("已完成");
        } else if (state == 0) {
            itemState.setTextColor(context.getResources().getColor(R.color.secondary_text));
            itemState.setText("已撤销");
        } else {
            itemState.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            itemState.setText("未完成");
        }
    }
}
