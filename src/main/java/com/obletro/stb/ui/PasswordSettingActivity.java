/*
 * Lets the user set a new password with a confirmation, then sends them to HomeActivity. The
 * activity itself is the click listener for the submit button, while the back image gets its own
 * listener that only finishes. onCreate runs initData before initView, building the PasswordServer
 * and cached user used by onClick. On a "privilege/updatePassword" response the screen shows a
 * success toast, opens HomeActivity and finishes.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.server.PasswordServer;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;

public class PasswordSettingActivity<T> extends BaseActivity<T> implements View.OnClickListener {
    
    private HeadNavigation head;
    private UserInfo userInfo;
    private EditText etPassword, etPasswordAgain;
    private TextView tvSub;
    private PasswordServer passwordServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_setting);
        initData();
        initView();
        initEvent();
    }
    
    private void initEvent() {
        tvSub.setOnClickListener(this);
        head.getBackImg().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    protected void initData() {
        passwordServer = new PasswordServer(this, requestQueue);
        userInfo = getUserInfo();
    }

    @Override
    protected void initView() {
        head= (HeadNavigation) findViewById(R.id.head_pwd_setting);
        head.getCenterText().setText(getResources().getString(R.string.pwd_title));
        head.getBackImg().setImageResource(R.drawable.back_white);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPasswordAgain = (EditText) findViewById(R.id.et_password_again);
        tvSub = (TextView) findViewById(R.id.tv_pwd_sub);
    }
    
    @Override
    public void onClick(View v) {
        // Only the submit button is routed here; any other id falls to the default branch and does
        // nothing.
        switch (v.getId()) {
        case R.id.tv_pwd_sub:
            String pwd = etPassword.getText().toString();
            String pwdAgain = etPasswordAgain.getText().toString();
            // Validation stops at the first failure: password empty, password length outside 6 to
            // 20 inclusive, confirmation empty. For example a 5-character password shows the
            // length error and a 6-character one passes.
            if (TextUtils.isEmpty(pwd)) {
                ToastHelper.showMessage(R.string.error_psw_null);
                return;
            }else if(pwd.length() < 6 || pwd.length() >20){
                ToastHelper.showMessage(R.string.error_psw_lenght);
                return;
            }else if(TextUtils.isEmpty(pwdAgain)){
                ToastHelper.showMessage(R.string.error_psw_null);
                return;
            }else{
                // updatePassword takes both passwords before uid and token; if no user is cached,
                // nothing is sent.
                Util.hideSoftInputFromWindow(this);
                if (userInfo != null) {
                    passwordServer.updatePassword(pwd, pwdAgain, userInfo.getUid(), userInfo.getToken());
                }
            }
            break;
            
        default:
            break;
        }
    }
    
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> mHttpResultMessage) {
        if ("privilege/updatePassword".equals(mHttpResultMessage.getRequestType())) {
            ToastHelper.showMessage(R.string.success_set);
            // HomeActivity is started before finish so it becomes the next screen instead of
            // returning to the screen that opened this one.
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }
    
    @Override
    protected void getHttpRequestError(HttpResultMessage<T> mHttpResultMessage) {
        
    }

}
