/*
 * A one-button message dialog. It shows a custom content text, or the default withdraw string when
 * none is set, and its confirm button dismisses the dialog and then calls
 * OnDialogClickListener.OnSure. setContent must run before the dialog is first shown, because
 * onCreate reads content only once.
 */
package com.obletro.stb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obletro.stb.R;

public class WithdrawDialog extends Dialog{
	private TextView confirm;
	private OnDialogClickListener listener;
	private TextView tvContent;
	private String content;
	private Activity context;
	public WithdrawDialog(Activity context){
		super(context, R.style.UpdateDialog);
		this.context = context;
	}

	public WithdrawDialog(Activity context, OnDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_withdraw);
		confirm = (TextView) findViewById(R.id.tv_dialog_confirm);
		tvContent = (TextView) findViewById(R.id.tv_dialog_content);

		// A null or empty content is replaced by the default and written back to the field, so
		// getContent then returns the default text.
		if(TextUtils.isEmpty(content)){
			content = context.getResources().getString(R.string.dialog_withdraw);
		}
		tvContent.setText(content);

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before notifying, and a dialog built without a listener simply closes.
				dismiss();
				if(listener != null){
					listener.OnSure();
				}
			}
		});
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
