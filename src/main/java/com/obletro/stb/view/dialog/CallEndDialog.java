/*
 * Single-button summary shown when a call ends, with a money tip, a charge amount and a duration.
 * update stores the three strings, and onCreate writes them into the views, formatting the amount
 * through bindMoneyText. Calls to update after the first show do not reach the views. Confirm
 * dismisses the dialog and then calls OnSure on the listener, if one was given.
 */
package com.obletro.stb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.utils.S2BUtils;

import java.text.DecimalFormat;

public class CallEndDialog extends Dialog {
	private OnDialogClickListener listener;
	private TextView confirm,tvMoneyTip,tvMoney,tvTime;
	private String moneyTip;
	private String mMoney,mTime;

	public CallEndDialog(Activity context) {
		super(context, R.style.UpdateDialog);
	}
	
	public CallEndDialog(Activity context, OnDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
		// The listener-taking constructor swallows the back key, so confirm is the only way out;
		// the one-argument constructor keeps the default back handling.
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK)
					return true;
				else
					return false;
			}
		});
	}
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.dialog_call_end);
		tvMoneyTip = (TextView) this.findViewById(R.id.tv_order_dialog_money_tip);
		tvMoney = (TextView) this.findViewById(R.id.tv_order_dialog_money);
		tvTime = (TextView) this.findViewById(R.id.tv_order_dialog_time);
		confirm = (TextView) this.findViewById(R.id.tv_dialog_confirm);
		tvMoneyTip.setText(moneyTip);
		bindMoneyText(tvMoney, mMoney);
		tvTime.setText(mTime);
		confirm.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener != null)
					listener.OnSure();
			}
		});
	  }
	  
	  public TextView getTvMoney() {
		return tvMoney;
	}

	public TextView getTvTime() {
		return tvTime;
	}

	public void update(String moneyTip, String money, String time){
		  this.moneyTip = moneyTip;
		  mMoney = money;
		  mTime = time;
	  }

	/**
	 * When S2BUtils.isChinese returns true for the configuration, the amount is shown as-is with a
	 * ¥ prefix, for example "12.5" becomes "¥ 12.50". Otherwise it is divided by AccountManager's
	 * getRote value, for example 13 / 6.5 gives "$ 2.00". Any parse failure, including a null
	 * amount, leaves "0.00".
	 */
	private void bindMoneyText(TextView view, String minutePay) {
		if (view != null) {
			DecimalFormat df = new DecimalFormat("0.00");
			try {
				if (S2BUtils.isChinese(view.getResources().getConfiguration())) {
					view.setText("\u00A5 " + df.format(Float.parseFloat(minutePay)));
				} else {
					String text = df.format(Float.parseFloat(minutePay) / Float.parseFloat(AccountManager.get().getRote()));
					view.setText("$ " + text);
				}
			} catch (Exception e) {
				view.setText("0.00");
			}
		}
	}
}
