/*
 * Builds an alert dialog from one inflated layout whose parts are shown or hidden by the type and
 * by the setters. The type decides the warning and progress marks. The button bar shows only when
 * neither the type nor setBtnGone hides it, and updateButtonBar recomputes this from both. Setters
 * return the dialog for chaining, and both buttons go through onClick.
 */
package com.evtezo.car.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtezo.car.R;

/**
 * Alert dialog with a title, a confirm and an optional cancel button. The type decides what else
 * shows: a warning mark (3), a progress indicator without buttons (5) or a custom view without the
 * default buttons (6). A button without a listener dismisses the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;
    public static final int CUSTOM_VIEW_TYPE = 6;

    private View root, warningView, progressView, buttonBar;
    private TextView titleTv;
    private Button confirmBtn, cancelBtn;
    private FrameLayout customContainer;
    private int alertType;
    /**
     * Once setBtnGone sets it, it stays set, so a later changeAlertType keeps the buttons hidden.
     */
    private boolean btnGone;
    private OnSweetClickListener confirmClickListener, cancelClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        // The content must be set before the findViewById calls below, which look up the parts of
        // v_sweet_dialog.
        setContentView(R.layout.v_sweet_dialog);
        root = findViewById(R.id.sweet_root);
        warningView = findViewById(R.id.sweet_warning);
        progressView = findViewById(R.id.sweet_progress);
        titleTv = (TextView) findViewById(R.id.sweet_title);
        customContainer = (FrameLayout) findViewById(R.id.sweet_custom);
        buttonBar = findViewById(R.id.sweet_buttons);
        confirmBtn = (Button) findViewById(R.id.sweet_confirm);
        cancelBtn = (Button) findViewById(R.id.sweet_cancel);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        changeAlertType(alertType);
    }

    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        warningView.setVisibility(alertType == WARNING_TYPE ? View.VISIBLE : View.GONE);
        progressView.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        updateButtonBar();
    }

    private void updateButtonBar() {
        // For example, type 3 shows the bar unless setBtnGone was called, while types 5 and 6
        // always hide it.
        boolean hidden = btnGone || alertType == PROGRESS_TYPE || alertType == CUSTOM_VIEW_TYPE;
        buttonBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleTv.setText(text);
        // An empty or null title removes the title row instead of leaving a blank line.
        titleTv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmBtn.setText(text);
        return this;
    }

    /**
     * Also shows the cancel button.
     */
    public SweetAlertDialog setCancelText(String text) {
        cancelBtn.setText(text);
        return showCancelButton(true);
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public void setCustomView(View view) {
        // Replaces any earlier custom view. The type is left as it is, so the default buttons
        // still show unless the type is 6 or setBtnGone was called.
        customContainer.removeAllViews();
        customContainer.addView(view);
        customContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the default buttons whatever the type.
     */
    public void setBtnGone() {
        btnGone = true;
        updateButtonBar();
    }

    public void setConfirmVisible(boolean visible) {
        // Affects only the confirm button; the bar and the cancel button keep their state.
        confirmBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Fades and shrinks the dialog for 150 ms, then dismisses it.
     */
    public void dismissWithAnimation() {
        // Animates the layout's root view, and dismiss runs from the end action once the fade and
        // shrink are done.
        root.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        // A dialog closed by dismissWithAnimation leaves its root at alpha 0 and scale 0.8. A
        // later show therefore cancels any running animation and restores full size and opacity.
        root.animate().cancel();
        root.setAlpha(1f);
        root.setScaleX(1f);
        root.setScaleY(1f);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered here, so any view other than confirm is the cancel
        // button.
        OnSweetClickListener listener = v == confirmBtn ? confirmClickListener : cancelClickListener;
        // A listener replaces the default close, so the dialog stays open unless the listener
        // dismisses it.
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }
}
