/*
 * Shows an order summary with destination, language, time, day, charge and total, plus confirm and
 * cancel buttons. onCreate copies the stored fields into the views only once, so they must be set
 * before the dialog is first created. Setting them later changes only the field. Confirm dismisses
 * the dialog and calls OnSure on the listener if there is one, while cancel only dismisses.
 */
package com.obletro.stb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obletro.stb.R;

public class ReleaseOfflineOrderDialog extends Dialog {
	private TextView confirm,cancel,tvTitle,tvDest,tvLanguage,tvTime,tvDay,tvCharge,tvTotal;
	private String destination, time, day, charge, total, cancelStr, sureStr,language;
	private Activity context;
	private OnDialogClickListener listener;

	/**
	 * Without a listener, confirm only dismisses the dialog.
	 */
	public ReleaseOfflineOrderDialog(Activity context) {
		super(context, R.style.UpdateDialog);
		this.context = context;
	}

	public ReleaseOfflineOrderDialog(Activity context, OnDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_release_offline_order);
		confirm = (TextView) findViewById(R.id.tv_dialog_confirm);
		tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
		tvDest = (TextView) findViewById(R.id.tv_dialog_destination);
		tvLanguage = (TextView) findViewById(R.id.tv_dialog_language);
		tvTime = (TextView) findViewById(R.id.tv_dialog_time);
		tvDay = (TextView) findViewById(R.id.tv_dialog_day);
		tvCharge = (TextView) findViewById(R.id.tv_dialog_charge);
		tvTotal = (TextView) findViewById(R.id.tv_dialog_total);
		
		// Fields left null show as empty text.
		tvDest.setText(destination);
		tvTime.setText(time);
		tvDay.setText(day);
		tvCharge.setText(charge);
		tvTotal.setText(total);
		tvLanguage.setText(getLanguage());
		// Button labels keep the layout's own text unless a non-null override was set before
		// creation.
		if (cancelStr != null) {
			cancel.setText(cancelStr);
		}
		if (sureStr != null) {
			confirm.setText(sureStr);
		}
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReleaseOfflineOrderDialog.this.dismiss();
				if (listener != null){
					listener.OnSure();
				}
			}
		});

		// Cancel closes the dialog without calling OnCancel, unlike confirm, which notifies the
		// listener.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReleaseOfflineOrderDialog.this.dismiss();
			}
		});
	}

	public String getDestination() {
		return destination;
	}

	/**
	 * Like every setter in this class, this only stores the value for onCreate to read. After
	 * creation, the displayed text no longer follows it.
	 */
	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getCancelStr() {
		return cancelStr;
	}
	public void setCancelStr(String cancelStr) {
		this.cancelStr = cancelStr;
	}

	public String getSureStr() {
		return sureStr;
	}
	public void setSureStr(String sureStr) {
		this.sureStr = sureStr;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * Read through getLanguage in onCreate, so it has to be set before creation as well.
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

}
