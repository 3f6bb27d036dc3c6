/*
 * Holds a list of GuidePublishOrderInfo entries in the public data field.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

import java.util.List;

public class GuideListOrderInfo extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public List<GuidePublishOrderInfo> data;
}
