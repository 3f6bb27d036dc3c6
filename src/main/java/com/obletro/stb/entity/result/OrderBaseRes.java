/*
 * Holds BaseOrderInfo entries in data, which starts as an empty ArrayList, and has an explicit
 * no-argument constructor.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.BaseOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderBaseRes extends BaseResEntity{
    private static final long serialVersionUID = 1L;
    public List<BaseOrderInfo> data = new ArrayList<>();
    public OrderBaseRes() {
    }
}
