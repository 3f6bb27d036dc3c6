/*
 * Lets the user switch notification sound and vibration, storing each checkbox state in shared
 * preferences under "voice" and "vibrate". Both values default to true when absent. initView sets
 * the checkboxes from the stored values before initEvent attaches the listeners, so that initial
 * setChecked writes nothing back. Special accounts of a logged-in user get both boxes disabled.
 */
package com.obletro.stb.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.view.HeadNavigation;

public class SettingNotifActivity<T> extends BaseActivity<T> {

    private HeadNavigation head;
    private CheckBox voice;
    private CheckBox vibrate;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_notif);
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
        voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes each toggle synchronously as it happens, so the stored value
                // always matches the box.
                sp.edit().putBoolean("voice", isChecked).commit();
            }
        });
        vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("vibrate", isChecked).commit();
            }
        });
    }

    @Override
    protected void initData() {
        userInfo = getUserInfo();
    }

    @Override
    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.head_setting_notif);
        head.getCenterText().setText(getResources().getString(R.string.home_mine_setting_msg));
        head.getBackImg().setImageResource(R.drawable.back_white);
        voice = (CheckBox) findViewById(R.id.cb_setting_notif_voice);
        vibrate = (CheckBox) findViewById(R.id.cb_setting_notif_vibrate);
        // A missing key counts as enabled, so a fresh install starts with both boxes checked.
        boolean isVoice = sp.getBoolean("voice", true);
        boolean isVibrate = sp.getBoolean("vibrate", true);
        voice.setChecked(isVoice);
        vibrate.setChecked(isVibrate);
        //特殊账号 不允许修改推送设置
        if (userInfo != null && userInfo.isLogin() && "1".equals(userInfo.getIsSpecial())) {
            voice.setEnabled(false);
            vibrate.setEnabled(false);

        }
    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {

    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {

    }
}
