/*
 * A confirm dialog with a title, a message, and labels for cancel and confirm, where either button
 * can be hidden. Every setter stores its value and, once onCreate has found the views, also
 * applies it directly. onCreate applies the stored values, so configuration works before or after
 * showing. A click on either button dismisses the dialog and then calls OnSure or OnCancel on the
 * listener, if there is one.
 */
package com.obletro.stb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletro.stb.R;

public class OnlineDialog extends Dialog {
	private TextView confirm,cancel,tvContent,tvTitle;
	private RelativeLayout cancelLayout,confirmLayout;
	private View line;
	private String title,content,cancelStr,sureStr;
	/**
	 * Button-mode flags read by onCreate. If both are true, cancel-only wins because it is checked
	 * first.
	 */
	private boolean onlyCancelVisible = false;
	private boolean onlyConfirmVisible = false;
	private Context context;
	private OnDialogClickListener listener;

	public OnlineDialog(Context context) {
		super(context, R.style.UpdateDialog);
		this.context = context;
	}

	public OnlineDialog(Context context, OnDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_online);
		confirm = (TextView) findViewById(R.id.tv_dialog_confirm);
		tvContent = (TextView) findViewById(R.id.tv_dialog_content);
		tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
		cancelLayout = (RelativeLayout) findViewById(R.id.tv_dialog_cancel_layout);
		confirmLayout = (RelativeLayout) findViewById(R.id.tv_dialog_confirm_layout);
		line = findViewById(R.id.tv_dialog_bottom_line);

		// Fields never set are null, and passing null to setText gives empty text, so these
		// replace any text the layout defines.
		tvTitle.setText(title);
		tvContent.setText(content);
		cancel.setText(cancelStr);
		confirm.setText(sureStr);

		// Views are only hidden here, never made visible. With both flags false, the layout's own
		// visibility stays.
		if(onlyCancelVisible == true){
			confirmLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}else if(onlyConfirmVisible == true){
			cancelLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so the listener sees it
				// already closing.
				OnlineDialog.this.dismiss();
				if (listener != null){
					listener.OnSure();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnlineDialog.this.dismiss();
				if(listener != null){
					listener.OnCancel();
				}
			}
		});
	}

	public String getContent() {
		return content;
	}
	/**
	 * Like the other text setters, this works at any time: the field feeds onCreate, and the view
	 * is updated only when it exists.
	 */
	public void setContent(String content) {
		this.content = content;
		if (tvContent != null){
			tvContent.setText(content);
		}
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
		if (tvTitle != null){
			tvTitle.setText(title);
		}
	}

	public String getCancelStr() {
		return cancelStr;
	}
	public void setCancelStr(String cancelStr) {
		this.cancelStr = cancelStr;
		if (cancel != null){
			cancel.setText(cancelStr);
		}
	}

	public String getSureStr() {
		return sureStr;
	}
	public void setSureStr(String sureStr) {
		this.sureStr = sureStr;
		if (confirm != null){
			confirm.setText(sureStr);
		}
	}
	/**
	 * 设置Button可见  只有左边的cancel字样
	 */
	public void setOnlyCancelTextViewVisible(){
		// Before onCreate the views are null, so only the flag is set, and onCreate then hides the
		// confirm side.
		this.onlyCancelVisible = true;
		if (confirmLayout != null && line != null && cancelLayout != null){
			confirmLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 设置Button可见  只有confirm字样
	 */
	public void setOnlyConfirmTextViewVisible(){
		// Sets only its own flag and leaves onlyCancelVisible as it is. If that flag is also true,
		// a later onCreate still shows cancel only.
		this.onlyConfirmVisible = true;
		if (confirmLayout != null && line != null && cancelLayout != null){
			confirmLayout.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置Button可见  cancel和confirm都显示
	 */
	public void setButtonVisible(){
		// Clears both flags so that a later onCreate hides nothing, and shows all three views if
		// they already exist.
		this.onlyConfirmVisible = false;
		this.onlyCancelVisible = false;
		if (confirmLayout != null && line != null && cancelLayout != null){
			confirmLayout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			cancelLayout.setVisibility(View.VISIBLE);
		}
	}
}
