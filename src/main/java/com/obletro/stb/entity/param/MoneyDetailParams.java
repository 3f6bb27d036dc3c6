package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Paged request for the account logs (pay/getCashLog, pay/getWithdrawsLog) and Coupon/getUserCoupon.
 */
public class MoneyDetailParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String currentPage;
    private String type;

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setType(String type) {
        this.type = type;
    }
}
