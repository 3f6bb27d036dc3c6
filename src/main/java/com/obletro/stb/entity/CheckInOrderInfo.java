package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 抢单结果 (FanyiOrder/checkInOrder, TourOrder/checkInOrder). Only the answer's msg is read, so it has no fields.
 */
public class CheckInOrderInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;
}
