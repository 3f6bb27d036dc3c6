/*
 * Bottom sheet with a resend row and a cancel row, sized and placed like BusinessDialog. Each tap
 * is forwarded to an optional listener, and the dialog stays open until the caller dismisses it.
 */
package com.obletro.stb.ui.im.mic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obletro.stb.R;

/**
 * 
 * 类名称：ResendMessageDialog
 * @Description: 重发
 */
public class ResendMessageDialog extends Dialog implements View.OnClickListener {

	private Context context;
	
	private TextView resend;
	private TextView cancel; 
	
	private onResendDialogClickListener listener;
	
	public ResendMessageDialog(Context context) {
		super(context,R.style.tencentChatBusinessDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tencent_chat_resend_msg_dialog);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.2f;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM; 
		window.setAttributes(lp);
		
		resend = (TextView)findViewById(R.id.tencent_chat_resend_dialog_resend);
		// The cancel row is found by the business dialog's id, so the resend layout must declare a
		// view with that id, or the next lines throw a NullPointerException.
		cancel = (TextView)findViewById(R.id.tencent_chat_business_dialog_cancel);
		resend.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void show() {
		super.show();
	}

	/**
	 * Both getters return null until onCreate has run on the first show.
	 */
	public TextView getResendTextView(){
		return resend;
	}
	
	
	public TextView getCancelTextView(){
		return cancel;
	}
	
	/**
	 * Any other id, or a missing listener, leaves the tap unhandled.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tencent_chat_business_dialog_cancel:
			if(listener != null){
				listener.onCancel();
			}
			break;
		case R.id.tencent_chat_resend_dialog_resend:
			if(listener != null){
				listener.onResend();
			}
			break;
		default:
			break;
		}
	}
	
	public void setOnResendDialogClickListener(onResendDialogClickListener listener){
		this.listener = listener;
	}
	
	public interface onResendDialogClickListener{
		
		/**
		 * 
		 * 方法描述： 重发
		 *
		 */
		public void onResend();
		
		/**
		 * 
		 * 方法描述： 取消
		 *
		 */
		public void onCancel();
	
	}
	
}
