/*
 * Lets the user type a nickname and hands it back to the calling activity as a result, with no
 * network call. onCreate calls initData, initView and then initEvent, and that order must hold
 * because initEvent uses the header and field that initView looks up. It reuses the phone-number
 * editing layout, setting its own title and hint.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;

/**
 * 设置昵称界面
 */
@SuppressWarnings("unchecked")
public class UpdateNameActivity<T> extends BaseActivity<T> {

	
	private HeadNavigation head;
	private EditText mEt_updateName;
	@Override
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
				// The trimmed text is returned under "tag" with RESULT_OK. A blank or all-space
				// entry only shows a toast and leaves the screen open, so the caller receives no
				// result.
				String name = mEt_updateName.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					ToastHelper.showMessage(R.string.name_not_empty);
				}else {
					Intent data = new Intent();
					data.putExtra("tag",name);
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
			head.getCenterText().setText(getResources().getString(R.string.guide_publish_name_title));
			head.getBackImg().setImageResource(R.drawable.back_white);
			head.getRightText().setText(R.string.user_info_save);
			head.getRightText().setTextColor(getResources().getColor(R.color.orange));
			mEt_updateName = (EditText) findViewById(R.id.et_guide_publish_updatephone);
			mEt_updateName.setHint(getResources().getString(R.string.guide_publish_name_hint));
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> msg) {
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> msg) {
	}

}
