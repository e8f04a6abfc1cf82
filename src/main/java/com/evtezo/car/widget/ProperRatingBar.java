package com.evtezo.car.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtezo.car.R;

/**
 * Five stars, the first rating of them coloured. Declared with android:clickable="true" it lets
 * the user rate: tapping star n sets the rating to n. Otherwise it only displays, and touches go
 * to its parent.
 */
public class ProperRatingBar extends LinearLayout {

    private static final int STARS = 5;
    private int rating;

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Read once, here. The XML clickable attribute decides, and a later setClickable adds no
        // listeners.
        boolean rateable = isClickable();
        for (int i = 0; i < STARS; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(18);
            star.setPadding(0, 0, 2, 0);
            if (rateable) {
                // A final copy per star, so each listener keeps its own 1-based value.
                final int value = i + 1;
                star.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        setRating(value);
                    }
                });
            }
            addView(star);
        }
        // Colours all five stars as off; before this they have the default text colour.
        setRating(0);
    }

    /**
     * No range check: 0 or less leaves every star off, and 5 or more lights all five.
     */
    public void setRating(int rating) {
        this.rating = rating;
        for (int i = 0; i < STARS; i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(i < rating ? R.color.rating_on : R.color.rating_off));
        }
    }

    public int getRating() {
        return rating;
    }
}
