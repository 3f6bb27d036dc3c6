/*
 * A two-entry number wheel showing the male and female label strings, with Cancel and OK text
 * buttons. Wheel values run 1..2 and map to label indices 0..1; OK passes the label, not the
 * number, to the listener.
 */
package com.obletro.stb.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletro.stb.R;

public class SexPicker extends FrameLayout {
	private Context mContext;
	private NumberPicker mNumSrc;
	/**
	 * Labels indexed 0 for man and 1 for women.
	 */
	private String[] mMonthDisplay;
	private OnPickerChangeListener listener;
	private TextView tvCancel;
	private TextView tvOk;
	public SexPicker(Context context) {
		this(context, null);
	}

	public SexPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Labels must exist before initView hands them to the wheel.
		initMonthDisplay();
		initView();
		initOnListener();
	}

	private void initOnListener() {
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.OnPickerCancel();
				}
			}
		});
		
		tvOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					// Value minus one indexes the labels, e.g. value 2 sends the women label.
					listener.OnPickerOk(mMonthDisplay[mNumSrc.getValue()-1]);
				}
			}
		});
		
		mNumSrc.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
			}
		});
	}

	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.sex_picker, this, true);
		mNumSrc = (NumberPicker) findViewById(R.id.src_num);
		tvCancel = (TextView) findViewById(R.id.tv_date_cancel);
		tvOk = (TextView) findViewById(R.id.tv_date_ok);
		// Range 1..2 matches the two displayed labels.
		mNumSrc.setMinValue(1);
		mNumSrc.setMaxValue(2);
		mNumSrc.setDisplayedValues(mMonthDisplay);
		mNumSrc.setValue(0);
	}

	private void initMonthDisplay() {
		mMonthDisplay = new String[2];
		mMonthDisplay[0] = mContext.getString(R.string.user_info_sex_man);
		mMonthDisplay[1] = mContext.getString(R.string.user_info_sex_women);
	}

	/**
	 * Returns the raw wheel value, 1 or 2, rather than the label.
	 */
	public int getValue() {
		return mNumSrc.getValue();
	}
	
	public void setListener(OnPickerChangeListener listener) {
		this.listener = listener;
	}
}
