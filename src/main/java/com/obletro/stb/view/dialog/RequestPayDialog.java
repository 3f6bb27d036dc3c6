/*
 * A dialog for requesting payment on an order. It shows the order's remaining amount and an
 * editable "other" amount prefilled from the order, with a title built from the order's user name.
 * Confirm dismisses the dialog and then passes the other amount as a string to CallBack.onComfirm.
 * bindMoneyText shows the amount in yuan for a Chinese locale; in other locales it divides the
 * amount by the account rate and shows dollars. show() asks for the soft keyboard on the edit
 * field once the dialog is up.
 */
package com.obletro.stb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.entity.OrderItemInfo;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.utils.S2BUtils;

import java.text.DecimalFormat;

public class RequestPayDialog extends Dialog{
	private EditText otherEdit;
	private CallBack callBack;
	private OrderItemInfo orderInfo;
	private Activity context;

	public RequestPayDialog(Activity context,OrderItemInfo orderInfo,CallBack callBack) {
		super(context, R.style.UpdateDialog);
		this.callBack = callBack;
		this.orderInfo = orderInfo;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_request_pay);
		otherEdit = (EditText) findViewById(R.id.other_money);

		// orderInfo must not be null. An empty or negative other money leaves the field empty.
		bindMoneyText(R.id.left_money,orderInfo.getLast_money());
		if(!TextUtils.isEmpty(orderInfo.getOther_money()) && Float.parseFloat(orderInfo.getOther_money()) >= 0){
			otherEdit.setText(orderInfo.getOther_money());
		}

		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(String.format(getContext().getString(R.string.request_pay_title),orderInfo.getUserName()));


		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so the callback cannot rely on
				// it still showing.
				dismiss();
				if(callBack != null){
					// If the field is disabled, the order's stored other_money is reported instead
					// of the edited text.
					if(otherEdit.isEnabled()){
						callBack.onComfirm(otherEdit.getText().toString());
					}else{
						callBack.onComfirm(orderInfo.getOther_money());
					}
				}
			}
		});
	}

	/**
	 * In a Chinese locale, "12.5" shows as "¥ 12.50". Elsewhere it is divided by the rate, e.g.
	 * "65" with rate "6.5" shows "$ 10.00". Any parse failure shows "0.00" with no currency sign.
	 * A view id that is not in the layout is ignored.
	 */
	private void bindMoneyText(int tvId,String money) {
		TextView tvPre = (TextView) findViewById(tvId);
		if (tvPre != null) {
			DecimalFormat df = new DecimalFormat("0.00");
			try {
				if(S2BUtils.isChinese(getContext().getResources().getConfiguration())){
					tvPre.setText("\u00A5 " + df.format(Float.parseFloat(money)));
				}else{
					String balance = df.format(Float.parseFloat(money)/Float.parseFloat(AccountManager.get().getRote()));
					tvPre.setText("$ " + balance);
				}

			} catch (Exception e) {
				tvPre.setText("0.00");
			}
		}
	}

	/**
	 * Formats like bindMoneyText but returns the text, with no space after the symbol. It returns
	 * "" when parsing fails.
	 */
	private String getMoneyString(String origin){
		String money = "";
		DecimalFormat df = new DecimalFormat("0.00");
		try {
			if(S2BUtils.isChinese(getContext().getResources().getConfiguration())){
				money = "\u00A5"+df.format(Float.parseFloat(origin));
			}else{
				String balance = df.format(Float.parseFloat(origin)/Float.parseFloat(AccountManager.get().getRote()));
				money = "$"+balance;
			}

		} catch (Exception e) {
		}
		return money;
	}


	@Override
	public void show() {
		super.show();
		// onCreate runs inside super.show(), so otherEdit is bound by now. Posting with zero delay
		// defers the keyboard request until after the current message, once the window is on
		// screen.
		otherEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				S2BUtils.showSoftInputFromWindow(context,otherEdit);
			}
		},0);
	}

	public interface CallBack{
		void onComfirm(String other);
	}
}
