package com.renmenex.ycommon.entity;

import java.io.Serializable;

/**
 * 设备信息参数, sent Base64-encoded JSON as "clientData" with every request; the field names
 * are the JSON keys.
 */
public class DeviceDataParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 渠道号 */
    private String channal;
    /** 手机型号 */
    private String model;
    private String imei;
    private String appversion;
    /** 包名 */
    private String packname;
    private String os;
    /** 国家/地区码 of the current locale */
    private String languages;

    public void setChannal(String channal) {
        this.channal = channal;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }
}
