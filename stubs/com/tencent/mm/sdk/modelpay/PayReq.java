package com.tencent.mm.sdk.modelpay;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served): a WeChat Pay request, filled
 * from the server's prepay answer.
 */
public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
