/*
 * Read-only holder for a WeChat prepay answer. The class has getters but no setters, so each value
 * is read back exactly as it was filled, and whoever builds the pay request takes all eight values
 * unchanged.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 微信充值预支付单 (pay/rechargeAccount): what a WeChat pay request is built from.
 */
public class RechargeInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String appid;
    private String partnerid;// 商户号
    private String prepayid;// 预支付交易会话ID
    /**
     * Named packageValue because package is a Java keyword and cannot be used as a field name.
     */
    private String packageValue;// 扩展字段
    private String noncestr;// 随机字符串
    private String timestamp;// 时间戳
    private String sign;// 签名
    private String out_trade_no;// 商户订单号

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
