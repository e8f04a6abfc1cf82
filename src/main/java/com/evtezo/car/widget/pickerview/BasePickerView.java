package com.evtezo.car.widget.pickerview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evtezo.car.R;

/**
 * Bottom sheet laid over the activity content (android.R.id.content of the Activity passed in).
 * Subclasses inflate their layout into contentContainer. It slides in on show and out on dismiss;
 * the dismiss listener runs once the sheet is removed. When cancelable, a tap on the overlay
 * dismisses; otherwise the overlay lets touches through to the views below.
 */
public class BasePickerView {

    protected Context context;
    protected ViewGroup contentContainer;
    private ViewGroup decorView;
    private ViewGroup rootView;
    private OnDismissListener onDismissListener;
    private boolean dismissing;

    public BasePickerView(Context context) {
        this.context = context;
        // The context must be an Activity; anything else fails this cast.
        decorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        // Inflated against the content view for its layout params but not attached; show adds it.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_basepickerview, decorView, false);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public void setCancelable(boolean cancelable) {
        rootView.setOnClickListener(cancelable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);
        // Needed because setOnClickListener(null) does not reset the clickable flag left by an
        // earlier cancelable call.
        rootView.setClickable(cancelable);
    }

    public void setBgColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public void show() {
        // A repeated show is ignored, also during the slide-out, since the view is still attached
        // then.
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    /**
     * True from show until the slide-out has finished.
     */
    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        if (!isShowing() || dismissing) {
            return;
        }
        // Set before the animation starts, so further overlay taps during the slide-out start no
        // second one.
        dismissing = true;
        Animation out = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        // Holds the sheet at its end position until removal, so it does not flash back in place
        // for a frame.
        out.setFillAfter(true);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removed after the current frame: a view must not be removed while it is drawn.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(rootView);
                        // Cleared only after removal, so the next show and dismiss work again.
                        dismissing = false;
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(BasePickerView.this);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentContainer.startAnimation(out);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
