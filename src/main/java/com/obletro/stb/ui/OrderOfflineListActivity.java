/*
 * Shows the list of offline orders and opens the translator-selection screen for the order the
 * user taps. `onCreate` builds the views and the back button. Each `onResume` then calls
 * `initData`, which requests "Order/getOffGoingOrders" with orderType "3". On a reply, the shared
 * `list` is refilled and the adapter is notified. The inner adapter reads that same `list` for its
 * rows, so `initView` must have created the adapter before the first reply arrives.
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
import com.obletro.stb.entity.OrderAccompanyInfo;
import com.obletro.stb.entity.result.OrderAccompanyListRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.view.HeadNavigation;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 订单管理
 */
public class OrderOfflineListActivity<T> extends BaseActivity<T> {

	private HeadNavigation head;
	private ListView mListView;
	/**
	 * Owned by the activity and read directly by the adapter; it is only replaced as a whole when
	 * a reply arrives.
	 */
	private List<OrderAccompanyInfo> list = new ArrayList<OrderAccompanyInfo>();
	private OrderListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_offline_list);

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

		// Runs on every resume, so returning from a detail screen reloads the list.
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.put("orderType", "3");

		showLoadingDialog();

		ApiRequest.get().sendRequest("Order/getOffGoingOrders", p, OrderAccompanyListRes.class,
				new ApiRequest.ApiResult<OrderAccompanyListRes>() {
					@Override
					public void onResult(OrderAccompanyListRes result) {
						// The loading dialog is closed 500 ms later whatever the reply holds, so a
						// null or empty reply still clears it.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								dismissLoadingDialog();
							}
						}, 500);

						// A null reply or null data leaves the previous rows on screen rather than
						// emptying the list.
						if (result != null && result.data != null) {
							List<OrderAccompanyInfo> data = result.data;
							// Clearing before `addAll` replaces the rows instead of appending
							// duplicates on each resume.
							list.clear();
							list.addAll(data);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Requests run here rather than in `onCreate`, so the list is fetched on first show and
		// again whenever the screen comes back to the front.
		initData();

	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_order_offline_list);
		head.getCenterText().setText(getResources().getString(R.string.order_manage));
		head.getBackImg().setImageResource(R.drawable.back_white);

		mListView = (ListView) findViewById(R.id.home_order_offline_list);
		adapter = new OrderListAdapter();
		mListView.setAdapter(adapter);

	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
	}

	private class OrderListAdapter extends BaseAdapter {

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
			ViewHolder holder;
			// Rows are recycled: a new row inflates the layout once and caches its four text views
			// in a holder stored as the tag, and a reused row reads that holder back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_order_offline_list, null);

				holder.tvDest = (TextView) convertView.findViewById(R.id.destination);
				holder.tvLang = (TextView) convertView.findViewById(R.id.lang);
				holder.tvTime = (TextView) convertView.findViewById(R.id.time);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final OrderAccompanyInfo order = list.get(position);

			holder.tvTitle.setText(order.title);

			holder.tvLang.setText(order.getLang());
			holder.tvDest.setText(order.getDestination(config));

			holder.tvTime.setText(order.getCreateTime());

			// A fresh listener is set on every bind so a recycled row opens the order it now
			// shows, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderOfflineListActivity.this,
							OrderOfflineSelectTransActivity.class);
					// The order id is passed under the key "tag", which the next screen must read
					// under that same key.
					intent.putExtra("tag", order.order_id);
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			public TextView tvTitle;
			public TextView tvLang;
			public TextView tvTime;
			public TextView tvDest;
		}

	}
}
