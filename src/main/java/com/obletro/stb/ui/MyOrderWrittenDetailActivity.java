/*
 * Shows one written order's details and offers the next step, depending on the order status and
 * the viewer's role. The order comes from the "orderInfo" serializable extra; if that is missing,
 * it is fetched from "Order/getOrderInfo" using the "orderId" extra. initData both loads and
 * renders the order, and the fetch callback calls it a second time once orderInfo is set. The
 * isUser flag (role "1") splits both the rendering and the click handling. The operation and
 * cancel buttons lead to hiring, deposit or final payment, appraisal, a payment request or
 * cancellation, and most of these start another activity and then finish this one.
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
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.dialog.RequestWrittenPayDialog;

/**
 * <ul>
 * <li>***描述: 离线订单详情页</li>
 * </ul>
 */
public class MyOrderWrittenDetailActivity<T> extends BaseActivity<T> implements View.OnClickListener {
	/**
	 * Single action button: initData sets its text and visibility by status, and dealOperation
	 * repeats the same status checks to decide what a click does.
	 */
	private TextView operation;
	private View line;
	private TextView cancel;
	/**
	 * Null until it is taken from the intent extra or from the fetch result; initData treats null
	 * as the sign of its first pass.
	 */
	private OrderItemInfo orderInfo;
	private OrderServer orderServer;
	/**
	 * True when the logged-in user's role is "1"; it is set only on initData's first pass.
	 */
	boolean isUser;
	/**
	 * Holds the payable amount computed in initData, which goAppriase passes on as "lastFees".
	 */
	double lastRelaPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_written_detail);
		// initView must run first because initData writes into operation, cancel and line, which
		// initView looks up.
		initView();
		initData();
	}

	/**
	 * Runs asynchronously. The loading dialog is dismissed 500 ms after any response, even a null
	 * one. Only a response with data stores the order and re-runs initData, which then skips its
	 * loading block because orderInfo is no longer null.
	 */
	private void getOrderDetails(String orderId) {
		showLoadingDialog();
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.put("orderId", orderId);
		ApiRequest.get().sendRequest("Order/getOrderInfo", p, OrderItemRes.class, new ApiRequest.ApiResult<OrderItemRes>() {
			@Override
			public void onResult(OrderItemRes res) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissLoadingDialog();
					}
				}, 500);
				if (res != null && res.data != null) {
					orderInfo = res.data;
					initData();
				}
			}
		});
	}

	@Override
	protected void initView() {
		HeadNavigation head = (HeadNavigation) findViewById(R.id.head_my_order_call_detail);
		head.getCenterText().setText(getResources().getString(R.string.user_home_order_offline_detail));
		head.getBackImg().setImageResource(R.drawable.back_white);
		head.getBackImg().setOnClickListener(this);
		operation = (TextView) findViewById(R.id.operation);
		cancel = (TextView) findViewById(R.id.cancel);
		line = findViewById(R.id.line);
	}

	@Override
	protected void initData() {
		if (orderInfo == null) {
			orderInfo = (OrderItemInfo) getIntent().getSerializableExtra("orderInfo");
			if (orderInfo == null) {
				// The fetch returns before any data arrives, so orderInfo is still null here and
				// the rendering block below is skipped until the callback re-runs initData.
				getOrderDetails(getIntent().getStringExtra("orderId"));
			}
			// Created only on the first pass; cancelOrder needs it later.
			orderServer = new OrderServer(this, requestQueue);
			isUser = "1".equals(getUserInfo().getRole()) ? true : false;
		}
		if (orderInfo != null) {
			bindText(R.id.title, orderInfo.getTitle());
			// 应付款(订单金额+加时费)
			float orderMoney = 0;
			float otherMoney = 0;
			float couponMoney = 0;
			// Each amount stays 0 when its string is empty.
			if (!TextUtils.isEmpty(orderInfo.getOrderMoney())) {
				orderMoney = Float.parseFloat(orderInfo.getOrderMoney());
			}
			if (!TextUtils.isEmpty(orderInfo.getOther_money())) {
				// A negative extra amount is clamped to 0, so it never lowers the payable shown
				// below.
				otherMoney = Float.parseFloat(orderInfo.getOther_money());
				if (otherMoney < 0) {// 退款金额
					otherMoney = 0;
				}
			}
			if (!TextUtils.isEmpty(orderInfo.getCoupon())) {
				couponMoney = Float.parseFloat(orderInfo.getCoupon());
			}
			// 应付
			bindMoneyText(R.id.order_money, orderMoney + otherMoney + "");
			// The earnest is shown as given, with no parsing.
			bindMoneyText(R.id.money_pre, orderInfo.getEarnest() + "");
			bindMoneyText(R.id.coupon, orderInfo.getCoupon());
			// 实付（应付 - 优惠券）
			double realPay = orderMoney + otherMoney - couponMoney;
			// The coupon row is hidden only when the coupon is exactly 0. Example: order 100,
			// extra 20, coupon 30 gives a payable of "120.0" (the floats are added before string
			// concatenation) and a real pay of 90.
			findViewById(R.id.cost_coupon).setVisibility(couponMoney == 0 ? View.GONE : View.VISIBLE);
			// Kept so that goAppriase can send the same figure that is displayed.
			lastRelaPay = realPay;
			bindMoneyText(R.id.real_pay, realPay);

			bindText(R.id.order_no, orderInfo.getOrderId());
			bindText(R.id.create_time, orderInfo.getCreateTime());
			bindText(R.id.end_time, orderInfo.getWritenEndTime());
			bindText(R.id.doc_type, orderInfo.getWrittenTransType(this) + "    " + orderInfo.getWrittenLables(config));
			bindText(R.id.service_type, orderInfo.getWrittenServiceType(this));
			bindText(R.id.contact, orderInfo.getContact());
			bindText(R.id.remark, orderInfo.getOtherDetails(this));
			if (orderInfo.getOrderStatus() == 0 || orderInfo.getOrderStatus() == -1 || orderInfo.getOrderStatus() == 104)// 已取消、已发布或选择翻译中
			{
				// For these three statuses the role branches below are skipped, so all four person
				// and price blocks stay hidden for this pass.
				findViewById(R.id.trans_info_wrap).setVisibility(View.GONE);
				findViewById(R.id.collate_info_wrap).setVisibility(View.GONE);
				findViewById(R.id.trans_price_wrap).setVisibility(View.GONE);
				findViewById(R.id.collate_price_wrap).setVisibility(View.GONE);
			} else {
				bindMoneyText(R.id.trans_price, orderInfo.getTranslater_money());
				bindMoneyText(R.id.collate_price, orderInfo.getProofread_money());
				// Role "1" viewer: the trans block shows the translator and the collate block
				// shows the proofreader, each only when its flag is "1" and a person is set;
				// otherwise that block is hidden.
				if (isUser) {
					// 翻译
					if ("1".equals(orderInfo.getTranslate()) && !"0".equals(orderInfo.getAccepterName())) {
						bindText(R.id.trans_name, orderInfo.getAccepterName());
						ImageView transIcon = (ImageView) findViewById(R.id.trans_icon);
						ImageUtils.get().display(transIcon, orderInfo.getAccepterAvatar());
						// A sex value of "1" picks the boy icon; any other value, including null,
						// picks the girl icon. The same rule applies to every sex icon below.
						int transSexId = "1".equals(orderInfo.getAccepterSex()) ? R.drawable.sex_boy : R.drawable.sex_girl;
						((ImageView) findViewById(R.id.trans_sex)).setImageResource(transSexId);
					} else {
						findViewById(R.id.trans_info_wrap).setVisibility(View.GONE);
					}
					// 校对
					if ("1".equals(orderInfo.getProofread()) && !"0".equals(orderInfo.getProofread_user())) {
						bindText(R.id.collate_name, orderInfo.getProofreadName());
						ImageView collateIcon = (ImageView) findViewById(R.id.collate_icon);
						ImageUtils.get().display(collateIcon, orderInfo.getProofreadAvatar());
						int collateSexId = "1".equals(orderInfo.getProofreadSex()) ? R.drawable.sex_boy : R.drawable.sex_girl;
						((ImageView) findViewById(R.id.collate_sex)).setImageResource(collateSexId);
					} else {
						findViewById(R.id.collate_info_wrap).setVisibility(View.GONE);
						if ("1".equals(orderInfo.getPm())) {// 如果有PM，需要显示PM的信息
							bindText(R.id.trans_title, getString(R.string.written_service_pm));
						}
					}
				} else {
					// Other viewers: the trans block is reused for the order's user. The collate
					// block shows at most one other participant: the translator if that is not the
					// viewer, otherwise the proofreader if that is not the viewer, otherwise
					// nothing.
					bindText(R.id.trans_title, R.string.user);
					ImageView transIcon = (ImageView) findViewById(R.id.trans_icon);
					bindText(R.id.trans_name, orderInfo.getUserName());
					ImageUtils.get().display(transIcon, orderInfo.getUserAvatar());
					int transSexId = "1".equals(orderInfo.getUserSex()) ? R.drawable.sex_boy : R.drawable.sex_girl;
					((ImageView) findViewById(R.id.trans_sex)).setImageResource(transSexId);

					if ("1".equals(orderInfo.getTranslate()) && !"0".equals(orderInfo.getAccept_user()) && !getUserInfo().getUid().equals(orderInfo.getAccept_user())) {
						// 其他角色
						findViewById(R.id.collate_info_wrap).setVisibility(View.VISIBLE);
						// Relabels the collate block as translator; the collate_info_wrap click
						// handler relies on this title text.
						bindText(R.id.collate_title, R.string.written_service_trans);
						bindText(R.id.collate_name, orderInfo.getAccepterName());
						ImageView collateIcon = (ImageView) findViewById(R.id.collate_icon);
						ImageUtils.get().display(collateIcon, orderInfo.getAccepterAvatar());
						int collateSexId = "1".equals(orderInfo.getAccepterSex()) ? R.drawable.sex_boy : R.drawable.sex_girl;
						((ImageView) findViewById(R.id.collate_sex)).setImageResource(collateSexId);
					} else if ("1".equals(orderInfo.getProofread()) && !"0".equals(orderInfo.getProofread_user()) && !getUserInfo().getUid().equals(orderInfo.getProofread_user())) {
						findViewById(R.id.collate_info_wrap).setVisibility(View.VISIBLE);
						bindText(R.id.collate_name, orderInfo.getProofreadName());
						ImageView collateIcon = (ImageView) findViewById(R.id.collate_icon);
						ImageUtils.get().display(collateIcon, orderInfo.getProofreadAvatar());
						int collateSexId = "1".equals(orderInfo.getProofreadSex()) ? R.drawable.sex_boy : R.drawable.sex_girl;
						((ImageView) findViewById(R.id.collate_sex)).setImageResource(collateSexId);
					} else {
						findViewById(R.id.collate_info_wrap).setVisibility(View.GONE);
					}
				}
				// Both price rows appear only when a translator and a proofreader are both set; an
				// order with a single role hides both rows.
				if ("1".equals(orderInfo.getTranslate()) && !"0".equals(orderInfo.getAccepterName()) && "1".equals(orderInfo.getProofread()) && !"0".equals(orderInfo.getProofread_user())) {
					findViewById(R.id.trans_price_wrap).setVisibility(View.VISIBLE);
					findViewById(R.id.collate_price_wrap).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.trans_price_wrap).setVisibility(View.GONE);
					findViewById(R.id.collate_price_wrap).setVisibility(View.GONE);
				}
			}
			bindText(R.id.lang, orderInfo.getLang());
			TextView status = (TextView) findViewById(R.id.order_status);
			// Statuses not matched below leave the status text and the buttons as they were.
			int orderStatus = orderInfo.getOrderStatus();
			if (isUser) {
				if (orderStatus == 0) {
					status.setText(R.string.order_status_canceled);// 已取消
				} else if (orderStatus == -1) {
					status.setText(R.string.order_status_released);// 平台发布
					// For role "1", the cancel button is shown only for statuses -1, 104 and 105.
					cancel.setVisibility(View.VISIBLE);
				} else if (orderStatus == 104) {
					status.setText(R.string.order_status_select_trans);// 选择中
					cancel.setVisibility(View.VISIBLE);
					operation.setVisibility(View.VISIBLE);
					operation.setText(R.string.order_operation_hire);// 雇他
				} else if (orderStatus == 105) {
					status.setText(R.string.paying_written_pre_money);// 用户支付预付款
					cancel.setVisibility(View.VISIBLE);
					operation.setVisibility(View.VISIBLE);
					operation.setText(R.string.pay_written_pre_money);// 定金支付
				} else if (orderStatus == 106) {
					status.setText(R.string.payed_written_pre_money);// 用户支付预付款成功
				} else if (orderStatus == 1) {
					// Status 1: a positive extra amount means money is still owed, so the
					// final-payment action is offered; zero or empty shows in service.
					if (!TextUtils.isEmpty(orderInfo.getOther_money()) && Float.parseFloat(orderInfo.getOther_money()) > 0) {
						status.setText(R.string.order_status_not_pay_last);
						operation.setVisibility(View.VISIBLE);
						operation.setText(R.string.order_operation_pay_last);
					} else {
						status.setText(R.string.order_status_in_service);
					}
				} else if (orderStatus == 2) {
					status.setText(R.string.order_status_complete);
					if (!orderInfo.isComment()) {
						operation.setVisibility(View.VISIBLE);
						operation.setText(R.string.order_operation_apprise);// 评价
					}
				}
			} else {
				if (orderStatus == 0) {
					status.setText(R.string.order_status_canceled);// 已取消
				} else if (orderStatus == 105) {
					status.setText(R.string.paying_written_pre_money);// 用户支付预付款
				} else if (orderStatus == 106) {
					status.setText(R.string.payed_written_pre_money);// 用户支付预付款成功
				} else if (orderStatus == 1) {
					// The payment-request action appears for single-role orders, or for two-role
					// orders only when the viewer is the accepting translator and a proofreader is
					// set. A proofreader in a two-role order gets no action.
					String translate = orderInfo.getTranslate();
					String proofread = orderInfo.getProofread();
					if ("1".equals(translate) && "1".equals(proofread)) {// 两个角色都有
						if (getUserInfo().getUid().equals(orderInfo.getAccept_user()) && !"0".equals(orderInfo.getProofread_user())) {
							// 当前角色为翻译，并有校对角色
							operation.setVisibility(View.VISIBLE);
							operation.setText(R.string.order_operation_req_pay);
						}
					} else if ("1".equals(translate) && "0".equals(proofread)) {// 翻译一个角色
						operation.setVisibility(View.VISIBLE);
						operation.setText(R.string.order_operation_req_pay);
					} else if ("0".equals(translate) && "1".equals(proofread)) {// 校对一个角色
						operation.setVisibility(View.VISIBLE);
						operation.setText(R.string.order_operation_req_pay);
					}

					if (!TextUtils.isEmpty(orderInfo.getOther_money()) && Float.parseFloat(orderInfo.getOther_money()) < 0) {// 加时费为负
						status.setText(R.string.order_status_in_service);
					} else {
						status.setText(R.string.order_status_not_pay_last);
					}
				} else if (orderStatus == 2) {
					status.setText(R.string.order_status_complete);
				}
			}
			// The divider is shown only between two visible buttons, either cancel or operation
			// alone hides it.
			boolean islineVisible = cancel.getVisibility() == View.VISIBLE && operation.getVisibility() == View.VISIBLE ? true : false;
			line.setVisibility(islineVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> result) {
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> error) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_back:
			finish();
			break;
		case R.id.trans_info_wrap:
			// The target defaults to the order's user; when the title text matches the translator
			// label, the accepting translator is opened instead.
			String transTitle = ((TextView) findViewById(R.id.trans_title)).getText().toString();
			String transUserId = orderInfo.getUser_id();
			if (getString(R.string.written_service_trans).equals(transTitle)) {
				transUserId = orderInfo.getAccept_user();
			}
			Intent transIntent = new Intent(this, TranslatorInfoActivity.class);
			transIntent.putExtra("type", "5");
			// TranslatorInfoActivity receives type "5" and the chosen user id under "tag".
			transIntent.putExtra("tag", transUserId);
			startActivity(transIntent);
			break;
		case R.id.collate_info_wrap:
			String collateTitle = ((TextView) findViewById(R.id.collate_title)).getText().toString();
			// Defaults to the translator, matching the case where initData relabelled this block;
			// it switches to the proofreader when the title matches the written_service_collate
			// string.
			String collateUserId = orderInfo.getAccept_user();
			if (getString(R.string.written_service_collate).equals(collateTitle)) {
				collateUserId = orderInfo.getProofread_user();
			}
			Intent collateIntent = new Intent(this, TranslatorInfoActivity.class);
			collateIntent.putExtra("type", "5");
			collateIntent.putExtra("tag", collateUserId);
			startActivity(collateIntent);
			break;
		case R.id.operation:
			dealOperation();
			break;
		case R.id.cancel:
			cancelOrder();
			break;
		}
	}

	/**
	 * Asks for confirmation first. On confirm, the cancel call is sent through orderServer with
	 * the uid and token, and the page finishes without waiting for a reply.
	 */
	private void cancelOrder() {
		CommomDialog cancelDialog = new CommomDialog(this, new OnDialogClickListener() {

			@Override
			public void OnSure() {
				if (MyOrderWrittenDetailActivity.this.getUserInfo() != null && orderInfo != null) {
					OrderParams params = new OrderParams();
					params.setOrderId(orderInfo.getOrderId());
					orderServer.cancelOrder("UserOrder/cancleOrder", MyOrderWrittenDetailActivity.this.getUserInfo().getUid(), MyOrderWrittenDetailActivity.this.getUserInfo().getToken(), params);
					finish();
				}
			}

			@Override
			public void OnCancel() {
			}
		});
		cancelDialog.setShowLine(false);
		cancelDialog.setShowTitle(false);
		String tip;
		// Status 106 gets its own tip; every other status shows the cancel window in hours.
		if (106 == orderInfo.getOrderStatus()) {
			tip = getString(R.string.select_trans_canel_written_tip);
		} else {
			// The stored value is in seconds, and integer division truncates: "86400" gives 24 and
			// "5400" gives 1.
			int cancelTime = Integer.parseInt(sp.getString("OFF_CANCEL_TIME", "86400")) / 3600;
			tip = getString(R.string.written_select_hint, cancelTime);
		}
		cancelDialog.setCenterContent(tip);
		cancelDialog.show();
	}

	private void dealOperation() {
		// Mirrors initData's status checks, so a click acts only in the cases where the button was
		// made visible.
		int orderStatus = orderInfo.getOrderStatus();
		if (isUser) {
			if (orderStatus == 104) {// 雇佣
				chooseTrans();
			} else if (orderStatus == 105) {// 定金支付
				// Deposit payment: moneyType 0 with the order money plus the translator's id and
				// name.
				Intent intent = new Intent(this, OrderPaymentActivity.class);
				intent.putExtra("orderId", orderInfo.getOrderId());
				intent.putExtra("orderType", orderInfo.getOrderType());
				intent.putExtra("moneyType", 0);
				intent.putExtra("orderMoney", orderInfo.getOrderMoney());
				intent.putExtra("transId", orderInfo.getAccept_user());
				intent.putExtra("transName", orderInfo.getAccepterName());
				startActivityForResult(intent, 0);
				finish();
			} else if (orderStatus == 2 && !orderInfo.isComment()) {// 代表了已经完成了
																	// && 没有评价
				goAppriase();
			} else if (orderStatus == 1 && Float.parseFloat(orderInfo.getLast_money()) >= 0) {// 尾款

				// Final payment: moneyType 1 with the extra amount as the sum to pay.
				Intent intent = new Intent(this, OrderPaymentActivity.class);
				intent.putExtra("orderId", orderInfo.getOrderId());
				intent.putExtra("orderType", orderInfo.getOrderType());
				intent.putExtra("moneyType", 1);
				intent.putExtra("orderMoney", orderInfo.getOther_money());
				startActivityForResult(intent, 0);
				finish();
			}
		} else {
			if (orderStatus == 1) {// 翻译角色请求尾款
				// The amount confirmed in the dialog is passed unchanged to reqPay.
				new RequestWrittenPayDialog(this, orderInfo, new RequestWrittenPayDialog.CallBack() {
					@Override
					public void onComfirm(String leftMoney) {
						reqPay(orderInfo.getOrderId(), leftMoney);
					}
				}).show();
			}
		}
	}

	/**
	 * Posts the order id and the amount as "otherMoney". Only a reply whose msg is "0" shows the
	 * toast and closes the page; any other reply leaves the page open without a message.
	 */
	private void reqPay(String orderId, String lefMoney) {
		RequestParams rp = ApiRequest.getBaseRequestParams();
		rp.addBodyParameter("orderId", orderId);
		rp.addBodyParameter("otherMoney", lefMoney);
		ApiRequest.get().sendRequest("WrittenOrder/launchPayInvite", rp, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
			@Override
			public void onResult(CommonResultRes res) {
				if (res != null && "0".equals(res.getMsg())) {
					ToastHelper.showMessage(R.string.off_trans_take_pay2);
					finish();
				}
			}
		});
	}

	/**
	 * 雇佣翻译
	 */
	private void chooseTrans() {
		Intent offlineIntent = new Intent(this, OrderWrittenSelectTransActivity.class);
		// The order id travels under "tag", the same key the appraisal screen uses.
		offlineIntent.putExtra("tag", orderInfo.getOrderId());
		startActivityForResult(offlineIntent, 0);
		finish();
	}

	private void goAppriase() {
		Intent intent = new Intent(this, UserAppraiseActivity.class);
		intent.putExtra("tag", orderInfo.getOrderId());
		intent.putExtra("callingTime", orderInfo.getCostTime());
		// Sent as a string, for example 90.0 becomes "90.0".
		intent.putExtra("lastFees", lastRelaPay + "");
		intent.putExtra("coupon", orderInfo.getCoupon());
		intent.putExtra("tag_type", orderInfo.getOrderType());
		intent.putExtra("returnResult", true);
		startActivityForResult(intent, 0);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from any activity started here closes this page; other result codes keep it
		// open.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}
}
