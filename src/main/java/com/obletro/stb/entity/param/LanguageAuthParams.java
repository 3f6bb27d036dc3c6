/*
 * Carries the type and language id of the certification to cancel, beside the inherited uid and
 * token; callers set both through setters and nothing here reads them.
 */
package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for ServiceAuth/cancelAuth.
 */
public class LanguageAuthParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String type;
    private String lang; // language id of the certification

    public void setType(String type) {
        this.type = type;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
