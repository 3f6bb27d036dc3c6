/*
 * Lets a logged-in user change their password by entering the old one, a new one and a
 * confirmation. onCreate runs initData before initView so the PasswordServer and cached user info
 * exist before the listeners are attached. The submit handler checks the fields locally and, when
 * they pass, asks the PasswordServer to reset the password using the user's uid and token. A
 * response whose request type is "user/changePassword" shows a success toast and closes the
 * screen.
 */
package com.obletro.stb.ui;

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

public class PasswordChangeActivity<T> extends BaseActivity<T> {

    private HeadNavigation head;
    private UserInfo userInfo;
    private EditText etOld, etNew, etAgain;
    private TextView tvSub;
    
    private PasswordServer passwordServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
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
        tvSub.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String oldPass = etOld.getText().toString();
                String pass = etNew.getText().toString();
                String rePass = etAgain.getText().toString();
                // Checks run in order and stop at the first failure: old password empty, new
                // password empty, new length outside 6 to 20 inclusive, confirmation empty. For
                // example a 5-character new password shows the length error, while a 20-character
                // one passes.
                if (TextUtils.isEmpty(oldPass)) {
                    ToastHelper.showMessage(R.string.error_psw_null);
                    return;
                }else if (TextUtils.isEmpty(pass)) {
                    ToastHelper.showMessage(R.string.error_psw_null);
                    return;
                }else if(pass.length() < 6 || pass.length() >20){
                    ToastHelper.showMessage(R.string.error_psw_lenght);
                    return;
                }else if(TextUtils.isEmpty(rePass)){
                    ToastHelper.showMessage(R.string.error_psw_null);
                    return;
                }else{
                    // The keyboard is hidden before sending; if no user is cached, nothing is sent
                    // and no message is shown.
                    Util.hideSoftInputFromWindow(PasswordChangeActivity.this);
                    if (userInfo != null) {
                        passwordServer.resetPassword(userInfo.getUid(), userInfo.getToken(), oldPass, pass, rePass);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        passwordServer = new PasswordServer(this, requestQueue);
        // Read once here and not refreshed, so the submit handler uses the user known when the
        // screen was created.
        userInfo = getUserInfo();
    }

    @Override
    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.head_pwd_change);
        head.getCenterText().setText(getResources().getString(R.string.pwd_title_change));
        head.getBackImg().setImageResource(R.drawable.back_white);
        etOld = (EditText) findViewById(R.id.et_password_old);
        etNew = (EditText) findViewById(R.id.et_password_new);
        etAgain = (EditText) findViewById(R.id.et_password_again_new);
        tvSub = (TextView) findViewById(R.id.tv_pwd_sub);
    }
    
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> mHttpResultMessage) {
        // Only this request type ends the screen; replies for other request types pass through
        // with no effect.
        if ("user/changePassword".equals(mHttpResultMessage.getRequestType())) {
            ToastHelper.showMessage(R.string.success_set);
            finish();
        }
    }
    
    @Override
    protected void getHttpRequestError(HttpResultMessage<T> mHttpResultMessage) {
        
    }

}
