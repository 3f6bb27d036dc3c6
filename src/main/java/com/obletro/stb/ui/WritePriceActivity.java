/*
 * Edits the translation price template: on create it fetches ServiceAuth/getTemplateTr and fills
 * the price, the character count and the remark. Save validates those fields and posts them to
 * ServiceAuth/setTemplateTr, closing the page when the reply's msg is "0". The remark is capped at
 * 50 characters, with a live counter beside it.
 */
package com.obletro.stb.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.WrittenPriceInfo;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.WrittenPriceRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;

/**
 * 笔译价格管理页面
 */
public class WritePriceActivity<T> extends BaseActivity<T>{

	private EditText priceEdit;
	private EditText charNumEdit;
	private EditText remarkEdit;
	private TextView tvNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_write_price);
		// The views must exist before initevent attaches its watcher, and the fetch comes last so
		// filling the remark also updates the counter.
		initView();
		initevent();
		get();
	}

	private void initevent() {
		remarkEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the current length against the cap; for "hello" it displays "5/50".
				tvNum.setText(s.length()+"/50");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * Dispatches by view id: the top-left view closes the page and the save view submits.
	 */
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.top_left) {
			finish();
		} else if (id == R.id.save) {
			save();
		}
	}

	private void get() {
		showLoadingDialog();
		RequestParams p = ApiRequest.getBaseRequestParams();
		ApiRequest.get().sendRequest("ServiceAuth/getTemplateTr", p,
				WrittenPriceRes.class,
				new ApiRequest.ApiResult<WrittenPriceRes>() {

					@Override
					public void onResult(WrittenPriceRes result) {
						// The loading dialog is dismissed on every reply; with a null result or
						// null data the fields stay as they were.
						dismissLoadingDialog();
						if (result != null && result.data != null) {
							WrittenPriceInfo info = result.data;
							// The price, the character count and the remark are filled from the reply.
							priceEdit.setText(info.trCost);
							charNumEdit.setText(info.trNum);
							remarkEdit.setText(info.trDesc);
						}

					}
				});
	}

	private void save() {
		String price = priceEdit.getText().toString();
		String num = charNumEdit.getText().toString();
		String des = remarkEdit.getText().toString();
		// An empty value or a leading "0" is rejected for the price and the count, so "0.5" and
		// "05" fail while "10" passes; the remark may be empty.
		if (TextUtils.isEmpty(price) || price.startsWith("0")
				|| TextUtils.isEmpty(num) || num.startsWith("0")) {
			ToastHelper.showMessage(R.string.update_written_price_error);
		} else {
			showLoadingDialog();
			RequestParams p = ApiRequest.getBaseRequestParams();
			p.put("trCost", price);
			p.put("trDesc", des);
			p.put("trNum", num);
			ApiRequest.get().sendRequest("ServiceAuth/setTemplateTr", p,
					CommonResultRes.class,
					new ApiRequest.ApiResult<CommonResultRes>() {

						@Override
						public void onResult(CommonResultRes result) {
							dismissLoadingDialog();
							// Any other msg only dismisses the loading dialog and leaves the page
							// open with no message.
							if (result != null && "0".equals(result.getMsg())) {
								ToastHelper.showMessage(R.string.network_code_0);
								finish();
							}
						}
					});
		}
	}


	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		remarkEdit = (EditText)findViewById(R.id.et_input_write_price_explain);
		priceEdit = (EditText)findViewById(R.id.trans_manual_price);
		charNumEdit = (EditText)findViewById(R.id.trans_manual_time);
		tvNum = (TextView)findViewById(R.id.tv_write_price_text_num);
		// The length filter enforces the same 50 the counter shows.
		remarkEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> resultMessage) {
		
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> resultMessage) {
		
	}

}
