package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.OrderInfo;

/**
 * Response wrapper carrying a single OrderInfo as its payload (order/getOrderByPhone: the order of a call peer).
 */
public class GetOrderByPhoneRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public OrderInfo data;
}
