/*
 * Carries a single OrderGuideInfo payload in the public data field.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.OrderGuideInfo;

public class OrderGuideRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public OrderGuideInfo data;
}
