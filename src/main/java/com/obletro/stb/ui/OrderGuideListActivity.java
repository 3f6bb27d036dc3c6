/*
 * Lists orders fetched from Order/getOffGoingOrders with orderType 7 and opens
 * OrderGuideSelectTransActivity for a tapped order. onCreate runs initView, which creates the
 * adapter, before any load, and onResume then calls initData each time the screen becomes visible,
 * so the list is refreshed after returning from the selection screen. A result with data clears
 * the shared list, refills it and notifies OrderListAdapter, which reads that list for counts,
 * items and rows. Creation times arrive as second-based timestamps and are turned into text by
 * formatData.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.result.GuideListOrderInfo;
import com.obletro.stb.entity.result.GuidePublishOrderInfo;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.view.HeadNavigation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderGuideListActivity<T> extends BaseActivity<T> {

	private HeadNavigation head;
	private ListView mListView;

	/**
	 * Backing store read by the adapter; it is only cleared and refilled in place, never replaced,
	 * so the adapter always sees the current data.
	 */
	private List<GuidePublishOrderInfo> list = new ArrayList<GuidePublishOrderInfo>();
	private OrderListAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_guide_list);
		initView();
		initEvent();
	}
	private void initEvent() {
		head.getBackImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// Built on the base request parameters with orderType fixed to "7"; the loading dialog
		// shown here is closed by the result callback.
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.put("orderType", "7");
		showLoadingDialog();
		ApiRequest.get().sendRequest("Order/getOffGoingOrders", p, GuideListOrderInfo.class, new ApiRequest.ApiResult<GuideListOrderInfo>() {

			@Override
			public void onResult(GuideListOrderInfo result) {
				// The dismiss is delayed 500 ms and runs whether or not the result has data; with
				// a null result or null data the previous rows stay on screen.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						dismissLoadingDialog();
					}
				}, 500);
				if (result != null && result.data != null) {
					List<GuidePublishOrderInfo> data = result.data;
					list.clear();
					list.addAll(data);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	/**把后台返回的秒级时间戳格式化为日期
	 * @param dataFormat ，如：yyyy-MM-dd HH:mm
	 * @param timeStamp 时间戳（秒）
	 * @return 格式化后的日期，时间戳为0时返回空串
	 */
	public static String formatData(String dataFormat, long timeStamp) {

		if (0 == timeStamp) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(dataFormat);
		// Seconds are multiplied by 1000 as a long, so 1700000000 becomes 1700000000000 ms without
		// int overflow; the default time zone and locale apply.
		String result = sdf.format(new Date(timeStamp * 1000L));
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate means every return to this screen fetches the list
		// again.
		initData();
	}
	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head);
		head.getCenterText().setText(getResources().getString(R.string.order_manage));
		head.getBackImg().setImageResource(R.drawable.back_white);
		mListView = (ListView) findViewById(R.id.list);
		adapter = new OrderListAdapter();
		mListView.setAdapter(adapter);

	}


	private class OrderListAdapter extends BaseAdapter {

		public OrderListAdapter() {
			super();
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
			// Every row reports id 0, so the adapter offers no stable ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled: a row is inflated only when convertView is null, and its holder
			// is kept as the view tag for later binds.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_order_guide_list, null);
				holder.tvDestination = (TextView) convertView.findViewById(R.id.destination);
				holder.tvLang = (TextView) convertView.findViewById(R.id.lang);
				holder.tvTime = (TextView) convertView.findViewById(R.id.time);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final GuidePublishOrderInfo order = list.get(position);
			holder.tvTitle.setText(order.title);
			// create_time is parsed as seconds; a value that cannot be parsed leaves the time
			// blank instead of breaking the row.
			try {
				String time = formatData("yyyy-MM-dd HH:mm", Long.valueOf(order.create_time));
				holder.tvTime.setText(time);
			} catch (Exception e) {
				e.printStackTrace();
				holder.tvTime.setText("");
			}
			holder.tvLang.setText(SystemConfigManager.get().getLanguageName(order.from_lang));
			holder.tvDestination.setText(order.getDestination(config));
			// The listener is set again on each bind, so a recycled row opens the order it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//跳转到订单选择翻译界面
					Intent intent = new Intent(OrderGuideListActivity.this, OrderGuideSelectTransActivity.class);
					// The order id travels under the "tag" extra.
					intent.putExtra("tag", order.order_id);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView tvDestination;
			public TextView tvLang;
			public TextView tvTime;
			public TextView tvTitle;
		}
	}
	/**
	 * Left empty; this screen loads its orders through the ApiRequest callback instead.
	 */
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> resp) {
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> erro) {
	}

}
