package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for AppraiseServer.userAppraise; only the common uid/token.
 */
public class UserAppraiseParam extends BaseParams {

    private static final long serialVersionUID = 1L;
}
