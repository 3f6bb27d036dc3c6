/*
 * A date-and-time chooser view made of five number pickers plus cancel and OK labels, all backed
 * by one Calendar. Month, day and year changes write into that Calendar, then call updateDateTime
 * to push its fields back into the pickers and resize the day range. Hour and minute changes only
 * write the Calendar. On construction the Calendar starts at the current time and moves four hours
 * ahead. OK hands the listener the string from getDateTime, which requires the choice to be in the
 * future and within three months.
 */
package com.obletro.stb.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.utils.ToastHelper;

import java.util.Calendar;

public class DateTimePicker extends FrameLayout {

    public static final int TIME_CHINA = 1;
    public static final int TIME_OTHER = 2;

    private NumberPicker mDayPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mYearPicker;
    private NumberPicker mHourePicker;
    private NumberPicker mMinPicker;
    private TextView tvCancel;
    private TextView tvOk;

    private String[] mMonthDisplay;
    private Context mContext;
    /**
     * Shared state written by the picker listeners and read by getDay, getMonth, getYear,
     * getSecTime, and for the minute in getDateTime.
     */
    private Calendar mCalendar;
    private OnPickerChangeListener listener;

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mCalendar = Calendar.getInstance();
        initMonthDisplay();
        initView();
        initOnListener();
        // Runs last because it reads the pickers found in initView; passing true applies the
        // four-hour offset exactly once.
        updateDateTime(true);
    }

    public DateTimePicker(Context context) {
        this(context, null);
    }

    private void initOnListener() {
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnPickerCancel();
                }
            }
        });

        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // For an invalid choice, getDateTime shows a toast and returns an empty
                    // string, so the listener can receive "".
                    listener.OnPickerOk(getDateTime());
                }
            }
        });

        mMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The day moves to 1 before the month changes, so a day past the new month's
                // length cannot roll into the following month; it is then clamped back. Example:
                // 31 January to February gives day 1, month 1, then min(31, 28) = 28 in a non-leap
                // year.
                int day = mCalendar.get(Calendar.DAY_OF_MONTH);
                mCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mCalendar.set(Calendar.MONTH, newVal);
                mCalendar.set(Calendar.DAY_OF_MONTH,
                        Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                updateDateTime(false);
            }
        });

        mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mCalendar.set(Calendar.DAY_OF_MONTH, newVal);
                updateDateTime(false);
            }
        });

        mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mCalendar.set(Calendar.YEAR, newVal);
                updateDateTime(false);
            }
        });
        mHourePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Hour and minute only update the Calendar; no picker range depends on them, so no
                // refresh is made.
                mCalendar.set(Calendar.HOUR_OF_DAY, newVal);
            }
        });
        mMinPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mCalendar.set(Calendar.MINUTE, newVal);
            }
        });
    }

    private void initView() {
        LayoutInflater infalter = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infalter.inflate(R.layout.date_time_picker, this, true);

        mDayPicker = (NumberPicker) findViewById(R.id.date_day);
        mMonthPicker = (NumberPicker) findViewById(R.id.date_month);
        mYearPicker = (NumberPicker) findViewById(R.id.date_year);
        mHourePicker = (NumberPicker) findViewById(R.id.time_hour);
        mMinPicker = (NumberPicker) findViewById(R.id.time_min);
        tvCancel = (TextView) findViewById(R.id.tv_date_cancel);
        tvOk = (TextView) findViewById(R.id.tv_date_ok);

        mCalendar.add(Calendar.DAY_OF_MONTH, 0);


        // day
        mDayPicker.setMinValue(1);
        mDayPicker.setMaxValue(31);
        // These first values come from the Calendar before the four-hour offset; updateDateTime
        // overwrites them at the end of construction.
        mDayPicker.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
        mDayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

        // month
        mMonthPicker.setMinValue(0);
        mMonthPicker.setMaxValue(11);
        mMonthPicker.setDisplayedValues(mMonthDisplay);
        mMonthPicker.setValue(mCalendar.get(Calendar.MONTH));
        mMonthPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

        // year
        mYearPicker.setMinValue(mCalendar.get(Calendar.YEAR));
        mYearPicker.setMaxValue(mCalendar.get(Calendar.YEAR) + 1);
        mYearPicker.setValue(mCalendar.get(Calendar.YEAR));

        // hour
        mHourePicker.setMinValue(0);
        mHourePicker.setMaxValue(23);
        mHourePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

        // min
        mMinPicker.setMinValue(0);
        mMinPicker.setMaxValue(59);
    }

    private void initMonthDisplay() {
        // Labels are indexed by Calendar.MONTH, so index 0 shows "01" and index 11 shows "12".
        mMonthDisplay = new String[12];
        mMonthDisplay[0] = "01";
        mMonthDisplay[1] = "02";
        mMonthDisplay[2] = "03";
        mMonthDisplay[3] = "04";
        mMonthDisplay[4] = "05";
        mMonthDisplay[5] = "06";
        mMonthDisplay[6] = "07";
        mMonthDisplay[7] = "08";
        mMonthDisplay[8] = "09";
        mMonthDisplay[9] = "10";
        mMonthDisplay[10] = "11";
        mMonthDisplay[11] = "12";
    }

    public void updateDateTime(boolean isInit) {
        // on first display the time is preset four hours ahead, moving to the next day if needed
        int hour = isInit ? 4 : 0;
        mCalendar.add(Calendar.HOUR_OF_DAY, hour);
        System.out.println("Month: " + mCalendar.get(Calendar.MONTH) + " Max: " + mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + " day: " + mCalendar.get(Calendar.DAY_OF_MONTH));

        mYearPicker.setValue(mCalendar.get(Calendar.YEAR));
        mMonthPicker.setValue(mCalendar.get(Calendar.MONTH));
        // The day range follows the Calendar's current month, for example 1 to 30 for April or 1
        // to 29 for a leap February, and is set before the value.
        mDayPicker.setMinValue(mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        mDayPicker.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDayPicker.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));

        // mCalendar already holds the four-hour offset, so the picker shows its hour directly.
        mHourePicker.setValue(mCalendar.get(Calendar.HOUR_OF_DAY));
        mMinPicker.setValue(mCalendar.get(Calendar.MINUTE));
    }

    public String getDateTime() {
        String mMonthValue;
        // The picker month is zero-based, so value 2 becomes "03"; day and hour are padded to two
        // digits the same way.
        if(mMonthPicker.getValue() + 1 < 10) {
            mMonthValue = "0" + (mMonthPicker.getValue() + 1);
        }else {
            mMonthValue = "" + (mMonthPicker.getValue() + 1);
        }

        String mDayValue;
        if(mDayPicker.getValue() < 10) {
            mDayValue = "0" + mDayPicker.getValue();
        }else {
            mDayValue = "" + mDayPicker.getValue();
        }
        String mHoureValue;
        if(mHourePicker.getValue() < 10) {
            mHoureValue = "0" + mHourePicker.getValue();
        }else {
            mHoureValue = "" + mHourePicker.getValue();
        }

        Calendar san = Calendar.getInstance();
        // selected keeps the current seconds and milliseconds from getInstance, since this set
        // call replaces only year through minute.
        Calendar selected = Calendar.getInstance();
        Calendar max = Calendar.getInstance();
        selected.set(mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue(),
                mHourePicker.getValue(), mCalendar.get(Calendar.MINUTE));
        // A choice at or before the current moment is rejected with a toast and "".
        if(san.compareTo(selected) >= 0) {
            ToastHelper.showMessage(mContext.getString(R.string.order_offline_release_hint));
            return "";
        }
        // The upper bound is now plus three calendar months; anything later is rejected the same
        // way.
        max.add(Calendar.MONTH, 3);
        if(selected.compareTo(max) > 0) {
            ToastHelper.showMessage(mContext.getString(R.string.pass_three_month));
            return "";
        }

        // Minutes are written as :00 whatever the minute picker shows; month value 2, day 5 and
        // hour 9 give year-03-05 09:00.
        return mYearPicker.getValue() + "-" + mMonthValue + "-"+ mDayValue + " " + mHoureValue +":00";
    }

    public String getSecTime() {
        Calendar calendar = Calendar.getInstance();
        // Midnight of the Calendar's day in seconds since the epoch; the milliseconds left over
        // from getInstance drop out in the division by 1000.
        calendar.set(mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return String.valueOf(calendar.getTimeInMillis() / 1000);
    }

    public int getDay() {
        return mCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getMonth() {
        // Converted to 1 to 12 from Calendar's zero-based month.
        return mCalendar.get(Calendar.MONTH) +1;
    }

    public int getYear() {
        return mCalendar.get(Calendar.YEAR);
    }

    public Calendar getCalendar() {
        // Returns the live instance, so changes made by the caller alter the state the pickers
        // refresh from.
        return mCalendar;
    }

    public void setListener(OnPickerChangeListener listener) {
        this.listener = listener;
    }

    public View getYearView() {
        return mYearPicker;
    }

}
