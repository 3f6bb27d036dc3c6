/*
 * Shows one offline order passed in as a serialized intent extra, binds its prices, status,
 * counterpart profile, areas and language to the layout, and offers one operation button whose
 * label and action depend on the user's role and the order status. initData both reads the order
 * the first time and rebinds the views, and onActivityResult reuses it after an appraisal.
 * Cancelling goes through OrderServer, and the screen closes when the matching answer comes back.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.OrderItemInfo;
import com.obletro.stb.entity.param.OrderParams;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

/**
 * 离线订单详情
 */
public class MyOrderCallDetailActivity<T> extends BaseActivity<T> implements View.OnClickListener {
	/**
	 * Read from the intent once. After that it is the state every rebind and click works from, and
	 * onActivityResult changes it in place.
	 */
	private OrderItemInfo orderInfo;
	/**
	 * True when the signed-in role is "1". It picks whose name, avatar and sex are shown and which
	 * actions the operation button offers.
	 */
	boolean isUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_call_detail);
		initView();
		initData();
	}

	@Override
	protected void initData() {
		// Guarded so that a later call from onActivityResult keeps the changed order instead of
		// reading the extra again.
		if (null == orderInfo) {
			orderInfo = (OrderItemInfo) getIntent().getSerializableExtra("orderInfo");
			isUser = "1".equals(getUserInfo().getRole());
		}
		/* 数据没有加载成功的时候不处理界面 */
		if (null == orderInfo) {
			return;
		}

		bindMoneyText(R.id.call_order_price, orderInfo.getOrderMoney());

		// 设置实际支付的时候修改费用
		bindMoneyText(R.id.tv_order_coupon, orderInfo.getCoupon());
		double orderMoney = Double.parseDouble(orderInfo.getOrderMoney());
		double coupon = Double.parseDouble(orderInfo.getCoupon());
		// Example: order money "100" and coupon "30" give 70. A coupon of "120" gives -20, which
		// is clamped to 0, so the real pay never shows as negative.
		double realPay = orderMoney - coupon;
		realPay = (realPay <= 0) ? 0 : realPay;
		// The coupon row is shown only when the coupon is not zero.
		this.findViewById(R.id.cost_coupon).setVisibility(Double.parseDouble(orderInfo.getCoupon()) == 0 ? View.GONE : View.VISIBLE);
		bindMoneyText(R.id.tv_order_real_pay, realPay);

		bindText(R.id.call_order_grade, orderInfo.getGradeStringId());
		bindText(R.id.call_order_no, orderInfo.getOrderId());
		bindText(R.id.call_order_status, orderInfo.getOrderStatusId(getUserInfo().getRole()));
		bindText(R.id.call_order_create_time, orderInfo.getCreateTime());
		bindText(R.id.call_order_start_time, orderInfo.getStartTime());
		bindText(R.id.call_order_duration, orderInfo.getDuration());

		// Status 0 has no counterpart to show, so the whole head block is hidden.
		if (orderInfo.getOrderStatus() != 0) {
			bindText(R.id.name, isUser ? orderInfo.getAccepterName() : orderInfo.getUserName());

			ImageView headIcon = (ImageView) this.findViewById(R.id.head_icon);

			ImageUtils.get().display(headIcon, isUser ? orderInfo.getAccepterAvatar() : orderInfo.getUserAvatar());
			int drawableId;
			if (isUser) {
				// Sex "1" maps to the boy icon, and any other value, null included, maps to the
				// girl icon.
				drawableId = "1".equals(orderInfo.getAccepterSex()) ? R.drawable.sex_boy : R.drawable.sex_girl;
			} else {
				drawableId = "1".equals(orderInfo.getUserSex()) ? R.drawable.sex_boy : R.drawable.sex_girl;
			}

			((ImageView) this.findViewById(R.id.sex)).setImageResource(drawableId);
		} else {
			this.findViewById(R.id.head_wrap).setVisibility(View.GONE);
		}
		UserInfoSever userInfoSever = new UserInfoSever(this, requestQueue);
		String Areas = "";
		// Area ids are comma separated, and blank ids and ids unknown to SystemConfigManager are
		// skipped. "3,7" yields the two names joined by "、", with no separator after the last.
		String[] areas = orderInfo.getAreas().split(",");
		for (int i = 0; i < areas.length; i++) {
			if (!TextUtils.isEmpty(areas[i])) {
				AreaInfo areasInfo = SystemConfigManager.get().getAreaInfoById(areas[i]);
				if (areasInfo != null) {
					if (S2BUtils.isChinese(getResources().getConfiguration())) {
						Areas = Areas + areasInfo.cn + ((i == areas.length - 1) ? "" : "、");
					} else {
						Areas = Areas + areasInfo.en + ((i == areas.length - 1) ? "" : "、");
					}
				}
			}

		}

		bindText(R.id.call_order_trans_area, Areas);
		bindText(R.id.call_order_language, orderInfo.getLang());
		// Customer side: -1 offers cancel, 2 offers appraise until the order is commented, and 0
		// hides the button. Other statuses leave the button's visibility as it was.
		if (isUser) {
			if (orderInfo.getOrderStatus() == -1) {
				this.findViewById(R.id.operation).setVisibility(View.VISIBLE);
				bindText(R.id.operation, R.string.cancel);
			} else if (orderInfo.getOrderStatus() == 2) {
				if (!orderInfo.isComment()) {
					this.findViewById(R.id.operation).setVisibility(View.VISIBLE);
					bindText(R.id.operation, R.string.appraise);
				} else {
					this.findViewById(R.id.operation).setVisibility(View.GONE);
				}
			} else if (orderInfo.getOrderStatus() == 0) {
				this.findViewById(R.id.operation).setVisibility(View.GONE);
			}
		} else {
			// On the other side, only a status-1 order of type "2" shows the chat label.
			if (orderInfo.getOrderStatus() == 1 && "2".equals(orderInfo.getOrderType())) {
				this.findViewById(R.id.operation).setVisibility(View.VISIBLE);
				bindText(R.id.operation, R.string.friends_service_chat_btn);
			} else {
				this.findViewById(R.id.operation).setVisibility(View.GONE);
			}

		}

	}

	@Override
	protected void initView() {
		HeadNavigation head = (HeadNavigation) this.findViewById(R.id.head_my_order_call_detail);
		head.getCenterText().setText(this.getResources().getString(R.string.user_home_order_offline_detail));
		head.getBackImg().setImageResource(R.drawable.back_white);
		head.getBackImg().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_back:
			finish();
			break;
		// Opens the counterpart's profile with type "0". The customer gets the accepter's id and
		// the other side gets the user's id.
		case R.id.head_wrap:
			if (null != orderInfo) {
				Intent intent = new Intent(this, TranslatorInfoActivity.class);
				intent.putExtra("type", "0");
				intent.putExtra("tag", isUser ? orderInfo.getAccept_user() : orderInfo.getUser_id());
				this.startActivity(intent);
			}

			break;
		// Branches on the same role and status checks that labelled the button in initData.
		case R.id.operation:
			if (null != orderInfo) {
				int status = orderInfo.getOrderStatus();
				if (isUser) {
					if (status == 1 && "2".equals(orderInfo.getOrderType())) {

					} else if (status == -1) {
						cancelOrder(isUser, orderInfo);
					} else if (status == 2 && !orderInfo.isComment()) {
						Intent intent = new Intent(this, UserAppraiseActivity.class);
						intent.putExtra("tag", orderInfo.getOrderId());
						intent.putExtra("callingTime", orderInfo.getCostTime());
						intent.putExtra("lastFees", orderInfo.getOrderMoney());
						intent.putExtra("tag_type", orderInfo.getOrderType());
						intent.putExtra("coupon", orderInfo.getCoupon());
						intent.putExtra("isComment", orderInfo.isComment());
						intent.putExtra("returnResult", true);
						// Request code 0 is the code onActivityResult checks for before marking
						// the order as commented.
						this.startActivityForResult(intent, 0);

					}
				} else {
					if (status == 1 && "2".equals(orderInfo.getOrderType())) {

					}
				}
			}

			break;

		}
	}

	/**
	 * The confirm handler only sends the request. The screen closes when its answer reaches
	 * getHttpRequestRes.
	 */
	private void cancelOrder(boolean isUser, final OrderItemInfo orderInfo) {
		CommomDialog cancelDialog = new CommomDialog(this, new OnDialogClickListener() {

			@Override
			public void OnSure() {
				if (getUserInfo() != null && orderInfo != null) {
					OrderParams orderParams = new OrderParams();
					orderParams.setOrderId(orderInfo.getOrderId());
					OrderServer orderServer = new OrderServer(MyOrderCallDetailActivity.this, requestQueue);
					// This request type string is also the key getHttpRequestRes matches on, so
					// the two must stay identical.
					orderServer.cancelOrder("UserOrder/cancleOrder", getUserInfo().getUid(), getUserInfo().getToken(), orderParams);
				}
			}

			@Override
			public void OnCancel() {

			}
		});
		// Titled confirmation dialog with no divider line. Nothing is sent until the user
		// confirms.
		cancelDialog.setShowLine(false);
		cancelDialog.setShowTitle(true);
		cancelDialog.setTitleText(getString(R.string.order_cancel_hint));
		cancelDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Marking the order commented and rebinding hides the appraise button.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			orderInfo.setIs_comment("1");
			initData();
		}

	}

	/**
	 * A successful cancel closes the screen. Every screen gets every answer, so the others (the
	 * heartbeat's, for one) are left alone.
	 */
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> result) {
		if ("UserOrder/cancleOrder".equals(result.getRequestType())) {
			this.finish();
		}
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> result) {

	}
}
