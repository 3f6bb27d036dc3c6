package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for OrderServer.getTransInfo; only the common uid/token.
 */
public class TransInfoParams extends BaseParams {

    private static final long serialVersionUID = 1L;
}
