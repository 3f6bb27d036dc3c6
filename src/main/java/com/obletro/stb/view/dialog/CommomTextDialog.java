/*
 * Single-button notice with a title and a text body. Title and content can be set before or after
 * showing: the setters store the value and, once onCreate has bound the views, write it to them
 * directly. Confirm dismisses the dialog and then calls OnSure on the optional listener; this
 * class never calls OnCancel.
 */
package com.obletro.stb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obletro.stb.R;

public class CommomTextDialog extends Dialog {
	private OnDialogClickListener listener;
	private Context context;
	private TextView confirm,tvContent,tvTitle;
	private CharSequence content;
	private String title;
	
	/**
	 * This constructor leaves the listener null, so confirm only dismisses the dialog.
	 */
	public CommomTextDialog(Context context) {
		super(context, R.style.UpdateDialog);
		this.context = context;
	}
	
	public CommomTextDialog(Context context, OnDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
		this.context = context;
	}
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.dialog_common_text);
		confirm = (TextView) this.findViewById(R.id.tv_dialog_confirm);
		tvContent = (TextView) this.findViewById(R.id.tv_dialog_content);
		tvTitle = (TextView) this.findViewById(R.id.tv_dialog_title);

		tvTitle.setText(title);
		tvContent.setText(content);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener != null)
					listener.OnSure();
			}
		});
	  }
	public CharSequence getContent() {
		return content;
	}
	/**
	 * Taking a CharSequence lets styled text keep its spans in the TextView.
	 */
	public void setContent(CharSequence content) {
		this.content = content;
		if(tvContent != null)
			tvContent.setText(content);
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
		if(tvTitle != null)
			tvTitle.setText(title);
	}
}
