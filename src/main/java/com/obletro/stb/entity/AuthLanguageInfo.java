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

    public String getLang() {
        return lang;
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
