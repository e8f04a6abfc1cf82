/*
 * Minimal holder for rows bound as a whole: newInstance wraps the view and getView hands that same
 * view back.
 */
package com.evtezo.car.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public static BaseViewHolder newInstance(View view) {
        return new BaseViewHolder(view);
    }

    public View getView() {
        return itemView;
    }
}
