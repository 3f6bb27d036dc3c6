/*
 * Shows a confirm-and-cancel dialog that lists a language and a fee text. Each button dismisses
 * the dialog and then calls OnSure or OnCancel on the listener when it is not null. setLanguage
 * and setFees store their text for onCreate and also update the views if those already exist.
 */
package com.obletro.stb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obletro.stb.R;

public class ReleaseOrderDialog extends Dialog {
	private TextView confirm,cancel,tvLanguage,tvFees;
	private OnDialogClickListener listener;
	private String language, fees;

	/**
	 * The Activity serves only as the dialog's context and is not stored.
	 */
	public ReleaseOrderDialog(Activity context, OnDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_release_order);

		tvLanguage = (TextView) findViewById(R.id.tv_release_order_language);
		tvFees = (TextView) findViewById(R.id.tv_release_order_fees);
		confirm = (TextView) findViewById(R.id.tv_dialog_confirm);
		cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
		// Applies text stored by the setters before creation; a null value shows as empty.
		tvLanguage.setText(language);
		tvFees.setText(fees);
		
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReleaseOrderDialog.this.dismiss();
				if (listener != null){
					listener.OnSure();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReleaseOrderDialog.this.dismiss();
				if (listener != null){
					listener.OnCancel();
				}
			}
		});
	}
	
	/**
	 * Before onCreate the view is null, so the text is only stored and is applied once the layout
	 * is inflated.
	 */
	public void setLanguage(String text){
		this.language = text;
		if (tvLanguage != null){
			tvLanguage.setText(language);
		}
	}
	
	/**
	 * Both text views are found together in onCreate, so they exist from the same point on.
	 */
	public void setFees(String text){
		this.fees = text;
		if (tvLanguage != null){
			tvFees.setText(fees);
		}
	}
}
