package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.OrderAccompanyInfo;

/**
 * 订单详情 (Order/getOrderInfo) of an accompany order, with its per-day price and call time.
 */
public class OrderInfoRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;

    private OrderAccompanyInfo data;

    public OrderAccompanyInfo getData() {
        return data;
    }
}
