/*
 * Lets the user pick a city by typing part of its name, searching a list passed in under the
 * intent extra "allCitys". Each text change rebuilds searchCitys from citys with a
 * case-insensitive substring match on city_name or city_name_en, and searchAdapter shows only
 * searchCitys. A tap on a match opens CityGuideActivity for that city when the "tag" extra is
 * "from_guide_search". Otherwise the city goes back to the caller as the activity result.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.CityInfo;
import com.obletro.stb.entity.event.OnFinish;
import com.obletro.stb.view.HeadNavigation;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CitySearchActivity<T> extends BaseActivity<T> {

	private HeadNavigation head;
	private TextView tvCancel;
	private ListView lvSearch;
	private EditText etSearch;
	/**
	 * Replaced in initData by the intent extra, which may be null; the text watcher checks for
	 * null before searching.
	 */
	private List<CityInfo> citys = new ArrayList<CityInfo>();
	/**
	 * The only list the adapter reads. It starts empty, so no rows show until text is typed.
	 */
	private List<CityInfo> searchCitys = new ArrayList<CityInfo>();
	private searchAdapter adapter;
	private ImageView ivClear;
	private RelativeLayout layoutNoResult;
	private String mFromGuideSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_search);
		initData();
		initView();
		initEvent();
	}

	/**
	 * 初始化监听器
	 */
	private void initEvent() {
		head.getBackImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 搜索框内容改变事件
		etSearch.addTextChangedListener(new TextWatcher() {

			// 搜索框改变后对集合数据进行筛选重载，数据变化，需要更新展示UI
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 显示或隐藏清除按钮
				ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
				// Cleared on every change, so deleting all the text empties the list. The
				// no-result panel is updated only while text is present and otherwise keeps its
				// last visibility.
				searchCitys.clear();
				// 对集合数据进行筛选
				if (s.length() > 0 && citys != null) {

					for (CityInfo city : citys) {
						// Each name and the typed text are lowercased with the default locale
						// before the substring test, so a match on either name adds the city once.
						if (city.city_name.toLowerCase().contains(s.toString().toLowerCase())
								|| city.city_name_en.toLowerCase().contains(s.toString().toLowerCase())) {
							searchCitys.add(city);
						}
					}
					layoutNoResult.setVisibility(searchCitys.size() != 0 ? View.GONE : View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ivClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 清空搜索框
				etSearch.setText("");

			}
		});
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		mFromGuideSearch = this.getIntent().getStringExtra("tag");
		// An unchecked cast of the serializable extra; a missing extra leaves citys null.
		citys = (List<CityInfo>) getIntent().getSerializableExtra("allCitys");
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		head = (HeadNavigation) this.findViewById(R.id.head_city_search);
		head.getCenterText().setText(getResources().getString(R.string.order_offline_release_city_search));
		head.getBackImg().setImageResource(R.drawable.back_white);

		tvCancel = (TextView) findViewById(R.id.tv_seach_cancel);
		etSearch = (EditText) findViewById(R.id.et_seach);
		ivClear = (ImageView) findViewById(R.id.iv_seach_cancel);

		// 初始化城市列表
		lvSearch = (ListView) findViewById(R.id.lv_search);
		layoutNoResult = (RelativeLayout) findViewById(R.id.rl_search_null);
		// 初始化适配器
		adapter = new searchAdapter();
		lvSearch.setAdapter(adapter);

	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> data) {

	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> data) {
	}

	private class searchAdapter extends BaseAdapter {
		class ViewHolder {
			public TextView city;
		}

		@Override
		public int getCount() {
			return searchCitys.size();
		}

		@Override
		public Object getItem(int position) {
			return searchCitys.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.city_search_item, null);
				holder.city = (TextView) convertView.findViewById(R.id.tv_city);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.city.setText(searchCitys.get(position).getCityName(config));
			// The listener is attached again on each bind, so a recycled view captures its current
			// position.
			holder.city.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// On the guide-search path this starts the guide list, finishes itself and
					// posts OnFinish on EventBus. Otherwise the chosen city is returned under
					// "tag" with RESULT_OK.
					if ("from_guide_search".equals(mFromGuideSearch)) {
						Intent intent = new Intent(CitySearchActivity.this, CityGuideActivity.class);
						intent.putExtra("tag", (Serializable) searchCitys.get(position));
						startActivity(intent);
						finish();
						EventBus.getDefault().post(new OnFinish());
					} else {
						Intent data = new Intent();
						data.putExtra("tag", (Serializable) searchCitys.get(position));
						setResult(RESULT_OK, data);
						finish();
					}
				}
			});
			return convertView;
		}

	}

}
