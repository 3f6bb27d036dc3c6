/*
 * Shows a share dialog whose title is formatted from a money amount, with an optional centre text
 * and two share options. Each option dismisses the dialog and then notifies the listener. Each
 * setter stores its value and, if the views already exist, also pushes it to them. onCreate
 * applies whatever was stored, so the dialog can be configured before or after it is shown.
 */
package com.obletro.stb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletro.stb.R;

public class ActivityShareDialog extends Dialog {
	private TextView title,tvContent;
	private String titleText;
	private String content;
	private LinearLayout sharePYQ, shareWB;
	private Activity context;
	private OnActivityShareDialogClickListener listener;
	/**
	 * Default amount formatted into the title until setActMoney replaces it.
	 */
	private String actMoney = "18";//赠送的活动金额
	
	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	
	public String getActMoney() {
		return actMoney;
	}

	/**
	 * Before onCreate the title view is null, so only the stored amount changes. onCreate formats
	 * it into the title later.
	 */
	public void setActMoney(String actMoney) {
		this.actMoney = actMoney;
		if (title != null && context != null){
			title.setText(context.getString(R.string.home_share_activity_title_1,actMoney));
		}
		
	}

	public ActivityShareDialog(Activity context,
			OnActivityShareDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
		this.context = context;
	}
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_activity);
		title = (TextView) findViewById(R.id.tv_dialog_title);
		tvContent = (TextView) findViewById(R.id.tv_dialog_text);
		// The centre text keeps the layout's own value unless setCenterContent was called before
		// creation.
		if (content != null){
			tvContent.setText(content);
		}
		title.setText(context.getString(R.string.home_share_activity_title_1,actMoney));
		sharePYQ = (LinearLayout) findViewById(R.id.share_pyq);
		shareWB = (LinearLayout) findViewById(R.id.share_wb);
		sharePYQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first closes the dialog even when no listener was supplied.
				ActivityShareDialog.this.dismiss();
				if (listener != null) {
					listener.OnClickPYQ();
				}
			}
		});
		shareWB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityShareDialog.this.dismiss();
				if (listener != null) {
					listener.OnClickWB();
				}
			}
		});
	}
	
	/**
	 * 设置点击事件
	 * 
	 */
	public interface OnActivityShareDialogClickListener {
		void OnClickPYQ();// 分享给朋友圈
		void OnClickWB();// 分享给微博
	}
	
	/**
	 * 设置中间内容
	 * 
	 * @param content
	 */
	public void setCenterContent(String content) {
		// Stored so that onCreate can apply it if the view has not been inflated yet.
		this.content = content;
		if (tvContent != null){
			tvContent.setText(content);
		}
	}
}
