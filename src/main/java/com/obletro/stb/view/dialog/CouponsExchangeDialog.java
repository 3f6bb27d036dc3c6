/*
 * Input dialog for entering a coupon code. Confirm hands the typed text to OnSure without
 * dismissing, so the caller decides whether to close the dialog and can reset the field with
 * clearText. Cancel dismisses first and then calls OnCancel.
 */
package com.obletro.stb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obletro.stb.R;

public class CouponsExchangeDialog extends Dialog {

	public interface OnCouponsDialogClickListener {
		void OnSure(String txt);
		void OnCancel();
	}

	private OnCouponsDialogClickListener listener;
	private Context context;
	private TextView confirm,cancel,tvTitle;
	private EditText tvContent;
	private View line;

	public CouponsExchangeDialog(Context context) {
		super(context, R.style.UpdateDialog);
		this.context = context;
	}

	public CouponsExchangeDialog(Context context, OnCouponsDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_coupons);
		confirm = (TextView) this.findViewById(R.id.tv_dialog_confirm);
		tvContent = (EditText) this.findViewById(R.id.tv_dialog_content);
		tvTitle = (TextView) this.findViewById(R.id.tv_dialog_title);
		cancel = (TextView) this.findViewById(R.id.tv_dialog_cancel);
		line = this.findViewById(R.id.tv_dialog_bottom_line);

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is passed as typed, possibly empty; no trimming or check happens here.
				if(listener != null)
					listener.OnSure(tvContent.getText().toString());
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener != null)
					listener.OnCancel();
			}
		});
	}

	/**
	 * Before onCreate the field is null and this call does nothing.
	 */
	public void clearText(){
		if (tvContent!=null){
			tvContent.setText("");
		}
	}
}
