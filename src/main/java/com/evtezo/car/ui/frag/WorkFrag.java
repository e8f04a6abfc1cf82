package com.evtezo.car.ui.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtezo.car.R;
import com.evtezo.car.bean.PushMessage;

/**
 * The driver's idle view while no order is held: duty state, orders done and hours worked, all
 * read from the parent DriverFrag, which keeps them up to date (push 10010).
 */
public class WorkFrag extends BaseFrag {

    private TextView stateTv, orderNumTv, workHourTv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.frag_work);
        stateTv = $(R.id.stateTv);
        orderNumTv = $(R.id.orderNumTv);
        workHourTv = $(R.id.workHourTv);
        // The title bar still belongs to the order view that was shown before: with no order
        // there is nothing to navigate to or to unfold.
        TextView titleTv = $(getActivity(), R.id.titleTv);
        // Resets the title bar to the app name.
        titleTv.setText(getString(R.string.app_name));
        titleTv.setOnClickListener(null);
        $(getActivity(), R.id.rightBtn).setVisibility(View.GONE);
        showWork();
    }

    /**
     * DriverFrag has already stored the new counters; a push that comes before the view exists is
     * shown when it is created.
     */
    @Override
    public void processExtraData(PushMessage pushMessage) {
        // Null view means initView has not run, and the TextViews are not set yet.
        if (view != null) {
            showWork();
        }
    }

    private void showWork() {
        // This fragment must be a child of DriverFrag, or the cast throws ClassCastException.
        DriverFrag parent = (DriverFrag) getParentFragment();
        stateTv.setText(parent.isWorking ? "上班中" : "休息中");
        // E.g. orderNum 3 and workHour 8 show "3单" and "8小时".
        orderNumTv.setText(parent.orderNum + "单");
        workHourTv.setText(parent.workHour + "小时");
    }
}
