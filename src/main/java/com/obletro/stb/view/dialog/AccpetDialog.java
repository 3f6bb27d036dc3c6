/*
 * Two-button confirm dialog with a title, a main text and an optional second text. Callers set the
 * title, content and bottom text before showing it. onCreate inflates the layout, copies these
 * values into the views and hides each text view whose value is empty. Both buttons dismiss the
 * dialog first and then notify the optional OnDialogClickListener: confirm calls OnSure and cancel
 * calls OnCancel.
 */
package com.obletro.stb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obletro.stb.R;

public class AccpetDialog extends Dialog {
	private OnDialogClickListener listener;
	private Context context;
	private TextView confirm,tvContent,tvTitle,cancel;
	private View line;
	private CharSequence content;
	private String title;


	private String bottomContent;

	/**
	 * With this constructor the listener stays null, so both buttons just dismiss the dialog.
	 */
	public AccpetDialog(Context context) {
		super(context, R.style.UpdateDialog);
		this.context = context;
	}
	
	public AccpetDialog(Context context, OnDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
		this.context = context;
	}
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.dialog_accpet);
		confirm = (TextView) this.findViewById(R.id.tv_dialog_confirm);
		tvContent = (TextView) this.findViewById(R.id.tv_dialog_content);
		tvContentBottom = (TextView) this.findViewById(R.id.tv_dialog_content2);
		tvTitle = (TextView) this.findViewById(R.id.tv_dialog_title);
		cancel = (TextView) this.findViewById(R.id.tv_dialog_cancel);
		line = this.findViewById(R.id.tv_dialog_bottom_line);
		
		tvTitle.setText(title);
		tvContent.setText(content);
		// Null or empty content collapses the view with GONE so it takes no space; for example,
		// setContent("") before show leaves the title without a body.
		tvContent.setVisibility(TextUtils.isEmpty(content)?View.GONE:View.VISIBLE);
		tvContentBottom.setText(bottomContent);
		tvContentBottom.setVisibility(TextUtils.isEmpty(bottomContent)?View.GONE:View.VISIBLE);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener != null)
					listener.OnSure();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener != null)
					listener.OnCancel();
			}
		});
	  }

	public CharSequence getContent() {
		return content;
	}
	/**
	 * Before onCreate the view is still null, so the value is only stored and applied when the
	 * layout is built; after that the text changes at once.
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

	public String getBottomContent() {
		return bottomContent;
	}

	/**
	 * The value is only stored and reaches the view in onCreate, so set it before the first show.
	 */
	public void setBottomContent(String bottomContent) {
		this.bottomContent = bottomContent;
	}
	private TextView tvContentBottom;
}
