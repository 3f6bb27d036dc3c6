/*
 * Builds three NumberPicker wheels from the date_picker layout and starts them on today's date.
 * When the user changes the year or month, the day wheel's maximum is recomputed through
 * monthStart. The OK and cancel views report to the listener, OK with the wheel values
 * zero-padded. getSecTime turns the same three values into epoch seconds. The change listeners are
 * attached only after the initial values are set, so updateDayRange is also called once by hand in
 * the constructor.
 */
package com.obletro.stb.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obletro.stb.R;

import java.util.Calendar;

/**
 * Year, month and day wheels, starting on today. OK reports the date as "yyyy-MM-dd"; the day
 * wheel follows the length of the chosen month.
 */
public class DatePicker extends FrameLayout {
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private OnPickerChangeListener listener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.date_picker, this, true);
        yearPicker = (NumberPicker) findViewById(R.id.date_year);
        monthPicker = (NumberPicker) findViewById(R.id.date_month);
        dayPicker = (NumberPicker) findViewById(R.id.date_day);

        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // The selectable years run from the current year minus 100 to the current year plus 10.
        yearPicker.setMinValue(year - 100);
        yearPicker.setMaxValue(year + 10);
        yearPicker.setValue(year);
        // 月份显示 1..12
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        // Calendar months are 0-based and the wheel is 1-based, hence the +1; monthStart subtracts
        // it again.
        monthPicker.setValue(today.get(Calendar.MONTH) + 1);
        dayPicker.setMinValue(1);
        dayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        // The day maximum is set before today's day, because NumberPicker clamps setValue to its
        // current range.
        updateDayRange();
        dayPicker.setValue(today.get(Calendar.DAY_OF_MONTH));

        NumberPicker.OnValueChangeListener rangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(rangeListener);
        monthPicker.setOnValueChangedListener(rangeListener);

        findViewById(R.id.tv_date_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnPickerCancel();
                }
            }
        });
        findViewById(R.id.tv_date_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // %02d pads month and day, so month 3 and day 7 come out as "03" and "07"
                    // after the four-digit year.
                    listener.OnPickerOk(String.format("%d-%02d-%02d", yearPicker.getValue(),
                            monthPicker.getValue(), dayPicker.getValue()));
                }
            }
        });
    }

    /**
     * A day past the new month's end moves back to its last day (31 March -> 30 April).
     */
    private void updateDayRange() {
        dayPicker.setMaxValue(monthStart().getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Local midnight of the first day of the chosen month.
     */
    private Calendar monthStart() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the clock time and other fields taken from now, so the result is exactly
        // midnight on the first of the month.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        return calendar;
    }

    /**
     * 返回：所选日期 0 点的秒数
     */
    public String getSecTime() {
        Calendar calendar = monthStart();
        // The chosen day is set on the month start, so the result is local midnight of that day.
        // Dividing the milliseconds by 1000 gives whole seconds.
        calendar.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
        return String.valueOf(calendar.getTimeInMillis() / 1000);
    }

    public void setListener(OnPickerChangeListener listener) {
        this.listener = listener;
    }
}
