/*
 * Settings screen that opens the notification, password and about screens, shares the app, clears
 * the cache directory and logs the user out. initData reads the stored user and creates the login
 * request helper. initView binds the views and hides rows by login state, and initEvent attaches
 * the handlers. Logout first sends a request. The BaseActivity success and error callbacks both
 * run logout(), which clears local login data, third-party auth, the IM session, the heartbeat
 * service and push, posts OnLogout on EventBus and opens the login screen.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.OnLogout;
import com.obletro.stb.manager.HeartBeatService;
import com.obletro.stb.manager.ShareManager;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.manager.XGManager;
import com.obletro.stb.server.LogingSever;
import com.obletro.stb.server.RegisterSever;
import com.obletro.stb.utils.DataCleanManager;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.dialog.ShareDialog;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

public class SettingActivity<T> extends BaseActivity<T> {

    private HeadNavigation head;
    private RelativeLayout msg;
    private RelativeLayout password;
    private RelativeLayout share;
    private ShareDialog shareDialog;
    private RelativeLayout about;
    private TextView loginout;

    /**
     * This is read once in initData, so the row visibility and the logout branch reflect the login
     * state at creation time.
     */
    private UserInfo userInfo;
    private LogingSever logingSever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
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
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, SettingNotifActivity.class);
                // The "tag" extra carries the title string shown on the notification screen.
                intent.putExtra("tag", getString(R.string.home_mine_setting_msg));
                startActivity(intent);
            }
        });
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, PasswordChangeActivity.class);
                startActivity(intent);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        loginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null || !userInfo.isLogin()) {
                    //未登录，到登录界面
                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (userInfo != null && userInfo.isLogin()) {
                        // The reply comes back with request type "user/logout" to either
                        // getHttpRequestRes or getHttpRequestError, and both call logout(). Local
                        // state is therefore cleared whether or not the server call succeeds.
                        logingSever.loginOut(userInfo.getUid(), userInfo.getToken());
                    } else {
                        logout();
                    }
                }
            }
        });
        findViewById(R.id.rl_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After deleting under the app cache directory, the size is read again so the
                // label shows what remains. If measuring throws, the old label stays, but the
                // success toast is still shown.
                DataCleanManager.deleteFolderFile(getCacheDir().getPath(), false);
                try {
                    bindText(R.id.cache_size, DataCleanManager.getCacheSize(getCacheDir()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastHelper.showMessage(R.string.clear_cache_success);
            }
        });
    }

    @Override
    protected void initData() {
        userInfo = getUserInfo();
        logingSever = new LogingSever(this, requestQueue);
    }

    @Override
    protected void initView() {

        head = (HeadNavigation) findViewById(R.id.head_setting);
        head.getCenterText().setText(getResources().getString(R.string.setting));
        head.getBackImg().setImageResource(R.drawable.back_white);
        msg = (RelativeLayout) findViewById(R.id.rl_setting_msg);
        password = (RelativeLayout) findViewById(R.id.rl_setting_password);
        share = (RelativeLayout) findViewById(R.id.rl_setting_share);
        about = (RelativeLayout) findViewById(R.id.rl_setting_about);
        loginout = (TextView) findViewById(R.id.tv_setting_loginout);

        // Only the sure button starts a share, and each outcome of the share is reported to the
        // user by a toast.
        shareDialog = new ShareDialog(this, new OnDialogClickListener() {
                
                @Override
                public void OnSure() {
                    ShareManager.get(SettingActivity.this).share(SettingActivity.this, new UMShareListener() {
                        @Override
                        public void onCancel(SHARE_MEDIA arg0) {
                            ToastHelper.showMessage(R.string.setting_share_canceled);
                        }

                        @Override
                        public void onError(SHARE_MEDIA arg0, Throwable arg1) {
                            ToastHelper.showMessage(R.string.setting_share_failed);
                        }

                        @Override
                        public void onResult(SHARE_MEDIA arg0) {
                            ToastHelper.showMessage(R.string.setting_share_success);
                            // The user is fetched again at callback time rather than taken from
                            // the field, and no report is sent when it is null.
                            UserInfo userinfo = getUserInfo();
                            if (userinfo != null) {
                                String timeByFormat = S2BUtils.getTimeByFormat("yyyy-MM-dd");
                                // Unmatched platforms keep the code "0".
                                String sdCode = "0";
                                if (SHARE_MEDIA.WEIXIN_CIRCLE == arg0) {
                                    sdCode = "1";
                                } else if (SHARE_MEDIA.SINA == arg0) {
                                    sdCode = "2";
                                } else if (SHARE_MEDIA.WEIXIN == arg0) {
                                    sdCode = "3";
                                } else if (SHARE_MEDIA.QQ == arg0) {
                                    sdCode = "4";
                                } else if (SHARE_MEDIA.QZONE == arg0) {
                                    sdCode = "5";
                                } else if (SHARE_MEDIA.SMS == arg0) {
                                    sdCode = "6";
                                }
                                // The signature is an MD5 of the platform code followed by the
                                // date. For example, a WEIXIN share signs "3" joined with today's
                                // yyyy-MM-dd string, and the same date and code are also sent as
                                // plain arguments.
                                new RegisterSever(SettingActivity.this, requestQueue).activityShare(userinfo.getUid(), userinfo.getToken(), timeByFormat, S2BUtils.MD5(sdCode + timeByFormat, 32), sdCode, "1");
                            }
                        }
                    });
                }
                
                @Override
                public void OnCancel() {
                    
                }
            });

        // A logged-out user sees neither the notification and password rows nor this button, even
        // though the button's text is set to the login label.
        if (userInfo != null && userInfo.isLogin()) {
            loginout.setText(R.string.setting_loginout);
            loginout.setVisibility(View.VISIBLE);
        } else {
            loginout.setText(R.string.login);
            msg.setVisibility(View.GONE);
            password.setVisibility(View.GONE);
            loginout.setVisibility(View.GONE);
        }
        try {
            bindText((R.id.cache_size), DataCleanManager.getCacheSize(getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the share dialog's window from outliving the destroyed activity.
        if (shareDialog != null)
            shareDialog.dismiss();
    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
        // Only the logout request is handled, and any other request type is ignored.
        if ("user/logout".equals(message.getRequestType())) {
            logout();
        }
    }

    private void logout() {
        // The in-memory user is marked logged out before the stored tables are removed.
        UserInfoManager.getUserInfo().setIsLogin(false);
        // The role is saved under "loginRole" before the tables are dropped, while the user object
        // is still readable. commit writes it synchronously.
        sp.edit().putString("loginRole", getUserInfo().getRole()).commit();
        try {
            // A failure dropping either table is printed and the rest of the cleanup still runs.
            dbHelper.dropTable(UserInfo.class);
            dbHelper.dropTable(AccountInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty value means there was no third-party login, so nothing is deauthorized and
        // ShareManager is not released. An unrecognized non-empty value skips deleteAuth but still
        // releases ShareManager.
        String tType = sp.getString("thirdType", "");
        if (!TextUtils.isEmpty(tType)) {
            if ("1".equals(tType)) {//微信第三方登录
                ShareManager.get(SettingActivity.this).deleteAuth(SHARE_MEDIA.WEIXIN);
                Logg.e("删除微信三方鉴权...");
            } else if ("2".equals(tType)) {//QQ第三方登录
                ShareManager.get(SettingActivity.this).deleteAuth(SHARE_MEDIA.QQ);
                Logg.e("删除QQ三方鉴权...");
            } else if ("3".equals(tType)) {//facebook第三方登录
                ShareManager.get(SettingActivity.this).deleteAuth(SHARE_MEDIA.FACEBOOK);
                Logg.e("删除facebook三方鉴权...");
            }
            ShareManager.get(SettingActivity.this).release();
        }
        // The IM session, the heartbeat service and push registration are shut down so nothing
        // keeps running for the old account.
        NIMClient.getService(AuthService.class).logout();
        stopService(new Intent(this, HeartBeatService.class));
        //注销推送
        XGManager.getInstance(MyApplication.getInstance()).closePush();
        XGManager.getInstance(MyApplication.getInstance()).updatePush();

        EventBus.getDefault().post(new OnLogout());

        // The "tag" extra is the simple class name "SettingActivity", and "role" is fixed to "1".
        // finish() stops Back from returning to this settings screen.
        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
        intent.putExtra("tag", getClass().getSimpleName());
        intent.putExtra("role", "1");
        startActivity(intent);
        finish();
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {
        if ("user/logout".equals(message.getRequestType())) {
            logout();
        }
    }
}
