/*
 * Lets the user edit one text value, the name or the Alipay account depending on the title in the
 * launching intent, and then either hands it back to the caller or sends it to the server.
 * onCreate reads the intent extras and the stored user, builds the views, then wires the
 * listeners. In return mode the save button validates the input and returns it as the "tag" extra.
 * Otherwise it posts a UserInfo through UpdateInfoServer, and when the "user/modifyInfo" response
 * arrives it copies the field text into the stored user, saves it and closes.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.UserInfoRes;
import com.obletro.stb.server.UpdateInfoServer;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人信息修改
 */
public class UserInfoChangeActivity<T> extends BaseActivity<T> {

	/**
	 * Taken from the "tag" extra and compared with string resources to decide which field is
	 * edited and which rule validates it.
	 */
	private String title;
	/**
	 * Starting value, shown in the field and compared with the input so an unchanged value is not
	 * saved.
	 */
	private String text;
	private String hint;
	/**
	 * When true the value goes back to the caller through setResult and no request is sent.
	 */
	private boolean isReturn;
	
	private CommomDialog dialog;
	private HeadNavigation head;
	private EditText etText;
	private UpdateInfoServer server;
	private ImageView ivClear;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_setting);

		// initView needs title, text and hint from initData first, and initEvent needs the views
		// initView finds.
		initData();
		initView();
		initEvent();
	}

	private void initEvent() {
		head.getRightLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = etText.getText().toString();
				if (isReturn) {
					// In return mode only the two known titles are validated; for any other title
					// the input is returned unchecked.
					if (getString(R.string.user_info_name).equals(title) && !checkName(input)) {
						dialog.setCenterContent(getString(R.string.error_name_rule));
						dialog.show();
					} else if (getString(R.string.my_wallet_withdraw_alipay).equals(title) && !checkAlipay(input)) {
						dialog.setCenterContent(getString(R.string.error_alipay_rule));
						dialog.show();
					} else {
						// Unchanged input just finishes without setResult, so the caller gets
						// RESULT_CANCELED.
						if (!input.equals(text)) {
							Intent data = new Intent();
							data.putExtra("tag", input);
							setResult(RESULT_OK, data);
							finish();
						} else {
							finish();
						}
					}
				} else {
					// In server mode unchanged input does nothing and the screen stays open; the
					// name is validated trimmed but sent as typed.
					if (getString(R.string.user_info_name).equals(title)) {
						if (!input.equals(text)) {
							if (!checkName(input.trim())) {
								dialog.setCenterContent(getString(R.string.error_name_rule));
								dialog.show();
							} else {
								UserInfo info = new UserInfo();
								info.setName(input);
								// Only the edited field, uid and token are filled into a fresh
								// UserInfo for the request.
								info.setUid(userInfo.getUid());
								info.setToken(userInfo.getToken());
								showProgress = false;
								server.updateInfo(info);
							}
						}
					} else if (getString(R.string.my_wallet_withdraw_alipay).equals(title)) {
						// Unlike the name branch, the Alipay value is validated before the
						// unchanged check.
						if (!checkAlipay(input)) {
							dialog.setCenterContent(getString(R.string.error_alipay_rule));
							dialog.show();
						} else {
							if (!input.equals(text)) {
								UserInfo info = new UserInfo();
								info.setAlipay(input);
								info.setUid(userInfo.getUid());
								info.setToken(userInfo.getToken());
								showProgress = false;
								server.updateInfo(info);
							}
						}
					}
				}
			}
		});

		head.getBackImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		etText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is hidden only while it is enabled, so repeated empty-text
				// callbacks skip the visibility change.
				if (s != null && s.length() > 0) {
					ivClear.setVisibility(View.VISIBLE);
					ivClear.setEnabled(true);
				} else {
					if (ivClear.isEnabled()) {
						ivClear.setVisibility(View.GONE);
						ivClear.setEnabled(false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etText.setText("");
			}
		});
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Without a "tag" extra, title, text and hint stay null and isReturn stays false.
		if (intent != null && intent.hasExtra("tag")) {
			title = intent.getStringExtra("tag");
			text = intent.getStringExtra("tag_text");
			hint = intent.getStringExtra("tag_hint");
			isReturn = intent.getBooleanExtra("tag_result", false);
		}
		server = new UpdateInfoServer(this, requestQueue);
		userInfo = getUserInfo();
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_info_change);
		head.getCenterText().setText(title);
		head.getRightText().setText(R.string.user_info_save);
		head.getBackImg().setImageResource(R.drawable.back_white);
		etText = (EditText) findViewById(R.id.et_change);
		ivClear = (ImageView) findViewById(R.id.iv_login_clear);
		etText.setHint(hint);
		etText.setText(text);

		// Used only to show validation messages; there is no cancel button and both callbacks do
		// nothing.
		dialog = new CommomDialog(this, new OnDialogClickListener() {
			@Override
			public void OnSure() {

			}

			@Override
			public void OnCancel() {

			}
		});

		dialog.setShowCancel(false);
		dialog.setShowTitle(true);
	}

	/**
	 * 验证姓名的合法性。中文验证8位以内，字母验证2-16位以内
	 */
	private boolean checkName(String name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		} else {
			// Input is trimmed first; "Li Lei" passes through the letter branch (6 characters
			// within 2 to 16), while a single "A" fails both branches.
			String reg = "^[ \u4e00-\u9fa5]{1,8}|[ a-zA-Z]{2,16}$";
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(name.trim());
			return m.matches();
		}
	}
	
	/**
	 * 验证支付宝账号是否合法
	 */
	private boolean checkAlipay(String phone) {
		String reg = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(phone.trim());
		return Util.verifyPhone(phone) || m.matches();
	}


	@SuppressWarnings("unchecked")
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		// The value saved is read from the field when the response arrives, and for a name it is
		// written to both first and last name; a null userInfo leaves the screen open.
		if ("user/modifyInfo".equals(message.getRequestType())) {
			@SuppressWarnings("unused")
			UserInfoRes res = (UserInfoRes) message.getT();
			if (userInfo != null) {
				String data = etText.getText().toString();
				if (getString(R.string.my_wallet_withdraw_alipay).equals(title)) {
					userInfo.setAlipay(data);
				} else if (getString(R.string.user_info_name).equals(title)) {
					userInfo.setLastname(data);
					userInfo.setFirstname(data);
				}
				saveUserInfo(userInfo);
				finish();
			}
		}

	}

	/**
	 * Request errors are ignored, so the screen stays open with the typed value.
	 */
	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {

	}

}
