/*
 * General confirm/cancel dialog whose layout is driven by flags set before it is shown. The flags
 * control the confirm and cancel buttons, the title, a progress seek bar that replaces the confirm
 * button, the divider line and the whole bottom button row. onCreate reads these flags once, so
 * the stored-value setters have no visible effect after the first show; setCenterContent and
 * setGravity are the exceptions, since they touch the live text view. Confirm dismisses and calls
 * OnSure. Cancel goes through cancel(), which also fires any OnCancelListener registered on the
 * dialog, and then calls OnCancel.
 */
package com.obletro.stb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.view.seekbar.NumberSeekBar;

public class CommomDialog extends Dialog {
	private OnDialogClickListener listener;
	private TextView title,tvContent,cancel;
	/**
	 * Exposed as a public field; it is null until onCreate runs.
	 */
	public TextView confirm;
	private View bottomLine;
	private String titleText,content,confirmText,cancelText;
	private Activity context;
	private boolean isShowConfirm = true,isShowCancel = true,
			isShowProgress = false,isShowTitle = false,isShowLine = true,isHideBottom = false;
	private NumberSeekBar seekBar;

	public CommomDialog(Activity context, OnDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.listener = listener;
		this.context = context;
	}
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.dialog_common);
		title = (TextView) this.findViewById(R.id.tv_dialog_title);
		tvContent = (TextView) this.findViewById(R.id.tv_dialog_text);
		confirm = (TextView) this.findViewById(R.id.tv_dialog_confirm);
		cancel = (TextView) this.findViewById(R.id.tv_dialog_cancel);
		bottomLine = this.findViewById(R.id.tv_dialog_bottom_line);
		seekBar = (NumberSeekBar) this.findViewById(R.id.sb_dialog_progress);
		// The seek bar is styled on every create even when it is hidden, so getSeekBar returns a
		// configured bar once the dialog has been shown.
		seekBar.setTextSize(20);
		seekBar.setTextColor(Color.WHITE);
		seekBar.setMyPadding(10, 10, 10, 10);
		seekBar.setImagePadding(0, 1);
		seekBar.setTextPadding(0, 0);

		if(isShowProgress){
			seekBar.setVisibility(View.VISIBLE);
			bottomLine.setVisibility(View.GONE);
		}
		else{
			seekBar.setVisibility(View.GONE);
			bottomLine.setVisibility(View.VISIBLE);
		}
		// Progress mode hides confirm whatever isShowConfirm says; for example,
		// isShowProgress=true with isShowConfirm=true gives GONE, leaving only cancel.
		confirm.setVisibility(isShowConfirm && !isShowProgress ?View.VISIBLE:View.GONE);
		cancel.setVisibility(isShowCancel?View.VISIBLE:View.GONE);
		title.setVisibility(isShowTitle?View.VISIBLE:View.GONE);
		// This overrides the divider state from the progress branch. The divider shows only when
		// isShowLine is set and both buttons or neither are enabled, judged by the flags, not by actual visibility.
		bottomLine.setVisibility(!isShowLine || (isShowConfirm&&!isShowCancel) || (isShowCancel&&!isShowConfirm)?View.GONE:View.VISIBLE);
		tvContent.setText(content);
		// An empty title falls back to a string resource, and the fallback is written into
		// titleText, so getTitleText returns it afterwards.
		if(TextUtils.isEmpty(titleText))
			titleText = context.getString(R.string.order_cancel_title_hint);
		title.setText(titleText);

		// The button labels from the layout stay unless a non-empty text was set.
		if(!TextUtils.isEmpty(confirmText))
			confirm.setText(confirmText);
		if(!TextUtils.isEmpty(cancelText))
			cancel.setText(cancelText);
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
				cancel();
				if(listener != null)
					listener.OnCancel();
			}
		});
		// Hiding the bottom removes the whole button row and its separator, whatever the
		// per-button flags say.
		if(isHideBottom){
			findViewById(R.id.ll_confirm_cancel).setVisibility(View.GONE);
			findViewById(R.id.dialog_line).setVisibility(View.GONE);
		}
	  }

	public void setCenterContent(String content) {
		this.content = content;
		if(tvContent != null)
			tvContent.setText(content);
	}

	/**
	 * This does nothing before onCreate because tvContent is still null then, so call it after
	 * show.
	 */
	public void setGravity(int gravity){
		if(tvContent != null)
			tvContent.setGravity(gravity);
	}

	public NumberSeekBar getSeekBar() {
		return seekBar;
	}

	public boolean isShowProgress() {
		return isShowProgress;
	}


	public void setShowProgress(boolean isShowProgress) {
		this.isShowProgress = isShowProgress;
	}
	public boolean isShowConfirm() {
		return isShowConfirm;
	}


	public void setShowConfirm(boolean isShowConfirm) {
		this.isShowConfirm = isShowConfirm;
	}


	public boolean isShowCancel() {
		return isShowCancel;
	}


	public void setShowCancel(boolean isShowCancel) {
		this.isShowCancel = isShowCancel;
	}


	public boolean isShowTitle() {
		return isShowTitle;
	}


	public void setShowTitle(boolean isShowTitle) {
		this.isShowTitle = isShowTitle;
	}


	public String getTitleText() {
		return titleText;
	}


	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	
	public void setComfirmText(String text){
		confirmText = text;
	}
	public void setCancelText(String text){
		cancelText = text;
	}

	public boolean isShowLine() {
		return isShowLine;
	}


	public void setShowLine(boolean isShowLine) {
		this.isShowLine = isShowLine;
	}

	public void setHideBottom(boolean hideBottom) {
		isHideBottom = hideBottom;
	}
}
