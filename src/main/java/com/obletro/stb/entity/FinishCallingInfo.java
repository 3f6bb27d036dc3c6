package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 结束通话 (UserOrder/stopOrder): what the finished call lasted and cost.
 */
public class FinishCallingInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String callTime;// 通话时长, 秒
    private String orderMoney;// 订单金额
    private String coupon;// 优惠券抵扣

    public String getCallTime() {
        return callTime;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getCoupon() {
        return coupon;
    }
}
