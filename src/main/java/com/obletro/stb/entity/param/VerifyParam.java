package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for privilege/sverify (send an SMS code).
 */
public class VerifyParam extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String mobile;
    private String type; // what the code is for
    private String code; // country calling code

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
