/*
 * Drives the sign-in screen, which offers three routes: account and password, phone number plus
 * SMS code, or a WeChat, QQ or Facebook account. The password route goes through LogingSever and
 * answers in getHttpRequestRes, while the SMS and third-party routes call ApiRequest with their
 * own callbacks. All three routes end in handLoginSuccess, which stores the user, starts the
 * signed-in services and hands off to takeAction. That method uses the "tag", action and
 * "tag_type" values read from the launching Intent to decide where to go next. The phone number
 * and email saved in shared preferences on success are used to prefill the form next time.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.CommonsUtil;
import com.renmenex.ycommon.utils.Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.obletro.stb.R;
import com.obletro.stb.adapter.TextWatcherAdpter;
import com.obletro.stb.entity.CountryInfo;
import com.obletro.stb.entity.LoginFacebook;
import com.obletro.stb.entity.LoginQQ;
import com.obletro.stb.entity.LoginWechat;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.RoleChanged;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.UserInfoRes;
import com.obletro.stb.manager.HeartBeatService;
import com.obletro.stb.manager.ShareManager;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.server.LogingSever;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

/**
 * T is only passed through to BaseActivity and its HttpResultMessage callbacks.
 */
public class LoginActivity<T> extends BaseActivity<T> implements View.OnClickListener {
	private TextView tvForgetPwd;
	private TextView tvLogin;
	private EditText etAccount;
	private EditText etPassword;
	private EditText fastPhone;
	private EditText authCode;
	private TextView getAuthCode;
	private HeadNavigation head;
	private ImageView ivAccountClear;
	private ImageView ivPwdClear;
	private TextView countryCode;
	/**
	 * tag, action and type are filled from the launching Intent in initData and are read only by
	 * takeAction after a successful login.
	 */
	private String tag;
	private String action;
	private boolean type;
	/**
	 * Built in initData with the base class request queue; its password login has no callback here
	 * and is handled in getHttpRequestRes.
	 */
	private LogingSever logingSever;
	/**
	 * 计时器
	 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Order matters: initEvent uses the views that initView looks up, so with the order
		// swapped the fields would still be null. initData also creates timeCount, which onDestroy
		// cancels.
		initData();
		initView();
		initEvent();
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		tvLogin.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
		head.getBackImg().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		etAccount.addTextChangedListener(new TextWatcherAdpter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The isEnabled check means the icon is hidden once when the field empties, not on
				// every later empty change.
				if (s != null && s.length() > 0) {
					ivAccountClear.setVisibility(View.VISIBLE);
					ivAccountClear.setEnabled(true);
				} else if (ivAccountClear.isEnabled()) {
					ivAccountClear.setVisibility(View.GONE);
					ivAccountClear.setEnabled(false);
				}
			}
		});
		etPassword.addTextChangedListener(new TextWatcherAdpter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					ivPwdClear.setVisibility(View.VISIBLE);
					ivPwdClear.setEnabled(true);
				} else if (ivPwdClear.isEnabled()) {
					ivPwdClear.setVisibility(View.GONE);
					ivPwdClear.setEnabled(false);
				}
			}
		});
		fastPhone.addTextChangedListener(new TextWatcherAdpter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					// fast_clear is looked up on every text change rather than kept in a field.
					findViewById(R.id.fast_clear).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.fast_clear).setVisibility(View.GONE);
				}
			}
		});
		//监听回车键
				authCode.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
							tvLogin.performClick();
						}
						// Returning false lets the Enter key go on to its default handling after
						// the login click has been triggered.
						return false;
					}
				});
				etPassword.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
							tvLogin.performClick();
						}
						return false;
					}
				});
	}

	@Override
	protected void initData() {
		logingSever = new LogingSever(this, requestQueue);
		Intent intent = getIntent();
		if (intent != null) {
			tag = intent.getStringExtra("tag");
			action = intent.getStringExtra("tag_action ");
			type = intent.getBooleanExtra("tag_type", false);
		}
		// A 120000 ms countdown (2 × 60 × 1000) that ticks every 1000 ms, driving the resend label
		// on getAuthCode.
		timeCount = new TimeCount(2*60*1000, 1000);
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_login);
		head.getCenterText().setText(getResources().getString(R.string.login));
		head.getBackImg().setImageResource(R.drawable.back_white);
		etAccount = (EditText) findViewById(R.id.et_login_account);
		etPassword = (EditText) findViewById(R.id.et_login_password);
		fastPhone = (EditText) findViewById(R.id.fast_mobile);
		authCode = (EditText) findViewById(R.id.fast_auth_code);
		tvLogin = (TextView) findViewById(R.id.tv_login);
		countryCode = (TextView) findViewById(R.id.country_code);
		tvForgetPwd = (TextView) findViewById(R.id.tv_login_forget_pwd);
		getAuthCode = (TextView) findViewById(R.id.get_auth_code);
		ivAccountClear = (ImageView) findViewById(R.id.iv_login_account_clear);
		ivPwdClear = (ImageView) findViewById(R.id.iv_login_pwd_clear);
		// 初始化选中状态
		findViewById(R.id.fast_input_wrap).setSelected(true);
		String phone = sp.getString("userPhone", "");
		// Saved phone values that start with "C2B" are not shown; the saved email is used in the
		// account field instead, and the quick-login field stays empty.
		if (!TextUtils.isEmpty(phone) && !phone.startsWith("C2B")) {
			etAccount.setText(phone);
			fastPhone.setText(phone);
		} else {
			String email = sp.getString("email", "");
			if (!TextUtils.isEmpty(email)) {
				etAccount.setText(email);
			}
		}
		// 根据已填内容设置清除按钮
		if (!TextUtils.isEmpty(etAccount.getText().toString())) {
			ivAccountClear.setVisibility(View.VISIBLE);
			ivAccountClear.setEnabled(true);
		} else {
			ivAccountClear.setVisibility(View.GONE);
			ivAccountClear.setEnabled(false);
		}
		if (!TextUtils.isEmpty(fastPhone.getText().toString())) {
			findViewById(R.id.fast_clear).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.fast_clear).setVisibility(View.GONE);
		}
		// The quick-login tab starts selected, together with fast_input_wrap above, which is what
		// makes the login button take the SMS route by default.
		findViewById(R.id.fast_wrap).setSelected(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so that onTick and onFinish do not update the label after the
		// activity is gone.
		timeCount.cancel();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// The tab switch is a separate if from the chain below, so a click on a tab goes through
		// both checks and matches only here.
		if (vId == R.id.fast_wrap) {
			v.setSelected(true);
			findViewById(R.id.account_wrap).setSelected(false);
			findViewById(R.id.fast_input_wrap).setVisibility(View.VISIBLE);
			findViewById(R.id.tag_line0).setVisibility(View.VISIBLE);
			findViewById(R.id.menu_wrap).setVisibility(View.GONE);
			findViewById(R.id.tag_line1).setVisibility(View.GONE);
			findViewById(R.id.account_input_wrap).setVisibility(View.GONE);
		} else if (vId == R.id.account_wrap) {
			v.setSelected(true);
			findViewById(R.id.fast_wrap).setSelected(false);
			findViewById(R.id.fast_input_wrap).setVisibility(View.GONE);
			findViewById(R.id.tag_line0).setVisibility(View.GONE);
			findViewById(R.id.menu_wrap).setVisibility(View.VISIBLE);
			findViewById(R.id.tag_line1).setVisibility(View.VISIBLE);
			findViewById(R.id.account_input_wrap).setVisibility(View.VISIBLE);
		}

		if (vId == R.id.iv_login_account_clear) {
			etAccount.setText("");
		} else if (vId == R.id.iv_login_pwd_clear) {
			etPassword.setText("");
		} else if (vId == R.id.fast_clear) {
			fastPhone.setText("");
		} else if (vId == R.id.country_code) {
			// 选择国家列表
			Intent intent = new Intent(this, SelectListActivity.class);
			intent.putExtra("tag", "country");
			intent.putExtra("showCountryCode", true);
			intent.putExtra("title", getString(R.string.country_code));
			startActivityForResult(intent, 1);
		} else if (vId == R.id.get_auth_code) {
			// 获取验证码
			getAuthCode();
		} else if (vId == R.id.tv_login) {
			// 如果是普通登录
			if (findViewById(R.id.fast_input_wrap).getVisibility() == View.GONE) {
				String account = etAccount.getText().toString().trim();
				String pwd = etPassword.getText().toString().trim();
				if (TextUtils.isEmpty(account)) {
					ToastHelper.showMessage(R.string.login_hint_tel);
				} else if (TextUtils.isEmpty(pwd)) {
					ToastHelper.showMessage(R.string.error_psw_lenght);
				} else {
					String isOnline = "1";
					Util.hideSoftInputFromWindow(LoginActivity.this);
					showProgress = true;
					// showProgress is set before the call so the base class can show progress for
					// this request.
					logingSever.login(account, pwd, isOnline, userBaseServer);
				}
			} else {
				// 获取手机号
				String mobile = fastPhone.getText().toString().trim();
				if (TextUtils.isEmpty(mobile)) {
					ToastHelper.showMessage(R.string.login_hint_tel);
				} else {
					String code = authCode.getText().toString().trim();
					if (TextUtils.isEmpty(code)) {
						ToastHelper.showMessage(R.string.error_verif_null);
					} else {
						fastLogin(mobile, code);
					}
				}
			}
		} else if (vId == R.id.tv_login_forget_pwd) {
			Intent intent = new Intent(this, ForgetPasswordActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.register) {
			startActivity(new Intent(this, RegisterActivity.class));
		} else if (R.id.weichat == vId) {
			if (S2BUtils.isWechatInstall(this)) {
				oneKeyLogin(SHARE_MEDIA.WEIXIN);
			} else {
				ToastHelper.showMessageLong(R.string.wechat_not_install);

			}

		} else if (R.id.qq == vId) {
			if (ShareManager.get(this).getUMShareAPI().isInstall(this, SHARE_MEDIA.QQ)) {
				oneKeyLogin(SHARE_MEDIA.QQ);
			} else {
				ToastHelper.showMessageLong(R.string.qq_not_install);
			}
		} else if (R.id.facebook == vId) {
			oneKeyLogin(SHARE_MEDIA.FACEBOOK);
		}
	}

	/**
	 * Sends the phone number and SMS code to privilege/loginByCode with system "2", isOnline "1",
	 * the device id and a lang value chosen by whether the configuration is Chinese. The country
	 * code picked on screen is not part of this request.
	 */
	private void fastLogin(String mobile, final String authCode) {
		RequestParams p = new RequestParams();
		p.put("account", mobile);
		p.put("verif", authCode);
		p.put("system", "2");
		p.put("isOnline", "1");
		p.put("lang", S2BUtils.isChinese(config) ? "18" : "22");
		p.put("deviceId", CommonsUtil.getDeviceID(this));
		showLoadingDialog();
		ApiRequest.get().sendRequest("privilege/loginByCode", p, UserInfoRes.class, new ApiRequest.ApiResult<UserInfoRes>() {
			@Override
			public void onResult(UserInfoRes res) {
				dismissLoadingDialog();
				try {
					// The local UserInfo table is dropped before the result is checked, so a
					// failed login also clears the stored user; a DbException is only logged.
					dbHelper.dropTable(UserInfo.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
				if (res != null) {
					// An empty thirdType records that this session came from a non-social login.
					sp.edit().putString("thirdType", "").commit();
					handLoginSuccess(res);
				} else {
					ToastHelper.showMessage(R.string.error_login);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 选择国家区号
			case 1:
				// SelectListActivity returns a CountryInfo under "tag"; the code is shown with a
				// "+" prefix, which getAuthCode later strips off.
				CountryInfo info = (CountryInfo) data.getSerializableExtra("tag");
				String country_code = info.country_code;
				countryCode.setText("+" + country_code);
				break;

			}
		}

	}

	/**
	 * 获取验证码执行的操作
	 */
	private void getAuthCode() {
		String mobile = fastPhone.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			ToastHelper.showMessage(R.string.login_hint_tel);
		} else {
			RequestParams p = ApiRequest.getBaseRequestParams();
			p.put("mobile", mobile);
			// substring(1) removes the leading "+" that onActivityResult adds, so "+44" is sent as
			// "44".
			p.put("code", countryCode.getText().toString().substring(1));
			p.put("type", "5"); // 快捷登录
			ApiRequest.get().sendRequest("privilege/sverify", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
				@Override
				public void onResult(CommonResultRes result) {
					dismissLoadingDialog();
					// The code counts as sent only when getMsg() is exactly "0"; starting
					// timeCount then makes the button unclickable for the next 120 seconds.
					if (result != null && "0".equals(result.getMsg())) {
						timeCount.start();
						ToastHelper.showMessage(R.string.verify_send);
					} else {
						ToastHelper.showMessage(R.string.send_sms_failed);
					}
				}
			});
		}

	}

	/**
	 * 一键登录
	 * 
	 * @param platform
	 */
	private void oneKeyLogin(final SHARE_MEDIA platform) {
		showLoadingDialog();
		ShareManager.get(this).onKeyLogin(platform, new ShareManager.CallBakck() {
			@Override
			public void onReuslt(boolean isSuccess, int errorCode, String object) {
				dismissLoadingDialog();
				if (isSuccess) {
					// Each platform returns its profile as a key=value string, which toJSON
					// rewrites so Gson can map it. Any parse exception leaves the object null,
					// which leads to the error toast.
					if (SHARE_MEDIA.WEIXIN == platform) {
						// 微信登录
						LoginWechat wechat = null;
						try {
							wechat = new Gson().fromJson(toJSON(object), LoginWechat.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (wechat != null && !TextUtils.isEmpty(wechat.openid)) {
							// thirdType is "1" for WeChat, "2" for QQ and "3" for Facebook; the
							// same value is stored in preferences after a successful login.
							dealAuthLogin(wechat.openid, wechat.nickname, wechat.headimgurl, "1");
						} else {
							ToastHelper.showMessage(R.string.error_login);
						}
					} else if (SHARE_MEDIA.QQ == platform) {

						LoginQQ qq = null;
						try {
							qq = new Gson().fromJson(toJSON(object), LoginQQ.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (qq != null && !TextUtils.isEmpty(qq.openid)) {
							dealAuthLogin(qq.openid, qq.screen_name, qq.profile_image_url, "2");
						} else {
							ToastHelper.showMessage(R.string.error_login);
						}
					} else if (SHARE_MEDIA.FACEBOOK == platform) {
						LoginFacebook facebook = null;
						try {
							facebook = new Gson().fromJson(toJSON(object), LoginFacebook.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (facebook != null && !TextUtils.isEmpty(facebook.id)) {
							dealAuthLogin(facebook.id, facebook.name, facebook.profilePictureUri, "3");
						} else {
							ToastHelper.showMessage(R.string.error_login);
						}
					}

				} else {
					ToastHelper.showMessage(R.string.error_login);
				}
			}
		});
	}

	/**
	 * Builds the ThirdAuth/authLogin request from the platform id, name and avatar. sig is the
	 * S2BUtils.MD5 result over the string "authId=…&thirdType=…&key=…", so authId and thirdType
	 * must match what is sent in the request.
	 */
	private void dealAuthLogin(String authId, String authName, String authAvatar, final String thirdType) {
		RequestParams p = new RequestParams();
		String lang = S2BUtils.isChinese(getResources().getConfiguration()) ? "18" : "22";
		String sig = S2BUtils.MD5("authId=" + authId + "&thirdType=" + thirdType + "&key=YOUR_AUTH_KEY", 32);
		p.put("authId", authId);
		p.put("authName", authName);
		p.put("authAvatar", authAvatar);
		p.put("thirdType", thirdType);
		p.put("sig", sig);
		p.put("lang", lang);
		p.put("deviceId", CommonsUtil.getDeviceID(this));
		p.put("system", "2");
		// Here both showing and dismissing the dialog are posted through mHandler, whereas
		// fastLogin calls them directly.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showLoadingDialog();
			}
		});
		ApiRequest.get().sendRequest("ThirdAuth/authLogin", p, UserInfoRes.class, new ApiRequest.ApiResult<UserInfoRes>() {
			@Override
			public void onResult(UserInfoRes result) {
				try {
					// As in fastLogin, the stored UserInfo table is dropped before the result is
					// checked.
					dbHelper.dropTable(UserInfo.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissLoadingDialog();
					}
				});
				if (result != null) {
					// Storing the platform code lets later code tell which social account the
					// session came from.
					sp.edit().putString("thirdType", thirdType).commit();
					handLoginSuccess(result);
				} else {
					ToastHelper.showMessage(R.string.error_login);
				}
			}
		});
	}

	/**
	 * 将 {key=value, ...} 形式的字符串转换为 JSON 字符串
	 */
	private String toJSON(final String src) {
		// A null or empty input gives "", for which Gson.fromJson returns null, so the caller
		// shows the error toast.
		if (TextUtils.isEmpty(src)) {
			return "";
		} else {
			// Spaces are removed everywhere, values included, and every value becomes a JSON
			// string. For example, "{openid=ab12, nickname=Bo b}" becomes the parts "openid=ab12"
			// and "nickname=Bob", which yield {"openid":"ab12","nickname":"Bob"}.
			String[] array = src.replaceAll(" ", "").replace("{", "").replace("}", "").split(",");
			StringBuffer sb = new StringBuffer();
			for (String s : array) {
				int index = s.indexOf("=");
				String key = s.substring(0, index);
				String value = s.substring(index + 1, s.length());
				sb.append("\"" + key + "\":\"" + value + "\",");
			}
			// Drops the comma left after the last pair before the braces are added.
			return "{" + sb.toString().substring(0, sb.length() - 1) + "}";
		}

	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> msg) {

	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> msg) {

		// Reacts only to the privilege/login request type and repeats the same steps as the
		// fastLogin callback, including clearing thirdType.
		if ("privilege/login".equals(msg.getRequestType())) {
			try {
				dbHelper.dropTable(UserInfo.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			UserInfoRes res = (UserInfoRes) msg.getT();
			if (res != null) {
				sp.edit().putString("thirdType", "").commit();
				handLoginSuccess(res);
			} else {
				ToastHelper.showMessage(R.string.error_login);
			}

		}

	}

	/**
	 * 处理登录成功的方法
	 * 
	 * @param res
	 */
	private void handLoginSuccess(UserInfoRes res) {
		// Marks the user as logged in with the role saved under "loginRole" (default "1") and
		// saves it. It posts RoleChanged, stores the phone and email that initView prefills, then
		// starts the push, NIM login, friend observation and heartbeat service. setResult comes
		// before takeAction so a caller that used startActivityForResult receives RESULT_OK.
		UserInfo info = res.getData();
		if (info != null) {
			String loginRole = sp.getString("loginRole", "1");
			info.setRole(loginRole);
			info.setIsLogin(true);
			saveUserInfo(info);
			EventBus.getDefault().post(new RoleChanged());
			sp.edit().putString("userPhone", info.getPhone()).commit();
			sp.edit().putString("email", info.getEmail()).commit();
			ToastHelper.showMessage(R.string.success_login);
			// 开启信鸽推送
			app.xgManager.openPush(info.getUid());
			// The NIM login runs after saveUserInfo and the preference writes above.
			NIMClient.getService(AuthService.class).login(UserInfoManager.getNimLoginInfo());
			// 设置观察事件
			app.observeFriendChange();
			// 开启心跳服务
			startService(new Intent(this, HeartBeatService.class));
			setResult(RESULT_OK);
			takeAction();
		} else {
			ToastHelper.showMessage(R.string.error_login);
		}
	}

	/**
	 * 动作
	 */
	private void takeAction() {
		// When tag is HomeActivity or SettingActivity, this screen finishes and, if action is set,
		// first opens the activity named by action. Otherwise a true type just finishes, and any
		// other case opens HomeActivity.
		Intent intent = new Intent();
		if ("HomeActivity".equals(tag) || "SettingActivity".equals(tag)) {
			if (!TextUtils.isEmpty(action)) {
				try {
					intent.setClass(this, Class.forName(action));
					startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} finally {
					finish();
				}
			} else {
				finish();
			}
		} else if (type) {
			finish();
		} else {
			intent.setClass(this, HomeActivity.class);
			intent.putExtra("tag", LoginActivity.class.getSimpleName());
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing HomeActivity in the task is brought
			// forward and the activities above it are removed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 验证码倒计时
	 */
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕
			getAuthCode.setClickable(true);
			getAuthCode.setTextColor(getResources().getColor(R.color.orange));
			getAuthCode.setText(R.string.sms_get_code);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程
			getAuthCode.setTextColor(getResources().getColor(R.color.hint_text_color));
			// Integer division truncates the remaining time; for example, 59500 ms left shows as
			// "(59s)".
			getAuthCode.setText(getString(R.string.verify_send_again) + "(" + millisUntilFinished / 1000 + "s)");
			getAuthCode.setClickable(false);
		}
	}

}
