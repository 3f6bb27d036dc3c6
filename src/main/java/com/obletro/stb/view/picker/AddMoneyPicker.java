/*
 * Shows a titled grid of amount tags, each a check box labelled with a leading plus sign, with
 * cancel and OK buttons. setList supplies the amounts and setValue names the one to pre-check. The
 * inner adapter remembers the last checked box so that only one stays checked. OK reports that
 * box's text without plus signs, or "0" if nothing is checked. Views are built in the constructor,
 * so the setters work right away.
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

public class AddMoneyPicker extends FrameLayout {

	private TextView tvCancel, tvTitle, tvOk;
	private String title;
	private OnPickerChangeListener listener;

	private GridView gvDomain;
	private TagsAdapter adapter;
	private List<String> list = new ArrayList<>();
	/**
	 * This value is compared with equals against list entries when cells are bound. Setting it
	 * does not refresh the grid by itself.
	 */
	private String value;
	private Context mContext;

	public AddMoneyPicker(Context context) {
		this(context, null);
	}

	public AddMoneyPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
		initOnListener();
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setList(List<String> list) {
		this.list = list;
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void setListener(OnPickerChangeListener listener) {
		this.listener = listener;
	}

	private void initOnListener() {
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.OnPickerCancel();
			}
		});

		tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// 设置选中的传过去
					CheckBox check = adapter.getCheck();
					// For example, a checked box labelled "+50" is reported as "50".
					if (check != null && check.isChecked()) {
						listener.OnPickerOk(check.getText().toString()
								.replace("+", ""));
					} else {
						listener.OnPickerOk("0"); // 未选中
					}
				}
			}
		});
	}

	private void initView() {
		((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.add_money_picker, this, true);
		tvCancel = (TextView) findViewById(R.id.tv_date_cancel);
		tvTitle = (TextView) findViewById(R.id.tv_date_select);
		tvOk = (TextView) findViewById(R.id.tv_date_ok);
		gvDomain = (GridView) findViewById(R.id.gv_domain_tag);

		// The title is still unset while the constructor runs, so the default string shows until
		// setTitle is called.
		tvTitle.setText(mContext.getString(R.string.order_offline_release_add_money));
		if (!TextUtils.isEmpty(getTitle()))
			tvTitle.setText(getTitle());
		adapter = new TagsAdapter();
		gvDomain.setAdapter(adapter);
	}

	private class TagsAdapter extends BaseAdapter {

		/**
		 * This is the box checked most recently by the user or by binding, and it is read by the
		 * OK handler. It may be null.
		 */
		private CheckBox check;

		public TagsAdapter() {
		}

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.grid_item, null);
				holder.tag = (CheckBox) convertView.findViewById(R.id.rb_tag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tag.setText("+" + list.get(position));

			// setChecked runs before the new change listener is attached. On a recycled cell, the
			// listener from the previous binding therefore sees this change.
			if (!TextUtils.isEmpty(value) && list.get(position).equals(value)) {
				holder.tag.setChecked(true);
				setCheck(holder.tag);
			} else {
				holder.tag.setChecked(false);
			}
			holder.tag
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Unchecking does nothing here. A new check unchecks the previously
							// remembered box and records this one, but only while a picker
							// listener is set.
							if (isChecked && listener != null) {
								if (getCheck() != null && getCheck() != holder.tag)
									getCheck().setChecked(false);
								setCheck(holder.tag);
							}
						}
					});
			return convertView;
		}

		class ViewHolder {
			CheckBox tag;
		}

		public CheckBox getCheck() {
			return check;
		}

		public void setCheck(CheckBox check) {
			this.check = check;
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		if (!TextUtils.isEmpty(title))
			tvTitle.setText(title);
	}

}
