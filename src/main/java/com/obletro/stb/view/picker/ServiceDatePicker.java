/*
 * A popup that picks a duration in half-day steps from two wheels: whole days 0–30 and a
 * whole/half choice, combined into one float. The title is recomputed on every change of either
 * wheel. Confirm refuses a zero duration with a toast and keeps the window open; otherwise it
 * dismisses and passes the float to the listener. Cancel dismisses and notifies.
 */
package com.obletro.stb.view.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.utils.ToastHelper;

public class ServiceDatePicker extends PopupWindow implements View.OnClickListener{
    private Context mContext;
    private NumberPicker datePicker;

    private NumberPicker dateSubPicker;

    private OnPickerChangeListener listener;

    private TextView titleView;

    /**
     * The listener may be null; both callbacks are then skipped.
     */
    public ServiceDatePicker(Context context,String initData,OnPickerChangeListener l) {
        super();
        mContext = context;
        listener = l;
        init();
    }

    private void init() {
        setFocusable(true);
        setAnimationStyle(R.style.AnimPopwin);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // A non-null transparent background lets outside touches dismiss the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        View pickerView = LayoutInflater.from(mContext).inflate(R.layout.picker_service_date,null);

        datePicker = (NumberPicker) pickerView.findViewById(R.id.date_num);
        dateSubPicker = (NumberPicker)pickerView.findViewById(R.id.date_num_sub);
        titleView = (TextView)pickerView.findViewById(R.id.title);

        datePicker.setMinValue(0);
        // Whole-day wheel covers 0 through 30.
        datePicker.setMaxValue(30);

        dateSubPicker.setMinValue(0);
        // Index 0 is the whole-day label and index 1 the half-day label; getValue adds 0 or 0.5.
        dateSubPicker.setMaxValue(1);
        String[] dateSubStrings = {mContext.getResources().getString(R.string.whole_date),
                mContext.getResources().getString(R.string.half_date)};
        dateSubPicker.setDisplayedValues(dateSubStrings);
        dateSubPicker.setValue(0);

        datePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                titleView.setText(getDisPlayString());
            }
        });

        dateSubPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                titleView.setText(getDisPlayString());
            }
        });

        pickerView.findViewById(R.id.cancel).setOnClickListener(this);
        pickerView.findViewById(R.id.confirm).setOnClickListener(this);

        // Set once up front so the title is correct before any wheel moves.
        titleView.setText(getDisPlayString());
        setContentView(pickerView);
    }

    /**
     * Value followed by the day suffix string, e.g. 3.5 plus that suffix.
     */
    private String getDisPlayString(){
        return getValue()+mContext.getResources().getString(R.string.order_offline_release_day);
    }
    public float getValue() {
        // Dividing by a float keeps the half, e.g. wheels 3 and 1 give 3 + 0.5 = 3.5; the largest
        // value is 30.5.
        return datePicker.getValue()+dateSubPicker.getValue()/(float)2;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.cancel){
            dismiss();
            if(listener!=null){
                listener.OnPickerCancel();
            }
        }else if(viewId == R.id.confirm){
            float date = getValue();
            // Only 0 days with the whole option gives zero; 0 days with half gives 0.5 and is
            // accepted.
            if(date == 0){
                ToastHelper.showMessage(R.string.service_date_error);
            }else{
                dismiss();
                if(listener!=null){
                    // The listener receives the value boxed as a Float object.
                    listener.OnPickerOk(date);
                }
            }
        }
    }
}
