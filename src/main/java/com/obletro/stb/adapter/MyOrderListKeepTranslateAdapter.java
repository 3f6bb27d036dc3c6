/*
 * Fills each row of an order list with one order's details and wires the row's buttons to order
 * actions: cancelling, confirming completion, paying and rating. convert() fills the row by user
 * role ("1" customer, "2" translator). It also sets click listeners that record an OrderOperation
 * and the tapped row in shared fields, then show one shared OnlineDialog. The dialog's
 * OnSure/OnCancel callbacks read those two fields to pick the action, so each listener must set
 * both before showing the dialog. After the completion request succeeds, the same dialog is reused
 * to ask for a rating. Paying compares the balance from setAccountInfo with the order's money.
 */
package com.obletro.stb.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.exception.DbException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obletro.stb.Constant;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.CityInfo;
import com.obletro.stb.entity.LanguageAllInfo;
import com.obletro.stb.entity.OrderAccompanyInfo;
import com.obletro.stb.entity.OrderInfo;
import com.obletro.stb.entity.OrderItemInfo;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.param.OrderParams;
import com.obletro.stb.entity.param.PayOfflineParams;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.server.UserBaseServer;
import com.obletro.stb.ui.OrderOfflineSelectTransActivity;
import com.obletro.stb.ui.OrderPaymentStateActivity;
import com.obletro.stb.ui.TranslatorInfoActivity;
import com.obletro.stb.ui.UserAppraiseActivity;
import com.obletro.stb.ui.base.LoadingImage;
import com.obletro.stb.ui.fragment.MyOrderListKeepTranslateFragment;
import com.obletro.stb.ui.myorder.OrderCustomerStatus;
import com.obletro.stb.ui.myorder.OrderTranslaterStatus;
import com.obletro.stb.ui.myorder.OrderType;
import com.obletro.stb.ui.myorder.PayCustomerStatus;
import com.obletro.stb.ui.myorder.PayTranslaterStatus;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.ErrorCodeUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.dialog.OnlineDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 长期旅行翻译的订单
 */
public class MyOrderListKeepTranslateAdapter extends CommonAdapter<OrderItemInfo> {

	private Context mContext;
	private OnlineDialog dialog;
	private DbHelper dbHelper;
	/**
	 * Chooses what the shared dialog's buttons do; each click listener overwrites it just before
	 * showing the dialog, and confirmOrder switches it to EVALUATE on success.
	 */
	private OrderOperation orderOperation;
	private OrderServer orderServer;
	/**
	 * Captured once in the constructor; every locale check in convert reads this snapshot, not the
	 * current configuration.
	 */
	private Configuration config;
	private LoadingImage loadingImage;
	private UserBaseServer userBaseServer;
	/**
	 * Read once at construction; when null, convert skips all role-specific setup and payByBalance
	 * does nothing.
	 */
	private UserInfo userInfo;
	/**
	 * Null until setAccountInfo is called, and payByBalance does nothing while it is null.
	 */
	private AccountInfo accountInfo;
	private MyOrderListKeepTranslateFragment mFragment;
	/**
	 * The row the current dialog or payment acts on; one field shared by all rows, so the last
	 * tapped row wins.
	 */
	private OrderItemInfo selectItem;

	/**
	 * Keeps the services and fragment, captures the configuration and the logged-in user, and
	 * builds the single dialog that every row reuses.
	 */
	public MyOrderListKeepTranslateAdapter(Context mContext,
			List<OrderItemInfo> mDatas, int layoutId, LoadingImage loadingImage,
			final OrderServer orderServer, DbHelper dbHelper, UserBaseServer userBaseServer, MyOrderListKeepTranslateFragment fragment) {
		super(mContext, mDatas, layoutId);
		this.mContext = mContext;
		this.orderServer = orderServer;
		this.dbHelper = dbHelper;
		this.loadingImage = loadingImage;
		config = mContext.getResources().getConfiguration();
		this.userBaseServer = userBaseServer;
		userInfo = userBaseServer.getUserInfo();
		mFragment = fragment;
		
		// Both callbacks branch on orderOperation, so the same two buttons mean different things
		// per operation.
		dialog = new OnlineDialog(mContext, new OnDialogClickListener() {

			@Override
			public void OnSure() {
				// For CONFIRM this button carries the "cancel" label and does nothing; for
				// CONFIRM_TIP no branch matches either, so the tip dialog only informs.
				if (orderOperation != OrderOperation.CONFIRM) {
					if (orderOperation == OrderOperation.EVALUATE) {
						// In the rating prompt this slot carries the "cancel" label, so declining
						// only reloads the list.
						mFragment.refreshData();
					} else if (orderOperation == OrderOperation.CANCEL_ORDER) {
						// Uses the row saved by the status click listener; its order id is sent as
						// the cancel request's order id with the user's uid and token.
						OrderInfo order = new OrderInfo();
						order.setOrder_id(getSelectItem().getOrderId()); // 这里要选择的Item的id
						
						if (userInfo != null && order != null){
							OrderParams params = new OrderParams();
							params.setOrderId(order.getOrder_id());
							orderServer.cancelOrder(
									"UserOrder/cancleOrder",
									userInfo.getUid(), userInfo.getToken(),
									params);
						}
						
					}
				}

			}

			@Override
			public void OnCancel() {
				// In the confirm dialog the "confirm" label sits in the cancel slot, so this
				// callback, not OnSure, starts the completion request.
				if (orderOperation == OrderOperation.CONFIRM) {
					confirmOrder();

				} else if (orderOperation == OrderOperation.EVALUATE) {
					ToastHelper.showMessage("确认评价！");
					// Opens the rating screen with the order id under "tag", and reloads the list
					// at once without waiting for the rating.
					Intent intent = new Intent(mContext, UserAppraiseActivity.class);
					intent.putExtra("tag", getSelectItem().getOrderId());
					mContext.startActivity(intent);
					mFragment.refreshData();
				} else if (orderOperation == OrderOperation.CANCEL_ORDER) {

				}

			}
		});
	}

	/**
	 * 确认订单完成
	 */
	protected void confirmOrder() {
		// Needs a non-null userInfo and a row set by setSelectItem; sends token, uid and orderId
		// as query parameters in a GET to Constant.URL plus the path.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", userInfo.getToken());
		params.addQueryStringParameter("uid",userInfo.getUid());
		params.addQueryStringParameter("orderId",getSelectItem().getOrderId());
		HttpUtils http =new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Constant.URL+"OfflineOrder/confirmFinishOrder", params, new RequestCallBack<String>(){

			// Network failures show an error tip, and the dialog does not advance.
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastHelper.showMessage(R.string.my_order_confirm_error);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject josn;
				try {
					// A "msg" of "0" counts as success; any other value goes to ErrorCodeUtils
					// with the captured configuration, a missing "msg" shows the generic error,
					// and malformed JSON is only logged.
					josn = new JSONObject(responseInfo.result);
					if (josn.has("msg")) {
						String msg = josn.getString("msg");
						if ("0".equals(msg)) {
							// Switching to EVALUATE makes the next OnCancel open the rating
							// screen, and the next OnSure only refresh; labels stay swapped as in
							// the confirm dialog.
							orderOperation = OrderOperation.EVALUATE;
							dialog.setTitle(mContext.getString(R.string.my_order_evaluate_title));
							dialog.setContent(mContext.getString(R.string.my_order_evaluate_content));
							dialog.setCancelStr(mContext.getString(R.string.confirm));
							dialog.setSureStr(mContext.getString(R.string.cancel));
							dialog.setButtonVisible();
							if (dialog != null && !dialog.isShowing()) {
								dialog.show();
							}
						} else {
							ErrorCodeUtils.showErrorTip(msg, config, mContext);
						}
					} else {
						ToastHelper.showMessage(R.string.my_order_confirm_error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});

	}

	@Override
	public void convert(ViewHolder holder, final OrderItemInfo orderInfo) {
		// Each view is looked up from the recycled holder and fully set below, so a value from a
		// previous row does not remain where a branch sets it.
		LinearLayout layoutProvider = holder.getView(R.id.ll_order_provider);
		TextView orderId = holder.getView(R.id.tv_order_id);
		TextView status = holder.getView(R.id.tv_order_status);
		TextView service = holder.getView(R.id.tv_order_service);
		TextView address = holder.getView(R.id.tv_order_address);
		TextView language = holder.getView(R.id.tv_order_language);
		TextView startTime = holder.getView(R.id.tv_order_start_time);
		TextView costTime = holder.getView(R.id.tv_order_trans_time);
		TextView costTimeTab = holder.getView(R.id.tv_order_trans_time_tab);
		TextView translatorMoney = holder.getView(R.id.tv_order_trans_money);
		TextView orderTime = holder.getView(R.id.tv_order_time);
		TextView orderTimeTab = holder.getView(R.id.tv_order_time_tab);
		TextView orderConfirm = holder.getView(R.id.my_order_item_confirm);
		TextView orderMoney = holder.getView(R.id.my_order_item_pay);
		final TextView payStatus = holder.getView(R.id.my_order_item_pay_status);
		TextView timeRemaining = holder.getView(R.id.my_order_item_time_remaining);
		final TextView textProvider = holder.getView(R.id.tv_order_provider);
		final TextView textProviderTab = holder.getView(R.id.tv_order_provider_tab);
		final TextView textProviderMobile = holder.getView(R.id.tv_order_provider_mobile); // 电话
		
		ImageView orderConfirmTip = holder.getView(R.id.my_order_item_confirm_tips);// 提示最新确认时间

		if (userInfo != null) {
			String userRole = userInfo.getRole();
			// Role "1" is handled as the customer and "2" as the translator; any other role leaves
			// the status, pay and provider views as they were.
			if (!TextUtils.isEmpty(userRole) && userRole.equals("1")) { // 客户角色
				OrderCustomerStatus orderStatus = OrderCustomerStatus.fromValue(orderInfo.getOrderStatus());
				PayCustomerStatus orderPayStatus = PayCustomerStatus.fromValue(orderInfo.getOrderPayStatus());
				// The status view doubles as the cancel button: in the four cancellable states its
				// text becomes the cancel label and it is enabled, otherwise it keeps the status
				// text.
				status.setText(orderStatus.getStringId());
				// 这些订单状态下，可以取消订单
				if (orderStatus == OrderCustomerStatus.ORDERING) { // 待派单状态
					status.setEnabled(true);
					status.setText(mContext.getString(R.string.customer_order_status_cancel));
				} else if (orderStatus == OrderCustomerStatus.STARTING) { // 待服务状态(已派单(待服务))
					status.setEnabled(true);
					status.setText(mContext.getString(R.string.customer_order_status_cancel));
				} else if (orderStatus == OrderCustomerStatus.PAYED) { // 待服务状态(已支付)
					status.setEnabled(true);
					status.setText(mContext.getString(R.string.customer_order_status_cancel));
				} else if (orderStatus == OrderCustomerStatus.WAIT_PAYING) { // 待支付状态(待支付)(等待支付)
					status.setEnabled(true);
					status.setText(mContext.getString(R.string.customer_order_status_cancel));
				} else {
					// Disabled, so taps do not reach the cancel click listener set below.
					status.setEnabled(false);
				}

				payStatus.setText(orderPayStatus.getStringId());
				// Cancelled and unpaid hides the pay view, and cancelled and paid shows the
				// refunded text. Raw status 104 shows the choose-translator label, and any other
				// case keeps the pay-status text.
				if (orderStatus == OrderCustomerStatus.CANCEL
						&& orderPayStatus == PayCustomerStatus.PAYING) { // 待支付
					payStatus.setVisibility(View.GONE);
				} else if (orderStatus == OrderCustomerStatus.CANCEL
						&& orderPayStatus == PayCustomerStatus.PAYED) { // 已支付
					payStatus.setVisibility(View.VISIBLE);
					payStatus.setText(PayCustomerStatus.REFUNDED.getStringId());
				}
				// 待选择译员状态(104)
				else if(orderInfo.getOrderStatus() == 104){
					payStatus.setVisibility(View.VISIBLE);
					payStatus.setText(mContext.getString(R.string.customer_order_pay_status_Choose_traslater));
				}
				else {
					payStatus.setVisibility(View.VISIBLE);
				}

				// Confirm button and its tip icon appear only while the order is in service.
				if (orderStatus == OrderCustomerStatus.IN_SERVICE) { // 进行中
					orderConfirm.setVisibility(View.VISIBLE);
					orderConfirmTip.setVisibility(View.VISIBLE);
				} else {
					orderConfirm.setVisibility(View.GONE);
					orderConfirmTip.setVisibility(View.GONE);
				}

				// The pay view is tappable only when waiting for payment with PAYING, or at status
				// 104; its listener then tells these two cases apart by 104.
				if (orderStatus == OrderCustomerStatus.WAIT_PAYING
						&& orderPayStatus == PayCustomerStatus.PAYING) { // 待支付
					payStatus.setEnabled(true);
				} 
				// 待选择译员状态(104)
				else if (orderInfo.getOrderStatus() == 104) {
					payStatus.setEnabled(true);
				}else {
					payStatus.setEnabled(false);
				}

				if (orderStatus == OrderCustomerStatus.CANCEL
						&& orderPayStatus == PayCustomerStatus.PAYING) {
					layoutProvider.setVisibility(View.VISIBLE);
				} else {
					layoutProvider.setVisibility(View.VISIBLE);
				}

				// Customers see the order-time label and the accepting translator's name and
				// phone, with null replaced by an empty string.
				orderTimeTab.setText(R.string.my_order_time);
				textProviderTab.setText(R.string.my_order_service_provider);
				//服务方名称
					textProvider.setText(orderInfo.getAccepterName() == null ? ""
							: orderInfo.getAccepterName());
					// 用Mobile
					textProviderMobile.setText(orderInfo.getAccepterPhone() == null ? ""
							: orderInfo.getAccepterPhone());
			} else if (!TextUtils.isEmpty(userRole) && userRole.equals("2")) {
				// Translators can neither cancel nor pay here: both status views are disabled, and
				// the party shown is the customer.
				OrderTranslaterStatus orderStatus = OrderTranslaterStatus
						.fromValue(orderInfo.getOrderStatus());
				PayTranslaterStatus orderPayStatus = PayTranslaterStatus
						.fromValue(orderInfo.getOrderPayStatus());
				status.setText(orderStatus.getStringId());
				status.setEnabled(false);
				payStatus.setText(orderPayStatus.getStringId());
				payStatus.setEnabled(false);
				// Like the customer branch, a cancelled order that was paid shows as refunded.
				if (orderStatus == OrderTranslaterStatus.CANCEL
						&& orderPayStatus == PayTranslaterStatus.PAYED) {
					payStatus.setText(PayTranslaterStatus.REFUNDED
							.getStringId());
				}

				layoutProvider.setVisibility(View.VISIBLE);

				orderTimeTab.setText(R.string.my_order_time_accept);
				textProviderTab.setText(R.string.my_order_customer);
				orderConfirmTip.setVisibility(View.GONE);
				textProvider.setText(orderInfo.getUserName());
				// 用Mobile
				textProviderMobile.setText(orderInfo.getUserPhone());
				
				// Only the translator branch relabels the service-time tab.
				costTimeTab.setText(R.string.order_service_time);
			}
		}

		// From here on the row is filled the same way for every role.
		service.setText(OrderType.fromValue(orderInfo.getOrderType())
				.getStringId());
		// Looked up by the order's destination id.
		CityInfo cityInfo = SystemConfigManager.get().getCityById(orderInfo.destination);
		if (cityInfo != null) {
			// Only a "CN" country uses Chinese city names. If the city id is not found, the
			// address text is cleared.
			if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
				address.setText(cityInfo.country + "•"
						+ cityInfo.city_name);
			} else {
				address.setText(cityInfo.country_en + "•"
						+ cityInfo.city_name_en);
			}
		} else {
			address.setText("");
		}
		// Currency symbol, then the unit price as received, then the per-day suffix.
		translatorMoney.setText(new StringBuilder().append(
				mContext.getString(R.string.money_yuan_symbol)).append(
				orderInfo.getUnitPrice()).append(
				mContext.getString(R.string.order_offline_release_charge_day))
				.toString());
		// Both timestamps are parsed as long and formatted as yyyy-MM-dd; a null or non-numeric
		// value throws NumberFormatException out of convert.
		orderTime.setText(DateUtils.getFormatDate(Long.parseLong(orderInfo.create_time), "yyyy-MM-dd"));// 订单时间
		startTime.setText(DateUtils.getFormatDate(Long.parseLong(orderInfo.start_time), "yyyy-MM-dd")); // 开始时间
		// Cost time is parsed as an int, passed to DateUtils.getDaysBySeconds, then followed by
		// the day suffix.
		costTime.setText(new StringBuilder().append(
				DateUtils.getDaysBySeconds(Integer.parseInt(orderInfo.getCostTime())))
				.append(mContext.getString(R.string.order_offline_release_day))
				.toString());// 服务时间
		// Rounds to two decimals: "99.999" gives 9999.9, rounds to 10000 and prints 100.0; "12.5"
		// prints 12.5, with no padding to two places.
		orderMoney.setText(new StringBuilder().append(
				Math.round(Double.parseDouble(orderInfo.getOrderMoney()) * 100) / 100.0).append(
				mContext.getString(R.string.money_yuan)).toString());
		orderId.setText(orderInfo.getOrderId());
		// In a "CN" country the language names come from OrderServer via the database helper;
		// otherwise English names come from userBaseServer.
		if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
			language.setText(orderServer.getLangNameById(
					orderInfo.getFromLanguage(), dbHelper)
					+ "→"
					+ orderServer.getLangNameById(orderInfo.getToLanguage(),
							dbHelper));
		} else {
			LanguageAllInfo infoFrom = userBaseServer
					.findLanguageAll(orderInfo.getFromLanguage());
			LanguageAllInfo infoTo = userBaseServer.findLanguageAll(orderInfo
					.getToLanguage());
			// If either language lookup returns null, the language text is cleared.
			if (infoFrom != null && infoTo != null) {
				language.setText(infoFrom.getLanguage_name_en()
						+ "→"
						+ infoTo.getLanguage_name_en());
			} else {
				language.setText("");
			}
		}

		// 取消订单
		status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both fields must be set before showing, because the dialog callbacks read them;
				// OnSure then sends the cancel request.
				orderOperation = OrderOperation.CANCEL_ORDER;
				setSelectItem(orderInfo);
				dialog.setTitle(mContext.getString(R.string.my_order_cancel_title));
				dialog.setContent(mContext.getString(R.string.my_order_cancel_content));
				dialog.setCancelStr(mContext.getString(R.string.online_dialog_cancel));
				dialog.setSureStr(mContext.getString(R.string.my_order_cancel_cancel));
				dialog.setButtonVisible();
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}
		});

		orderConfirm.setOnClickListener(new View.OnClickListener() {// 确认

					@Override
					public void onClick(View arg0) {
						// The "confirm" label goes in the cancel slot, matching OnCancel calling
						// confirmOrder.
						orderOperation = OrderOperation.CONFIRM;
						setSelectItem(orderInfo);
						dialog.setTitle(mContext
								.getString(R.string.order_cancel_title_hint));
						dialog.setContent(mContext.getString(R.string.my_order_confirm_content));
						dialog.setCancelStr(mContext.getString(R.string.confirm));
						dialog.setSureStr(mContext.getString(R.string.cancel));
						dialog.setButtonVisible();
						if (dialog != null && !dialog.isShowing()) {
							dialog.show();
						}
					}
				});

		payStatus.setOnClickListener(new View.OnClickListener() {// 支付

			@Override
			public void onClick(View v) {
				// 待选择译员(104)时，跳到选择译员页
				if (orderInfo.getOrderStatus() == 104) {
					Intent offlineIntent = new Intent(mContext,
							OrderOfflineSelectTransActivity.class);
					OrderInfo order = new OrderInfo();
					order.setOrder_id(orderInfo.getOrderId()); // 这里要选择的Item的id
					order.setAccept_user(orderInfo.getAccept_user());
					offlineIntent.putExtra("tag", order.getOrder_id());
					mContext.startActivity(offlineIntent);
				}else {
					  // The row is stored first because payByBalance reads the order through
					  // getSelectItem.
					  setSelectItem(orderInfo);
					  payByBalance();
				}
			}
		});

		orderConfirmTip.setOnClickListener(new View.OnClickListener() {// 提示信息

			@Override
			public void onClick(View arg0) {
				// Single-button dialog; CONFIRM_TIP matches no callback branch, so tapping it
				// triggers no request.
				orderOperation = OrderOperation.CONFIRM_TIP;
				setSelectItem(orderInfo);
				dialog.setTitle(mContext.getString(R.string.my_order_confirm_tips_title));
				dialog.setContent(mContext.getString(R.string.my_order_confirm_tips_content));
				dialog.setCancelStr("");
				dialog.setSureStr(mContext.getString(R.string.my_order_confirm_tips_confirm));
				dialog.setOnlyConfirmTextViewVisible();
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}
		});
		
		
		
		textProvider.setOnClickListener(new View.OnClickListener() {// 进入译员信息

			@Override
			public void onClick(View v) {
				// Translators' taps are ignored; otherwise the translator info screen opens with
				// the order's accept_user under "tag".
				if (userInfo != null && "2".equals(userInfo.getRole())) {
					return;
				}
				Intent intent = new Intent(mContext, TranslatorInfoActivity.class);
				intent.putExtra("tag", orderInfo.getAccept_user());
				mContext.startActivity(intent);
			}
		});
		
	}

	/**
	 * Must be called before payment taps have any effect, since payByBalance needs a non-null
	 * account.
	 */
	public void setAccountInfo(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}
	
	/**
	 * 余额付款
	 */
	private void payByBalance() {
		// Needs accountInfo, a selected row and userInfo; if any is null, nothing happens. A
		// non-numeric balance or order money is caught and only logged.
		try {
			if (accountInfo != null && getSelectItem() != null && userInfo != null) {
				double balance = Double.parseDouble(accountInfo.getTotalMoney());
				double total = Double.parseDouble(getSelectItem().getOrderMoney());

				// Example: balance 50 and total 80 gives 30 > 0, so the payment screen opens;
				// balance 100 and total 80, or an equal balance, pays directly.
				if (total - balance > 0) {// 需要充值
					// 去支付页面
					OrderAccompanyInfo order = new OrderAccompanyInfo();
					order.order_id = getSelectItem().getOrderId(); // 设置订单号
					order.accept_user = getSelectItem().getAccept_user();// 设置译员号

					Intent payIntent = new Intent(mContext, OrderPaymentStateActivity.class);
					payIntent.putExtra("tag", order);
					// The row's cancle_time is passed along as "offline_time"; "isPay" false tells
					// the payment screen the balance is short.
					payIntent.putExtra("offline_time", getSelectItem().cancle_time);
					payIntent.putExtra("isPay", false); // 余额不足，显示充值按钮
					mContext.startActivity(payIntent);
				} else { // 不需要充值
					PayOfflineParams params = new PayOfflineParams();
					params.setUid(userInfo.getUid());
					params.setToken(userInfo.getToken());
					params.setType("0");
					params.setPay("0");
					// Appending the double gives text such as "80.0" for a total of 80.
					params.setCash(new StringBuilder().append(total).toString());
					params.setOrderSn(getSelectItem().getOrderId());
					orderServer.payOffline(params);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public OrderItemInfo getSelectItem() {
		return selectItem;
	}

	/**
	 * Called by every click listener before the dialog or payment path reads the row back.
	 */
	public void setSelectItem(OrderItemInfo selectItem) {
		this.selectItem = selectItem;
	}
	
	/**
	 * 订单的操作动作
	 * 
	 */
	public enum OrderOperation {
		/** 进度提示操作 **/
		CONFIRM_TIP,
		/** 确认操作 **/
		CONFIRM,
		/** 取消订单操作 **/
		CANCEL_ORDER,
		/** 评价操作 **/
		EVALUATE
	}
}
