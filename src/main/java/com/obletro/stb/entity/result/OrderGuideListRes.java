/*
 * Holds OrderGuideInfo entries in data, which starts as an empty ArrayList, so a new instance has
 * a non-null list.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.OrderGuideInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderGuideListRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public List<OrderGuideInfo> data = new ArrayList<>();
}
