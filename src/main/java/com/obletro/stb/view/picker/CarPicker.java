/*
 * Lets the user pick one CarItem from a horizontal Gallery of titles, with OK and cancel buttons
 * reporting to an OnPickerChangeListener. When the Gallery selects an item, the adapter records
 * its position, redraws it at 1.2 times the size and copies its title into the header. OK reads
 * the Gallery's own selected position, not the adapter's, and passes the matching item from list.
 * setList swaps the backing list and redraws.
 */
package com.obletro.stb.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.entity.CarItem;

import java.util.ArrayList;
import java.util.List;

public class CarPicker extends FrameLayout {
	private Gallery gvDomain;
	private TextView tvOk;
	private TextView tvCancel;
	private TextView tvTitle;
	private OnPickerChangeListener listener;
	private String value;
	private TagsAdapter adapter;
	private Context mContext;
	/**
	 * Starts empty so the adapter reports zero items before setList; setList must not pass null,
	 * since getCount calls size on it.
	 */
	private List<CarItem> list = new ArrayList<CarItem>();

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
					// With no selection this position is -1, and OK then reports nothing.
					int index=gvDomain.getSelectedItemPosition();
					if (index >= 0 && index < list.size())
						listener.OnPickerOk(list.get(index));
				}
			}
		});
	}

	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the layout's widgets children of the picker, so the
		// findViewById calls below find them.
		mInflater.inflate(R.layout.car_picker, this, true);
		tvCancel = (TextView) findViewById(R.id.tv_date_cancel);
		tvTitle = (TextView) findViewById(R.id.tv_date_select);
		tvOk = (TextView) findViewById(R.id.tv_date_ok);
		gvDomain = (Gallery) findViewById(R.id.gv_domain_tag);
		adapter = new TagsAdapter();
		gvDomain.setAdapter(adapter);
		gvDomain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Every selection moves the highlight and rewrites the header title.
				adapter.setSelectItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public CarPicker(Context context) {
		this(context, null);
	}

	public CarPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// initView must run first, because initOnListener sets click listeners on views that
		// initView binds.
		initView();
		initOnListener();
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setList(List<CarItem> list) {
		this.list = list;
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView txt;
	}

	private class TagsAdapter extends BaseAdapter {
		/**
		 * Starts at 0, so the first item is drawn highlighted before any selection arrives.
		 */
		int curPos;
		private CheckBox check;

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
			// All items report id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row gets its holder stored as a tag, and a reused row reads
			// it back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_lease_car, null);
				holder.txt = (TextView) convertView.findViewById(R.id.txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CarItem item = list.get(position);
			holder.txt.setText(item.title);
			holder.txt.setSelected(curPos == position);
			// The selected row is drawn at 1.2 times its size and the others at 1, so a recycled
			// row does not keep a stale enlargement.
			convertView.setScaleX(curPos == position ? (float) 1.2 : (float) 1);
			convertView.setScaleY(curPos == position ? (float) 1.2 : (float) 1);
			return convertView;
		}

		private void setSelectItem(int position){
			curPos=position;
			// Writes the chosen title into the header, replacing any text set earlier through
			// setTitle.
			setTitle(list.get(position).title);
			notifyDataSetChanged();
		}
	}

	public void setListener(OnPickerChangeListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title){
		tvTitle.setText(title);
	}

}
