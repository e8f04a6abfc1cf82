/*
 * Picker with three choice buttons and a cancel button, all routed to this view's onClick; a
 * choice is reported as an int code to the nested OnItemClickListener, and only the cancel branch
 * calls dismiss.
 */
package com.evtezo.car.widget.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evtezo.car.R;

public class PayPickerView extends BasePickerView implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;

    public PayPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.v_picker_pay, contentContainer);
        findViewById(R.id.myBtn).setOnClickListener(this);
        findViewById(R.id.aliBtn).setOnClickListener(this);
        findViewById(R.id.weBtn).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.myBtn:
                // Choice buttons do not dismiss; the listener, which must be set first, decides
                // what happens next.
                onItemClickListener.onItemClick(0);
                break;
            case R.id.aliBtn:
                onItemClickListener.onItemClick(1);
                break;
            case R.id.weBtn:
                onItemClickListener.onItemClick(2);
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * type is 0 for myBtn, 1 for aliBtn and 2 for weBtn.
     */
    public interface OnItemClickListener {
        void onItemClick(int type);
    }
}
