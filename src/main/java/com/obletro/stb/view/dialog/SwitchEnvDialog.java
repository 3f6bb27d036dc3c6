/*
 * Lets the user pick one of three fixed server base addresses and, on confirm, writes the choice
 * into the app-wide static fields Constant.URL and Constants.URI. onCreate inflates the layout,
 * labels the radio buttons with the addresses and wires three handlers. Confirm copies the checked
 * label into both fields and reports it to the listener. Changing the selection recolors the
 * labels, and cancel closes the dialog and notifies the listener.
 */
package com.obletro.stb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmenex.ycommon.Constants;
import com.obletro.stb.Constant;
import com.obletro.stb.R;
import com.obletro.stb.utils.ToastHelper;

public class SwitchEnvDialog extends Dialog {
	private RadioGroup rgMoney;
	private RadioButton rbOne, rbTwo, rbThree;
	private TextView confirm;
	private TextView cancel;

	private OnSwitchEnvDialogClickListener listener;
	/**
	 * The host activity, kept so the selection handler can resolve color resources.
	 */
	private Activity context;

	public SwitchEnvDialog(Activity context,
			OnSwitchEnvDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_switch_env);
		confirm = (TextView) findViewById(R.id.tv_dialog_confirm);
		cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
		rgMoney = (RadioGroup) findViewById(R.id.rg_money);
		rbOne = (RadioButton) findViewById(R.id.rb_money_one);
		rbTwo = (RadioButton) findViewById(R.id.rb_money_two);
		rbThree = (RadioButton) findViewById(R.id.rb_money_three);
		// These labels are also the values stored on confirm, so editing a label changes the
		// address that gets applied.
		rbOne.setText("http://api20.server-one.example/V1.0/");
		rbTwo.setText("http://api.server-two.example:8000/V1.0/");
		rbThree.setText("http://172.18.18.27:888/v1.0/");
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// The fields are only written while a listener is set. With no listener, the toast
				// still shows the unchanged Constant.URL.
				if (listener != null) {
					int id  = rgMoney.getCheckedRadioButtonId();
					// With nothing checked the id is -1 and no case matches. Both fields then keep
					// their old values, and OnSure receives the current URL.
					switch (id) {
					case R.id.rb_money_one:
						Constant.URL = rbOne.getText().toString();
						Constants.URI = rbOne.getText().toString();
						break;

					case R.id.rb_money_two:
						Constant.URL = rbTwo.getText().toString();
						Constants.URI = rbTwo.getText().toString();
						break;

					case R.id.rb_money_three:
						Constant.URL = rbThree.getText().toString();
						Constants.URI = rbThree.getText().toString();
						break;
					}
					listener.OnSure(Constant.URL);
				}
			ToastHelper.showMessage("切换成功，当前URL:" + Constant.URL);
			}
		});
		
		rgMoney.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked label turns orange and the other two are reset to the menu text
				// color, so only one label is highlighted after any change.
				switch (checkedId) {
				case R.id.rb_money_one:
					rbOne.setTextColor(context.getResources().getColor(
							R.color.orange));
					rbTwo.setTextColor(context.getResources().getColor(
							R.color.menu_item_text));
					rbThree.setTextColor(context.getResources().getColor(
							R.color.menu_item_text));
					break;

				case R.id.rb_money_two:
					rbTwo.setTextColor(context.getResources().getColor(
							R.color.orange));
					rbOne.setTextColor(context.getResources().getColor(
							R.color.menu_item_text));
					rbThree.setTextColor(context.getResources().getColor(
							R.color.menu_item_text));
					break;

				case R.id.rb_money_three:
					rbThree.setTextColor(context.getResources().getColor(
							R.color.orange));
					rbTwo.setTextColor(context.getResources().getColor(
							R.color.menu_item_text));
					rbOne.setTextColor(context.getResources().getColor(
							R.color.menu_item_text));
					break;
				
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel() is used rather than dismiss() so that any cancel listener on the dialog
				// also fires.
				cancel();
				if (listener != null) {
					listener.OnCancel();
				}
			}
		});
	}

	/**
	 * OnSure receives the URL after both static fields have been updated. OnCancel runs after the
	 * dialog is cancelled.
	 */
	public interface OnSwitchEnvDialogClickListener {
		public void OnSure(String url);

		public void OnCancel();
	}

}
