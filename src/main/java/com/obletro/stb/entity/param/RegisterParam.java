/*
 * Collects the registration form, the SMS code and the device details beside the inherited common
 * fields; callers fill each field through its setter and this class reads none back.
 */
package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for privilege/register.
 */
public class RegisterParam extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String mobile;
    private String pwd;
    private String verif; // SMS code
    private String system; // "2" = Android
    /**
     * The device id is stored as given; nothing here checks or formats it.
     */
    private String deviceId;
    private String clientData; // BASE64 of the device data JSON

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setVerif(String verif) {
        this.verif = verif;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setClientData(String clientData) {
        this.clientData = clientData;
    }
}
