package com.evtezo.car.widget.pickerview;

import android.view.Gravity;

import com.evtezo.car.R;

/**
 * Maps a gravity to the slide animation used to show or hide a picker.
 */
public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    /**
     * Get the default animation resource for the given gravity
     *
     * @param gravity       the gravity of the view, which will be used to
     *                      deduct the animation resource id.
     * @param isInAnimation determine in or out animation resource id
     *
     * @return the animation resource id
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        // Stays -1 for any gravity other than BOTTOM, so callers must check before using it as a
        // resource id.
        int resourceId = INVALID;
        switch (gravity) {
            case Gravity.BOTTOM:
                resourceId = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
        }
        return resourceId;
    }
}
