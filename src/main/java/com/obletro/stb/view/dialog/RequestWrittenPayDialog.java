/*
 * A dialog that asks for the amount to request on a written order. It prefills the field from the
 * order's other money and titles itself with the order's user name. When the order has both the
 * proofread and translate flags set to "1", it replaces the tip with a combined text. Confirm with
 * an empty field shakes the field and keeps the dialog open. Otherwise it dismisses the dialog and
 * passes the text to CallBack.onComfirm. show() requests the soft keyboard on the field after the
 * dialog appears.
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
import com.obletro.stb.entity.OrderItemInfo;
import com.obletro.stb.utils.S2BUtils;

public class RequestWrittenPayDialog extends Dialog{
	private EditText leftEdit;
	private CallBack callBack;
	private OrderItemInfo orderInfo;
	private Activity context;


	public RequestWrittenPayDialog(Activity context, OrderItemInfo orderInfo, CallBack callBack) {
		super(context, R.style.UpdateDialog);
		this.callBack = callBack;
		this.orderInfo = orderInfo;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_request_written_pay);
		leftEdit = (EditText) findViewById(R.id.left_money);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(String.format(getContext().getString(R.string.request_pay_title),orderInfo.getUserName()));

		// An empty or negative other money leaves the field empty.
		if(!TextUtils.isEmpty(orderInfo.getOther_money()) && Float.parseFloat(orderInfo.getOther_money()) >= 0){
			leftEdit.setText(orderInfo.getOther_money());
		}

		// Both flags must equal "1" exactly, and a null flag counts as unset. Otherwise the tip
		// from the layout is left as it is.
		if("1".equals(orderInfo.getProofread()) && "1".equals(orderInfo.getTranslate())){
			String tip = getContext().getString(R.string.pay_written_last_tip) + ", " + getContext().getString(R.string.written_pre_money_tip);
			((TextView)findViewById(R.id.tip)).setText(tip);
		}


		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String leftMoney = leftEdit.getText().toString();
				// Only a truly empty field is rejected; whitespace passes and is sent as it is.
				if(TextUtils.isEmpty(leftMoney)){
					leftEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
					return;
				}
				dismiss();
				if(callBack != null){
					callBack.onComfirm(leftEdit.getText().toString());
				}
			}
		});
	}

    @Override
    public void show() {
        super.show();
        // Zero-delay post: the keyboard request waits until the window created by super.show() is
        // displayed.
        leftEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                S2BUtils.showSoftInputFromWindow(context, leftEdit);
            }
        }, 0);
    }

    public interface CallBack{
		void onComfirm(String money);
	}
}
