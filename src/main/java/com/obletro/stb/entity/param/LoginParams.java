/*
 * Holds the login form's fields beside the inherited uid and token; callers fill each through its
 * setter and this class never reads them back, so a logout request can leave every one null.
 */
package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for privilege/login (and user/logout with only uid/token).
 */
public class LoginParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String account;
    private String pwd;
    private String deviceId;
    private String system; // "2" = Android
    private String isOnline;
    /**
     * Language ids are kept as numeric strings, like every other field here.
     */
    private String lang; // "18" Chinese, "22" English

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
