package com.obletro.stb.entity;

import android.content.Context;

import com.renmenex.ycommon.entity.BaseInfo;
import com.obletro.stb.R;

/**
 * 口译语言认证: one language a translator is certified (or asks to be) in, with its certificate.
 */
public class AuthLanguageInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String lang;// 语言id
    private String status;// 审核状态 -1 审核中 0 未通过 1 已通过
    private String attachment_pic;// 证书照片
    /** 本地选择的证书照片路径, uploaded with the request */
    private String path;
    /** The language's names, for the older LanguageAuthActivity's rows. */
    private String lang_cn;
    private String lang_en;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLang_cn() {
        return lang_cn;
    }

    public void setLang_cn(String lang_cn) {
        this.lang_cn = lang_cn;
    }

    public String getLang_en() {
        return lang_en;
    }

    public void setLang_en(String lang_en) {
        this.lang_en = lang_en;
    }

    public String getStatus() {
        return status;
    }

    public String getAttachment_pic() {
        return attachment_pic;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Text for the status, as WriteAuthInfo shows it; "" for an unknown status.
     */
    public String getStatusString(Context context) {
        String str = "";
        if ("-1".equals(status)) {
            str = context.getString(R.string.language_auth_loading);
        } else if ("0".equals(status)) {
            str = context.getString(R.string.language_auth_pass);
        } else if ("1".equals(status)) {
            str = context.getString(R.string.language_auth_yes);
        }
        return str;
    }
}
