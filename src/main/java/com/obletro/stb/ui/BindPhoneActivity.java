/*
 * Lets the user bind a phone number. The user enters a number, requests an SMS code, then submits
 * the number, the code and the chosen country code to the server. The phone field's watcher and
 * TimeCount both drive getSmsCodeTxt, switching whether it can be clicked and its color, while the
 * code field's watcher turns the bind button on and off. After a successful bind, a returned user
 * with a uid is saved and the push and messaging sessions are restarted under that uid; with no
 * user returned, only the account's bind flag is set. In both cases the screen then returns
 * RESULT_OK.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.obletro.stb.R;
import com.obletro.stb.adapter.TextWatcherAdpter;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.CountryInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.UserInfoRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;

public class BindPhoneActivity<T> extends BaseActivity implements View.OnClickListener {
	private HeadNavigation nav;
	/**
	 * Created in initData and started only after an SMS code is sent. It is cancelled in onDestroy
	 * so its callbacks stop changing views of a closed screen.
	 */
	private TimeCount timeCount;
	private EditText phoneEidt;
	private EditText smsCodeEdit;
	private TextView getSmsCodeTxt;
	private TextView bindTxt;
	private TextView tvCountryCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timeCount!=null){
			timeCount.cancel();
		}
	}

	@Override
	protected void initData() {
		// The countdown runs 120000 ms in 1000 ms ticks, so the resend link stays locked for 120
		// seconds.
		timeCount = new TimeCount(120000, 1000);
	}
    
	@Override
	protected void initView() {
		nav=(HeadNavigation) findViewById(R.id.header);
		nav.getBackImg().setImageResource(R.drawable.back_white);
		nav.getBackImg().setOnClickListener(this);
		nav.getCenterText().setText(getString(R.string.bind_phone_title));
		phoneEidt=(EditText) findViewById(R.id.phone);
		smsCodeEdit=(EditText) findViewById(R.id.sms_code);
		getSmsCodeTxt=(TextView) findViewById(R.id.get_auth_code);
		tvCountryCode=(TextView) findViewById(R.id.tv_reg_num);
		bindTxt=(TextView) findViewById(R.id.bind);
		
		// An empty phone field greys out the get-code link and stops it taking clicks; any text
		// makes it clickable again. While a countdown runs, its next tick locks the link once
		// more.
		phoneEidt.addTextChangedListener(new TextWatcherAdpter(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				if(s.length()==0){
					getSmsCodeTxt.setTextColor(ContextCompat.getColor(BindPhoneActivity.this, R.color.hint_text_color));
					getSmsCodeTxt.setClickable(false);
				}else{
					getSmsCodeTxt.setClickable(true);
					getSmsCodeTxt.setTextColor(ContextCompat.getColor(BindPhoneActivity.this, R.color.orange));
				}
			}
		});
		// Bind is disabled while the code field is empty and enabled as soon as it holds any text.
		smsCodeEdit.addTextChangedListener(new TextWatcherAdpter(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				if(s.length()==0){
					bindTxt.setEnabled(false);
				}else{
					if(!bindTxt.isEnabled()){
						bindTxt.setEnabled(true);
					}
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(R.id.navi_back==id){
			finish();
		}else if(R.id.tv_reg_num==id){
			Intent intent = new Intent(this, SelectListActivity.class);
			intent.putExtra("tag", "country");
			intent.putExtra("showCountryCode", true);
			intent.putExtra("title", getString(R.string.country_code));
			startActivityForResult(intent, 1);
		} else if(R.id.get_auth_code==id){
			String phone=phoneEidt.getText().toString().trim();
			// The country label holds a leading plus, written by onActivityResult; substring(1)
			// strips it, so "+44" becomes "44".
			String countryCode = tvCountryCode.getText().toString().substring(1);
			getSmsCode(phone, countryCode);
		}else if(R.id.bind==id){
			String phone=phoneEidt.getText().toString().trim();
			String code=smsCodeEdit.getText().toString().trim();
			String countryCode = tvCountryCode.getText().toString().substring(1);
			bind(phone, code, countryCode);
		}
	}
	
	/**
	 * The countdown starts only when the response's msg is "0". A failed send shows a message and
	 * leaves the link clickable for another try.
	 */
	private void getSmsCode(String phone, String countryCode) {
		showLoadingDialog();
		RequestParams p=ApiRequest.getBaseRequestParams();
		p.addBodyParameter("mobile", phone);
		p.addBodyParameter("code", countryCode);
		p.addBodyParameter("type", "4");
		ApiRequest.get().sendRequest("privilege/sverify", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>(){
			@Override
			public void onResult(CommonResultRes result) {
				dismissLoadingDialog();
				if(result!=null && "0".equals(result.getMsg())){
					timeCount.start();
					ToastHelper.showMessage(R.string.verify_send);
				}else{
					ToastHelper.showMessage(R.string.send_sms_failed);
				}
			}
		});
	}
	
	/**
	 * Sends the number, the SMS code and the area code. The server's msg field decides success,
	 * and the response may carry an updated user record.
	 */
	private void bind(String phone, String code, String countryCode) {
		showLoadingDialog();
		RequestParams p=ApiRequest.getBaseRequestParams();
		p.addBodyParameter("phone", phone);
		p.addBodyParameter("code", code);
		p.addBodyParameter("area", countryCode);
		
		ApiRequest.get().sendRequest("user/bindPhone", p, UserInfoRes.class, new ApiRequest.ApiResult<UserInfoRes>(){
			@Override
			public void onResult(UserInfoRes res) {
				dismissLoadingDialog();
				// On any response other than msg "0", only the loading dialog is dismissed and the
				// screen stays open.
				if(res!=null && "0".equals(res.getMsg())){
					ToastHelper.showMessage(R.string.bind_success);
					UserInfo info = res.getData();
					// A returned user with a non-empty uid replaces the stored user, and the
					// session-bound services below are switched over to it.
					if(info != null && !TextUtils.isEmpty(info.getUid())) {
						Logg.e("绑定手机，重新更新用户信息");
						info.setIsLogin(true);
						saveUserInfo(info);
						Logg.e("uid: " + getUserInfo().getUid());
						// Caches the phone in preferences; commit writes it synchronously before
						// the screen closes.
						sp.edit().putString("userPhone", info.getPhone()).commit();
						// Push is closed, then reopened with the new uid, then updated, in that
						// order.
						app.xgManager.closePush();
						app.xgManager.openPush(info.getUid());
						app.xgManager.updatePush();
						// An existing messaging session is logged out only when the user has both
						// a sig and a uid.
						if(!TextUtils.isEmpty(info.getSig()) && !TextUtils.isEmpty(info.getUid())) {
							NIMClient.getService(AuthService.class).logout();
						}
						
						// Login waits one second after the logout and reads its login info from
						// UserInfoManager when it runs, after the new user has been saved.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								NIMClient.getService(AuthService.class).login(UserInfoManager.getNimLoginInfo());
							}
						}, 1000);
					}else{
						// Without a usable returned user, only the stored account is marked as
						// phone-bound ("1") and saved back.
						AccountInfo acount = AccountManager.get().getAccountInfo();
						if(acount != null) {
							acount.setIsBindPhone("1");
							AccountManager.get().updateAccount(acount);
						}
					}
					// Both branches return RESULT_OK to the caller.
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	 @Override
	 protected void getHttpRequestRes(HttpResultMessage message) {

	 }

	@Override
	protected void getHttpRequestError(HttpResultMessage message) {

	}
	
	/**
	 * Counts down the SMS resend delay and keeps getSmsCodeTxt locked and greyed until it ends.
	 */
	private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * 计时完毕时触发
         */
        @Override
        public void onFinish() {
            getSmsCodeTxt.setClickable(true);
            getSmsCodeTxt.setText(R.string.sms_get_code);
            getSmsCodeTxt.setTextColor(ContextCompat.getColor(BindPhoneActivity.this, R.color.orange));
        }

        /**
         * 计时过程显示
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished / 1000 is integer division, so 119400 ms shows "(119s)". The
            // link is locked again on every tick.
            getSmsCodeTxt.setText(getString(R.string.verify_send_again) + "(" + millisUntilFinished / 1000 + "s)");
            getSmsCodeTxt.setClickable(false);
            getSmsCodeTxt.setTextColor(ContextCompat.getColor(BindPhoneActivity.this, R.color.hint_text_color));
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					// Request 1 is the country picker. Its CountryInfo comes back under "tag" and
					// is shown with a leading plus, which the click handlers strip again.
					CountryInfo info = (CountryInfo) data.getSerializableExtra("tag");
					String country_code = info.country_code;
					tvCountryCode.setText("+"+ country_code);
					break;
				default:
					break;
			}
		}
	}
}
