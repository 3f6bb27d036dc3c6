/*
 * A single choice among five radio buttons in a radio group, with cancel and OK labels. The
 * buttons are also kept in a list. OK uses it to map the group's checked id back to a button and
 * send that button's text to the listener. setValue uses it to check a button by matching its
 * text.
 */
package com.obletro.stb.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obletro.stb.R;

import java.util.ArrayList;
import java.util.List;

public class MajorPicker extends FrameLayout {

	private Context mContext;
	private TextView tvCancel;
	private TextView tvOk;
	private RadioGroup rgMajor;
	
	private RadioButton tvCollegeDown;
	private RadioButton tvCollege;
	private RadioButton tvUndergraduate;
	private RadioButton tvMaster;
	private RadioButton tvDrUp;
	
	/**
	 * Holds the five buttons in lookup order; both OK and setValue search it.
	 */
	private List<RadioButton> buttons = new ArrayList<RadioButton>();
	private String value;
	private OnPickerChangeListener listener;
	
	public MajorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		initView();
		initOnListener();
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
					 // With nothing checked the group reports -1, no button matches, and
					 // OnPickerOk is not called.
					 int id = rgMajor.getCheckedRadioButtonId();
					 for (RadioButton item : buttons) {
						if (id == item.getId()) {
							listener.OnPickerOk(item.getText().toString());
						}
					 }
				 }
			}
		});
	}

	private void initView() {
		LayoutInflater infalter = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalter.inflate(R.layout.major_picker, this, true);

		tvCancel = (TextView) findViewById(R.id.tv_date_cancel);
		tvOk = (TextView) findViewById(R.id.tv_date_ok);
		rgMajor = (RadioGroup) findViewById(R.id.rg_major);
		
		tvCollegeDown = (RadioButton) findViewById(R.id.tv_major_college_down);
		tvCollege = (RadioButton) findViewById(R.id.tv_major_college);
		tvUndergraduate = (RadioButton) findViewById(R.id.tv_major_undergraduate);
		tvMaster = (RadioButton) findViewById(R.id.tv_major_master);
		tvDrUp = (RadioButton) findViewById(R.id.tv_major_dr_up);

		buttons.add(tvCollegeDown);
		buttons.add(tvCollege);
		buttons.add(tvUndergraduate);
		buttons.add(tvMaster);
		buttons.add(tvDrUp);
	}

	public MajorPicker(Context context) {
        this(context, null);
    }

	public void setValue(String value) {
		for (RadioButton item : buttons) {
			// Matching is by exact text; a value equal to no label, or null, leaves the current
			// check as it is.
			if (item.getText().toString().equals(value)) {
				item.setChecked(true);
			}
		}
	}

	public void setListener(OnPickerChangeListener listener) {
		this.listener = listener;
	}
}
