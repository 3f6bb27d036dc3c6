package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 电话翻译价格 (system config "prices"): the price of one order type at one grade. free, bet and
 * after are '|'-separated tiers whose second part is a time in seconds and third a price per
 * minute.
 */
public class CallPriceInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String orderType;// 订单类型
    private String grade;// 等级
    private String price;// 价格
    private String free;// 免费时段
    private String bet;// 全价时段
    private String after;// 之后的时段

    public String getOrderType() {
        return orderType;
    }

    public String getGrade() {
        return grade;
    }

    public String getPrice() {
        return price;
    }

    public String getFree() {
        return free;
    }

    public String getBet() {
        return bet;
    }

    public String getAfter() {
        return after;
    }
}
