package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.CouponsInfo;

import java.util.List;

/**
 * One page of the user's coupons (Coupon/getUserCoupon).
 */
public class CouponsRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;

    private List<CouponsInfo> data;
    private String lastPage; // "0" when this is the last page

    public List<CouponsInfo> getData() {
        return data;
    }

    public String getLastPage() {
        return lastPage;
    }
}
