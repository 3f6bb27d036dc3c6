/*
 * Shows a prompt with an add action and a close icon. Either one dismisses the dialog and then, if
 * a listener was given, calls OnSure for add or OnCancel for close.
 */
package com.obletro.stb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.stb.R;

public class AddInfoDialog extends Dialog {
	private ImageView ivClose;
	private TextView tvAdd;
	private Activity context;
	private OnDialogClickListener listener;

	/**
	 * With this constructor the listener stays null, so both clicks only dismiss.
	 */
	public AddInfoDialog(Activity context) {
		super(context, R.style.UpdateDialog);
		this.context = context;
	}
	public AddInfoDialog(Activity context, OnDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
		this.context = context;
	}

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_info);
		ivClose = (ImageView) findViewById(R.id.iv_display_indicator_close);

		tvAdd = (TextView) findViewById(R.id.tv_home_add);


		// The add action maps to OnSure, and the close icon below maps to OnCancel.
		tvAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){
				AddInfoDialog.this.dismiss();
				if (listener != null){
					listener.OnSure();
				}
			}

		});

		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddInfoDialog.this.dismiss();
				if(listener != null){
					listener.OnCancel();
				}
			}
		});
	}
	
	public void onRecycle(){
	}

}
