/*
 * A dialog for topping up an account: the user picks one of three fixed amounts, or types an
 * amount when showInput is set, and picks a payment method from three check boxes. On confirm,
 * both choices go to OnRechargeDialogClickListener.OnSure as strings. onCreate binds the views and
 * labels. The radio-group listener and onClick keep the amount highlight and the method selection
 * in step. While the PayPal box is checked, updateDollar rewrites the confirm label with the
 * amount divided by the account rate. setAccountInfo may be called before or after onCreate:
 * whichever runs second fills in the rate label.
 */
package com.obletro.stb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;

import java.text.DecimalFormat;

public class RechargeDialog extends Dialog implements View.OnClickListener{
	private TextView confirm;
	/**
	 * When true, the free-text amount field replaces the radio group. Only the three-argument
	 * constructor sets it, and it is read in onCreate and again on confirm.
	 */
	private boolean showInput = false;
	private OnRechargeDialogClickListener listener;
	private EditText inputEdit;
	private RadioGroup rgMoney;
	private RadioButton rbOne,rbTwo,rbThree;
	private CheckBox checkAlipay,checkWechat,checkPaypal;
	private ImageView iconAlipay,iconWechat,iconPaypal;
	private TextView tvPaypalRole;
	private Context context;
	/**
	 * The fixed amounts are kept as strings. They are shown on the radio buttons, passed unchanged
	 * to OnSure, and parsed as floats by updateDollar.
	 */
	private static final String CHARGE_0 = "30";
	private static final String CHARGE_1 = "50";
	private static final String CHARGE_2 = "100";
	private AccountInfo accountInfo;

	/**
	 * tvPaypalRole is null until onCreate runs, so before the dialog is created this only stores
	 * the info and onCreate sets the label later. Once the view exists, accountInfo must not be
	 * null, because getRate() is called on it.
	 */
	public void setAccountInfo(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
		if(tvPaypalRole != null){
			tvPaypalRole.setText(getContext().getResources().getString(R.string.pay_paypal_role,accountInfo.getRate()));
		}
	}

	public RechargeDialog(Activity context){
		super(context, R.style.UpdateDialog);
		this.context = context;
	}

	public RechargeDialog(Activity context,OnRechargeDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
		this.context = context;
	}

	public RechargeDialog(Activity context,boolean showInput,OnRechargeDialogClickListener listener){
		super(context, R.style.UpdateDialog);
		this.listener = listener;
		this.context = context;
		this.showInput = showInput;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_recharge);
		inputEdit = (EditText) findViewById(R.id.input);
		confirm = (TextView) findViewById(R.id.tv_recharge);
		rgMoney = (RadioGroup) findViewById(R.id.rg_money);
		rbOne = (RadioButton) findViewById(R.id.rb_money_one);
		rbTwo = (RadioButton) findViewById(R.id.rb_money_two);
		rbThree = (RadioButton) findViewById(R.id.rb_money_three);

		checkAlipay = (CheckBox) findViewById(R.id.check_alipay);
		checkWechat = (CheckBox) findViewById(R.id.check_weichat);
		checkPaypal = (CheckBox) findViewById(R.id.check_paypal);

		iconAlipay = (ImageView) findViewById(R.id.icon_alipay);
		iconWechat = (ImageView) findViewById(R.id.icon_weichat);
		iconPaypal = (ImageView) findViewById(R.id.icon_paypal);

		// In a Chinese locale the label is the amount followed by the yuan string, e.g. "30" plus
		// yuan. Otherwise it is the yen sign followed by the amount, e.g. "¥30".
		if(S2BUtils.isChinese(getContext().getResources().getConfiguration())){
			rbOne.setText(CHARGE_0+context.getString(R.string.money_yuan));
			rbTwo.setText(CHARGE_1+context.getString(R.string.money_yuan));
			rbThree.setText(CHARGE_2+context.getString(R.string.money_yuan));
		}else{
			rbOne.setText("\u00A5"+CHARGE_0);
			rbTwo.setText("\u00A5"+CHARGE_1);
			rbThree.setText("\u00A5"+CHARGE_2);
		}

		inputEdit.setVisibility(showInput ? View.VISIBLE :  View.GONE);
		rgMoney.setVisibility(showInput ? View.GONE :  View.VISIBLE);

		// Once this runs, setAccountInfo updates the label directly instead of relying on this
		// null check.
		tvPaypalRole = (TextView) findViewById(R.id.tv_paypal_role);
		if(accountInfo != null){
			tvPaypalRole.setText(getContext().getResources().getString(R.string.pay_paypal_role,accountInfo.getRate()));
		}

		confirm.setOnClickListener(this);
		findViewById(R.id.ll_recharge_alipay).setOnClickListener(this);
		findViewById(R.id.ll_recharge_weichat).setOnClickListener(this);
		findViewById(R.id.ll_recharge_paypal).setOnClickListener(this);

		// Colours the chosen amount orange and resets the other two. The dollar figure is
		// refreshed only while PayPal is checked, so the other methods keep the plain confirm
		// label.
		rgMoney.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_money_one){
					rbOne.setTextColor(context.getResources().getColor(R.color.orange));
					rbTwo.setTextColor(context.getResources().getColor(R.color.menu_item_text));
					rbThree.setTextColor(context.getResources().getColor(R.color.menu_item_text));
					if(checkPaypal.isChecked()){
						updateDollar(CHARGE_0);
					}
				}else if(checkedId == R.id.rb_money_two){
					rbTwo.setTextColor(context.getResources().getColor(R.color.orange));
					rbOne.setTextColor(context.getResources().getColor(R.color.menu_item_text));
					rbThree.setTextColor(context.getResources().getColor(R.color.menu_item_text));
					if(checkPaypal.isChecked()){
						updateDollar(CHARGE_1);
					}
				}else if(checkedId == R.id.rb_money_three){
					rbThree.setTextColor(context.getResources().getColor(R.color.orange));
					rbTwo.setTextColor(context.getResources().getColor(R.color.menu_item_text));
					rbOne.setTextColor(context.getResources().getColor(R.color.menu_item_text));
					if(checkPaypal.isChecked()){
						updateDollar(CHARGE_2);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each method row checks its own box and clears the other two, so these clicks leave at
		// most one method checked, with the icons following.
		if (id == R.id.ll_recharge_alipay) {
			checkAlipay.setChecked(true);
			checkWechat.setChecked(false);
			checkPaypal.setChecked(false);
			iconAlipay.setImageResource(R.drawable.icon_alipay_press);
			iconWechat.setImageResource(R.drawable.icon_wechat_weixuanzhong);
			iconPaypal.setImageResource(R.drawable.icon_paypal_no);
			// INVISIBLE rather than GONE, so the rate line keeps its space and the layout does not
			// shift between methods.
			tvPaypalRole.setVisibility(View.INVISIBLE);
			confirm.setText(getContext().getResources().getString(R.string.my_wallet_recharge_fast));

		} else if (id == R.id.ll_recharge_weichat) {
			checkAlipay.setChecked(false);
			checkWechat.setChecked(true);
			checkPaypal.setChecked(false);
			iconAlipay.setImageResource(R.drawable.icon_alipay_no);
			iconWechat.setImageResource(R.drawable.icon_wechat_xuanzhong);
			iconPaypal.setImageResource(R.drawable.icon_paypal_no);
			tvPaypalRole.setVisibility(View.INVISIBLE);
			confirm.setText(getContext().getResources().getString(R.string.my_wallet_recharge_fast));

		} else if (id == R.id.ll_recharge_paypal) {
			checkAlipay.setChecked(false);
			checkWechat.setChecked(false);
			checkPaypal.setChecked(true);
			iconAlipay.setImageResource(R.drawable.icon_alipay_no);
			iconWechat.setImageResource(R.drawable.icon_wechat_weixuanzhong);
			iconPaypal.setImageResource(R.drawable.icon_paypal_press);
			tvPaypalRole.setVisibility(View.VISIBLE);
			// If no amount is checked, the id matches no branch and the confirm label keeps its
			// previous text.
			int resId = rgMoney.getCheckedRadioButtonId();
			if(resId == R.id.rb_money_one){
				updateDollar(CHARGE_0);
			}else if(resId == R.id.rb_money_two){
				updateDollar(CHARGE_1);
			}else if(resId == R.id.rb_money_three){
				updateDollar(CHARGE_2);
			}

		} else if (id == R.id.tv_recharge) {
			// Without a listener, confirm only dismisses the dialog.
			if (listener != null) {
				// money stays "" when no radio button is checked. In input mode it is whatever was
				// typed, possibly empty, and is not validated here.
				String money = "";
				if(showInput){
					money = inputEdit.getText().toString();
				}else{
                    int resId = rgMoney.getCheckedRadioButtonId();
                    if(resId == R.id.rb_money_one){
                        money = CHARGE_0;
                    }else if(resId == R.id.rb_money_two){
                        money = CHARGE_1;
                    }else if(resId == R.id.rb_money_three){
                        money = CHARGE_2;
                    }
                }

				// payment type: 1 = Alipay, 2 = WeChat, 3 = PayPal
				String type = "2";
				// The type starts as "2", so with no box checked "2" is sent. The WeChat install
				// check below runs only when the WeChat box is actually checked.
				if(checkWechat.isChecked()){
					type = "2";
					if(!S2BUtils.isWechatInstall(getContext())){
						ToastHelper.showMessageLong(R.string.wechat_not_install);
						// Returning here skips dismiss(), so the dialog stays open after the
						// toast.
						return;
					}
				}else if(checkPaypal.isChecked()){
					type = "3";
				}else if(checkAlipay.isChecked()){
					type = "1";
				}
				listener.OnSure(money,type);
			}
			dismiss();
		}
	}

	/**
	 * Divides the amount by the rate from AccountManager and formats it to two decimals, e.g. "50"
	 * with rate "6.5" gives 7.6923, shown as "($ 7.69)" after the recharge text. If either string
	 * fails to parse, the exception is swallowed and the raw amount appears in the parentheses
	 * without "$ ".
	 */
	private void updateDollar(String data){
		DecimalFormat df = new DecimalFormat("0.00");
		try{
			data = df.format(Float.parseFloat(data)/Float.parseFloat(AccountManager.get().getRote()));
			data = "$ "+data;
		}catch(Exception e){

		}
		confirm.setText(getContext().getResources().getString(R.string.my_wallet_recharge_fast) + "(" + data + ")");
	}

	/**
	 * money is the chosen or typed amount, possibly empty. type is "1", "2" or "3", as noted in
	 * onClick.
	 */
	public interface OnRechargeDialogClickListener{
		void OnSure(String money,String type);
	}
}
