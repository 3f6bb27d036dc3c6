/*
 * Sends the login and logout requests. Login fills in device and language details itself, while
 * logout sends only uid and token in the same LoginParams type.
 */
package com.obletro.stb.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.server.BaseServer;
import com.renmenex.ycommon.utils.CommonsUtil;
import com.obletro.stb.entity.param.LoginParams;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.UserInfoRes;
import com.obletro.stb.utils.S2BUtils;

public class LogingSever extends BaseServer {

    private Context context;

    private RequestQueue requestQueue;

    public LogingSever(Context context, RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        this.context = context;
    }

    /**
     * 登录
     *
     * @param account
     * @param pwd
     * @param isOnline
     * @param userBaseServer
     */
    public void login(String account, String pwd, String isOnline, final UserBaseServer userBaseServer) {
        LoginParams params = new LoginParams();
        params.setAccount(account);
        params.setPwd(pwd);
        // The device id and the fixed system value "2" are added on every login, so callers supply
        // only the account, the password and the online flag.
        params.setDeviceId(CommonsUtil.getDeviceID(context));
        params.setSystem("2");
        params.setIsOnline(isOnline);
        // The language code is picked from the device's current configuration: "18" when S2BUtils
        // reports Chinese, otherwise "22".
        if (S2BUtils.isChinese(context.getResources().getConfiguration())) {// 设置语言
            params.setLang("18");
        } else {
            params.setLang("22");
        }
        sendStringRequest(context, "privilege/login", requestQueue, params, UserInfoRes.class);
    }

    /**
     * 退出登录
     *
     * @param uid
     * @param token
     */
    public void loginOut(String uid, String token) {
        LoginParams params = new LoginParams();
        params.setUid(uid);
        params.setToken(token);
        sendStringRequest(context, "user/logout", requestQueue, params, CommonResultRes.class);
    }
}
