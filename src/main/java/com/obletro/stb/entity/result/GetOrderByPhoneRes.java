package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.OrderInterInfo;

/**
 * Response wrapper carrying a single OrderInterInfo as its payload.
 */
public class GetOrderByPhoneRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public OrderInterInfo data;
}
