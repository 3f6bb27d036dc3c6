/*
 * Shows an order awaiting payment, works out how much the account balance leaves unpaid, and lets
 * the user pay that shortfall through one of three channels or settle wholly from balance; it can
 * also cancel the order and reach the person who accepted it. onCreate runs initData (services,
 * intent extras, balance request), then initView (views, cancel dialog, order request), then
 * initEvent. Every answer arrives in getHttpRequestRes, keyed by request name. Both the balance
 * and order answers call updateMoney, which acts only once both have arrived. The pay answer goes
 * to the channel held in type, and success ends in updatePayView.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.HttpRequestHelper;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.OrderAccompanyInfo;
import com.obletro.stb.entity.RechargeInfo;
import com.obletro.stb.entity.TransDetailInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.param.OrderParams;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.OrderInfoRes;
import com.obletro.stb.entity.result.RechargeRes;
import com.obletro.stb.entity.result.TransDetailInfoRes;
import com.obletro.stb.entity.result.TranslatorInfoRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.manager.AlipayManager;
import com.obletro.stb.manager.PaypalManager;
import com.obletro.stb.manager.TimeManager;
import com.obletro.stb.manager.WeChatPayManager;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.ui.fragment.home.HomeTab;
import com.obletro.stb.ui.wangyi.P2PMessageActivity;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

import java.text.DecimalFormat;

/**
 * 订单支付
 */
public class OrderPaymentStateActivity<T> extends BaseActivity<T> {

	private HeadNavigation head;
	private LinearLayout llPayTop, llPayBottom;
	private TextView tvPaySub;
	private TextView tvServicePhone;
	private RelativeLayout alipay, paypal, wechat;
	private ImageView ivAlipay, ivPaypal, ivWechat;
	private CheckBox cbAlipay, cbPaypal, cbWechat;

	private ImageView ratingOne, ratingTwo, ratingThree, ratingFour, ratingFive;
	private ImageView ivIcon;
	private TextView tvPaypalRole;
	private TextView tvName, tvExcp, tvAuth;
	private HomeTab htChat, htPhone;
	private TextView tvTotal, tvBalance, tvNeed;
	private ImageView ivSex;

	/**
	 * Besides the codes listed, the pay click sets "0" when the balance alone covers the order;
	 * the pay answer reads this field to pick a channel, so it must hold the value chosen at click
	 * time.
	 */
	private String type;// 支付类型 1-支付宝 2微信 3 paypal
	private AlipayManager alipayManager;// 支付宝
	private WeChatPayManager weChatPayManager;// 微信
	private PaypalManager paypalManager;// paypal
	private AccountMoneyServer moneyServer;// 账户余额
	private OrderServer orderServer;// 订单服务
	private UserInfoSever infoSever;
	private AccountInfo accountInfo;// 账户信息
	private TransDetailInfo transDetailInfo;// 译员信息
	private UserInfo userInfo;
	/**
	 * Server copy of the order from Order/getOrderInfo; its price and call_time drive the money
	 * figures, and the pay click needs it loaded.
	 */
	private OrderAccompanyInfo data;
	private CommomDialog cancelDialog;

	private DecimalFormat decimalFormat;
	private boolean isNeedOtherPay = false;// 是否需要另外的支付
	/**
	 * Order cost in money, worked out in updateMoney as days times price.
	 */
	private double total;
	/**
	 * Parsed from the account's total money in updateMoney; subtracted from total to get the
	 * shortfall.
	 */
	private double balance;

	/**
	 * Read from the intent; when true, initView fills the header at once and switches to the paid
	 * layout, and updateTime does nothing.
	 */
	private boolean isPay = false;
	/**
	 * Order passed in the intent under "tag"; its order_id drives the order request and the cancel
	 * request, while data is the copy the server returns.
	 */
	private OrderAccompanyInfo orderInfo;

	/**
	 * From the intent; when true, updatePayView closes the screen instead of showing the paid
	 * layout.
	 */
	private boolean isSetResult = false;
	/**
	 * 一星
	 */
	private static final float ONE = 1;
	/**
	 * 一星半
	 */
	private static final float ONE_HALF = 1.5f;
	/**
	 * 2星
	 */
	private static final float TWO = 2;
	/**
	 * 2星半
	 */
	private static final float TWO_HALF = 2.5f;
	/**
	 * 3星
	 */
	private static final float THREE = 3;
	/**
	 * 3星半
	 */
	private static final float THREE_HALF = 3.5f;
	/**
	 * 4星
	 */
	private static final float FOUR = 4;
	/**
	 * 4星半
	 */
	private static final float FOUR_HALF = 4.5f;
	/**
	 * 5星
	 */
	private static final float FIVE = 5;
	private String offTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initView, which reads isPay, orderInfo and transDetailInfo set
		// there; initEvent runs last because its listeners attach to views that initView finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_payment_state);
		initData();
		initView();
		initEvent();
	}

	private void initEvent() {
		head.getBackImg().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 确认订单支付
		tvPaySub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until the user, the order answer and the account answer are all
				// present.
				if (userInfo != null && data != null && accountInfo != null) {
					// Shortfall and balance are sent as strings; e.g. total 300 and balance 120
					// give pay "180.0" and cash "120.0".
					String pay = total - balance + "";
					String cash = balance + "";
					if (cbAlipay.isChecked()) {
						type = "1";
					} else if (cbPaypal.isChecked()) {
						type = "3";
					} else if (cbWechat.isChecked()) {
						type = "2";
					} else {
						// No channel checked: with a shortfall the user is told to pick one and
						// nothing is sent; otherwise the whole total is charged to balance as type
						// "0".
						if (isNeedOtherPay) {
							ToastHelper
									.showMessage(R.string.offline_order_pay_hint);
							return;
						} else {
							type = "0";
							pay = "0";
							cash = total + "";
						}
					}
					RequestParams param = ApiRequest.getBaseRequestParams();
					param.put("type", type);
					param.put("pay", pay);
					param.put("cash", cash);
					param.put("orderSn", data.order_id);
					// Type stays in the field so the Pay/payOffline branch of getHttpRequestRes
					// can route the answer to the matching channel.
					sendRequest("Pay/payOffline", param, RechargeRes.class);
				}

			}
		});
		// 拨打电话
		htPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays empty until the accepter's details are loaded, so the dialler then opens
				// with no number.
				String phone = "";
				if (transDetailInfo != null) {
					phone = transDetailInfo.getPhone();
				}
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		htChat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chat opens only after the accepter's details are loaded, keyed by their user id.
				if (transDetailInfo != null) {
					Intent intent = new Intent(OrderPaymentStateActivity.this,
							P2PMessageActivity.class);
					intent.putExtra("account", transDetailInfo.getUserId());
					intent.putExtra("targetName", transDetailInfo.getFirstname());
					startActivity(intent);
				}
			}
		});
		// 官方服务电话
		tvServicePhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials whatever number the service phone view currently shows.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + tvServicePhone.getText().toString()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		});
		alipay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each row toggles its own box and clears the other two, so at most one channel is
				// checked; updateView(false) then redraws the icons.
				cbAlipay.setChecked(!cbAlipay.isChecked());
				cbPaypal.setChecked(false);
				cbWechat.setChecked(false);
				updateView(false);
			}
		});
		paypal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cbPaypal.setChecked(!cbPaypal.isChecked());
				cbAlipay.setChecked(false);
				cbWechat.setChecked(false);
				updateView(false);
			}
		});
		wechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cbWechat.setChecked(!cbWechat.isChecked());
				cbPaypal.setChecked(false);
				cbAlipay.setChecked(false);
				updateView(false);
			}
		});
		// 取消订单
		head.getRightLayout().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guard keeps the dialog from being shown twice; the cancel request itself runs in
				// the dialog's OnSure.
				if (!cancelDialog.isShowing()) {
					cancelDialog.show();
				}
			}
		});
		ivIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Profile screen opens only once the accepter's details are loaded.
				if(transDetailInfo!=null){
					Intent intent = new Intent(OrderPaymentStateActivity.this,
							TranslatorInfoActivity.class);
					intent.putExtra("tag", transDetailInfo.getUserId());
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void initData() {
		showProgress = true;
		moneyServer = new AccountMoneyServer(this, requestQueue);
		infoSever = new UserInfoSever(this, requestQueue);
		orderServer = new OrderServer(this, requestQueue);
		userInfo = getUserInfo();
		alipayManager = new AlipayManager(this);
		paypalManager = new PaypalManager(this);
		weChatPayManager = new WeChatPayManager(this);
		// Two fixed decimals with no forced leading zero: 300 gives "300.00" and 0.5 gives ".50".
		decimalFormat = new DecimalFormat("#.00");
		Intent intent = getIntent();
		// Extras are read only when "tag" is present; without it orderInfo stays null, so no order
		// request is sent and cancel does nothing.
		if (intent != null && intent.hasExtra("tag")) {
			orderInfo = (OrderAccompanyInfo) intent.getSerializableExtra("tag");
			transDetailInfo = (TransDetailInfo) intent
					.getSerializableExtra("tag_trans");
			offTime = intent.getStringExtra("offline_time");
			isPay = intent.getBooleanExtra("isPay", false);
			isSetResult = intent.getBooleanExtra("isSetResult", false);
			// Details are fetched by the accepting user's id only when the intent did not carry
			// them.
			if (transDetailInfo == null) {
				if (orderInfo != null) {
					initTransInfo(orderInfo.accept_user);
				}
			}
		}

		// Without a logged-in user no balance is fetched, accountInfo stays null and the pay
		// button stays inert.
		if (userInfo != null) {
			moneyServer.getAccountBalance(userInfo.getUid(), userInfo.getToken());
		}
	}

	/**
	 * Fetches the accepter's profile by user id and fills avatar, name, signature and stars once
	 * it answers.
	 */
	private void initTransInfo(String targetUid) {
		RequestParams params = ApiRequest.get().getBaseRequestParams();
		params.addBodyParameter("userId", targetUid);
		ApiRequest.get().sendRequest("User/getTranslatorInfo", params,
				TranslatorInfoRes.class, new ApiRequest.ApiResult<TranslatorInfoRes>() {
					@Override
					public void onResult(TranslatorInfoRes result) {
						if (result != null && result.getData() != null) {
							transDetailInfo = result.getData();
							if (transDetailInfo != null) {
								ImageUtils.get().display(ivIcon,
										transDetailInfo.getAvatar(), R.drawable.icon_user_defualt);
								tvName.setText(transDetailInfo.getFirstname());
								tvExcp.setText(transDetailInfo.getSign());
								selRating(Float.parseFloat(transDetailInfo
										.getStars()));
							}
						}
					}
				});
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_payment_state);
		head.getCenterText().setText(
				getResources().getString(
						R.string.order_offline_release_payment_order_title2));
		head.getBackImg().setImageResource(R.drawable.back_white);
		head.getRightText().setText(getResources().getString(R.string.cancel));
		llPayTop = (LinearLayout) findViewById(R.id.ll_pay_top);
		llPayBottom = (LinearLayout) findViewById(R.id.ll_pay_bottom);
		tvPaySub = (TextView) findViewById(R.id.tv_pay_sub);
		tvServicePhone = (TextView) findViewById(R.id.about_tel_num);
		tvTotal = (TextView) findViewById(R.id.tv_order_total);
		tvBalance = (TextView) findViewById(R.id.tv_order_balance);
		tvNeed = (TextView) findViewById(R.id.tv_order_need);
		// Payment section shows first; updatePayView later swaps it for the bottom section.
		llPayTop.setVisibility(View.VISIBLE);
		llPayBottom.setVisibility(View.GONE);

		alipay = (RelativeLayout) findViewById(R.id.ll_recharge_alipay);
		ivAlipay = (ImageView) findViewById(R.id.iv_recharge_alipay);
		cbAlipay = (CheckBox) findViewById(R.id.rb_alipay);
		paypal = (RelativeLayout) findViewById(R.id.ll_recharge_paypal);
		ivPaypal = (ImageView) findViewById(R.id.iv_recharge_paypal);
		cbPaypal = (CheckBox) findViewById(R.id.rb_paypal);
		tvPaypalRole = (TextView) findViewById(R.id.tv_paypal_role);
		wechat = (RelativeLayout) findViewById(R.id.ll_recharge_wechat);
		ivWechat = (ImageView) findViewById(R.id.iv_recharge_wechat);
		cbWechat = (CheckBox) findViewById(R.id.rb_wechat);
		ratingOne = (ImageView) findViewById(R.id.appraise_rating_one);
		ratingTwo = (ImageView) findViewById(R.id.appraise_rating_two);
		ratingThree = (ImageView) findViewById(R.id.appraise_rating_three);
		ratingFour = (ImageView) findViewById(R.id.appraise_rating_four);
		ratingFive = (ImageView) findViewById(R.id.appraise_rating_five);
		ivIcon = (ImageView) findViewById(R.id.iv_user_icon);
		ivSex = ((ImageView) head.findViewById(R.id.iv_trans_user_sex));
		tvName = (TextView) findViewById(R.id.tv_trans_name);
		tvExcp = (TextView) findViewById(R.id.tv_trans_excp);
		tvAuth = (TextView) findViewById(R.id.tv_trans_auth);
		htChat = (HomeTab) findViewById(R.id.ht_trans_info_chat);
		htPhone = (HomeTab) findViewById(R.id.ht_trans_info_phone);
		tvAuth.setVisibility(View.GONE);

		// PayPal and its rate note are hidden when the configured locale's country is CN.
		if ("cn".equalsIgnoreCase(config.locale.getCountry())) {
			paypal.setVisibility(View.GONE);
			tvPaypalRole.setVisibility(View.GONE);
		} else {
			paypal.setVisibility(View.VISIBLE);
			tvPaypalRole.setVisibility(View.VISIBLE);
		}
		// Starts with no channel chosen; updateView(false) then takes its last branch and shows
		// all three icons highlighted.
		cbPaypal.setChecked(false);
		cbAlipay.setChecked(false);
		cbWechat.setChecked(false);
		updateView(false);

		// Already-paid orders go straight to the paid state, which also sets the result,
		// broadcasts, and closes when isSetResult is set.
		if (isPay) {
			if (transDetailInfo != null) {
				ImageUtils.get().display(ivIcon, transDetailInfo.getAvatar(), R.drawable.icon_user_defualt);
				tvName.setText(transDetailInfo.getFirstname());
				tvExcp.setText(transDetailInfo.getSign());
				ivSex.setImageResource("1".equals(transDetailInfo.getSex()) ? R.drawable.nan_icon
						: R.drawable.nv_icon);
				selRating(Float.parseFloat(transDetailInfo.getStars()));
			}
			updatePayView();
		}

		cancelDialog = new CommomDialog(this, new OnDialogClickListener() {
			@Override
			public void OnSure() {
				// Cancels by the intent's order id; the last check in getHttpRequestRes matches
				// the same request name, toasts and closes.
				if (userInfo != null && orderInfo != null) {
					OrderParams params = new OrderParams();
					params.setOrderId(orderInfo.order_id);
					orderServer.cancelOrder("UserOrder/cancleOrder",
							userInfo.getUid(), userInfo.getToken(), params);
				}
			}

			@Override
			public void OnCancel() {
			}
		});
		cancelDialog.setCenterContent(getString(R.string.order_cancel_hint));
		cancelDialog.setShowTitle(false);

		// Answer lands in the Order/getOrderInfo branch of getHttpRequestRes.
		if (orderInfo != null && userInfo != null) {
			RequestParams params = ApiRequest.getBaseRequestParams();
			params.put("orderId", orderInfo.order_id);
			sendRequest("Order/getOrderInfo", params, OrderInfoRes.class);
		}
	}

	/**
	 * 计时
	 */
	private void updateTime(long time) {
		// Counts down only for a non-zero time on an unpaid order; each tick rewrites the title
		// with the time left, and the end closes the screen.
		if (time != 0 && !isPay) {
			TimeManager.getInstance().postTime("offline_time", time,
					new TimeManager.ITimeCallBack() {
						@Override
						public void onTick(long time) {
							head.getCenterText().setText(
									getString(R.string.order_offline_release_payment_order_title2)
											+ "("
											+ S2BUtils.getFormatTimeMS(time)
											+ ")");
						}

						@Override
						public void onFinish() {
							finish();
						}
					});
		}
	}

	private void updateView(boolean isCanPay) {
		// Checked channel gets its highlighted icon and the other two the plain one.
		if (cbAlipay.isChecked()) {
			ivAlipay.setImageResource(R.drawable.icon_alipay_press);
			ivPaypal.setImageResource(R.drawable.icon_paypal_no);
			ivWechat.setImageResource(R.drawable.icon_wechat_weixuanzhong);
		} else if (cbPaypal.isChecked()) {
			ivAlipay.setImageResource(R.drawable.icon_alipay_no);
			ivPaypal.setImageResource(R.drawable.icon_paypal_press);
			ivWechat.setImageResource(R.drawable.icon_wechat_weixuanzhong);
			// PayPal shows the shortfall divided by the account rate: shortfall 180 at rate "6.5"
			// gives 27.6923, shown as "27.69".
			if (total - balance > 0) {
				if (accountInfo != null) {
					tvPaySub.setText(getString(
							R.string.order_offline_release_payment_title1,
							getString(R.string.money_simbol)
									+ decimalFormat.format((total - balance)
											/ Double.valueOf(accountInfo
													.getRate()))));
				}
			}
		} else if (cbWechat.isChecked()) {
			ivWechat.setImageResource(R.drawable.icon_wechat_xuanzhong);
			ivAlipay.setImageResource(R.drawable.icon_alipay_no);
			ivPaypal.setImageResource(R.drawable.icon_paypal_no);
		} else if (isCanPay) {
			cbPaypal.setChecked(false);
			cbAlipay.setChecked(false);
			cbPaypal.setEnabled(false);
			cbAlipay.setEnabled(false);
			cbWechat.setChecked(false);
			cbWechat.setEnabled(false);
			ivAlipay.setImageResource(R.drawable.icon_alipay_no);
			ivPaypal.setImageResource(R.drawable.icon_paypal_no);
			ivWechat.setImageResource(R.drawable.icon_wechat_weixuanzhong);
		} else {
			ivAlipay.setImageResource(R.drawable.icon_alipay_press);
			ivPaypal.setImageResource(R.drawable.icon_paypal_press);
			ivWechat.setImageResource(R.drawable.icon_wechat_xuanzhong);
		}

	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		if ("Order/getOrderInfo".equals(message.getRequestType())) {
			OrderInfoRes infoRes = (OrderInfoRes) message.getT();
			if (infoRes != null) {
				// Stored before updateMoney, which needs it along with accountInfo.
				data = infoRes.getData();
				if (data != null) {
					updateMoney();
					// call_time is seconds, divided by 86400 to give days, fractions kept; e.g.
					// "172800" at price "150" gives 2 days and "300.00".
					double day = Double.parseDouble(data.call_time)
							/ (24 * 60 * 60);
					tvPaySub.setText(getString(
							R.string.order_offline_release_payment_title1,
							getString(R.string.money_simbol)
									+ decimalFormat.format(Double
											.parseDouble(data.price) * day)));
					tvTotal.setText(getString(R.string.money_simbol)
							+ decimalFormat.format(Double.parseDouble(data
									.price) * day));
				}
			}
		} else if ("pay/getAccount".equals(message.getRequestType())) {
			AccountRes res = (AccountRes) message.getT();
			// Balance text shows the raw total-money string, unformatted; updateMoney is called
			// again since it needs both answers.
			accountInfo = res.getData();
			if (accountInfo != null) {
				tvPaypalRole.setText(getString(R.string.pay_paypal_role,
						accountInfo.getRate()));
				tvBalance.setText(getString(R.string.money_simbol)
						+ accountInfo.getTotalMoney());
				AccountManager.get().updateAccount(accountInfo);
				updateMoney();
			}
		} else if ("Pay/payOffline".equals(message.getRequestType())) {
			RechargeRes res = (RechargeRes) message.getT();
			if (res != null && res.getData() != null) {
				RechargeInfo data = res.getData();
				if (data != null) {
					// The code stored in type at click time selects the channel; "0" matches none,
					// so a balance-only payment answer with data triggers nothing further here.
					if ("1".equals(type)) {
						alipayManager.pay(data,
								new AlipayManager.PayCallBack() {
									@Override
									public void onSuccess(String resultStatus) {
										// 成功
										updatePayView();
									}

									@Override
									public void onLoading(String resultStatus) {

									}

									@Override
									public void onFail(String resultStatus) {

									}
								});
					} else if ("3".equals(type)) {
						paypalManager.payByBackground(data,
								new PaypalManager.PaypalCallBack() {
									@Override
									public void onSuccess(String resultStatus) {
										// 成功
										updatePayView();
									}

									@Override
									public void onLoading(String resultStatus) {

									}

									@Override
									public void onFail(String resultStatus) {

									}
								});
					} else if ("2".equals(type)) {
						weChatPayManager.pay(data,
								new WeChatPayManager.WechatPayCallBack() {
									@Override
									public void onSuccess(int resultStatus,
											String message) {
										updatePayView();
									}

									@Override
									public void onFail(int resultStatus) {
									}
								});
					}
				}
			} else {
				// Answer without data goes straight to the paid state.
				updatePayView();
			}

		} else if ("UserOrder/getAccepter".equals(message.getRequestType())) {
			TransDetailInfoRes res = (TransDetailInfoRes) message.getT();
			if (res != null) {
				// Fills the header with the accepter's avatar, name, signature, sex icon ("1"
				// shows the male icon) and stars.
				transDetailInfo = res.getData();
				if (transDetailInfo != null) {
					ImageUtils.get().display(ivIcon, transDetailInfo.getAvatar(), R.drawable.icon_user_defualt);
					tvName.setText(transDetailInfo.getFirstname());
					tvExcp.setText(transDetailInfo.getSign());
					ivSex.setImageResource("1".equals(transDetailInfo.getSex()) ? R.drawable.nan_icon
							: R.drawable.nv_icon);
					selRating(Float.parseFloat(transDetailInfo.getStars()));
				}
			}

		}
		// Separate check, so it runs after the chain above whatever branch matched.
		if ("UserOrder/cancleOrder".equals(message.getRequestType())) {
			ToastHelper.showMessage(R.string.order_cancel);
			finish();
		}
	}

	private void updatePayView() {
		// RESULT_OK is set and the broadcast sent before deciding whether to stay on the paid
		// layout or close.
		setResult(RESULT_OK);
		sendBroadcast();
		if (!isSetResult) {
			// Clears the right header text, the cancel entry, so the paid layout offers no cancel
			// label.
			head.getRightText().setText("");
			head.getCenterText().setText(
					getResources().getString(
							R.string.order_offline_release_payment_order_pay_5));
			llPayTop.setVisibility(View.GONE);
			llPayBottom.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	private void sendBroadcast() {
		// Any receiver registered for this action string learns the order was paid.
		Intent intent = new Intent("ACTION_PAY_FOR_ORDER_SUCCESS");
		sendBroadcast(intent);
	}

	/**
	 * Sends as the server classes do (HttpRequestHelper): the answer comes back through
	 * onEventMainThread, which hands a success to getHttpRequestRes, shows an error's text and
	 * logs out on a refused token.
	 */
	private void sendRequest(String name, RequestParams params, Class<?> resClass) {
		HttpRequestHelper.getInstance(this).getStringRequest(name, requestQueue, params.getBodyParams(), resClass);
	}

	private void updateMoney() {
		// Acts only once both the account and order answers have arrived, whichever comes first.
		if (accountInfo != null && data != null) {
			balance = Double.parseDouble(accountInfo.getTotalMoney());
			// Same formula as the order branch: 2 days at 150 gives 300; with balance 120 the need
			// is 180.00 and isNeedOtherPay becomes true.
			total = Double.parseDouble(data.call_time) / (24 * 60 * 60)
					* Double.parseDouble(data.price);
			if (total - balance > 0) {
				tvNeed.setText(getString(R.string.money_simbol)
						+ decimalFormat.format(total - balance));
				isNeedOtherPay = true;
				updateView(false);
			} else {
				// Balance of 350 against 300 shows "0.00" and disables the channels through
				// updateView(true).
				isNeedOtherPay = false;
				tvNeed.setText(getString(R.string.money_simbol) + "0.00");
				updateView(true);
			}
		}
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the PayPal manager's service when the screen goes away.
		paypalManager.stopPayPalService();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is handed to the PayPal manager first; request code 1 with RESULT_OK then
		// closes the screen.
		paypalManager.onResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			finish();
		}
	}

	/**
	 * 选择评价的 键数量
	 */
	private void selRating(float ratingIndex) {
		// Ratings are matched exactly against the half-star steps. Any other value, 0 or 3.2
		// included, falls to the last branch, which fills each star by the rating rounded down to
		// a half step.
		if (ONE == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_normal);
			ratingThree.setImageResource(R.drawable.ration_normal);
			ratingFour.setImageResource(R.drawable.ration_normal);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (ONE_HALF == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_half_sel);
			ratingThree.setImageResource(R.drawable.ration_normal);
			ratingFour.setImageResource(R.drawable.ration_normal);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (TWO == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_normal);
			ratingFour.setImageResource(R.drawable.ration_normal);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (TWO_HALF == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_half_sel);
			ratingFour.setImageResource(R.drawable.ration_normal);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (THREE == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_sel);
			ratingFour.setImageResource(R.drawable.ration_normal);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (THREE_HALF == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_sel);
			ratingFour.setImageResource(R.drawable.ration_half_sel);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (FOUR == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_sel);
			ratingFour.setImageResource(R.drawable.ration_sel);
			ratingFive.setImageResource(R.drawable.ration_normal);
		} else if (FOUR_HALF == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_sel);
			ratingFour.setImageResource(R.drawable.ration_sel);
			ratingFive.setImageResource(R.drawable.ration_half_sel);
		} else if (FIVE == ratingIndex) {
			ratingOne.setImageResource(R.drawable.ration_sel);
			ratingTwo.setImageResource(R.drawable.ration_sel);
			ratingThree.setImageResource(R.drawable.ration_sel);
			ratingFour.setImageResource(R.drawable.ration_sel);
			ratingFive.setImageResource(R.drawable.ration_sel);
		} else {
			ratingOne.setImageResource(starRes(ratingIndex, ONE));
			ratingTwo.setImageResource(starRes(ratingIndex, TWO));
			ratingThree.setImageResource(starRes(ratingIndex, THREE));
			ratingFour.setImageResource(starRes(ratingIndex, FOUR));
			ratingFive.setImageResource(starRes(ratingIndex, FIVE));
		}
	}

	/**
	 * Full star when rating reaches the step, half when within 0.5 below it: 3.2 gives full for 3
	 * and empty for 4, while 3.7 gives half for 4.
	 */
	private int starRes(float rating, float star) {
		if (rating >= star) {
			return R.drawable.ration_sel;
		}
		if (rating >= star - 0.5f) {
			return R.drawable.ration_half_sel;
		}
		return R.drawable.ration_normal;
	}
}
