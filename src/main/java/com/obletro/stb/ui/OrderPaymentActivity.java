/*
 * Pays for an order by splitting its amount between a coupon, the wallet balance and, for any
 * remainder, Alipay, WeChat Pay or PayPal. `initData` reads the order id, amount and money type
 * from the intent, then asks for the account balance and the user's coupons. The replies land in
 * `getHttpRequestRes`, which writes the balance and coupon list into the views. The text watchers
 * on the balance and coupon views rerun `updateMoney` whenever their text changes. That method
 * recalculates `balancePay`, `couponPay` and `otherPay` and the confirm label. `pay` sends those
 * amounts to the server. When nothing is left for an external method, the server reply alone
 * decides success; otherwise the returned payment data is handed to the manager of the checked
 * method. A successful prepayment ends by opening a chat with the translator or guide named in the
 * intent.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.adapter.TextWatcherAdpter;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.CouponsInfo;
import com.obletro.stb.entity.RechargeInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.CouponsRes;
import com.obletro.stb.entity.result.RechargeRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.manager.AlipayManager;
import com.obletro.stb.manager.PaypalManager;
import com.obletro.stb.manager.WeChatPayManager;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.ui.wangyi.P2PMessageActivity;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CouponsPopupWindow;
import com.obletro.stb.view.HeadNavigation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @title 支付
 */
public class OrderPaymentActivity<T> extends BaseActivity<T> {
	private HeadNavigation head;
	private TextView tvTotal, tvBalance, comfirm, tvCoupons;
	private View otherPayWrap;
	private CheckBox checkAlipay, checkWeichat, checkPaypal;
	private CouponsPopupWindow couponsPopupWindow;
	/**
	 * Null while no coupon is chosen; `pay` only sends a coupon id when this is set.
	 */
	private CouponsInfo couponsInfo;
	private AccountMoneyServer moneyServer;
	private UserInfoSever infoSever;
	private AccountInfo accountInfo;
	private AlipayManager alipayManager;
	/**
	 * Holds only the coupons whose status is "1", in the order the server returned them, so popup
	 * positions index straight into it.
	 */
	private List<CouponsInfo> couponss = new ArrayList<CouponsInfo>();
	private String orderId,orderMoney;
	/**
	 * Either `moneyTypePrev` (0, the prepayment) or `moneyTypeLeft` (1, the remaining amount); it
	 * picks the server endpoint and whether a successful payment opens the chat.
	 */
	private int moneyType;
	public final static int moneyTypePrev=0;
	public final static int moneyTypeLeft=1;
	private PaypalManager paypalManager;
	private WeChatPayManager weChatPayManager;
	private DecimalFormat decimalFormat;
	double couponsValue = 0;
	/**
	 * These three are decimal strings set by `updateMoney` and sent by `pay`; `otherPay` is
	 * exactly "0" when balance plus coupon cover the whole order.
	 */
	String balancePay;
	String otherPay;
	String couponPay;
	
	private UserInfo userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_payment);
		initView();
		initEvent();
		initData();
	}

	private void initEvent() {
		head.getBackImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Dispatches by view id. The coupon menu toggles the popup, each payment row makes its method
	 * the only one checked, and the confirm button starts `pay`.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.menu_my_coupons) {
			if (couponsPopupWindow.isShowing()) {
				couponsPopupWindow.dismiss();
			} else {
				couponsPopupWindow.showAtLocation(tvCoupons, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		} else if (id == R.id.ll_recharge_alipay || id == R.id.ll_recharge_weichat
				|| id == R.id.ll_recharge_paypal) {
			updateCheckBoxStatus(id);
		}else if(id==R.id.comfirm){
			pay();
		}
	}

	private void pay(){
		Logg.e("钱包支付: "+balancePay);
		Logg.e("其他支付: "+otherPay);
		Logg.e("代金券支付: "+couponPay);
		RequestParams p = ApiRequest.getBaseRequestParams();
		// The type is "0" when no external payment is needed; otherwise it is 1, 2 or 3 for
		// Alipay, WeChat Pay or PayPal, taken from whichever box is checked.
		String type ="0";
		if("0".equals(otherPay)){
			type="0";
		}else if(checkAlipay.isChecked()){
			type="1";
		}else if(checkWeichat.isChecked()){
			type="2";
		}else if(checkPaypal.isChecked()){
			type="3";
		}
		p.put("type", type);
		p.put("orderSn", orderId);
		p.put("pay", otherPay);
		p.put("cash", balancePay);
		if(couponsInfo!=null){
		p.put("coupon", couponsInfo.getCoupon_id());
		}
		
		showLoadingDialog();
		// Wallet and coupon cover everything, so the same endpoint answers with a plain result,
		// and a message of "0" counts as success.
		if("0".equals(otherPay)){
			ApiRequest.get().sendRequest((moneyType==moneyTypePrev)?"Pay/payOrderPrev":"Pay/payOrderLeft", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
				@Override
				public void onResult(CommonResultRes res) {
					dismissLoadingDialog();
					if(res!=null && "0".equals(res.getMsg())){
						ToastHelper.showMessage(R.string.pay_success);
						setResult(RESULT_OK);
						finish();
						//如果是预付款
						if(moneyType==moneyTypePrev){
							goToChat();
						}
					}
				}
			});
			
		}else{
			// An external payment is needed, so the reply carries the payment data that the
			// checked method's manager uses to complete the charge.
			ApiRequest.get().sendRequest((moneyType==moneyTypePrev)?"Pay/payOrderPrev":"Pay/payOrderLeft", p, RechargeRes.class, new ApiRequest.ApiResult<RechargeRes>() {
				@Override
				public void onResult(RechargeRes res) {
					dismissLoadingDialog();
					if(res!=null && res.getData()!=null){
						RechargeInfo data = res.getData();
						if(checkAlipay.isChecked()){
							alipayManager.pay(data, new AlipayManager.PayCallBack() {
								@Override
								public void onSuccess(String resultStatus) {
									ToastHelper.showMessage(R.string.pay_success);
									setResult(RESULT_OK);
									finish();
									//如果是预付款
									if(moneyType==moneyTypePrev){
										goToChat();
									}
								}

								@Override
								public void onLoading(String resultStatus) {
								}

								@Override
								public void onFail(String resultStatus) {
								}
							});
						}else if(checkPaypal.isChecked()){
							paypalManager.payByBackground(data, new PaypalManager.PaypalCallBack() {
								
								@Override
								public void onSuccess(String resultStatus) {
									ToastHelper.showMessage(R.string.pay_success);
									setResult(RESULT_OK);
									finish();
									//如果是预付款
									if(moneyType==moneyTypePrev){
										goToChat();
									}
								}
								
								@Override
								public void onLoading(String resultStatus) {
									
								}
								
								@Override
								public void onFail(String resultStatus) {
									
								}
							});
						}else if(checkWeichat.isChecked()){
							weChatPayManager.pay(data, new WeChatPayManager.WechatPayCallBack() {
								
								@Override
								public void onSuccess(int status, String tradeNo) {
									ToastHelper.showMessage(R.string.pay_success);
									setResult(RESULT_OK);
									finish();
									//如果是预付款
									if(moneyType==moneyTypePrev){
									   goToChat();
										}
								}
								
								@Override
								public void onFail(int status) {
								}
							});
						}
					}
				}
				
		});
	}
	}
	/**
	 * 跳转到聊天界面
	 */
	private void goToChat(){
		
		// The chat is opened only when the caller supplied "transId"; without it, paying just
		// closes the screen.
		String transId = getIntent().getStringExtra("transId");
		String transName=getIntent().getStringExtra("transName");
	
		if(transId!=null){
			Intent intent = new Intent(this, P2PMessageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("account", transId); // 联系人账号
			intent.putExtra("targetName", transName); // 聊天对象名字(联系人名字或群名字)
			startActivity(intent);
		}
	}
	

	@Override
	protected void initData() {
		// `initView` must already have run, because `bindMoneyText` and `findViewById(R.id.tip)`
		// here use its views.
		showProgress=true;
		moneyServer = new AccountMoneyServer(this, requestQueue);
		infoSever =new UserInfoSever(this, requestQueue);
		userInfo = getUserInfo();
		decimalFormat = new DecimalFormat("0.00");
		Intent  intent = getIntent();
		if(intent!=null){
		   	orderId=intent.getStringExtra("orderId");
		   	// A missing "moneyType" extra defaults to 0, the prepayment.
		   	moneyType=intent.getIntExtra("moneyType", 0);
		   	orderMoney=intent.getStringExtra("orderMoney");
		   	bindMoneyText(tvTotal,orderMoney);
		   	
		   	if(moneyType == 0 ){
		   		// Prepayment only: an order id starting with "DY" names a guide in the tip, and
		   		// any other id names a translator, so `orderId` must not be null here.
		   		String  userName=  getString(orderId.startsWith("DY")?R.string.tab_guide:R.string.translater);
		   		findViewById(R.id.tip).setVisibility(View.VISIBLE);
		   		bindText(R.id.tip, getString(R.string.order_pay_pre_tip, userName));
		   	}
		}
		
		// With no logged-in user, neither the balance nor the coupons are requested, and the
		// balance view is never filled.
		if(userInfo!=null){
			moneyServer.getAccountBalance(userInfo.getUid(), userInfo.getToken());
			String orderype=intent.getStringExtra("orderType");
			infoSever.getUserCoupon(userInfo.getUid(), userInfo.getToken(), "", orderype);
			
		}
		alipayManager = new AlipayManager(this);
		paypalManager = new PaypalManager(this);
		weChatPayManager = new WeChatPayManager(this);
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_payment_state);
		head.getCenterText().setText(getResources().getString(R.string.order_offline_release_payment_order_title2));
		head.getBackImg().setImageResource(R.drawable.back_white);
		
		tvTotal = (TextView) findViewById(R.id.tv_order_total);
		otherPayWrap = findViewById(R.id.other_pay_wrap);
		tvBalance = (TextView) findViewById(R.id.tv_order_balance);
		comfirm=(TextView) findViewById(R.id.comfirm);
		tvCoupons=(TextView) findViewById(R.id.tv_home_mine_coupons);
		checkAlipay = (CheckBox) findViewById(R.id.check_alipay);
		checkWeichat = (CheckBox) findViewById(R.id.check_weichat);
		checkPaypal = (CheckBox) findViewById(R.id.check_paypal);
		// Picking a coupon sets its value and rewrites the coupon text, and that text change
		// reruns `updateMoney` through the watcher.
		couponsPopupWindow =new CouponsPopupWindow(this, new CouponsPopupWindow.CouponsPopListeren() {
			@Override
			public void onItemClick(int position) {
				couponsPopupWindow.dismiss();
				couponsInfo = couponss.get(position);
				tvCoupons.setTextColor(getResources().getColor(R.color.orange));
				couponsValue = Double.valueOf(couponsInfo.getValues());
				bindMoneyText(tvCoupons, couponsValue);
			}

			@Override
			public void onCancel() {
				couponsInfo = null;
				tvCoupons.setText(R.string.coupons_choose);
				tvCoupons.setTextColor(getResources().getColor(R.color.hint_text_color));
				couponsValue = 0;
				updateMoney();
			}
		});
		
		couponsPopupWindow.setListCount(2);
		// WeChat Pay is the method checked by default.
		updateCheckBoxStatus(R.id.ll_recharge_weichat);
		// Any change to these two views' text, including the program's own `bindMoneyText` calls,
		// recalculates the split.
		tvCoupons.addTextChangedListener(textWather);
		tvBalance.addTextChangedListener(textWather);

	}
	
	
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		 if("pay/getAccount".equals(message.getRequestType())){
			AccountRes res = (AccountRes)message.getT();
			accountInfo = res.getData();
			if(accountInfo!=null){
				// The account is stored before the balance text changes, because the watcher then
				// runs `updateMoney`, which reads the total from `AccountManager`.
				AccountManager.get().updateAccount(accountInfo);
				bindMoneyText(tvBalance, accountInfo.getTotalMoney());
			}
		}else if("Coupon/getUserCoupon".equals(message.getRequestType())){
			CouponsRes couponsRes = (CouponsRes)message.getT();
			// The list is cleared first so a repeated reply replaces the coupons rather than
			// adding to them.
			couponss.clear();
			if(couponsRes!=null){
				for(CouponsInfo entry:couponsRes.getData()){
					if("1".equals(entry.getStatus())){
						couponss.add(entry);
					}
				}
			}
			couponsPopupWindow.setData(couponss);
		}
	}
	
	TextWatcherAdpter textWather = new TextWatcherAdpter(){
		 @Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateMoney();
		}
		
	};
	
	
	/**
	 * Needs `orderMoney` and the stored total money to be parseable numbers, or `parseDouble`
	 * throws.
	 */
	private void updateMoney(){
		double totalPayF = Double.parseDouble(orderMoney);
		double balancePayF = Double.parseDouble(AccountManager.get().getTotalMoney());
		double couponPayF=couponsValue;
		// Example: an order of 100 with a balance of 30 and a coupon of 20 gives 50 < 100. The
		// external section is shown and the strings become "30.00", "20.00" and "50.00". With a
		// balance of 90 instead, 110 >= 100, so `balancePay` is "80.00" and `otherPay` is "0".
		if(balancePayF+couponPayF >= totalPayF){
			otherPayWrap.setVisibility(View.GONE);
			balancePay=decimalFormat.format(totalPayF-couponPayF);
			couponPay=decimalFormat.format(couponPayF);
			otherPay="0";
		}else{
			otherPayWrap.setVisibility(View.VISIBLE);
			balancePay=decimalFormat.format(balancePayF);
			couponPay=decimalFormat.format(couponPayF);
			otherPay=decimalFormat.format(totalPayF-(balancePayF+couponPayF));
			bindMoneyText(R.id.tv_order_other, (totalPayF - (balancePayF+couponPayF)));
		}
		// The label shows the order minus the coupon, e.g. 100 - 20 = 80.00. A coupon of 120 would
		// make this negative, so it is clamped to 0 and the wallet part, which the first branch
		// set to "-20.00", is reset to "0".
		double end = totalPayF - couponPayF;
		if(end<0){
			end=0;
			balancePay="0";
		}
		String endlyPay=decimalFormat.format(end);
		comfirm.setText(String.format(getString(R.string.comfrim_pay),getMoneyString(endlyPay)));
		
	}
	

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
	}
	/**
	 * 更新CheckBox的状态
	 * 
	 * @param id
	 */
	private void updateCheckBoxStatus(int id) {
		// Exactly one box ends up checked, the one matching `id`, and each icon's selected state
		// mirrors its box. An id matching no row unchecks all three.
		checkAlipay.setChecked(id == R.id.ll_recharge_alipay);
		findViewById(R.id.icon_alipay).setSelected(checkAlipay.isChecked());
		checkWeichat.setChecked(id == R.id.ll_recharge_weichat);
		findViewById(R.id.icon_weichat).setSelected(checkWeichat.isChecked());
		checkPaypal.setChecked(id == R.id.ll_recharge_paypal);
		findViewById(R.id.icon_paypal).setSelected(checkPaypal.isChecked());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded so the PayPal manager can finish any payment flow it started
		// through an activity.
		paypalManager.onResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the PayPal service when the screen is destroyed.
		paypalManager.stopPayPalService();
	}

}
