/*
 * Read-only coupon record whose amounts, scope and status are all text. The codes are only
 * documented on the fields, so callers compare them as strings, for example status "1" for a
 * usable coupon.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 优惠券 (Coupon/getUserCoupon).
 */
public class CouponsInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String coupon_id;
    private String name;// 名称
    /**
     * values and cond hold numbers as text. Checking whether an order reaches cond needs both
     * parsed first, with "-1" handled before any comparison.
     */
    private String values;// 面值
    private String scope;// 适用订单类型 0 全部 1 电话 3 陪同 5 笔译 7 导游
    private String cond;// 使用条件(满多少可用), -1 无条件
    private String startTime;
    private String endTime;
    private String status;// 1 可用 2 已使用 -1 已过期

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getName() {
        return name;
    }

    public String getValues() {
        return values;
    }

    public String getScope() {
        return scope;
    }

    public String getCond() {
        return cond;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStatus() {
        return status;
    }
}
