package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for ServiceAuth/getAuthInfo: type selects which certification is read.
 */
public class AnyAuthParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
