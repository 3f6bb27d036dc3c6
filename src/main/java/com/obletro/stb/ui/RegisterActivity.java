/*
 * Drives a sign-up screen with two modes, phone number plus SMS code and email plus password,
 * switched by showing one wrapper view and hiding the other. onCreate runs initData, then
 * initView, then initEvent, and the listeners in initEvent depend on the views that initView looks
 * up. Phone requests go through RegisterSever, and their replies arrive in getHttpRequestRes and
 * getHttpRequestError, matched by request type. The email request instead uses ApiRequest with an
 * inline callback. A shared TimeCount locks the get-code button for 120 seconds after a code is
 * sent, and a successful phone registration replaces the stored user data before moving on to the
 * profile screen.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.CommonsUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.CountryInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.UserInfoRes;
import com.obletro.stb.entity.result.VerifyRes;
import com.obletro.stb.manager.HeartBeatService;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.server.RegisterSever;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

/**
 * The type parameter T is only passed through to BaseActivity and to the HttpResultMessage
 * callbacks.
 */
public class RegisterActivity<T> extends BaseActivity<T> implements View.OnClickListener {

    private HeadNavigation head;
    private TextView tvCountryCode, tvProtocol,tvGetCode, tvNext,tvProtocol1;
    private EditText etPassword, etAccount, etSmsCode;
    private RegisterSever registerSever;
    /**
     * pwd, mobile and verif are re-read from the inputs on each Next click. country_code starts at
     * "86" and is replaced by the country picker result, then passed to UserInfoActivity after
     * registration.
     */
    private String pwd, mobile, verif, protocol, country_code;
    /**
     * Created in initView, started when a code is sent, and cancelled in onDestroy.
     */
    private TimeCount timeCount;
    private EditText emailPassEdit;
    private View register_phone_wrap;
    private View register_email_wrap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initData();
        initView();
        initEvent();
    }

    /**
     * Wires the clicks and two text watchers. Get-code is enabled only while the account field has
     * text, and Next only while the code field has text and get-code is enabled.
     */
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

        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: clearing the account greys out and disables get-code, and typing the
                // first character turns it orange again. The isEnabled check skips recolouring on
                // every later keystroke.
                if (s.length() == 0) {
                    tvGetCode.setTextColor(getResources().getColor(R.color.hint_text_color));
                    tvGetCode.setEnabled(false);
                } else {
                    if (!tvGetCode.isEnabled()) {
                        tvGetCode.setEnabled(true);
                        tvGetCode.setTextColor(getResources().getColor(R.color.orange));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is evaluated only when the code field changes, so Next reflects the state
                // of get-code at the moment of the last code edit.
                if (s.length() != 0 && tvGetCode.isEnabled()) {
                    tvNext.setEnabled(true);
                    tvNext.setTextColor(getResources().getColor(R.color.white));
                }else {
                    tvNext.setTextColor(getResources().getColor(R.color.hint_text_color));
                    tvNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        // requestQueue comes from BaseActivity. Results of this helper's calls are handled by
        // request type in getHttpRequestRes.
        registerSever = new RegisterSever(this, requestQueue);
        // This is the default used until the country picker returns a value.
        country_code="86";
    }

    @Override
    protected void initView() {

        head = (HeadNavigation) findViewById(R.id.head_reg);
        head.getCenterText().setText(getResources().getString(R.string.register));
        head.getBackImg().setImageResource(R.drawable.back_white);

        etAccount = (EditText) findViewById(R.id.et_reg_account);
        etPassword = (EditText) findViewById(R.id.et_reg_password);
        emailPassEdit = (EditText) findViewById(R.id.email_password);
        etSmsCode = (EditText) findViewById(R.id.et_reg_sms_code);
        tvCountryCode = (TextView) findViewById(R.id.tv_reg_num);
        tvGetCode = (TextView) findViewById(R.id.tv_reg_get_code);
        tvProtocol = (TextView) findViewById(R.id.tv_reg_protocol);
        tvProtocol1 = (TextView) findViewById(R.id.tv_reg_protocol1);
        register_phone_wrap = findViewById(R.id.register_phone_wrap);
        register_email_wrap = findViewById(R.id.register_email_wrap);
        // The same protocol text feeds the clickable span shown under both the phone form and the
        // email form.
        protocol = getString(R.string.reg_pro);

        // 协议文字中可点击的链接部分
        final SpannableString spanText = new SpannableString(protocol);

        // Opens NormalWebViewActivity. The "tag" extra is a tail of the protocol text, without its
        // final character and with a fixed leading offset that depends on the locale, and "lang"
        // is chosen by the same locale check.
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisterActivity.this, NormalWebViewActivity.class);
                if (S2BUtils.isChinese(getResources().getConfiguration())) {
                    intent.putExtra("tag",protocol.substring(19, protocol.length() - 1));
                    intent.putExtra("lang", "18");
                } else {
                    intent.putExtra("tag", protocol.substring(57, protocol.length() - 1));
                    intent.putExtra("lang", "22");
                }
                intent.putExtra("url", "http://api.example/V1.0/Archives/privacypolicy");
                startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.orange)); // 链接文字颜色
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // The clickable part runs from a fixed offset to the end of the text. The non-Chinese
        // branch checks the length first so that setSpan does not throw when the text is shorter
        // than the offset.
        if (S2BUtils.isChinese(getResources().getConfiguration())) {
            spanText.setSpan(clickableSpan, 15, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            if(spanText != null && spanText.length() >= 55) {
                spanText.setSpan(clickableSpan, 55, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        //协议
        tvProtocol.setText(spanText);
        // A transparent highlight stops the tapped span from flashing a background.
        // LinkMovementMethod is what lets the ClickableSpan receive taps at all.
        tvProtocol.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        //邮箱登录注册协议
        tvProtocol1.setText(spanText);
        tvProtocol1.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tvProtocol1.setMovementMethod(LinkMovementMethod.getInstance());

        // Looked up last, but still before initEvent attaches its click listener and before the
        // code watcher first touches it.
        tvNext = (TextView) findViewById(R.id.tv_reg_next);
        // 120000 ms total with 1000 ms ticks, which shows a countdown of roughly 119s down to 1s.
        timeCount = new TimeCount(120000, 1000);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each branch handles one control of the phone form,
        // the email form or the mode switch.
        int i = v.getId();
        if (i == R.id.tv_reg_get_code) {
            mobile = etAccount.getText().toString();
            // Drops the leading "+" of the label, so "+86" becomes "86". This local variable
            // shadows the field.
            String country_code = tvCountryCode.getText().toString().substring(1);
            // Blocks repeat taps until either the sverify success starts the timer or the error
            // callback makes it clickable again.
            tvGetCode.setClickable(false);
            registerSever.getVerifyCode(mobile, "1", country_code);

        } else if (i == R.id.tv_reg_num) {
            Intent intent = new Intent(RegisterActivity.this, SelectListActivity.class);
            intent.putExtra("tag", "country");
            intent.putExtra("showCountryCode", true);
            intent.putExtra("title", getString(R.string.country_code));
            startActivityForResult(intent, 1);
        } else if (i == R.id.tv_reg_next) {
            mobile = etAccount.getText().toString();
            pwd = etPassword.getText().toString();
            verif = etSmsCode.getText().toString();

            // Checks run in a fixed order and only the first failure is shown. The password must
            // be 6 to 20 characters inclusive, so a 5-character password reaches the length
            // message even when the code is empty.
            if (TextUtils.isEmpty(mobile)) {
                ToastHelper.showMessage(R.string.error_account_null);
            } else if (TextUtils.isEmpty(pwd)) {
                ToastHelper.showMessage(R.string.error_psw_null);
            } else if (pwd.length() < 6 || pwd.length() > 20) {
                ToastHelper.showMessage(R.string.error_psw_lenght);
            } else if (TextUtils.isEmpty(verif)) {
                ToastHelper.showMessage(R.string.error_verif_null);
            } else {
                // The channel comes from shared preferences, with "31" used when none is stored.
                registerSever.register(mobile, pwd, verif, sp.getString("channel", "31"));
            }
        }else if(i==R.id.email_submmit){
            // Both email inputs are trimmed. Each failed check shows a message and returns, so
            // submitEmail runs only for a non-empty, valid email with a trimmed password of 6 to
            // 20 characters.
            String email_account = ((EditText)findViewById(R.id.email_account)).getText().toString().trim();
            String email_psd = emailPassEdit.getText().toString().trim();
            if(TextUtils.isEmpty(email_account)){
                ToastHelper.showMessage(R.string.register_email_null);
                return;
            }else {
                if(!S2BUtils.isEmail(email_account)){
                    ToastHelper.showMessage(R.string.register_email_invalite);
                    return;
                }
            }
            if (email_psd.length() < 6 || email_psd.length() > 20) {
                ToastHelper.showMessage(R.string.error_psw_lenght);
                return;
            }
            submitEmail(email_account,email_psd);

        }else if(i==R.id.switch_reg) {
            // Toggles which form is visible. The switch label is set to the mode the user can
            // switch to next.
            if (register_email_wrap.getVisibility() == View.VISIBLE) {
                register_email_wrap.setVisibility(View.GONE);
                register_phone_wrap.setVisibility(View.VISIBLE);
                bindText(R.id.switch_reg,R.string.register_email);
            } else {
                register_email_wrap.setVisibility(View.VISIBLE);
                register_phone_wrap.setVisibility(View.GONE);
                bindText(R.id.switch_reg, R.string.register_phone);
            }
        }else if(i==R.id.phone_eye){
            // The view's selected state records whether the password is visible. The input type
            // flips between the visible-password and hidden-password variations, and the caret is
            // then placed at the end of any existing text.
            boolean isSelect = v.isSelected();
            v.setSelected(!isSelect);
            etPassword.setInputType(!isSelect? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD):
                    (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
            String pwd = etPassword.getText().toString();
            if (pwd.length() > 0) {
                etPassword.setSelection(pwd.length());
            }
        }else if(i==R.id.email_eye){
            // Same toggle as the phone eye, applied to the email password field.
            boolean wasSelected = v.isSelected();
            v.setSelected(!v.isSelected());
            emailPassEdit.setInputType(!wasSelected?(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                    :(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
            String pwd = emailPassEdit.getText().toString();
            if (pwd.length() > 0) {
                emailPassEdit.setSelection(pwd.length());
            }
        }
    }

    /**
     * 提交邮箱注册
     * @param email_account
     * @param pwd
     */
    private void submitEmail(String email_account, String pwd) {
        // Shows the loading dialog and hides the keyboard before sending the email, password,
        // device id and system value as body parameters.
        showLoadingDialog();
        S2BUtils.hideSoftInputFromWindow(this);
        RequestParams params = ApiRequest.getBaseRequestParams();
        params.addBodyParameter("email", email_account);
        params.addBodyParameter("pwd", pwd);
        params.addBodyParameter("deviceId", CommonsUtil.getDeviceID(this));
        params.addBodyParameter("system", "2");

        ApiRequest.get().sendRequest("Privilege/applyByEmail",
                params,
                CommonResultRes.class,
                new ApiRequest.ApiResult<CommonResultRes>() {
                    @Override
                    public void onResult(CommonResultRes result) {
                        // The loading dialog is dismissed on every callback. Only a non-null
                        // result whose msg equals "0" shows anything further.
                        dismissLoadingDialog();
                        if (result != null) {
                            if("0".equals(result.getMsg())){
                                // The confirmation dialog cannot be cancelled and has no cancel
                                // button, so OnSure, which opens LoginActivity and closes this
                                // screen, is the only way out of it.
                                CommomDialog center = new CommomDialog(RegisterActivity.this, new OnDialogClickListener() {
                                    @Override
                                    public void OnSure() {
                                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void OnCancel() {

                                    }
                                });
                                center.setTitleText(getString(R.string.register_email_success));
                                center.setCenterContent(getString(R.string.register_email_success_sub));
                                center.setShowTitle(true);
                                center.setShowCancel(false);
                                center.setCancelable(false);
                                center.show();

                            }
                        }
                    }
                }
        );



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from updating views after the activity is
        // destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }



    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
        if (message != null) {
            if ("privilege/register".equals(message.getRequestType())) {
                try {
                    // Stored user and account tables are dropped before the new user is saved. A
                    // DbException is only printed, and registration handling continues anyway.
                    dbHelper.dropTable(UserInfo.class);
                    dbHelper.dropTable(AccountInfo.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                UserInfoRes res = (UserInfoRes) message.getT();
                if (res != null) {
                    ToastHelper.showMessage(R.string.register_success);
                    UserInfo data = res.getData();
                    // The new user is marked as logged in, with both role fields set to "1",
                    // before being saved and its phone written to preferences.
                    data.setAuthRole("1");
                    data.setIsLogin(true);
                    data.setRole("1");
                    saveUserInfo(data);
                    sp.edit().putString("userPhone", data.getPhone()).commit();
                    // After saving the user, this opens push for the uid, logs in to the messaging
                    // service, starts HeartBeatService, and opens UserInfoActivity flagged as a
                    // registration with the chosen country code.
                    app.xgManager.openPush(data.getUid());
                    NIMClient.getService(AuthService.class).login(UserInfoManager.getNimLoginInfo());

                    Intent heartBeat = new Intent(this, HeartBeatService.class);
                    startService(heartBeat);
                    Intent intent = new Intent(RegisterActivity.this, UserInfoActivity.class);
                    intent.putExtra("isReg", true);
                    intent.putExtra("countryCode", country_code);
                    startActivity(intent);
                    finish();
                }
            } else if ("privilege/sverify".equals(message.getRequestType())) {
                VerifyRes res = (VerifyRes) message.getT();
                // The countdown and the "sent" toast happen whenever this reply arrives, whatever
                // its data contains.
                timeCount.start();
                ToastHelper.showMessage(R.string.verify_send);
                if (res != null && !TextUtils.isEmpty(res.getData())) {
                }
            }
        }
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {
        // A failed code request makes get-code clickable and orange again, undoing the lock set
        // when it was tapped.
        if ("privilege/sverify".equals(message.getRequestType())) {
            tvGetCode.setClickable(true);
            tvGetCode.setTextColor(getResources().getColor(R.color.orange));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    CountryInfo info = (CountryInfo) data.getSerializableExtra("tag");
                    country_code = info.country_code;
                    tvCountryCode.setText("+" + country_code);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * As an inner class, it updates the get-code view of the activity that owns it.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tvGetCode.setClickable(true);
            tvGetCode.setTextColor(getResources().getColor(R.color.orange));
            tvGetCode.setText(R.string.sms_get_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tvGetCode.setTextColor(getResources().getColor(R.color.hint_text_color));
            tvGetCode.setText(getString(R.string.verify_send_again) + "(" + millisUntilFinished / 1000 + "s)");
            tvGetCode.setClickable(false);
        }
    }



}
