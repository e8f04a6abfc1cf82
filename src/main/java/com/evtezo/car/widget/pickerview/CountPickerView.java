/*
 * Bottom picker that offers the counts 1 to 6 on a wheel and reports the chosen number as an int
 * to an OnItemClickListener when submit is pressed; either button closes it.
 */
package com.evtezo.car.widget.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtezo.car.R;
import com.evtezo.car.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CountPickerView extends BasePickerView implements View.OnClickListener {
    private View btnSubmit, btnCancel;
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private TextView tvTitle;
    private List<String> counts = new ArrayList<>();
    private WheelView wv_count;
    private OnItemClickListener onItemClickListener;

    public CountPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.v_picker_count, contentContainer);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        wv_count = (WheelView) findViewById(R.id.pickerCount);
        // Fills the wheel with the strings "1" through "6"; i stops before 7, giving six entries.
        for(int i=1;i<7;i++){
            counts.add(i+"");
       }
        wv_count.setData(counts);
        // Index 0 preselects "1", so submitting without turning the wheel reports 1.
        wv_count.setSelected(0);
        setCancelable(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // The wheel holds strings, so the selection is parsed back, e.g. "4" becomes 4;
                // onItemClickListener must be set before submit is tapped.
                onItemClickListener.onItemClick(v,Integer.parseInt(wv_count.getSelected()));
                break;
        }
        // Runs after the switch for every click, so cancel, which has no case, just closes the
        // picker.
        dismiss();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
