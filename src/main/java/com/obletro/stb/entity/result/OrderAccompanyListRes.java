/*
 * Holds a list of OrderAccompanyInfo entries in the public data field.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.OrderAccompanyInfo;

import java.util.List;

public class OrderAccompanyListRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public List<OrderAccompanyInfo> data;
}
