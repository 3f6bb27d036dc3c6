package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 订单. Only named by ICheckInOrder; no field is read.
 */
public class OrderInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;
}
