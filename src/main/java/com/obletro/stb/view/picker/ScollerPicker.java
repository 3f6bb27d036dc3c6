/*
 * A horizontal Gallery of strings with a title line above it and Cancel/OK text buttons. Each
 * selection stores its index, rewrites the title line by formatting the title pattern with the
 * item, and refreshes the adapter so the selected cell is drawn larger. When the configuration is
 * not Chinese and rote is on, every item is parsed as a number and divided by the account's rate
 * before display, both in cells and in the title. OK hands the raw selected item, as a String, to
 * the listener.
 */
package com.obletro.stb.view.picker;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.utils.S2BUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ScollerPicker extends FrameLayout{
	private Context mContext;
	private TextView tvCancel;
	private TextView tvOk;
	private TextView tvCenter;
	private Gallery gvDomain;
	private TagsAdapter adapter;
	private String value;
	/**
	 * Starts as an empty list so getCount returns 0 before setList is called.
	 */
	private List<String> list = new ArrayList<String>();
	private OnPickerChangeListener listener;
	private String title;
	/**
	 * Index of the selected gallery item; it drives the OK result and which cell is enlarged.
	 */
	private int currentPosition = 0;
	private Configuration config;
	/**
	 * When true and the configuration is not Chinese, items are shown converted by the account
	 * rate.
	 */
	private boolean isRote = false;
	/**
	 * Two decimals, e.g. 100 / 6.5 formats as "15.38".
	 */
	private DecimalFormat df;
	public ScollerPicker(Context context) {
		this(context, null);
	}
	
	public ScollerPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		config = mContext.getResources().getConfiguration();
		//保留两位小数
		df = new DecimalFormat("0.00");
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
				if (listener!=null&&adapter!=null) {
					// Sends the raw list value, e.g. "100", never the converted display text.
					listener.OnPickerOk(""+list.get(currentPosition));
				}
			}
		});
		
		gvDomain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				Log.i("scoller", "position:" + position + ",id:" + id);
				// Stored before formatting so OK and getView both see the new index.
				currentPosition = position;
				if (S2BUtils.isChinese(getResources().getConfiguration())) {
					// title is a format pattern whose first argument is the item, e.g. "%s km"
					// with "5" gives "5 km".
					tvCenter.setText(String.format(title, ""+list.get(position)));
				} else {
					if (isRote) {
						// Item and rate are both parsed as doubles, e.g. "100" / "6.5" shows
						// "15.38" in the pattern.
						tvCenter.setText(String.format(
								title,
								df.format(Double.parseDouble(list.get(position))
										/ Double.parseDouble(AccountManager.get()
												.getRote()))));
					} else {
						tvCenter.setText(String.format(title, ""+list.get(position)));
					}
				}
				// Redraws cells so getView re-applies the 25/18 sizes against the new
				// currentPosition.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.scoller_picker,
				this, true);
		tvCancel = (TextView) findViewById(R.id.tv_date_cancel);
		tvOk = (TextView) findViewById(R.id.tv_date_ok);
		tvCenter = (TextView) findViewById(R.id.tv_date_select);
		gvDomain = (Gallery) findViewById(R.id.gv_domain_tag);
		adapter = new TagsAdapter();
		gvDomain.setAdapter(adapter);
		// Selects index 0 at construction, before any list has been supplied.
		gvDomain.setSelection(currentPosition);
		tvCenter.setText(title);
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Replaces the list reference and redraws; currentPosition is not reset.
	 */
	public void setList(List<String> list) {
		this.list = list;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setListener(OnPickerChangeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Stored only; the title line changes on the next selection event.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	private class TagsAdapter extends BaseAdapter {

		public TagsAdapter() {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every item reports id 0, so the logged id is always 0.
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {

			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.scoller_item, null);
				holder.tag = (TextView) convertView.findViewById(R.id.tv_tag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Cells follow the same locale and rote rules as the title line.
			if (S2BUtils.isChinese(getResources().getConfiguration())) {
				holder.tag.setText(""+list.get(i));
			} else {
				if (isRote) {
					holder.tag.setText(df.format(Double
							.parseDouble(list.get(i))
							/ Double.parseDouble(AccountManager.get()
									.getRote())));
				} else {
					holder.tag.setText(""+list.get(i));
				}
			}
			// The selected cell uses 25, the others 18, in setTextSize's default sp units.
			if (currentPosition == i) {
				holder.tag.setTextSize(25);
			} else {
				holder.tag.setTextSize(18);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tag;
		}
	}

	public boolean isRote() {
		return isRote;
	}

	/**
	 * Takes effect when cells are next drawn or the next selection occurs.
	 */
	public void setRote(boolean isRote) {
		this.isRote = isRote;
	}

}
