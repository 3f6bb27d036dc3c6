/*
 * Lets the user enter a phone number and returns it to the caller as an activity result; nothing
 * is sent to a server. onCreate runs initData, initView and initEvent in that order, because the
 * listeners in initEvent attach to views that initView looks up. It shares its layout with the
 * nickname screen, setting its own title and switching the field to phone input.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;

/**
 * 修改手机号界面
 */
@SuppressWarnings("unchecked")
public class UpdatePhoneActivity<T> extends BaseActivity<T>{

	
	private HeadNavigation head;
	private EditText mEt_updatephone;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_guide_updatephone);
		initData();
		initView();
		initEvent();
	}
	
	private void initEvent() {
		head.getBackImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		head.getRightText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The only check is that the trimmed text is not empty, so any non-blank text,
				// e.g. "123", is returned under "tag" with RESULT_OK. Blank input shows a toast
				// and keeps the screen open.
				String updatephone = mEt_updatephone.getText().toString().trim();
				if (TextUtils.isEmpty(updatephone)) {
					ToastHelper.showMessage(R.string.phone_not_empty);
				}else {
					Intent data = new Intent();
					data.putExtra("tag",updatephone);
					setResult(RESULT_OK,data);
					finish();
				}
				
			}
		});
	}


	@Override
	protected void initData() {
		
		
	}

	@Override
	protected void initView() {
		 head = (HeadNavigation) findViewById(R.id.guide_publish_updatephone_head);
			head.getCenterText().setText(getResources().getString(R.string.guide_publish_updatephone_title));
			head.getBackImg().setImageResource(R.drawable.back_white);
			head.getRightText().setText(R.string.user_info_save);
			head.getRightText().setTextColor(getResources().getColor(R.color.orange));
			mEt_updatephone = (EditText) findViewById(R.id.et_guide_publish_updatephone);
			mEt_updatephone.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> msg) {
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> msg) {
	}

	
}
