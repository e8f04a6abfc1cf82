/*
 * Callbacks for a panel moving with an AppBarLayout: slide progress, then the opened or closed
 * state.
 */
package com.evtezo.car.widget;

import android.support.design.widget.AppBarLayout;
import android.view.View;

public interface ToolbarPanelListener {

    void onPanelSlide(AppBarLayout appBarLayout, View panel, float slideOffset);

    void onPanelOpened(AppBarLayout appBarLayout, View panel);

    void onPanelClosed(AppBarLayout appBarLayout, View panel);

}
