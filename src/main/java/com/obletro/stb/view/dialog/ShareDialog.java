/*
 * A share dialog that loads an image from a fixed URL and offers a share button and a close icon,
 * reporting to OnDialogClickListener. Share sets isClickSure before dismissing, so callers can
 * check afterwards which way the dialog closed. The close icon, and any touch-down outside the
 * root layout, call OnCancel. getIvShare exposes the image view once onCreate has run.
 */
package com.obletro.stb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.S2BUtils;

public class ShareDialog extends Dialog{
	private TextView tvShare;
	private ImageView ivShare,cancel;
	/**
	 * Nothing resets this flag, so once share is tapped, a reused instance keeps reporting true.
	 */
	private boolean isClickSure = false;
	private OnDialogClickListener listener;
	private Bitmap shareBitmap;
	private Activity context;
	private RelativeLayout root;

	public ShareDialog(Activity context){
		super(context, R.style.UpdateDialog);
		this.context = context;
	}

	public ShareDialog(Activity activity, OnDialogClickListener listener) {
		super(activity, R.style.UpdateDialog);
		this.listener = listener;
		context = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		tvShare = (TextView) findViewById(R.id.tv_share);
		ivShare = (ImageView) findViewById(R.id.iv_share);
		cancel = (ImageView) findViewById(R.id.iv_share_cancel);
		root = (RelativeLayout) findViewById(R.id.dialog_share_root);

		shareBitmap = S2BUtils.readBitmap(context, R.drawable.appcode);
		ImageUtils.get().display(ivShare, "http://static.app.example/Uploads/app/appcode.png");

		tvShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before dismiss(), so a dismiss listener already sees the share choice.
				isClickSure = true;
				dismiss();
				if (listener != null) {
					listener.OnSure();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.OnCancel();
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// a touch outside the content area counts as cancel
				int y = (int) event.getY(), x = (int) event.getX();
				if ((x < root.getLeft() || x > root.getRight() || y < root.getTop() || y > root.getBottom())
						&& listener != null) {
					listener.OnCancel();
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public ImageView getIvShare(){
		return ivShare;
	}

	public boolean isClickSure() {
		return isClickSure;
	}
}
