/*
 * Shows the signed-in account's orders in one tab per order type, and pages them in from the
 * "Order/getMyOrders" endpoint into a pull-to-refresh list. A tab click sets orderType, and
 * updateTabs marks the tab and calls onRefresh, which resets pageIndex and orderList before
 * getListData sends the request. Responses for a tab that is no longer selected are dropped. Kept
 * rows are stamped with their tab code so OrderAdapter can pick one of four view holders. Each
 * holder binds status text and action buttons that depend on whether the account's role is "1",
 * and leads to payment, appraisal, translator selection, cancellation or pay-invite requests.
 * Resuming, push messages and finished requests all reload from the first page.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.OrderItemInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.param.OrderParams;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.UserOrderRes;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.PullListView;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.dialog.RequestPayDialog;
import com.obletro.stb.view.dialog.RequestWrittenPayDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 */
public class MyOrderListActivity<T> extends BaseActivity<T> implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PullListView.ILoadingMoreListener {
	private HeadNavigation head;
	private View wrapInter, wrapAccompany, wrapWritten, wrapGuide;
	private PullListView listView;
	private OrderAdapter adapter;
	/**
	 * Rows shown by OrderAdapter, which reads this list directly. getListData appends each page,
	 * and onRefresh (and the "6" tab) empties it. Every entry carries the tab code stamped on it
	 * when it arrived.
	 */
	private List<OrderItemInfo> orderList = new ArrayList<OrderItemInfo>();
	/**
	 * Page counter sent to the server as "start". It is 0 for the first page and onLoad raises it
	 * by one per scroll-to-end, so the third load sends "2".
	 */
	private int pageIndex = 0;
	/**
	 * Code of the selected tab. onClick sets it to "1", "3", "5", "6" or "7", and it starts as "1"
	 * to match the tab that initView marks as selected. getListData sends it as "orderType" and
	 * compares it against when a response arrives.
	 */
	private String orderType = "1";
	private SwipeRefreshLayout refreshView;
	private View emptyView;
	/**
	 * Cached once in initData. getListData reads its role to fill "isTranslate", and the written
	 * holder and cancelOrder read its uid and token.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list_activity);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
		// After 500 ms, a "tag" extra of "3", "5" or "7" switches to that tab by passing the tab's
		// wrapper view to onClick, as if it were tapped. The refresh just started for the current
		// tab then loses to the new tab's request, because the stale response fails the
		// requestType check in getListData. Any other non-null value selects no tab.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String orderType = getIntent().getStringExtra("tag");
				if(orderType != null){
					if ("3".equals(orderType)) {
						onClick(wrapAccompany);
					} else if ("5".equals(orderType)) {
						onClick(wrapWritten);
					} else if ("7".equals(orderType)) {
						onClick(wrapGuide);
					}
					// The extra is removed from the activity's intent once used. Later resumes
					// then keep whichever tab the user picked instead of jumping back to the one
					// named by the extra.
					getIntent().removeExtra("tag");
				}
			}
		}, 500);
	}

	@Override
	public void initData() {
		userInfo = getUserInfo();
	}

	@Override
	public void initView() {
		head = (HeadNavigation) findViewById(R.id.header);
		head.getCenterText().setText(getResources().getString(R.string.my_order));
		head.getBackImg().setImageResource(R.drawable.back_white);

		wrapInter = findViewById(R.id.real_trans_wrap);
		// Starts with the first tab selected, to match the default orderType of "1".
		wrapInter.setSelected(true);
		wrapAccompany = findViewById(R.id.accompany_trans_wrap);
		wrapWritten = findViewById(R.id.written_trans_wrap);
		wrapGuide = findViewById(R.id.guide_trans_wrap);
		emptyView = findViewById(R.id.null_wrap);
		refreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
		listView = (PullListView) findViewById(R.id.listview);
		// The activity handles both the swipe-down refresh (onRefresh) and the list's end-of-list
		// loading (onLoad).
		refreshView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		adapter = new OrderAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onLoad() {
		pageIndex++;
		getListData();
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		orderList.clear();
		getListData();
	}

	@Override
	protected void onPushMessageReceiver(MessageInfo message) {
		// Any pushed message reloads the list from the first page, whatever it contains.
		super.onPushMessageReceiver(message);
		onRefresh();
	}

	private void getListData() {
		// The spinner appears only for a first-page load, since load-more has its own footer
		// indicator. The call is posted to the view's queue so it runs after any pending layout of
		// the SwipeRefreshLayout.
		if (pageIndex == 0) {
			refreshView.post(new Runnable() {
				@Override
				public void run() {
					refreshView.setRefreshing(true);
				}
			});
		}
		// After onRefresh has cleared the list, the adapter is told at once so the old rows
		// disappear while the request is in flight, instead of staying on screen until the
		// response comes back.
		if (orderList.isEmpty()) {
			adapter.notifyDataSetChanged();
		}
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.addBodyParameter("start", String.valueOf(pageIndex));
		p.addBodyParameter("orderType", orderType);//订单类型：1=电话翻译，3=线下翻译，5=笔译，7=导游
		// Role "1" sends "1", and every other role, including a missing one, sends "2".
		p.addBodyParameter("isTranslate", "1".equals(userInfo.getRole()) ? "1" : "2");
		
		// Snapshot of the tab at send time, compared against the live orderType when the response
		// arrives.
		final String requestType = orderType;
		ApiRequest.get().sendRequest("Order/getMyOrders", p, UserOrderRes.class, new ApiRequest.ApiResult<UserOrderRes>() {
			@Override
			public void onResult(UserOrderRes result) {
				// Both indicators are stopped for every response, including ones dropped as stale
				// below, so a fast tab switch never leaves a spinner running.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.setRefreshing(false);
						listView.loadingComplete();
					}
				}, 0);
				// Example: the user is on tab "1" and taps "5" before the "1" response returns.
				// requestType is "1" while orderType is now "5", so the call orders are discarded
				// and do not mix into the written-translation list.
				if (!requestType.equals(orderType)) {
					return;
				}
				// A null or empty page adds nothing. On load-more, the rows already loaded
				// therefore stay, and only the empty view check below runs.
				if (result != null && result.getData() != null && !result.getData().isEmpty()) {
					List<OrderItemInfo> tempList = result.getData();
					for (OrderItemInfo entry : tempList) {
						// Every row is stamped with the tab type it was requested for (a response
						// for another tab was dropped above). getView picks the row layout and
						// holder from this stamp.
						entry.setOrderType(orderType);
						orderList.add(entry);
					}
					adapter.notifyDataSetChanged();
				}
				// The empty view depends on the whole list, not on this page. A later empty page
				// after earlier rows keeps it hidden.
				emptyView.setVisibility(orderList.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.real_trans_wrap) {
			orderType = "1";
			updateTabs();
		} else if (id == R.id.accompany_trans_wrap) {
			orderType = "3";
			updateTabs();
		} else if (id == R.id.written_trans_wrap) {
			orderType = "5";
			updateTabs();
		} else if (id == R.id.free_trans_wrap) {
			orderType = "6";
			updateTabs();
		} else if (id == R.id.guide_trans_wrap) {
			orderType = "7";
			updateTabs();
		}
	}

	private void updateTabs() {
		// All five indicator views are hidden first, so exactly one is visible afterwards for the
		// codes handled below. Selected state covers only the four wrappers found in initView.
		findViewById(R.id.tag_line0).setVisibility(View.GONE);
		findViewById(R.id.tag_line1).setVisibility(View.GONE);
		findViewById(R.id.tag_line2).setVisibility(View.GONE);
		findViewById(R.id.tag_line3).setVisibility(View.GONE);
		findViewById(R.id.tag_line4).setVisibility(View.GONE);
		wrapInter.setSelected(orderType == "1");
		wrapAccompany.setSelected(orderType == "3");
		wrapWritten.setSelected(orderType == "5");
		wrapGuide.setSelected(orderType == "7");
		if (orderType == "1") {
			scroll(17);
			findViewById(R.id.tag_line0).setVisibility(View.VISIBLE);
		} else if (orderType == "3") {
			scroll(17);
			findViewById(R.id.tag_line1).setVisibility(View.VISIBLE);
		} else if (orderType == "5") {
			findViewById(R.id.tag_line2).setVisibility(View.VISIBLE);
		} else if (orderType == "6") {
			scroll(66);
			findViewById(R.id.tag_line3).setVisibility(View.VISIBLE);
			orderList.clear();
			adapter.notifyDataSetChanged();
			return;
		} else if (orderType == "7") {
			scroll(66);
			findViewById(R.id.tag_line4).setVisibility(View.VISIBLE);
		}
		onRefresh();
	}

	private void scroll(int direction) {
	}

	public void initListener() {
		head.getBackImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Shows a confirmation dialog for cancelling one order. Confirming sends the order id with the
	 * account's uid and token through OrderServer on "UserOrder/cancleOrder", as long as both
	 * userInfo and the order are present. Pressing cancel only closes the dialog.
	 */
	private void cancelOrder(final OrderItemInfo orderInfo) {
		CommomDialog cancelDialog = new CommomDialog(this, new OnDialogClickListener() {

            @Override
            public void OnSure() {
                if(userInfo != null && orderInfo != null){
                    OrderParams params = new OrderParams();
                    params.setOrderId(orderInfo.getOrderId());
                    new OrderServer(MyOrderListActivity.this, requestQueue).cancelOrder("UserOrder/cancleOrder", userInfo.getUid(), userInfo.getToken(), params);
                }
            }

            @Override
            public void OnCancel() {

            }
        });
		cancelDialog.setShowLine(false);
		cancelDialog.setShowTitle(true);
		cancelDialog.setTitleText(getString(R.string.order_cancel_hint));
		cancelDialog.setCenterContent(getString(R.string.order_cancel_hint));
		// The explanatory text depends on the stamped order type and status. Types "3" and "7"
		// share one set of texts, "5" has its own, and any other type leaves the tip empty. The
		// tip replaces the centre content set above.
		String tip = "";
		if (orderInfo.getOrderType().equals("3") || orderInfo.getOrderType().equals("7")) {
			if (106 == orderInfo.getOrderStatus()) {
				tip = getString(R.string.select_trans_canel_tip);
			} else {
				// The cancel window is stored in seconds in shared preferences under
				// "OFF_CANCEL_TIME" and is shown in whole hours. The default "86400" gives 24, and
				// "5400" gives 1 because of integer division. A stored value that is not a number
				// makes parseInt throw.
				int cancelTime = Integer.parseInt(sp.getString("OFF_CANCEL_TIME", "86400")) / 3600;
				tip = getString(R.string.off_select_hint, cancelTime);
			}
		} else if (orderInfo.getOrderType().equals("5")) {
			if (106 == orderInfo.getOrderStatus()) {
				tip = getString(R.string.select_trans_canel_written_tip);
			} else {
				int cancelTime = Integer.parseInt(sp.getString("OFF_CANCEL_TIME", "86400")) / 3600;
				tip = getString(R.string.written_select_hint, cancelTime);
			}
		}
		cancelDialog.setCenterContent(tip);
		cancelDialog.show();

	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		onRefresh();
	}
	
	/**
	 * Holds the views of one item_my_order_call row. It is created once per inflated row and kept
	 * as the row's tag, so recycled rows skip the findViewById calls.
	 */
	class ViewHolderInter {
		private View convertView;
		private TextView status, language, grade, cost, time, operation,weichatOrder;
		private View line, transInfoWrap;
		private TextView transName;
		private CircleImageView icon;

		public ViewHolderInter(View convertView) {
			this.convertView = convertView;
			status = (TextView) convertView.findViewById(R.id.status);
			language = (TextView) convertView.findViewById(R.id.language);
			grade = (TextView) convertView.findViewById(R.id.grade);
			cost = (TextView) convertView.findViewById(R.id.cost);
			time = (TextView) convertView.findViewById(R.id.time);
			operation = (TextView) convertView.findViewById(R.id.operation);
			weichatOrder = (TextView) convertView.findViewById(R.id.weichat_order);
			line = convertView.findViewById(R.id.line);
			transInfoWrap = convertView.findViewById(R.id.trans_info_wrap);
			transName = (TextView) convertView.findViewById(R.id.trans_name);
			icon = (CircleImageView) convertView.findViewById(R.id.trans_icon);
		}

		public void bindData(final OrderItemInfo orderInfo) {
			// The views are reused across rows, so every bind sets the visibility of the
			// extra-order marker, the action button and the people panel again. Otherwise a value
			// left over from the previous order would show.
			weichatOrder.setVisibility(orderInfo.isWeichatOrder()?View.VISIBLE:View.GONE);
			grade.setText(orderInfo.getGradeStringId());
			time.setText(getString(R.string.my_order_time) + orderInfo.getCreateTime());
			bindMoneyText(cost, orderInfo.getOrderMoney());
			language.setText(orderInfo.getLang());
			status.setText(orderInfo.getOrderStatusId(MyOrderListActivity.this.getUserInfo().getRole()));
			// 判断是否翻译：
			boolean isUser = "1".equals(getUserInfo().getRole());
			int orderStatus = orderInfo.getOrderStatus();
			operation.setEnabled(true);
			// Role "1" is the ordering side. Here the action button is hidden for statuses 0 and
			// 1, reads "cancel" for -1, and for 2 reads "appraise" only while the order has no
			// comment yet.
			if (isUser) {
				operation.setVisibility(orderStatus == 0 || 1 == orderStatus ? View.GONE : View.VISIBLE);
				if (orderStatus == -1) {
					operation.setText(R.string.cancel);
				} else if (orderStatus == 2) {
					if (!orderInfo.isComment()) {
						// 该订单还未完成评价
						operation.setText(R.string.appraise);
					} else {
						operation.setVisibility(View.GONE);
					}
				}
				// 用户端
				if (!TextUtils.isEmpty(orderInfo.getAccept_user()) && !"0".equals(orderInfo.getAccept_user())) {
					transInfoWrap.setVisibility(View.VISIBLE);
					transName.setText(getString(R.string.written_service_trans) + ": " + orderInfo.getAccepterName());
					ImageUtils.get().display(icon, orderInfo.getAccepterAvatar());
				} else {
					transInfoWrap.setVisibility(View.GONE);
				}
			} else {
				if(orderStatus == 1 && "2".equals(orderInfo.getOrderType())){
					operation.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					operation.setText(R.string.friends_service_chat_btn);
					transInfoWrap.setVisibility(View.GONE);
				} else {
					operation.setVisibility(View.GONE);
					// For the other role, the customer is shown only when user_id is non-empty,
					// not "0", and the status is not 0.
					if (!TextUtils.isEmpty(orderInfo.getUser_id()) && !"0".equals(orderInfo.getUser_id()) && orderStatus != 0) {
						transInfoWrap.setVisibility(View.VISIBLE);
						transName.setText(getString(R.string.user) + ": " + orderInfo.getUserName());
						ImageUtils.get().display(icon, orderInfo.getUserAvatar());
					} else {
						transInfoWrap.setVisibility(View.GONE);
					}
				}
			}
			// Worked out after all branches, because each branch may change the button's
			// visibility. The separator then shows exactly when the button does.
			line.setVisibility(operation.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
			// The click reuses the isUser and orderStatus values computed for this bind. Only the
			// ordering side reacts, and only for -1 (cancel dialog) and for a finished order with
			// no comment yet (appraisal screen).
			operation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isUser) {
						if (orderStatus == -1) {
							// cancel
							cancelOrder(orderInfo);
						} else if (orderStatus == 2 && !orderInfo.isComment()) {
							// 已完成
							Intent intent = new Intent(MyOrderListActivity.this, UserAppraiseActivity.class);
							intent.putExtra("tag", orderInfo.getOrderId());
							intent.putExtra("callingTime", orderInfo.getCostTime());
							intent.putExtra("lastFees", orderInfo.getOrderMoney());
							intent.putExtra("tag_type", orderInfo.getOrderType());
							intent.putExtra("coupon", orderInfo.getCoupon());
							intent.putExtra("isComment", orderInfo.isComment());
							intent.putExtra("coupon", orderInfo.getCoupon());
							startActivity(intent);
						}
					}
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping anywhere else on the row opens the call detail screen with the whole
					// order as an extra.
					Intent i = new Intent(MyOrderListActivity.this, MyOrderCallDetailActivity.class);
					i.putExtra("orderInfo", orderInfo);
					startActivity(i);
				}
			});
		}
	}

	/**
	 * Holds the views of one item_my_order_accompany row, kept as the row's tag for reuse.
	 */
	class ViewHolderAccompany {
		private View convertView;
		private TextView title, status, destination, language, cost, duration,
				time, cancel, operation,weichatOrder;
		private View line, transInfoWrap;
		private TextView transName;
		private CircleImageView icon;

		public ViewHolderAccompany(View convertView) {
			this.convertView = convertView;
			title = (TextView) convertView.findViewById(R.id.title);
			status = (TextView) convertView.findViewById(R.id.status);
			destination = (TextView) convertView.findViewById(R.id.destination);
			language = (TextView) convertView.findViewById(R.id.language);
			cost = (TextView) convertView.findViewById(R.id.cost);
			duration = (TextView) convertView.findViewById(R.id.duration);
			time = (TextView) convertView.findViewById(R.id.time);
			cancel = (TextView) convertView.findViewById(R.id.cancel);
			operation = (TextView) convertView.findViewById(R.id.operation);
			weichatOrder = (TextView) convertView.findViewById(R.id.weichat_order);
			line = convertView.findViewById(R.id.line);
			transInfoWrap = convertView.findViewById(R.id.trans_info_wrap);
			transName = (TextView) convertView.findViewById(R.id.trans_name);
			icon = (CircleImageView) convertView.findViewById(R.id.trans_icon);
		}

		public void bindData(OrderItemInfo orderInfo) {
			// 判断是否翻译：
			boolean isUser = "1".equals(getUserInfo().getRole());
			title.setText(orderInfo.getTitle());
			weichatOrder.setVisibility(orderInfo.isWeichatOrder()?View.VISIBLE:View.GONE);
			// Shows the first ten characters of the start time plus the day count. A null start
			// time, or one shorter than ten characters, throws, and the catch leaves the field
			// blank instead.
			try {
				duration.setText(orderInfo.getStartTime().subSequence(0, 10)
						+ " (" + orderInfo.getDateCount()
						+ getString(R.string.order_offline_release_day) + ")");
			} catch (Exception e) {
				duration.setText("");
			}
			time.setText(getString(R.string.my_order_time)
					+ orderInfo.getCreateTime());
			// The amount shown is order money plus extra money minus coupon, with negative extra
			// money counted as 0. Example: "200", "30" and "20" give 210.0 with the includes-extra
			// suffix. An extra of "-15" gives 180.0 with no suffix. A non-numeric amount makes
			// parseFloat throw, and nothing here catches it.
			float orderMoney = 0, couponMoney = 0, otherMoney = 0;
			if (!TextUtils.isEmpty(orderInfo.getOrderMoney())) {
				orderMoney = Float.parseFloat(orderInfo.getOrderMoney());
			}
			if (!TextUtils.isEmpty(orderInfo.getOther_money())) {
				otherMoney = Float.parseFloat(orderInfo.getOther_money());
				if(otherMoney<0){
					otherMoney = 0;
				}
			}
			if (!TextUtils.isEmpty(orderInfo.getCoupon())) {
				couponMoney = Float.parseFloat(orderInfo.getCoupon());
			}
			double realPay = orderMoney + otherMoney - couponMoney;
			if (otherMoney > 0) {
				cost.setText(getMoneyString("" + realPay) + " ("
						+ getString(R.string.include_other_money) + ")");
			} else {
				bindMoneyText(cost, realPay);
			}
			destination.setText(orderInfo.getDestination(config));
			language.setText(orderInfo.getLang());
			// Both buttons start hidden on every bind, and the status branches below turn on only
			// the ones that apply. A recycled row therefore never keeps a button from its previous
			// order.
			cancel.setVisibility(View.GONE);
			operation.setVisibility(View.GONE);
			operation.setEnabled(true);
			int orderStatus = orderInfo.getOrderStatus();
			if (isUser) {
				// 用户端
				if (orderStatus == 0) {
					// 已取消
					status.setText(R.string.order_status_canceled);
				} else if (orderStatus == -1) {
					// 发布
					status.setText(R.string.order_status_released);
					cancel.setVisibility(View.VISIBLE);
				} else if (orderStatus == 104) {
					// 等待选择译员
					status.setText(R.string.order_status_select_trans);
					cancel.setVisibility(View.VISIBLE);
					operation.setVisibility(View.VISIBLE);
					operation.setText(R.string.order_operation_hire);
				} else if (orderStatus == 105) {
					// 等待支付预付款
					status.setText(R.string.order_status_not_pay_earnest);
					cancel.setVisibility(View.VISIBLE);
					operation.setVisibility(View.VISIBLE);
					operation.setText(R.string.order_operation_pay_earnest);
				} else if (orderStatus == 106) {
					// 支付完成预付款
					status.setText(R.string.order_status_payed_earnest);
				} else if (orderStatus == 1) {
					// Status 1 is read through the extra money. When it is empty or at least 0,
					// the row waits for the final payment and offers the pay button. When it is
					// negative, the row shows in-service with no button. The click handler repeats
					// this test.
					if (TextUtils.isEmpty(orderInfo.getOther_money()) || Float.parseFloat(orderInfo.getOther_money()) >= 0) {
						// 等待客户支付尾款
						status.setText(R.string.order_status_not_pay_last);
						operation.setVisibility(View.VISIBLE);
						operation.setText(R.string.order_operation_pay_last);
					} else {
						status.setText(R.string.order_status_in_service);
					}
				} else if (orderStatus == 2) {
					// 已完成
					status.setText(R.string.order_status_complete);
					if (!orderInfo.isComment()) {
						// 该订单还未完成评价
						operation.setVisibility(View.VISIBLE);
						operation.setText(R.string.order_operation_apprise);
					}
				}

				// 用户端
				if (TextUtils.isEmpty(orderInfo.getAccept_user()) || "0".equals(orderInfo.getAccept_user()) || orderStatus == 0) {
					// 无译员
					transInfoWrap.setVisibility(View.GONE);
				} else {
					transInfoWrap.setVisibility(View.VISIBLE);
					transName.setText(getString(R.string.written_service_trans)
							+ ": " + orderInfo.getAccepterName());
					ImageUtils.get().display(icon,
							orderInfo.getAccepterAvatar());
				}
			} else {
				//隐藏用户
				transInfoWrap.setVisibility(View.GONE);
				if (orderStatus == 0) {
					// 已取消
					status.setText(R.string.order_status_canceled);
				} else if (orderStatus == 106) {
					// 支付完成预付款
					status.setText(R.string.order_status_payed_earnest);
				} else if (orderStatus == 105) {
					status.setText(R.string.order_status_not_pay_earnest);
				} else if (orderStatus == 1) {
					operation.setVisibility(View.VISIBLE);
					operation.setText(R.string.order_operation_req_pay);
					if (TextUtils.isEmpty(orderInfo.getOther_money()) || Float.parseFloat(orderInfo.getOther_money()) >= 0) {
						// 等待客户支付尾款
						status.setText(R.string.order_status_not_pay_last);
					} else {
						status.setText(R.string.order_status_in_service);
					}
				} else if (orderStatus == 2) {
					status.setText(R.string.order_status_complete);
				}
				if (TextUtils.isEmpty(orderInfo.getUser_id()) || "0".equals(orderInfo.getUser_id()) || orderStatus == 0) {
					transInfoWrap.setVisibility(View.GONE);
				} else {
					transInfoWrap.setVisibility(View.VISIBLE);
					transName.setText(getString(R.string.user) + ": "
							+ orderInfo.getUserName());
					ImageUtils.get().display(icon, orderInfo.getUserAvatar());
				}
			}
			line.setVisibility(operation.getVisibility() == View.VISIBLE
					|| cancel.getVisibility() == View.VISIBLE ? View.VISIBLE
					: View.GONE);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelOrder(orderInfo);
				}
			});
			operation.setOnClickListener(new View.OnClickListener() {
				// Dispatches on the status captured at bind time. For the ordering side: 104 opens
				// translator selection, 105 opens payment with moneyType 0 and the earnest amount,
				// 2 without a comment opens appraisal, and 1 with non-negative extra money opens
				// payment with moneyType 1 and last_money. For the other role, status 1 opens
				// RequestPayDialog.
				@Override
				public void onClick(View v) {
					if (isUser) {
						// 用户端
						if (orderStatus == 104) {
							// 选择接单人
							chooseTrans(orderInfo);
						} else if (orderStatus == 105) {
							// 支付预付款
							Intent intent = new Intent(
									MyOrderListActivity.this,
									OrderPaymentActivity.class);
							intent.putExtra("orderId", orderInfo.getOrderId());
							intent.putExtra("orderType",
									orderInfo.getOrderType());
							intent.putExtra("moneyType", 0);
							intent.putExtra("orderMoney",
									orderInfo.getEarnest());
							intent.putExtra("transId", orderInfo.getAccept_user());
							intent.putExtra("transName", orderInfo.getAccepterName());
							startActivity(intent);
						} else if (orderStatus == 2
								&& !orderInfo.isComment()) {
							// 评论
							goAppriase(orderInfo);
						} else if (orderStatus == 1
								&& (TextUtils.isEmpty(orderInfo.getOther_money()) || Float.parseFloat(orderInfo.getOther_money()) >= 0)) {
							// 支付尾款
							Intent intent = new Intent(
									MyOrderListActivity.this,
									OrderPaymentActivity.class);
							intent.putExtra("orderId", orderInfo.getOrderId());
							intent.putExtra("orderType",
									orderInfo.getOrderType());
							intent.putExtra("moneyType", 1);
							intent.putExtra("orderMoney",
									orderInfo.getLast_money());
							startActivity(intent);
						}
					} else {
						if (orderStatus == 1) {
							//支付尾款
							new RequestPayDialog(MyOrderListActivity.this, orderInfo, new RequestPayDialog.CallBack() {
								
								@Override
								public void onComfirm(String otherMoney) {
									reqPay(orderInfo.getOrderId(), otherMoney);
								}
							}).show();
						}
					}
				}

				// Posts the amount from the dialog as "otherMoney" to
				// "OfflineOrder/launchPayInvite". Only a message of "0" counts as success and
				// shows the toast and reloads. Any other result, or null, changes nothing on
				// screen.
				private void reqPay(String orderId, String otherMoney){
					RequestParams p = ApiRequest.getBaseRequestParams();
					p.addBodyParameter("orderId", orderId);
					p.addBodyParameter("otherMoney", otherMoney);
					ApiRequest.get().sendRequest("OfflineOrder/launchPayInvite", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {

						@Override
						public void onResult(CommonResultRes result) {
							if (result != null && "0".equals(result.getMsg())) {
								ToastHelper.showMessage(R.string.off_trans_take_pay2);
								onRefresh();
							}
						}
					});
				}
				
				private void chooseTrans(OrderItemInfo orderInfo) {
					Intent offlineIntent = new Intent(MyOrderListActivity.this,
							OrderOfflineSelectTransActivity.class);
					offlineIntent.putExtra("tag", orderInfo.getOrderId());
					startActivity(offlineIntent);
				}

				// Recomputes the same paid amount as bindData and passes it as a string. Order
				// "200", extra "30" and coupon "20" send "210.0", because a double is concatenated
				// to text.
				private void goAppriase(OrderItemInfo orderInfo) {
					Intent intent = new Intent(MyOrderListActivity.this,
							UserAppraiseActivity.class);
					float orderMoney = 0, couponMoney = 0, otherMoney = 0;
					if (!TextUtils.isEmpty(orderInfo.getOrderMoney())) {
						orderMoney = Float
								.parseFloat(orderInfo.getOrderMoney());
					}
					if (!TextUtils.isEmpty(orderInfo.getOther_money())) {
						otherMoney = Float.parseFloat(orderInfo.getOther_money());
						if(otherMoney < 0){
							otherMoney = 0;
						}
					}
					if (!TextUtils.isEmpty(orderInfo.getCoupon())) {
						couponMoney = Float.parseFloat(orderInfo.getCoupon());
					}
					double realPay = orderMoney + otherMoney - couponMoney;
					intent.putExtra("tag", orderInfo.getOrderId());
					intent.putExtra("callingTime", orderInfo.getCostTime());
					intent.putExtra("lastFees", realPay + "");
					intent.putExtra("tag_type", orderInfo.getOrderType());
					intent.putExtra("coupon", orderInfo.getCoupon());
					intent.putExtra("isComment", orderInfo.isComment());
					startActivity(intent);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MyOrderListActivity.this,
							MyOrderAccompanyDetailActivity.class);
					i.putExtra("orderInfo", orderInfo);
					startActivity(i);
				}
			});
		}
	}

	/**
	 * Holds the views of one item_my_order_written row, which has separate panels for the
	 * translator and the proofreader, kept as the row's tag for reuse.
	 */
	class ViewHolderWritten {
		private View convertView;
		private TextView title, status, language, serviceType, cost, endTime,
				orderTime, cancel, operation;
		private TextView transName, collateName;
		private CircleImageView transIcon, collateIcon;
		private View transInfoWrap, collateInfoWrap;
		private View line;

		public ViewHolderWritten(View convertView) {
			this.convertView = convertView;
			title = (TextView) convertView.findViewById(R.id.title);
			status = (TextView) convertView.findViewById(R.id.status);
			language = (TextView) convertView.findViewById(R.id.language);
			serviceType = (TextView) convertView
					.findViewById(R.id.service_type);
			cost = (TextView) convertView.findViewById(R.id.cost);
			endTime = (TextView) convertView.findViewById(R.id.end_time);
			orderTime = (TextView) convertView.findViewById(R.id.order_time);
			cancel = (TextView) convertView.findViewById(R.id.cancel);
			operation = (TextView) convertView.findViewById(R.id.operation);
			transName = (TextView) convertView.findViewById(R.id.trans_name);
			collateName = (TextView) convertView
					.findViewById(R.id.collate_name);
			transIcon = (CircleImageView) convertView
					.findViewById(R.id.trans_icon);
			collateIcon = (CircleImageView) convertView
					.findViewById(R.id.collate_icon);
			transInfoWrap = convertView.findViewById(R.id.trans_info_wrap);
			collateInfoWrap = convertView.findViewById(R.id.collate_info_wrap);
			line = convertView.findViewById(R.id.line);
		}

		public void bindData(final OrderItemInfo orderInfo) {
			// 判断是否翻译
			boolean isUser = "1".equals(getUserInfo().getRole());
			
			title.setText(orderInfo.getTitle());
			orderTime.setText(getString(R.string.my_order_time)
					+ orderInfo.getCreateTime());
			endTime.setText(orderInfo.getWritenEndTime());
			float orderMoney = 0, couponMoney = 0, otherMoney = 0;
			if (!TextUtils.isEmpty(orderInfo.getOrderMoney())) {
				orderMoney = Float.parseFloat(orderInfo.getOrderMoney());
			}
			if (!TextUtils.isEmpty(orderInfo.getOther_money())) {
				otherMoney = Float.parseFloat(orderInfo.getOther_money());
				if(otherMoney < 0){
					otherMoney = 0;
				}
			}
			if (!TextUtils.isEmpty(orderInfo.getCoupon())) {
				couponMoney = Float.parseFloat(orderInfo.getCoupon());
			}
			double realPay = orderMoney + otherMoney - couponMoney;

			// Written orders always show the plain amount from bindMoneyText, with no
			// includes-extra suffix even when extra money is present.
			bindMoneyText(cost, realPay);
			language.setText(orderInfo.getLang());
			serviceType.setText(orderInfo.getWrittenServiceType(MyOrderListActivity.this));

			// Before anyone is hired (statuses 0, -1 and 104), both people panels are hidden
			// whatever the role.
			if (orderInfo.getOrderStatus() == 0
					|| orderInfo.getOrderStatus() == -1
					|| orderInfo.getOrderStatus() == 104) {
				// 隐藏译员/校对员
				transInfoWrap.setVisibility(View.GONE);
				collateInfoWrap.setVisibility(View.GONE);
			} else {
				if (isUser) {
					// 先确定译员是否存在
					if ("1".equals(orderInfo.getTranslate()) && !"0".equals(orderInfo.getAccept_user())) {
						transInfoWrap.setVisibility(View.VISIBLE);
						ImageUtils.get().display(transIcon,
								orderInfo.getAccepterAvatar(),
								R.drawable.icon_user_defualt);
						transName.setText(getString(R.string.written_service_trans)
								+ ": " + orderInfo.getAccepterName());
					} else {
						transInfoWrap.setVisibility(View.GONE);
					}
					if ("1".equals(orderInfo.getProofread()) && !"0".equals(orderInfo.getProofread_user())) {
						collateInfoWrap.setVisibility(View.VISIBLE);
						ImageUtils.get().display(collateIcon,
								orderInfo.getProofreadAvatar(),
								R.drawable.icon_user_defualt);
						collateName
								.setText(getString(R.string.written_service_collate)
										+ ": "
										+ orderInfo.getProofreadName());
					} else {
						collateInfoWrap.setVisibility(View.GONE);
						// When no proofreader is shown and pm is "1", only the translator panel's
						// label changes to the PM label. Its visibility stays as the translator
						// check above set it.
						if ("1".equals(orderInfo.getPm())) {
							transName.setText(getString(R.string.written_service_pm)
									+ ": " + orderInfo.getAccepterName());
						}
					}
				} else {
					// The other role sees the parties other than itself, compared by uid. The last
					// block runs after the two checks, so with translate or proofread at "1" the
					// translator panel ends up showing the customer. Example: the viewer is the
					// translator, and a proofreader is assigned. The first check fails, the second
					// shows the proofreader and the customer, and the third shows the customer
					// again.
					if ("1".equals(orderInfo.getTranslate()) && !"0".equals(orderInfo.getAccept_user()) && !userInfo.getUid().equals(orderInfo.getAccept_user())) {
						transInfoWrap.setVisibility(View.VISIBLE);
						ImageUtils.get().display(transIcon,
								orderInfo.getAccepterAvatar(),
								R.drawable.icon_user_defualt);
						transName.setText(getString(R.string.written_service_trans)
								+ ": " + orderInfo.getAccepterName());
						collateInfoWrap.setVisibility(View.VISIBLE);
						ImageUtils.get().display(collateIcon,
								orderInfo.getUserAvatar(),
								R.drawable.icon_user_defualt);
						collateName.setText(getString(R.string.user) + ": "
								+ orderInfo.getUserName());
					} else {
						transInfoWrap.setVisibility(View.GONE);
					}
					if ("1".equals(orderInfo.getProofread()) && !"0".equals(orderInfo.getProofread_user()) && !userInfo.getUid().equals(orderInfo.getProofread_user())) {
						collateInfoWrap.setVisibility(View.VISIBLE);
						ImageUtils.get().display(collateIcon,
								orderInfo.getProofreadAvatar(),
								R.drawable.icon_user_defualt);
						collateName
								.setText(getString(R.string.written_service_collate)
										+ ": "
										+ orderInfo.getProofreadName());
						transInfoWrap.setVisibility(View.VISIBLE);
						ImageUtils.get().display(transIcon,
								orderInfo.getUserAvatar(),
								R.drawable.icon_user_defualt);
						transName.setText(getString(R.string.user) + ": " + orderInfo.getUserName());
					} else {
						collateInfoWrap.setVisibility(View.GONE);
					}
					if ("1".equals(orderInfo.getTranslate())
							|| "1".equals(orderInfo.getProofread())) {
						transInfoWrap.setVisibility(View.VISIBLE);
						ImageUtils.get().display(transIcon,
								orderInfo.getUserAvatar(),
								R.drawable.icon_user_defualt);
						transName.setText(getString(R.string.user) + ": "
								+ orderInfo.getUserName());
					}
				}
			}
			// Buttons are reset to hidden for every bind before the status table below turns on
			// the ones that apply.
			cancel.setVisibility(View.GONE);
			operation.setVisibility(View.GONE);
			operation.setEnabled(true);
			int orderStatus = orderInfo.getOrderStatus();
			if (isUser) {
				// 用户端
				if (orderStatus == 0) {
					// 已取消
					status.setText(R.string.order_status_canceled);
				} else if (orderStatus == -1) {
					// 发布
					status.setText(R.string.order_status_released);
					cancel.setVisibility(View.VISIBLE);
				} else if (orderStatus == 104) {
					// 等待选择译员
					status.setText(R.string.order_status_select_trans);
					cancel.setVisibility(View.VISIBLE);
					operation.setVisibility(View.VISIBLE);
					operation.setText(R.string.order_operation_hire);
				} else if (orderStatus == 105) {
					// 等待支付预付款
					status.setText(R.string.paying_written_pre_money);
					cancel.setVisibility(View.VISIBLE);
					operation.setVisibility(View.VISIBLE);
					operation.setText(R.string.pay_written_pre_money);
				} else if (orderStatus == 106) {
					// 支付完成预付款
					status.setText(R.string.payed_written_pre_money);
				} else if (orderStatus == 1) {
					if (TextUtils.isEmpty(orderInfo.getOther_money()) || Float.parseFloat(orderInfo.getOther_money()) >= 0) {
						// 等待客户支付尾款
						status.setText(R.string.order_status_not_pay_last);
						operation.setVisibility(View.VISIBLE);
						operation.setText(R.string.order_operation_pay_last);
					} else {
						status.setText(R.string.order_status_in_service);
					}
				} else if (orderStatus == 2) {
					// 已完成
					status.setText(R.string.order_status_complete);
					if(!orderInfo.isComment()){
						//该订单还未完成评价
						operation.setVisibility(View.VISIBLE);
						operation.setText(R.string.order_operation_apprise);
					}
				}
			} else {
				if (orderStatus == 0) {
					// 已取消
					status.setText(R.string.order_status_canceled);
				} else if (orderStatus == 106) {
					// 支付完成预付款
					status.setText(R.string.payed_written_pre_money);
				} else if (orderStatus == 105) {
					// 等待支付预付款
					status.setText(R.string.paying_written_pre_money);
				} else if (orderStatus == 1) {
					// 等待客户支付尾款
					String translate = orderInfo.getTranslate();
					String proofread = orderInfo.getProofread();
					// The request-payment button appears for the other role when exactly one of
					// translate and proofread is "1", or when both are "1", the viewer is the
					// accepter, and a proofreader is assigned. Example: both "1" and the viewer is
					// the proofreader, so no button appears.
					if (("1".equals(translate) && "1".equals(proofread) && userInfo.getUid().equals(orderInfo.getAccept_user()) && !"0".equals(orderInfo.getProofread_user())) || ("1".equals(translate) && "0".equals(proofread)) || ("0".equals(translate) && "1".equals(proofread))) {
						operation.setVisibility(View.VISIBLE);
						operation.setText(R.string.order_operation_req_pay);
					}
					if (TextUtils.isEmpty(orderInfo.getOther_money()) || Float.parseFloat(orderInfo.getOther_money()) >= 0) {
						status.setText(R.string.order_status_not_pay_last);
					} else {
						status.setText(R.string.order_status_in_service);
					}
				} else if (orderStatus == 2) {
					status.setText(R.string.order_status_complete);
				}
			}
			line.setVisibility(operation.getVisibility() == View.VISIBLE || cancel.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelOrder(orderInfo);
				}
			});
			operation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isUser) {
						if (orderStatus == 104) {
							// 选择接单人
							chooseTrans(orderInfo);
						} else if (orderStatus == 105) {
							// 支付预付款
							Intent intent = new Intent(
									MyOrderListActivity.this,
									OrderPaymentActivity.class);
							intent.putExtra("orderId", orderInfo.getOrderId());
							intent.putExtra("orderType",
									orderInfo.getOrderType());
							// For written orders, the deposit payment passes the order money, and
							// the final payment below passes other_money, instead of the earnest
							// and last-money fields used by the other order types.
							intent.putExtra("moneyType", 0);
							intent.putExtra("orderMoney",
									orderInfo.getOrderMoney());
							intent.putExtra("transId", orderInfo.getAccept_user());
							intent.putExtra("transName", orderInfo.getAccepterName());
							startActivity(intent);
						} else if (orderStatus == 2 && !orderInfo.isComment()) {
							// 评论
							goAppriase(orderInfo);
						} else if (orderStatus == 1 && (TextUtils.isEmpty(orderInfo.getOther_money()) || Float.parseFloat(orderInfo.getOther_money()) >= 0)) {
							// 支付尾款
							Intent intent = new Intent(
									MyOrderListActivity.this,
									OrderPaymentActivity.class);
							intent.putExtra("orderId", orderInfo.getOrderId());
							intent.putExtra("orderType",
									orderInfo.getOrderType());
							intent.putExtra("moneyType", 1);
							intent.putExtra("orderMoney",
									orderInfo.getOther_money());
							startActivity(intent);
						}
					} else {
						if (orderStatus == 1) {
							//支付尾款
							new RequestWrittenPayDialog(MyOrderListActivity.this, orderInfo, new RequestWrittenPayDialog.CallBack() {
								
								@Override
								public void onComfirm(String leftMoney) {
									reqPay(orderInfo.getOrderId(), leftMoney);
								}
							}).show();
						}
					}
				}

				// Same success rule as the other holders: only a message of "0" shows the toast
				// and reloads, this time against "WrittenOrder/launchPayInvite".
				private void reqPay(String orderId, String otherMoney){
					RequestParams p = ApiRequest.getBaseRequestParams();
					p.addBodyParameter("orderId", orderId);
					p.addBodyParameter("otherMoney", otherMoney);
					ApiRequest.get().sendRequest("WrittenOrder/launchPayInvite", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {

						@Override
						public void onResult(CommonResultRes result) {
							if (result != null && "0".equals(result.getMsg())) {
								ToastHelper.showMessage(R.string.off_trans_take_pay2);
								onRefresh();
							}
						}
					});
				}
				
				private void chooseTrans(OrderItemInfo orderInfo) {
					Intent offlineIntent = new Intent(MyOrderListActivity.this,
							OrderWrittenSelectTransActivity.class);
					offlineIntent.putExtra("tag", orderInfo.getOrderId());
					startActivity(offlineIntent);
				}

				private void goAppriase(OrderItemInfo orderInfo) {
					Intent intent = new Intent(MyOrderListActivity.this,
							UserAppraiseActivity.class);
					float orderMoney = 0, couponMoney = 0, otherMoney = 0;
					if (!TextUtils.isEmpty(orderInfo.getOrderMoney())) {
						orderMoney = Float
								.parseFloat(orderInfo.getOrderMoney());
					}
					if (!TextUtils.isEmpty(orderInfo.getOther_money())) {
						otherMoney = Float.parseFloat(orderInfo.getOther_money());
						if(otherMoney < 0){
							otherMoney = 0;
						}
					}
					if (!TextUtils.isEmpty(orderInfo.getCoupon())) {
						couponMoney = Float.parseFloat(orderInfo.getCoupon());
					}
					double realPay = orderMoney + otherMoney - couponMoney;
					intent.putExtra("tag", orderInfo.getOrderId());
					intent.putExtra("callingTime", orderInfo.getCostTime());
					intent.putExtra("lastFees", realPay + "");
					intent.putExtra("tag_type", orderInfo.getOrderType());
					intent.putExtra("coupon", orderInfo.getCoupon());
					intent.putExtra("isComment", orderInfo.isComment());
					startActivity(intent);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MyOrderListActivity.this,
							MyOrderWrittenDetailActivity.class);
					i.putExtra("orderInfo", orderInfo);
					startActivity(i);
				}
			});
		}
	}

	/**
	 * Holds the views of one item_my_order_guide row, which adds a people count, kept as the row's
	 * tag for reuse.
	 */
	class ViewHolderGuide {
		private View convertView;
		private TextView title, status, destination, language, cost, duration,
				createTime, cancel, operation, peopleNum;
		private View line, transInfoWrap;
		private TextView transName;
		private CircleImageView icon;
        
		public ViewHolderGuide(View convertView) {
			this.convertView = convertView;
			title = (TextView) convertView.findViewById(R.id.title);
			status = (TextView) convertView.findViewById(R.id.status);
			destination = (TextView) convertView.findViewById(R.id.destination);
			language = (TextView) convertView.findViewById(R.id.language);
			peopleNum = (TextView) convertView.findViewById(R.id.people_num);
			cost = (TextView) convertView.findViewById(R.id.cost);
			duration = (TextView) convertView.findViewById(R.id.duration);
			createTime = (TextView) convertView.findViewById(R.id.order_time);
			cancel = (TextView) convertView.findViewById(R.id.cancel);
			operation = (TextView) convertView.findViewById(R.id.operation);
			line = convertView.findViewById(R.id.line);
			transInfoWrap = convertView.findViewById(R.id.trans_info_wrap);
			transName = (TextView) convertView.findViewById(R.id.trans_name);
			icon = (CircleImageView) convertView.findViewById(R.id.trans_icon);
		}

		public void bindData(final OrderItemInfo orderInfo) {
			// 判断是否翻译：
			boolean isUser = "1".equals(getUserInfo().getRole());
			title.setText(orderInfo.getTitle());
			try {
				duration.setText(orderInfo.getStartTime().subSequence(0, 10)
						+ " (" + orderInfo.getDateCount()
						+ getString(R.string.order_offline_release_day) + ")");
			} catch (Exception e) {
				duration.setText("");
			}
			createTime.setText(getString(R.string.my_order_time)
					+ orderInfo.getCreateTime());
			float orderMoney = 0, couponMoney = 0, otherMoney = 0;
			if (!TextUtils.isEmpty(orderInfo.getOrderMoney())) {
				orderMoney = Float.parseFloat(orderInfo.getOrderMoney());
			}
			if (!TextUtils.isEmpty(orderInfo.getOther_money())) {
				otherMoney = Float.parseFloat(orderInfo.getOther_money());
				if(otherMoney < 0){
					otherMoney = 0;
				}
			}
			if (!TextUtils.isEmpty(orderInfo.getCoupon())) {
				couponMoney = Float.parseFloat(orderInfo.getCoupon());
			}
			// Same paid-amount rule as the accompany rows. Negative extra money counts as 0, and
			// the includes-extra suffix appears only when the extra money is above 0.
			double realPay = orderMoney + otherMoney - couponMoney;
			if (otherMoney > 0) {
				cost.setText(getMoneyString("" + realPay) + " ("
						+ getString(R.string.include_other_money) + ")");
			} else {
				bindMoneyText(cost, realPay);
			}
			destination.setText(orderInfo.getDestination(config));
			peopleNum.setText(orderInfo.getPeople_num()
					+ getString(R.string.unit_people));
			language.setText(orderInfo.getLang());
			cancel.setVisibility(View.GONE);
			operation.setVisibility(View.GONE);
			operation.setEnabled(true);
			int orderStatus = orderInfo.getOrderStatus();
			if (isUser) {
				// 用户端
				if (orderStatus == 0) {
					// 已取消
					status.setText(R.string.order_status_canceled);
				} else if (orderStatus == -1) {
					// 发布
					status.setText(R.string.order_status_released);
					cancel.setVisibility(View.VISIBLE);
				} else if (orderStatus == 104) {
					// 等待选择译员
					status.setText(R.string.order_status_select_trans);
					cancel.setVisibility(View.VISIBLE);
					operation.setVisibility(View.VISIBLE);
					operation.setText(R.string.order_operation_hire);
				} else if (orderStatus == 105) {
					// 等待支付预付款
					status.setText(R.string.order_status_not_pay_earnest);
					cancel.setVisibility(View.VISIBLE);
					operation.setVisibility(View.VISIBLE);
					operation.setText(R.string.order_operation_pay_earnest);
				} else if (orderStatus == 106) {
					// 支付完成预付款
					status.setText(R.string.order_status_payed_earnest);
				} else if (orderStatus == 1) {
					if (TextUtils.isEmpty(orderInfo.getOther_money()) || Float.parseFloat(orderInfo.getOther_money()) >= 0) {
						// 等待客户支付尾款
						status.setText(R.string.order_status_not_pay_last);
						operation.setVisibility(View.VISIBLE);
						operation.setText(R.string.order_operation_pay_last);
					} else {
						status.setText(R.string.order_status_in_service);
					}
				} else if (orderStatus == 2) {
					// 已完成
					status.setText(R.string.order_status_complete);
					if (!orderInfo.isComment()) {
						// 该订单还未完成评价
						operation.setVisibility(View.VISIBLE);
						operation.setText(R.string.order_operation_apprise);
					}
				}
				// 用户端
				if (!TextUtils.isEmpty(orderInfo.getAccept_user())
						&& !"0".equals(orderInfo.getAccept_user())
						&& orderStatus != 0) {
					transInfoWrap.setVisibility(View.VISIBLE);
					transName.setText(getString(R.string.tab_guide) + ": "
							+ orderInfo.getAccepterName());
					ImageUtils.get().display(icon,
							orderInfo.getAccepterAvatar());
				} else {
					transInfoWrap.setVisibility(View.GONE);
				}
			} else {
				transInfoWrap.setVisibility(View.GONE);
				if (orderStatus == 0) {
					// 已取消
					status.setText(R.string.order_status_canceled);
				} else if (orderStatus == 105) {
					// 等待支付预付款
					status.setText(R.string.order_status_not_pay_earnest);
				} else if (orderStatus == 106) {
					// 已完成预付款
					status.setText(R.string.order_status_payed_earnest);
				} else if (orderStatus == 1) {
					// 等待客户支付尾款
					operation.setVisibility(View.VISIBLE);
					operation.setText(R.string.order_operation_req_pay);
					if (TextUtils.isEmpty(orderInfo.getOther_money()) || Float.parseFloat(orderInfo.getOther_money()) >= 0) {
						status.setText(R.string.order_status_not_pay_last);
					} else {
						status.setText(R.string.order_status_in_service);
					}
				} else if (orderStatus == 2) {
					// 已完成
					status.setText(R.string.order_status_complete);
				}
				if (!TextUtils.isEmpty(orderInfo.getUser_id())
						&& !"0".equals(orderInfo.getUser_id())
						&& orderStatus != 0) {
					transInfoWrap.setVisibility(View.VISIBLE);
					transName.setText(getString(R.string.user) + ": "
							+ orderInfo.getUserName());
					ImageUtils.get().display(icon, orderInfo.getUserAvatar());
				} else {
					transInfoWrap.setVisibility(View.GONE);
				}
			}
			line.setVisibility(operation.getVisibility() == View.VISIBLE
					|| cancel.getVisibility() == View.VISIBLE ? View.VISIBLE
					: View.GONE);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelOrder(orderInfo);
				}
			});
			operation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isUser) {
						// 用户端
						if (orderStatus == 104) {
							// 选择接单人
							chooseTrans(orderInfo);
						} else if (orderStatus == 105) {
							// 支付预付款
							Intent intent = new Intent(
									MyOrderListActivity.this,
									OrderPaymentActivity.class);
							intent.putExtra("orderId", orderInfo.getOrderId());
							intent.putExtra("orderType",
									orderInfo.getOrderType());
							intent.putExtra("moneyType", 0);
							intent.putExtra("orderMoney",
									orderInfo.getEarnest());
							intent.putExtra("transId", orderInfo.getAccept_user());
							intent.putExtra("transName", orderInfo.getAccepterName());
							startActivity(intent);
						} else if (orderStatus == 2
								&& !orderInfo.isComment()) {
							// 评论
							goAppriase(orderInfo);
						} else if (orderStatus == 1
								&& (TextUtils.isEmpty(orderInfo.getOther_money()) || Float.parseFloat(orderInfo.getOther_money()) >= 0)) {
							// 支付尾款
							Intent intent = new Intent(
									MyOrderListActivity.this,
									OrderPaymentActivity.class);
							intent.putExtra("orderId", orderInfo.getOrderId());
							intent.putExtra("orderType",
									orderInfo.getOrderType());
							intent.putExtra("moneyType", 1);
							intent.putExtra("orderMoney",
									orderInfo.getLast_money());
							startActivity(intent);
						}
					} else {
						// Guide orders use the same RequestPayDialog as accompany orders, but
						// reqPay posts to "TourOrder/launchPayInvite".
						if (orderStatus == 1) {
							//支付尾款
							new RequestPayDialog(MyOrderListActivity.this, orderInfo, new RequestPayDialog.CallBack() {
								
								@Override
								public void onComfirm(String otherMoney) {
									reqPay(orderInfo.getOrderId(), otherMoney);
								}
							}).show();
						}
					}
				}

				private void reqPay(String orderId, String otherMoney){
					RequestParams p = ApiRequest.getBaseRequestParams();
					p.addBodyParameter("orderId", orderId);
					p.addBodyParameter("otherMoney", otherMoney);
					ApiRequest.get().sendRequest("TourOrder/launchPayInvite", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {

						@Override
						public void onResult(CommonResultRes result) {
							if (result != null && "0".equals(result.getMsg())) {
								ToastHelper.showMessage(R.string.off_trans_take_pay2);
								onRefresh();
							}
						}
					});
				}
				
				private void chooseTrans(OrderItemInfo orderInfo) {
					Intent offlineIntent = new Intent(MyOrderListActivity.this,
							OrderGuideSelectTransActivity.class);
					offlineIntent.putExtra("tag", orderInfo.getOrderId());
					startActivity(offlineIntent);
				}

				private void goAppriase(OrderItemInfo orderInfo) {
					Intent intent = new Intent(MyOrderListActivity.this,
							UserAppraiseActivity.class);
					float orderMoney = 0, couponMoney = 0, otherMoney = 0;
					if (!TextUtils.isEmpty(orderInfo.getOrderMoney())) {
						orderMoney = Float
								.parseFloat(orderInfo.getOrderMoney());
					}
					if (!TextUtils.isEmpty(orderInfo.getOther_money())) {
						otherMoney = Float.parseFloat(orderInfo.getOther_money());
						if(otherMoney < 0){
							otherMoney = 0;
						}
					}
					if (!TextUtils.isEmpty(orderInfo.getCoupon())) {
						couponMoney = Float.parseFloat(orderInfo.getCoupon());
					}
					double realPay = orderMoney + otherMoney - couponMoney;
					intent.putExtra("tag", orderInfo.getOrderId());
					intent.putExtra("callingTime", orderInfo.getCostTime());
					intent.putExtra("lastFees", realPay + "");
					intent.putExtra("tag_type", orderInfo.getOrderType());
					intent.putExtra("coupon", orderInfo.getCoupon());
					intent.putExtra("isComment", orderInfo.isComment());
					startActivity(intent);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MyOrderListActivity.this,
							MyOrderGuideDetailActivity.class);
					i.putExtra("orderInfo", orderInfo);
					startActivity(i);
				}
			});
		}
	}


	/**
	 * Serves rows straight from orderList. getItem and getItemId both return the position, so
	 * callers that need the order must index orderList themselves.
	 */
	class OrderAdapter extends BaseAdapter {
		public OrderAdapter() {}

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderItemInfo entry = orderList.get(position);
			String orderType = entry.getOrderType();
			if (orderType.equals("1")) {
				// 电话翻译
				ViewHolderInter holder = null;
				if (convertView == null) {
					convertView = View.inflate(MyOrderListActivity.this,
							R.layout.item_my_order_call, null);
					holder = new ViewHolderInter(convertView);
					convertView.setTag(holder);
				} else if (convertView.getTag() instanceof MyOrderListActivity.ViewHolderInter) {
					holder = (ViewHolderInter) convertView.getTag();
				} else {
					convertView = View.inflate(MyOrderListActivity.this,
							R.layout.item_my_order_call, null);
					holder = new ViewHolderInter(convertView);
					convertView.setTag(holder);
				}
				holder.bindData(entry);
			} else if (orderType.equals("3")) {
				// 线下陪同
				ViewHolderAccompany holder = null;
				if (convertView == null) {
					convertView = View.inflate(MyOrderListActivity.this,
							R.layout.item_my_order_accompany, null);
					holder = new ViewHolderAccompany(convertView);
					convertView.setTag(holder);
				} else if (convertView.getTag() instanceof MyOrderListActivity.ViewHolderAccompany) {
					holder = (ViewHolderAccompany) convertView.getTag();
				} else {
					convertView = View.inflate(MyOrderListActivity.this,
							R.layout.item_my_order_accompany, null);
					holder = new ViewHolderAccompany(convertView);
					convertView.setTag(holder);
				}
				holder.bindData(entry);
			} else if (orderType.equals("5")) {
				// 笔译服务
				ViewHolderWritten holder = null;
				if (convertView == null) {
					convertView = View.inflate(MyOrderListActivity.this,
							R.layout.item_my_order_written, null);
					holder = new ViewHolderWritten(convertView);
					convertView.setTag(holder);
				} else if (convertView.getTag() instanceof MyOrderListActivity.ViewHolderWritten) {
					holder = (ViewHolderWritten) convertView.getTag();
				} else {
					convertView = View.inflate(MyOrderListActivity.this,
							R.layout.item_my_order_written, null);
					holder = new ViewHolderWritten(convertView);
					convertView.setTag(holder);
				}
				holder.bindData(entry);
			} else if (orderType.equals("6")) {
			} else if (orderType.equals("7")) {
				// 导游呼叫
				ViewHolderGuide holder = null;
				if (convertView == null) {
					convertView = View.inflate(MyOrderListActivity.this,
							R.layout.item_my_order_guide, null);
					holder = new ViewHolderGuide(convertView);
					convertView.setTag(holder);
				} else if (convertView.getTag() instanceof MyOrderListActivity.ViewHolderGuide) {
					holder = (ViewHolderGuide) convertView.getTag();
				} else {
					convertView = View.inflate(MyOrderListActivity.this,
							R.layout.item_my_order_guide, null);
					holder = new ViewHolderGuide(convertView);
					convertView.setTag(holder);
				}
				holder.bindData(entry);
			}
			return convertView;
		}

	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {}

}
