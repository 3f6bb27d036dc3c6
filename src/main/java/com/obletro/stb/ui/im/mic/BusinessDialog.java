/*
 * Bottom-anchored choice dialog with three service rows and a cancel row. onCreate inflates the
 * layout, stretches the window to full width with a light dim, and wires every row to onClick,
 * which forwards the tap to the matching method of an optional listener. Taps do not dismiss the
 * dialog, so the listener has to call dismiss itself.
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
 * 类名称：BusinessDialog
 * @Description: 业务选择对话框
 */
public class BusinessDialog extends Dialog implements View.OnClickListener {

	private Context context;
	
	private TextView human_translate;
	private TextView keep_translate;
	private TextView travel_assistant;
	private TextView cancel; 
	
	private onBusinessDialogClickListener listener;
	
	public BusinessDialog(Context context) {
		super(context,R.style.tencentChatBusinessDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tencent_chat_business_dialog);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// A dim of 0.2 keeps the screen behind mostly visible; MATCH_PARENT width with BOTTOM
		// gravity makes the window a full-width sheet along the lower edge.
		lp.dimAmount = 0.2f;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM; 
		window.setAttributes(lp);
		
		human_translate = (TextView)findViewById(R.id.tencent_chat_business_dialog_human_translate);
		keep_translate = (TextView)findViewById(R.id.tencent_chat_business_dialog_keep_translate);
		travel_assistant = (TextView)findViewById(R.id.tencent_chat_business_dialog_travel_assistant);
		cancel = (TextView)findViewById(R.id.tencent_chat_business_dialog_cancel);
		travel_assistant.setOnClickListener(this);
		human_translate.setOnClickListener(this);
		keep_translate.setOnClickListener(this);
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
	 * These getters return null until the dialog has been shown once, because the views are looked
	 * up in onCreate.
	 */
	public TextView getHumanTranslateTextView(){
		return human_translate;
	}
	
	public TextView getKeepTranslateTextView(){
		return keep_translate;
	}
	
	public TextView getTravelAssistantTextView(){
		return travel_assistant;
	}
	
	public TextView getCancelTextView(){
		return cancel;
	}
	
	/**
	 * Dispatches on view id; with no listener set, every tap is ignored, and any other id falls
	 * through to default.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tencent_chat_business_dialog_human_translate:
			if(listener != null){
				listener.onHumanTranslate();
			}
			break;
		case R.id.tencent_chat_business_dialog_keep_translate:
			if(listener != null){
				listener.onKeepTranslate();
			}
			break;
		case R.id.tencent_chat_business_dialog_travel_assistant:
			if(listener != null){
				listener.onTravelAssistant();
			}
			break;
		case R.id.tencent_chat_business_dialog_cancel:
			if(listener != null){
				listener.onCancel();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * onClick reads this field at tap time, so it can be set before or after show, and passing
	 * null turns tap handling off.
	 */
	public void setOnBusinessDialogClickListener(onBusinessDialogClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Each method is called once per tap on the matching row, from the view's click callback.
	 */
	public interface onBusinessDialogClickListener{
		
		/**
		 * 
		 * 方法描述： 人工翻译
		 *
		 */
		public void onHumanTranslate();
		
		/**
		 * 
		 * 方法描述： 同声传译
		 *
		 */
		public void onKeepTranslate();
		
		/**
		 * 
		 * 方法描述： 旅游助手
		 *
		 */
		public void onTravelAssistant();
		
		/**
		 * 
		 * 方法描述： 取消
		 *
		 */
		public void onCancel();
	
	}
	
}
