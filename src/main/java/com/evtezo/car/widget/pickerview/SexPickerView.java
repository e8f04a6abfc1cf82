/*
 * Shows a cancelable picker dialog with one wheel holding 女 then 男, and reports the user's choice
 * as an index. The constructor inflates the layout into the base container, wires both buttons to
 * onClick, fills the wheel and selects the first entry. Submit passes 1 to the item listener when
 * 男 is selected and 0 otherwise. Any click then dismisses the dialog.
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

public class SexPickerView extends BasePickerView implements View.OnClickListener {

    private View btnSubmit;
    private View btnCancel;
    private WheelView wv_sex;
    private OnItemClickListener onItemClickListener;
    private List<String> sexes = new ArrayList<String>();

    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private TextView tvTitle;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SexPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.v_picker_count, contentContainer);

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        wv_sex = (WheelView) findViewById(R.id.pickerCount);
        sexes.add("女");
        sexes.add("男");
        wv_sex.setData(sexes);
        wv_sex.setSelected(0);

        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // setOnItemClickListener must be called before the user can submit, because the
                // listener is called here without a null check.
                onItemClickListener.onItemClick(v, wv_sex.getSelected().equals("男") ? 1 : 0)
                ;
                break;
            default:
                break;
        }
        dismiss();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

}
