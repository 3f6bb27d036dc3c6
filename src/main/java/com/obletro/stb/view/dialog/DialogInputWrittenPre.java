/*
 * Dialog that asks for an amount tied to a written order. Confirm with an empty field plays the
 * shake animation and keeps the dialog open; with any text it dismisses and passes the raw string
 * to CallBack.onResult. Cancel only dismisses, with no callback. show also requests the soft
 * keyboard for the input field.
 */
package com.obletro.stb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.entity.OrderWrittenInfo;
import com.obletro.stb.utils.S2BUtils;

public class DialogInputWrittenPre extends Dialog {
	private CallBack listener;
	private TextView confirm,cancel;
	private EditText edit;
	private Activity context;
	private OrderWrittenInfo orderInfo;

	public DialogInputWrittenPre(Activity context, OrderWrittenInfo orderInfo, CallBack listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
		this.orderInfo = orderInfo;
		this.context = context;
	}

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.dialog_input_written_pre_money);
		confirm = (TextView) this.findViewById(R.id.tv_dialog_confirm);
		cancel = (TextView) this.findViewById(R.id.tv_dialog_cancel);
		edit = (EditText) this.findViewById(R.id.tv_dialog_content);

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String money = edit.getText().toString();
				if(TextUtils.isEmpty(money)){
					edit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
					return;
				}
				dismiss();
				if(listener != null)
					listener.onResult(money);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// orderInfo must be non-null here. When both proofread and translate are "1", the tip line
		// is replaced by two joined strings; otherwise the layout's own tip remains.
		if("1".equals(orderInfo.proofread) && "1".equals(orderInfo.translate)){
			String tip = getContext().getString(R.string.pay_written_pre_tip) + ", " + getContext().getString(R.string.written_pre_money_input_tip);
			((TextView)findViewById(R.id.tip)).setText(tip);
		}
	  }

	@Override
	public void show() {
		super.show();
		// Posting with zero delay runs the keyboard request after the current message, once the
		// dialog window is showing; edit is already bound because super.show created the dialog.
		edit.postDelayed(new Runnable() {
			@Override
			public void run() {
				S2BUtils.showSoftInputFromWindow(context, edit);
			}
		}, 0);
	}

	public interface CallBack{
		public void onResult(String money);
	}

}
