/*
 * Holds OrderWrittenInfo entries in data, which starts as an empty ArrayList, so a new instance
 * has a non-null list.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.OrderWrittenInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderWrittenRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public List<OrderWrittenInfo> data = new ArrayList<>();
}
