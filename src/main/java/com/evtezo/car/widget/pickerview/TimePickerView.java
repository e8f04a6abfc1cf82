/*
 * Lets the user pick a day (today at most two days ahead), an hour and a minute no earlier than a
 * floor taken from the current time, and converts the choice to a long through
 * TimeUtil.stringToLong. show(int) reads the clock into shared fields, moves the floor on by two
 * hours or fifteen minutes, and builds the three wheels from it. The day and hour select listeners
 * rebuild the lower wheels, so only the first day offered starts at the floor. Submit passes
 * formatTime() to the listener, and any click dismisses.
 */
package com.evtezo.car.widget.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtezo.car.R;
import com.evtezo.car.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView implements View.OnClickListener {

    private View btnSubmit, btnCancel;
    private WheelView wv_day, wv_hour, wv_min;

    private OnTimeSelectListener timeSelectListener;

    private List<String> days = new ArrayList<>();
    private List<String> hours = new ArrayList<>();
    private List<String> mins = new ArrayList<>();

    private int year, month, dayOfMonth;//系统当前时间
    /**
     * Set by show(int); once the pick type is applied, hourOfDay and minuteOfHour hold the floor
     * rather than the current time.
     */
    private int hourOfDay, minuteOfHour;
    private boolean fromTomorrow;//下限已过今天

    /**
     * Pick types for show(int); any other value leaves the floor at the current minute.
     */
    public static final int PICK_TWO_HOUR_LATER = 0;
    public static final int PICK_FIFTEEN_MINS_LATER = 1;
    private TextView tvTitle;

    public interface OnTimeSelectListener {
        void onTimeSelect(long time);
    }

    public TimePickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.v_picker_time, contentContainer);

        btnSubmit = findViewById(R.id.btnSubmit);
        btnCancel = findViewById(R.id.btnCancel);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        wv_day = (WheelView) findViewById(R.id.day);
        wv_hour = (WheelView) findViewById(R.id.hour);
        wv_min = (WheelView) findViewById(R.id.min);

        setCancelable(true);
    }

    public void show(int pickType) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added for the date string formatTime builds.
        month = calendar.get(Calendar.MONTH) + 1;
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minuteOfHour = calendar.get(Calendar.MINUTE);

        switch (pickType) {
            case PICK_TWO_HOUR_LATER:
                hourOfDay += 2;
                break;

            case PICK_FIFTEEN_MINS_LATER:
                // Example: at 10:50, 50 + 15 = 65 exceeds 59, so the floor becomes 11:05.
                if (minuteOfHour + 15 > 59) {
                    hourOfDay += 1;
                    minuteOfHour = minuteOfHour + 15 - 60;
                } else {
                    minuteOfHour += 15;
                }
                break;
        }
        // A floor past 23:59 falls on tomorrow, e.g. 22:30 two hours on gives 明天 from 00:30.
        fromTomorrow = hourOfDay > 23;
        hourOfDay %= 24;

        initDayWheel();
        initHourWheel(hourOfDay);
        initMinWheel(minuteOfHour);
        show();
    }

    /**
     * When fromTomorrow is set the list starts at 明天, so days.get(0) is the floor day in both
     * cases, and the listeners compare against it.
     */
    private void initDayWheel() {
        days.clear();
        if (!fromTomorrow) {
            days.add("今天");
        }
        days.add("明天");
        days.add("后天");
        wv_day.setData(days);
        wv_day.setSelected(0);
        wv_day.setOnSelectListener(new DaySelectedListener());
    }

    private void initHourWheel(int startHour) {
        hours.clear();
        // Entries run from startHour to 23, zero-padded; e.g. startHour 9 gives 09, 10 … 23.
        for (int i = startHour; i < 24; i++) {
            String str;
            if (i < 10) {
                str = "0" + i;
            } else {
                str = i + "";
            }
            hours.add(str);
        }
        wv_hour.setData(hours);
        wv_hour.setSelected(0);
        wv_hour.setOnSelectListener(new HourSelectedListener());
    }

    /**
     * Minutes run from startMinute to 59 with the same padding, and the selection goes back to the
     * first entry.
     */
    private void initMinWheel(int startMinute) {
        mins.clear();
        for (int i = startMinute; i < 60; i++) {
            String str;
            if (i < 10) {
                str = "0" + i;
            } else {
                str = i + "";
            }
            mins.add(str);
        }
        wv_min.setData(mins);
        wv_min.setSelected(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // setOnTimeSelectListener must be called first, as the listener is called without
                // a null check.
                timeSelectListener.onTimeSelect(formatTime());
                break;
        }
        dismiss();
    }

    /**
     * Reads the wheels' current selection without a click and gives the same value that submit
     * passes on.
     */
    public long getTime() {
        return formatTime();

    }

    /**
     * The day is dayOfMonth plus 0, 1 or 2 by the selected label, zero-padded; e.g. 明天 on the 8th
     * gives 09. It is joined with year, month, hour and minute, then parsed with the pattern.
     */
    private long formatTime() {
        String day = "";
        if (wv_day.getSelected().equals("今天")) {
            if (dayOfMonth < 10) {
                day = "0" + dayOfMonth;
            } else {
                day = dayOfMonth + "";
            }
        } else if (wv_day.getSelected().equals("明天")) {
            if (dayOfMonth + 1 < 10) {
                day = "0" + (dayOfMonth + 1);
            } else {
                day = (dayOfMonth + 1) + "";
            }
        } else {
            if (dayOfMonth + 2 < 10) {
                day = "0" + (dayOfMonth + 2);
            } else {
                day = (dayOfMonth + 2) + "";
            }
        }

        String hour = wv_hour.getSelected();
        String min = wv_min.getSelected();
        return TimeUtil.stringToLong(year + "-" + month + "-" + day + " " + hour + ":" + min, "yy-MM-dd HH:mm");
    }

    private class HourSelectedListener implements WheelView.OnSelectListener {
        @Override
        public void onSelect(String text) {
            // hour entries are zero-padded to two digits; the floor holds on the first day only
            if (wv_day.getSelected().equals(days.get(0)) && text.equals((hourOfDay < 10 ? "0" : "") + hourOfDay)) {
                // On the floor day at the floor hour, minutes start at minuteOfHour; any other
                // hour starts at 00.
                initMinWheel(minuteOfHour);
            } else {
                initMinWheel(0);
            }
        }
    }

    private class DaySelectedListener implements WheelView.OnSelectListener {

        @Override
        public void onSelect(String text) {
            // Only the first day offered is limited by the floor; the other days offer every hour
            // and minute.
            if (text.equals(days.get(0))) {
                initHourWheel(hourOfDay);
                initMinWheel(minuteOfHour);
            } else {
                initHourWheel(0);
                initMinWheel(0);
            }
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }


}
