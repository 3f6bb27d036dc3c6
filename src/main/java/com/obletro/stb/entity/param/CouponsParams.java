package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for Coupon/exchangeCoupon.
 */
public class CouponsParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String code; // coupon code to redeem

    public void setCode(String code) {
        this.code = code;
    }
}
