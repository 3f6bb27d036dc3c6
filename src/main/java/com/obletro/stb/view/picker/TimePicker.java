/*
 * Builds a time chooser with a day wheel (today plus the next six days), an hour wheel and a
 * half-hour minute wheel, and reports the choice through OnPickerChangeListener. initDisplay fills
 * the day labels and yearsMap, which getTime and getSecTime later use to turn wheel positions into
 * a display string and into epoch seconds. The value listeners copy each pick into the shared
 * mCalendar, which getCalendar exposes. Ok hands getTime's string to the listener, and Cancel only
 * notifies it.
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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimePicker extends FrameLayout implements View.OnClickListener {

    public static final int TIME_CHINA = 1;
    public static final int TIME_OTHER = 2;
    private TextView tvCancel, tvOk;
    private NumberPicker dayPicker, hourPicker, minPicker;
    private OnPickerChangeListener listener;
    private Calendar mCalendar;
    private Context mContext;
    private String[] mDayDisplay, mMinDisplay;
    private DecimalFormat decimalFormat;
    /**
     * Label style read by initDisplay, getTime and getSecTime; only TIME_OTHER selects the "M-dd"
     * form, so the default 0 behaves like TIME_CHINA.
     */
    private int type = 0;
    /**
     * Maps each day-wheel index to the year of that day, because the labels hold only month and
     * day; opened on 30 Dec, index 2 is 1 Jan and maps to the next year.
     */
    private Map<Integer, Integer> yearsMap = new HashMap();


    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(TIME_CHINA);
        initOnListener();
        updateTime();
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
                    listener.OnPickerOk(getTime());
                }
            }
        });

        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Rebuilds the date as now plus the picked index, so index 3 means three days from
                // today, and copies only year, month and day, keeping mCalendar's hour and minute.
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DATE, newVal);
                mCalendar.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            }
        });
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mCalendar.set(Calendar.HOUR_OF_DAY, newVal);
            }
        });
        minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The minute wheel's value is an index into mMinDisplay, so index 1 sets minute
                // 30.
                mCalendar.set(Calendar.MINUTE, Integer.valueOf(mMinDisplay[newVal]));
            }
        });

    }

    private void initView(int type) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.time_picker, this, true);

        tvCancel = (TextView) findViewById(R.id.tv_date_cancel);
        tvOk = (TextView) findViewById(R.id.tv_date_ok);
        dayPicker = (NumberPicker) findViewById(R.id.time_day);
        hourPicker = (NumberPicker) findViewById(R.id.time_hour);
        minPicker = (NumberPicker) findViewById(R.id.time_minutes);
        // Two minute positions match the two labels 00 and 30, and seven day positions match
        // mDayDisplay.
        minPicker.setMinValue(0);
        minPicker.setMaxValue(1);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(6);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

        initDisplay(TIME_CHINA);
    }


    private void initDisplay(int type) {
        // mCalendar is replaced with the current time and then advanced one day per label, so
        // after the loop it stands six days ahead; calling this again from setTimeType resets it.
        mCalendar = Calendar.getInstance();
        decimalFormat = new DecimalFormat("00");
        mDayDisplay = new String[7];

        for (int i = 1; i <= mDayDisplay.length; i++) {
            if (i == 1) {
                mDayDisplay[0] = mContext.getString(R.string.order_offline_release_today);
            } else {
                mCalendar.add(Calendar.DATE, 1);
                if (type == TIME_OTHER)
                    mDayDisplay[i - 1] = (mCalendar.get(Calendar.MONTH) + 1) + "-" + decimalFormat.format(mCalendar.get(Calendar.DAY_OF_MONTH));
                else
                    mDayDisplay[i - 1] = (mCalendar.get(Calendar.MONTH) + 1) + mContext.getString(R.string.order_offline_release_month) + decimalFormat.format(mCalendar.get(Calendar.DAY_OF_MONTH)) + mContext.getString(R.string.order_offline_release_day1);
            }
            // Stored after the advance, so each index gets the year of its own day.
            yearsMap.put(i - 1, mCalendar.get(Calendar.YEAR));
        }
        // Adding days leaves the hour unchanged, so the hour wheel starts at the current hour.
        hourPicker.setValue(mCalendar.get(Calendar.HOUR_OF_DAY));

        mMinDisplay = new String[2];
        mMinDisplay[0] = "00";
        mMinDisplay[1] = "30";
        dayPicker.setDisplayedValues(mDayDisplay);
        minPicker.setDisplayedValues(mMinDisplay);
    }

    public TimePicker(Context context) {
        this(context, null);
    }

    private void updateTime() {
        System.out.println(mCalendar.getTime());
    }

    /**
     * 返回：月份 + "日" + 时间(时:分)
     */
    public String getTime() {
        // The current time is read first so that choices for today can be checked against it.
        Calendar time = Calendar.getInstance();
        int nowHour = time.get(Calendar.HOUR_OF_DAY);
        int nowMinute = time.get(Calendar.MINUTE);
        getSecTime();
        String result = null;
        // For today the label is rebuilt from the current date without zero padding, unlike the
        // labels in mDayDisplay.
        if (dayPicker.getValue() == 0) {
            if (type == TIME_OTHER) {
                result = (time.get(Calendar.MONTH) + 1) + "-" + time.get(Calendar.DAY_OF_MONTH);
            } else {
                result = (time.get(Calendar.MONTH) + 1) + mContext.getString(R.string.order_offline_release_month) + time.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.order_offline_release_day1);
            }
            // A slot earlier than now is refused with a toast and an empty string: at 14:20, 14:00
            // is refused because 00 < 20, while 14:30 or 15:00 passes.
            if (hourPicker.getValue() < nowHour) {
                ToastHelper.showMessage(mContext.getString(R.string.order_offline_release_hint));
                return "";
            } else if (hourPicker.getValue() == nowHour && Integer.valueOf(mMinDisplay[minPicker.getValue()]) < nowMinute) {
                ToastHelper.showMessage(mContext.getString(R.string.order_offline_release_hint));
                return "";
            }

        } else {
            result = mDayDisplay[dayPicker.getValue()];
        }

        // The hour is appended unpadded, so hour 9 with minute index 1 gives "<label> 9:30".
        String temp = result + " " + hourPicker.getValue() + ":" + mMinDisplay[minPicker.getValue()];
        return temp;
    }

    /**
     * 返回：秒
     */
    public String getSecTime() {
        SimpleDateFormat format;
        Calendar cal = Calendar.getInstance();
        // For a later day, the year from yearsMap is prefixed to the label and parsed with a
        // pattern matching the label style, to recover month and day.
        if (dayPicker.getValue() != 0) {
            if (type == TIME_OTHER) {
                format = new SimpleDateFormat("yyyy MM-dd");
            } else {
                format = new SimpleDateFormat("yyyy MM" + mContext.getString(R.string.order_offline_release_month) + "dd" + mContext.getString(R.string.order_offline_release_day1));

            }
            String result = mDayDisplay[dayPicker.getValue()];
            Date date = null;
            try {
                date = format.parse(yearsMap.get(dayPicker.getValue()) + " " + result);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A label that fails to parse yields an empty string instead of seconds.
            if (date == null) {
                return "";
            }

            // Only the month and day of the parsed date are used; its month is 0-based like
            // Calendar.MONTH.
            cal.set(Calendar.MONTH, date.getMonth());
            cal.set(Calendar.DAY_OF_MONTH, date.getDate());

        }
        // For index 0, cal keeps today's month and day from getInstance, and only year, hour,
        // minute and second are set.
        cal.set(Calendar.YEAR, yearsMap.get(dayPicker.getValue()));
        cal.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        cal.set(Calendar.MINUTE, Integer.valueOf(mMinDisplay[minPicker.getValue()]));
        cal.set(Calendar.SECOND, 0);
        // Milliseconds left from getInstance are dropped by the integer division; 1700000000123 ms
        // becomes "1700000000".
        return String.valueOf(cal.getTimeInMillis() / 1000);
    }

    public Calendar getCalendar() {
        return mCalendar;
    }

    public int getMinute() {
        return mCalendar.get(Calendar.MINUTE);
    }

    public void setCalendar(Calendar calendar) {
        // Only hour and minute are copied; the date in mCalendar and the wheel positions stay as
        // they are.
        mCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        mCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        updateTime();
    }


    @Override
    public void onClick(View v) {

    }

    public void setListener(OnPickerChangeListener listener) {
        this.listener = listener;
    }

    public void setTimeType(int type) {
        // The new type applies to the rebuilt day labels and to later getTime and getSecTime
        // calls.
        this.type = type;
        initDisplay(type);
    }
}
