/*
 * Shows an accompanying-guide order and drives its actions. The order comes from an intent extra,
 * or, when only an orderId is given, it is fetched from Order/getOrderInfo and bound when the
 * answer arrives. initData handles both the first pass and that rebind. It binds money, trip
 * details and a status text, then shows the cancel and operation buttons by role and status. The
 * operation button goes through dealOperation to translator selection, earnest or balance payment,
 * appraisal, or, for the translator, a payment request. Most of these start the next screen and
 * close this one.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.OrderItemInfo;
import com.obletro.stb.entity.param.OrderParams;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.OrderItemRes;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.dialog.RequestPayDialog;

/**
 * 随行订陪订单详情页
 */
public class MyOrderGuideDetailActivity<T> extends BaseActivity<T> implements
		View.OnClickListener {
	/**
	 * Looked up in initView, which must run before initData because initData changes their
	 * visibility.
	 */
	private TextView operation, cancel;

	private OrderItemInfo orderInfo;

	/**
	 * Created in the first pass of initData. cancelOrder sends its request through it.
	 */
	private OrderServer orderServer;

	private View line;
	boolean isUser;
	/**
	 * Real pay worked out in initData and passed to the appraisal screen as lastFees.
	 */
	double relaLastMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_guide_detail);
		initView();
		initData();
	}

	/**
	 * Shows the loading dialog and requests the order. A non-null answer is stored and initData
	 * runs again; this time it passes its null check and binds the views. The dialog closes 500 ms
	 * after onResult runs, whatever the result.
	 */
	private void getOrderDetails(String orderId) {
		showLoadingDialog();
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.put("orderId", orderId);

		ApiRequest.get().sendRequest("Order/getOrderInfo", p,
				OrderItemRes.class, new ApiRequest.ApiResult<OrderItemRes>() {

					@Override
					public void onResult(OrderItemRes result) {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								dismissLoadingDialog();
							}
						}, 500);
						
						if(result != null && result.data != null) {
							orderInfo = result.data;
							initData();
						}
					}
				});
	}

	@Override
	protected void initData() {
		// First pass only. When no order extra was passed, it falls back to a fetch by orderId,
		// and that fetch's callback re-enters here with orderInfo already set.
		if (null == orderInfo) {

			orderInfo = (OrderItemInfo) getIntent().getSerializableExtra(
					"orderInfo");
			if (null == orderInfo) {
				String orderId = getIntent().getStringExtra("orderId");
				getOrderDetails(orderId);
			}
			orderServer = new OrderServer(this, requestQueue);
			isUser = "1".equals(getUserInfo().getRole());
		}
		/* 数据没有加载成功的时候不处理界面 */
		if (null == orderInfo) {
			return;
		}

		bindText(R.id.accompany_order_title, orderInfo.getTitle());

		// Empty strings leave these at 0. A negative other_money is raised to 0 before it counts
		// toward the total.
		float cost = 0;
		float coupon = 0;
		float otherMoney = 0;
		if (!TextUtils.isEmpty(orderInfo.getOrderMoney())) {
			cost = Float.parseFloat(orderInfo.getOrderMoney());
		}
		if(!TextUtils.isEmpty(orderInfo.getOther_money())) {
			otherMoney = Float.parseFloat(orderInfo.getOther_money());
			if(otherMoney < 0) {
				otherMoney = 0;
			}
		}
		if (!TextUtils.isEmpty(orderInfo.getCoupon())) {
			coupon = Float.parseFloat(orderInfo.getCoupon());
		}

		bindMoneyText(R.id.accompany_order_price, cost + "");
		bindMoneyText(R.id.accompany_order_earnest, orderInfo.getEarnest()
				+ "");
		
		// 设置实际支付的时候修改费用
		bindMoneyText(R.id.tv_order_coupon, orderInfo.getCoupon());
		// Example: cost 100, other money 20 and coupon 30 give 90. The result is not clamped at 0.
		double realPay = cost + otherMoney - coupon;
		this.findViewById(R.id.cost_coupon).setVisibility(coupon == 0 ? View.GONE : View.VISIBLE);
		relaLastMoney = realPay;
		bindMoneyText(R.id.tv_order_real_pay, realPay);
		
		// The extra-money row appears only for a positive amount, so a negative or empty
		// other_money hides it.
		if(otherMoney > 0) {
			this.findViewById(R.id.cost_other_pay).setVisibility(View.VISIBLE);
			bindMoneyText(R.id.tv_other_money, orderInfo.getOther_money());
		} else {
			this.findViewById(R.id.cost_other_pay).setVisibility(View.GONE);
		}
		bindText(R.id.accompany_order_duration, orderInfo.getDateCount()
				+ getString(R.string.order_offline_release_day));

		bindText(R.id.accompany_order_no, orderInfo.getOrderId());
		bindText(R.id.user_name, orderInfo.getName());
		bindText(R.id.accompany_order_create_time, orderInfo.getCreateTime());
		String startDate = orderInfo.getStartTime();
		bindText(R.id.accompany_order_start_time, startDate);

		/* 如果没有人应单，就隐藏掉 */
		if (orderInfo.getOrderStatus() != 0
				&& orderInfo.getOrderStatus() != -1
				&& orderInfo.getOrderStatus() != 104) {
			bindText(R.id.name, isUser ? orderInfo.getAccepterName()
					: orderInfo.getUserName());

			ImageView headIcon = (ImageView) this.findViewById(R.id.head_icon);

			ImageUtils.get()
					.display(headIcon,
							isUser ? orderInfo.getAccepterAvatar() : orderInfo
									.getUserAvatar());

			int drawableId;
			if (isUser) {
				drawableId = "1".equals(orderInfo.getAccepterSex()) ? R.drawable.sex_boy
						: R.drawable.sex_girl;
			} else {
				drawableId = "1".equals(orderInfo.getUserSex()) ? R.drawable.sex_boy
						: R.drawable.sex_girl;
			}

			((ImageView) this.findViewById(R.id.sex))
					.setImageResource(drawableId);

		} else {
			this.findViewById(R.id.head_wrap).setVisibility(View.GONE);
		}

		// "1" shows man, "2" shows woman, and any other value, null included, shows the "all"
		// text.
		String sex = orderInfo.getSex();

		if ("1".equals(sex)) {
			sex = getString(R.string.user_info_sex_man);
		} else if ("2".equals(sex)) {
			sex = getString(R.string.user_info_sex_women);
		} else {
			sex = getString(R.string.order_offline_release_sex_all);
		}

		bindText(R.id.people_num, orderInfo.getPeople_num()
				+ getString(R.string.unit_people));
		bindText(R.id.contact, orderInfo.getUserPhone());
		bindText(R.id.accompany_order_sex, sex);
		bindText(R.id.accompany_order_language,
				SystemConfigManager.get().getLanguageName(orderInfo.getFromLanguage()));

		// Only "5", "7" and "10" map to car sizes. Any other value, null included, shows no car.
		int car = R.string.car_no;
		String carStr = orderInfo.getCar();
		if ("5".equals(carStr)) {
			car = R.string.car_5;
		} else if ("7".equals(carStr)) {
			car = R.string.car_7;
		} else if ("10".equals(carStr)) {
			car = R.string.car_10;
		}
		bindText(R.id.accompany_order_car, car);
		bindText(R.id.accompany_order_destination, orderInfo.getDestination(config));

		TextView status = (TextView) findViewById(R.id.accompany_order_status);

		// Buttons are only ever made visible here and never hidden again, so a rebind keeps any
		// visibility set earlier.
		int orderStatus = orderInfo.getOrderStatus();
		if (isUser) {
			// Customer side: -1 and 104 allow cancel, 104 adds hiring a translator, 105 adds
			// paying the earnest, 2 adds appraisal until the order is commented, and 106 shows
			// only its status.
			if (orderStatus == 0) {
				status.setText(R.string.order_status_canceled);
			} else if (orderStatus == -1) {
				status.setText(R.string.order_status_released);
				cancel.setVisibility(View.VISIBLE);
			} else if (orderStatus == 104) {
				status.setText(R.string.order_status_select_trans);
				cancel.setVisibility(View.VISIBLE);
				operation.setVisibility(View.VISIBLE);
				operation.setText(R.string.order_operation_hire);
			} else if (orderStatus == 105) {
				status.setText(R.string.order_status_not_pay_earnest);
				cancel.setVisibility(View.VISIBLE);
				operation.setVisibility(View.VISIBLE);
				operation.setText(R.string.order_operation_pay_earnest);
			} else if (orderStatus == 106) {
				status.setText(R.string.order_status_payed_earnest);
			} else if (orderStatus == 1) {
				status.setText(R.string.order_status_in_service);
				// otherMoney is the value parsed above, so an empty other_money counts as 0.
				if(otherMoney > 0) {
					operation.setVisibility(View.VISIBLE);
					status.setText(R.string.order_status_not_pay_last);
					operation.setText(R.string.order_operation_pay_last);
				}
			} else if (orderStatus == 2) {
				status.setText(R.string.order_status_complete);
				if (!orderInfo.isComment()) {
					operation.setVisibility(View.VISIBLE);
					operation.setText(R.string.order_operation_apprise);
				}
			}
		} else {
			if (orderStatus == 0) {
				status.setText(R.string.order_status_canceled);
			} else if (orderStatus == 105) {
				status.setText(R.string.order_status_not_pay_earnest);
			} else if (orderStatus == 106) {
				status.setText(R.string.order_status_payed_earnest);
			} else if (orderStatus == 1) {
				// The translator always gets the payment request button at status 1. A negative
				// other_money reads as in service; 0 or more, or empty, reads as awaiting the balance.
				operation.setVisibility(View.VISIBLE);
				operation.setText(R.string.order_operation_req_pay);
				if(!TextUtils.isEmpty(orderInfo.getOther_money()) && Float.parseFloat(orderInfo.getOther_money()) < 0) {
					status.setText(R.string.order_status_in_service);
				} else {
					status.setText(R.string.order_status_not_pay_last);
				}
			} else if (orderStatus == 2) {
				status.setText(R.string.order_status_complete);
			}
		}
		
		// The divider is shown only when both buttons are on screen side by side.
		boolean islineVisible = (cancel.getVisibility() == View.VISIBLE
				&& operation.getVisibility() == View.VISIBLE);
		line.setVisibility(islineVisible ? View.VISIBLE : View.GONE);

	}

	@Override
	protected void initView() {
		HeadNavigation head = (HeadNavigation) this
				.findViewById(R.id.head_my_order_call_detail);
		head.getCenterText().setText(
				this.getResources().getString(
						R.string.user_home_order_offline_detail));
		head.getBackImg().setImageResource(R.drawable.back_white);
		head.getBackImg().setOnClickListener(this);
		operation = (TextView) findViewById(R.id.operation);
		cancel = (TextView) findViewById(R.id.cancel);
		line = findViewById(R.id.line);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_back:
			finish();
			break;
		case R.id.head_wrap:
			// Opens the counterpart's profile with type "7". The customer gets the accepter's id
			// and the other side gets the user's id.
			Intent intent = new Intent(this, TranslatorInfoActivity.class);
			intent.putExtra("tag", isUser ? orderInfo.getAccept_user()
					: orderInfo.getUser_id());
			intent.putExtra("type", "7");
			this.startActivity(intent);
			break;
		case R.id.operation:

			dealOperation();

			break;
		case R.id.cancel:

			cancelOrder();

			break;
		}
	}

	private void cancelOrder() {
		CommomDialog cancelDialog = new CommomDialog(this,
				new OnDialogClickListener() {

					@Override
					public void OnSure() {
						// Confirming sends the cancel request and closes the screen at once,
						// without waiting for the answer.
						if (getUserInfo() != null && orderInfo != null) {
							OrderParams orderParams = new OrderParams();
							orderParams.setOrderId(orderInfo.getOrderId());

							orderServer.cancelOrder("UserOrder/cancleOrder",
									getUserInfo().getUid(),
									getUserInfo().getToken(), orderParams);
							MyOrderGuideDetailActivity.this.finish();
						}
					}

					@Override
					public void OnCancel() {

					}
				});
		cancelDialog.setShowLine(false);
		cancelDialog.setShowTitle(true);
		cancelDialog.setTitleText(getString(R.string.order_cancel_hint));
		String content = "";
		// Status 106 gets its own tip. Any other status shows the cancel window in hours, taken
		// from OFF_CANCEL_TIME in seconds; the default 86400 / 3600 gives 24.
		if (106 == orderInfo.getOrderStatus()) {
			content = getString(R.string.select_trans_canel_tip);
		} else {
			int time = Integer.parseInt(sp.getString("OFF_CANCEL_TIME", "86400")) / 3600;
			content = getString(R.string.guide_select_hint, time);
		}
		cancelDialog.setCenterContent(content);
		cancelDialog.show();
	}

	private void dealOperation() {
		// Routes the click by the same role and status checks that labelled the button in
		// initData.
		int orderStatus = orderInfo.getOrderStatus();
		if (isUser) {
			if (orderStatus == 104) {// 选择译员
				chooseTrans();
			} else if (orderStatus == 105) {// 去支付
				Intent intent = new Intent(this, OrderPaymentActivity.class);
				intent.putExtra("orderId", orderInfo.getOrderId());
				intent.putExtra("orderType", orderInfo.getOrderType());
				// moneyType 0 goes with the earnest amount, while the balance branch below sends 1
				// with last_money.
				intent.putExtra("moneyType", 0);
				intent.putExtra("orderMoney", orderInfo.getEarnest());
				intent.putExtra("transId", orderInfo.getAccept_user()); 
				intent.putExtra("transName", orderInfo.getAccepterName()); 
				startActivityForResult(intent, 0);
				this.finish();
			} else if (orderStatus == 2
					&& !orderInfo.isComment()) {// 去评价
				goAppriase();
			} else if (orderStatus == 1 && 
					Float.parseFloat(orderInfo.getOther_money()) >= 0) {// 去支付尾款
				Intent intent = new Intent(this, OrderPaymentActivity.class);
				intent.putExtra("orderId", orderInfo.getOrderId());
				intent.putExtra("orderType", orderInfo.getOrderType());
				intent.putExtra("moneyType", 1);
				intent.putExtra("orderMoney", orderInfo.getLast_money());
				startActivityForResult(intent, 0);
				this.finish();
			}
		} else {
			if (orderStatus == 1) {// 申请支付尾款
				// The translator enters the extra money in the dialog, and confirming passes it on
				// to reqPay.
				new RequestPayDialog(this, orderInfo, new RequestPayDialog.CallBack() {
					
					@Override
					public void onComfirm(String otherMoney) {
						reqPay(orderInfo.getOrderId(), otherMoney);
					}
				}).show();
			}
		}
	}
	
	/**
	 * Posts the extra money as a payment invitation. Only a result whose msg is "0" counts as
	 * success: it shows a toast and closes the screen. Any other answer leaves the screen open.
	 */
	private void reqPay(String orderId, String otherMoney) {
		RequestParams p = ApiRequest.getBaseRequestParams();

		p.addBodyParameter("orderId", orderId);
		p.addBodyParameter("otherMoney", otherMoney);

		ApiRequest.get().sendRequest("TourOrder/launchPayInvite", 
				p, CommonResultRes.class,
				new ApiRequest.ApiResult<CommonResultRes>() {

					@Override
					public void onResult(CommonResultRes result) {
						if(result != null && "0".equals(result.getMsg())) {
							ToastHelper.showMessage(R.string.off_trans_take_pay2);
							finish();
						}
					}

				});
	}
	
	private void chooseTrans() {
		// The order id goes under "tag", and this screen closes once the selection screen starts.
		Intent offlineIntent = new Intent(this, OrderGuideSelectTransActivity.class);
		offlineIntent.putExtra("tag", orderInfo.getOrderId());
		startActivityForResult(offlineIntent, 0);
		this.finish();
	}

	private void goAppriase() {
		Intent intent = new Intent(this, UserAppraiseActivity.class);
		intent.putExtra("tag", orderInfo.getOrderId());
		intent.putExtra("callingTime", orderInfo.getCostTime());
		// The double becomes text here, so a real pay of 90 is sent as "90.0".
		intent.putExtra("lastFees", relaLastMoney + "");
		intent.putExtra("coupon", orderInfo.getCoupon());
		intent.putExtra("tag_type", orderInfo.getOrderType());
		intent.putExtra("returnResult", true);
		startActivityForResult(intent, 0);
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK for any request code closes the screen.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> result) {
		
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> result) {
		
	}
}
