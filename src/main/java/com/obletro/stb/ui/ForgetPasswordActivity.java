/*
 * Lets a user recover a password either by phone, with an SMS code and a new password, or by
 * email, with a reset request. On the phone path the get-code button asks RegisterSever for a code
 * using the account and the country code, while TimeCount locks that button for two minutes.
 * resetPassword then chains two API calls: privilege/getPassword with the code, and, when that
 * returns data, privilege/updatePassword with the new password, ending at the login screen. The
 * email path posts the address and shows a result dialog. The country code comes back from
 * SelectListActivity through onActivityResult, and getHttpRequestRes stores the user as logged in
 * when a getPassword result reaches it through the base activity.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.CommonsUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.obletro.stb.R;
import com.obletro.stb.adapter.TextWatcherAdpter;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.CountryInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.RoleChanged;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.PasswordRes;
import com.obletro.stb.entity.result.UserInfoRes;
import com.obletro.stb.entity.result.VerifyRes;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.server.PasswordServer;
import com.obletro.stb.server.RegisterSever;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.umeng.socialize.utils.DeviceConfig;

import de.greenrobot.event.EventBus;

/**
 *忘记密码界面
 */
public class ForgetPasswordActivity<T> extends BaseActivity<T> implements View.OnClickListener {
    private HeadNavigation head;
    private PasswordServer passwordServer;
    private UserInfo userInfo;
    private EditText etAccount;
    private EditText etSmsCode;
    private TextView tvCountryCode;
    private TextView tvGetCode;
    private TextView tvNext;
    private EditText newPass;
    private RegisterSever registerSever;
    /**
     * Account number last read by the get-code click; the next-step click reads the field into a
     * local of the same name instead.
     */
    private String mobile;
    private TimeCount timeCount;
    /**
     * Tick interval in milliseconds for TimeCount, so the button label refreshes once a second.
     */
    public static final int GET_CODE_TIME_INTERVAL = 1000;
    /**
     * The phone form and the email form; the switch_forget click keeps exactly one of them
     * visible.
     */
    private View phoneWrap, emailWrap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_forget);
        initData();
        // initView must run before initEvent, because the listeners are attached to the views that
        // initView looks up.
        initView();
        initEvent();
    }
    private void initEvent() {
        tvCountryCode.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        head.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Enables the get-code button only while the account field has text: an empty field
        // disables it, and any length above zero enables it again.
        etAccount.addTextChangedListener(new TextWatcherAdpter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    tvGetCode.setEnabled(false);
                } else if (!tvGetCode.isEnabled()) {
                    tvGetCode.setEnabled(true);
                }
            }
        });
        ((EditText)findViewById(R.id.email_account)).addTextChangedListener(new TextWatcherAdpter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The email next button is enabled exactly when the email field is non-empty.
                findViewById(R.id.tv_forget_next_email).setEnabled(s.length() > 0);
            }
        });
    }
    @Override
    protected void initData() {
        passwordServer = new PasswordServer(this, requestQueue);
        registerSever=new RegisterSever(this,requestQueue);
        // Cached user from the base activity; getHttpRequestRes keeps this object over the
        // server's data when it is already non-null.
        userInfo = getUserInfo();
    }
    @Override
    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.head_forget_pwd);
        head.getCenterText().setText(getResources().getString(R.string.forget_find_pwd));
        head.getBackImg().setImageResource(R.drawable.back_white);
        phoneWrap = findViewById(R.id.phone_wrap);
        emailWrap = findViewById(R.id.email_wrap);
        etAccount = (EditText) findViewById(R.id.et_forget_account);
        newPass = (EditText) findViewById(R.id.new_pass);
        etSmsCode = (EditText) findViewById(R.id.et_forget_sms_code);
        tvCountryCode = (TextView) findViewById(R.id.tv_forget_num);
        tvGetCode = (TextView) findViewById(R.id.tv_forget_get_code);
        tvNext = (TextView) findViewById(R.id.tv_forget_next);
        // 120000 ms total with 1000 ms ticks gives a countdown of about two minutes, shown in
        // whole seconds.
        timeCount = new TimeCount(120000, GET_CODE_TIME_INTERVAL);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_num:
                // Request code 1 is the one onActivityResult matches to read back the chosen
                // country.
                Intent intent = new Intent(this, SelectListActivity.class);
                intent.putExtra("tag", "country");
                intent.putExtra("showCountryCode", true);
                intent.putExtra("title", getString(R.string.country_code));
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_forget_get_code:
                timeCount.start();
                mobile = etAccount.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    ToastHelper.showMessage(R.string.error_account_null);
                } else {
                    // Drops the first character, the "+" that onActivityResult writes before the
                    // code, so "+44" becomes "44".
                    String code = tvCountryCode.getText().toString().substring(1);
                    registerSever.getVerifyCode(mobile,"2",code);
                    ToastHelper.showMessage(getString(R.string.verify_send));
                }
                break;
            case R.id.tv_forget_next:
                // Checks run in order and only the first failing one shows a message; a request is
                // sent only when all three pass.
                String mobile = etAccount.getText().toString();
                String verif = etSmsCode.getText().toString();//验证码
                String pwd = newPass.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    ToastHelper.showMessage(R.string.error_account_null);
                } else if (pwd.length() < 6 || pwd.length() > 20) {
                    ToastHelper.showMessage(R.string.error_psw_lenght);
                } else if (TextUtils.isEmpty(verif)) {
                    ToastHelper.showMessage(R.string.error_verif_null);
                } else {
                    resetPassword(mobile, verif, pwd);
                }
                break;
            case R.id.tv_forget_next_email:
                // Trimmed before validation, so surrounding spaces do not fail the email check.
                String email = ((EditText)findViewById(R.id.email_account)).getText().toString().trim();
                if (S2BUtils.isEmail(email)) {
                    submitEmail(email);
                } else {
                    ToastHelper.showMessage(R.string.register_email_invalite);
                }
                break;
            case R.id.switch_forget:
                // Each press flips the forms; the switch label then names the other method, and
                // the next button text changes with it.
                if (phoneWrap.getVisibility() == View.VISIBLE) {
                    phoneWrap.setVisibility(View.GONE);
                    emailWrap.setVisibility(View.VISIBLE);
                    bindText(R.id.switch_forget, R.string.find_pass_phone);
                    bindText(R.id.tv_forget_next, getString(R.string.register_next));
                } else {
                    phoneWrap.setVisibility(View.VISIBLE);
                    emailWrap.setVisibility(View.GONE);
                    bindText(R.id.switch_forget, R.string.find_pass_email);
                    bindText(R.id.tv_forget_next, getString(R.string.login));
                }
                break;
        }
    }

    /**
     * 重置用户密码
     *
     * @param mobile
     * @param verif
     * @param newPass
     */
    private void resetPassword(String mobile, String verif, final String newPass) {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("mobile", mobile);
        p.put("verif", verif);
        String deviceId = CommonsUtil.getDeviceID(DeviceConfig.context);
        // The device id is added only when one was obtained; otherwise the request goes without
        // it.
        if (deviceId != null)
            p.put("deviceId", deviceId);
        showLoadingDialog();
        S2BUtils.hideSoftInputFromWindow(this);
        // The first request proves the SMS code with mobile, code and device id; the new password
        // is sent only in the second request.
        ApiRequest.get().sendRequest("privilege/getPassword", p, UserInfoRes.class, new ApiRequest.ApiResult<UserInfoRes>() {
            @Override
            public void onResult(UserInfoRes res) {
                // The loading dialog covers only the first request; the second runs without it.
                dismissLoadingDialog();
                if (res != null && res.getData() != null) {
                    RequestParams p = ApiRequest.getBaseRequestParams();
                    // pwd and repwd get the same value, so the server's confirmation field always
                    // matches.
                    p.put("pwd", newPass);
                    p.put("repwd", newPass);
                    ApiRequest.get().sendRequest("privilege/updatePassword", p, PasswordRes.class, new ApiRequest.ApiResult<PasswordRes>() {

                        @Override
                        public void onResult(PasswordRes result) {
                            // A msg of "0" means success; any other msg, or a null result, shows
                            // the generic error.
                            if (result != null && "0".equals(result.getMsg())) {
                                ToastHelper.showMessage(R.string.success_set);
                                Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                                // CLEAR_TOP brings an existing LoginActivity forward and removes
                                // the activities above it from the task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastHelper.showMessage(R.string.network_code_113);//其他错误信息
                            }
                        }
                    });
                } else {
                    ToastHelper.showMessage(R.string.network_code_113);//其他错误信息
                }
            }
        });
    }

    private void submitEmail(String email) {
        showLoadingDialog();
        S2BUtils.hideSoftInputFromWindow(this);
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.addBodyParameter("email", email);
        p.addBodyParameter("deviceId", CommonsUtil.getDeviceID(this));
        ApiRequest.get().sendRequest("Privilege/resetPwWithEmail", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
            @Override
            public void onResult(CommonResultRes result) {
                dismissLoadingDialog();
                CommomDialog dialog;
                // Only the success dialog has a listener: confirming it closes this screen, while
                // the failure dialog leaves the user here to retry.
                if (result != null && "0".equals(result.getMsg())) {
                    dialog = new CommomDialog(ForgetPasswordActivity.this, new OnDialogClickListener() {
                        @Override
                        public void OnSure() { finish(); }
                        @Override
                        public void OnCancel() {}
                    });
                    dialog.setTitleText(getString(R.string.forget_pass_email_success));
                    dialog.setCenterContent(getString(R.string.forget_pass_email_success_sub));
                } else {
                    dialog = new CommomDialog(ForgetPasswordActivity.this, null);
                    dialog.setTitleText(getString(R.string.forget_pass_email_failed));
                    dialog.setCenterContent(getString(R.string.forget_pass_email_failed_sub));
                }
                // Both variants share these settings: title shown, no cancel button, and not
                // cancelable.
                dialog.setShowTitle(true);
                dialog.setShowCancel(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the views after the activity is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * 验证码倒计时
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // onTick greys out the get-code button, stops it being clicked and shows the seconds
            // left; onFinish restores its colour, text and clickability.
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            // Clickability is set here apart from the enabled state, which the account text
            // watcher controls.
            tvGetCode.setClickable(true);
            tvGetCode.setTextColor(getResources().getColor(R.color.orange));
            tvGetCode.setText(R.string.sms_get_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tvGetCode.setTextColor(getResources().getColor(R.color.hint_text_color));
            // Integer division truncates, so 119500 ms remaining shows as "(119s)".
            tvGetCode.setText(getString(R.string.verify_send_again) + "(" + millisUntilFinished / 1000 + "s)");
            tvGetCode.setClickable(false);
        }
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {
    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
        // Handles a getPassword result that carries user data by logging the user in locally and
        // then opening the password settings screen.
        if ("privilege/getPassword".equals(message.getRequestType())) {
            UserInfoRes res = (UserInfoRes) message.getT();
            if (res != null && res.getData() != null) {
                try {
                    // Clears the stored user and account tables before saving; a failed drop is
                    // only printed and the login still continues.
                    dbHelper.dropTable(UserInfo.class);
                    dbHelper.dropTable(AccountInfo.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (userInfo == null) {
                    userInfo = res.getData();
                }
                // The role comes from shared preferences, with "1" as the default when none was
                // saved.
                String loginRole = sp.getString("loginRole", "1");
                userInfo.setRole(loginRole);//本地缓存登录角色
                userInfo.setIsLogin(true);
                saveUserInfo(userInfo);
                //发布消息,通知某些需要刷新数据的界面
                EventBus.getDefault().post(new RoleChanged());
                sp.edit().putString("userPhone", userInfo.getPhone()).commit();
                sp.edit().putString("email", userInfo.getEmail()).commit();
                ToastHelper.showMessage(R.string.success_login);
                // After the local save this starts push for the uid, logs in to the NIM auth
                // service and begins watching friend changes.
                app.xgManager.openPush(userInfo.getUid());//登录后加载信鸽推送
                NIMClient.getService(AuthService.class).login(UserInfoManager.getNimLoginInfo());
                app.observeFriendChange();
                Intent intent = new Intent(this, PasswordSettingActivity.class);
                startActivity(intent);
                finish();
            }
        } else if ("privilege/sverify".equals(message.getRequestType())) {
            VerifyRes res = (VerifyRes) message.getT();
            if (res != null && !TextUtils.isEmpty(res.getData())) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply is used, and request code 1 is the country picker started from
        // tv_forget_num.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 1:
                    CountryInfo info=(CountryInfo) data.getSerializableExtra("tag");
                    // Restores the "+" prefix that the get-code click strips again with
                    // substring(1).
                    tvCountryCode.setText("+"+info.country_code);
                    break;
                default:
                    break;
            }
        }
    }
}
