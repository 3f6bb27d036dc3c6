/*
 * Runs the withdrawal screen: on each resume it reads the signed-in user, takes the account from
 * the AccountManager cache or asks the server for the balance, then shows the payout account, the
 * user's name and a hint with the withdrawable amount. Getting a code locks its button until the
 * server's reply starts a 120-second countdown, or until the request fails. Submitting validates
 * the form locally before calling applyWithdraws. Server replies are matched by request type in
 * getHttpRequestRes. One shared dialog covers both the zero-balance warning and the success
 * notice, and confirming it closes the screen with RESULT_OK.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.VerifyRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.server.RegisterSever;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.dialog.WithdrawDialog;

/**
 * 申请提现
 */
public class WithdrawActivity<T> extends BaseActivity<T> {
	
	private HeadNavigation head;
	private TextView tvAccount;
	private RelativeLayout layoutAccount;
	private TextView tvUserName;
	private RelativeLayout layoutUserName;
	private EditText etMoney;
	private TextView tvGetCode;
	private EditText etCode;
	private TextView tvWithdraw;
	/**
	 * Hint text with the withdrawable amount, built in updateView and put back by the focus
	 * listener whenever focus changes.
	 */
	private String format;//提现文案
	
	/**
	 * Filled from the AccountManager cache in onResume or from a pay/getAccount reply; while it is
	 * null the hint is not rewritten and the zero-balance check is skipped.
	 */
	private AccountInfo accountInfo;
	private UserInfo userInfo;
	private RegisterSever registerSever;
	
	private TimeCount timeCount;//短信倒计时
	/**
	 * Its OnSure sets RESULT_OK and finishes, so confirming either the zero-balance warning or the
	 * success notice ends the screen.
	 */
	private WithdrawDialog dialog;
	
	private AccountMoneyServer moneyServer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		
		initData();
		// initView must run before initEvent, since the listeners are attached to the views it
		// looks up and onDestroy needs the timer it creates.
		initView();
		initEvent();
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		head.getBackImg().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Opens the editor with request code 111; onActivityResult only defers to super, so the
		// label is rewritten from getUserInfo when onResume runs again.
		layoutAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WithdrawActivity.this,UserInfoChangeActivity.class);
				intent.putExtra("tag", getString(R.string.my_wallet_withdraw_alipay));
				intent.putExtra("tag_hint", getString(R.string.user_info_alipay_hint));
				intent.putExtra("tag_text", tvAccount.getText().toString());
				intent.putExtra("tag_result", false);
				startActivityForResult(intent, 111);
			}
		});
		
		layoutUserName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WithdrawActivity.this,UserInfoChangeActivity.class);
				intent.putExtra("tag", getString(R.string.user_info_name));
				intent.putExtra("tag_hint", getString(R.string.user_info_name));
				intent.putExtra("tag_text", tvUserName.getText().toString());
				intent.putExtra("tag_result", false);
				startActivityForResult(intent, 112);
			}
		});
		
		tvGetCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(userInfo != null) {
					// The toast appears as soon as the request is sent. The button stays locked
					// until the countdown started by msg "0" ends, or until the request fails.
					tvGetCode.setClickable(false);
					registerSever.getVerifyCode(userInfo.getPhone(), "3", userInfo.getPhoneCode());
					ToastHelper.showMessage(R.string.verify_send);
				}
			}
		});
		
		// Checks run in order: a payout account is set, an amount was typed, the amount parses to
		// non-zero, and the cached withdrawable amount is not "0". Only then is the request sent;
		// for example "abc" fails the third check.
		tvWithdraw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(userInfo != null){
					String verif = etCode.getText().toString();
					String money = etMoney.getText().toString();
					
					if(TextUtils.isEmpty(tvAccount.getText().toString())) {
						ToastHelper.showMessage(R.string.error_withdraw_alipay);
					} else if(TextUtils.isEmpty(money)) {
						ToastHelper.showMessage(R.string.error_money_null);
					} else if(parseMoney(money) == 0) {
						//输入金额为0
						ToastHelper.showMessage(R.string.withdraw_money_hint);
					} else if(accountInfo != null && "0".equals(accountInfo.getWithdraw())
							&& dialog != null && !dialog.isShowing()){
						//可提现金额为0，点击申请后会弹出该提示框
						dialog.setContent(getString(R.string.dialog_withdraw_hint));
						dialog.show();
					} else {
						// The verification code is sent as typed, even when empty.
						moneyServer.applyWithdraws(userInfo.getUid(), userInfo.getToken(),
								money, verif,"1");
					}
				}
			}
		});
		
		etMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				etMoney.setHint(format);
			}
		});
	}

	@Override
	protected void initData() {
		// Both servers share requestQueue; their replies come back by request type to
		// getHttpRequestRes and getHttpRequestError.
		moneyServer = new AccountMoneyServer(this, requestQueue);
		registerSever = new RegisterSever(this, requestQueue);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks from touching views after destroy, and dismisses the dialog so its
		// window is not left attached to a finished activity.
		timeCount.cancel();
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_withdraw);
		head.getCenterText().setText(getResources().getString(R.string.my_wallet_withdraw));
		head.getBackImg().setImageResource(R.drawable.back_white);
		
		tvAccount = (TextView) findViewById(R.id.tv_withdraw_alipay_account);
		layoutAccount = (RelativeLayout) findViewById(R.id.rl_withdraw_alipay);
		tvUserName = (TextView) findViewById(R.id.tv_withdraw_user_name);
		layoutUserName = (RelativeLayout) findViewById(R.id.rl_withdraw_user_name);
		etMoney = (EditText) findViewById(R.id.et_withdraw_money);
		tvGetCode = (TextView) findViewById(R.id.tv_withdraw_get_code);
		etCode = (EditText) findViewById(R.id.et_withdraw_sms_code);
		tvWithdraw = (TextView) findViewById(R.id.tv_withdraw);
		
		// 120000 ms in 1000 ms steps, so the label counts down from about 119s; a tick at 119500
		// ms shows 119500 / 1000 = 119.
		timeCount = new TimeCount(120000, 1000);
		
		//提现后的提示
		dialog = new WithdrawDialog(this, new OnDialogClickListener() {
			
			@Override
			public void OnSure() {
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void OnCancel() {
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Read again on every resume, so values changed in the editor screens appear on return.
		userInfo = getUserInfo();
		if(userInfo != null) {
			accountInfo = AccountManager.get().getAccountInfo();
			// The balance is fetched only when nothing is cached; updateView below runs at once,
			// and the hint is filled in later when pay/getAccount answers.
			if(accountInfo == null) {
				//本地没有账户信息时从服务端获取余额
				moneyServer.getAccountBalance(userInfo.getUid(), userInfo.getToken());
			}
			
		}
		updateView();
	}

	private void updateView() {
		if(userInfo != null) {
			tvAccount.setText(userInfo.getAlipay());
			tvUserName.setText(userInfo.getFirstname());
			
			if(accountInfo != null) {
				// The amount is formatted into the hint string; a logged-out user gets "0"
				// instead.
				format = String.format(getString(R.string.my_wallet_withdraw_hint),accountInfo.getWithdraw());
				etMoney.setHint(format);
				etMoney.setHint(format);
			}
		} else {
			tvAccount.setText("");
			tvUserName.setText("");
			
			format = String.format(getString(R.string.my_wallet_withdraw_hint),"0");
			etMoney.setHint(format);
		}
		
		// The currency label follows the device language.
		if(S2BUtils.isChinese(getResources().getConfiguration())) {
			bindText(R.id.tv_withdraw_yuan_str, "元");
		} else {
			bindText(R.id.tv_withdraw_yuan_str, "¥");
		}
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> resultMessage) {
		if("pay/getAccount".equals(resultMessage.getRequestType())) {
			AccountRes res = (AccountRes) resultMessage.getT();
			// A non-null account refreshes the shared cache so other screens see the new balance.
			accountInfo = res.getData();
			
			if(accountInfo != null) {
				AccountManager.get().updateAccount(accountInfo);
			}
			updateView();
		}else if("pay/applyWithdraws".equals(resultMessage.getRequestType())) {
			CommonResultRes res = (CommonResultRes) resultMessage.getT();
			// The reply carries the new total as a string; it is stored only when it is non-empty
			// and an account is already known.
			String money = res.getData();
			if(!TextUtils.isEmpty(money) && accountInfo != null) {
				accountInfo.setTotalMoney(money);
				AccountManager.get().updateAccount(accountInfo);
			}
			
			// The success notice uses empty content, and the guard keeps a second reply from
			// re-showing an open dialog.
			if(!dialog.isShowing()) {
				dialog.setContent("");
				dialog.show();
			}
		}else if("privilege/sverify".equals(resultMessage.getRequestType())) {
			VerifyRes res = (VerifyRes) resultMessage.getT();
			//倒计时
			if(res != null && "0".equals(res.getMsg())) {
				timeCount.start();
			}
		}
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> resultMessage) {
		if("privilege/sverify".equals(resultMessage.getRequestType())) {
			// Failure unlocks the button without starting the countdown.
			tvGetCode.setClickable(true);
		}
	}
	
	/**
	 * Unparsable text maps to 0, so it takes the same "amount is zero" branch; "1.2.3" gives 0,
	 * while "5" gives 5.0.
	 */
	private static double parseMoney(String money) {
		try {
			return Double.parseDouble(money);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the orange, clickable "get code" state after 120 seconds.
			tvGetCode.setClickable(true);
			tvGetCode.setTextColor(getResources().getColor(R.color.orange));
			tvGetCode.setText(R.string.sms_get_code);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Runs each second while the countdown lasts, keeping the button greyed and locked.
			tvGetCode.setTextColor(getResources().getColor(R.color.hint_text_color));
			tvGetCode.setText(getString(R.string.verify_send_again) + "(" + millisUntilFinished / 1000 + "s)");
			tvGetCode.setClickable(false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing is read from the editor results here; onResume does the refresh instead.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
