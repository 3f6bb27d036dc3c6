/*
 * One bean serves three password calls, so each caller fills only the fields its call needs and
 * leaves the rest null; the fields are written through setters and never read here.
 */
package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for privilege/getPassword, user/changePassword and privilege/updatePassword.
 */
public class PasswordParam extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String mobile;
    private String verif; // SMS code
    private String deviceId;
    /**
     * oldPass, pass and rePass form one set of password fields and pwd with repwd another; the
     * caller picks which set to fill.
     */
    private String oldPass;
    private String pass;
    private String rePass;
    private String pwd;
    private String repwd;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerif(String verif) {
        this.verif = verif;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOldPass(String oldPass) {
        this.oldPass = oldPass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setRePass(String rePass) {
        this.rePass = rePass;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRepwd(String repwd) {
        this.repwd = repwd;
    }
}
