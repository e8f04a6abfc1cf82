/*
 * Serves a fixed array of ImageViews as ViewPager pages: each page object is the ImageView itself,
 * added to the container when created and removed when destroyed.
 */
package com.evtezo.car.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class GuideAdapter extends PagerAdapter {
    private final ImageView[] imageViews;
    final GuideAct guideAct;

    GuideAdapter(GuideAct guideAct, ImageView[] imageViews) {
        this.guideAct = guideAct;
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it adds.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(imageViews[position]);
        return imageViews[position];
    }
}
