package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for the order publishing calls of OrderServer; only the common uid/token.
 */
public class ReleaseOrderParam extends BaseParams {

    private static final long serialVersionUID = 1L;
}
