package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for pay/rechargeAccount.
 */
public class RechargeParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String money;
    private String type; // payment channel: "1" Alipay, "2" WeChat Pay, "3" PayPal

    public void setMoney(String money) {
        this.money = money;
    }

    public void setType(String type) {
        this.type = type;
    }
}
