package com.obletro.stb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obletro.stb.R;

/**
 * 支付成功提示. Tapping it closes it and then calls OnSure; with no listener a tap only closes it.
 */
public class PaySuccessDialog extends Dialog {
	private OnDialogClickListener listener;

	public PaySuccessDialog(Context context, OnDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.dialog_pay_success, null);
		setContentView(view);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null)
					listener.OnSure();
			}
		});
	}
}
