/*
 * A day-count chooser: a grid of checkboxes labelled with the integers from setList, plus a
 * half-day checkbox and cancel and OK labels. The adapter's check listener keeps the last checked
 * box in TagsAdapter.check. OK turns that box's number into a string for the listener, adding 0.5
 * when the half box is checked.
 */
package com.obletro.stb.view.picker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.obletro.stb.R;

import java.util.ArrayList;
import java.util.List;

public class DayPicker extends FrameLayout {

	private Context mContext;
	private TextView tvCancel;
	private TextView tvOk;
	private GridView gvDomain;
	private CheckBox cbHalf;

	private String value;
	private OnPickerChangeListener listener;
	/**
	 * The adapter reads this on each getCount, getItem and getView call; setList replaces the
	 * reference.
	 */
	private List<Integer> list = new ArrayList<Integer>();
	private TagsAdapter adapter;

	public DayPicker(Context context, AttributeSet attrs) {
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
				 // OK does nothing while no listener is set.
				 if (listener != null && adapter != null) {
					 CheckBox check = adapter.getCheck();
					 String num = "";
					 // The remembered box may have been unchecked by hand since, so its current
					 // state is tested. Results: "3" with half gives 3 + 0.5 = "3.5", half alone
					 // gives "0.5", and nothing checked gives "".
					 if (check != null && check.isChecked()) {
						 num = check.getText().toString();
					 }
					 if (cbHalf.isChecked()) {
						 if (!TextUtils.isEmpty(num)) {
							 num = "" + (Integer.valueOf(num) + 0.5);
						 } else {
							 num = "0.5";
						 }
					 }
					 listener.OnPickerOk(num);
				 }
			}
		});
	}

	private void initView() {
		LayoutInflater infalter = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infalter.inflate(R.layout.day_picker, this, true);

		tvCancel = (TextView) findViewById(R.id.tv_date_cancel);
		tvOk = (TextView) findViewById(R.id.tv_date_ok);
		gvDomain = (GridView) findViewById(R.id.gv_domain_tag);
		cbHalf = (CheckBox) findViewById(R.id.rb_half);
		adapter = new TagsAdapter();
		gvDomain.setAdapter(adapter);
	}

	public DayPicker(Context context) {
        this(context, null);
    }

	public void setValue(String value) {
		this.value = value;
	}

	public void setList(List<Integer> list) {
		this.list = list;
	}

	private class TagsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			class ViewHolder {
				CheckBox tag;
			}
			ViewHolder holder = null;
			// Rows are reused through a ViewHolder stored as the view's tag; text and the check
			// listener are rebound on every call because a reused box may have shown another
			// number.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.day_item, null);
				holder.tag = (CheckBox) convertView.findViewById(R.id.rb_tag);
				convertView.setTag(holder);
			} else {
				 holder = (ViewHolder) convertView.getTag();
			}
			holder.tag.setText(list.get(position) + "");
			final ViewHolder itemHolder = holder;
			holder.tag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// This keeps a single selection. The box remembered earlier is unchecked and
					// the new one remembered, but only while a listener is set.
					if (isChecked && listener != null) {
						  if (getCheck() != null && getCheck() != itemHolder.tag) {
							  getCheck().setChecked(false);
						  }
						setCheck(itemHolder.tag);
					}
				}
			});
			return convertView;
		}
		
		/**
		 * The most recently checked box, shared by the getView listeners and the OK handler; it
		 * stays null until a box is checked while a listener is set.
		 */
		private CheckBox check;

		public CheckBox getCheck() {
			return check;
		}

		public void setCheck(CheckBox check) {
			this.check = check;
		}
	}

	public void setListener(OnPickerChangeListener listener) {
		this.listener = listener;
	}
}
