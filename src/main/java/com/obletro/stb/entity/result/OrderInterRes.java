/*
 * Holds OrderInterInfo entries in data, which starts as an empty ArrayList, and has an explicit
 * no-argument constructor.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.OrderInterInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderInterRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public OrderInterRes() {
    }
    public List<OrderInterInfo> data = new ArrayList<>();
}
