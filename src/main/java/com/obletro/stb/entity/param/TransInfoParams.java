package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for OrderServer.getTransInfo; the order besides the common uid/token.
 */
public class TransInfoParams extends BaseParams {

    private static final long serialVersionUID = 1L;
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
