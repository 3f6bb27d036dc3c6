package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for OrderServer.getOrders; only the common uid/token.
 */
public class UserOrderParam extends BaseParams {

    private static final long serialVersionUID = 1L;
}
