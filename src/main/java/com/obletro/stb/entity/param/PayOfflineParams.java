package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for Pay/payOffline: pays an accompany order (orderSn) from the balance; type and pay
 * "0" with cash the whole amount.
 */
public class PayOfflineParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String type;
    private String pay;
    private String cash;
    private String orderSn;

    public void setType(String type) {
        this.type = type;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }
}
