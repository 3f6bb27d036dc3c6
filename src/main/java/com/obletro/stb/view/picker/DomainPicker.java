/*
 * Shows one tappable label per AreaInfo in a flow layout, with a title and a cancel label. setList
 * rebuilds the labels, taking each entry's cn or en text depending on the device configuration. A
 * tap sends that AreaInfo to the listener's OnPickerOk, and cancel calls OnPickerCancel.
 */
package com.obletro.stb.view.picker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class DomainPicker extends FrameLayout {

	private Context mContext;
	private TextView tvCancel;
	private TextView tvOk;
	private FlowLayout flowLayout;
	private String title;
	private TextView tvTitle;
	
	private String value;
	private OnPickerChangeListener listener;
	private List<AreaInfo> list = new ArrayList<AreaInfo>();
	
	public DomainPicker(Context context, AttributeSet attrs) {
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
	}

	private void initView() {
		LayoutInflater infalter = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalter.inflate(R.layout.domain_picker, this, true);
		flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
		tvCancel = (TextView) findViewById(R.id.tv_date_cancel);
		tvTitle = (TextView) findViewById(R.id.tv_date_select);
		tvOk = (TextView) findViewById(R.id.tv_date_ok);
		flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
		// title is still null here during construction; a later setTitle updates tvTitle.
		if (!TextUtils.isEmpty(getTitle())) {
			tvTitle.setText(getTitle());
		}
	}

	public DomainPicker(Context context) {
        this(context, null);
    }

	public void setValue(String value) {
		this.value = value;
	}

	public void setList(List<AreaInfo> list) {
		this.list = list;

		// Old labels are removed first, so repeated calls replace the labels rather than append to
		// them; an empty list leaves the layout empty.
		flowLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			AreaInfo entry = list.get(i);
			// Inflated with the flow layout as parent but not attached, so its layout params suit
			// the flow layout; addView attaches it below.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.domain_item, flowLayout, false);
			TextView textview = (TextView) view.findViewById(R.id.text);
			if (S2BUtils.isChinese(getResources().getConfiguration())) {
				textview.setText(entry.cn);
			} else {
				textview.setText(entry.en);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// There is no null check here, so setListener must be called before any label
					// can be tapped.
					listener.OnPickerOk(entry);
				}
			});
			flowLayout.addView(view);
		}
	}

	public void setListener(OnPickerChangeListener listener) {
		this.listener = listener;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		// A null or empty title leaves the label's text unchanged.
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
	}
}
