package com.evtezo.car.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tip line above the list of SwipeRecyclerView (id tip_view in v_swipe_recycler); it shows the
 * text its layout gives it.
 */
public class TipView extends TextView {

    public TipView(Context context, AttributeSet attrs) {
        // Adds nothing to TextView; the type only names the view in the layout.
        super(context, attrs);
    }
}
