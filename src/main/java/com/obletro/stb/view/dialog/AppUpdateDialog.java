/*
 * Update-notice dialog that lists change items under a title and can be made mandatory. Callers
 * set the title, the items and the must flag before showing it. onCreate wires the buttons and
 * then calls updateView, which applies the must flag and adds one TextView per item to the content
 * layout. When must is true, the cancel button and its divider are hidden, the dialog cannot be
 * cancelled, and the back key goes to the host activity's onBackPressed instead of closing the
 * dialog.
 */
package com.obletro.stb.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletro.stb.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppUpdateDialog extends Dialog {
	private TextView confirm,cancel,tvTitle;
	private LinearLayout llContent;
	private List<String> updateItems;
	private String title;
	private Boolean must;
	private View bottomLine;
	private OnDialogClickListener listener;
	private Activity context;
	public AppUpdateDialog(Activity context, OnDialogClickListener listener) {
		super(context, R.style.UpdateDialog);
		this.must = false;
		this.context = context;
		this.listener = listener;
	}
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.dialog_update);
		tvTitle = (TextView) this.findViewById(R.id.tv_dialog_title);
		confirm = (TextView) this.findViewById(R.id.tv_dialog_confirm);
		cancel = (TextView) this.findViewById(R.id.tv_dialog_cancel);
		bottomLine = this.findViewById(R.id.tv_dialog_bottom_line);
		llContent = (LinearLayout) this.findViewById(R.id.ll_dialog_update);
		tvTitle.setText(title);		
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
				if(isMust())							//如果必须点击确定，那么这里执行退出
					context.onBackPressed();
			}
		});
		updateView();
	  }

	@SuppressLint("ResourceAsColor")
	public void updateView(){
		// must starts as false in the constructor; a null Boolean from setMust would make this
		// unboxing throw.
		if(isMust()){
			cancel.setVisibility(View.GONE);
			bottomLine.setVisibility(View.GONE);
			setCancelable(false);
		}
		else{
			cancel.setVisibility(View.VISIBLE);
			bottomLine.setVisibility(View.VISIBLE);
			setCancelable(true);
		}
		if(updateItems != null && updateItems.size()>0){
			if(updateItems.size()>1){
				// Items are compared by their first character only, so "2 fix" and "1 add" sort as
				// "1 add" first. Items that share a first character keep their list order, and the
				// list passed to setUpdateItems is sorted in place.
				Collections.sort(updateItems,new Comparator<String>() {

				@Override
				public int compare(String lhs, String rhs) {
					return lhs.substring(0, 1).compareTo(rhs.substring(0, 1));
				}
			});}
			// Each item gets its own TextView, appended after any children already in llContent.
			for(String item:updateItems){
				TextView tv = new TextView(context);
				tv.setTextColor(context.getResources().getColor(R.color.menu_item_text));
				tv.setTextSize(15);
				tv.setPadding(4, 4, 4, 4);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);				
				tv.setLayoutParams(layoutParams);
				tv.setText(item);
				llContent.addView(tv);
			}
		}
	}
	
	public void setUpdateTitle(String title){
		this.title = title;
	}
	
	public List<String> getUpdateItems() {
		return updateItems;
	}

	public void setUpdateItems(List<String> updateContents) {
		this.updateItems = updateContents;
	}

	public Boolean isMust() {
		return must;
	}
	public void setMust(Boolean must) {
		this.must = must;
	}
	
	@Override
	public void show() {
		super.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With must set, the back key goes to the activity and returns true, so the dialog stays
		// up. Otherwise default handling applies, which can cancel the dialog because
		// setCancelable(true) was applied.
		if(keyCode == KeyEvent.KEYCODE_BACK && isMust()){
			context.onBackPressed();
			return isMust();
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
