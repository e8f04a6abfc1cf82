/*
 * Callback for a tapped list row, given the view and its position.
 */
package com.evtezo.car.adapter;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View v, int position);
}
