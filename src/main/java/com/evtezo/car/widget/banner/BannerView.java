/*
 * Shows a list of views as the pages of a ViewPager, with a row of dots laid over its bottom edge,
 * and turns the pages on a timer. setViews installs an adapter over the list and builds one dot
 * per view. Any page selection, by swipe or by the timer, recolours the dots. A single
 * self-reposting runnable drives the timer: attaching and setViews restart it, and detaching stops
 * it.
 */
package com.evtezo.car.widget.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtezo.car.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Carousel: a ViewPager over the given views with a row of dots at the bottom, advancing every
 * 4 seconds (wrapping to the first) while attached and holding more than one view.
 */
public class BannerView extends FrameLayout {

    private static final long INTERVAL = 4000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private List<View> views = new ArrayList<>();
    /**
     * Reposts itself even with one view or none, so the timer keeps running. The modulo wraps the
     * page: with 3 views, item 2 goes to item 0.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (views.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public void setViews(List<View> views) {
        // The field is set as well, so the timer's size check sees the new list.
        final List<View> list = this.views = views;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The view itself is the page key, which is why isViewFromObject compares by
                // identity and destroyItem can cast the object back to a View.
                container.addView(list.get(position));
                return list.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicator.removeAllViews();
        // The dot size is 6 dp in pixels. At density 2 it is 12 px, with 6 px side margins and 12
        // px above and below.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Each dot gets its own GradientDrawable, and updateIndicator casts the backgrounds
            // back to that class to recolour them.
            dot.setBackground(circle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            indicator.addView(dot, params);
        }
        // Colours the first dot, as a new adapter starts at item 0. With no views there are no
        // dots, and nothing changes.
        updateIndicator(0);
        // Removing first keeps a single chain of posts, so repeated calls do not make the pages
        // turn faster.
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((GradientDrawable) indicator.getChildAt(i).getBackground()).setColor(
                    getResources().getColor(i == position ? R.color.banner_dot_on : R.color.banner_dot_off));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain so that no more page turns are posted to the detached view.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
